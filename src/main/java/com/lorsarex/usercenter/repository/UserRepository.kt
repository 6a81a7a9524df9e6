package com.lorsarex.usercenter.repository

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.content.Context

import com.google.protobuf.AbstractMessage
import com.google.protobuf.Parser
import com.lorsarex.usercenter.entity.MsgBean
import com.lorsarex.usercenter.entity.Program
import com.lorsarex.usercenter.entity.TYPE_MONTH
import com.lorsarex.usercenter.entity.TYPE_TRADE
import com.lorsarex.usercenter.entity.Trade
import com.melnetor.radio.magichttplibrary.network.MagicNet
import com.melnetor.radio.magichttplibrary.util.MagicLog
import com.melnetor.radio.magichttplibrary.util.MagicUtil
import com.melnetor.radio.netty.listener.ResponseListener
import com.melnetor.radioplayer.baselibrary.entity.BaseBean
import com.melnetor.radioplayer.baselibrary.repository.saveUserInfo
import com.melnetor.radioplayer.baselibrary.util.UserInfoManager
import com.melnetor.radioplayer.baselibrary.util.event.Event

import main.player.Magic
import main.player.User

/**
 * 用户中心的网络请求：用户信息、修改资料、消息列表、交易与已购列表
 */
class UserRepository private constructor() {

    companion object {
        private val sInstance by lazy { UserRepository() }

        @JvmStatic
        fun getInstance(): UserRepository = sInstance
    }

    /**
     * 分页结果：pageIndex 为下一页的页码，失败时 data 为空列表
     */
    class Page<T>(val pageIndex: Int, val totalCount: Int, val error: Int, val msg: String, val data: List<T>)

    /**
     * 获取用户信息：只带用户id发送资料请求(1029)，返回的资料存入 UserInfoManager
     */
    fun getUserInfo1(context: Context, id: Int): LiveData<BaseBean<User.user_info_detail_get_rsp>> {
        val data = MutableLiveData<BaseBean<User.user_info_detail_get_rsp>>()
        val req = User.user_info_detail_update_req.newBuilder().setId(id).build()
        MagicNet.getInstance().callDataThread(MagicUtil.getRequestMapEnc(context, req.toByteString(), 2, 1029),
                object : ResponseListener<User.user_info_detail_get_rsp>(User.user_info_detail_get_rsp.parser()) {
                    override fun onSuccess(rsp: User.user_info_detail_get_rsp) {
                        MagicLog.net(1029, req, rsp)
                        if (rsp.errInfo.errorCode == 0) {
                            saveUserInfo(rsp)
                        }
                        data.postValue(BaseBean(rsp.errInfo.errorCode, MagicUtil.convertText(rsp.errInfo.errorMessage), rsp))
                    }

                    override fun onFailed(errorCode: Int, message: String) {
                        MagicLog.net(1029, req, errorCode, message)
                        data.postValue(BaseBean(errorCode, message))
                    }
                })
        return data
    }

    /**
     * 修改用户资料，params 为(修改项, 新值)：1头像 2昵称 3性别 4生日 5地址 6签名
     */
    fun modifyUser(context: Context, req: User.user_info_detail_update_req, params: Pair<Int, String>,
                   event: MutableLiveData<Event<BaseBean<Pair<Int, String>>>>) {
        MagicNet.getInstance().callDataThread(MagicUtil.getRequestMapEnc(context, req.toByteString(), 2, 1029),
                object : ResponseListener<User.user_info_detail_get_rsp>(User.user_info_detail_get_rsp.parser()) {
                    override fun onSuccess(rsp: User.user_info_detail_get_rsp) {
                        MagicLog.net(1029, req, rsp)
                        if (rsp.errInfo.errorCode == 0) {
                            when (params.first) {
                                1 -> UserInfoManager.userHeadUrl = params.second
                                2 -> UserInfoManager.userName = params.second
                                3 -> UserInfoManager.userSex = params.second
                                4 -> UserInfoManager.userBirth = params.second
                                5 -> UserInfoManager.userAddress = params.second
                                6 -> UserInfoManager.userSign = params.second
                            }
                        }
                        event.postValue(Event(BaseBean(rsp.errInfo.errorCode, MagicUtil.convertText(rsp.errInfo.errorMessage), params)))
                    }

                    override fun onFailed(errorCode: Int, message: String) {
                        MagicLog.net(1029, req, errorCode, message)
                        event.postValue(Event(BaseBean(errorCode, message, params)))
                    }
                })
    }

    /**
     * 系统消息分页(1165)，下一页的页码为 page + 1；没有消息时 error 为 -1
     */
    fun obtMsgList(userId: Int, type: Int, page: Int, pageSize: Int, callback: (Page<MsgBean>) -> Unit) {
        val req = User.app_system_msg_get_req.newBuilder().setPageIndex(page).setPageSize(pageSize)
                .setUid(userId).setTime(0).build()
        obtPage(1165, req, page, User.app_system_msg_get_rsp.parser(), { it.errinfo }, { it.totalCount }, { rsp ->
            rsp.listList.map {
                MsgBean(MagicUtil.convertText(it.title), MagicUtil.convertText(it.content), it.createTime.toLong(), type).apply { id = it.id.toLong() }
            }
        }, callback)
    }

    /**
     * 交易明细按月分页(1741)：每月先一行月份合计(TYPE_MONTH)，再是当月的交易(TYPE_TRADE)；下一页的页码为 page + 1，没有交易时 error 为 -1
     */
    fun obtTradeList(userId: Int, page: Int, pageSize: Int, callback: (Page<Trade>) -> Unit) {
        val req = User.user_trade_get_req.newBuilder().setUid(userId).setPageIndex(page).setPageSize(pageSize).build()
        obtPage(1741, req, page, User.user_trade_get_rsp.parser(), { it.errInfo }, { it.totalCount }, { rsp ->
            rsp.listList.flatMap { m ->
                listOf(Trade(TYPE_MONTH).apply {
                    month = MagicUtil.convertText(m.month)
                    rechange = m.rechange
                    expense = m.expense
                }) + m.listList.map {
                    Trade(TYPE_TRADE).apply {
                        title = MagicUtil.convertText(it.title)
                        amount = it.amount
                        balance = it.balance
                        time = it.time
                    }
                }
            }
        }, callback)
    }

    /**
     * 已购节目按类型分页(1743)：下一页的页码为 page + 1，没有已购时 error 为 -1
     */
    fun obtOderList(userId: Int, type: Int, page: Int, pageSize: Int, callback: (Page<Program>) -> Unit) {
        val req = User.user_order_get_req.newBuilder().setUid(userId).setType(type).setPageIndex(page).setPageSize(pageSize).build()
        obtPage(1743, req, page, User.user_order_get_rsp.parser(), { it.errInfo }, { it.totalCount }, { rsp ->
            rsp.listList.map {
                Program(it.thumb, MagicUtil.convertText(it.title), it.extension, it.type).apply {
                    id = it.id
                    updateTime = it.updateTime
                    intro = MagicUtil.convertText(it.intro)
                }
            }
        }, callback)
    }

    /**
     * 分页请求：rows 把回复的列表转为条目；出错时 data 为空列表，回复没有条目时 error 为 -1
     */
    private fun <R : AbstractMessage, T> obtPage(servant: Int, req: AbstractMessage, page: Int, parser: Parser<R>,
                                                 errInfo: (R) -> Magic.ErrorInfo, totalCount: (R) -> Int,
                                                 rows: (R) -> List<T>, callback: (Page<T>) -> Unit) {
        MagicNet.getInstance().callDataThread(MagicUtil.getRequestMapEnc(req.toByteString(), 2, servant),
                object : ResponseListener<R>(parser) {
                    override fun onSuccess(rsp: R) {
                        MagicLog.net(servant, req, rsp)
                        val error = errInfo(rsp)
                        val list = if (error.errorCode == 0) rows(rsp) else emptyList()
                        if (error.errorCode != 0) {
                            callback(Page(page, 0, error.errorCode, MagicUtil.convertText(error.errorMessage), emptyList()))
                        } else if (list.isEmpty()) {
                            callback(Page(page, 0, -1, "暂无数据", emptyList()))
                        } else {
                            callback(Page(page + 1, totalCount(rsp), 0, "success", list))
                        }
                    }

                    override fun onFailed(errorCode: Int, message: String) {
                        MagicLog.net(servant, req, errorCode, message)
                        callback(Page(page, 0, errorCode, message, emptyList()))
                    }
                })
    }
}
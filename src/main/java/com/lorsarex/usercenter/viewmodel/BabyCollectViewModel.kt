/*
 * Fetches the current user's collected Qinzi items page by page with request 1557 and deletes them
 * with request 1559, publishing results through LiveData. loadInitData and loadMore go through
 * loadData, which tracks pageIndex. fillData fetches any page without touching pageIndex. Both
 * share obtBabyCollectData, which turns a transport failure into a response carrying only an error
 * code and message, so callers always take the same path. removeCollect posts a one-shot Event
 * with the outcome and lowers totalCountLiveData to match what was deleted.
 */
package com.lorsarex.usercenter.viewmodel

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import com.google.protobuf.ByteString
import com.melnetor.radio.magichttplibrary.network.MagicNet
import com.melnetor.radio.magichttplibrary.util.MagicLog
import com.melnetor.radio.magichttplibrary.util.MagicUtil
import com.melnetor.radio.netty.listener.ResponseListener
import com.melnetor.radioplayer.baselibrary.entity.BaseBean
import com.melnetor.radioplayer.baselibrary.entity.BaseTypeBean
import com.melnetor.radioplayer.baselibrary.entity.PageBean
import com.melnetor.radioplayer.baselibrary.util.UserInfoManager
import com.melnetor.radioplayer.baselibrary.util.event.Event
import main.player.Baby.Qinzi
import main.player.Baby.QinziCollectDelReq
import main.player.Baby.QinziCollectDelRsp
import main.player.Baby.QinziCollectGetReq
import main.player.Baby.QinziCollectGetRsp
import main.player.Magic.ErrorInfo

class BabyCollectViewModel : ViewModel() {

    /**
     * Gets one PageBean per loadData result, success or error, tagged with the page number that
     * was requested.
     */
    val collectLiveData: MutableLiveData<PageBean<MutableList<Qinzi>?>> = MutableLiveData()
    val collectItemLiveData: MutableLiveData<BaseBean<List<Qinzi>>> = MutableLiveData()
    val totalCountLiveData: MutableLiveData<Int> = MutableLiveData()
    /**
     * Each result is wrapped in an Event and carries the removed set and the removeAllType value
     * it was called with.
     */
    var removeEvent: MutableLiveData<Event<BaseTypeBean<MutableSet<Qinzi>>>> = MutableLiveData()
    /**
     * Capped at 20 only when set through loadInitData(Int).
     */
    var pageSize = 20
    /**
     * The next page loadMore will request, 1-based; it advances only after a successful load.
     */
    var pageIndex = 1

    fun loadInitData() {
        pageIndex = 1
        loadData()
    }

    fun loadInitData(pageSize: Int) {
        // The size is clamped, so 35 becomes 20 and 10 stays 10; zero or negative values are kept
        // as given.
        if (pageSize > 20) {
            this.pageSize = 20
        } else {
            this.pageSize = pageSize
        }
        loadInitData()
    }

    fun loadMore() {
        loadData()
    }

    private fun loadData() {
        // The page is captured before the async call so the PageBean and the advance use the page
        // actually requested.
        val p = pageIndex
        obtBabyCollectData(p, pageSize) {
            collectLiveData.postValue(PageBean(p, it.totalCount, it.errInfo.errorCode, String(it.errInfo.errorMessage.toByteArray(), Charsets.UTF_8), it.listList))
            if (it.errInfo.errorCode == 0) {
                totalCountLiveData.postValue(it.totalCount)
                // On failure pageIndex stays put, so loading page 1 and failing makes loadMore ask
                // for page 1 again.
                pageIndex = p + 1
            }
        }
    }

    /**
     * Posts to collectItemLiveData instead, so a refill does not disturb paging state or the total
     * count.
     */
    fun fillData(page: Int, size: Int) {
        obtBabyCollectData(page, size) {
            collectItemLiveData.postValue(BaseBean(it.errInfo.errorCode, String(it.errInfo.errorMessage.toByteArray(), Charsets.UTF_8), it.listList))
            if (it.errInfo.errorCode == 0) {// 填充数据不用更新pageIndex
            }
        }
    }

    /**
     *
     * @param pageNum 页号
     * @param pageCount 页大小
     */
    private fun obtBabyCollectData(pageNum: Int, pageCount: Int, callback: (QinziCollectGetRsp) -> Unit) {
        //请求包体
        val req =
            QinziCollectGetReq.newBuilder()
                .setUid(UserInfoManager.getUserId())
                .setPageIndex(pageNum)
                .setPageSize(pageCount)
                .build()
        //加密数据
        val reqMap = MagicUtil.getRequestMapEnc(
            req,
            2,
            1557
        )
        // The user id, page index and page size go out encrypted through MagicUtil; the callback
        // receives the parsed response.
        MagicNet.getInstance().callDataThread(reqMap, object :
            ResponseListener<QinziCollectGetRsp>(QinziCollectGetRsp.parser()) {
            override fun onSuccess(rsp: QinziCollectGetRsp) {
                MagicLog.net(1557, req, rsp)
                callback(rsp)
            }

            override fun onFailed(errorCode: Int, message: String) {
                MagicLog.net(1557, req, errorCode, message)
                callback(
                    QinziCollectGetRsp.newBuilder().setErrInfo(
                        ErrorInfo.newBuilder().setErrorCode(errorCode)
                            .setErrorMessage(ByteString.copyFrom(message.toByteArray(Charsets.UTF_8))).build()
                    ).build()
                )
            }
        })
    }

    /**
     * @param list 列表
     * @param removeAllType 是否全部删除 1: 是 清空所有；其他: 否 传频道id列表
     */
    fun removeCollect(list: Set<Qinzi>?, removeAllType: Int) {
        val bd = QinziCollectDelReq.newBuilder()
            .setUid(UserInfoManager.getUserId())
        // A value of 1 sends isDelAll 1 with no ids; any other value sends the channel ids with
        // isDelAll 2.
        if (removeAllType == 1) {
            bd.setIsDelAll(1)
        } else {
            // A null set sends an empty id list.
            bd.addAllList(list?.map { it.channelId } ?: emptyList())
            bd.setIsDelAll(2)
        }
        val req = bd.build()
        //加密数据
        val reqMap = MagicUtil.getRequestMapEnc(
            req.toByteString(), 2,
            1559
        )
        MagicNet.getInstance().callDataMain(reqMap, object :
            ResponseListener<QinziCollectDelRsp>(QinziCollectDelRsp.parser()) {
            override fun onSuccess(rsp: QinziCollectDelRsp) {
                MagicLog.net(1559, req, rsp)
                // The event is posted before any count change and whatever the error code, so
                // observers also see failures reported by the server.
                removeEvent.postValue(
                    Event(
                        BaseTypeBean(
                            rsp.errInfo.errorCode, String(rsp.errInfo.errorMessage.toByteArray(), Charsets.UTF_8),
                            list?.toMutableSet(), removeAllType
                        )
                    )
                )
                if (rsp.errInfo.errorCode == 0) {
                    if (removeAllType == 1) {// 全删
                        totalCountLiveData.postValue(0)
                    } else {
                        // The count is lowered by the set size, so 5 minus 2 removed gives 3, and
                        // 2 minus 3 gives 0. It is left alone if no count is known yet.
                        var count = totalCountLiveData.value
                        if (count != null) {
                            val removed = list?.size ?: 0
                            if (count > removed) {
                                count -= removed
                                totalCountLiveData.postValue(count)
                            } else {
                                totalCountLiveData.postValue(0)
                            }
                        }
                    }
                }
            }

            override fun onFailed(errorCode: Int, errorMsg: String) {
                MagicLog.net(1559, req, errorCode, errorMsg)
                // A transport failure reports the listener's message as is and leaves the count
                // unchanged.
                removeEvent.postValue(Event(BaseTypeBean(errorCode, errorMsg, list?.toMutableSet(), removeAllType)))
            }
        })
    }

}

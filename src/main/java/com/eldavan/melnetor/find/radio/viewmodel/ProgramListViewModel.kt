package com.eldavan.melnetor.find.radio.viewmodel

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import com.melnetor.radio.magichttplibrary.network.MagicNet
import com.melnetor.radio.magichttplibrary.util.MagicLog
import com.melnetor.radio.magichttplibrary.util.MagicUtil
import com.melnetor.radio.netty.listener.ResponseListener
import com.melnetor.radioplayer.baselibrary.entity.BaseBean
import com.melnetor.radioplayer.baselibrary.entity.ProgramBean
import com.melnetor.radioplayer.baselibrary.repository.getLastProgramId
import com.melnetor.radioplayer.baselibrary.repository.getPreAndNextProgramList as requestPreAndNextProgramList
import com.melnetor.radioplayer.baselibrary.repository.getProgramList
import com.melnetor.radioplayer.baselibrary.repository.getProgramListById as requestProgramListById
import com.melnetor.radioplayer.baselibrary.util.UserInfoManager
import com.melnetor.radioplayer.database.channel.ChannelBean
import com.melnetor.radioplayer.database.music.MusicDaoManager
import main.player.FindRadio

/**
 * 播单列表数据：按页、按节目id前后翻页、断点节目和第一个免费节目；节目总数放在 totalCountLiveData。
 */
class ProgramListViewModel(var mPodcastInfo: FindRadio.AppGetPodcastDetailsRsp) : ViewModel() {

    val totalCountLiveData = MutableLiveData<Int>()

    private val albumId get() = mPodcastInfo.id
    private val isBaby get() = mPodcastInfo.isChild == 1

    /**
     * 第一页和历史记录里最近播放的节目（断点）；没有历史时断点为 null。
     */
    fun loadInitData(channelBean: ChannelBean?, isAsc: Boolean,
                     callback: (ProgramBean?, BaseBean<List<ProgramBean>>) -> Unit) {
        loadPage(1, isAsc, FindRadio.ProgramChargingType.All) { page ->
            getLastProgramId(albumId) { last ->
                val programId = last.data
                if (programId == null) {
                    callback(null, page)
                    return@getLastProgramId
                }
                getProgramList(albumId, programId, isBaby) { position, list ->
                    val programs = list.data
                    if (list.error == 0 && programs != null && position < programs.size) {
                        // IntBaseBean 成功时 error 里放的是播放进度
                        callback(ProgramBean(programs[position], last.error), page)
                    } else {
                        callback(null, page)
                    }
                }
            }
        }
    }

    fun getPreAndNextProgramList(programBean: ProgramBean, isAsc: Boolean,
                                 callback: (BaseBean<List<ProgramBean>>) -> Unit) {
        requestPreAndNextProgramList(albumId, isBaby, programBean.program, isAsc) {
            callback(toProgramBeans(it))
        }
    }

    fun getProgramListById(albumId: Long, programId: Long, isAsc: Boolean, isNext: Boolean, isBaby: Boolean,
                           callback: (BaseBean<List<ProgramBean>>, Int) -> Unit) {
        requestProgramListById(albumId, programId, isAsc, isNext, isBaby) { bean, totalCount ->
            callback(toProgramBeans(bean), totalCount)
        }
    }

    fun getProgramListByPage(pageIndex: Int, isAsc: Boolean, callback: (BaseBean<List<ProgramBean>>) -> Unit) {
        loadPage(pageIndex, isAsc, FindRadio.ProgramChargingType.All, callback)
    }

    /**
     * 第一个免费节目和它前后的节目。
     */
    fun getFristFreeProgremList(isAsc: Boolean, callback: (ProgramBean?, BaseBean<List<ProgramBean>>) -> Unit) {
        loadPage(1, isAsc, FindRadio.ProgramChargingType.Free, false) { free ->
            val first = free.data?.firstOrNull()
            if (free.error != 0 || first == null) {
                callback(null, free)
                return@loadPage
            }
            getPreAndNextProgramList(first, isAsc) {
                callback(first, it)
            }
        }
    }

    private fun loadPage(pageIndex: Int, isAsc: Boolean, chargingType: FindRadio.ProgramChargingType,
                         callback: (BaseBean<List<ProgramBean>>) -> Unit) {
        loadPage(pageIndex, isAsc, chargingType, true, callback)
    }

    private fun loadPage(pageIndex: Int, isAsc: Boolean, chargingType: FindRadio.ProgramChargingType,
                         postCount: Boolean, callback: (BaseBean<List<ProgramBean>>) -> Unit) {
        val req = FindRadio.AppGetProgramsReq.newBuilder()
            .setUserId(UserInfoManager.getUserId())
            .setChildMode(isBaby)
            .setPodcastId(albumId)
            .setOrderValue(1)
            .setChargingType(chargingType)
            .setAsc(!isAsc)
            .setPageIndex(pageIndex)
            .setPageSize(20)
            .build()
        MagicNet.getInstance().callDataThread(MagicUtil.getRequestMapEnc(req, 3, 2005),
            object : ResponseListener<FindRadio.AppGetProgramsRsp>(FindRadio.AppGetProgramsRsp.parser()) {
                override fun onSuccess(rsp: FindRadio.AppGetProgramsRsp) {
                    MagicLog.net(2005, req, rsp)
                    if (rsp.errInfo.errorCode == 0) {
                        if (postCount) {
                            totalCountLiveData.postValue(rsp.totalCount)
                        }
                        callback(BaseBean(0, "success", rsp.dataList.map { ProgramBean(it, percentOf(it)) }))
                    } else {
                        callback(BaseBean(rsp.errInfo.errorCode, String(rsp.errInfo.errorMessage.toByteArray())))
                    }
                }

                override fun onFailed(errorCode: Int, message: String?) {
                    MagicLog.net(2005, req, errorCode, message)
                    callback(BaseBean(errorCode, message))
                }
            })
    }

    private fun toProgramBeans(bean: BaseBean<MutableList<FindRadio.AppProgram>>): BaseBean<List<ProgramBean>> =
        BaseBean(bean.error, bean.msg, bean.data?.map { ProgramBean(it, percentOf(it)) })

    private fun percentOf(program: FindRadio.AppProgram): Int =
        MusicDaoManager.getInstance().getMusicPercent(program.id.toString(), albumId.toString())?.percent ?: 0
}

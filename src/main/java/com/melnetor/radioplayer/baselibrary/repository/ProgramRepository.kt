/*
 * Top-level functions that build request messages, send each through MagicNet.callDataThread with
 * a map from MagicUtil.getRequestMapEnc, and report to a caller-supplied lambda wrapped in
 * BaseBean or IntBaseBean. Every listener turns a nonzero server error code or a transport failure
 * into a bean carrying that code and message, so callers must check error before reading data.
 * getProgramList chains the others: it loads one program's details, then getPreAndNextProgramList
 * runs two getProgramListById requests one after another to gather the pages after and before it,
 * and finally finds the program's index in the merged list. The remaining functions are
 * independent single requests for a paged list, the last played program and broadcast info.
 */
package com.melnetor.radioplayer.baselibrary.repository

import com.melnetor.radio.magichttplibrary.network.MagicNet
import com.melnetor.radio.magichttplibrary.util.MagicLog
import com.melnetor.radio.magichttplibrary.util.MagicUtil
import com.melnetor.radio.netty.listener.ResponseListener
import com.melnetor.radioplayer.baselibrary.entity.BaseBean
import com.melnetor.radioplayer.baselibrary.entity.IntBaseBean
import com.melnetor.radioplayer.baselibrary.util.UserInfoManager
import java.util.Vector
import main.player.BroadRadio
import main.player.FindRadio
import main.player.Magic

/**
 * 获取节目及其前后节目列表
 * @param callback (节目在列表中的位置,节目列表)
 */
fun getProgramList(
    albumId: Long,
    programId: Long,
    isBaby: Boolean,
    callback: (Int, BaseBean<MutableList<FindRadio.AppProgram>>) -> Unit
) {
    // The neighbour lists are requested only after the program details succeed; on failure the
    // callback gets position 0 and the error bean with no list.
    getPorgramInfoById(albumId, programId) {
        if (it.error == 0 && it.data != null) {
            // isAsc is fixed to true here, so getProgramListById never reverses either page for
            // this path.
            getPreAndNextProgramList(albumId, isBaby, it.data!!, true) { data ->
                var firstPosition = 0
                // firstPosition stays 0 when the list is null or programId is absent, which looks
                // the same as the program being first.
                if (data.data != null) {
                    // Example: if three earlier programs were returned ahead of the anchor, the
                    // loop stops at index 3 and that is reported as the position.
                    for ((index, program) in data.data!!.withIndex()) {
                        if (program.id == programId) {
                            firstPosition = index
                            break
                        }
                    }
                }
                callback(firstPosition, data)
            }
        } else {
            callback(0, BaseBean(it.error, it.msg))
        }
    }
}

/**
 * 根据专辑id和节目id获取节目信息
 * @param albumId 专辑id
 * @param programId 节目id
 * @param callback 节目信息回调
 */
fun getPorgramInfoById(
    albumId: Long,
    programId: Long,
    callback: (BaseBean<FindRadio.AppProgram>) -> Unit
) {
    // Only the program id and user id are sent; albumId is used locally as a fallback podcast id.
    val req =
        FindRadio.AppGetPodcastProgramPlayInfoReq.newBuilder()
            .setId(programId)
            .setUserId(UserInfoManager.getUserId())
            .build()
    // The same 2039 passed here is the first argument of both MagicLog.net calls below.
    MagicNet.getInstance().callDataThread(
        MagicUtil.getRequestMapEnc(
            req,
            3,
            2039
        ),
        object :
            ResponseListener<FindRadio.AppGetPodcastProgramPlayInfoRspNew>(FindRadio.AppGetPodcastProgramPlayInfoRspNew.parser()) {
            override fun onSuccess(rsp: FindRadio.AppGetPodcastProgramPlayInfoRspNew) {
                MagicLog.net(2039, req, rsp)
                if (rsp.errinfo.errorCode == 0 && rsp.program != null) {
                    val program: FindRadio.AppProgram.Builder = rsp.program.toBuilder()
                    // albumId is applied first so the program has a podcast id even when the
                    // response has no podcast; the block below overwrites it otherwise.
                    program.setPodcastId(albumId)
                    if (rsp.podcast != null) {
                        program.setPodcastId(rsp.podcast.id)
                            .setPodcastThumb(MagicUtil.convertText(rsp.podcast.thumbBytes))
                            .setPodcastName(MagicUtil.convertText(rsp.podcast.nameBytes))
                            .setStatus(rsp.podcast.status)
                            .setPurchased(rsp.podcast.purchased)
                    }
                    if (rsp.podcastersList != null && rsp.podcastersList.isNotEmpty()) {
                        rsp.podcastersList.map { MagicUtil.convertText(it.nameBytes) }
                            .joinToString(",")
                    }
                    callback(BaseBean(0, "success", program.build()))
                } else {
                    // Also reached with errorCode 0 when program is null, giving a bean with error
                    // 0 but no data, which getProgramList still treats as failure because it
                    // checks data too.
                    callback(
                        BaseBean(
                            rsp.errinfo.errorCode,
                            String(rsp.errinfo.errorMessage.toByteArray())
                        )
                    )
                }
            }

            // Transport failures forward their code and message unchanged.
            override fun onFailed(errorCode: Int, message: String) {
                MagicLog.net(
                    2039,
                    req,
                    errorCode,
                    message
                )
                callback(BaseBean(errorCode, message))
            }
        })
}

/**
 * 获取前后节目列表
 * @param programBean 节目
 * @param isAsc 是否升序
 * @param callback 回调
 */
fun getPreAndNextProgramList(
    albumId: Long,
    isBaby: Boolean,
    programBean: FindRadio.AppProgram,
    isAsc: Boolean,
    callback: (BaseBean<MutableList<FindRadio.AppProgram>>) -> Unit
) {
    // The Vector starts with the anchor program; the next page is appended after it and the
    // previous page inserted before it. Example: previous [a,b,c], next [e,f] gives [a,b,c,P,e,f].
    val data = Vector<FindRadio.AppProgram>()
    data.add(programBean)
    // The previous-page request starts only inside this callback, so the two requests never
    // overlap and the list is assembled in a fixed order.
    getProgramListById(albumId, programBean.id, isAsc, true, isBaby) { it, totalcount ->
        if (it.error != 0) {
            // An error bean is passed on as received, dropping anything collected, and the second
            // request is never sent.
            callback(it)
            return@getProgramListById
        } else {
            if (it.data != null && it.data!!.isNotEmpty()) {
                data.addAll(it.data!!)
            }
            // isNext=false asks for the page before the anchor.
            getProgramListById(albumId, programBean.id, isAsc, false, isBaby) { preBean, it ->
                if (preBean.error != 0) {
                    callback(preBean)
                    return@getProgramListById
                } else {
                    if (preBean.data != null && preBean.data!!.isNotEmpty()) {
                        // Inserting at 0 keeps the previous page in its returned order ahead of
                        // the anchor.
                        data.addAll(0, preBean.data!!)
                    }
                    // The anchor is always present, so a successful result holds at least one
                    // program even when both pages are empty.
                    callback(BaseBean(0, "", data))
                }
            }
        }
    }
}

/**
 * 根据节目id获取专辑内的节目列表
 * @param albumId 专辑id
 * @param programId 节目id
 * @param isAsc 升序还是降序
 * @param isNext 上一页还是下一页
 * @param callback (节目列表,节目总数)
 */
fun getProgramListById(
    albumId: Long,
    programId: Long,
    isAsc: Boolean,
    isNext: Boolean,
    isBaby: Boolean,
    callback: (BaseBean<MutableList<FindRadio.AppProgram>>, Int) -> Unit
) {
    // Pages are fixed at 20 items with order value 1. The asc flag sent is isAsc != isNext: with
    // isAsc true the next-page request sends false and the previous-page request sends true; with
    // isAsc false those swap.
    val req: FindRadio.AppGetProgramsReq = FindRadio.AppGetProgramsReq.newBuilder()
        .setPodcastId(albumId)
        .setProgramId(programId)
        .setUserId(UserInfoManager.getUserId())
        .setChildMode(isBaby)
        .setOrderValue(1)
        .setPageSize(20)
        .setAsc(isAsc != isNext)
        .build()
    MagicNet.getInstance().callDataThread(
        MagicUtil.getRequestMapEnc(
            req,
            3,
            2005
        ),
        object : ResponseListener<FindRadio.AppGetProgramsRsp>(FindRadio.AppGetProgramsRsp.parser()) {
            override fun onSuccess(rsp: FindRadio.AppGetProgramsRsp) {
                MagicLog.net(2005, req, rsp)
                if (rsp.errInfo.errorCode == 0) {
                    // An empty page still counts as success: error 0, message "empty", no data,
                    // and totalCount is still forwarded.
                    if (rsp.dataList != null && rsp.dataList.isNotEmpty()) {
                        val data = rsp.dataList.toMutableList()
                        // toMutableList makes a new list, so reversing for descending order leaves
                        // the response's list untouched.
                        if (!isAsc) {
                            data.reverse()
                        }
                        callback(BaseBean(0, "success", data), rsp.totalCount)
                    } else {
                        callback(BaseBean(0, "empty"), rsp.totalCount)
                    }
                } else {
                    // Server errors report a total count of 0.
                    callback(
                        BaseBean(rsp.errInfo.errorCode, String(rsp.errInfo.errorMessage.toByteArray())),
                        0
                    )
                }
            }

            override fun onFailed(errorCode: Int, message: String) {
                MagicLog.net(2005, req, errorCode, message)
                // Transport failures likewise report a total count of 0.
                callback(BaseBean(errorCode, message), 0)
            }
        })
}

/**
 * 获取历史记录最近播放的节目id
 */
fun getLastProgramId(albumId: Long, callback: (IntBaseBean<Long>) -> Unit) {
    // The play log is looked up for this user, keyed by albumId with audio type RADIO_PROGRAM.
    val req = BroadRadio.user_play_log_get_req.newBuilder()
        .setUid(UserInfoManager.getUserId())
        .setAudioType(Magic.audio_type.RADIO_PROGRAM)
        .setAudioId(albumId)
        .build()
    MagicNet.getInstance().callDataThread(
        MagicUtil.getRequestMapEnc(
            req,
            2,
            1805
        ),
        object : ResponseListener<BroadRadio.user_play_log_get_rsp>(BroadRadio.user_play_log_get_rsp.parser()) {
            override fun onSuccess(rsp: BroadRadio.user_play_log_get_rsp) {
                MagicLog.net(1805, req, rsp)
                // A programId of 0 means no history: with errorCode 0 it takes the else branch, so
                // the callback gets error 0 and the server message but no id.
                if (rsp.errinfo.errorCode == 0 && rsp.programId != 0L) {
                    // Here the first IntBaseBean argument is rsp.percent, whereas on the failure
                    // paths it is the error code.
                    callback(IntBaseBean(rsp.percent, rsp.programId))
                } else {
                    callback(
                        IntBaseBean(
                            rsp.errinfo.errorCode,
                            String(rsp.errinfo.errorMessage.toByteArray())
                        )
                    )
                }
            }

            override fun onFailed(errorCode: Int, message: String?) {
                MagicLog.net(1805, req, errorCode, message)
                // The message may be null and is forwarded as is.
                callback(IntBaseBean(errorCode, message))
            }
        })
}

/**
 * 获取节目列表
 *
 * @param albumId      专辑id
 * @param pageIndex    第几页
 * @param size         每页数据数量
 * @param isAsc        是否升序
 * @param orderType    排序类型
 * @param chargingType 收费类型
 * @param isBaby       是否防沉迷模式
 * @param callback     回调
 */
fun getProgramListByPage(
    albumId: Long,
    pageIndex: Int,
    size: Int,
    isAsc: Boolean,
    orderType: Int,
    chargingType: FindRadio.ProgramChargingType,
    isBaby: Boolean,
    callback: (BaseBean<MutableList<FindRadio.AppProgram>>) -> Unit
) {
    // Unlike getProgramListById, the asc flag is simply the inverse of isAsc and results are never
    // reversed locally; pageIndex, size, orderType and chargingType are forwarded unchanged.
    val req = FindRadio.AppGetProgramsReq.newBuilder()
        .setUserId(UserInfoManager.getUserId())
        .setChildMode(isBaby)
        .setPodcastId(albumId)
        .setOrderValue(orderType)
        .setChargingType(chargingType)
        .setAsc(!isAsc)
        .setPageIndex(pageIndex)
        .setPageSize(size)
        .build()
    MagicNet.getInstance().callDataThread(
        MagicUtil.getRequestMapEnc(
            req,
            3,
            2005
        ),
        object : ResponseListener<FindRadio.AppGetProgramsRsp>(FindRadio.AppGetProgramsRsp.parser()) {
            override fun onSuccess(rsp: FindRadio.AppGetProgramsRsp) {
                MagicLog.net(2005, req, rsp)
                if (rsp.errInfo.errorCode == 0) {
                    if (rsp.dataList != null && rsp.dataList.isNotEmpty()) {
                        val data = rsp.dataList
                        // The response list is passed through as received, in server order.
                        callback(BaseBean(0, "success", data))
                    } else {
                        callback(BaseBean(0, "empty"))
                    }
                } else {
                    callback(
                        BaseBean(rsp.errInfo.errorCode, String(rsp.errInfo.errorMessage.toByteArray()))
                    )
                }
            }

            override fun onFailed(errorCode: Int, message: String) {
                MagicLog.net(2005, req, errorCode, message)
                callback(BaseBean(errorCode, message))
            }
        })
}

/**
 * 主播电台播放信息获取
 * @param id 电台id
 * @param callback 回调
 */
fun getBroadcast(id: Long, callback: (BaseBean<FindRadio.AppBroadcastRadio>) -> Unit) {
    // Only the broadcast id is sent, with no user id.
    val req = FindRadio.AppGetBroadcastPlayInfoReq.newBuilder()
        .setId(id)
        .build()
    MagicNet.getInstance().callDataThread(
        MagicUtil.getRequestMapEnc(
            req,
            3,
            2033
        ),
        object :
            ResponseListener<FindRadio.AppGetBroadcastPlayInfoRsp>(FindRadio.AppGetBroadcastPlayInfoRsp.parser()) {
            // Unlike the other functions, the success path writes no MagicLog.net entry.
            override fun onSuccess(rsp: FindRadio.AppGetBroadcastPlayInfoRsp) {
                if (rsp.errInfo.errorCode == 0) {
                    // Only id, name, description and thumb are copied from the response into the
                    // returned radio.
                    val radio = FindRadio.AppBroadcastRadio.newBuilder()
                        .setId(rsp.id)
                        .setName(rsp.name)
                        .setDescription(rsp.description)
                        .setThumb(rsp.thumb)
                        .build()
                    callback(BaseBean(0, "success", radio))
                } else {
                    callback(
                        BaseBean(
                            rsp.errInfo.errorCode,
                            String(rsp.errInfo.errorMessage.toByteArray())
                        )
                    )
                }
            }

            override fun onFailed(errorCode: Int, message: String?) {
                // This failure is logged under request id 2033, the same id the request itself
                // uses.
                MagicLog.net(2033, req, errorCode, message)
                callback(BaseBean(errorCode, message))
            }
        })
}

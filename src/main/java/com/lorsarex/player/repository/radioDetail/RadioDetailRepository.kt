/*
 * Fetches podcast details, podcast play info, related podcasts, broadcast details, related
 * broadcasts and chosen-broadcast play info. Each function builds a protobuf request and wraps it
 * with MagicUtil.getRequestMapEnc, using the constant 3 and a request number that also tags its
 * logs. It sends the request through MagicNet.callDataMain and answers exactly once through the
 * caller's callback with a BaseBean and an id. Code 0 carries the data, a nonzero server code is
 * passed on, and -1 marks a successful reply with no usable data. Transport or parse failures give
 * -2 or the listener's own error code, depending on the function.
 */
package com.lorsarex.player.repository.radioDetail

import android.util.Log
import com.lorsarex.player.R
import com.lorsarex.player.entity.RadioTrack
import com.lorsarex.player.entity.TrackAlbum
import com.lorsarex.player.utils.PlayUtils
import com.melnetor.radio.magichttplibrary.listener.SocketListener
import com.melnetor.radio.magichttplibrary.network.MagicNet
import com.melnetor.radio.magichttplibrary.util.MagicLog
import com.melnetor.radio.magichttplibrary.util.MagicUtil
import com.melnetor.radio.netty.listener.ResponseListener
import com.melnetor.radioplayer.baselibrary.entity.BaseBean
import com.melnetor.radioplayer.baselibrary.log.LogUtil
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils
import com.melnetor.radioplayer.baselibrary.util.UserInfoManager
import kotlin.text.Charsets
import main.player.BroadRadio
import main.player.FindRadio
import main.player.Magic

/**
 * desc： 详情页面请求逻辑处理
 */

/*** 获取播客详情*/
internal fun getRadioDetail(
    retryCount: Int,
    radioId: Long,
    radioDetailCallback: (radioId: Long, baseBean: BaseBean<FindRadio.AppGetPodcastDetailsRsp>) -> Unit
) {
    // The user id is read from UserInfoManager when the request is built, so a call made before
    // login sends whatever userId holds at that moment.
    val req = FindRadio.AppGetPodcastDetailsReq.newBuilder()
        .setId(radioId)
        .setUserId(UserInfoManager.userId)
        .build()
    // This call uses the getRequestMapEnc overload that takes a Context, and it is paired with a
    // plain SocketListener. That is why onSuccess below gets raw bytes rather than a parsed
    // response.
    MagicNet.getInstance().callDataMain(
        MagicUtil.getRequestMapEnc(
            ApplicationUtils.getContext(), req.toByteString(),
            3, 2021
        ),
        object : SocketListener {
            // The raw reply is decoded in two layers: first as a Magic.MsgBody envelope, then its
            // body as AppGetPodcastDetailsRsp.
            override fun onSuccess(result: ByteArray) {
                // Any exception thrown inside this block lands in the catch below. That includes a
                // parse failure, an error from MagicLog.net, or an error thrown by the callback.
                try {
                    val msgBody = Magic.MsgBody.parseFrom(result)
                    val resp = FindRadio.AppGetPodcastDetailsRsp.parseFrom(msgBody.body)
                    val errorInfo = resp.errInfo
                    MagicLog.net(2021, req, resp)
                    // On success the callback is keyed by resp.id, the id the server returned.
                    // Every other path uses the requested radioId, so a caller matching replies by
                    // id should expect either one.
                    if (errorInfo.errorCode == 0) {
                        // The server message is encoded to bytes and decoded back as UTF-8, which
                        // gives the same text. With code 0 the whole response object becomes the
                        // BaseBean data.
                        radioDetailCallback.invoke(
                            resp.id,
                            BaseBean(0, errorInfo.errorMessage.toByteArray().toString(Charsets.UTF_8), resp)
                        )
                    } else {
                        // A server-side error carries the server's errorCode and message but no
                        // data.
                        radioDetailCallback.invoke(
                            radioId,
                            BaseBean(errorInfo.errorCode, errorInfo.errorMessage.toByteArray().toString(Charsets.UTF_8))
                        )
                    }

                } catch (e: Exception) {
                    // A parse failure reaches the caller as -2 with the localized
                    // radio-detail-failed string, not the exception text.
                    e.printStackTrace()
                    radioDetailCallback.invoke(
                        radioId,
                        BaseBean(
                            -2,
                            PlayUtils.getString(R.string.play_get_radio_detail_failed)
                        )
                    )
                    // The full stack trace and the request are logged under the "Net" tag, since
                    // the callback only sees a generic message.
                    LogUtil.i(
                        "Net",
                        "reqServant = 2021 , errorCode = Exception " +
                                " , errorMsg = ${Log.getStackTraceString(e)}" +
                                "  , req = ${req}"
                    )
                }
            }

            // A transport failure also maps to -2, here with the listener's message. This function
            // therefore uses -2 both for bad bytes and for network errors.
            override fun onFailed(message: String) {
                radioDetailCallback.invoke(radioId, BaseBean(-2, message))
                LogUtil.i(
                    "Net",
                    "reqServant = 2021" +
                            " , errorCode = onFailed " +
                            " , errorMsg = ${message}" +
                            "  , req = ${req}"
                )
            }
        })
}

/*** 获取播客节目播放信息*/
internal fun getAnchorRadioDetail(
    retryCount: Int, id: Long,
    radioDetailCallback: (radioId: Long, baseBean: BaseBean<FindRadio.AppGetPodcastProgramPlayInfoRspNew>) -> Unit
) {
    // Play info for one podcast program; the request carries the id and the current user id.
    val req = FindRadio.AppGetPodcastProgramPlayInfoReq.newBuilder()
        .setId(id)
        .setUserId(UserInfoManager.userId)
        .build()
    // This call uses the overload without a Context. It is paired with a ResponseListener that
    // parses the reply with the given parser before onSuccess runs.
    MagicNet.getInstance().callDataMain(
        MagicUtil.getRequestMapEnc(
            req.toByteString(),
            3, 2039
        ),
        object : ResponseListener<FindRadio.AppGetPodcastProgramPlayInfoRspNew>(
            FindRadio.AppGetPodcastProgramPlayInfoRspNew.parser()
        ) {
            override fun onSuccess(resp: FindRadio.AppGetPodcastProgramPlayInfoRspNew) {
                // In this response type the error field is named errinfo, lowercase.
                val errorInfo = resp.errinfo
                MagicLog.net(2039, req, resp)
                if (errorInfo.errorCode == 0) {
                    // The callback is keyed by the requested id, not by any id in the response.
                    radioDetailCallback.invoke(
                        id,
                        BaseBean(0, errorInfo.errorMessage.toByteArray().toString(Charsets.UTF_8), resp)
                    )
                } else {
                    radioDetailCallback.invoke(
                        id, BaseBean(errorInfo.errorCode, errorInfo.errorMessage.toByteArray().toString(Charsets.UTF_8))
                    )
                }
            }

            // The listener's own errorCode is passed through unchanged, and message may be null.
            // Callers can therefore get codes other than -2 for transport failures here.
            override fun onFailed(errorCode: Int, message: String?) {
                MagicLog.net(2039, req, errorCode, message)
                radioDetailCallback.invoke(id, BaseBean(errorCode, message))
            }
        })
}


/**
 * Related podcasts for radioId. count limits how many the server returns, and order is copied
 * unchanged into every RadioTrack built.
 */
internal fun getRelevantRadioList(
    retryCount: Int, radioId: Long, count: Int, order: Int,
    radioListCallback: (radioId: Long, baseBean: BaseBean<List<RadioTrack>>) -> Unit
) {
    val req = FindRadio.AppGetRelevantPodcastsReq.newBuilder()
        .setPodcastId(radioId)
        .setUserId(UserInfoManager.userId)
        .setCount(count)
        .build()
    MagicNet.getInstance().callDataMain(
        MagicUtil.getRequestMapEnc(
            ApplicationUtils.getContext(), req.toByteString(),
            3, 2023
        ),
        object : ResponseListener<FindRadio.AppGetRelevantPodcastsRsp>(
            FindRadio.AppGetRelevantPodcastsRsp.parser()
        ) {
            override fun onSuccess(resp: FindRadio.AppGetRelevantPodcastsRsp) {
                val errorInfo = resp.errInfo
                MagicLog.net(2023, req, resp)
                if (errorInfo.errorCode == 0) {
                    // A reply with code 0 but an empty list is turned into -1 with the "related
                    // radio empty" string. Callers never get a success with an empty list.
                    if (resp.dataList.isNullOrEmpty()) {
                        radioListCallback.invoke(
                            radioId, BaseBean(
                                -1,
                                PlayUtils.getString(R.string.play_get_aboutradio_null)
                            )
                        )
                    } else {
                        // index is the item's position in the server list, starting at 0, and it
                        // becomes the track's first field. albumFree is derived from the charging
                        // data: chargingType 1 gives 2; otherwise a purchased item gives 3 and an
                        // unpurchased one gives 1. For example, chargingType 0 with purchased true
                        // yields 3.
                        val dataList = resp.dataList.mapIndexed { index, podcast ->
                            val albumFree = if (podcast.chargingType == 1) {
                                2
                            } else {
                                if (podcast.purchased) 3 else 1
                            }
                            // The sixth argument is 2 here, while getRelevantFmList passes 1 and
                            // leaves out albumFree. This lets RadioTrack values from the two lists
                            // carry different markers.
                            RadioTrack(
                                index,
                                podcast.id,
                                podcast.name,
                                podcast.thumb,
                                podcast.description,
                                2,
                                albumFree,
                                order
                            )
                        }
                        radioListCallback.invoke(
                            radioId, BaseBean(0, errorInfo.errorMessage.toByteArray().toString(Charsets.UTF_8), dataList)
                        )
                    }
                } else {
                    radioListCallback.invoke(
                        radioId, BaseBean(errorInfo.errorCode, errorInfo.errorMessage.toByteArray().toString(Charsets.UTF_8))
                    )
                }
            }

            // Unlike getFmDetail and getRelevantFmList, this function reports every transport
            // failure as -2. The listener's errorCode only reaches the log.
            override fun onFailed(errorCode: Int, message: String?) {
                MagicLog.net(2023, req, errorCode, message)
                radioListCallback.invoke(radioId, BaseBean(-2, message))
            }
        })
}

/**
 * Broadcast detail lookup by fmId; this request sends no user id.
 */
internal fun getFmDetail(
    retryCount: Int, fmId: Long, order: Int,
    fmDetailCallback: (fmId: Long, baseBean: BaseBean<TrackAlbum>) -> Unit
) {
    val req = FindRadio.BroadcastDetailsReq.newBuilder()
        .setId(fmId)
        .build()
    MagicNet.getInstance().callDataMain(
        MagicUtil.getRequestMapEnc(
            req.toByteString(),
            3, 2025
        ),
        object : ResponseListener<FindRadio.BroadcastDetailsRsp>(
            FindRadio.BroadcastDetailsRsp.parser()
        ) {
            override fun onSuccess(resp: FindRadio.BroadcastDetailsRsp) {
                val errorInfo = resp.errInfo
                MagicLog.net(2025, req, resp)
                if (errorInfo.errorCode == 0) {
                    // An empty categories list counts as "no data" and gives -1 with the
                    // detail-failed string. Only the first category is used to build the
                    // TrackAlbum, as an (id, name) pair with the Int ids widened to Long.
                    if (resp.categoriesList.isEmpty()) {
                        fmDetailCallback.invoke(
                            fmId, BaseBean(
                                -1,
                                PlayUtils.getString(R.string.play_get_radio_detail_failed)
                            )
                        )
                    } else {
                        //根据categoriesList有无判断api返回有无数据
                        val albumDetail = TrackAlbum(
                            resp.id.toLong(), resp.name, resp.thumb, resp.description,
                            Pair(resp.categoriesList[0].id.toLong(), resp.categoriesList[0].name), order
                        )
                        // The TrackAlbum takes the response's id, name, thumb and description plus
                        // the caller's order.
                        fmDetailCallback.invoke(
                            fmId, BaseBean(0, errorInfo.errorMessage.toByteArray().toString(Charsets.UTF_8), albumDetail)
                        )
                    }
                } else {
                    fmDetailCallback.invoke(fmId, BaseBean(errorInfo.errorCode, errorInfo.errorMessage.toByteArray().toString(Charsets.UTF_8)))
                }

            }

            override fun onFailed(errorCode: Int, message: String?) {
                MagicLog.net(2025, req, errorCode, message)
                fmDetailCallback.invoke(fmId, BaseBean(errorCode, message))
            }
        })
}

/**
 * Only page 1 is requested, with count as the page size, so at most one page of related broadcasts
 * comes back. The callback is keyed by radioId.
 */
internal fun getRelevantFmList(
    radioId: Long, count: Int, order: Int,
    fmListCallback: (fmId: Long, baseBean: BaseBean<List<RadioTrack>>) -> Unit
) {
    val req = BroadRadio.AppGetRelevantBroadcastsReq.newBuilder()
        .setBroadcastId(radioId)
        .setPageIndex(1)
        .setPageSize(count)
        .build()
    MagicNet.getInstance().callDataMain(
        MagicUtil.getRequestMapEnc(
            req.toByteString(),
            3, 2029
        ),
        object : ResponseListener<BroadRadio.AppGetRelevantBroadcastsRsp>(
            BroadRadio.AppGetRelevantBroadcastsRsp.parser()
        ) {
            override fun onSuccess(resp: BroadRadio.AppGetRelevantBroadcastsRsp) {
                val errorInfo = resp.errinfo
                MagicLog.net(2029, req, resp)
                if (errorInfo.errorCode == 0) {
                    // An empty list gives -1 with the same "related radio empty" string used for
                    // podcasts. Unlike the podcast case, it is also logged with the list contents.
                    if (resp.dataList.isNullOrEmpty()) {
                        fmListCallback.invoke(
                            radioId, BaseBean(
                                -1, PlayUtils.getString(R.string.play_get_aboutradio_null)
                            )
                        )
                        LogUtil.i(
                            "Net",
                            "reqServant = 2029" +
                                    " , errorCode = Empty " +
                                    " , resp.dataList = ${resp.dataList}" +
                                    "  , server = 3"
                        )
                    } else {
                        // Each broadcast becomes a RadioTrack indexed by list position, with the
                        // marker 1 and the caller's order. No charging data is read.
                        val dataList = resp.dataList.mapIndexed { index, broadcast ->
                            RadioTrack(
                                index,
                                broadcast.id,
                                broadcast.name,
                                broadcast.thumb,
                                broadcast.description,
                                1,
                                order
                            )
                        }
                        fmListCallback.invoke(
                            radioId, BaseBean(
                                0, errorInfo.errorMessage.toByteArray().toString(Charsets.UTF_8),
                                dataList
                            )
                        )
                    }
                } else {
                    fmListCallback.invoke(
                        radioId,
                        BaseBean(
                            errorInfo.errorCode,
                            errorInfo.errorMessage.toByteArray().toString(Charsets.UTF_8)
                        )
                    )
                }
            }

            // As in getFmDetail, the listener's errorCode is forwarded rather than mapped to -2.
            override fun onFailed(errorCode: Int, message: String?) {
                MagicLog.net(2029, req, errorCode, message)
                fmListCallback.invoke(radioId, BaseBean(errorCode, message))
            }
        })
}

/*** 获取精选广播播放信息*/
internal fun getSpecialRadioProgram(
    retryCount: Int, id: Long,
    radioDetailCallback: (radioId: Long, baseBean: BaseBean<FindRadio.AppGetWellChosenBroadcastPlayInfoRsp>) -> Unit
) {
    // Play info for a chosen broadcast is looked up by id alone, without the user id.
    val req = FindRadio.AppGetWellChosenBroadcastPlayInfoReq.newBuilder()
        .setId(id)
        .build()
    MagicNet.getInstance().callDataMain(
        MagicUtil.getRequestMapEnc(
            req.toByteString(),
            3, 2035
        ),
        object : ResponseListener<FindRadio.AppGetWellChosenBroadcastPlayInfoRsp>(
            FindRadio.AppGetWellChosenBroadcastPlayInfoRsp.parser()
        ) {
            override fun onSuccess(resp: FindRadio.AppGetWellChosenBroadcastPlayInfoRsp) {
                val errorInfo = resp.errInfo
                MagicLog.net(2035, req, resp)
                if (errorInfo.errorCode == 0) {
                    // The entire parsed response is handed to the caller as the BaseBean data.
                    // Unpacking it is left to the caller.
                    radioDetailCallback.invoke(
                        id, BaseBean(
                            0,
                            errorInfo.errorMessage.toByteArray().toString(Charsets.UTF_8), resp
                        )
                    )
                } else {
                    radioDetailCallback.invoke(
                        id, BaseBean(
                            errorInfo.errorCode,
                            errorInfo.errorMessage.toByteArray().toString(Charsets.UTF_8)
                        )
                    )
                }
            }

            override fun onFailed(errorCode: Int, message: String?) {
                // The failure is logged with request number 2035, and the listener's errorCode and
                // nullable message are forwarded to the callback.
                MagicLog.net(2035, req, errorCode, message)
                radioDetailCallback.invoke(id, BaseBean(errorCode, message))
            }
        })
}

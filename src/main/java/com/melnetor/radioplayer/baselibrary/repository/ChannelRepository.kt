/*
 * Top-level functions that send channel and collection requests to the server and report the
 * outcome through callbacks. Each one builds a protobuf request, hands its bytes to
 * MagicNet.callDataThread, and turns the reply's error code and message into a BaseBean, or into a
 * raw response for obtCollectData. An error code of 0 means success; the local code -2 marks a
 * transport failure or an unparsable reply on the SocketListener paths. Channel-list replies are
 * written to ChannelDBManager before the caller is answered, and adding audio refreshes that
 * channel afterwards through the same list request.
 */
package com.melnetor.radioplayer.baselibrary.repository

import android.support.v4.util.Consumer
import android.util.Log
import com.google.protobuf.ByteString
import com.google.protobuf.InvalidProtocolBufferException
import com.melnetor.radio.magichttplibrary.listener.SocketListener
import com.melnetor.radio.magichttplibrary.network.MagicNet
import com.melnetor.radio.magichttplibrary.util.MagicLog
import com.melnetor.radio.magichttplibrary.util.MagicUtil
import com.melnetor.radio.netty.listener.ResponseListener
import com.melnetor.radioplayer.baselibrary.R
import com.melnetor.radioplayer.baselibrary.entity.BaseBean
import com.melnetor.radioplayer.baselibrary.entity.BaseEvent
import com.melnetor.radioplayer.baselibrary.log.LogUtil
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils
import com.melnetor.radioplayer.baselibrary.util.EventTypeUtils
import com.melnetor.radioplayer.database.channel.ChannelBean
import com.melnetor.radioplayer.database.channel.ChannelDBManager
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import main.player.Channel.*
import main.player.Magic
import main.player.Magic.ErrorInfo
import main.player.Magic.MsgBody
import org.greenrobot.eventbus.EventBus

const val IS_TEST = false

// Answers from the local database first when it has channels, then refreshes them from the server.
fun getChannelList(userUid: Int, deviceType: String, deviceUid: String, callback: ((BaseBean<List<ChannelBean>?>) -> Unit)?) {
    val temList = ChannelDBManager.getInstance().getChannelList(userUid)
    if (temList.isNullOrEmpty()) {
        // With an empty or null cache, the server call is the only answer, so the callback fires
        // exactly once, from the network reply; channelId 0L asks for the whole list.
        getChannelList(-1, userUid, deviceType, deviceUid, 0L, callback)
    } else {
        LogUtil.debug("-------数据库有频道记录")
        callback?.invoke(BaseBean(0, "success", temList))
        // This refresh passes a null callback, so the caller sees only the cached list; the fresh
        // rows reach the database silently and appear on a later read.
        getChannelList(-1, userUid, deviceType, deviceUid, 0L, null)
    }
}

/**
 * A non-zero channelId makes the shared handler store and return only the first channel in the
 * reply; device type and uid are sent blank.
 */
fun updateChannelList(userUid: Int, channelId: Long, callback: ((BaseBean<List<ChannelBean>?>) -> Unit)?) {
    getChannelList(-1, userUid, "", "", channelId, callback)
}

/**
 * The reply callback can take one of four outcomes: stored channels with code 0, -1 for an empty
 * list, the server's own error code, or the listener's failure code. A null callback still lets
 * the database write happen.
 */
fun getChannelList(retryCount: Int, userUid: Int, deviceType: String, deviceUid: String, channelId: Long, callback: ((BaseBean<List<ChannelBean>?>) -> Unit)?) {
    val req = channel_get_req.newBuilder()
            .setUid(userUid)
            .setDeviceMac(deviceUid)
            .setClientType(deviceType)
            .setChannelId(channelId)
            .build()
    MagicNet.getInstance().callDataThread(MagicUtil.getRequestMapEnc(req.toByteString(), 2, 1413), object : ResponseListener<channel_get_rsp>(channel_get_rsp.parser()) {
        override fun onSuccess(resp: channel_get_rsp) {
            val errInfo = resp.errInfo
            MagicLog.net(1413, req, resp)
            if (errInfo.errorCode == 0) {
                val list = resp.listList
                // A successful reply with no channels is reported as -1 with a string resource,
                // and nothing is written to the database.
                if (list.isNullOrEmpty()) {
                    callback?.invoke(BaseBean(-1, ApplicationUtils.getString(R.string.get_channle_list_null)))
                } else {
                    // channelId 0L writes every returned channel for userUid; any other value
                    // writes only list[0] and ignores the rest. In both cases the callback
                    // receives what insertOrReplaceChannel returns, not the raw protobuf list.
                    if (channelId == 0L) {
                        val temList = ChannelDBManager.getInstance().insertOrReplaceChannel(userUid, list)
                        // errorMessage is a ByteString; String(ByteArray) decodes it with the
                        // platform default charset.
                        callback?.invoke(BaseBean(0, String(errInfo.errorMessage.toByteArray()), temList))
                    } else {
                        val temList = ChannelDBManager.getInstance().insertOrReplaceChannel(userUid, list[0])
                        callback?.invoke(BaseBean(0, String(errInfo.errorMessage.toByteArray()), temList))
                    }
                }
            } else {
                // A non-zero server code is passed through with its message and no data, and the
                // database is left untouched.
                callback?.invoke(BaseBean(errInfo.errorCode, String(errInfo.errorMessage.toByteArray())))
            }
        }

        override fun onFailed(errorCode: Int, message: String?) {
            MagicLog.net(1413, req, errorCode, message)
            // Transport or parse failures come from the listener with its own code and message.
            callback?.invoke(BaseBean(errorCode, message))
        }

    })
}

/**
 * The builder is created on the calling thread, but the audio ids are added and the request is
 * built on the io scheduler. The network call is made from that subscriber. An exception thrown
 * while building lands in the error branch below and is reported as -2.
 */
fun addAudioToChannel(userUID: Int, channelId: Long, channelType: Int, audioIds: LongArray, audioType: Magic.audio_type, callback: (BaseBean<String?>) -> Unit) {
    val addReq = channel_audio_add_req.newBuilder()
            .setUid(userUID)
            .setChannelId(channelId)
            .setChannelType(channelType)
            .setType(audioType)
    Observable.just(addReq)
            .map {
                // This adds to the captured addReq builder rather than the emitted item; both are
                // the same object here, so the built request carries every id in audioIds.
                addReq.addAllAudioId(audioIds.toList()).build()
            }.subscribeOn(Schedulers.io())
            .subscribe({ req ->

                MagicNet.getInstance().callDataThread(MagicUtil.getRequestMapEnc(req.toByteString(), 2, 1401), object : ResponseListener<channel_audio_add_rsp>(channel_audio_add_rsp.parser()) {
                    override fun onSuccess(response: channel_audio_add_rsp) {
                        val errInfo = response.errInfo
                        MagicLog.net(1401, req, response)
                        LogUtil.i("Net", "reqServant = 1401 , req = ${addReq.toString()} , resp = $response")
                        if (errInfo.errorCode == 0) {
                            // Bundles the success steps so they can run either right away or after
                            // polling. It posts ADD_AUDIO_SUCCESS with channelId, starts a
                            // single-channel refresh, then answers the caller. The callback is
                            // invoked right after the refresh is started, not from the refresh's
                            // own callback.
                            val runnable = Runnable {
                                EventBus.getDefault().post(BaseEvent(EventTypeUtils.ADD_AUDIO_SUCCESS, channelId))
                                updateChannelList(userUID, channelId) {
                                    if (it.error == 0) {
                                        // GET_CHANNEL_SUCCESS is posted only when the refresh
                                        // succeeded; a failed refresh still leaves the
                                        // ADD_AUDIO_SUCCESS event and the success callback in
                                        // place.
                                        EventBus.getDefault().post(BaseEvent(EventTypeUtils.GET_CHANNEL_SUCCESS))
                                    }
                                }
                                // The message comes from the add reply captured above, not from
                                // the polling result.
                                callback.invoke(BaseBean(errInfo.errorCode, String(errInfo.errorMessage.toByteArray())))
                            }
                            // A non-zero task id means the server finishes the add as a task; poll it first.
                            if (response.taskRateId != 0L) {
                                // If polling reports error 0, the success steps run. Any other
                                // code goes straight to the caller with the polling message, and
                                // no event or refresh happens.
                                PollingTaskHelper.pollingTask(response.taskRateId, Consumer<BaseBean<Long>> {
                                    if (it.error == 0) {
                                        runnable.run()
                                    } else {
                                        callback.invoke(BaseBean(it.error, it.msg))
                                    }
                                })

                            } else {

                                runnable.run()
                            }
                        } else {
                            // If the server rejects the add, no event is posted and no refresh is
                            // started.
                            callback.invoke(BaseBean(errInfo.errorCode, String(errInfo.errorMessage.toByteArray())))
                        }
                    }

                    override fun onFailed(errorCode: Int, message: String?) {
                        MagicLog.net(1401, req, errorCode, message)
                        callback.invoke(BaseBean(errorCode, message))
                    }

                })

            }, { e ->
                LogUtil.i("Net", "reqServant = 1401 , errorCode = Exception  , errorMsg = ${Log.getStackTraceString(e)}  ,  req = ${addReq.toString()} ")
                // This branch catches errors raised while building the request or inside the
                // subscriber itself, and maps them to the local code -2 with a string resource.
                callback(BaseBean(-2, ApplicationUtils.getString(R.string.add_audio_tochannel_failed)))
            })

}

fun deleteChannelAudio(channelId: Long, userUID: Int, audioIds: List<Long>, callback: (BaseBean<String?>) -> Unit) {
    var req = channel_del_audio_req.newBuilder()
            .setId(channelId)
            .setUid(userUID)
            .addAllList(audioIds)
            .build()
    // SocketListener hands back raw bytes, so the reply is parsed twice: first the MsgBody
    // envelope, then its body as the typed response. This context-taking overload of
    // getRequestMapEnc is used on every SocketListener path.
    MagicNet.getInstance().callDataThread(MagicUtil.getRequestMapEnc(ApplicationUtils.getContext(), req.toByteString(), 2, 1403), object : SocketListener {
        override fun onSuccess(result: ByteArray) {
            try {
                val msg = MsgBody.parseFrom(result)
                // Despite the variable name, this holds the whole delete response; only its
                // errInfo is used.
                val errorInfo = channel_del_audio_rsp.parseFrom(msg.getBody())
                val errInfo = errorInfo.errInfo
                LogUtil.i("Net", "reqServant = 1403 , errorCode = ${errInfo.errorCode}  , errorMsg = ${String(errInfo.errorMessage.toByteArray())}  , server = 2")
                // The server's code and message are passed straight through. No local database row
                // is changed here.
                callback.invoke(BaseBean(errInfo.errorCode, String(errInfo.errorMessage.toByteArray())))
            } catch (e: InvalidProtocolBufferException) {
                e.printStackTrace()
                // Only protobuf parse errors are caught; they become -2 with a string resource.
                callback(BaseBean(-2, ApplicationUtils.getString(R.string.del_audio_tochannel_failed)))
                LogUtil.i("Net", "reqServant = 1403 , errorCode = Exception  , errorMsg = ${Log.getStackTraceString(e)}  , server = 2")
            }
        }

        override fun onFailed(message: String) {
            // A network failure carries no code from the listener, so -2 is used with its message.
            callback.invoke(BaseBean(-2, message))
            LogUtil.i("Net", "reqServant = 1403 , errorCode = onFailed  , errorMsg = $message  , server = 2")
        }

    }
    )
}

/**
 * All channels in channelIds are cleared in one request for userUID, and one callback reports the
 * overall result.
 */
fun cleanAllChannelAudio(channelIds: List<Long>, userUID: Int, callback: (BaseBean<String?>) -> Unit) {
    val req = channel_delall_audio_req.newBuilder().addAllList(channelIds)
            .setUid(userUID)
            .build()
    MagicNet.getInstance().callDataThread(MagicUtil.getRequestMapEnc(ApplicationUtils.getContext(), req.toByteString(), 2, 1405), object : SocketListener {
        override fun onSuccess(result: ByteArray) {
            try {
                val msg = MsgBody.parseFrom(result)
                val resp = channel_delall_audio_rsp.parseFrom(msg.getBody())
                MagicLog.net(1405, req, resp)
                val errInfo = resp.errInfo
                callback.invoke(BaseBean(errInfo.errorCode, String(errInfo.errorMessage.toByteArray())))
            } catch (e: InvalidProtocolBufferException) {
                e.printStackTrace()
                callback(BaseBean(-2, ApplicationUtils.getString(R.string.clean_channel_audio_failed)))
                LogUtil.i("Net", "reqServant = 1405 , errorCode = Exception  , errorMsg = ${Log.getStackTraceString(e)}  , server = 2")
            }
        }

        override fun onFailed(message: String) {
            callback.invoke(BaseBean(-2, message))
            // Unlike the success and parse-error paths, failures here are logged both through
            // MagicLog and through LogUtil.
            MagicLog.net(1405, req, -2, message)
            LogUtil.i("Net", "reqServant = 1405 , errorCode = onFailed  , errorMsg = $message  , server = 2")
        }

    })
}

/**
 * Data is returned only on success. For example, server code 0 with a reply list of [2] gives
 * BaseBean(0, message, [2]), while a non-zero code gives a BaseBean with no list.
 */
fun channelHasRadio(uid: Int, audioIds: List<Long>, callback: (BaseBean<List<Long>>) -> Unit) {
    val req = channel_has_audio_req.newBuilder().setUid(uid).addAllList(audioIds).build()
    MagicNet.getInstance().callDataThread(MagicUtil.getRequestMapEnc(ApplicationUtils.getContext(), req.toByteString(), 2, 1429), object : SocketListener {
        override fun onSuccess(result: ByteArray) {
            try {
                val msg = MsgBody.parseFrom(result)
                val resp = channel_has_audio_rsp.parseFrom(msg.getBody())
                val errinfo = resp.errinfo
                LogUtil.i("channelHasRadio", "audioIds = ${audioIds.toString()}  collectIds = ${resp.listList}")
                LogUtil.i("Net", "reqServant = 1429 , errorCode = ${errinfo.errorCode}  , errorMsg = ${String(errinfo.errorMessage.toByteArray())}  , server = 2")
                if (errinfo.errorCode == 0) {
                    callback.invoke(BaseBean(errinfo.errorCode, String(errinfo.errorMessage.toByteArray()), resp.listList))
                } else {
                    callback.invoke(BaseBean(errinfo.errorCode, String(errinfo.errorMessage.toByteArray())))
                }
            } catch (e: InvalidProtocolBufferException) {
                e.printStackTrace()
                callback(BaseBean(-2, ApplicationUtils.getString(R.string.is_collect_failed)))
                LogUtil.i("Net", "reqServant = 1429 , errorCode = Exception  , errorMsg = ${Log.getStackTraceString(e)}  , server = 2")
            }

        }

        override fun onFailed(message: String) {
            callback.invoke(BaseBean(-2, message))
            LogUtil.i("Net", "reqServant = 1429 , errorCode = onFailed  , errorMsg = $message  , server = 2")
        }

    })
}

/**
 * playMode is sent as given with no range check; the server's code decides the result.
 */
fun setChannelPlayModel(channelId: Long, playMode: Int, callback: (BaseBean<String?>) -> Unit) {
    val playReq = channel_play_mode_req.newBuilder().setId(channelId).setPlayMode(playMode).build()
    MagicNet.getInstance().callDataThread(MagicUtil.getRequestMapEnc(ApplicationUtils.getContext(), playReq.toByteString(), 2, 1439), object : SocketListener {
        override fun onSuccess(result: ByteArray) {
            try {
                val msg = MsgBody.parseFrom(result)
                val playRsp = channel_play_mode_rsp.parseFrom(msg.getBody())
                val errinfo = playRsp.errinfo
                // The whole request and reply are logged on success, so the play mode is visible
                // in logs.
                LogUtil.i("Net", "reqServant = 1439 , req = ${playReq.toString()} , resp = $playRsp")
                callback(BaseBean(errinfo.errorCode, String(errinfo.errorMessage.toByteArray())))
            } catch (e: InvalidProtocolBufferException) {
                e.printStackTrace()
                callback(BaseBean(-2, ApplicationUtils.getString(R.string.clean_channel_audio_failed)))
                LogUtil.i("Net", "reqServant = 1439 , errorCode = Exception  , errorMsg = ${Log.getStackTraceString(e)}  , req = ${playReq.toString()}")
            }
        }

        override fun onFailed(message: String) {
            callback.invoke(BaseBean(-2, message))
            LogUtil.i("Net", "reqServant = 1439 , errorCode = onFailed  , errorMsg = $message  , req = ${playReq.toString()}")
        }

    })
}

/**
 * The typed ResponseListener parses the reply, so unlike the SocketListener paths there is no
 * local -2 parse branch here. Failures arrive with the listener's own code.
 */
fun addProgarmToCollect(uid: Int, type: Int, ids: List<Long>, audioType: Magic.audio_type, callback: (BaseBean<String>) -> Unit) {
    val collectAudioReq = collect_audio_add_req.newBuilder()
            .setUid(uid)
            .setCollectType(type)
            .setType(audioType)
            .addAllAudioId(ids)
            .build()

    MagicNet.getInstance().callDataThread(MagicUtil.getRequestMapEnc(ApplicationUtils.getContext(), collectAudioReq.toByteString(), 2, 1471), object : ResponseListener<collect_audio_add_rsp>(collect_audio_add_rsp.parser()) {
        override fun onSuccess(rsp: collect_audio_add_rsp) {
            MagicLog.net(1471, collectAudioReq, rsp)
            val errinfo = rsp.errinfo
            callback.invoke(BaseBean(errinfo.errorCode, String(errinfo.errorMessage.toByteArray())))
        }

        override fun onFailed(errorCode: Int, message: String) {
            MagicLog.net(1471, collectAudioReq, errorCode, message)
            callback.invoke(BaseBean(errorCode, message))
        }

    })
}

/**
 * The callback always receives a collect_get_rsp, even on failure, so callers must check
 * errinfo.errorCode. On failure every other field is left at its protobuf default, which for
 * repeated fields is empty.
 */
fun obtCollectData(uid: Int, pageIndex: Int, pageSize: Int, type: Int, callback: (collect_get_rsp) -> Unit) {
    var collectGetReq = collect_get_req.newBuilder()
            .setPageIndex(pageIndex)
            .setPageSize(pageSize)
            .setType(type)
            .setUid(uid)
            .build()
    MagicNet.getInstance().callDataThread(MagicUtil.getRequestMapEnc(collectGetReq.toByteString(), 2, 1475), object : ResponseListener<collect_get_rsp>(collect_get_rsp.parser()) {
        override fun onSuccess(rsp: collect_get_rsp) {
            MagicLog.net(1475, collectGetReq, rsp)
            callback.invoke(rsp)
        }

        override fun onFailed(errorCode: Int, message: String) {
            MagicLog.net(1475, collectGetReq, errorCode, message)
            // The message is stored as UTF-8 bytes, the same ByteString form that callers read
            // errorMessage back from.
            var charset = charset("UTF-8")
            val errorInfo = ErrorInfo.newBuilder()
                    .setErrorCode(errorCode)
                    .setErrorMessage(ByteString.copyFrom(message.toByteArray(charset)))
                    .build()
            // This synthetic response carries only errinfo, which lets a failure be handled by the
            // same code path as a server-side error.
            callback.invoke(collect_get_rsp.newBuilder().setErrinfo(errorInfo).build())
        }

    })
}

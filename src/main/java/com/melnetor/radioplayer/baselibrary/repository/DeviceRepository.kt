/*
 * Wraps the app's device and watch server calls: the version check, the step, heart-rate and sleep
 * uploads, paged sport records, and the scene and scene-playlist lookups. Each top-level function
 * builds a protobuf request and encodes it with MagicUtil.getRequestMapEnc together with two
 * numeric codes. It sends the request through the MagicNet singleton and logs request and reply
 * with MagicLog.net under the same numeric code. getNewVersion uses a raw SocketListener and
 * parses the MsgBody envelope itself; the rest use a ResponseListener built from the reply's
 * parser. Replies reach an optional callback as BaseBean or PageBean, except heart rate, which
 * posts an EventBus event.
 */
package com.melnetor.radioplayer.baselibrary.repository

import android.support.v4.util.Consumer
import android.util.Log
import com.google.protobuf.InvalidProtocolBufferException
import com.melnetor.radio.magichttplibrary.listener.SocketListener
import com.melnetor.radio.magichttplibrary.network.MagicNet
import com.melnetor.radio.magichttplibrary.util.MagicLog
import com.melnetor.radio.magichttplibrary.util.MagicUtil
import com.melnetor.radio.netty.listener.ResponseListener
import com.melnetor.radioplayer.baselibrary.R
import com.melnetor.radioplayer.baselibrary.entity.BaseBean
import com.melnetor.radioplayer.baselibrary.entity.BaseEvent
import com.melnetor.radioplayer.baselibrary.entity.PageBean
import com.melnetor.radioplayer.baselibrary.entity.SportEntity
import com.melnetor.radioplayer.baselibrary.entity.VersionEntity
import com.melnetor.radioplayer.baselibrary.log.LogUtil
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils
import com.melnetor.radioplayer.baselibrary.util.EventTypeUtils
import com.melnetor.radioplayer.baselibrary.util.UserInfoManager
import kotlin.text.Charsets
import main.player.Device.app_device
import main.player.Device.app_device_add_req
import main.player.Device.app_device_add_rsp
import main.player.Device.app_device_del_req
import main.player.Device.app_device_get_req
import main.player.Device.app_device_get_rsp
import main.player.Device.app_device_version_get_req
import main.player.Device.app_device_version_get_rsp
import main.player.Magic.MsgBody
import main.player.Watches.scene_model
import main.player.Watches.scene_model_get_req
import main.player.Watches.scene_model_get_rsp
import main.player.Watches.scene_model_podcast_relation
import main.player.Watches.scene_model_relation_get_req
import main.player.Watches.scene_model_relation_get_rsp
import main.player.Watches.user_heart_rate_add_req
import main.player.Watches.user_heart_rate_add_rsp
import main.player.Watches.user_sleep_add_req
import main.player.Watches.user_sleep_add_rsp
import main.player.Watches.user_sleep_detail
import main.player.Watches.user_step_add_req
import main.player.Watches.user_step_add_rsp
import main.player.Watches.user_step_detail_get_req
import main.player.Watches.user_step_detail_get_rsp
import main.player.Watches.user_step_info
import org.greenrobot.eventbus.EventBus
import spp.bluetooth.littlegreens.com.bluetoothlibrary.ble.BleServer

/**
 * 请求新的版本信息
 * @param deviceVersion 当前设备版本
 * @param deviceProductModel 设备类型
 * @param deviceUID 设备 uid
 */
fun getNewVersion(
    userUID: Int,
    deviceVersion: String,
    deviceProductModel: String,
    deviceUID: String?,
    callback: (BaseBean<VersionEntity>) -> Unit
) {
    // The user id comes from the caller. The version and model strings pass through
    // MagicUtil.convertBs before being set, and the reply's text fields come back through
    // MagicUtil.convertText.
    val versionGetReq = app_device_version_get_req.newBuilder().apply {
        uid = userUID
        version = MagicUtil.convertBs(deviceVersion)
        clientType = MagicUtil.convertBs(deviceProductModel)
    }.build()
    // Only this call passes the application context to getRequestMapEnc. The code 1355 here is the
    // same value later given to MagicLog.net, so request and log entries carry one tag.
    MagicNet.getInstance().callDataMain(
        MagicUtil.getRequestMapEnc(ApplicationUtils.getContext(), versionGetReq.toByteString(), 2, 1355),
        object : SocketListener {
            // result holds the raw reply bytes. The outer MsgBody is parsed first, then its body
            // is parsed as app_device_version_get_rsp, and a malformed reply at either step lands
            // in the catch block.
            override fun onSuccess(result: ByteArray) {
                try {
                    val msgBody = MsgBody.parseFrom(result)
                    val versionGetRsp = app_device_version_get_rsp.parseFrom(msgBody.body)
                    val errInfo = versionGetRsp.errInfo
                    MagicLog.net(1355, versionGetReq, versionGetRsp)
                    // Only server code 0 produces a VersionEntity. Any other code goes to the
                    // callback with its UTF-8 decoded message and no data.
                    if (errInfo.errorCode == 0) {
                        val versionEntity = VersionEntity().apply {
                            url = MagicUtil.convertText(versionGetRsp.url)
                            // deviceUid and productModel are copied from this call's arguments,
                            // not from the reply, so the entity echoes what was asked; deviceUID
                            // may be null and stays null.
                            deviceUid = deviceUID
                            // isEnforcement is an integer flag: 1 gives true, while 0 or any other
                            // value gives false.
                            enforcement = versionGetRsp.isEnforcement == 1
                            productModel = deviceProductModel
                            version = MagicUtil.convertText(versionGetRsp.version)
                            title = MagicUtil.convertText(versionGetRsp.title)
                            content = MagicUtil.convertText(versionGetRsp.content)
                        }
                        // The code is passed as a literal 0, and the message bytes are decoded as
                        // UTF-8 even on success.
                        callback.invoke(BaseBean(0, String(errInfo.errorMessage.toByteArray(), Charsets.UTF_8), versionEntity))
                    } else {
                        callback.invoke(BaseBean(errInfo.errorCode, String(errInfo.errorMessage.toByteArray(), Charsets.UTF_8)))
                    }
                } catch (e: InvalidProtocolBufferException) {
                    // A parse failure is reported as -2 with a localized string. onFailed also
                    // uses -2, so the caller can tell transport and parse failures apart only by
                    // the message. Exceptions other than InvalidProtocolBufferException are not
                    // caught here.
                    e.printStackTrace()
                    callback.invoke(BaseBean(-2, ApplicationUtils.getString(R.string.device_get_version_failed)))
                    LogUtil.i(
                        "Net",
                        "reqServant = " + 1355 + " , errorCode = " + "Exception" + "  , errorMsg = " + Log.getStackTraceString(e) + "  , server = " + 2
                    )
                }
            }

            // A transport failure gives the callback -2 with the listener's message, and is then
            // logged with the same code.
            override fun onFailed(message: String) {
                callback.invoke(BaseBean(-2, message))

                MagicLog.net(
                    1355, versionGetReq, -2, message
                )
            }
        })
}

/**
 * 上传运动步数数据
 */
fun uploadStep(deviceUid: String, stepList: List<user_step_info>, consumer: Consumer<BaseBean<String>>? = null) {
    // Step records are added exactly as given. The user id is read from UserInfoManager at call
    // time, and the device uid goes into the clientType field.
    val userStepAddReq = user_step_add_req.newBuilder()
        .setUid(UserInfoManager.getUserId())
        .setClientType(deviceUid)
        .addAllList(stepList).build()
    val map = MagicUtil.getRequestMapEnc(
        userStepAddReq.toByteString(), 2, 1063
    )

    // The listener is built with user_step_add_rsp.parser(), so onSuccess receives an already
    // decoded reply rather than bytes.
    MagicNet.getInstance().callDataThread(
        map,
        object : ResponseListener<user_step_add_rsp>(user_step_add_rsp.parser()) {
            override fun onSuccess(result: user_step_add_rsp) {
                MagicLog.net(
                    1063,
                    userStepAddReq,
                    result
                )
                // The consumer gets the raw server code whether or not it is zero. Both success
                // and error replies reach the consumer; a null consumer means fire-and-forget with
                // only the log kept.
                consumer?.accept(
                    BaseBean(
                        result.errinfo.errorCode,
                        String(result.errinfo.errorMessage.toByteArray(), Charsets.UTF_8)
                    )
                )
            }

            // The transport code and message pass straight through to the consumer; with a null
            // consumer only this log entry remains.
            override fun onFailed(errorCode: Int, message: String) {
                MagicLog.net(
                    1063,
                    userStepAddReq,
                    errorCode,
                    message
                )
                consumer?.accept(BaseBean(errorCode, message))
            }
        })
}

/**
 * 心率详细数据提交
 *
 * @param rate 心率
 */
fun uploadHeartRate(rate: Int) {
    // The device uid is read from the BleServer singleton when the function is called, so the rate
    // is tagged with whatever uid that object holds at that moment. The user id comes from
    // UserInfoManager.
    val userHeartRateAddReq: user_heart_rate_add_req =
        user_heart_rate_add_req.newBuilder().setHeartRate(rate)
            .setClientType(BleServer.getInstance().deviceUid)
            .setUid(UserInfoManager.getUserId()).build()
    val map = MagicUtil.getRequestMapEnc(
        userHeartRateAddReq.toByteString(), 2, 1067
    )
    MagicNet.getInstance().callDataThread(
        map,
        object : ResponseListener<user_heart_rate_add_rsp>(user_heart_rate_add_rsp.parser()) {
            override fun onSuccess(rsp: user_heart_rate_add_rsp) {
                MagicLog.net(
                    1067,
                    userHeartRateAddReq,
                    rsp
                )
                // WATCH_UPLOAD_HEARTRATE_SUCCESS is posted only when the server accepts the heart rate; failures are
                // only logged.
                if (rsp.errinfo.errorCode == 0) {
                    EventBus.getDefault().post(BaseEvent(EventTypeUtils.WATCH_UPLOAD_HEARTRATE_SUCCESS))
                }
            }

            // This upload has no callback, so a transport failure shows only in the log and no
            // event is posted.
            override fun onFailed(errorCode: Int, errorMsg: String) {
                MagicLog.net(
                    1067,
                    userHeartRateAddReq,
                    errorCode,
                    errorMsg
                )
            }
        })
}

/**
 * 分页获取运动数据
 */
fun obtSportData(
    uid: Int,
    pageIndex: Int,
    pageSize: Int,
    stype: Int,
    deviceType: String,
    callback: Consumer<PageBean<MutableList<SportEntity>>>? = null
) {
    // The paging values are sent as given. stype is set through stypeValue, the raw integer form
    // of the enum field.
    val userStepDetailGetReq = user_step_detail_get_req.newBuilder().apply {
        this.uid = uid
        this.pageIndex = pageIndex
        this.pageSize = pageSize
        this.clientType = deviceType
        this.stypeValue = stype
    }.build()

    MagicNet.getInstance().callDataThread(
        MagicUtil.getRequestMapEnc(
            userStepDetailGetReq.toByteString(), 2, 1077
        ),
        object : ResponseListener<user_step_detail_get_rsp>(user_step_detail_get_rsp.parser()) {
            override fun onSuccess(rsp: user_step_detail_get_rsp) {
                MagicLog.net(
                    1077, userStepDetailGetReq, rsp
                )
                // For example, code 0 with 3 records gives a PageBean with 3 SportEntity items and
                // the server's totalCount. Code 0 with no records falls to the else branch and
                // gives error 0, no data, the server's totalCount and its message.
                if (rsp.errinfo.errorCode == 0 && rsp.listList != null && rsp.listList.isNotEmpty()) {
                    //转换为对应的 SportEntity
                    val datas = rsp.listList.map { data ->
                        SportEntity().also {
                            // Each record is copied field by field: time becomes timeInSecond,
                            // longTime becomes duration, the enum goes in as its int typeValue,
                            // and heartRateDetail is copied out as a byte array.
                            it.timeInSecond = data.time
                            it.duration = data.longTime
                            it.step = data.step
                            it.way = data.way
                            it.calories = data.calories
                            it.type = data.typeValue
                            it.averageHeartRate = data.heartRate
                            it.hz = data.hz
                            it.heartRateData = data.heartRateDetail.toByteArray()
                        }
                    }.toMutableList()
                    // The page index in the result is the one from the request, not read back from
                    // the reply.
                    callback?.accept(
                        PageBean(
                            pageIndex, data = datas, totalCount = rsp.totalCount
                        )
                    )
                } else {
                    callback?.accept(
                        PageBean(
                            pageIndex,
                            totalCount = rsp.totalCount,
                            error = rsp.errinfo.errorCode,
                            msg = String(rsp.errinfo.errorMessage.toByteArray(), Charsets.UTF_8)
                        )
                    )
                }
            }

            override fun onFailed(errorCode: Int, errorMsg: String) {
                MagicLog.net(
                    1077,
                    userStepDetailGetReq,
                    errorCode,
                    errorMsg
                )
                // A transport failure PageBean carries only the page index, code and message, with
                // no totalCount.
                callback?.accept(PageBean(pageIndex, error = errorCode, msg = errorMsg))
            }
        })
}

/**
 * 上传睡眠数据
 */

fun uploadSleepInfo(
    userId: Int,
    deviceUid: String,
    time: Long,
    list: List<user_sleep_detail>,
    consumer: Consumer<BaseBean<String>>? = null
) {
    // Here the user id comes from the caller, unlike uploadStep. time is a single request-level
    // value set beside the per-detail list.
    val upInfo = user_sleep_add_req.newBuilder().setUid(userId).setClientType(deviceUid)
        .setTime(time).addAllList(list).build()
    val map = MagicUtil.getRequestMapEnc(
        upInfo.toByteString(),
        2,
        1073
    )
    MagicNet.getInstance().callDataThread(
        map, object : ResponseListener<user_sleep_add_rsp>(user_sleep_add_rsp.parser()) {
            override fun onSuccess(result: user_sleep_add_rsp) {
                MagicLog.net(
                    1073,
                    upInfo,
                    result
                )
                // As in uploadStep, the consumer gets the server code whether it is zero or not,
                // with the message decoded as UTF-8.
                consumer?.accept(
                    BaseBean(
                        result.errinfo.errorCode,
                        String(result.errinfo.errorMessage.toByteArray(), Charsets.UTF_8)
                    )
                )
            }

            // message is nullable here and is passed into BaseBean as it is.
            override fun onFailed(errorCode: Int, message: String?) {
                MagicLog.net(
                    1073,
                    upInfo,
                    errorCode,
                    message
                )
                consumer?.accept(BaseBean(errorCode, message))
            }
        })
}

fun obtWatchPlayScene(consumer: Consumer<BaseBean<MutableList<scene_model>>>? = null) {
    // The request is fixed at status 1, page 1 and page size 100, so at most one page of up to 100
    // scenes is asked for and callers cannot page further.
    val upInfo = scene_model_get_req.newBuilder().setStatus(1).setPageIndex(1)
        .setPageSize(100).build()
    // Here the message object itself is passed rather than its toByteString(), and 3 is used where
    // the step and device calls pass 2.
    val map =
        MagicUtil.getRequestMapEnc(upInfo, 3, 2405)
    MagicNet.getInstance().callDataThread(
        map, object : ResponseListener<scene_model_get_rsp>(scene_model_get_rsp.parser()) {
            override fun onSuccess(result: scene_model_get_rsp) {
                MagicLog.net(
                    2405,
                    upInfo,
                    result
                )
                // There are three outcomes. Code 0 with scenes gives (0, "success", list). Code 0
                // with no scenes gives (-1, "empty"), so callers must read -1 as an empty result,
                // not a fault. A nonzero code gives the server's code and decoded message.
                if (result.errinfo.errorCode == 0) {
                    if (result.listList.isNullOrEmpty()) {
                        consumer?.accept(
                            BaseBean(-1, "empty")
                        )
                    } else {
                        consumer?.accept(
                            BaseBean(0, "success", result.listList)
                        )
                    }
                } else {
                    consumer?.accept(
                        BaseBean(
                            result.errinfo.errorCode,
                            String(result.errinfo.errorMessage.toByteArray(), Charsets.UTF_8)
                        )
                    )
                }
            }

            override fun onFailed(errorCode: Int, message: String?) {
                MagicLog.net(
                    2405,
                    upInfo,
                    errorCode,
                    message
                )
                // A transport failure passes its code and possibly null message through unchanged.
                consumer?.accept(BaseBean(errorCode, message))
            }
        })
}

fun obtPlayListByScenne(
    id: Long,
    albumId: Long,
    pageIndex: Int,
    pageSize: Int,
    consumer: Consumer<BaseBean<MutableList<scene_model_podcast_relation>>>? = null
) {
    // id and albumId go into the id and podcastId fields, and paging comes from the caller.
    val upInfo =
        scene_model_relation_get_req.newBuilder().setId(id).setPodcastId(albumId).setPageIndex(
            pageIndex
        ).setPageSize(pageSize).build()
    val map = MagicUtil.getRequestMapEnc(
        upInfo.toByteString(),
        3,
        2413
    )
    MagicNet.getInstance().callDataThread(
        map, object : ResponseListener<scene_model_relation_get_rsp>(
            scene_model_relation_get_rsp.parser()
        ) {
            override fun onSuccess(result: scene_model_relation_get_rsp) {
                MagicLog.net(
                    2413,
                    upInfo,
                    result
                )
                // This follows the same mapping as obtWatchPlayScene: a successful but empty page
                // becomes (-1, "empty"), which a caller paging through the playlist can take as
                // its end.
                if (result.errinfo.errorCode == 0) {
                    if (result.listList.isNullOrEmpty()) {
                        consumer?.accept(
                            BaseBean(-1, "empty")
                        )
                    } else {
                        consumer?.accept(
                            BaseBean(0, "success", result.listList)
                        )
                    }
                } else {
                    consumer?.accept(
                        BaseBean(
                            result.errinfo.errorCode,
                            String(result.errinfo.errorMessage.toByteArray(), Charsets.UTF_8)
                        )
                    )
                }
            }

            override fun onFailed(errorCode: Int, message: String?) {
                MagicLog.net(
                    2413,
                    upInfo,
                    errorCode,
                    message
                )
                // The transport code and nullable message reach the consumer unchanged after
                // logging.
                consumer?.accept(BaseBean(errorCode, message))
            }
        })

    // Builds a device-add request with id and userDeviceId both 0, the user id from
    // UserInfoManager, and the given name, MAC and model. The server's code and decoded message
    // then go to the consumer whether or not the code is zero.
    val onAddDevice =
        { deviceName: String, deviceMode: String, mac: String, consumer: Consumer<BaseBean<String>>? ->
            val upInfo = app_device_add_req.newBuilder().setId(0).setUid(UserInfoManager.getUserId())
                .setName(deviceName).setMac(mac).setClientType(deviceMode)
                .setUserDeviceId(0).build()
            val map = MagicUtil.getRequestMapEnc(
                upInfo.toByteString(),
                2,
                1351
            )
            MagicNet.getInstance().callDataThread(
                map,
                object : ResponseListener<app_device_add_rsp>(app_device_add_rsp.parser()) {
                    override fun onSuccess(result: app_device_add_rsp) {
                        MagicLog.net(
                            1351,
                            upInfo,
                            result
                        )
                        consumer?.accept(
                            BaseBean(
                                result.errInfo.errorCode,
                                String(result.errInfo.errorMessage.toByteArray(), Charsets.UTF_8)
                            )
                        )
                    }

                    override fun onFailed(errorCode: Int, message: String) {
                        MagicLog.net(
                            1351,
                            upInfo,
                            errorCode,
                            message
                        )
                        consumer?.accept(BaseBean(errorCode, message))
                    }
                })
        }

    // The request's id field is filled with the current user id, and page 1 of up to 50 devices is
    // asked for, filtered by MAC and model.
    val onGetDevice =
        { deviceMode: String, mac: String, consumer: Consumer<BaseBean<app_device>>? ->
            val upInfo =
                app_device_get_req.newBuilder().setId(UserInfoManager.getUserId()).setPageSize(
                    50
                ).setPageIndex(1).setMac(mac).setClientType(deviceMode).build()
            val map = MagicUtil.getRequestMapEnc(
                upInfo.toByteString(),
                2,
                1353
            )
            MagicNet.getInstance().callDataThread(
                map,
                object : ResponseListener<app_device_get_rsp>(app_device_get_rsp.parser()) {
                    override fun onSuccess(result: app_device_get_rsp) {
                        MagicLog.net(
                            1353,
                            upInfo,
                            result
                        )
                        if (result.errInfo.errorCode == 0) {
                            // The first device whose mac equals the given one is chosen. If none
                            // match, the consumer gets code 0 with null data, so a null device
                            // must be handled even on success.
                            val appDevice = result.listList.firstOrNull { it.mac == mac }
                            consumer?.accept(
                                BaseBean(
                                    result.errInfo.errorCode,
                                    String(result.errInfo.errorMessage.toByteArray(), Charsets.UTF_8),
                                    appDevice
                                )
                            )
                        } else {
                            // A nonzero server code comes back with its decoded message and no
                            // device.
                            consumer?.accept(
                                BaseBean(
                                    result.errInfo.errorCode,
                                    String(result.errInfo.errorMessage.toByteArray(), Charsets.UTF_8)
                                )
                            )
                        }
                    }

                    override fun onFailed(errorCode: Int, message: String) {
                        MagicLog.net(
                            1353,
                            upInfo,
                            errorCode,
                            message
                        )
                        consumer?.accept(BaseBean(errorCode, message))
                    }
                })
        }

    // Sends the device id, the verification code and the current user id. The reply's code and
    // message go to the consumer, and transport failures pass their code and message through.
    val onDeleteDevice = { id: Long, code: String, consumer: Consumer<BaseBean<String>>? ->
        val upInfo = app_device_del_req.newBuilder().setId(id).setVerifyCode(code).setUid(
            UserInfoManager.getUserId()
        ).build()
        val map = MagicUtil.getRequestMapEnc(
            upInfo.toByteString(),
            2,
            13051
        )
        MagicNet.getInstance().callDataMain(map, object :
            ResponseListener<app_device_add_rsp>(app_device_add_rsp.parser()) {
            override fun onSuccess(result: app_device_add_rsp) {
                MagicLog.net(
                    13051,
                    upInfo,
                    result
                )
                consumer?.accept(
                    BaseBean(
                        result.errInfo.errorCode,
                        String(result.errInfo.errorMessage.toByteArray(), Charsets.UTF_8)
                    )
                )
            }

            override fun onFailed(errorCode: Int, message: String) {
                MagicLog.net(
                    13051,
                    upInfo,
                    errorCode,
                    message
                )
                consumer?.accept(BaseBean(errorCode, message))
            }
        })
    }
}

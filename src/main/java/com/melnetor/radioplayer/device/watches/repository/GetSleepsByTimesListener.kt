/*
 * Handles the server's reply to a sleep query sent by getSleepsByTimes. On a zero error code it
 * turns the response's sleep map into SleepInfo items through converSleepInfoList, using the
 * request's begin time, end time and type, and passes them to the callback with code 0. A nonzero
 * server code or a transport failure reaches the callback as a code and message with no data, and
 * each outcome is logged first.
 */
package com.melnetor.radioplayer.device.watches.repository

import com.google.protobuf.Parser
import com.melnetor.radio.magichttplibrary.util.MagicLog
import com.melnetor.radio.netty.listener.ResponseListener
import com.melnetor.radioplayer.baselibrary.entity.BaseBean

import main.player.Watches

import spp.bluetooth.littlegreens.com.bluetoothlibrary.entity.SleepInfo

class GetSleepsByTimesListener(
    private val req: Watches.user_sleep_get_req,
    private val beginTime: Long,
    private val endTime: Long,
    private val type: Int,
    private val callback: (BaseBean<MutableList<SleepInfo>>) -> Unit,
    parser: Parser<Watches.user_sleep_get_rsp>
) : ResponseListener<Watches.user_sleep_get_rsp>(parser) {
    override fun onSuccess(t: Watches.user_sleep_get_rsp) {
        MagicLog.net(1075, req, t)
        if (t.errinfo.errorCode == 0) {
            // The type decides the shape: 1 yields a single combined SleepInfo, and any other
            // value yields one item per day.
            val sleepList =
                converSleepInfoList(beginTime, endTime, type, t.mapSleepInfoMap)
            callback(
                BaseBean(
                    0,
                    "success",
                    sleepList
                )
            )
        } else {
            callback(
                BaseBean(
                    t.errinfo.errorCode,
                    String(t.errinfo.errorMessage.toByteArray(), Charsets.UTF_8)
                )
            )
        }
    }

    override fun onFailed(errorCode: Int, message: String?) {
        MagicLog.net(1075, req, errorCode, message)
        callback(BaseBean(errorCode, message))
    }
}

package com.melnetor.radioplayer.baselibrary.repository

import android.os.Handler
import android.os.Looper
import android.support.v4.util.Consumer
import com.melnetor.radio.magichttplibrary.network.MagicNet
import com.melnetor.radio.magichttplibrary.util.MagicLog
import com.melnetor.radio.magichttplibrary.util.MagicUtil
import com.melnetor.radio.netty.listener.ResponseListener
import com.melnetor.radioplayer.baselibrary.entity.BaseBean
import main.player.Channel.task_rate_get_req
import main.player.Channel.task_rate_get_rsp

/**
 * 轮询服务器上的异步任务（频道音频的添加、删除、移动），直到任务完成或出错。
 * 完成时回调 error 0，data 为任务 id；出错或超过轮询次数时回调服务器的错误码。
 */
object PollingTaskHelper {

    private const val INTERVAL_MS = 1000L
    private const val MAX_TIMES = 10

    private val handler = Handler(Looper.getMainLooper())

    fun pollingTask(taskRateId: Long, callback: Consumer<BaseBean<Long>>) {
        poll(taskRateId, 0, callback)
    }

    private fun poll(taskRateId: Long, times: Int, callback: Consumer<BaseBean<Long>>) {
        val req = task_rate_get_req.newBuilder().setTaskRateId(taskRateId).build()
        MagicNet.getInstance().callDataThread(MagicUtil.getRequestMapEnc(req.toByteString(), 2, 1441), object : ResponseListener<task_rate_get_rsp>(task_rate_get_rsp.parser()) {
            override fun onSuccess(rsp: task_rate_get_rsp) {
                MagicLog.net(1441, req, rsp)
                val errInfo = rsp.errinfo
                when {
                    errInfo.errorCode != 0 -> callback.accept(BaseBean(errInfo.errorCode, String(errInfo.errorMessage.toByteArray())))
                    rsp.rate >= 100 -> callback.accept(BaseBean(0, "success", taskRateId))
                    times + 1 >= MAX_TIMES -> callback.accept(BaseBean(-1, "task timeout"))
                    else -> handler.postDelayed({ poll(taskRateId, times + 1, callback) }, INTERVAL_MS)
                }
            }

            override fun onFailed(errorCode: Int, message: String?) {
                MagicLog.net(1441, req, errorCode, message)
                callback.accept(BaseBean(errorCode, message))
            }
        })
    }
}

/*
 * Singleton no-argument function object; each invocation writes one debug line tagged
 * AudioServiceImpl.
 */
package com.galnevex.businesssdk.service

import com.galnevex.businesssdk.utils.Logger

/**
 * 定时器暂停时的回调，仅记录日志
 */
object TimerPauseCallback : () -> Unit {
    override fun invoke() {
        Logger.d("AudioServiceImpl", "定时器暂停回调")
    }
}

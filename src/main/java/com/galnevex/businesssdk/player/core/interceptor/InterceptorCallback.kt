package com.galnevex.businesssdk.player.core.interceptor

import com.galnevex.businesssdk.player.entity.Playable

/**
 * An interceptor's answer: play on, stop with a code, or still working.
 */
interface InterceptorCallback {
    fun onContinue(playable: Playable)

    fun onInterrupt(errorCode: Int)

    fun onProcessIng()
}

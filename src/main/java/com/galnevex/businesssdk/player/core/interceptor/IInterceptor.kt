package com.galnevex.businesssdk.player.core.interceptor

import com.galnevex.businesssdk.player.entity.Playable

/**
 * Checks a playable before it plays and answers through its callback.
 */
interface IInterceptor {
    fun process(playable: Playable, callback: InterceptorCallback)
}

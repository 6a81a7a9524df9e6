/*
 * Advances the player to the next item, then confirms with true to the callback if one is given.
 */
package com.galnevex.businesssdk.fragment.bridge

import com.galnevex.businesssdk.fragment.FragmentCallback

internal class NextOnMainThread(
    private val bridge: FragmentAudioBridge,
    private val callback: FragmentCallback<Boolean>?
) {
    suspend operator fun invoke(): Unit? {
        bridge.playerManager.next()
        return callback?.onSuccess(true)
    }
}

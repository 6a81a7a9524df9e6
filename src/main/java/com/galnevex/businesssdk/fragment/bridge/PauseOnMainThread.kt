/*
 * Pauses the player, then confirms with true to the callback if one is given; a null callback
 * skips the confirmation.
 */
package com.galnevex.businesssdk.fragment.bridge

import com.galnevex.businesssdk.fragment.FragmentCallback

internal class PauseOnMainThread(
    private val bridge: FragmentAudioBridge,
    private val callback: FragmentCallback<Boolean>?
) {
    suspend operator fun invoke(): Unit? {
        bridge.playerManager.pause()
        return callback?.onSuccess(true)
    }
}

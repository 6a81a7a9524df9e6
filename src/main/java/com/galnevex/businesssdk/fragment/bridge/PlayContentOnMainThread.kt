/*
 * Asks the bridge to load and play the given album and track, then confirms with true to the
 * optional callback.
 */
package com.galnevex.businesssdk.fragment.bridge

import com.galnevex.businesssdk.fragment.FragmentCallback

internal class PlayContentOnMainThread(
    private val bridge: FragmentAudioBridge,
    private val albumId: String,
    private val trackId: String,
    private val listenPackageId: String?,
    private val callback: FragmentCallback<Boolean>?
) {
    suspend operator fun invoke(): Unit? {
        // A null listenPackageId is sent as an empty string rather than null.
        bridge.loadAndPlayAudioByIds(albumId, trackId, listenPackageId ?: "")
        return callback?.onSuccess(true)
    }
}

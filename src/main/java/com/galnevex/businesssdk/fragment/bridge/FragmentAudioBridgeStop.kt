/*
 * Stops playback on the main thread and clears the current listen package id before reporting
 * true; exceptions other than cancellation are logged and turned into an error callback.
 */
package com.galnevex.businesssdk.fragment.bridge

import com.galnevex.businesssdk.fragment.FragmentCallback
import com.galnevex.businesssdk.utils.Logger
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun stop(
    owner: FragmentAudioBridge,
    callback: FragmentCallback<Boolean>?
) {
    try {
        withContext(Dispatchers.Main) {
            owner.playerManager.stop()
            // Cleared only after stop() returns, so a failing stop leaves the id set.
            owner.currentListenPackageId = ""
            callback?.onSuccess(true)
        }
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        Logger.e("FragmentAudioBridge", "停止播放失败", e)
        callback?.onError("停止播放失败: ${e.message}")
    }
}

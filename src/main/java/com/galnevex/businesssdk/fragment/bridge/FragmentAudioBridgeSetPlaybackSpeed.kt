/*
 * Sets the player speed on the main thread, then fires onPaymentRequested-free
 * onPlaybackSpeedChanged with that speed and reports true; other failures are logged and sent to
 * the callback.
 */
package com.galnevex.businesssdk.fragment.bridge

import com.galnevex.businesssdk.fragment.FragmentCallback
import com.galnevex.businesssdk.utils.Logger
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun setPlaybackSpeed(
    owner: FragmentAudioBridge,
    speed: Float,
    callback: FragmentCallback<Boolean>?
) {
    try {
        withContext(Dispatchers.Main) {
            owner.playerManager.setSpeed(speed)
            owner.bridgeManager.notifyEvent("onPlaybackSpeedChanged", speed)
            callback?.onSuccess(true)
        }
    } catch (e: CancellationException) {
        // Rethrown so cancellation still stops the coroutine instead of being reported as an
        // error.
        throw e
    } catch (e: Exception) {
        Logger.e("FragmentAudioBridge", "设置播放速度失败", e)
        callback?.onError("设置播放速度失败: ${e.message}")
    }
}

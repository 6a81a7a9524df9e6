/*
 * Queries the playing state through IsPlayingOnMainThread on the main dispatcher and reports the
 * Boolean to the callback. Any failure other than cancellation is logged and reported as an error
 * message.
 */
package com.galnevex.businesssdk.fragment.bridge

import com.galnevex.businesssdk.fragment.FragmentCallback
import com.galnevex.businesssdk.utils.Logger
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class IsPlayingTask(
    private val callback: FragmentCallback<Boolean>,
    private val bridge: FragmentAudioBridge
) {
    suspend operator fun invoke() {
        try {
            // Player state is read on the main thread
            val isPlaying = withContext(Dispatchers.Main) {
                IsPlayingOnMainThread(bridge)()
            }
            // This call is still inside the try, so an exception thrown by onSuccess lands in the
            // catch and reaches onError.
            callback.onSuccess(isPlaying)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Logger.e("FragmentAudioBridge", "检查播放状态失败", e)
            callback.onError("检查播放状态失败: ${e.message}")
        }
    }
}

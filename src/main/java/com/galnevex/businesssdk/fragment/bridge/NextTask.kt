/*
 * Runs NextOnMainThread on the main dispatcher, where the success callback also fires; a failure
 * is logged and, when a callback is present, reported through onError.
 */
package com.galnevex.businesssdk.fragment.bridge

import com.galnevex.businesssdk.fragment.FragmentCallback
import com.galnevex.businesssdk.utils.Logger
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class NextTask(
    private val callback: FragmentCallback<Boolean>?,
    private val bridge: FragmentAudioBridge
) {
    suspend operator fun invoke() {
        try {
            // Player is driven on the main thread
            withContext(Dispatchers.Main) {
                NextOnMainThread(bridge, callback)()
            }
        } catch (e: CancellationException) {
            // Cancellation is rethrown so the coroutine actually stops instead of being logged as
            // a failure.
            throw e
        } catch (e: Exception) {
            Logger.e("FragmentAudioBridge", "播放下一首失败", e)
            callback?.onError("播放下一首失败: ${e.message}")
        }
    }
}

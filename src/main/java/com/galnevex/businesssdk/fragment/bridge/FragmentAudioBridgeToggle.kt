/*
 * Calls the player manager's toggle on the main thread and reports true; other exceptions are
 * logged and reported as an error, while cancellation propagates.
 */
package com.galnevex.businesssdk.fragment.bridge

import com.galnevex.businesssdk.fragment.FragmentCallback
import com.galnevex.businesssdk.utils.Logger
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun toggle(
    owner: FragmentAudioBridge,
    callback: FragmentCallback<Boolean>?
) {
    try {
        withContext(Dispatchers.Main) {
            owner.playerManager.toggle()
            // Success is reported only once toggle() returns without throwing.
            callback?.onSuccess(true)
        }
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        Logger.e("FragmentAudioBridge", "播放切换失败", e)
        callback?.onError("播放切换失败: ${e.message}")
    }
}

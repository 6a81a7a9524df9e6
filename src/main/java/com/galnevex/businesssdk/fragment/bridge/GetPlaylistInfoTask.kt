/*
 * Fetches the current playlist info from the bridge on the main dispatcher and delivers it,
 * possibly null, to the callback. Any other failure becomes a logged error message.
 */
package com.galnevex.businesssdk.fragment.bridge

import com.galnevex.businesssdk.fragment.FragmentCallback
import com.galnevex.businesssdk.network.bean.PlayListInfo
import com.galnevex.businesssdk.utils.Logger
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class GetPlaylistInfoTask(
    private val callback: FragmentCallback<PlayListInfo?>,
    private val bridge: FragmentAudioBridge
) {
    suspend operator fun invoke() {
        try {
            // Player state is read on the main thread
            val infoMap = withContext(Dispatchers.Main) {
                bridge.buildPlayListInfo()
            }
            callback.onSuccess(infoMap)
        } catch (e: CancellationException) {
            // Rethrown so coroutine cancellation propagates instead of being reported as an error
            // by the generic catch below.
            throw e
        } catch (e: Exception) {
            Logger.e("FragmentAudioBridge", "获取当前播放信息失败", e)
            callback.onError("获取当前播放信息失败: ${e.message}")
        }
    }
}

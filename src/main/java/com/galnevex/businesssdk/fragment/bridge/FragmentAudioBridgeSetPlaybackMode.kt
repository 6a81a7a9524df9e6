package com.galnevex.businesssdk.fragment.bridge

import com.galnevex.businesssdk.fragment.FragmentCallback
import com.galnevex.businesssdk.player.entity.PlaybackMode
import com.galnevex.businesssdk.utils.Logger
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Runs the mode change on the main thread; any exception but cancellation is logged and reported
 * through the callback, so callers never see it thrown.
 */
suspend fun setPlaybackMode(
    owner: FragmentAudioBridge,
    mode: PlaybackMode,
    callback: FragmentCallback<Boolean>?
) {
    try {
        withContext(Dispatchers.Main) {
            owner.setPlaybackModeTask(callback, mode)
        }
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        Logger.e("FragmentAudioBridge", "设置播放模式失败", e)
        callback?.onError("设置播放模式失败: ${e.message}")
    }
}

package com.galnevex.businesssdk.fragment.bridge

import com.galnevex.businesssdk.fragment.FragmentCallback
import com.galnevex.businesssdk.player.entity.PlaybackMode
import com.galnevex.businesssdk.utils.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 专门负责音频相关操作的桥接类
 */
internal class FragmentAudioBridge {
    
    // 专辑或者音频维度播放内容
    suspend fun playContent(callback: FragmentCallback<Boolean>?, albumId: String, trackId: String, listenPackageId: String) {
        try {
            // Player calls run on the main thread; any failure inside is reported through
            // callback.onError.
            withContext(Dispatchers.Main) {
                playContentOnMain(albumId, trackId, listenPackageId, callback)
            }
        } catch (e: Exception) {
            Logger.e("FragmentAudioBridge", "播放内容失败", e)
            callback?.onError("播放内容失败: ${e.message}")
        }
    }
    
    suspend fun prev(callback: FragmentCallback<Boolean>?) {
        try {
            withContext(Dispatchers.Main) {
                playerManager.prev()
                callback?.onSuccess(true)
            }
        } catch (e: Exception) {
            Logger.e("FragmentAudioBridge", "播放上一首失败", e)
            callback?.onError("播放上一首失败: ${e.message}")
        }
    }
    
    suspend fun resume(callback: FragmentCallback<Boolean>?) {
        try {
            withContext(Dispatchers.Main) {
                // toggle flips the play state, so it is called only when the player is not
                // playing; otherwise resuming would pause.
                if (!playerManager.isPlaying()) {
                    playerManager.toggle()
                }
                callback?.onSuccess(true)
            }
        } catch (e: Exception) {
            Logger.e("FragmentAudioBridge", "恢复播放失败", e)
            callback?.onError("恢复播放失败: ${e.message}")
        }
    }
    
    // 设置播放进度, 单位为秒
    suspend fun seekTo(callback: FragmentCallback<Boolean>?, position: Long) {
        try {
            withContext(Dispatchers.Main) {
                // Position is in seconds and is converted to milliseconds with Int arithmetic: 90
                // s becomes 90000. Values above about 2,147,483 s overflow Int and wrap to a
                // negative offset, and Long values beyond Int range are truncated first.
                playerManager.seekTo((position.toInt()) * 1000)
                // The event carries the position in seconds, not the millisecond value passed to
                // the player.
                bridgeManager.notifyEvent("onPlaybackPositionChanged", position)
                callback?.onSuccess(true)
            }
        } catch (e: Exception) {
            Logger.e("FragmentAudioBridge", "设置播放进度失败", e)
            callback?.onError("设置播放进度失败: ${e.message}")
        }
    }
    
    //设置播放模式
    suspend fun setPlaybackMode(callback: FragmentCallback<Boolean>?, mode: PlaybackMode) {
        // There is no try/catch here, so exceptions reach the caller's coroutine instead of
        // callback.onError.
        withContext(Dispatchers.Main) {
            playerManager.setPlaybackMode(mode)
            bridgeManager.notifyEvent("onPlaybackModeChanged", mode)
            callback?.onSuccess(true)
        }
    }
}

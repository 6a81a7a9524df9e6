/*
 * Moves playback to the previous or next track after one ends, chosen by the order flag, then
 * clears the shared completion flag about 500 ms later on the main scope, even if the switch
 * failed.
 */
package com.galnevex.businesssdk.webview.bridge

import com.galnevex.businesssdk.utils.Logger
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 播放完成后的切换处理
 *
 * 要点：
 * 1. 按播放顺序调用prev()或next()进行切换
 * 2. 切换完成后在MainScope中延迟重置全局防重复标志位
 *
 * @param isAsc 是否顺序播放
 */
internal suspend fun AudioBridgeModule.handleTrackCompletion(isAsc: Boolean) {
    try {
        if (!isAsc) {
            // 倒序模式：调用prev()
            Logger.d("AudioBridgeModule", "倒序模式：异步调用prev()")
            playerManager.prev()
            Logger.d("AudioBridgeModule", "倒序模式：prev()调用完成")
        } else {
            // 顺序模式：调用next()进行跳转
            Logger.d("AudioBridgeModule", "顺序模式：异步调用next()，确保排序感知")
            playerManager.next()
            Logger.d("AudioBridgeModule", "顺序模式：next()调用完成")
        }
        
    } catch (e: Exception) {
        // Errors are logged and not rethrown, so callers never see them.
        Logger.e("AudioBridgeModule", "播放切换调用异常", e)
    } finally {
        // 重置全局防重复标志位
        MainScope().launch {
            // This coroutine is not awaited, so the function returns while the flag stays true.
            delay(500) // 延迟500ms
            
            // The lock orders this reset against other code that holds completionLock.
            synchronized(AudioBridgeModule.completionLock) {
                AudioBridgeModule.globalHandlingCompletion = false
            }
            Logger.d("AudioBridgeModule", "重置全局防重复标志位")
        }
    }
}

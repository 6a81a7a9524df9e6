/*
 * Moves the player on after a track finishes, calling prev() when the order is descending and
 * next() otherwise. Whether or not the switch succeeds, AudioServiceImpl.globalHandlingCompletion
 * is cleared under completionLock 500 ms later. Until then the flag still blocks repeated
 * completion handling.
 */
package com.galnevex.businesssdk.service

import com.galnevex.businesssdk.player.core.local.FxPlayerManager
import com.galnevex.businesssdk.utils.Logger
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 听单播放完成处理任务函数
 * 负责处理单个听单播放完成后的切换逻辑
 * 
 * @param isAsc 当前排序状态
 * @param playerManager 播放器管理器实例
 */
internal suspend fun handleTrackCompletion(
    isAsc: Boolean,
    playerManager: FxPlayerManager
) {
    try {
        // 根据排序状态决定调用prev()还是next()
        if (!isAsc) {
            Logger.d("AudioServiceImpl", "倒序模式：异步调用prev()")
            playerManager.prev()
            Logger.d("AudioServiceImpl", "倒序模式：prev()调用完成")
        } else {
            Logger.d("AudioServiceImpl", "顺序模式：异步调用next()，确保排序感知")
            playerManager.next()
            Logger.d("AudioServiceImpl", "顺序模式：next()调用完成")
        }
    } catch (e: Exception) {
        Logger.e("AudioServiceImpl", "播放切换调用异常", e)
    } finally {
        // 延迟重置全局防重复标志位
        MainScope().launch {
            delay(500) // 延迟500ms重置标志位
            // The reset runs in a separate main-scope coroutine, so this function returns before
            // the flag is cleared.
            synchronized(AudioServiceImpl.completionLock) {
                AudioServiceImpl.globalHandlingCompletion = false
            }
            Logger.d("AudioServiceImpl", "重置全局防重复标志位")
        }
    }
}

/*
 * Starts playback of an album track through AlbumPlayerLoader and, when its callback reports
 * success, applies per-album settings to the shared player. The album's sort order from
 * albumSortManager becomes a playback mode. Then the album's own speed, or else the global
 * PlayerSetting speed, is set and announced. Each setting step has its own try, so one failure
 * does not stop the others. A positive breakSecond schedules a delayed seek, and listeners are
 * told the playlist was set; a failed result is only logged.
 */
package com.galnevex.businesssdk.service

import com.galnevex.businesssdk.player.core.local.FxPlayerManager
import com.galnevex.businesssdk.player.util.AlbumPlayerLoader
import com.galnevex.businesssdk.utils.Logger
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * 播放内容任务
 * 
 * 接收albumId、trackId、listenPackageId，然后创建相应的音频内容并开始播放
 */
internal suspend fun AudioServiceImpl.playContentTask(
    albumId: String,
    trackId: String,
    listenPackageId: String?,
    breakSecond: Double
) {
    // A null listenPackageId is passed to the loader as an empty string.
    try {
        // 使用AlbumPlayerLoader播放专辑内容（异步处理）
        AlbumPlayerLoader.playAlbumInfo(
            albumId, trackId, listenPackageId ?: ""
        ) { result, message, code ->

            if (result) {
                // 播放成功，同步当前播放器的播放模式状态
                val player = FxPlayerManager.getInstance(context)
                
                // 应用专辑排序设置
                try {
                    // If the sort lookup or mapping throws, the mode is left unchanged and
                    // playback continues.
                    val isAsc = albumSortManager.getAlbumSort(albumId)
                    val playbackMode = albumSortManager.convertToPlaybackMode(isAsc)
                    player.setPlaybackMode(playbackMode)
                    Logger.d("AudioServiceImpl", "已应用专辑 $albumId 的排序设置: isAsc=$isAsc, mode=$playbackMode")
                } catch (e: Exception) {
                    Logger.w("AudioServiceImpl", "应用专辑排序设置失败", e)
                }
                
                // 应用专辑倍速设置
                try {
                    val speedInfo = playbackSpeedManager.getPlaybackSpeedInfo(albumId)
                    // An album-specific speed is always applied when set; otherwise
                    // the global speed is used.
                    if (speedInfo.useCurrentAlbum) {
                        // 如果是专属倍速，应用该倍速设置
                        player.setSpeed(speedInfo.rate)
                        // Listeners hear about the new speed only after setSpeed returns without
                        // throwing.
                        notifyPlaybackSpeedChanged(speedInfo.rate)
                        Logger.d("AudioServiceImpl", "已应用专辑 $albumId 的专属倍速设置: rate=${speedInfo.rate}")
                    } else {
                        // 使用PlayerSetting的全局倍速设置
                        val globalSpeed = com.galnevex.businesssdk.player.util.PlayerSetting.getInstance(com.galnevex.businesssdk.BusinessSDK.getContext()).speed
                        // A global speed of exactly 1.0 is skipped, so the player keeps its
                        // current speed and no speed notification is sent.
                        if (globalSpeed != 1.0f) {
                            player.setSpeed(globalSpeed)
                            notifyPlaybackSpeedChanged(globalSpeed)
                            Logger.d("AudioServiceImpl", "已应用PlayerSetting全局倍速设置: rate=$globalSpeed")
                        }
                    }
                } catch (e: Exception) {
                    Logger.w("AudioServiceImpl", "应用专辑倍速设置失败", e)
                }
                
                // 如果指定了断点位置，自动跳转
                if (breakSecond > 0) {
                    // Seconds become milliseconds and fractional milliseconds are dropped, e.g.
                    // 12.3456 becomes 12345.
                    val breakMs = (breakSecond * 1000).toInt()
                    // This try only guards starting the coroutine; a failing seek is caught inside
                    // it.
                    try {
                        // 延迟500ms后跳转
                        MainScope().launch {
                            // The seek runs 500 ms later on the main dispatcher, so
                            // notifyPlaylistSet and the success log below run before it.
                            kotlinx.coroutines.delay(500)
                            try {
                                player.seekTo(breakMs)
                                Logger.d("AudioServiceImpl", "已自动跳转到指定位置: ${breakSecond}s (${breakMs}ms)")
                            } catch (e: Exception) {
                                Logger.w("AudioServiceImpl", "自动跳转到指定位置失败: ${e.message}", e)
                            }
                        }
                    } catch (e: Exception) {
                        Logger.w("AudioServiceImpl", "处理breakSecond参数失败: ${e.message}", e)
                    }
                }
                
                // 通知UI层播放列表已设置
                notifyPlaylistSet(albumId)
                Logger.d("AudioServiceImpl", "播放内容成功")
            } else {
                Logger.e("AudioServiceImpl", "播放内容失败: errorCode=$code, errorMessage=$message")
            }
        }
    } catch (e: Exception) {
        Logger.e("AudioServiceImpl", "播放请求异常", e)
    }
}

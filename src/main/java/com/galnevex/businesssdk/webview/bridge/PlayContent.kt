/*
 * Starts playback of an album or track for a web page request. Once AlbumPlayerLoader reports
 * back, it applies the album's stored sort order and playback speed, may seek, and then answers
 * the callback. The playlist-set event is pushed as soon as the request is sent, without waiting
 * for the load result, so the page can receive it before onSuccess or onError. Each settings step
 * after success has its own try/catch, so a failure there is only logged and does not block the
 * success reply.
 */
package com.galnevex.businesssdk.webview.bridge

import com.galnevex.businesssdk.BusinessSDK
import com.galnevex.businesssdk.BuilderFactory
import com.galnevex.businesssdk.ExceptionMessages
import com.galnevex.businesssdk.player.util.AlbumPlayerLoader
import com.galnevex.businesssdk.player.util.PlayerSetting
import com.galnevex.businesssdk.utils.Logger
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 播放内容
 * 
 * playContent 能力说明：
 * 1. 加载播放：调用 AlbumPlayerLoader.playAlbumInfo() 加载并播放指定专辑或声音
 * 2. 播放成功后：应用该专辑的排序和倍速设置，breakSecond 大于 0 时自动跳转到指定位置
 * 3. 返回给前端：返回播放结果（成功或失败），并通知播放列表变化
 * 
 * 参数说明：
 * - albumId: 专辑ID
 * - trackId: 指定声音ID（空字符串表示不指定）
 * - listenPackageId: 听书包ID
 * - breakSecond: 播放起始位置（秒）
 * 
 * 错误码：
 * - 2007: 播放失败且未给出错误码时的默认错误码，播放请求异常时也使用
 * 
 * 成功时返回数据说明：
 * - 返回 albumId、trackId、listenPackageId、status（"playing"）和 breakSecond
 */
internal fun playContent(module: AudioBridgeModule, albumId: String, trackId: String, listenPackageId: String, breakSecond: Double, callback: JSBridgeCallback) {
    // Exceptions thrown while starting the load request or sending the playlist notification end
    // up in the outer catch and are reported with code 2007.
    try {
        // trackId 为空字符串时转为 null
        AlbumPlayerLoader.playAlbumInfo(albumId, trackId.takeIf { it.isNotEmpty() }, listenPackageId) { success, errorMessage, errorCode ->
            if (success) {
                // 播放成功后，应用该专辑的排序设置
                try {
                    // The stored ascending flag is turned into a player mode by the sort manager,
                    // so the order follows what was last saved for this albumId.
                    val isAsc = module.albumSortManager.getAlbumSort(albumId)
                    val mode = module.albumSortManager.convertToPlaybackMode(isAsc)
                    module.playerManager.setPlaybackMode(mode)
                    Logger.d("AudioBridgeModule", "已应用专辑 $albumId 的排序设置: isAsc=$isAsc, mode=$mode")
                } catch (e: Exception) {
                    Logger.w("AudioBridgeModule", "应用专辑排序设置失败", e)
                }
                
                // 播放成功后，应用该专辑的倍速设置
                try {
                    val speedInfo = module.playbackSpeedManager.getPlaybackSpeedInfo(albumId)
                    // 如果专辑使用专属倍速，则应用它
                    if (speedInfo.useCurrentAlbum) {
                        // An album-specific rate takes priority over the global one, and the page
                        // is told which rate was applied.
                        module.playerManager.setSpeed(speedInfo.rate)
                        // 通过推送事件通知前端
                        module.notifyPlaybackSpeedChanged(speedInfo.rate)
                        Logger.d("AudioBridgeModule", "已应用专辑 $albumId 的专属倍速设置: rate=${speedInfo.rate}")
                    } else {
                        // 否则使用PlayerSetting的全局倍速（不是1.0时才应用）
                        val globalSpeed = PlayerSetting.getInstance(BusinessSDK.getContext()).speed
                        // A global speed of exactly 1.0f is treated as the default and left alone,
                        // so no speed event is pushed; for example, 1.5f is applied and announced.
                        if (globalSpeed != 1.0f) {
                            module.playerManager.setSpeed(globalSpeed)
                            module.notifyPlaybackSpeedChanged(globalSpeed)
                            Logger.d("AudioBridgeModule", "已应用PlayerSetting全局倍速设置: rate=$globalSpeed")
                        }
                    }
                } catch (e: Exception) {
                    Logger.w("AudioBridgeModule", "应用专辑倍速设置失败", e)
                }
                
                // 如果指定了 breakSecond，延迟后自动跳转到指定位置
                if (breakSecond > 0) {
                    breakSecond.let { second: Double ->
                        val positionMs = (second * 1000).toInt()
                        // positionMs is truncated to whole milliseconds: a breakSecond of 12.75
                        // gives 12750. Kotlin's toInt clamps values beyond the Int range to
                        // Int.MAX_VALUE.
                        try {
                            // The seek runs on the main dispatcher 500 ms later. By then onSuccess
                            // below has already answered the page, so the reply never waits for
                            // the seek or reflects its result.
                            MainScope().launch {
                                delay(500) // 等待500ms后再跳转
                                // Seek errors must be caught inside the coroutine, because the
                                // surrounding catch only sees errors raised while launching it.
                                try {
                                    module.playerManager.seekTo(positionMs)
                                    Logger.d("AudioBridgeModule", "已自动跳转到指定位置: ${second}s (${positionMs}ms)")
                                } catch (e: Exception) {
                                    Logger.w("AudioBridgeModule", ExceptionMessages.appendExceptionMessage(e, BuilderFactory.newBuilder("自动跳转到指定位置失败: ")), e)
                                }
                            }
                        } catch (e: Exception) {
                            Logger.w("AudioBridgeModule", ExceptionMessages.appendExceptionMessage(e, BuilderFactory.newBuilder("处理breakSecond参数失败: ")), e)
                        }
                    }
                }
                // 成功时返回播放信息
                callback.onSuccess(mapOf(
                    "albumId" to albumId,
                    "trackId" to trackId,
                    "listenPackageId" to listenPackageId,
                    "status" to "playing",
                    "breakSecond" to breakSecond
                ))
            } else {
                // 播放失败时，返回错误码（默认 2007）和错误信息
                val finalErrorCode = errorCode ?: 2007
                // A null message falls back to a default text, while the debug log below still
                // records the raw errorMessage, which may be null.
                val finalErrorMessage = errorMessage ?: "播放失败"
                callback.onError(finalErrorCode, finalErrorMessage)
                Logger.d("AudioBridgeModule", "播放失败: errorCode=$finalErrorCode, errorMessage=$errorMessage")
            }
        }
        
        // 播放请求发送后，立即触发播放列表变化事件
        module.notifyPlaylistSet(albumId)
    } catch (e: Exception) {
        Logger.e("AudioBridgeModule", "播放请求异常", e)
        BridgeErrorHelper.reportError(e, BuilderFactory.newBuilder("播放请求异常: "), callback, 2007)
    }
}

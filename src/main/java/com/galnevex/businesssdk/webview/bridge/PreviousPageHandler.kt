/*
 * Loads a fetched page of album tracks as the player's playlist when paging backward, then answers
 * the bridge callback. invoke rejects an empty page synchronously. Otherwise a main-dispatcher
 * coroutine converts and tags the tracks, records page metadata, replaces the playlist, applies a
 * speed and starts at the last track, reporting success 500 ms later. Every failure path reports
 * code 2004.
 */
package com.galnevex.businesssdk.webview.bridge

import com.galnevex.businesssdk.BuilderFactory
import com.galnevex.businesssdk.BusinessSDK
import com.galnevex.businesssdk.network.bean.track.TrackPage
import com.galnevex.businesssdk.player.entity.PlaybackMode
import com.galnevex.businesssdk.player.entity.PlayerExtra
import com.galnevex.businesssdk.player.entity.PlaylistPage
import com.galnevex.businesssdk.player.playlistloader.PlaylistTypeConst
import com.galnevex.businesssdk.player.util.PlayableUtils
import com.galnevex.businesssdk.player.util.PlayerSetting
import com.galnevex.businesssdk.utils.Logger
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class PreviousPageHandler(
    private val callback: JSBridgeCallback,
    private val pageSize: Int,
    private val previousPage: Int,
    private val albumId: String,
    private val module: AudioBridgeModule,
    private val listenPackageId: String
) : (TrackPage) -> Unit {
    override fun invoke(data: TrackPage) {
        try {
            val tracks = data.tracks
            
            if (tracks.isNotEmpty()) {
                // Index of the page's last track, computed before launch: 20 tracks give 19.
                // tracks is non-empty here, so the index is never negative.
                val lastIndex = tracks.size - 1
                
                // launch returns at once, so the outer catch never sees exceptions raised in this
                // coroutine; the inner try handles them.
                MainScope().launch {
                    try {
                        // Missing album data aborts the switch and is reported through the inner
                        // catch as 2004.
                        val album = data.album ?: throw IllegalArgumentException("专辑信息为空")
                        val playableList = PlayableUtils.getPlaylistFromTracks(album, tracks)
                        
                        if (listenPackageId.isNotEmpty()) {
                            playableList.forEach {
                                it.putExtraString("listenPackageId", listenPackageId)
                            }
                        }
                        
                        val totalCount = data.count
                        // Rounds up: count 41 with pageSize 20 gives 40 / 20 + 1 = 3, and count 0
                        // gives 1. A pageSize of 0 throws ArithmeticException, which is caught
                        // below.
                        val totalPageCount = (totalCount - 1) / pageSize + 1
                        // previousPage is both the start and end index, so the playlist spans only
                        // that one page.
                        val pageInfo = PlaylistPage(totalCount, totalPageCount)
                            .setStartPageIndex(previousPage)
                            .setEndPageIndex(previousPage)
                            .setPageId(PlaylistTypeConst.ALBUM, albumId)
                        val type = if (album.isPaid) PlayerExtra.TYPE_PAY_ALBUM else PlayerExtra.TYPE_ALBUM
                        val playerExtra = PlayerExtra(album, pageInfo, albumId, type)
                        
                        module.playerManager.setPlaylist(playableList, playerExtra)
                        module.playerManager.setPlaybackMode(PlaybackMode.NORMAL)
                        
                        // A failed speed lookup only logs a warning; the playlist has already been
                        // replaced, and playback still moves to the last track.
                        try {
                            val speedInfo = module.playbackSpeedManager.getPlaybackSpeedInfo(albumId)
                            if (speedInfo.useCurrentAlbum && speedInfo.rate != 1.0f) {
                                module.playerManager.setSpeed(speedInfo.rate)
                                module.notifyPlaybackSpeedChanged(speedInfo.rate)
                                Logger.d("AudioBridgeModule", "加载上一页时已应用专辑专属倍速设置: rate=" + speedInfo.rate)
                            } else if (!speedInfo.useCurrentAlbum) {
                                val playerSetting = PlayerSetting.getInstance(BusinessSDK.getContext())
                                val globalSpeed = playerSetting.speed
                                if (globalSpeed != 1.0f) {
                                    module.playerManager.setSpeed(globalSpeed)
                                    module.notifyPlaybackSpeedChanged(globalSpeed)
                                    Logger.d("AudioBridgeModule", "加载上一页时已应用PlayerSetting全局倍速设置: rate=" + globalSpeed)
                                }
                            }
                        } catch (e: Exception) {
                            Logger.w("AudioBridgeModule", "加载上一页时应用专辑倍速设置失败", e)
                        }
                        
                        // Backward paging resumes at the end of the earlier page rather than its
                        // start.
                        module.playerManager.skipTo(lastIndex)
                        
                        // Suspends without blocking the main thread before reporting success.
                        delay(500)
                        
                        callback.onSuccess(mapOf("status" to "success"))
                    } catch (e: Exception) {
                        Logger.e("AudioBridgeModule", "设置播放列表异常", e)
                        BridgeErrorHelper.reportError(e, BuilderFactory.newBuilder("设置播放列表失败: "), callback, 2004)
                    }
                }
            } else {
                val message = "上一页没有音频"
                callback.onError(2004, message)
            }
        } catch (e: Exception) {
            Logger.e("AudioBridgeModule", "处理上一页数据异常", e)
            // Reached only for synchronous failures before launch.
            BridgeErrorHelper.reportError(e, BuilderFactory.newBuilder("处理音频数据异常: "), callback, 2004)
        }
    }
}

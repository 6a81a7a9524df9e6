/*
 * Turns a fetched page of album tracks into the player's new playlist and answers the bridge
 * callback. invoke rejects an empty page synchronously. Otherwise a main-dispatcher coroutine
 * converts and tags the tracks, records page metadata, replaces the playlist, applies a playback
 * speed and starts at the first track. Every failure reports code 2003.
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

/**
 * nextPage is used as both the start and end page index, so the playlist spans just that page;
 * albumId is the page id, the PlayerExtra id and the speed lookup key.
 */
internal class NextPageHandler(
    private val callback: JSBridgeCallback,
    private val pageSize: Int,
    private val nextPage: Int,
    private val albumId: String,
    private val module: AudioBridgeModule,
    private val listenPackageId: String
) : (TrackPage) -> Unit {
    override fun invoke(data: TrackPage) {
        try {
            val tracks = data.tracks
            
            // An empty page fails at once with 2003; only a non-empty page reaches the player.
            if (tracks.isNotEmpty()) {
                // launch returns immediately, so the outer catch never sees errors thrown in here;
                // the inner try reports them, including a missing album.
                MainScope().launch {
                    try {
                        val album = data.album ?: throw IllegalArgumentException("专辑信息为空")
                        val playableList = PlayableUtils.getPlaylistFromTracks(album, tracks)
                        
                        // 为每个 Playable 设置 listenPackageId
                        if (listenPackageId.isNotEmpty()) {
                            playableList.forEach {
                                it.putExtraString("listenPackageId", listenPackageId)
                            }
                        }
                        
                        val totalCount = data.count
                        // Rounds up: count 45 with pageSize 20 gives 44 / 20 + 1 = 3 pages, and
                        // count 40 gives 2. A count of 0 still yields 1, while a pageSize of 0
                        // throws ArithmeticException into the inner catch.
                        val totalPageCount = (totalCount - 1) / pageSize + 1
                        val pageInfo = PlaylistPage(totalCount, totalPageCount)
                            .setStartPageIndex(nextPage)
                            .setEndPageIndex(nextPage)
                            .setPageId(PlaylistTypeConst.ALBUM, albumId)
                        val type = if (album.isPaid) PlayerExtra.TYPE_PAY_ALBUM else PlayerExtra.TYPE_ALBUM
                        val playerExtra = PlayerExtra(album, pageInfo, albumId, type)
                        
                        // 设置播放列表
                        module.playerManager.setPlaylist(playableList, playerExtra)
                        module.playerManager.setPlaybackMode(PlaybackMode.NORMAL)
                        
                        // Speed setup has its own try, so a lookup failure only logs a warning and
                        // the playlist switch still completes.
                        try {
                            val speedInfo = module.playbackSpeedManager.getPlaybackSpeedInfo(albumId)
                            // An album-specific rate is applied only when it differs from 1.0. An
                            // album flagged at rate 1.0 matches neither branch and keeps the
                            // player's current speed.
                            if (speedInfo.useCurrentAlbum && speedInfo.rate != 1.0f) {
                                module.playerManager.setSpeed(speedInfo.rate)
                                module.notifyPlaybackSpeedChanged(speedInfo.rate)
                                Logger.d("AudioBridgeModule", "加载下一页时已应用专辑专属倍速设置: rate=" + speedInfo.rate)
                            } else if (!speedInfo.useCurrentAlbum) {
                                val playerSetting = PlayerSetting.getInstance(BusinessSDK.getContext())
                                val globalSpeed = playerSetting.speed
                                if (globalSpeed != 1.0f) {
                                    module.playerManager.setSpeed(globalSpeed)
                                    module.notifyPlaybackSpeedChanged(globalSpeed)
                                    Logger.d("AudioBridgeModule", "加载下一页时已应用PlayerSetting全局倍速设置: rate=" + globalSpeed)
                                }
                            }
                        } catch (e: Exception) {
                            Logger.w("AudioBridgeModule", "加载下一页时应用专辑倍速设置失败", e)
                        }
                        
                        // Starts at the first track of the new page. The following delay suspends
                        // the coroutine, not the main thread, for 500 ms before success is
                        // reported.
                        module.playerManager.skipTo(0)
                        
                        // 延迟发送成功回调
                        delay(500)
                        
                        // 返回成功
                        callback.onSuccess(mapOf("status" to "success"))
                    } catch (e: Exception) {
                        Logger.e("AudioBridgeModule", "设置播放列表异常", e)
                        BridgeErrorHelper.reportError(e, BuilderFactory.newBuilder("设置播放列表失败: "), callback, 2003)
                    }
                }
            } else {
                val message = "下一页没有音频"
                callback.onError(2003, message)
            }
        } catch (e: Exception) {
            Logger.e("AudioBridgeModule", "处理下一页数据异常", e)
            // Handles only failures raised before the coroutine is launched.
            BridgeErrorHelper.reportError(e, BuilderFactory.newBuilder("处理音频数据异常: "), callback, 2003)
        }
    }
}

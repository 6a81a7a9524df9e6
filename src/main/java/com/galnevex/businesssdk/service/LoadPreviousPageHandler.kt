/*
 * Does the same for a previous page, except that playback starts at the page's last track instead
 * of its first. After an empty-page check, a main-scope coroutine builds the playables, tags them
 * with the listen package when one is given, records single-page bookkeeping, sets normal mode and
 * the album or global speed, then skips to the last index. Success is reported 500 ms later; speed
 * errors are only logged and other errors reach the callback as LOAD_ERROR.
 */
package com.galnevex.businesssdk.service

import com.galnevex.businesssdk.BusinessSDK
import com.galnevex.businesssdk.network.bean.track.TrackPage
import com.galnevex.businesssdk.player.core.local.FxPlayerManager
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

class LoadPreviousPageHandler(
    private val callback: AudioServiceCallback<AudioOperationResult>?,
    private val pageSize: Int,
    private val previousPage: Int,
    private val albumId: String,
    private val playerManager: FxPlayerManager,
    private val audioServiceImpl: AudioServiceImpl,
    private val listenPackageId: String
) : Function1<TrackPage, Unit> {

    override fun invoke(page: TrackPage) {
        try {
            val tracks = page.getTracks()
            if (tracks.isEmpty()) {
                callback?.onError("LOAD_ERROR", "上一页没有音频")
                return
            }
            // Computed after the empty check, so it is at least 0; a page of 20 tracks gives index
            // 19.
            val lastTrackIndex = tracks.size - 1
            // invoke returns at once; the playlist change and the callback both happen later on
            // the main thread.
            MainScope().launch {
                try {
                    val album = page.getAlbum() ?: throw IllegalArgumentException("专辑信息为空")
                    val playlist = PlayableUtils.getPlaylistFromTracks(album, tracks)
                    // An empty id leaves the playables untagged.
                    if (listenPackageId.isNotEmpty()) {
                        for (playable in playlist) {
                            playable.putExtraString("listenPackageId", listenPackageId)
                        }
                    }
                    val totalCount = page.getCount()
                    // Rounds up: 41 tracks at pageSize 20 give 40 / 20 + 1 = 3 pages.
                    val totalPageCount = (totalCount - 1) / pageSize + 1
                    val playlistPage = PlaylistPage(totalCount, totalPageCount)
                        .setStartPageIndex(previousPage)
                        .setEndPageIndex(previousPage)
                        .setPageId(PlaylistTypeConst.ALBUM, albumId)
                    val playType: Byte = if (album.isPaid) PlayerExtra.TYPE_PAY_ALBUM else PlayerExtra.TYPE_ALBUM
                    val playerExtra = PlayerExtra(album, playlistPage, albumId, playType)
                    playerManager.setPlaylist(playlist, playerExtra)
                    playerManager.setPlaybackMode(PlaybackMode.NORMAL)

                    // 查询并设置该专辑的专属倍速
                    try {
                        // Any exception from the lookup or from applying the speed is logged as a
                        // warning, and playback still goes ahead.
                        val speedInfo = audioServiceImpl.getPlaybackSpeedManager().getPlaybackSpeedInfo(albumId)
                        if (speedInfo.useCurrentAlbum) {
                            playerManager.setSpeed(speedInfo.rate)
                            audioServiceImpl.notifyPlaybackSpeedChanged(speedInfo.rate)
                            Logger.d("AudioServiceImpl", "加载上一页时已应用专辑专属倍速设置: rate=${speedInfo.rate}")
                        } else {
                            // 无专辑专属倍速，恢复 PlayerSetting 的全局倍速
                            val playerSetting = PlayerSetting.getInstance(
                                BusinessSDK.getContext()
                            )
                            val globalSpeed = playerSetting.getSpeed()
                            // At exactly 1.0 nothing is set, leaving the player's current rate
                            // unchanged and listeners not notified.
                            if (globalSpeed != 1.0f) {
                                playerManager.setSpeed(globalSpeed)
                                audioServiceImpl.notifyPlaybackSpeedChanged(globalSpeed)
                                Logger.d("AudioServiceImpl", "加载上一页时已应用PlayerSetting全局倍速设置: rate=$globalSpeed")
                            }
                        }
                    } catch (e: Exception) {
                        Logger.w("AudioServiceImpl", "加载上一页时应用专辑倍速设置失败", e)
                    }

                    // This index points into the freshly set playlist, so this call must come
                    // after setPlaylist.
                    playerManager.skipTo(lastTrackIndex)
                    delay(500)
                    try {
                        callback?.onSuccess(AudioOperationResult.pageLoadSuccess("上一页"))
                        Logger.d("AudioServiceImpl", "加载上一页并播放最后一首成功")
                    } catch (e2: Exception) {
                        Logger.e("AudioServiceImpl", "设置播放列表异常", e2)
                        callback?.onError("LOAD_ERROR", "设置播放列表失败: ${e2.message}")
                    }
                } catch (e: Exception) {
                    Logger.e("AudioServiceImpl", "设置播放列表异常", e)
                    callback?.onError("LOAD_ERROR", "设置播放列表失败: ${e.message}")
                }
            }
        } catch (e: Exception) {
            // Covers failures in reading the tracks or in launching the coroutine.
            Logger.e("AudioServiceImpl", "处理上一页数据异常", e)
            callback?.onError("LOAD_ERROR", "处理音频数据异常: ${e.message}")
        }
    }
}

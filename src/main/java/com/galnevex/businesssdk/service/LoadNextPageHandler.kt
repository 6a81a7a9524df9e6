/*
 * Turns a fetched page of album tracks into the player's new playlist and starts playback at its
 * first track. An empty page is reported at once; otherwise a main-scope coroutine builds the
 * playables, records the page bookkeeping, sets normal playback mode and a speed, then skips to
 * index 0. The speed is the album's own rate from AudioServiceImpl's speed manager, or else the
 * global PlayerSetting rate. Success is reported 500 ms after the skip; speed failures are only
 * logged, while other failures reach the callback as LOAD_ERROR.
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

class LoadNextPageHandler(
    private val callback: AudioServiceCallback<AudioOperationResult>?,
    private val pageSize: Int,
    private val nextPage: Int,
    private val albumId: String,
    private val playerManager: FxPlayerManager,
    private val audioServiceImpl: AudioServiceImpl,
    private val listenPackageId: String
) : Function1<TrackPage, Unit> {

    override fun invoke(page: TrackPage) {
        // Only guards work done before the coroutine starts; exceptions inside the coroutine are
        // handled by its own catch blocks.
        try {
            val tracks = page.getTracks()
            if (tracks.isEmpty()) {
                callback?.onError("LOAD_ERROR", "下一页没有音频")
                return
            }
            // Each call creates a new scope, so invoke returns before the playlist changes and the
            // result arrives later through the callback.
            MainScope().launch {
                try {
                    // A missing album becomes an exception so that the outer catch in this
                    // coroutine reports it as LOAD_ERROR.
                    val album = page.getAlbum() ?: throw IllegalArgumentException("专辑信息为空")
                    val playlist = PlayableUtils.getPlaylistFromTracks(album, tracks)
                    if (listenPackageId.isNotEmpty()) {
                        for (playable in playlist) {
                            playable.putExtraString("listenPackageId", listenPackageId)
                        }
                    }
                    val totalCount = page.getCount()
                    // Ceiling division: 45 tracks with pageSize 20 give 44 / 20 + 1 = 3 pages; a
                    // count of 0 gives 1, and a pageSize of 0 throws, which ends in LOAD_ERROR.
                    val totalPageCount = (totalCount - 1) / pageSize + 1
                    // Start and end are both nextPage, so the player sees a playlist that spans
                    // exactly one page.
                    val playlistPage = PlaylistPage(totalCount, totalPageCount)
                        .setStartPageIndex(nextPage)
                        .setEndPageIndex(nextPage)
                        .setPageId(PlaylistTypeConst.ALBUM, albumId)
                    val playType: Byte = if (album.isPaid) PlayerExtra.TYPE_PAY_ALBUM else PlayerExtra.TYPE_ALBUM
                    val playerExtra = PlayerExtra(album, playlistPage, albumId, playType)
                    // The playlist must be set before skipTo, because the index passed there
                    // refers to this new list.
                    playerManager.setPlaylist(playlist, playerExtra)
                    playerManager.setPlaybackMode(PlaybackMode.NORMAL)

                    // 查询并设置该专辑的专属倍速
                    try {
                        // Exceptions here are only logged as warnings, so a speed problem does not
                        // stop the page from loading and playing.
                        val speedInfo = audioServiceImpl.getPlaybackSpeedManager().getPlaybackSpeedInfo(albumId)
                        // An album with its own rate, including exactly 1.0, overrides the global setting.
                        if (speedInfo.useCurrentAlbum) {
                            playerManager.setSpeed(speedInfo.rate)
                            audioServiceImpl.notifyPlaybackSpeedChanged(speedInfo.rate)
                            Logger.d(
                                "AudioServiceImpl",
                                "加载下一页时已应用专辑专属倍速设置: rate=${speedInfo.rate}"
                            )
                        } else {
                            // 无专辑专属倍速，恢复 PlayerSetting 的全局倍速
                            val playerSetting = PlayerSetting.getInstance(
                                BusinessSDK.getContext()
                            )
                            val globalSpeed = playerSetting.getSpeed()
                            // A global rate of exactly 1.0 makes no call, so the player keeps
                            // whatever rate it currently has and no change is announced.
                            if (globalSpeed != 1.0f) {
                                playerManager.setSpeed(globalSpeed)
                                audioServiceImpl.notifyPlaybackSpeedChanged(globalSpeed)
                                Logger.d(
                                    "AudioServiceImpl",
                                    "加载下一页时已应用PlayerSetting全局倍速设置: rate=$globalSpeed"
                                )
                            }
                        }
                    } catch (e: Exception) {
                        Logger.w("AudioServiceImpl", "加载下一页时应用专辑倍速设置失败", e)
                    }

                    playerManager.skipTo(0)
                    // Suspends only this coroutine, not the main thread, before success is
                    // reported.
                    delay(500)
                    try {
                        callback?.onSuccess(AudioOperationResult.pageLoadSuccess("下一页"))
                        Logger.d(
                            "AudioServiceImpl",
                            "加载下一页并播放第一首成功"
                        )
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
            Logger.e("AudioServiceImpl", "处理下一页数据异常", e)
            callback?.onError("LOAD_ERROR", "处理音频数据异常: ${e.message}")
        }
    }
}

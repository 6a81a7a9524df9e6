package com.galnevex.businesssdk.service

import android.content.Context
import com.galnevex.businesssdk.login.UserManager
import com.galnevex.businesssdk.network.bean.PlaybackSpeedInfo
import com.galnevex.businesssdk.network.bean.PreAndNextTrackInfo
import com.galnevex.businesssdk.network.bean.SkipPlayInfo
import com.galnevex.businesssdk.network.bean.TimerStateInfo
import com.galnevex.businesssdk.network.repository.TrackRepository
import com.galnevex.businesssdk.player.core.PlayerListener
import com.galnevex.businesssdk.player.core.local.FxPlayerManager
import com.galnevex.businesssdk.player.entity.Playable
import com.galnevex.businesssdk.player.entity.PlaybackMode
import com.galnevex.businesssdk.player.entity.PlayerSleepStyle
import com.galnevex.businesssdk.player.util.AlbumSortManager
import com.galnevex.businesssdk.player.util.PlaybackSpeedManager
import com.galnevex.businesssdk.player.util.PlayerSetting
import com.galnevex.businesssdk.player.util.PlayerTimerManager
import com.galnevex.businesssdk.player.util.RxHelper
import com.galnevex.businesssdk.player.util.SkipPlayManager
import com.galnevex.businesssdk.utils.Logger
import io.reactivex.rxjava3.disposables.CompositeDisposable
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The SDK's audio service: plays albums and tracks through FxPlayerManager, pages the playlist
 * from TrackRepository and hands the player's events to the AudioPlayerListeners.
 */
class AudioServiceImpl(internal val context: Context) : AudioService() {

    companion object {
        private const val TAG = "AudioServiceImpl"
        private const val PAGE_SIZE = 20
        internal val completionLock = Any()
        @Volatile
        internal var globalHandlingCompletion = false
    }

    private val playerManager = FxPlayerManager.getInstance(context)
    internal val albumSortManager = AlbumSortManager.getInstance(context)
    internal val playbackSpeedManager = PlaybackSpeedManager.getInstance(context)
    private val skipPlayManager = SkipPlayManager.getInstance(context)
    private val timerManager = PlayerTimerManager.getInstance(context, playerManager)
    private val listeners = CopyOnWriteArrayList<AudioPlayerListener>()
    private val disposables = CompositeDisposable()

    private val playerListener = object : PlayerListener {
        override fun onListCompletion() {
            listeners.forEach { it.onPlaylistCompleted() }
        }

        override fun onTrackBuffering(progress: Int) {
            listeners.forEach { it.onBufferingUpdate(progress) }
        }

        override fun onTrackChanged(playable: Playable, isNext: Boolean) {
            listeners.forEach { it.onPlaybackChanged(if (isNext) "next" else "prev", playable) }
        }

        override fun onTrackCompletion(): Boolean {
            listeners.forEach { it.onPlaybackCompleted() }
            return true
        }

        override fun onTrackPause() {
            val playable = playerManager.getCurrentPlayable()
            listeners.forEach { it.onPlaybackPaused(playable) }
        }

        override fun onTrackProgress(bufferPercent: Int, seconds: Int) {
            val positionMs = seconds * 1000L
            val durationMs = playerManager.getCurrentPlayDuration().toLong()
            val percent = if (durationMs > 0) positionMs * 100.0 / durationMs else 0.0
            listeners.forEach { it.onPlaybackProgressUpdate(positionMs, durationMs, percent) }
        }

        override fun onTrackStart(): Boolean {
            val playable = playerManager.getCurrentPlayable()
            listeners.forEach { it.onPlaybackStarted(playable) }
            return true
        }

        override fun onTrackStop() {
            listeners.forEach { it.onPlaybackStopped() }
        }

        override fun onTrackStreamError(errorCode: Int, errorExtra: Int) {
            val playable = playerManager.getCurrentPlayable()
            listeners.forEach { it.onPlaybackError("播放出错: $errorCode/$errorExtra", errorCode, playable) }
        }
    }

    init {
        playerManager.addListener(playerListener)
        timerManager.setOnPauseCallback(TimerPauseCallback)
    }

    fun getPlaybackSpeedManager(): PlaybackSpeedManager = playbackSpeedManager

    internal fun notifyPlaybackSpeedChanged(rate: Float) {
        listeners.forEach { it.onPlaybackSpeedChanged(rate) }
    }

    internal fun notifyPlaylistSet(playlistId: String) {
        listeners.forEach { it.onPlaylistSet(playlistId) }
    }

    override fun addPlayerListener(listener: AudioPlayerListener) {
        if (!listeners.contains(listener)) listeners.add(listener)
    }

    override fun removePlayerListener(listener: AudioPlayerListener) {
        listeners.remove(listener)
    }

    override fun clearAllPlayerListeners() {
        listeners.clear()
    }

    override fun playContent(albumId: String?, trackId: String?, listenPackageId: String?, breakSecond: Double): Boolean {
        if (albumId.isNullOrEmpty()) {
            return false
        }
        MainScope().launch {
            playContentTask(albumId, trackId ?: "", listenPackageId, breakSecond)
        }
        return true
    }

    override val currentPlayable: Playable?
        get() = playerManager.getCurrentPlayable()

    override fun stop(): Boolean {
        playerManager.stop()
        return true
    }

    override fun pause(): Boolean {
        playerManager.pause()
        return true
    }

    override fun resume(): Boolean {
        playerManager.play()
        return true
    }

    override fun toggle(): Boolean {
        playerManager.toggle()
        return true
    }

    override fun prev(callback: AudioServiceCallback<AudioOperationResult>?) {
        timerManager.handleUserManualOperation()
        if (playerManager.getCurrentPosition() > 0) {
            playerManager.prev()
            callback?.onSuccess(AudioOperationResult.prevSuccess())
            return
        }
        val page = playerManager.getCurrentPlaylistPage()
        val albumId = currentAlbumId()
        if (page == null || albumId.isEmpty() || page.startPageIndex <= 1) {
            callback?.onError("NO_PREV", "已经是第一首")
            return
        }
        val prevPage = page.startPageIndex - 1
        val listenPackageId = playerManager.getCurrentPlayable()?.getExtraString("listenPackageId") ?: ""
        disposables.add(
            TrackRepository.queryTracks(
                albumId = albumId.toLongOrNull() ?: 0L,
                page = prevPage,
                count = PAGE_SIZE,
                uid = UserManager.getInstance().getUid().toLongOrNull()
            ).compose(RxHelper.threadScheduler()).subscribe(
                LoadPreviousPageHandler(callback, PAGE_SIZE, prevPage, albumId, playerManager, this, listenPackageId),
                LoadPreviousPageErrorHandler(callback)
            )
        )
    }

    override fun next(callback: AudioServiceCallback<AudioOperationResult>?) {
        timerManager.handleUserManualOperation()
        if (playerManager.getNextPlayable() != null) {
            playerManager.next()
            callback?.onSuccess(AudioOperationResult.nextSuccess())
            return
        }
        val page = playerManager.getCurrentPlaylistPage()
        val albumId = currentAlbumId()
        if (page == null || albumId.isEmpty() || page.endPageIndex >= page.totalPage) {
            callback?.onError("NO_NEXT", "已经是最后一首")
            return
        }
        val nextPage = page.endPageIndex + 1
        val listenPackageId = playerManager.getCurrentPlayable()?.getExtraString("listenPackageId") ?: ""
        disposables.add(
            TrackRepository.queryTracks(
                albumId = albumId.toLongOrNull() ?: 0L,
                page = nextPage,
                count = PAGE_SIZE,
                uid = UserManager.getInstance().getUid().toLongOrNull()
            ).compose(RxHelper.threadScheduler()).subscribe(
                LoadNextPageHandler(callback, PAGE_SIZE, nextPage, albumId, playerManager, this, listenPackageId),
                LoadNextPageErrorHandler(callback)
            )
        )
    }

    private fun currentAlbumId(): String = playerManager.getCurrentPlayable()?.albumId ?: ""

    override fun seekTo(timeMs: Int): Boolean {
        playerManager.seekTo(timeMs)
        return true
    }

    override fun setPlaybackSpeed(rate: Float, albumId: String?, useCurrentAlbum: Boolean, apply: Boolean): Boolean {
        if (rate <= 0f || rate > 3.0f) {
            return false
        }
        val id = if (useCurrentAlbum || albumId.isNullOrEmpty()) currentAlbumId() else albumId
        if (id.isEmpty()) {
            return false
        }
        playbackSpeedManager.setPlaybackSpeed(id, rate, useCurrentAlbum)
        if (apply) {
            playerManager.setSpeed(rate)
            notifyPlaybackSpeedChanged(rate)
        }
        return true
    }

    override fun setSkipPlay(albumId: String?, skipBeginning: Int, skipEnding: Int): Boolean {
        if (albumId.isNullOrEmpty()) return false
        skipPlayManager.setSkipPlay(albumId, skipBeginning, skipEnding)
        return true
    }

    override fun getSkipPlay(albumId: String?): SkipPlayInfo? =
        if (albumId.isNullOrEmpty()) null else skipPlayManager.getSkipPlayInfo(albumId).let {
            SkipPlayInfo(it.albumId, it.skipBeginning, it.skipEnding)
        }

    override fun setAlbumSort(albumId: String?, isAsc: Boolean): Boolean {
        if (albumId.isNullOrEmpty()) return false
        albumSortManager.setAlbumSort(albumId, isAsc)
        if (albumId == currentAlbumId()) {
            playerManager.setPlaybackMode(albumSortManager.convertToPlaybackMode(isAsc))
        }
        return true
    }

    override fun getAlbumSort(albumId: String?): Boolean? =
        if (albumId.isNullOrEmpty()) null else albumSortManager.getAlbumSort(albumId)

    override fun playerTimedStop(
        episodes: Int?,
        sleepStyle: PlayerSleepStyle?,
        second: Int?,
        playStopEpisodes: Boolean?,
        isOpen: Boolean?
    ): Boolean {
        timerManager.setTimedStop(
            sleepStyle ?: PlayerSleepStyle.NONE,
            second ?: 0,
            episodes ?: 0,
            playStopEpisodes ?: false,
            isOpen ?: false
        )
        return true
    }

    override fun getSpeed(): Float = playerManager.getSpeed()

    override fun isPlaying(): Boolean = playerManager.isPlaying()

    override val playlist: List<Playable>?
        get() = playerManager.getPlaylist()

    override val playerTimedStop: TimerStateInfo?
        get() = timerManager.getTimerState().let {
            TimerStateInfo(it.sleepStyle, it.remainingSeconds, it.remainingEpisodes, it.playStopEpisodes, it.isOpen)
        }

    override fun hasPreAndNextTrack(): PreAndNextTrackInfo? =
        PreAndNextTrackInfo(playerManager.getNextPlayable() != null, playerManager.getCurrentPosition() > 0)

    override fun getPlaybackSpeed(albumId: String?): PlaybackSpeedInfo? =
        if (albumId.isNullOrEmpty()) null else playbackSpeedManager.getPlaybackSpeedInfo(albumId).let {
            PlaybackSpeedInfo(it.albumId, it.rate, it.useCurrentAlbum)
        }

    fun dispose() {
        disposables.clear()
        playerManager.removeListener(playerListener)
        listeners.clear()
    }
}

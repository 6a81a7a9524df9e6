/*
 * Exposes audio playback to a WebView page as the "AudioBridge" module: handleCall routes each
 * method name to a handler, and most handlers do their work on the main thread through MainScope
 * and answer asynchronously through JSBridgeCallback. A PlayerListener registered in initialize()
 * forwards player events to the page through webView.notifyEvent under "AudioModule". The same
 * listener also decides how a finished track continues, guarded by a completion flag that every
 * instance shares. next and prev follow the per-album sort order and can cross page boundaries:
 * the track's global position is derived from the player's PlaylistPage, and the neighbouring
 * 20-item page is fetched through TrackRepository. initialize() must run before calls arrive, and
 * release() undoes its registrations.
 */
package com.galnevex.businesssdk.webview.bridge

import android.content.Context
import com.galnevex.businesssdk.BuilderFactory
import com.galnevex.businesssdk.BusinessSDK
import com.galnevex.businesssdk.cache.CacheManager
import com.galnevex.businesssdk.fragment.bridge.ErrorLogBuilder
import com.galnevex.businesssdk.login.UserManager
import com.galnevex.businesssdk.network.repository.TrackRepository
import com.galnevex.businesssdk.player.core.PlayerListener
import com.galnevex.businesssdk.player.core.PlayerProgressMonitor
import com.galnevex.businesssdk.player.core.local.FxPlayerManager
import com.galnevex.businesssdk.player.entity.Playable
import com.galnevex.businesssdk.player.entity.PlaybackMode
import com.galnevex.businesssdk.player.entity.PlayerSleepStyle
import com.galnevex.businesssdk.player.entity.PlaylistPage
import com.galnevex.businesssdk.player.util.AlbumPlayerErrorCallback
import com.galnevex.businesssdk.player.util.AlbumPlayerErrorCallbackManager
import com.galnevex.businesssdk.player.util.AlbumSortManager
import com.galnevex.businesssdk.player.util.PlaybackSpeedManager
import com.galnevex.businesssdk.player.util.PlayerSetting
import com.galnevex.businesssdk.player.util.PlayerTimerManager
import com.galnevex.businesssdk.player.util.RxHelper
import com.galnevex.businesssdk.player.util.SkipPlayManager
import com.galnevex.businesssdk.utils.Logger
import com.galnevex.businesssdk.webview.IWebView
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * The bridge module and the album playlist error callback in one class; playerManager is internal
 * so that helpers in the same module, such as the page handlers and playContent that receive this
 * instance, can drive the player.
 */
class AudioBridgeModule(
    private val webView: IWebView,
    internal val playerManager: FxPlayerManager
) : JSBridgeModule, AlbumPlayerErrorCallback {

    companion object {

        /**
         * Each name in this list has a matching branch in handleCall, so adding or removing a
         * method means changing both places; a name missing from the when falls through to error
         * 1004.
         */
        private val SUPPORTED_METHODS = listOf(
            // 基础播放控制
            "isPlaying", "playContent", "pause", "resume", "stop",
            "next", "prev", "toggle", "getCurrentPlayable", "getPlaylistInfo", "hasPreAndNextTrack", "seekTo", "setPlaybackSpeed",
            // 播放状态查询
            "getSpeed", "getPlaybackSpeed",
            "setVolume", "getVolume",
            // 专辑排序相关
            "setAlbumSort", "getAlbumSort",
            // 播放列表管理
            "showFloatingPlayer", "getPlaylist",
            // 跳过片头片尾设置
            "setSkipPlay", "getSkipPlay",
            // 定时关闭相关
            "playerTimedStop", "getPlayerTimedStop"
        )

        @Volatile
        internal var globalHandlingCompletion = false
        /**
         * The monitor that makes the check-and-set of globalHandlingCompletion in
         * onTrackCompletion atomic, so two completion callbacks cannot both start a next/prev.
         */
        internal val completionLock = Any()

        private const val TAG = "AudioBridgeModule"
        private const val MODULE_NAME = "AudioBridge"
    }

    override fun getModuleName(): String = MODULE_NAME

    override fun getSupportedMethods(): List<String> = SUPPORTED_METHODS

    /**
     * Taken from the WebView, so it may be an Activity or a wrapper around one; findActivity
     * relies on that when showing the floating player.
     */
    private val context: Context = webView.context

    /**
     * Created on first use; getCurrentPlayable is the only handler that reads or writes the
     * recent-track cache through it.
     */
    private val cacheManager: CacheManager by lazy {
        CacheManager.getInstance(context)
    }

    /**
     * Per-album sort direction (isAsc) that decides whether next/prev and auto-continue move
     * forward or backward through the playlist.
     */
    internal val albumSortManager: AlbumSortManager by lazy {
        AlbumSortManager.getInstance(context)
    }

    /**
     * Per-album speed store read by getPlaybackSpeed and written or cleared by setPlaybackSpeed
     * when apply is true.
     */
    internal val playbackSpeedManager: PlaybackSpeedManager by lazy {
        PlaybackSpeedManager.getInstance(context)
    }

    private val skipPlayManager: SkipPlayManager by lazy {
        SkipPlayManager.getInstance(context)
    }

    /**
     * Built lazily with the player, so the first timer access (initialize, completion or a
     * timed-stop call) creates it; release() calls its release().
     */
    private val timerManager: PlayerTimerManager by lazy {
        PlayerTimerManager.getInstance(context, playerManager)
    }

    // 用于存储当前播放内容的listenPackageId（从playContent传入）
    private var currentListenPackageId: String = ""

    /**
     * Bridges player callbacks to page events; it is added in initialize() and removed in
     * release(), so events reach the page only between those two calls.
     */
    private val playerListener = object : PlayerListener {
        // Always returns true after notifying the page; only onTrackCompletion here ever returns
        // false.
        override fun onTrackStart(): Boolean {
            notifyPlaybackStarted()
            return true
        }

        override fun onTrackPause() {
            notifyPlaybackPaused()
        }

        override fun onListCompletion() {
            notifyPlaybackListCompleted()
        }

        // The page is told about completion before the guard, so duplicate callbacks still emit
        // onPlaybackCompleted. Returns false when the call is a duplicate or when this listener
        // has scheduled next/prev itself; returns true when the timer says to stop, when the track
        // has no album id, or on an exception.
        override fun onTrackCompletion(): Boolean {
            notifyPlaybackCompleted()

            // Only the first completion callback gets past this block; later ones return false
            // until the flag is cleared by the coroutine's finally, the exception path or
            // onTrackChanged.
            synchronized(completionLock) {
                if (!globalHandlingCompletion) {
                    globalHandlingCompletion = true
                } else {
                    Logger.d(TAG, "全局播放完成正在处理中，跳过重复调用")
                    return false
                }
            }

            try {
                // Asked before anything else so a sleep timer set by episode count can end
                // playback; on this path and the no-album path the flag stays set until the next
                // onTrackChanged.
                val shouldStopAfterCompletion = timerManager.shouldStopAfterCompletion()
                if (shouldStopAfterCompletion) {
                    Logger.d(TAG, "定时器检查：播放完成后应该停止播放，返回true让定时器处理")
                    return true
                } else {
                    Logger.d(TAG, "定时器检查：播放完成后可以继续播放，进行排序处理")

                    // The album id of the finished track picks the sort direction; without one the
                    // method returns true and does not schedule a move.
                    val currentPlayable = playerManager.getCurrentPlayable()
                    val albumId = currentPlayable?.albumId

                    if (albumId != null) {
                        val isAsc = albumSortManager.getAlbumSort(albumId)
                        Logger.d(TAG, "自然播放完成，检查排序设置: albumId=$albumId, isAsc=$isAsc")

                        // The move runs later on the main thread, so this method returns false
                        // before next()/prev() has happened; the finally clears the flag whether
                        // or not the move throws.
                        MainScope().launch {
                            try {
                                // 按专辑排序方向继续播放
                                if (isAsc) {
                                    playerManager.next()
                                } else {
                                    playerManager.prev()
                                }
                            } catch (e: Exception) {
                                Logger.e(TAG, "自动播放异常", e)
                            } finally {
                                // Clearing under the lock lets the following track's completion be
                                // handled again.
                                synchronized(completionLock) {
                                    globalHandlingCompletion = false
                                }
                            }
                        }
                        // false is returned once the move is scheduled, not once it has finished.
                        return false
                    } else {
                        // No album id: nothing is scheduled and the flag stays set until
                        // onTrackChanged resets it.
                        return true
                    }
                }
            } catch (e: Exception) {
                // Any failure in the timer check or sort lookup clears the flag here, so later
                // completions are not blocked, and returns true.
                Logger.e(TAG, "播放完成处理异常", e)
                synchronized(completionLock) {
                    globalHandlingCompletion = false
                }
                return true
            }
        }

        override fun onTrackStop() {
            notifyPlaybackStopped()
        }

        // bufferPercent is ignored here; seconds is sent as the position and the player's duration
        // is divided by 1000 to match it.
        override fun onTrackProgress(bufferPercent: Int, seconds: Int) {
            val duration = playerManager.getCurrentPlayDuration() / 1000
            notifyPlaybackProgressUpdate(seconds.toLong(), duration.toLong())
        }

        // Sends both onPlaybackChanged and onPlaybackStateUpdated with the new track, then clears
        // the completion flag so the new track's completion is handled.
        override fun onTrackChanged(playable: Playable, isLocalPlay: Boolean) {
            notifyPlaybackChanged("changed", playable)

            // 重置全局防重复标志位，新的音频开始播放
            synchronized(completionLock) {
                // This is the reset for the paths in onTrackCompletion that return true and leave
                // the flag set.
                globalHandlingCompletion = false
            }
            Logger.d(TAG, "音频切换，重置全局防重复标志位")
        }

        override fun onTrackBuffering(percent: Int) {
            notifyBufferingUpdate(percent)
        }

        override fun onTrackStreamError(what: Int, extra: Int) {
            // The code the page receives comes from ErrorHandler.mapPlayerErrorCode(what, extra);
            // the message built below is only written to the log.
            val standardizedErrorCode = ErrorHandler.mapPlayerErrorCode(what, extra)
            // The message depends only on extra: 9999 and PlayerProgressMonitor.PREVIEW_END_EXTRA
            // get fixed texts, and any other value embeds both codes, e.g. what=1, extra=-5 gives
            // "播放出错 (错误码: 1, -5)".
            val errorMessage = when (extra) {
                9999 -> {
                    "当前暂无播放内容"
                }
                PlayerProgressMonitor.PREVIEW_END_EXTRA -> {
                    // 获取当前播放的Track来判断类型
                    val track = playerManager.getCurrentPlayable()
                    if (track != null) {
                        // If reading the fzs_preview_mode extra throws, the track is treated as
                        // not in that mode.
                        val isPreviewMode = try {
                            track.getExtraBoolean("fzs_preview_mode")
                        } catch (e: Exception) {
                            false
                        }

                        // Both branches choose between two texts by track.type == 4098; with no
                        // current track the plain "试听播放完成" is used.
                        if (isPreviewMode) {
                            // 判断是音频还是专辑试听完成
                            val isAudio = track.type == 4098
                            if (isAudio) {
                                "试听时长已用完，需要购买后继续收听"
                            } else {
                                "免费试听时长已用完，需要购买后继续收听"
                            }
                        } else {
                            val isAudio = track.type == 4098
                            if (isAudio) "试听音频播放完成" else "试听播放完成"
                        }
                    } else {
                        "试听播放完成"
                    }
                }
                else -> {
                    "播放出错 (错误码: $what, $extra)"
                }
            }
            // The only place errorMessage is used.
            Logger.e(TAG, "播放错误: $errorMessage, what=$what, extra=$extra")

            // Sends onPlaybackError with the mapped code and the current track, which may be null.
            notifyTrackStreamErrorEvent(standardizedErrorCode)

        }
    }

    /**
     * Answers {"status":"toggled"} after playerManager.toggle() returns; a throw is reported with
     * code 2000.
     */
    private fun handleToggle(callback: JSBridgeCallback?) {
        Logger.d(TAG, "toggle called")

        MainScope().launch {
            try {
                playerManager.toggle()

                callback?.onSuccess(
                    mapOf(
                        "status" to "toggled"
                    )
                )

            } catch (e: Exception) {
                Logger.e(TAG, "播放切换失败", e)
                BridgeErrorHelper.reportError(
                    e,
                    BuilderFactory.newBuilder("播放切换失败: "),
                    callback,
                    2000
                )
            }
        }
    }

    /**
     * Stops the player, then forgets the listen package id used by onPlaylistEmpty/onPlaylistError
     * broadcasts; if stop() throws, the id is kept and 2005 is reported.
     */
    private fun handleStop(callback: JSBridgeCallback?) {
        Logger.d(TAG, "stop called")

        MainScope().launch {
            try {
                playerManager.stop()
                currentListenPackageId = "" // 清理listenPackageId
                Logger.d(TAG, "已清理listenPackageId")

                callback?.onSuccess(
                    mapOf(
                        "status" to "stopped"
                    )
                )

            } catch (e: Exception) {
                Logger.e(TAG, "停止播放失败", e)
                BridgeErrorHelper.reportError(
                    e,
                    BuilderFactory.newBuilder("停止播放失败: "),
                    callback,
                    2005
                )
            }
        }
    }

    private fun handlePause(callback: JSBridgeCallback?) {
        Logger.d(TAG, "pause called")

        MainScope().launch {
            try {
                playerManager.pause()

                callback?.onSuccess(
                    mapOf(
                        "status" to "paused"
                    )
                )

            } catch (e: Exception) {
                Logger.e(TAG, "暂停播放失败", e)
                BridgeErrorHelper.reportError(
                    e,
                    BuilderFactory.newBuilder("暂停播放失败: "),
                    callback,
                    2001
                )
            }
        }
    }

    /**
     * Resume only toggles when the player is not playing, so calling it while playing still
     * succeeds with "resumed" and changes nothing.
     */
    private fun handleResume(callback: JSBridgeCallback?) {
        Logger.d(TAG, "resume called")

        MainScope().launch {
            try {
                if (!playerManager.isPlaying()) {
                    playerManager.toggle()
                }

                callback?.onSuccess(
                    mapOf(
                        "status" to "resumed"
                    )
                )

            } catch (e: Exception) {
                Logger.e(TAG, "恢复播放失败", e)
                BridgeErrorHelper.reportError(
                    e,
                    BuilderFactory.newBuilder("恢复播放失败: "),
                    callback,
                    2011
                )
            }
        }
    }

    /**
     * Maps "next" onto the sort order: ascending moves forward, descending moves backward through
     * the playlist. At a page edge it starts a page load and leaves the answer to the page
     * handlers; otherwise it answers {"status":"next"} itself. Failures are reported with 2003.
     */
    private fun handleNext(callback: JSBridgeCallback?) {

        MainScope().launch {
            try {
                // Tells the timer manager about the user action before the move.
                notifyUserManualOperation()

                // 获取播放器状态
                val currentPlayable = playerManager.getCurrentPlayable()
                val albumId = currentPlayable?.albumId
                // currentIndex is the position inside the loaded playlist, not in the whole album;
                // the global position is computed separately only at page edges.
                val currentIndex = playerManager.getCurrentPosition()
                val playlistSize = playerManager.getPlaylistSize()

                if (albumId != null) {
                    val isAsc = albumSortManager.getAlbumSort(albumId)
                    Logger.d(TAG, "  - isAsc: $isAsc")

                    when {
                        isAsc -> {
                            // 正序：正常切下一个
                            // 如果到达当前页末尾，检查是否还有下一页
                            if (currentIndex >= playlistSize - 1) {
                                // 当前页最后一首
                                val totalCount = getTotalCountFromPlayer()
                                // Example: startPageIndex 3, currentIndex 19 gives 59; with
                                // totalCount 100 that is below 99, so the next page is fetched.
                                // Without page info totalCount is 0 and this branch reports
                                // "已经是最后一首".
                                val globalPosition = getCurrentGlobalPosition()
                                // The condition compares against the album total, not the playlist
                                // size, so the last item of a page is not treated as the album's
                                // end.
                                if (globalPosition < totalCount - 1) {
                                    // 还有下一页，加载下一页并跳转到第一首
                                    loadNextPageAndPlayFirst(albumId, callback)
                                    return@launch
                                } else {
                                    callback?.onError(2003, "已经是最后一首")
                                    return@launch
                                }
                            } else {
                                // 当前页内正常切换
                                playerManager.next()
                            }
                        }

                        // Descending order: "next" walks backwards, so the page boundary to check
                        // is the first item of the page.
                        !isAsc -> {
                            // 逆序：下一首=上一首，需要翻到上一页
                            // 如果已经在当前页第一首，需要检查是否还有上一页
                            if (currentIndex <= 0) {
                                val globalPosition = getCurrentGlobalPosition()
                                // Going back across a page needs a nonzero global position;
                                // loadPreviousPageAndPlayLast still refuses page 1 with its own
                                // code 2004.
                                if (globalPosition > 0) {
                                    // 还有上一页，加载上一页并播放最后一首
                                    loadPreviousPageAndPlayLast(albumId, callback)
                                    return@launch
                                } else {
                                    // 已经是第一首，无法获取下一首
                                    callback?.onError(2003, "已经是第一首")
                                    return@launch
                                }
                            } else {
                                // 当前页内正常切换
                                playerManager.prev()
                            }
                        }

                        else -> {
                            // 降级处理：使用原有逻辑
                            playerManager.next()
                        }
                    }
                } else {
                    // 没有专辑ID，使用原有逻辑
                    playerManager.next()
                }

                // 如果没有触发加载更多，直接成功返回
                callback?.onSuccess(mapOf("status" to "next"))

            } catch (e: Exception) {
                Logger.e(TAG, "播放下一首失败", e)
                BridgeErrorHelper.reportError(
                    e,
                    BuilderFactory.newBuilder("播放下一首失败: "),
                    callback,
                    2003
                )
            }
        }
    }

    /**
     * 加载下一页并播放第一首
     * 
     * 使用TrackRepository获取下一页数据，然后更新FxPlayerManager的playlist
     */
    private fun loadNextPageAndPlayFirst(
        albumId: String,
        callback: JSBridgeCallback?
    ) {
        // Synchronous setup failures, such as a non-numeric uid making toLong() throw, are
        // reported in the catch below with 2003; errors from the fetch itself go to
        // NextPageFailureHandler.
        try {
            // 获取当前页码并递增（当前页的下一页）
            val currentPageIndex = getCurrentPageIndex()
            // Starts from the first page index the playlist holds (1 when there is no page info),
            // e.g. startPageIndex 3 asks for page 4.
            val nextPageIndex = currentPageIndex + 1
            // Must match the 20 used by getCurrentGlobalPosition, or global positions after the
            // load will be off.
            val pageSize = 20
            
            // 获取listenPackageId（从当前播放内容中获取）
            val currentPlayable = playerManager.getCurrentPlayable()
            // Taken from the current track's extras, not from currentListenPackageId; a missing
            // extra becomes an empty string.
            val listenPackageId = currentPlayable?.getExtraString("listenPackageId") ?: ""
            
            // 获取用户ID
            val userManager = UserManager.getInstance()
            val userId = userManager.getUid()
            // An empty uid becomes "0" before being converted to Long for the query.
            val validUserId = if (userId.isNotEmpty()) userId else "0"
            
            // 调用TrackRepository方法，获取下一页数据
            // The fetched page replaces the playlist through the page handlers.
            TrackRepository.queryTracks(
                albumId = albumId.toLongOrNull() ?: 0L,
                page = nextPageIndex,
                count = pageSize,
                uid = validUserId.toLong()
            )
            .compose(RxHelper.threadScheduler())
            .subscribe(
                NextPageHandler(callback ?: return, pageSize, nextPageIndex, albumId, this, listenPackageId),
                NextPageFailureHandler(callback)
            )
            
        } catch (e: Exception) {
            // Logs the exception through ErrorLogBuilder and reports it with 2003 to the same
            // callback.
            BridgeErrorHelper.reportError(
                e,
                ErrorLogBuilder.logErrorAndAppend(TAG, "加载下一页异常", e, "操作异常: "),
                callback,
                2003
            )
        }
    }

    /**
     * 加载上一页并播放最后一首
     * 
     * 使用TrackRepository获取上一页数据，然后更新FxPlayerManager的playlist
     */
    private fun loadPreviousPageAndPlayLast(
        albumId: String,
        callback: JSBridgeCallback?
    ) {
        // Same flow as loadNextPageAndPlayFirst but one page back; setup failures are reported
        // with 2004.
        try {
            // 获取当前页码并递减（当前页的上一页）
            val currentPageIndex = getCurrentPageIndex()
            // Example: startPageIndex 3 asks for page 2; startPageIndex 1 (or no page info) gives
            // 0, which is refused below.
            val prevPageIndex = currentPageIndex - 1
            val pageSize = 20
            
            // 如果已经是第一页，无法获取上一页
            if (prevPageIndex <= 0) {
                // Reached from both handlePrev and handleNext (descending), so the page can
                // receive 2004 here even for a "next" call.
                callback?.onError(2004, "已经是第一页")
                return
            }
            
            // 获取listenPackageId（从当前播放内容中获取）
            val currentPlayable = playerManager.getCurrentPlayable()
            // Read from the playing track's extras, as in the next-page loader.
            val listenPackageId = currentPlayable?.getExtraString("listenPackageId") ?: ""
            
            // 获取用户ID
            val userManager = UserManager.getInstance()
            val userId = userManager.getUid()
            val validUserId = if (userId.isNotEmpty()) userId else "0"
            
            // 调用TrackRepository方法，获取上一页数据
            // The fetched page replaces the playlist through the page handlers.
            TrackRepository.queryTracks(
                albumId = albumId.toLongOrNull() ?: 0L,
                page = prevPageIndex,
                count = pageSize,
                uid = validUserId.toLong()
            )
            .compose(RxHelper.threadScheduler())
            .subscribe(
                PreviousPageHandler(callback ?: return, pageSize, prevPageIndex, albumId, this, listenPackageId),
                PreviousPageFailureHandler(callback)
            )
            
        } catch (e: Exception) {
            // Reports with 2004, the code handlePrev uses for its own failures.
            BridgeErrorHelper.reportError(
                e,
                ErrorLogBuilder.logErrorAndAppend(TAG, "加载上一页异常", e, "操作异常: "),
                callback,
                2004
            )
        }
    }

    /**
     * Mirror of handleNext: ascending moves backward, descending moves forward, page edges start a
     * page load, and failures or edge errors use 2004.
     */
    private fun handlePrev(callback: JSBridgeCallback?) {
        MainScope().launch {
            try {
                notifyUserManualOperation()

                // 获取播放器状态
                val currentPlayable = playerManager.getCurrentPlayable()
                val albumId = currentPlayable?.albumId
                val currentIndex = playerManager.getCurrentPosition()
                val playlistSize = playerManager.getPlaylistSize()

                if (albumId != null) {
                    val isAsc = albumSortManager.getAlbumSort(albumId)
                    Logger.d(TAG, "  - isAsc: $isAsc")

                    when {
                        isAsc -> {
                            // 正序：正常切上一个
                            // 如果到达当前页开头，检查是否还有上一页
                            if (currentIndex <= 0) {
                                // 当前页第一首
                                val globalPosition = getCurrentGlobalPosition()
                                // Example: startPageIndex 2, currentIndex 0 gives global 20, so
                                // the previous page is fetched; on page 1 the global position is 0
                                // and "已经是第一首" is returned.
                                if (globalPosition > 0) {
                                    // 还有上一页，加载上一页并播放最后一首
                                    loadPreviousPageAndPlayLast(albumId, callback)
                                    return@launch
                                } else {
                                    // 已经是第一首，无法获取上一首
                                    callback?.onError(2004, "已经是第一首")
                                    return@launch
                                }
                            } else {
                                // 当前页内正常切换
                                playerManager.prev()
                            }
                        }

                        // Descending order: "prev" moves forward, so the last item of the page is
                        // the boundary to test.
                        !isAsc -> {
                            // 逆序：上一首=下一首，需要翻到下一页
                            // 如果已经在当前页最后一首，需要检查是否还有下一页
                            if (currentIndex >= playlistSize - 1) {
                                // totalCount comes from the PlaylistPage and is 0 without one, so
                                // without page info the end of the playlist reports "已经是最后一首".
                                val totalCount = getTotalCountFromPlayer()
                                val globalPosition = getCurrentGlobalPosition()
                                // Same check as ascending handleNext, with the same next-page
                                // load.
                                if (globalPosition < totalCount - 1) {
                                    // 还有下一页，加载下一页并播放第一首
                                    loadNextPageAndPlayFirst(albumId, callback)
                                    return@launch
                                } else {
                                    // 已经是最后一首，无法获取上一首
                                    callback?.onError(2004, "已经是最后一首")
                                    return@launch
                                }
                            } else {
                                // 当前页内正常切换
                                playerManager.next()
                            }
                        }

                        else -> {
                            // 降级处理：使用原有逻辑
                            playerManager.prev()
                        }
                    }
                } else {
                    // 没有专辑ID，使用原有逻辑
                    playerManager.prev()
                }

                // 如果没有触发加载更多，直接成功返回
                callback?.onSuccess(mapOf("status" to "prev"))

            } catch (e: Exception) {
                Logger.e(TAG, "播放上一首失败", e)
                BridgeErrorHelper.reportError(
                    e,
                    BuilderFactory.newBuilder("播放上一首失败: "),
                    callback,
                    2004
                )
            }
        }
    }


    /**
     * 获取当前播放内容在总数据集中的真实位置
     * 
     * 使用 FxPlayerManager.getCurrentPlaylistPage() 获取分页信息
     * 
     * 计算逻辑：
     * - 获取 PlaylistPage（包含 startPageIndex, totalCount）
     * - 计算当前页开始位置：(startPageIndex - 1) * 20
     * - 加上当前位置得到真实位置
     * 
     * @return 当前播放内容在总数据集中的真实位置（从0开始）
     */
    private fun getCurrentGlobalPosition(): Int {
        // Example: startPageIndex 3, currentIndex 5 gives (3 - 1) * 20 + 5 = 45, clamped to
        // 0..totalCount-1. Any exception in the calculation falls back to the playlist index.
        return try {
            // 获取当前播放的Track和专辑ID
            val currentPlayable = playerManager.getCurrentPlayable()
            val trackId = currentPlayable?.id
            val albumId = currentPlayable?.albumId
            
            // Without a track id or album id there is no page context, so the playlist index is
            // returned as is.
            if (trackId != null && albumId != null) {
                // 从 FxPlayerManager 获取分页信息
                val totalCount = getTotalCountFromPlayer()
                val currentIndex = playerManager.getCurrentPosition()

                // 获取PlaylistPage对象（用于计算全局位置）
                val playlistPage = getCurrentPlaylistPage()
                
                // Without a PlaylistPage the playlist index is returned unclamped.
                if (playlistPage != null) {
                    // The 20 in the formula assumes each page holds 20 items, the pageSize the
                    // loaders request.
                    val startPageIndex = playlistPage.startPageIndex  // 从1开始
                    
                    // 计算真实位置：(startPageIndex - 1) * 20 + currentIndex
                    val globalPosition = (startPageIndex - 1) * 20 + currentIndex
                    
                    // 确保位置在合理范围内
                    globalPosition.coerceIn(0, totalCount - 1)
                } else {
                    // 如果没有分页信息，直接返回索引
                    currentIndex
                }
            } else {
                // 如果没有专辑ID或TrackId，直接返回playlist中的索引
                playerManager.getCurrentPosition()
            }
            
        } catch (e: Exception) {
            // Logged and answered with the playlist index, so callers always get a number.
            Logger.e(TAG, "获取全局位置失败", e)
            playerManager.getCurrentPosition()
        }
    }

    /**
     * 获取当前页面索引
     */
    private fun getCurrentPageIndex(): Int {
        return try {
            // The inner return exits the method directly; 1 is used when there is no page.
            return getCurrentPlaylistPage()?.startPageIndex ?: 1

        } catch (e: Exception) {
            Logger.w(TAG, "获取页面索引失败", e)
            1
        }
    }

    /**
     * 获取当前播放列表的PlaylistPage对象
     * 
     * @return PlaylistPage对象，如果没有则返回null
     */
    private fun getCurrentPlaylistPage(): PlaylistPage? {
        // Wraps the player call so that a throw becomes null, which callers treat as "no page
        // info".
        return try {
            playerManager.getCurrentPlaylistPage()
        } catch (e: Exception) {
            Logger.w(TAG, "获取PlaylistPage失败", e)
            null
        }
    }

    /**
     * 从FxPlayerManager获取总数
     * 使用PlaylistPage的totalCount，不进行任何估算
     */
    private fun getTotalCountFromPlayer(): Int {
        return try {
            // 获取PlaylistPage对象
            val playlistPage = getCurrentPlaylistPage()
            
            // totalCount from the page is used as is; 0 means no page info, which
            // hasPreAndNextTrack treats as its own case.
            if (playlistPage != null) {
                playlistPage.totalCount
            } else {
                // 如果没有分页信息，返回0
                0
            }
        } catch (e: Exception) {
            Logger.w(TAG, "获取总数失败", e)
            0
        }
    }

    /**
     * Page range value whose toString gives e.g. start 1, end 3, total 10 as "页面范围1-3/10".
     */
    data class PlaylistPageInfo(
        val startPageIndex: Int,
        val endPageIndex: Int,
        val totalPage: Int
    ) {
        override fun toString(): String {
            // Appends through BuilderFactory.newBuilder instead of string templates.
            return BuilderFactory.newBuilder("页面范围").append(startPageIndex).append('-').append(endPageIndex).append('/')
                .append(totalPage).toString()
        }
    }

    private fun handleSeekTo(params: JSONObject, callback: JSBridgeCallback?) {
        // The duration parameter is read as whole seconds and defaults to 0, which seeks to the
        // start.
        val duration = params.optLong("duration", 0)
        Logger.d(TAG, "seekTo called with duration: $duration")

        MainScope().launch {
            try {
                // Seconds become milliseconds for the player, e.g. 90 becomes 90000; any fraction
                // in the parameter is dropped by optLong.
                playerManager.seekTo(duration.toInt() * 1000)

                callback?.onSuccess(
                    mapOf(
                        "success" to true
                    )
                )

            } catch (e: Exception) {
                Logger.e(TAG, "跳转播放位置失败", e)
                BridgeErrorHelper.reportError(
                    e,
                    BuilderFactory.newBuilder("跳转播放位置失败: "),
                    callback,
                    2002
                )
            }
        }
    }

    private fun handleSetPlaybackSpeed(params: JSONObject, callback: JSBridgeCallback?) {
        // Missing or non-numeric rate defaults to 1.0.
        val rate = params.optDouble("rate", 1.0).toFloat()
        val albumId = params.optString("albumId", "")
        val useCurrentAlbum = params.optBoolean("useCurrentAlbum", true) // 默认为true
        val apply = params.optBoolean("apply", false) // apply参数，默认false
        Logger.d(TAG, "setPlaybackSpeed called with rate: $rate, albumId: $albumId, useCurrentAlbum: $useCurrentAlbum, apply: $apply")

        // Accepts 0 < rate <= 3.0: 3.0 passes, 0 and 3.5 are rejected with 2014.
        if (rate <= 0 || rate > 3.0) {
            callback?.onError(2014, "播放速度必须在0.0-3.0范围内")
            return
        }

        // albumId is required even when apply is false and the album store is not touched.
        if (albumId.isEmpty()) {
            callback?.onError(1004, "albumId不能为空")
            return
        }

        // Three outcomes: apply with useCurrentAlbum saves an album rate, apply without it saves a
        // global rate and drops the playing album's own entry, and no apply changes only the
        // running player.
        MainScope().launch {
            try {
                // 获取当前播放内容的专辑ID
                val currentPlayable = playerManager.getCurrentPlayable()
                val currentAlbumId = currentPlayable?.albumId

                // 根据apply参数决定播放速度的应用方式
                if (apply) {
                    // apply=true：设置完成后应用播放速度
                    if (useCurrentAlbum) {
                        // useCurrentAlbum=true：修改albumId保存到缓存（无论当前专辑是否匹配都进行修改）
                        playbackSpeedManager.setPlaybackSpeed(albumId, rate, true)
                        // The album rate is saved even when another album is playing; it only
                        // reaches the player now when the ids match.
                        Logger.d(TAG, "apply=true, useCurrentAlbum=true, 已保存专辑 $albumId 的专属倍速设置: $rate")

                        // 如果当前播放专辑与设置的albumId匹配，立即应用到播放器
                        if (currentAlbumId == albumId) {
                            // Only set when the playing album is the one being configured.
                            playerManager.setSpeed(rate)
                            notifyPlaybackSpeedChanged(rate)
                            Logger.d(TAG, "当前播放专辑匹配，立即应用专辑专属倍速: $rate")
                        }
                    } else {
                        // useCurrentAlbum=false：将此设置变成全局的修改（修改PlayerSetting），如果原来有专辑专属倍速，需要删除这个缓存
                        PlayerSetting.getInstance(BusinessSDK.getContext()).setSpeed(rate)
                        // The global rate is saved first; if nothing with an album id is playing,
                        // the player's speed is not changed now.
                        Logger.d(TAG, "apply=true, useCurrentAlbum=false, 已设置全局倍速: $rate")

                        // 如果当前有播放专辑，检查是否需要清除其专属倍速设置
                        if (currentAlbumId != null) {
                            // Looked up for the playing album, not for the albumId parameter.
                            val currentSpeedInfo =
                                playbackSpeedManager.getPlaybackSpeedInfo(currentAlbumId)
                            // As in handleGetPlaybackSpeed, an album entry counts when it is
                            // flagged, 1.0 included. Such an entry is cleared before the global
                            // rate takes over.
                            if (currentSpeedInfo.useCurrentAlbum) {
                                // 清除该专辑的专属倍速设置
                                playbackSpeedManager.clearPlaybackSpeed(currentAlbumId)
                                Logger.d(TAG, "已清除专辑 $currentAlbumId 的专属倍速设置，应用全局倍速: $rate")
                            }

                            // 将全局设置的倍速应用到播放器
                            playerManager.setSpeed(rate)
                            // Sent after the player is set, whether or not an album entry was
                            // cleared.
                            notifyPlaybackSpeedChanged(rate)
                            Logger.d(TAG, "已应用全局倍速: $rate")
                        }
                    }
                } else {
                    // apply=false：只设置当前播放器的速度，不保存到任何缓存
                    playerManager.setSpeed(rate, false)
                    // The second argument false goes with the "no cache" path; the page is still
                    // notified.
                    notifyPlaybackSpeedChanged(rate)
                    Logger.d(TAG, "apply=false, 只设置当前播放倍速，不修改任何缓存配置: $rate")
                }

                // rate is returned as a string, while useCurrentAlbum and apply echo the request's
                // values.
                callback?.onSuccess(
                    mapOf(
                        "rate" to rate.toString(),
                        "albumId" to albumId,
                        "useCurrentAlbum" to useCurrentAlbum,
                        "apply" to apply
                    )
                )

            } catch (e: Exception) {
                Logger.e(TAG, "设置播放速度失败", e)
                BridgeErrorHelper.reportError(
                    e,
                    BuilderFactory.newBuilder("设置播放速度失败: "),
                    callback,
                    2014
                )
            }
        }
    }

    /**
     * Sends the enum constant's name as the payload.
     */
    private fun notifyPlaybackModeChanged(mode: PlaybackMode) {
        webView.notifyEvent("onPlaybackModeChanged", "AudioModule", mode.name)
    }

    private fun notifyPlaybackPositionChanged(position: Long) {
        webView.notifyEvent("onPlaybackPositionChanged", "AudioModule", position)
    }

    /**
     * With a current track, both onPlaybackPaused and onPlaybackStateUpdated carry it; without one
     * only onPlaybackPaused is sent, with no payload. Also used as the timer manager's pause
     * callback.
     */
    private fun notifyPlaybackPaused() {
        val currentPlayable = playerManager.getCurrentPlayable()
        if (currentPlayable != null) {
            webView.notifyEvent("onPlaybackPaused", "AudioModule", currentPlayable)
            webView.notifyEvent("onPlaybackStateUpdated", "AudioModule", currentPlayable)
        } else {
            webView.notifyEvent("onPlaybackPaused", "AudioModule")
        }
    }

    /**
     * onPlaybackStateUpdated is only sent when there is a track.
     */
    private fun notifyPlaybackChanged(action: String, track: Playable?) {
        if (track != null) {
            webView.notifyEvent("onPlaybackChanged", "AudioModule", action, track)
            webView.notifyEvent("onPlaybackStateUpdated", "AudioModule", track)
        } else {
            webView.notifyEvent("onPlaybackChanged", "AudioModule", action)
        }
    }

    /**
     * Sends the current track even when it is null, so the page must handle a null payload here.
     */
    private fun notifyPlaybackStarted() {
        val currentPlayable = playerManager.getCurrentPlayable()

        webView.notifyEvent("onPlaybackStarted", "AudioModule", currentPlayable)
        webView.notifyEvent("onPlaybackStateUpdated", "AudioModule", currentPlayable)
    }

    /**
     * The state update carries an explicit null Playable to mark that nothing is playing.
     */
    private fun notifyPlaybackStopped() {
        webView.notifyEvent("onPlaybackStopped", "AudioModule")
        webView.notifyEvent("onPlaybackStateUpdated", "AudioModule", null as Playable?)
    }

    /**
     * Same two events as stop, with completion in place of stop.
     */
    private fun notifyPlaybackCompleted() {
        webView.notifyEvent("onPlaybackCompleted", "AudioModule")
        webView.notifyEvent("onPlaybackStateUpdated", "AudioModule", null as Playable?)
    }

    /**
     * Internal so that code outside this class in the module, such as the playlist setup, can
     * announce the new playlist id.
     */
    internal fun notifyPlaylistSet(playlistId: String) {
        webView.notifyEvent("onPlaylistSet", "AudioModule", playlistId)
    }


    /**
     * Payload map with the standardized code and the current track, which can be null.
     */
    private fun notifyTrackStreamErrorEvent(errorCode: Int) {
        val currentPlayable = playerManager.getCurrentPlayable()
        val errorData = mapOf(
            "code" to errorCode,
            "track" to currentPlayable
        )
        webView.notifyEvent("onPlaybackError", "AudioModule", errorData)
    }

    /**
     * If sending the buffering event throws, the error is recorded with 2009 and a JSON-string
     * error event is sent instead.
     */
    private fun notifyBufferingUpdate(percent: Int) {
        try {
            webView.notifyEvent("onBufferingUpdate", "AudioModule", percent)
        } catch (e: Exception) {
            ErrorHandler.handleError(
                2009,
                "Error notifying buffering update",
                "AudioModule",
                e
            )
            // This fallback payload is a JSON string, unlike the map used by notifyError.
            webView.notifyEvent(
                "onPlaybackError",
                "AudioModule",
                JSONObject().apply {
                    put("message", "Error notifying buffering update")
                    put("code", 2009)
                }.toString()
            )
        }
    }

    /**
     * "percent" is a ratio from 0 to 1, not 0 to 100: position 30 of duration 120 gives 0.25; a
     * zero duration gives 0.0 and avoids dividing by zero.
     */
    private fun notifyPlaybackProgressUpdate(currentTime: Long, duration: Long) {
        try {
            // position and duration are both in seconds, as supplied by onTrackProgress.
            webView.notifyEvent(
                "onPlaybackProgressUpdate",
                "AudioModule",
                mapOf(
                    "position" to currentTime,
                    "duration" to duration,
                    "percent" to if (duration > 0) currentTime.toDouble() / duration else 0.0
                )
            )
        } catch (e: Exception) {
            ErrorHandler.handleError(
                2008,
                "Error notifying progress update",
                "AudioModule",
                e
            )
            webView.notifyEvent(
                "onPlaybackError",
                "AudioModule",
                JSONObject().apply {
                    put("message", "Error notifying progress update")
                    put("code", 2008)
                }.toString()
            )
        }
    }

    /**
     * Sent from onListCompletion with no payload.
     */
    private fun notifyPlaybackListCompleted() {
        webView.notifyEvent("onPlaylistCompleted", "AudioModule")
    }

    /**
     * Used by the playlist error callbacks: tells the page with a message/code map, then hands the
     * same pair to ErrorHandler.
     */
    private fun notifyError(errorMessage: String, errorCode: Int = 2000) {
        webView.notifyEvent(
            "onPlaybackError",
            "AudioModule",
            mapOf(
                "message" to errorMessage,
                "code" to errorCode
            )
        )
        // Called without a throwable, unlike the buffering and progress fallbacks.
        ErrorHandler.handleError(errorCode, errorMessage, "AudioModule")
    }

    private fun notifyVolumeChanged(volume: Float) {
        webView.notifyEvent("onVolumeChanged", "AudioModule", volume)
    }

    /**
     * Internal so code outside this class can announce a speed change, for example when a playlist
     * applies an album speed.
     */
    internal fun notifyPlaybackSpeedChanged(speed: Float) {
        webView.notifyEvent("onPlaybackSpeedChanged", "AudioModule", speed)
    }
    
    /**
     * 用户手动操作通知（供内部回调使用）
     */
    private fun notifyUserManualOperation() {
        // Handled by the timer manager; called before next, prev and timed-stop changes.
        timerManager.handleUserManualOperation()
    }

    /**
     * 处理获取播放器状态请求
     */
    private fun handleIsPlaying(callback: JSBridgeCallback?) {
        Logger.d(TAG, "isPlaying被调用")

        // Answers with a bare Boolean, not a map.
        MainScope().launch {
            try {
                val isPlaying = playerManager.isPlaying()

                callback?.onSuccess(isPlaying)

            } catch (e: Exception) {
                Logger.e(TAG, "获取播放状态失败", e)
                BridgeErrorHelper.reportError(
                    e,
                    BuilderFactory.newBuilder("获取播放状态失败: "),
                    callback,
                    2006
                )
            }
        }
    }

    private fun handleGetCurrentPlayable(callback: JSBridgeCallback?) {
        Logger.d(TAG, "getCurrentPlayable called")

        MainScope().launch {
            try {
                // A playing track is recorded in the recent list each time this is called.
                val track = playerManager.getCurrentPlayable()

                // Only a non-null track is added to the cache.
                if (track != null) {
                    cacheManager.addRecentTrack(track)
                }

                // With no player track, the first cached recent track is returned, or null when
                // the cache is empty.
                val returnTrack = track ?: run {
                    val recentTracks = cacheManager.getRecentTracks()
                    if (recentTracks.isNotEmpty()) {
                        recentTracks[0]
                    } else {
                        null
                    }
                }

                callback?.onSuccess(returnTrack)

            } catch (e: Exception) {
                Logger.e(TAG, "获取当前播放信息失败", e)
                BridgeErrorHelper.reportError(
                    e,
                    BuilderFactory.newBuilder("获取播放信息失败: "),
                    callback,
                    2006
                )
            }
        }
    }

    /**
     * A snapshot of the loaded playlist only; unlike hasPreAndNextTrack it ignores the album sort
     * order and page totals.
     */
    private fun handleGetPlaylistInfo(callback: JSBridgeCallback?) {
        Logger.d(TAG, "getPlaylistInfo called")

        MainScope().launch {
            try {
                val currentPosition = playerManager.getCurrentPosition()
                val playlistSize = playerManager.getPlaylistSize()
                // True whenever the player reports a following item.
                val hasNextPage = playerManager.getNextPlayable() != null
                // True for any position other than 0.
                val hasPreviousPage = playerManager.getCurrentPosition() != 0

                val playlistInfo = mapOf(
                    "currentPosition" to currentPosition,
                    "playlistSize" to playlistSize,
                    "hasNextPage" to hasNextPage,
                    "hasPreviousPage" to hasPreviousPage,
                    "playMode" to playerManager.getPlaybackMode().name
                )

                callback?.onSuccess(playlistInfo)

            } catch (e: Exception) {
                Logger.e(TAG, "获取播放列表信息失败", e)
                BridgeErrorHelper.reportError(
                    e,
                    BuilderFactory.newBuilder("获取播放列表信息失败: "),
                    callback,
                    2024
                )
            }
        }
    }

    /**
     * Missing or non-numeric volume defaults to 1.0.
     */
    private fun handleSetVolume(params: JSONObject, callback: JSBridgeCallback?) {
        val volume = params.optDouble("volume", 1.0).toFloat()
        Logger.d(TAG, "setVolume called with volume: $volume")

        // Accepts 0.0 to 1.0 inclusive; out-of-range values are rejected with 2014, the code also
        // used for speed validation.
        if (volume < 0 || volume > 1.0) {
            callback?.onError(2014, "音量值必须在0.0-1.0范围内")
            return
        }

        MainScope().launch {
            try {
                // The same value goes to both channels, then the page is notified.
                playerManager.setVolume(volume, volume)

                notifyVolumeChanged(volume)

                callback?.onSuccess(
                    mapOf(
                        "volume" to volume
                    )
                )

            } catch (e: Exception) {
                Logger.e(TAG, "设置音量失败", e)
                BridgeErrorHelper.reportError(
                    e,
                    BuilderFactory.newBuilder("设置音量失败: "),
                    callback,
                    2016
                )
            }
        }
    }

    /**
     * 获取播放器内存音量
     */
    private fun handleGetVolume(callback: JSBridgeCallback?) {
        // Answers with the player's current volume as a bare value.
        Logger.d(TAG, "getVolume called")

        MainScope().launch {
            try {
                val volume = playerManager.getVolume()

                callback?.onSuccess(volume)

            } catch (e: Exception) {
                Logger.e(TAG, "获取音量失败", e)
                BridgeErrorHelper.reportError(
                    e,
                    BuilderFactory.newBuilder("获取音量失败: "),
                    callback,
                    2006
                )
            }
        }
    }

    /**
     * 获取播放器当前播放内存倍速
     */
    private fun handleGetSpeed(callback: JSBridgeCallback?) {
        // Reports the speed the player is using now, which after setPlaybackSpeed with apply false
        // may differ from any saved rate.
        Logger.d(TAG, "getSpeed called")

        MainScope().launch {
            try {
                val speed = playerManager.getSpeed()

                callback?.onSuccess(speed)

            } catch (e: Exception) {
                Logger.e(TAG, "获取播放速度失败", e)
                BridgeErrorHelper.reportError(
                    e,
                    BuilderFactory.newBuilder("获取播放速度失败: "),
                    callback,
                    2006
                )
            }
        }
    }

    /**
     * 获取指定专辑的播放速度
     */
    private fun handleGetPlaybackSpeed(params: JSONObject, callback: JSBridgeCallback?) {
        // Resolves the rate that would apply to an album: its own entry when flagged, otherwise
        // the global PlayerSetting rate.
        val albumId = params.optString("albumId", "")
        Logger.d(TAG, "getPlaybackSpeed called with albumId: $albumId")

        // An empty id is rejected before any lookup, with 1004.
        if (albumId.isEmpty()) {
            callback?.onError(1004, "albumId不能为空")
            return
        }

        MainScope().launch {
            try {
                // The returned albumId comes from the stored info, not from the request.
                val speedInfo = playbackSpeedManager.getPlaybackSpeedInfo(albumId)
                // 根据业务逻辑返回正确的倍速值：
                // 如果找到了专辑的配置记录则返回对应值，未找到记录则返回全局倍速
                val effectiveRate = if (speedInfo.useCurrentAlbum) {
                    // 找到了专辑配置，返回专辑设置
                    speedInfo.rate
                } else {
                    // 未找到专辑配置，返回全局倍速设置
                    val playerSetting = PlayerSetting.getInstance(BusinessSDK.getContext())
                    playerSetting.getSpeed()
                }

                val returnData = mapOf(
                    "rate" to effectiveRate.toString(),
                    "albumId" to speedInfo.albumId,
                    "useCurrentAlbum" to speedInfo.useCurrentAlbum
                )

                Logger.d(TAG, "getPlaybackSpeed返回: albumId=$albumId, effectiveRate=$effectiveRate, useCurrentAlbum=${speedInfo.useCurrentAlbum}")

                callback?.onSuccess(returnData)

            } catch (e: Exception) {
                Logger.e(TAG, "获取播放速度设置失败", e)
                BridgeErrorHelper.reportError(
                    e,
                    BuilderFactory.newBuilder("获取播放速度设置失败: "),
                    callback,
                    2006
                )
            }
        }
    }

    /**
     * 设置指定专辑的排序
     */
    private fun handleSetAlbumSort(params: JSONObject, callback: JSBridgeCallback?) {
        val albumId = params.optString("albumId", "")
        // A missing isAsc is stored as ascending.
        val isAsc = params.optBoolean("isAsc", true)

        Logger.d(TAG, "setAlbumSort called with albumId: $albumId, isAsc: $isAsc")

        if (albumId.isEmpty()) {
            callback?.onError(1004, "专辑ID不能为空")
            return
        }

        MainScope().launch {
            try {
                // Only stored; the change takes effect on the next next/prev/auto-continue, which
                // read the sort each time.
                albumSortManager.setAlbumSort(albumId, isAsc)

                Logger.d(TAG, "专辑排序设置已保存: albumId=$albumId, isAsc=$isAsc")

                callback?.onSuccess(
                    mapOf(
                        "albumId" to albumId,
                        "isAsc" to isAsc
                    )
                )

            } catch (e: Exception) {
                Logger.e(TAG, "设置专辑排序失败", e)
                BridgeErrorHelper.reportError(
                    e,
                    BuilderFactory.newBuilder("设置专辑排序失败: "),
                    callback,
                    2023
                )
            }
        }
    }

    /**
     * 获取指定专辑的排序设置
     */
    private fun handleGetAlbumSort(params: JSONObject, callback: JSBridgeCallback?) {
        // The stored direction is returned as given by AlbumSortManager.getAlbumSort.
        val albumId = params.optString("albumId", "")
        Logger.d(TAG, "getAlbumSort called with albumId: $albumId")

        if (albumId.isEmpty()) {
            callback?.onError(1004, "专辑ID不能为空")
            return
        }

        MainScope().launch {
            try {
                val isAsc = albumSortManager.getAlbumSort(albumId)

                val result = mapOf(
                    "albumId" to albumId,
                    "isAsc" to isAsc
                )

                callback?.onSuccess(result)

            } catch (e: Exception) {
                Logger.e(TAG, "获取专辑排序失败", e)
                BridgeErrorHelper.reportError(
                    e,
                    BuilderFactory.newBuilder("获取专辑排序失败: "),
                    callback,
                    2006
                )
            }
        }
    }


    /**
     * 设置是否显示浮动播放器
     */
    private fun handleShowFloatingPlayer(params: JSONObject, callback: JSBridgeCallback?) {
        // A missing show value hides the floating player.
        val show = params.optBoolean("show", false)
        Logger.d(TAG, "showFloatingPlayer called with: $show")

        // 获取当前Activity（上下文）
        val activity = findActivity(context)
        // Without an Activity in the context chain the page gets 2022 and nothing is changed.
        if (activity == null) {
            Logger.e(TAG, "showFloatingPlayer failed: context is not an Activity")
            callback?.onError(
                2022,
                "当前上下文无法获取Activity，无法控制悬浮窗"
            )
            return
        }

        // The SDK's floating player provider shows or hides the mini player.
        showFloatingPlayerState(this, show, activity, callback ?: return)
    }

    /**
     * Internal so the floating player code can report visibility changes back to the page.
     */
    internal fun notifyFloatingPlayerStateChanged(visible: Boolean) {
        webView.notifyEvent(
            "onFloatingPlayerStateChanged",
            "AudioModule",
            visible
        )
    }

    /**
     * Registers the listener and the error callback, connects the timer manager to the progress
     * monitor, then sets the timer's pause hook; must run before the module handles events.
     */
    override fun initialize() {
        playerManager.addListener(playerListener)
        AlbumPlayerErrorCallbackManager.addCallback(this)

        // 设置PlayerProgressMonitor的定时器管理器引用
        try {
            // 通过反射获取FxPlayerManager中的progressMonitor
            val progressMonitorField = playerManager.javaClass.getDeclaredField("progressMonitor")
            progressMonitorField.isAccessible = true
            // A safe cast, so a field of another type leaves monitor null and skips
            // setTimerManager.
            val monitor = progressMonitorField.get(playerManager) as? PlayerProgressMonitor
            monitor?.setTimerManager(timerManager)
            Logger.d(TAG, "设置PlayerProgressMonitor的定时器管理器引用成功")
        } catch (e: Exception) {
            Logger.w(TAG, "设置PlayerProgressMonitor的定时器管理器引用失败", e)
        }

        // 设置定时器管理器的回调
        timerManager.setOnPauseCallback {
            // A pause triggered by the timer is reported to the page like a normal pause.
            notifyPlaybackPaused()
        }

        Logger.d(TAG, "Audio module initialized")
    }

    /**
     * Undoes initialize() in the same order and clears the package id used by the error
     * broadcasts; the player itself is not stopped here.
     */
    override fun release() {
        playerManager.removeListener(playerListener)
        AlbumPlayerErrorCallbackManager.removeCallback(this)
        // Touching timerManager here creates it if it was never used.
        timerManager.release()
        // 清理listenPackageId
        currentListenPackageId = ""
        Logger.d(TAG, "Audio module released")
    }
    
    /**
     * 当播放列表无内容时的回调（实现 AlbumPlayerErrorCallback 接口）
     */
    override fun onPlaylistEmpty(albumId: String, message: String, errorCode: Int) {
        // Broadcasts the no-content notice with the package id from the last playContent (empty
        // after stop or release), then raises onPlaybackError with the given code.
        Logger.d(TAG, "播放列表为空: $message, 专辑ID: $albumId")
        
        // 发出广播通知
        NotificationBroadcastManager.sendNoContentNotification(
            context = context,
            listenPackageId = currentListenPackageId,
            errorMessage = message,
            albumId = albumId
        )
        
        // 回调到JS端（触发onPlaybackError）
        notifyError(
            errorMessage = message,
            errorCode = errorCode
        )
    }
    
    /**
     * 当播放列表加载失败时的回调（实现 AlbumPlayerErrorCallback 接口）
     */
    override fun onPlaylistError(albumId: String, message: String, errorCode: Int, throwable: Throwable?) {
        // Same broadcast and page error as onPlaylistEmpty; the throwable is only logged.
        Logger.e(TAG, "播放列表加载失败: $message, 专辑ID: $albumId", throwable)
        
        // 发出广播通知
        NotificationBroadcastManager.sendNoContentNotification(
            context = context,
            listenPackageId = currentListenPackageId,
            errorMessage = message,
            albumId = albumId
        )
        
        // 回调到JS端（触发onPlaybackError）
        notifyError(
            errorMessage = message,
            errorCode = errorCode
        )
    }

    /**
     * Every method is asynchronous: a null callback is logged and the call is dropped. Exceptions
     * thrown before a handler launches its coroutine are caught here and reported with 1000;
     * exceptions inside launched coroutines are handled by each handler.
     */
    override fun handleCall(methodName: String, params: JSONObject, callback: JSBridgeCallback?) {

        try {
            // After this check callback is non-null for all handlers reached from here, so the
            // `callback ?:` returns further down are not taken on this path.
            if (callback == null) {
                Logger.e(TAG, "该接口只支持异步调用，请提供callback参数")
                return
            }

            when (methodName) {
                // 基础播放控制
                "isPlaying" -> handleIsPlaying(callback)
                "playContent" -> handlePlayContent(params, callback)
                "pause" -> handlePause(callback)
                "resume" -> handleResume(callback)
                "stop" -> handleStop(callback)
                "next" -> handleNext(callback)
                "prev" -> handlePrev(callback)
                "toggle" -> handleToggle(callback)
                
                // 播放状态查询
                "getCurrentPlayable" -> handleGetCurrentPlayable(callback)
                "getPlaylistInfo" -> handleGetPlaylistInfo(callback)
                "hasPreAndNextTrack" -> handleHasPreAndNextTrack(callback)
                "seekTo" -> handleSeekTo(params, callback)
                "setPlaybackSpeed" -> handleSetPlaybackSpeed(params, callback)
                "getSpeed" -> handleGetSpeed(callback)
                "getPlaybackSpeed" -> handleGetPlaybackSpeed(params, callback)
                "setVolume" -> handleSetVolume(params, callback)
                "getVolume" -> handleGetVolume(callback)
                
                // 专辑排序相关
                "setAlbumSort" -> handleSetAlbumSort(params, callback)
                "getAlbumSort" -> handleGetAlbumSort(params, callback)
                
                // 播放列表管理
                "getPlaylist" -> handleGetPlaylist(callback)
                "showFloatingPlayer" -> handleShowFloatingPlayer(params, callback)
                
                // 跳过片头片尾设置
                "setSkipPlay" -> handleSetSkipPlay(params, callback)
                "getSkipPlay" -> handleGetSkipPlay(params, callback)
                
                // 定时关闭相关
                "playerTimedStop" -> handlePlayerTimedStop(params, callback)
                "getPlayerTimedStop" -> handleGetPlayerTimedStop(callback)
                else -> {
                    // Names outside the when, including case variants of listed names, are
                    // rejected with 1004.
                    callback.onError(1004, "不支持的方法: $methodName")
                }
            }
        } catch (e: Exception) {
            // Also covers synchronous work in handlePlayContent and handleShowFloatingPlayer,
            // which do not launch their own coroutine.
            Logger.e(TAG, "Method call failed: $methodName", e)
            callback?.let {
                BridgeErrorHelper.reportError(
                    e,
                    BuilderFactory.newBuilder("方法调用失败: "),
                    it,
                    1000
                )
            }
        }
    }

    /**
     * 判断当前播放内容是否有上一个和下一个
     */
    private fun handleHasPreAndNextTrack(callback: JSBridgeCallback?) {

        // Answers hasPrevTrack/hasNextTrack for buttons: with an album id they follow the sort
        // order and album totals, without one they follow the loaded playlist only.
        MainScope().launch {
            try {
                // 获取播放器状态
                val currentPlayable = playerManager.getCurrentPlayable()
                val albumId = currentPlayable?.albumId
                val currentIndex = playerManager.getCurrentPosition()
                val playlistSize = playerManager.getPlaylistSize()

                if (albumId != null) {
                    val isAsc = albumSortManager.getAlbumSort(albumId)
                    val totalCount = getTotalCountFromPlayer()

                    // Cases are checked in order, so missing page info (totalCount <= 0) wins over
                    // the sort order.
                    val (hasPrei, hasNexti) = when {
                        // 情况1：totalCount <= 0
                        totalCount <= 0 -> {
                            // 不管正序逆序，上一个按钮依然按上一个逻辑，下一个按钮按下一个逻辑
                            val hasPreTrack = currentIndex > 0
                            // Example: playlist of 20 at index 19 gives hasNext false, even if the
                            // album has more pages, because there is no total to compare against.
                            val hasNextTrack = currentIndex < playlistSize - 1
                            Pair(hasPreTrack, hasNextTrack)
                        }

                        // 情况2：isAsc=true
                        isAsc -> {
                            // 使用 FxPlayerManager 的分页信息计算全局位置
                            val globalPosition = getCurrentGlobalPosition()

                            // 上一个按钮：如果当前播放的是全局第一个，则不能，否则能
                            // 下一个按钮：如果当前播放的是全局最后一个，则不能，否则能
                            val hasPreTrack = globalPosition > 0
                            // Example: totalCount 100, global 99 gives hasPre true, hasNext false.
                            val hasNextTrack = globalPosition < totalCount - 1

                            Pair(hasPreTrack, hasNextTrack)
                        }

                        // 情况3：isAsc=false (倒序)
                        !isAsc -> {
                            // 使用 FxPlayerManager 的分页信息计算全局位置
                            val globalPosition = getCurrentGlobalPosition()

                            // 上一个按钮：如果当前播放的是全局最后一个，则不能，否则能
                            // 下一个按钮：如果当前播放的是全局第一个，则不能，否则能
                            val hasPreTrack = globalPosition < totalCount - 1
                            // Descending swaps the ends: global 0 has a next (moving backward is
                            // impossible) only if not at index 0, so global 0 gives hasNext false
                            // and hasPre true when totalCount > 1.
                            val hasNextTrack = globalPosition > 0

                            Pair(hasPreTrack, hasNextTrack)
                        }

                        // 默认情况（不应该到达这里）
                        else -> {
                            // Same in-playlist rule as the totalCount <= 0 case.
                            Pair(currentIndex > 0, currentIndex < playlistSize - 1)
                        }
                    }

                    val playlistInfo = mapOf(
                        "hasNextTrack" to hasNexti,
                        "hasPrevTrack" to hasPrei
                    )
                    callback?.onSuccess(playlistInfo)
                } else {
                    // Without an album id the answer uses only the playlist index and size.
                    val hasPreTrack = currentIndex > 0
                    val hasNextTrack = currentIndex < playlistSize - 1
                    val playlistInfo = mapOf(
                        "hasNextTrack" to hasNextTrack,
                        "hasPrevTrack" to hasPreTrack
                    )
                    callback?.onSuccess(playlistInfo)
                }

            } catch (e: Exception) {
                Logger.e(TAG, "获取播放列表信息失败", e)
                BridgeErrorHelper.reportError(
                    e,
                    BuilderFactory.newBuilder("获取播放列表信息失败: "),
                    callback,
                    2006
                )
            }
        }
    }

    /**
     * Validates the album id, stores the listen package id for later error broadcasts, then hands
     * off to playContent; this runs on the caller's thread with no coroutine.
     */
    private fun handlePlayContent(params: JSONObject, callback: JSBridgeCallback?) {
        Logger.d(TAG, "playContent called with params: $params")

        // Parsing and setup errors are reported with 2013 after logging through ErrorLogBuilder.
        try {
            val albumId = params.optString("albumId", "")
            val trackId = params.optString("trackId", "")
            val listenPackageId = params.optString("listenPackageId", "")
            val breakSecond = params.optDouble("breakSecond", 0.0)

            // trackId, listenPackageId and breakSecond may be empty or zero; only albumId is
            // required.
            if (albumId.isEmpty()) {
                callback?.onError(2013, "专辑ID不能为空")
                return
            }

            Logger.d(
                TAG,
                "开始播放内容: albumId=$albumId, trackId=$trackId, listenPackageId=$listenPackageId, breakSecond=$breakSecond"
            )

            // 保存listenPackageId供子类使用
            currentListenPackageId = listenPackageId

            // Loads the album page, sets the playlist and starts the track (PlayContent.kt).
            playContent(this, albumId, trackId, listenPackageId, breakSecond, callback ?: return)

        } catch (e: Exception) {
            // The title is used both for the log and as the prefix of the callback message.
            val errorTitle = "解析内容数据出错"
            BridgeErrorHelper.reportError(
                e,
                ErrorLogBuilder.logErrorAndAppend(
                    TAG,
                    errorTitle,
                    e,
                    "$errorTitle: "
                ),
                callback,
                2013
            )
        }
    }

    /**
     * 定时停止播放
     */
    private fun handlePlayerTimedStop(params: JSONObject, callback: JSBridgeCallback?) {
        // Partial update of the sleep timer: each parameter is optional and only present keys are
        // read; the answer always holds the full resulting state from the timer manager.
        Logger.d(TAG, "playerTimedStop called with params: $params")
        MainScope().launch {
            try {
                // Counts as a user action before the timer is changed.
                notifyUserManualOperation()
                // getInt/getBoolean throw if a present key has the wrong type; that lands in the
                // catch and is reported with 2023.
                val episodes = if (params.has("episodes")) params.getInt("episodes") else null
                val sleepStyleValue = if (params.has("sleepStyle")) params.getInt("sleepStyle") else null
                val second = if (params.has("second")) params.getInt("second") else null
                val playStopEpisodes = if (params.has("playStopEpisodes")) params.getBoolean("playStopEpisodes") else null
                var isOpen = if (params.has("isOpen")) params.getBoolean("isOpen") else null
                // An unknown sleepStyle value is handled by PlayerSleepStyle.fromValue.
                val sleepStyle = sleepStyleValue?.let { PlayerSleepStyle.fromValue(it) }
                Logger.d(TAG, "定时停止部分更新: episodes=$episodes, sleepStyle=$sleepStyle, second=$second, playStopEpisodes=$playStopEpisodes, isOpen=$isOpen")

                // 参数验证
                if (sleepStyle != null && isOpen != false) {
                    // Runs only when a style is given and isOpen is not explicitly false, so
                    // closing the timer skips style validation.
                    when {
                        // 处理时间样式验证
                        PlayerSleepStyle.isTimeStyle(sleepStyle) -> {
                            val actualSeconds = when (sleepStyle) {
                                PlayerSleepStyle.CUSTOM_MINS -> {
                                    // The custom style takes its length from second; a missing or
                                    // non-positive value is rejected.
                                    val customSeconds = second ?: 0
                                    if (customSeconds <= 0) {
                                        callback?.onError(1004, "自定义时间必须大于0秒")
                                        return@launch
                                    }
                                    customSeconds
                                }
                                else -> PlayerSleepStyle.getMinutes(sleepStyle) * 60 // 转换为秒
                            }
                            
                            // 时间限制验证：最大2小时
                            if (actualSeconds > 2 * 60 * 60) {
                                // Example: a preset of 150 minutes is 9000 seconds, above 7200,
                                // and is rejected; a preset of 30 minutes is 1800 and passes.
                                callback?.onError(1004, "定时时间不能超过2小时")
                                return@launch
                            }
                        }
                        // 处理集数样式验证
                        PlayerSleepStyle.isEpisodeStyle(sleepStyle) -> {
                            // An explicit episodes value overrides the style's preset count.
                            val actualEpisodes = episodes ?: PlayerSleepStyle.getEpisodes(sleepStyle)
                            if (actualEpisodes <= 0) {
                                callback?.onError(1004, "集数必须大于0")
                                return@launch
                            }
                        }
                        // 处理不支持的样式
                        sleepStyle != PlayerSleepStyle.NONE -> {
                            // Styles that are neither time nor episode styles are rejected unless
                            // they are NONE, which passes and can close the timer.
                            callback?.onError(1004, "不支持的定时样式: $sleepStyle")
                            return@launch
                        }
                    }
                }

                // second参数验证：范围1-7200秒（2小时）
                if (second != null) {
                    // Checked whenever second is present, whatever the style: 7200 passes, 0 and
                    // 7201 are rejected.
                    if (second <= 0 || second > 2 * 60 * 60) { // 7200秒 = 2小时
                        callback?.onError(1004, "自定义时间必须在1-7200秒之间")
                        return@launch
                    }
                }

                // episodes参数验证：范围1-10
                if (episodes != null) {
                    // Example: 10 passes, 11 and 0 are rejected.
                    if (episodes <= 0 || episodes > 10) {
                        callback?.onError(1004, "集数必须在1-10之间")
                        return@launch
                    }
                }

                // 智能判断定时器开关状态
                if (isOpen == null) {
                    // 当 isOpen 为 null 时，根据设置的参数智能判断
                    isOpen = when {
                        // A missing isOpen is inferred: any non-NONE style, positive second or
                        // positive episodes turns the timer on; otherwise it stays null.
                        sleepStyle != null && sleepStyle != PlayerSleepStyle.NONE -> true
                        second != null && second > 0 -> true
                        episodes != null && episodes > 0 -> true
                        else -> null // 保持原有状态
                    }
                }
                Logger.d(TAG, "智能判断定时器开关: shouldEnableTimer=$isOpen")

                // 更新定时器管理器
                timerManager.updateTimerState(sleepStyle, second, episodes, playStopEpisodes, isOpen)

                // 获取完整状态
                val state = timerManager.getTimerState()

                // 构建完整状态结果
                val fullResult = mapOf(
                    "sleepStyle" to state.sleepStyle.value,
                    "second" to state.remainingSeconds,
                    "playStopEpisodes" to state.playStopEpisodes,
                    "episodes" to state.remainingEpisodes,
                    "isOpen" to state.isOpen
                )

                // The returned second and episodes are the remaining amounts, not the values just
                // sent.
                Logger.d(TAG, "定时停止部分更新成功: $fullResult")
                callback?.onSuccess(fullResult)

            } catch (e: Exception) {
                Logger.e(TAG, "设置定时停止失败", e)
                BridgeErrorHelper.reportError(
                    e,
                    BuilderFactory.newBuilder("设置定时停止失败: "),
                    callback,
                    2023
                )
            }
        }
    }

    /**
     * 获取播放列表
     */
    private fun handleGetPlaylist(callback: JSBridgeCallback?) {
        Logger.d(TAG, "getPlaylist called")
        MainScope().launch {
            try {
                // Answers with the player's loaded playlist as returned by getPlaylist(), not the
                // whole album.
                val playlist = playerManager.getPlaylist()
                callback?.onSuccess(playlist)
            } catch (e: Exception) {
                Logger.e(TAG, "获取播放列表失败", e)
                BridgeErrorHelper.reportError(
                    e,
                    BuilderFactory.newBuilder("获取播放列表失败: "),
                    callback,
                    2024
                )
            }
        }
    }

    /**
     * 获取定时停止状态
     */
    private fun handleGetPlayerTimedStop(callback: JSBridgeCallback?) {
        Logger.d(TAG, "getPlayerTimedStop called")
        MainScope().launch {
            try {
                // The same five fields that playerTimedStop returns, read without changing
                // anything.
                val state = timerManager.getTimerState()
                val result = mapOf(
                    "sleepStyle" to state.sleepStyle.value,
                    "second" to state.remainingSeconds,
                    "playStopEpisodes" to state.playStopEpisodes,
                    "episodes" to state.remainingEpisodes,
                    "isOpen" to state.isOpen
                )
                
                Logger.d(TAG, "获取定时停止状态成功: $result")
                callback?.onSuccess(result)
            } catch (e: Exception) {
                Logger.e(TAG, "获取定时停止状态失败", e)
                BridgeErrorHelper.reportError(
                    e,
                    BuilderFactory.newBuilder("获取定时停止状态失败: "),
                    callback,
                    2006
                )
            }
        }
    }

    /**
     * 设置跳过片头片尾
     */
    private fun handleSetSkipPlay(params: JSONObject, callback: JSBridgeCallback?) {
        // Both offsets default to 0 seconds when missing.
        val albumId = params.optString("albumId", "")
        val skipBeginning = params.optInt("skipBeginning", 0)
        val skipEnding = params.optInt("skipEnding", 0)
        Logger.d(TAG, "setSkipPlay called with albumId: $albumId, skipBeginning: $skipBeginning, skipEnding: $skipEnding")

        if (albumId.isEmpty()) {
            callback?.onError(1004, "albumId不能为空")
            return
        }

        // Each offset must be 0 to 120 seconds inclusive: 120 passes, 121 and -1 are rejected with
        // 1004.
        if (skipBeginning < 0 || skipBeginning > 120) {
            callback?.onError(1004, "skipBeginning必须在0-120秒范围内")
            return
        }

        if (skipEnding < 0 || skipEnding > 120) {
            callback?.onError(1004, "skipEnding必须在0-120秒范围内")
            return
        }

        // Saves first, then asks the player to reload the album's skip settings, so the new
        // offsets are used by the current player.
        MainScope().launch {
            try {
                // 保存跳过设置
                skipPlayManager.setSkipPlay(albumId, skipBeginning, skipEnding)
                
                // 立即重新加载跳过设置到当前播放器
                playerManager.reloadSkipSettings(albumId)
                
                // 返回保存的设置
                val result = mapOf(
                    "albumId" to albumId,
                    "skipBeginning" to skipBeginning,
                    "skipEnding" to skipEnding
                )
                // The answer echoes the request values rather than reading the store back.
                callback?.onSuccess(result)
                
                Logger.d(TAG, "专辑 $albumId 的跳过设置已保存: 片头=${skipBeginning}s, 片尾=${skipEnding}s")
            } catch (e: Exception) {
                Logger.e(TAG, "设置跳过片头片尾失败", e)
                BridgeErrorHelper.reportError(
                    e,
                    BuilderFactory.newBuilder("设置跳过片头片尾失败: "),
                    callback,
                    2023
                )
            }
        }
    }

    /**
     * 获取跳过片头片尾
     */
    private fun handleGetSkipPlay(params: JSONObject, callback: JSBridgeCallback?) {
        val albumId = params.optString("albumId", "")
        Logger.d(TAG, "getSkipPlay called with albumId: $albumId")

        if (albumId.isEmpty()) {
            callback?.onError(1004, "albumId不能为空")
            return
        }

        MainScope().launch {
            try {
                // The answer comes from the store, including its albumId.
                val skipPlayInfo = skipPlayManager.getSkipPlayInfo(albumId)
                
                val result = mapOf(
                    "albumId" to skipPlayInfo.albumId,
                    "skipBeginning" to skipPlayInfo.skipBeginning,
                    "skipEnding" to skipPlayInfo.skipEnding
                )
                callback?.onSuccess(result)
            } catch (e: Exception) {
                Logger.e(TAG, "获取跳过片头片尾设置失败", e)
                BridgeErrorHelper.reportError(
                    e,
                    BuilderFactory.newBuilder("获取跳过片头片尾设置失败: "),
                    callback,
                    2006
                )
            }
        }
    }

    /**
     * 查找当前Activity
     *
     * 通过遍历ContextWrapper链来寻找Activity实例
     *
     * @param context 上下文
     * @return Activity实例，如果找不到则返回null
     */
    private fun findActivity(context: Context): android.app.Activity? {
        // Activity is itself a ContextWrapper, so it is tested inside the loop before unwrapping.
        var ctx = context
        // The loop ends at the first context that is not a wrapper, which returns null.
        while (ctx is android.content.ContextWrapper) {
            if (ctx is android.app.Activity) {
                return ctx
            }
            // Moves one level down the chain per iteration.
            ctx = ctx.baseContext
        }
        // Reached when no Activity is found in the chain, which makes showFloatingPlayer answer
        // 2022.
        return null
    }
}

/*
 * Exposes the SDK-wide FxPlayerManager to a fragment host. Each command is launched on
 * bridgeManager's coroutine scope and reports back through an optional FragmentCallback. Player
 * events and album-loading errors are forwarded as named events through bridgeManager.notifyEvent.
 * initialize must run before any events flow, because it registers both the player listener and
 * this album-error callback; release undoes both registrations. Some commands run inline tasks
 * that switch to the Main dispatcher for player calls, and others hand this bridge to helper
 * tasks. currentListenPackageId is the state shared with those helpers.
 */
package com.galnevex.businesssdk.fragment.bridge

import android.content.Context
import com.galnevex.businesssdk.BusinessSDK
import com.galnevex.businesssdk.BuilderFactory
import com.galnevex.businesssdk.ExceptionMessages
import com.galnevex.businesssdk.fragment.FragmentCallback
import com.galnevex.businesssdk.fragment.HaobaiBridgeManager
import com.galnevex.businesssdk.network.bean.PlayListInfo
import com.galnevex.businesssdk.player.core.PlayerListener
import com.galnevex.businesssdk.player.core.local.FxPlayerManager
import com.galnevex.businesssdk.player.entity.Playable
import com.galnevex.businesssdk.player.entity.PlaybackMode
import com.galnevex.businesssdk.player.util.AlbumPlayerErrorCallback
import com.galnevex.businesssdk.player.util.AlbumPlayerErrorCallbackManager
import com.galnevex.businesssdk.player.util.AlbumPlayerLoader
import com.galnevex.businesssdk.utils.Logger
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Fragment 音频桥接实现
 * 在 Fragment 模式下集成 FxPlayerManager 播放能力
 */
class FragmentAudioBridge(
    private val context: Context,
    internal val bridgeManager: HaobaiBridgeManager
) : AlbumPlayerErrorCallback{

    companion object {
        private const val TAG = "FragmentAudioBridge"
    }

    /**
     * Taken from the BusinessSDK singleton, so mode, speed, volume and the playlist are shared
     * with anything else using that player; release only detaches this bridge and never stops or
     * frees the player.
     */
    internal val playerManager: FxPlayerManager = BusinessSDK.getInstance().playerManager

    // 当前监听包ID
    internal var currentListenPackageId: String = ""

    // 播放器监听器
    private val playerListener = object : PlayerListener {
        // Each callback below maps one player event to a fixed event name, so hosts must listen
        // for exactly these strings.
        override fun onListCompletion() {
            bridgeManager.notifyEvent("onPlaybackListCompleted")
        }

        override fun onTrackBuffering(percent: Int) {
            bridgeManager.notifyEvent("onBufferingUpdate", percent)
        }

        override fun onTrackChanged(playable: Playable, isLocalPlay: Boolean) {
            bridgeManager.notifyEvent("onPlaybackChanged", "changed", playable)
        }

        // Always returns true after notifying, whatever the host does with the event.
        override fun onTrackCompletion(): Boolean {
            bridgeManager.notifyEvent("onPlaybackCompleted")
            return true
        }

        override fun onTrackPause() {
            bridgeManager.notifyEvent("onPlaybackPaused")
        }

        override fun onTrackProgress(bufferPercent: Int, seconds: Int) {
            // The progress arrives in whole seconds and is sent in milliseconds; for example, 42
            // seconds becomes 42000L. It is sent with the player's current duration, widened to
            // Long.
            bridgeManager.notifyEvent("onPlaybackProgressUpdate", seconds * 1000L, playerManager.getCurrentPlayDuration().toLong())
        }

        // onPlaybackStarted is sent only when a current playable exists and its id is non-null;
        // otherwise nothing is sent, but true is still returned.
        override fun onTrackStart(): Boolean {
            val currentPlayable = playerManager.getCurrentPlayable()
            if (currentPlayable != null) {
                currentPlayable.id?.let { trackId ->
                    bridgeManager.notifyEvent("onPlaybackStarted", trackId, currentPlayable)
                }
            }
            return true
        }

        override fun onTrackStop() {
            bridgeManager.notifyEvent("onPlaybackStopped")
        }

        override fun onTrackStreamError(what: Int, extra: Int) {
            // Both error codes are embedded in the message text, but only what is sent as the
            // numeric code.
            val errorMessage = "播放出错 (错误码: $what, $extra)"
            Logger.e(TAG, errorMessage)
            bridgeManager.notifyEvent("onPlaybackError", errorMessage, what)
        }
    }

    /**
     * Pair each call with release(); the listener and the album-error callback are registered here
     * and removed there.
     */
    fun initialize() {
        playerManager.addListener(playerListener)
        // 注册专辑加载错误回调
        AlbumPlayerErrorCallbackManager.addCallback(this)
        Logger.d(TAG, "FragmentAudioBridge初始化完成")
    }

    /**
     * 播放内容
     */
    fun playContent(
        albumId: String,
        trackId: String? = null,
        listenPackageId: String? = null,
        callback: FragmentCallback<Boolean>? = null
    ) {
        // An empty album id is rejected synchronously, before any coroutine starts; with a null
        // callback the call just returns silently.
        if (albumId.isEmpty()) {
            callback?.onError("专辑ID不能为空")
            return
        }

        Logger.d(TAG, "开始播放内容: albumId=$albumId, trackId=$trackId, listenPackageId=$listenPackageId")
        // 保存当前监听包ID
        currentListenPackageId = listenPackageId ?: ""
        bridgeManager.coroutineScope.launch {
            // Null trackId and listenPackageId are normalised to empty strings for the task.
            playContentTask(callback, albumId, trackId ?: "", listenPackageId ?: "")
        }
    }

    /**
     * 暂停播放
     */
    fun pause(callback: FragmentCallback<Boolean>? = null) {
        bridgeManager.coroutineScope.launch {
            // The task object is built with this bridge and the callback, then invoked inside the
            // coroutine.
            PauseTask(callback, this@FragmentAudioBridge)()
        }
    }

    /**
     * 恢复播放
     */
    fun resume(callback: FragmentCallback<Boolean>? = null) {
        bridgeManager.coroutineScope.launch {
            resumeTask(callback)
        }
    }

    /**
     * 停止播放
     */
    fun stop(callback: FragmentCallback<Boolean>? = null) {
        bridgeManager.coroutineScope.launch {
            com.galnevex.businesssdk.fragment.bridge.stop(this@FragmentAudioBridge, callback)
        }
    }

    /**
     * 上一首
     */

    fun prev(callback: FragmentCallback<Boolean>? = null) {
        bridgeManager.coroutineScope.launch {
            prevTask(callback)
        }
    }

    /**
     * 下一首
     */

    fun next(callback: FragmentCallback<Boolean>? = null) {
        bridgeManager.coroutineScope.launch {
            NextTask(callback, this@FragmentAudioBridge)()
        }
    }

    /**
     * 播放/暂停切换
     */

    fun toggle(callback: FragmentCallback<Boolean>? = null) {
        bridgeManager.coroutineScope.launch {
            com.galnevex.businesssdk.fragment.bridge.toggle(this@FragmentAudioBridge, callback)
        }
    }

    /**
     * 跳转到指定时间
     */
    fun seekTo(position: Long, callback: FragmentCallback<Boolean>? = null) {
        bridgeManager.coroutineScope.launch {
            seekToTask(callback, position)
        }
    }

    /**
     * 设置播放速度
     */
    fun setPlaybackSpeed(speed: Float, callback: FragmentCallback<Boolean>? = null) {
        // Only strictly positive speeds pass; 0f or -1f report an error synchronously, while 0.5f
        // is launched.
        if (speed <= 0) {
            callback?.onError("播放速度必须大于0")
            return
        }

        bridgeManager.coroutineScope.launch {
            com.galnevex.businesssdk.fragment.bridge.setPlaybackSpeed(this@FragmentAudioBridge, speed, callback)
        }
    }

    /**
     * 设置播放模式
     */
    fun setPlaybackMode(mode: PlaybackMode, callback: FragmentCallback<Boolean>? = null) {
        bridgeManager.coroutineScope.launch {
            setPlaybackModeTask(callback, mode)
        }
    }

    fun getCurrentPlayable(callback: FragmentCallback<Playable?>) {
        bridgeManager.coroutineScope.launch {
            try {
                // The playable is read on the Main dispatcher, and the callback then runs in the
                // scope's own context.
                val playable = withContext(Dispatchers.Main) {
                    playerManager.getCurrentPlayable()
                }
                callback.onSuccess(playable)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                Logger.e(TAG, "获取当前播放信息失败", e)
                callback.onError(
                    ExceptionMessages.appendExceptionMessage(
                        e,
                        BuilderFactory.newBuilder("获取当前播放信息失败: ")
                    )
                )
            }
        }
    }

    fun getPlaylistInfo(callback: FragmentCallback<PlayListInfo?>) {
        bridgeManager.coroutineScope.launch {
            GetPlaylistInfoTask(callback, this@FragmentAudioBridge)()
        }
    }

    fun isPlaying(callback: FragmentCallback<Boolean>) {
        bridgeManager.coroutineScope.launch {
            IsPlayingTask(callback, this@FragmentAudioBridge)()
        }
    }

    /**
     * This getter and the two below call the player on the caller's thread, with no dispatcher
     * switch, and hide failures behind defaults: NORMAL mode, speed 1.0f and volume 1.0f.
     */
    val playbackMode: PlaybackMode
        get() {
            try {
                return playerManager.getPlaybackMode()
            } catch (e: Exception) {
                Logger.e(TAG, "获取当前播放模式失败", e)
                return PlaybackMode.NORMAL
            }
        }

    val speed: Float
        get() {
            try {
                return playerManager.getSpeed()
            } catch (e: Exception) {
                Logger.e(TAG, "获取播放速度失败", e)
                return 1.0f
            }
        }

    val volume: Float
        get() {
            try {
                return playerManager.getVolume()
            } catch (e: Exception) {
                Logger.e(TAG, "获取音量失败", e)
                return 1.0f
            }
        }

    fun setVolume(volume: Float): Boolean {
        // The range is inclusive, so 0.0f and 1.0f are accepted while 1.01f or -0.1f return false
        // without touching the player.
        if (volume < 0 || volume > 1.0f) {
            Logger.e(TAG, "音量值必须在0.0-1.0范围内")
            return false
        }
        try {
            // The same value is applied to both channels, and onVolumeChanged is sent only after
            // the player accepted it.
            playerManager.setVolume(volume, volume)
            bridgeManager.notifyEvent("onVolumeChanged", volume)
            Logger.d(TAG, "设置音量成功: $volume")
            return true
        } catch (e: Exception) {
            Logger.e(TAG, "设置音量失败", e)
            return false
        }
    }

    /**
     * The state is cleared here so a later playContent starts without a stale listen package.
     */
    fun release() {
        playerManager.removeListener(playerListener)
        // 移除专辑加载错误回调
        AlbumPlayerErrorCallbackManager.removeCallback(this)
        // 清理当前监听包ID
        currentListenPackageId = ""
        Logger.d(TAG, "FragmentAudioBridge已释放")
    }

    /**
     * 播放专辑异常回调 - 播放列表为空
     */
    override fun onPlaylistEmpty(albumId: String, message: String, errorCode: Int) {
        Logger.d(TAG, "播放列表为空: $message, 专辑ID: $albumId")
        // Empty playlists, load failures and stream errors all share the onPlaybackError event, so
        // hosts tell them apart only by message and code.
        bridgeManager.notifyEvent("onPlaybackError", message, errorCode)
    }

    /**
     * 播放专辑异常回调 - 播放列表加载失败
     */
    override fun onPlaylistError(
        albumId: String,
        message: String,
        errorCode: Int,
        throwable: Throwable?
    ) {
        Logger.e(TAG, "播放列表加载失败: $message, 专辑ID: $albumId", throwable)
        bridgeManager.notifyEvent("onPlaybackError", message, errorCode)
    }

    internal fun buildPlayListInfo(): PlayListInfo {
        // The index comes from the player, so hasPrevious is true for any non-zero index; for
        // example, index 0 of 5 gives false.
        val currentIndex = playerManager.getCurrentPosition()
        val totalCount = playerManager.getPlaylistSize()
        // hasNext depends on whether the player can supply a next playable, not on the index; this
        // lets the playback mode affect it.
        val hasNext = playerManager.getNextPlayable() != null
        val hasPrevious = currentIndex != 0
        val playbackMode = playerManager.getPlaybackMode()

        // The mode is passed by its enum name string rather than as the enum itself.
        return PlayListInfo(currentIndex, totalCount, hasNext, hasPrevious, playbackMode.name)
    }

    /**
     * 执行播放
     */
    internal fun loadAndPlayAudioByIds(
        albumId: String,
        trackId: String,
        listenPackageId: String?
    ) {
        Logger.d(
            TAG,
            "开始加载音频信息: albumId=$albumId, trackId=$trackId, listenPackageId=$listenPackageId"
        )

        try {
            // onPlaylistSet is sent only if the loader call returns without throwing; load
            // failures detected later arrive through onPlaylistEmpty or onPlaylistError instead.
            AlbumPlayerLoader.playAlbumInfo(albumId, trackId, listenPackageId ?: "")
            bridgeManager.notifyEvent("onPlaylistSet", albumId)
        } catch (throwable: Exception) {
            Logger.e(TAG, "加载音频数据失败", throwable)
            // The exception is logged and rethrown, so the caller decides how to report it.
            throw throwable
        }
    }

    
    // 专辑或者音频维度播放内容
    suspend fun playContentTask(callback: FragmentCallback<Boolean>?, albumId: String, trackId: String, listenPackageId: String) {
        try {
            // The whole play sequence runs on the Main dispatcher; any exception it throws is
            // turned into the callback's error message.
            withContext(Dispatchers.Main) {
                PlayContentOnMainThread(this@FragmentAudioBridge, albumId, trackId, listenPackageId, callback)()
            }
        } catch (e: Exception) {
            Logger.e("FragmentAudioBridge", "播放内容失败", e)
            callback?.onError("播放内容失败: ${e.message}")
        }
    }
    
    suspend fun prevTask(callback: FragmentCallback<Boolean>?) {
        try {
            withContext(Dispatchers.Main) {
                // Success is reported only after prev() returns, still on the Main dispatcher.
                playerManager.prev()
                callback?.onSuccess(true)
            }
        } catch (e: Exception) {
            Logger.e("FragmentAudioBridge", "播放上一首失败", e)
            callback?.onError("播放上一首失败: ${e.message}")
        }
    }
    
    suspend fun resumeTask(callback: FragmentCallback<Boolean>?) {
        try {
            withContext(Dispatchers.Main) {
                // Resume toggles only when the player is not playing, so calling it during
                // playback changes nothing but still reports success.
                if (!playerManager.isPlaying()) {
                    playerManager.toggle()
                }
                callback?.onSuccess(true)
            }
        } catch (e: Exception) {
            Logger.e("FragmentAudioBridge", "恢复播放失败", e)
            callback?.onError("恢复播放失败: ${e.message}")
        }
    }
    
    // 设置播放进度, 单位为秒
    suspend fun seekToTask(callback: FragmentCallback<Boolean>?, position: Long) {
        try {
            withContext(Dispatchers.Main) {
                // The position is in seconds and is converted to milliseconds for the player; for
                // example, 90 becomes 90000. The event carries the original seconds value.
                playerManager.seekTo((position.toInt()) * 1000)
                bridgeManager.notifyEvent("onPlaybackPositionChanged", position)
                callback?.onSuccess(true)
            }
        } catch (e: Exception) {
            Logger.e("FragmentAudioBridge", "设置播放进度失败", e)
            callback?.onError("设置播放进度失败: ${e.message}")
        }
    }
    
    //设置播放模式
    suspend fun setPlaybackModeTask(callback: FragmentCallback<Boolean>?, mode: PlaybackMode) {
        // Exceptions are not caught in this task; they propagate to the coroutine launched by
        // setPlaybackMode instead of reaching the callback.
        withContext(Dispatchers.Main) {
            playerManager.setPlaybackMode(mode)
            bridgeManager.notifyEvent("onPlaybackModeChanged", mode)
            callback?.onSuccess(true)
        }
    }
}

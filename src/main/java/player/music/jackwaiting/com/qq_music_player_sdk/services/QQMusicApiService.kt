/*
 * Binds to the QQ Music third-party API service as a ServiceConnection and wraps its IQQMusicApi
 * binder with playback commands, queries and event forwarding. onServiceConnected stores the
 * binder, resets the local playback snapshot and registers one listener for song, list and state
 * events. onEvent feeds setPlaySongChange, which updates mPlaybackState and drives the
 * QQMusicPlayerListener callbacks and a once-per-second progress timer. Command results pass into
 * commonOpen, which re-registers events, retries the last song list for some codes, or starts
 * login. Most commands first check isConnected and call openQQMusicWithVivo.
 */
package player.music.jackwaiting.com.qq_music_player_sdk.services

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.RemoteException
import android.os.SystemClock
import android.text.TextUtils

import com.lorsarex.logger.LogManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tencent.qqmusic.third.api.contract.CommonCmd
import com.tencent.qqmusic.third.api.contract.Data
import com.tencent.qqmusic.third.api.contract.IQQMusicApi
import com.tencent.qqmusic.third.api.contract.IQQMusicApiCallback
import com.tencent.qqmusic.third.api.contract.IQQMusicApiEventListener

import java.util.Arrays
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

import player.music.jackwaiting.com.qq_music_player_sdk.entitys.QQMusicBean
import player.music.jackwaiting.com.qq_music_player_sdk.entitys.QQPlaybackState
import player.music.jackwaiting.com.qq_music_player_sdk.listeners.OnQQMusicAuthorizeCallBackListener
import player.music.jackwaiting.com.qq_music_player_sdk.listeners.OnQQMusicOpenCallBackListener
import player.music.jackwaiting.com.qq_music_player_sdk.listeners.QQMusicPlayerListener
import player.music.jackwaiting.com.qq_music_player_sdk.listeners.QQMusicServiceConnectedChangeListener
import player.music.jackwaiting.com.qq_music_player_sdk.utils.BaseEntity
import player.music.jackwaiting.com.qq_music_player_sdk.utils.BundleParseUtils
import player.music.jackwaiting.com.qq_music_player_sdk.utils.QQMusicErrorCode

/**
 * The instance itself is the ServiceConnection given to bindService and unbindService, so binding
 * and unbinding must use the same object.
 */
open class QQMusicApiService(context: Context) : ServiceConnection {
    /**
     * Last state taken from a state event or a playbackState re-query. It starts at 0, which
     * neither isPlaying nor isPause accepts, so a first toggleMusic call sends playMusic.
     */
    protected var curPlayState: Int = 0
    var context: Context = context
    private val TAG = "QQMusicApiService"

    fun setOnQQMusicPlayerListener(onQQMusicPlayerListener: QQMusicPlayerListener) {
        this.onQQMusicPlayerListener = onQQMusicPlayerListener
    }

    /**
     * The listener receives 1 from onServiceConnected and 0 on disconnect or when bindService
     * returns false.
     */
    fun set0nQQMusicServiceConnectedChangeListener(onQQMusicServiceConnectedChangeListener: QQMusicServiceConnectedChangeListener) {
        this.onQQMusicServiceConnectedChangeListener = onQQMusicServiceConnectedChangeListener
    }

    /**
     * isConnected is cleared before the listener runs, so any command the listener issues is
     * skipped. The snapshot is then reset, events are unregistered with errors swallowed, and this
     * connection is unbound.
     */
    override fun onServiceDisconnected(name: ComponentName?) {
        LogManager.i(TAG, "onServiceDisconnected")
        isConnected = false
        if (onQQMusicServiceConnectedChangeListener != null)
            onQQMusicServiceConnectedChangeListener!!.onQQMusicServiceConnectedChangeListener(0)
        mPlaybackState.reset()
        unregisterEventListener()
        context.unbindService(this)
    }

    /**
     * Each event name is unregistered in its own call with the same stub. Any Throwable from the
     * binder is swallowed, so a dead service does not stop the disconnect path.
     */
    private fun unregisterEventListener() {
        try {

            if (qqMusicApi != null)
                qqMusicApi!!.unregisterEventListener(java.util.ArrayList(Arrays.asList("API_EVENT_PLAY_SONG_CHANGED")), eventListener)
            if (qqMusicApi != null)
                qqMusicApi!!.unregisterEventListener(java.util.ArrayList(Arrays.asList("API_EVENT_PLAY_LIST_CHANGED")), eventListener)
            if (qqMusicApi != null)
                qqMusicApi!!.unregisterEventListener(java.util.ArrayList(Arrays.asList("API_EVENT_PLAY_STATE_CHANGED")), eventListener)
        } catch (e1: Throwable) {
        }

    }

    /**
     * Registers the same three event names as unregisterEventListener, one call each. commonOpen
     * always calls unregisterEventListener just before this on its success paths.
     */
    private fun registerEventListener() {
        try {
            if (qqMusicApi != null)
                qqMusicApi!!.registerEventListener(java.util.ArrayList(Arrays.asList("API_EVENT_PLAY_SONG_CHANGED")), eventListener)
            if (qqMusicApi != null)
                qqMusicApi!!.registerEventListener(java.util.ArrayList(Arrays.asList("API_EVENT_PLAY_LIST_CHANGED")), eventListener)
            if (qqMusicApi != null)
                qqMusicApi!!.registerEventListener(java.util.ArrayList(Arrays.asList("API_EVENT_PLAY_STATE_CHANGED")), eventListener)

        } catch (e1: Throwable) {
        }

    }

    /**
     * For a remote service, onEvent arrives on a binder thread, so the listener callbacks made in
     * setPlaySongChange run there, while progress ticks run on the main looper. Event names other
     * than the three listed are ignored.
     */
    private val eventListener = object : IQQMusicApiEventListener.Stub() {
        override fun onEvent(event: String, extra: Bundle) {
            when (event) {
                "API_EVENT_PLAY_SONG_CHANGED" ->          //歌曲发生改变了
                {
                    setPlaySongChange("API_EVENT_PLAY_SONG_CHANGED", extra)
                }
                "API_EVENT_PLAY_STATE_CHANGED" ->          //播放状态发生改变了
                {
                    setPlaySongChange("API_EVENT_PLAY_STATE_CHANGED", extra)
                }
                "API_EVENT_PLAY_LIST_CHANGED" ->          //Play列表发生改变了
                {
                    setPlaySongChange("API_EVENT_PLAY_LIST_CHANGED", extra)
                }
            }
        }
    }

    /**
     * Any event sets isCallBack, so later async execute calls skip their 500 ms delay.
     */
    private fun setPlaySongChange(event: String, extra: Bundle) {
        isCallBack = true
        when (event) {
            "API_EVENT_PLAY_SONG_CHANGED" -> {
                //歌曲发生改变了
                LogManager.i(TAG, "setPlaySongChange" + "  歌曲发生改变 " + "API_EVENT_PLAY_SONG_CHANGED")
                // currentSong makes a synchronous binder call. Its id becomes the id passed to
                // every track callback until the next song change, and a fresh Data.Song's id is
                // used when the service returns no data.
                songId = currentSong.id
                onQQMusicPlayerListener?.onTrackChanged(songId)
            }
            "API_EVENT_PLAY_STATE_CHANGED" -> {
                //播放状态发生改变了
                curPlayState = extra.getInt("playState")
                mPlaybackState.state = curPlayState
                // updateProgress extrapolates from this timestamp, adding speed times the
                // milliseconds since updateTime.
                mPlaybackState.updateTime = SystemClock.elapsedRealtime()
                LogManager.i(TAG, "setPlaySongChange " + " API_EVENT_PLAY_STATE_CHANGED" + " PlayState = $curPlayState")
                when (curPlayState) {
                    0 -> {
                        stopSeekbarUpdate()
                    }
                    // pauseTime 0 makes openQQMusicWithVivo return at once while playing. Position
                    // and duration are re-read with two synchronous calls, so extrapolation starts
                    // from fresh values.
                    4 -> {
                        pauseTime = 0L;
                        mPlaybackState.position = currTime
                        mPlaybackState.duration = totalTime
                        onQQMusicPlayerListener?.onTrackStart(songId)
                        scheduleSeekbarUpdate()
                    }
                    // pauseTime starts the idle clock that openQQMusicWithVivo compares with
                    // TIMEOUT. Since the state is no longer 4, the final updateProgress reports
                    // the frozen position without extrapolating.
                    5 -> {
                        pauseTime = SystemClock.elapsedRealtime()
                        mPlaybackState.position = currTime
                        onQQMusicPlayerListener?.onTrackPause(songId)
                        stopSeekbarUpdate()
                        updateProgress()
                    }
                    // Buffering is reported as 100 at once. If no state-4 event arrives within 800
                    // ms, the state is queried again. Example: a 10 event, then silence, then a
                    // query returning 4 repeats the state-4 steps and starts the timer.
                    10 -> {
                        onQQMusicPlayerListener?.onTrackBuffering(songId, 100)
                        progressHandler.postDelayed({
                            if (curPlayState != 4) {
                                //发现状态没有改变,再次查询状态
                                curPlayState = playbackState
                                mPlaybackState.state = curPlayState
                                mPlaybackState.updateTime = SystemClock.elapsedRealtime()
                                if (curPlayState == 4) {
                                    pauseTime = 0L;
                                    mPlaybackState.position = currTime
                                    mPlaybackState.duration = totalTime
                                    onQQMusicPlayerListener?.onTrackStart(songId)
                                    scheduleSeekbarUpdate()
                                }
                            }
                        }, 800)

                    }
                    // These states only stop the timer. They make no listener call and leave
                    // pauseTime unchanged.
                    7, 8, 11, 12 -> {
                        stopSeekbarUpdate()
                    }
                    9 -> {
                        pauseTime = SystemClock.elapsedRealtime()
                        // The error code comes from extra and reads as 0 if the key is absent.
                        onQQMusicPlayerListener?.onTrackStreamError(songId, extra.getInt("code"))
                        stopSeekbarUpdate()
                    }
                    6 -> {
                        // Position 0 means any later updateProgress reports the start of the track
                        // until a state-4 event refreshes it.
                        mPlaybackState.position = 0;
                        pauseTime = SystemClock.elapsedRealtime()
                        onQQMusicPlayerListener?.onTrackStop(songId)
                        stopSeekbarUpdate()
                    }
                }
            }
            "API_EVENT_PLAY_LIST_CHANGED" -> {
                //Play列表发生改变了
                LogManager.i(TAG, "setPlaySongChange" + "  播放列表发生改变" + "API_EVENT_PLAY_LIST_CHANGED")
                onQQMusicPlayerListener?.onListChanged()
            }
        }

    }

    /**
     * Period between progress ticks in ms. The first tick comes PROGRESS_UPDATE_INITIAL_INTERVAL
     * (100 ms) after scheduling.
     */
    private val PROGRESS_UPDATE_INTERNAL = 1000L
    private val PROGRESS_UPDATE_INITIAL_INTERVAL = 100L
    /**
     * Holds only the latest timer. scheduleSeekbarUpdate cancels it before replacing it, so one
     * tick stream runs at a time.
     */
    private var mScheduleFuture: ScheduledFuture<*>? = null

    /**
     * 开始定时更新播放进度
     */
    private fun scheduleSeekbarUpdate() {
        stopSeekbarUpdate()
        if (!mExecutorService.isShutdown) {
            // The executor thread only posts progressRunnable to the main looper, so
            // onTrackProgress is delivered on the main thread.
            mScheduleFuture = mExecutorService.scheduleAtFixedRate({ progressHandler.post(progressRunnable) }, PROGRESS_UPDATE_INITIAL_INTERVAL, PROGRESS_UPDATE_INTERNAL, TimeUnit.MILLISECONDS)
        }
    }

    /**
     * 停止定时更新播放进度
     */
    private fun stopSeekbarUpdate() {
        if (mScheduleFuture != null) {
            // cancel(false) does not interrupt a running tick. A tick already posted to
            // progressHandler still runs once.
            mScheduleFuture?.cancel(false)
        }
    }

    /**
     * 更新播放进度
     */
    private fun updateProgress() {
        // Example: position 30000, updateTime 2000 ms ago, speed 1.0 and state 4 give 32000. With
        // duration 200000, the second argument is 32000 / 200000 * 1000 = 160.
        var position: Long = mPlaybackState.position
        if (mPlaybackState.state == 4) {
            val timeDelta = SystemClock.elapsedRealtime() - mPlaybackState.updateTime
            position += (mPlaybackState.speed * timeDelta).toLong()
        }
        // With a duration of 0 or less, no progress is reported. This holds before the first
        // state-4 event and whenever totalTime failed.
        if (mPlaybackState.duration > 0) {
            onQQMusicPlayerListener?.onTrackProgress(songId, (position.toFloat() / mPlaybackState.duration.toFloat() * 1000).toLong(), position, mPlaybackState.duration)
        }
    }

    /**
     * Shared by the progress ticks and the 800 ms buffering re-check, so both run on the main
     * thread.
     */
    private val progressHandler: Handler = Handler(Looper.getMainLooper())
    private val progressRunnable = Runnable { updateProgress() }

    /**
     * Local snapshot of state, position, duration and update time. It is reset on connect and on
     * disconnect.
     */
    private val mPlaybackState: QQPlaybackState = QQPlaybackState()

    private val mExecutorService: ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor()

    /**
     * Stays empty until the first song-change event, so track callbacks before that carry "".
     */
    private var songId: String = ""

    private var onQQMusicAuthorizeCallBackListener: OnQQMusicAuthorizeCallBackListener? = null
    private var onQQMusicOpenListener: OnQQMusicOpenCallBackListener? = null

    /**
     * States 1, 2, 3, 4 and 10 count as playing. toggleMusic checks isPause first, so a state in
     * neither set falls through to playMusic.
     */
    fun isPlaying(): Boolean {
        return curPlayState == 4 || curPlayState == 1 || curPlayState == 2 || curPlayState == 3 || curPlayState == 10
    }

    fun isPause(): Boolean {
        return curPlayState == 5 || curPlayState == 11;
    }

    /**
     * Stays false until any event arrives or the first delayed async call returns. While false,
     * async execute waits 500 ms before calling the service.
     */
    private var isCallBack: Boolean = false


    /**
     * Last list given to setPlaySongListById. permissionRunnable replays it on retries in
     * commonOpen.
     */
    private var musicBeanList: MutableList<QQMusicBean> = ArrayList()
    /**
     * 设置播放列表
     */
    fun setPlaySongListById(musicBeanList: MutableList<QQMusicBean>) {
        // Resetting here restarts commonOpen's retry count. permissionRunnable restores the count
        // after calling this.
        errorConut = 0
        LogManager.i(TAG, "setPlaySongListById" + "  musicBeanList.size（）) = " + musicBeanList.size)
        this.musicBeanList = musicBeanList;
        if (musicBeanList.size > 0) {
            // The authorize listener is dereferenced with !!, so it must be set before a non-empty
            // list is passed.
            onQQMusicAuthorizeCallBackListener!!.onQQMusicOpenListener(2)
        }
        // When disconnected, execute does nothing and no listener hears about the request.
        execute("playSongId", BundleParseUtils.bundleParseByMusicBean(musicBeanList), true)
    }

    /**
     * 播放在index位置的musicBeanList
     *
     * @param musicBeanList 要播放的列表
     * @param index         要播放的位置
     */
    fun playSongIdAtIndex(musicBeanList: List<QQMusicBean>, index: Int) {
        val songId = ArrayList<String>();
        for (i in 0 until musicBeanList.size) {
            songId.add(musicBeanList[i].id + "|2"); //长id加个"|2"

        }
        val intent = Bundle();
        // An out-of-range index falls back to 0. Example: index 5 with 3 songs plays the first
        // song.
        val idx = if (index < 0 || index >= musicBeanList.size) 0 else index
        intent.putStringArrayList("songIdList", songId);
        intent.putInt("index", idx);
        execute("playSongIdAtIndex", intent, true) //异步回调
    }

    /**
     * Unlike playSongIdAtIndex, ids pass through unchanged, and the call skips execute and its
     * isCallBack delay. If connected but the binder is null, the callback is never invoked.
     */
    fun playSongListIdAtIndex(songIdList: ArrayList<String>, index: Int, callback: ((BaseEntity<String>) -> Unit)?) {
        if (isConnected) {
            openQQMusicWithVivo()
            LogManager.i(TAG, "playSongListIdAtIndex" + " action = " + "playSongIdAtIndex")
            val idx = if (index < 0 || index >= songIdList.size) 0 else index
            val intent = Bundle()
            intent.putStringArrayList("songIdList", songIdList)
            intent.putInt("index", idx)
            if (qqMusicApi != null) {
                qqMusicApi!!.executeAsync("playSongIdAtIndex", intent, object : IQQMusicApiCallback.Stub() {

                    override fun onReturn(result: Bundle) {
                        commonOpen(result, "exampleplayer://xxx")
                        val state = result.getInt("code")
                        val keys = result.keySet()
                        // Every key in the result becomes a "key: value" line. Example: a Bundle
                        // holding only code 0 yields "code: 0".
                        val res = keys.joinToString(separator = "\n", transform = { key -> key + ": " + result.get(key) })
                        callback?.invoke(BaseEntity(res, state))
                    }
                })
            }
        } else if (callback != null) {
            callback.invoke(BaseEntity("未连接QQ音乐服务", -1))
        }
    }

    /**
     * The callback gets the parsed list with 0 on success and null with -1 when disconnected or
     * when "data" is null or empty. Any other nonzero service code is passed through unchanged.
     */
    fun getPlayList(callback: ((BaseEntity<MutableList<Data.Song>?>) -> Unit)) {
        if (isConnected) {
            openQQMusicWithVivo()
            LogManager.i(TAG, "getPlayList" + " action = " + "getPlayList")
            if (qqMusicApi != null) {
                qqMusicApi!!.executeAsync("getPlayList", Bundle(), object : IQQMusicApiCallback.Stub() {

                    override fun onReturn(result: Bundle) {
                        LogManager.w(TAG, "aciton = " + "getPlayList" +
                                " CALLBACK ，onReturn " + "res = " + QQMusicErrorCode.getBundleContent(result) + " ")
                        commonOpen(result, "exampleplayer://xxx")
                        val state = result.getInt("code")
                        if (state == 0) {
                            val song = result.getString("data")
                            LogManager.i(TAG, "getPlayList" + " CALLBACK " + "getCurrentSong " + song)
                            if (song == null || song == "")
                                callback.invoke(BaseEntity(null, -1))
                            else {
                                // The anonymous TypeToken subclass keeps the generic element type,
                                // so Gson builds Data.Song items rather than maps.
                                val listType = object : TypeToken<List<Data.Song>>() {

                                }.type
                                val songs: MutableList<Data.Song> = Gson().fromJson(song, listType)
                                callback.invoke(BaseEntity(songs, 0))
                            }
                        } else {
                            callback.invoke(BaseEntity(null, state))
                        }
                    }
                })
            }
        } else {
            callback.invoke(BaseEntity(null, -1))
        }
    }


    /**
     * 设置模式
     */
    fun setPlayMode(playMode: Int) {
        val intent = Bundle();
        intent.putInt("playMode", playMode);

        // Runs synchronously, so the result code goes through commonOpen before this returns.
        execute("setPlayMode", intent, false)
    }

    /**
     * 播放模式
     */
    fun getPlayMode(): Int {
        // 0 is also returned when disconnected, when the binder or result is null, or when the
        // call throws. A real mode 0 cannot be told apart from these cases.
        var playMode = 0;
        if (isConnected) {
            openQQMusicWithVivo()
            try {
                if (qqMusicApi != null) {
                    val res = qqMusicApi!!.execute("getPlayMode", null)
                    if (res != null) {
                        playMode = res.getInt("data")

                    }
                }
                LogManager.i(TAG, "getPlayMode" + " playMode = $playMode")

            } catch (e: Exception) {
                e.printStackTrace();
            }

        }
        return playMode
    }

    /**
     * Despite its name, this stores the open-callback listener, which commonOpen's code 5 path and
     * openQQMusicWithVivo dereference with !!.
     */
    fun setQQMusicServiceConnectedChangeListener(onQQMusicOpenListener: OnQQMusicOpenCallBackListener) {
        this.onQQMusicOpenListener = onQQMusicOpenListener
    }

    fun setOnQQMusicAuthorizeCallBackListener(onQQMusicAuthorizeCallBackListener: OnQQMusicAuthorizeCallBackListener) {
        this.onQQMusicAuthorizeCallBackListener = onQQMusicAuthorizeCallBackListener
    }

    /**
     * Results reach only commonOpen, never the caller. When disconnected, nothing is sent and
     * nothing is reported.
     */
    fun execute(action: String, params: Bundle?, async: Boolean) {
        if (isConnected) {
            openQQMusicWithVivo()
            LogManager.w(TAG, "execute" + " aciton = " + action +
                    " ，params = " + QQMusicErrorCode.getBundleContent(params) + " ")
            if (async) { //异步回调
                if (isCallBack) { //判断是否回调过
                    //异步回调
                    if (qqMusicApi != null) {
                        qqMusicApi!!.executeAsync(action, params, object : IQQMusicApiCallback.Stub() {

                            override fun onReturn(result: Bundle) {
                                LogManager.w(TAG, "executeAsync" + " aciton = " + action +
                                        " ，onReturn " + "res = " + QQMusicErrorCode.getBundleContent(result) + " ")
                                commonOpen(result, "exampleplayer://xxx")
                            }
                        })
                    }
                } else {
                    // Handler() binds to the calling thread's Looper, so an async execute made
                    // before isCallBack is set must run on a thread that has one.
                    val handler = Handler()
                    handler.postDelayed({
                        //异步回调
                        if (qqMusicApi != null) {
                            qqMusicApi!!.executeAsync(action, params, object : IQQMusicApiCallback.Stub() {

                                override fun onReturn(result: Bundle) {
                                    LogManager.w(TAG, "executeAsync" + "1" + " aciton = " + action +
                                            " ，onReturn " + "res = " + QQMusicErrorCode.getBundleContent(result) + " ")
                                    // After the first delayed call returns, later async calls go
                                    // straight to the service.
                                    isCallBack = true
                                    commonOpen(result, "exampleplayer://xxx")
                                }
                            })
                        }
                    }, 500)
                }


            } else {
                // The synchronous path also passes a null result to commonOpen, which then does
                // nothing.
                var res: Bundle? = null;
                //同步
                if (qqMusicApi != null) {
                    res = qqMusicApi!!.execute(action, params)
                }
                LogManager.w(TAG, "execute" + "1" + " aciton = " + action +
                        " ，execute " + "res = " + QQMusicErrorCode.getBundleContent(res) + " ")
                //同步
                commonOpen(res, "exampleplayer://xxx")
            }
        }
    }

    /**
     * Counts retries in commonOpen's 103/1030/1032 branch. It is reset by setPlaySongListById and
     * by any result code commonOpen does not handle.
     */
    var errorConut = 0

    fun commonOpen(result: Bundle?, callbackUrl: String) {
        if (result != null) {
            // A missing "code" reads as 0 and is handled as success. callbackUrl is used only by
            // the code 7 login path.
            val state = result.getInt("code")
            LogManager.i(TAG, "commonOpen" + "  code = [" + state + "]")
            when (state) {
                0 -> {
                    unregisterEventListener()
                    registerEventListener()
                    // Event registration is reset and 0 is reported. The authorize listener must
                    // already be set.
                    onQQMusicAuthorizeCallBackListener!!.onQQMusicOpenListener(0)
                }

                5 -> {
                    // The open listener is told first. Then, 300 ms later, sayHi pings the
                    // service: a nonzero reply is forwarded as is, while 0 re-registers events,
                    // replays the list and reports 0.
                    onQQMusicOpenListener!!.onQQMusicOpenListener()
                    permissionHandle.postDelayed({
                        val hi = sayHi()
                        if (hi != 0) {
                            onQQMusicAuthorizeCallBackListener!!.onQQMusicOpenListener(hi)
                        } else {
                            unregisterEventListener()
                            registerEventListener()
                            if (state != 1030)
                                permissionRunnable.run()
                            onQQMusicAuthorizeCallBackListener!!.onQQMusicOpenListener(0)
                        }
                    }, 300)
                }

                103, 1030, 1032 -> {
                    // Allows one retry. First pass with hi != 0 schedules a replay after 1000 ms,
                    // raises the count to 1 and reports hi. A repeat with hi != 0 reports 5, then
                    // hi. With hi 0, codes 103 and 1032 replay once, then report the code itself;
                    // 1030 only re-registers and reports 0.
                    permissionHandle.postDelayed({
                        val hi = sayHi()
                        if (hi != 0) {
                            if (errorConut < 1) {
                                // Removing the pending replay first keeps at most one queued on
                                // permissionHandle.
                                permissionHandle.removeCallbacks(permissionRunnable)
                                permissionHandle.postDelayed(permissionRunnable, 1000)
                            } else {
                                onQQMusicAuthorizeCallBackListener!!.onQQMusicOpenListener(5)
                            }
                            errorConut++;
                            onQQMusicAuthorizeCallBackListener!!.onQQMusicOpenListener(hi)
                        } else {
                            unregisterEventListener()
                            registerEventListener()
                            if (state != 1030) {
                                if (errorConut >= 1) {
                                    onQQMusicAuthorizeCallBackListener!!.onQQMusicOpenListener(state)
                                    return@postDelayed
                                }
                                permissionRunnable.run()
                                errorConut++
                            }
                            onQQMusicAuthorizeCallBackListener!!.onQQMusicOpenListener(0)
                        }
                    }, 300)
                }
                7 -> {
                    // Starts the login flow through CommonCmd with the given callbackUrl.
                    CommonCmd.loginQQMusic(context, callbackUrl)
                }

                else -> errorConut = 0;
            }
        }
    }

    /**
     * Main-looper handler for the 300 ms sayHi checks and the 1000 ms delayed replays.
     */
    private val permissionHandle = Handler(Looper.getMainLooper())

    /**
     * Replays the last list given to setPlaySongListById. errorConut keeps its value.
     */
    private val permissionRunnable = Runnable {
        val count = errorConut
        setPlaySongListById(musicBeanList)
        errorConut = count
    };

    private val playSongRunnable = Runnable { setPlaySongListById(musicBeanList) }

    /**
     * 判断3方API服务是否连通
     */
    fun sayHi(): Int {
        // Runs a synchronous "hi" call on the calling thread. It returns 1 when disconnected or
        // when the binder or result is null, so callers treat any nonzero value as a failed check.
        var hi: Bundle? = null
        if (isConnected) {
            LogManager.i(TAG, "" + " sayHi")
            openQQMusicWithVivo()
            if (qqMusicApi != null) {
                hi = qqMusicApi!!.execute("hi", null)
            }

            if (hi != null) {
                print(hi)
                val resultCode = hi!!.getInt("code")
                LogManager.i(TAG, "" + " sayHi" + " code = [" + resultCode + "]")
                return resultCode;
            }
        }
        return 1
    }


    /**
     * 上一首
     */
    fun onPlayPre() {
        if (isConnected) {
            openQQMusicWithVivo()
            val res = qqMusicApi?.execute("skipToPrevious", null)
            // A missing result counts as code 0, and only nonzero codes are logged. Nothing is
            // reported to listeners.
            val code = res?.getInt("code") ?: 0
            if (code != 0) {
                LogManager.i(TAG, "上一首失败($code)")
            }
        }
    }


    /**
     * 暂停播放
     */
    fun pauseMusic() {
        if (isConnected) {
            openQQMusicWithVivo()
            LogManager.i(TAG, "" + " pauseMusic")
            if (qqMusicApi != null) {
                // The result is ignored. curPlayState changes only when a state event arrives.
                qqMusicApi!!.execute("pauseMusic", null)
            }
        }
    }

    /**
     * 暂停 播放
     *
     * @return true 播放的状态 / false 停止状态
     */
    fun toggleMusic(): Boolean {
        // The return value reflects the command sent, not a confirmed state. Example: curPlayState
        // 5 sends resumeMusic and returns true.
        if (isPause()) {
            resumeMusic();
            return true
        }
        if (isPlaying()) {
            pauseMusic();
            return false
        }
        playMusic()
        return true
    }

    /**
     * 播放
     */
    fun playMusic() {
        if (isConnected) {
            LogManager.i(TAG, "playMusic")
            openQQMusicWithVivo()
            if (qqMusicApi != null) {
                qqMusicApi!!.execute("playMusic", null)
            }
        }
    }

    /**
     * 继续播放
     */
    fun resumeMusic() {
        if (isConnected) {
            LogManager.i(TAG, "" + " resumeMusic")
            openQQMusicWithVivo()
            if (qqMusicApi != null) {
                qqMusicApi!!.execute("resumeMusic", null)
            }
        }
    }

    /**
     * 停止播放
     */
    @Throws(RemoteException::class)
    fun stopMusic() {
        if (isConnected) {
            LogManager.i(TAG, "" + " stopMusic")
            openQQMusicWithVivo()
            if (qqMusicApi != null) {
                qqMusicApi!!.execute("stopMusic", null)
            }
        }
    }

    /**
     * 获取当前播放歌曲的详细信息
     */
    val currentSong: Data.Song
        get() {
            // Each read makes a binder call and a Gson parse. An empty Data.Song is returned when
            // disconnected, or when "data" is null or empty.
            var res: Data.Song = Data.Song()
            if (isConnected) {
                val response = if (qqMusicApi != null) {
                    val execute = qqMusicApi!!.execute("getCurrentSong", null)
                    execute?.getString("data")
                } else {
                    null
                }

                LogManager.i(TAG, "" + "execute" + " getCurrentSong = $response")
                if (response == null || response == "") return res
                res = Gson().fromJson(response, Data.Song::class.java)
            }
            return res
        }

    val playbackState: Int
        get() {
            // Returns 0 when disconnected or when no result comes back. The buffering re-check
            // calls this on the main thread.
            var playbackState = 0
            if (isConnected) {
                LogManager.i(TAG, "" + " getPlaybackState")
                openQQMusicWithVivo()
                if (qqMusicApi != null) {
                    val res = qqMusicApi!!.execute("getPlaybackState", null)
                    if (res != null)
                        playbackState = res.getInt("data")
                }
            }
            return playbackState
        }

    /**
     * 获取播放总时间
     */
    val totalTime: Long
        get() {
            // Any exception is swallowed and yields 0, and a duration of 0 later suppresses
            // progress callbacks.
            var totalTime: Long = 0
            if (isConnected) {
                try {
                    if (qqMusicApi != null) {
                        val res = qqMusicApi!!.execute("getTotalTime", null)
                        if (res != null)
                            totalTime = res.getLong("data")
                    }
                } catch (e: Exception) {
                }
            }
            return totalTime
        }

    /**
     * 获取当前歌曲播放时间
     */
    val currTime: Long
        get() {
            // Read on each state-4 and pause event to seed the extrapolation in updateProgress.
            // Failures yield 0.
            var currTime: Long = 0
            if (isConnected) {
                try {
                    if (qqMusicApi != null) {
                        val res = qqMusicApi!!.execute("getCurrTime", null)
                        if (res != null)
                            currTime = res.getLong("data")
                    }
                } catch (e: Exception) {
                }
            }
            return currTime
        }

    /**
     * 下一首
     */
    fun onPlayNext() {
        if (isConnected) {
            openQQMusicWithVivo()
            val res = qqMusicApi?.execute("skipToNext", null)
            // As in onPlayPre, a missing result counts as 0 and is not logged.
            val code = res?.getInt("code") ?: 0
            if (code != 0) {
                LogManager.i(TAG, "下一首失败($code)")
            }
        }
    }


    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
        LogManager.i(TAG, "onServiceConnected" + name)
        isConnected = true
        // asInterface returns either a local object or a proxy for the binder. The snapshot is
        // reset next, so values from an earlier connection are dropped.
        qqMusicApi = IQQMusicApi.Stub.asInterface(service)
        mPlaybackState.reset()
        registerEventListener()
        // The listener is told last, so it can send commands on a fully set-up connection.
        if (onQQMusicServiceConnectedChangeListener != null) onQQMusicServiceConnectedChangeListener!!.onQQMusicServiceConnectedChangeListener(1)
    }

    /**
     * Starts at -1, and openQQMusicWithVivo measures from it. Example: on a device up more than
     * 180000 ms since boot, the first command before any pause event triggers the open listener.
     */
    private var pauseTime: Long = -1
    /**
     * Changed only by the service callbacks and by a failed bindService.
     */
    var isConnected = false
        private set

    private var qqMusicApi: IQQMusicApi? = null

    private var onQQMusicPlayerListener: QQMusicPlayerListener? = null

    private var onQQMusicServiceConnectedChangeListener: QQMusicServiceConnectedChangeListener? = null

    fun getQQMusicApi(): IQQMusicApi? {
        return qqMusicApi
    }

    fun bindQQMusicApiService(): Boolean {
        var result: Boolean
        // Targets an explicit component, so binding fails when that package or service is not
        // installed.
        val componentName = ComponentName("com.tencent.qqmusic", "com.tencent.qqmusic.third.api.QQMusicApiService")
        val intent = Intent()
        intent.component = componentName
        if (needStartService()) {
            try {
                // Only on the brand matched in needStartService, the service is started before
                // binding. Errors from startService are swallowed.
                context.startService(intent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // true means only that the bind was requested. isConnected becomes true later, in
        // onServiceConnected.
        result = context.bindService(intent, this, Context.BIND_AUTO_CREATE)
        if (result == false) {
            LogManager.e(TAG, "bindService false")
            isConnected = false
            if (onQQMusicServiceConnectedChangeListener != null)
                onQQMusicServiceConnectedChangeListener!!.onQQMusicServiceConnectedChangeListener(0)
        } else {
            LogManager.w(TAG, "bindService true")
        }

        return result
    }

    private fun needStartService(): Boolean {
        // Case-insensitive substring match on Build.BRAND. An empty brand returns false.
        val phoneType = Build.BRAND
        if (!TextUtils.isEmpty(phoneType)) {
            val lowPhoneType = phoneType.toLowerCase()
            if (lowPhoneType.contains("meizu")) {
                return true
            }
        }
        return false
    }

    /**
     * Milliseconds compared against elapsedRealtime differences: 180000 ms is 3 minutes.
     */
    val TIMEOUT = 180000

    private fun isVivo(): Boolean {
        val phoneType = Build.BRAND
        if (!TextUtils.isEmpty(phoneType)) {
            val lowPhoneType = phoneType.toLowerCase()
            if (lowPhoneType.contains("vivo")) {
                return true
            }
        }
        return false
    }

    fun openQQMusicWithVivo() {
        // Acts only on the brand matched in isVivo, and returns at once while playing (pauseTime
        // 0). Example: a pause at 1000000 and a command at 1200000 give 200000 ≥ TIMEOUT, so the
        // listener fires and the clock restarts at 1200000.
        if (isVivo()) {
            if (pauseTime == 0L) return
            val times = SystemClock.elapsedRealtime() - pauseTime
            if (times >= TIMEOUT) {
                onQQMusicOpenListener!!.onQQMusicOpenListener()
                pauseTime = SystemClock.elapsedRealtime()
            }
        }
    }

    companion object {
        private var instance: QQMusicApiService? = null
    }
}

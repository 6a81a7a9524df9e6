/*
 * Runs a watch playback screen for scene-radio programs: a title, a scene label and a cover image
 * that pulses while playing, plus play, previous and next buttons. In onCreate it registers with
 * the player info manager, the BLE server and the audio output observer, and in onDestroy it
 * removes all three. Their callbacks lead into updatePlayinfo, updatePlayStatus and
 * updateSceneStateViews, which redraw the views from the managers' current state. The pulse is one
 * shared AnimatorSet that startBgAnim and stopBgAnim start, resume, pause or end, so initAmin must
 * run before any status update reaches it.
 */
package com.melnetor.radioplayer.device.watches.activity

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.bluetooth.BluetoothDevice
import android.os.Bundle
import android.support.constraint.Group
import android.support.v4.util.Consumer
import android.text.TextUtils
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import com.bluetooth.AudioOutputObserver
import com.bumptech.glide.Glide
import com.melnetor.radioplayer.baselibrary.helper.WatchScenePlayHelper
import com.melnetor.radioplayer.baselibrary.listener.IPlayInfoListener
import com.melnetor.radioplayer.baselibrary.log.LogUtil
import com.melnetor.radioplayer.baselibrary.push.DataCollectionManager
import com.melnetor.radioplayer.baselibrary.toast.ToastUtil
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils
import com.melnetor.radioplayer.baselibrary.util.GeneralUtil
import com.melnetor.radioplayer.baselibrary.util.TimeUtil
import com.melnetor.radioplayer.database.music.MusicBean
import com.melnetor.radioplayer.device.R
import com.melnetor.radioplayer.playercontrol.PlayerControlManager
import com.melnetor.radioplayer.playercontrol.PlayerInfoManager

import spp.bluetooth.jackwaiting.lib.listeners.OnBleConnectionStateListener
import spp.bluetooth.littlegreens.com.bluetoothlibrary.ble.BleServer

class WatchPlayActivity : WatchesBaseActivity(),
        OnBleConnectionStateListener {

    val TAG = "WatchPlayActivity"
    /**
     * Applied to the scene AnimatorSet, which passes it to both child animators, so one grow from
     * 1 to 1.5 takes 20 s and the reversed shrink takes another 20 s.
     */
    val DURATION = 20 * 1000L
    /**
     * Singletons fetched on first use; the player info manager supplies the current program and
     * play status that the click handlers and updates read.
     */
    val playInfoManager by lazy {
        PlayerInfoManager.getManagerInstance()
    }
    val playControlManager by lazy {
        PlayerControlManager.getManagerInstance()
    }
    val scenePlayHelper by lazy {
        WatchScenePlayHelper.getInstance()
    }

    val audioOutputObserver by lazy {
        AudioOutputObserver.getInstance()
    }

    /**
     * Assigned only in initAmin, so touching these before onCreate has called it throws.
     */
    lateinit var sceneScaleX: ObjectAnimator
    lateinit var sceneScaleY: ObjectAnimator
    /**
     * Plays the X and Y pulses together; only startBgAnim and stopBgAnim start, resume, pause or
     * end it.
     */
    val sceneScaleAnimSet = AnimatorSet()
    /**
     * Short scale-back-to-1 set built by startPauseAnim; its end listener also ends the scene
     * pulse.
     */
    val pauseAnimSet = AnimatorSet()


    /**
     * Only song changes and play status changes affect the screen; the other callbacks are empty
     * or only log.
     */
    val iPlayInfoListener = object : IPlayInfoListener {

        override fun callBackSongChange(mMusicBean: MusicBean?) {
            LogUtil.i(TAG, "callBackSongChange  musicBean = $mMusicBean")
            // updatePlayinfo switches to the UI thread itself, so it is called directly here.
            updatePlayinfo(mMusicBean)
        }

        override fun callBackPlayUrl(playUrl: String?, coverUrl: String?) {
        }

        override fun callBackPlayStatus(playStatus: Int) {
            // updatePlayStatus changes views without switching threads, so the switch to the UI
            // thread happens here.
            runOnUiThread { updatePlayStatus(playStatus) }
        }

        override fun callBackPlayProgress(nowProgress: String?, sumTime: String?) {
        }

        override fun callBackPlayErr(what: Int, mMusicBean: MusicBean?) {
        }

        override fun callBackSongAutoChange(isAutoUpdate: Boolean) {
        }

        override fun callBackPlayResourceFromAndId(
            resourceFrom: String?,
            resourceId: String?,
            resourceType: Int
        ) {
        }

        override fun callBackCheckUrl(playUrl: String?, musicBean: MusicBean?) {

        }

        override fun callBackChannelNumber(channelNumber: Int, isAutoUpdateChannelNumber: Boolean) {
        }

        override fun callBackPlayInfo(songName: String?, songArtist: String?) {
            LogUtil.i(TAG, "callBackPlayInfo  songName = $songName ,songArtist =$songArtist")
        }

    }
    /**
     * The Boolean is ignored; the views are redrawn from the observer's current connection state.
     */
    val onOutputDeviceChangedCallback = object : Consumer<Boolean> {
        override fun accept(changed: Boolean?) {
            updateSceneStateViews()
        }
    }

    override fun setTranslucentStatus() {

        val window = window

        window.statusBarColor = resources.getColor(android.R.color.transparent)
        //布局全局显示，内容从顶部导航栏下面开始
        val decorView = window.decorView
        // LAYOUT_FULLSCREEN lets the layout extend under the transparent status bar, and
        // LAYOUT_STABLE keeps the reported insets fixed when the bars change.
        val option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        decorView.systemUiVisibility = option
    }

    override fun getContentLayoutResId(): Int {
        return R.id.myActionBar
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before initTitle and initAmin, because both look up views in it.
        setContentView(R.layout.activity_watch_play)
        initTitle()
        initAmin()
        playInfoManager.setIPlayInfoListener(iPlayInfoListener)
        BleServer.getInstance().addOnConnectionStateChangeListener(this)
        audioOutputObserver.addOnOutputDeviceChangedCallback(onOutputDeviceChangedCallback)
        initListener()
        // Draws the current program and status once at start-up, taken from the manager rather
        // than from a callback.
        updatePlayinfo(playInfoManager.currentProgram)
        updatePlayStatus(playInfoManager.playStatus)
        updateSceneStateViews()
    }

    private fun initAmin() {
        // Scales the cover from 1 to 1.5 and, with REVERSE and INFINITE, back again without end,
        // giving a slow pulse.
        sceneScaleX = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.sceneImg), "scaleX", 1f, 1.5f)
        sceneScaleX.repeatMode = ValueAnimator.REVERSE
        sceneScaleX.repeatCount = ValueAnimator.INFINITE
        sceneScaleY = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.sceneImg), "scaleY", 1f, 1.5f)
        sceneScaleY.repeatMode = ValueAnimator.REVERSE
        sceneScaleY.repeatCount = ValueAnimator.INFINITE
        sceneScaleAnimSet.duration = DURATION
        sceneScaleAnimSet.interpolator = AccelerateDecelerateInterpolator()
        sceneScaleAnimSet.play(sceneScaleX).with(sceneScaleY)
        // When the 200 ms scale-back finishes, the long pulse is ended too.
        pauseAnimSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {
            }

            override fun onAnimationEnd(animation: Animator?) {
                sceneScaleAnimSet.end()
            }

            override fun onAnimationCancel(animation: Animator?) {
            }

            override fun onAnimationStart(animation: Animator?) {
            }

        })
    }

    fun initListener() {
        findViewById<ImageButton>(R.id.playBtn).setOnClickListener {
            // Clicks within 600 ms of the last one are dropped.
            if (TimeUtil.isFastDoubleClick(600)) return@setOnClickListener
            val playerInfoManager = PlayerInfoManager.getManagerInstance()
            val currentProgram = playerInfoManager.currentProgram

            // "17" marks a scene-radio program
            if (currentProgram != null && "17" == currentProgram.songFrom) {
                // Status 1 is the state in which this button pauses and the pause icon is shown,
                // so here the click pauses.
                if (playInfoManager.playStatus == 1) {
                    playControlManager.setPause()
                    return@setOnClickListener
                }
                if (GeneralUtil.noNetwork(ApplicationUtils.getContext())) {
                    return@setOnClickListener
                }
                // Playback resumes only when the output state is 0; for any other state the click
                // does nothing, and the error group is on screen instead.
                if (audioOutputObserver.devcieConnState == 0) {
                    scenePlayHelper.runTaskWithContinueDialog(this) {
                        // The dialog can delay the task, so the status and connection state are
                        // checked again before play is called.
                        if (playInfoManager.playStatus != 1 && audioOutputObserver.devcieConnState == 0) {
                            playControlManager.setPlay()
                        }
                    }
                    return@setOnClickListener
                }

            } else {
                // Without a scene program, or with one from another source, the click starts a
                // fresh scene playlist.
                if (GeneralUtil.noNetwork(ApplicationUtils.getContext())) {
                    return@setOnClickListener
                }
                startScenePlay()

            }


        }
        findViewById<ImageButton>(R.id.previousBtn).setOnClickListener {
            if (GeneralUtil.noNetwork(ApplicationUtils.getContext())) {
                return@setOnClickListener
            }
            if (TimeUtil.isFastDoubleClick(600)) return@setOnClickListener
            scenePlayHelper.runTaskWithContinueDialog(this) {
                // The previous button passes 18031 and the next button passes 18030; either one
                // then logs an event carrying the current program.
                playControlManager.setPlayNextAndPrevious(18031)
                DataCollectionManager.getInstance().watchPlayEvent("previous", playInfoManager.currentProgram)
            }

        }
        findViewById<ImageButton>(R.id.nextBtn).setOnClickListener {
            if (GeneralUtil.noNetwork(ApplicationUtils.getContext())) {
                return@setOnClickListener
            }
            if (TimeUtil.isFastDoubleClick(600)) return@setOnClickListener
            scenePlayHelper.runTaskWithContinueDialog(this) {
                playControlManager.setPlayNextAndPrevious(18030)
                DataCollectionManager.getInstance().watchPlayEvent("next", playInfoManager.currentProgram)
            }

        }
        findViewById<TextView>(R.id.playSceneTv).setOnClickListener {
        }
    }

    /**
     * Clears the scene play time entity, then asks the helper for a scene list with argument 0. On
     * error code 0 it plays the list from index 0 and starts the timer with the first item's
     * songCode_2 as a long. If the list is empty, getOrNull gives a null code. Any other error
     * code shows the returned message as a toast.
     */
    fun startScenePlay() {
        scenePlayHelper.scenePlayTimeEntity.clean()
        scenePlayHelper.scenePlay(0, Consumer { musicListDataStringBaseBean ->
            if (musicListDataStringBaseBean.error == 0) {
                playControlManager.play(musicListDataStringBaseBean.data, 0, 12, false)
                val songCode = musicListDataStringBaseBean.data?.getOrNull(0)?.songCode_2
                val lSongCode = GeneralUtil.stringToLong(songCode)
                scenePlayHelper.startScencPlayTime(lSongCode)
                DataCollectionManager.getInstance().watchPlayCountEvent()
            } else {
                ToastUtil.showToast(musicListDataStringBaseBean.msg)
            }

        })
    }

    /**
     * Called from BLE and audio output callbacks, so it posts to the UI thread. State 0 shows the
     * play group. Any other state ends the pulse and shows the error group. State 1 and state 2
     * each pick their own text and image; any other nonzero value leaves the previous error
     * content in place.
     */
    fun updateSceneStateViews() {
        runOnUiThread {
            when (val connState = audioOutputObserver.devcieConnState) {
                0 -> {
                    findViewById<Group>(R.id.errorGroup)?.visibility = View.GONE
                    findViewById<Group>(R.id.playGroup)?.visibility = View.VISIBLE
                }
                else -> {
                    stopBgAnim(true)
                    findViewById<Group>(R.id.errorGroup)?.visibility = View.VISIBLE
                    findViewById<Group>(R.id.playGroup)?.visibility = View.GONE
                    when (connState) {
                        1 -> {
                            findViewById<TextView>(R.id.playErrorTv)?.text = getString(R.string.watch_play_error2)
                            findViewById<ImageView>(R.id.errorImg)?.setImageResource(R.mipmap.watch_play_error2)
                        }
                        2 -> {
                            findViewById<TextView>(R.id.playErrorTv)?.text = getString(R.string.watch_play_error1)
                            findViewById<ImageView>(R.id.errorImg)?.setImageResource(R.mipmap.watch_play_error1)
                        }
                    }
                }
            }

        }
    }


    /**
     * For a scene program it fills in the name, the album as the scene label and the cover. An
     * empty cover URL leaves the previous image. Otherwise it shows placeholder strings, ends the
     * pulse and clears the cover.
     */
    fun updatePlayinfo(musicBean: MusicBean?) {
        runOnUiThread {
            if (musicBean != null && "17" == musicBean.songFrom) {
                //场景电台title
                findViewById<TextView>(R.id.playTitleTv)?.text = musicBean.songName
                //景色
                findViewById<TextView>(R.id.playSceneTv)?.text = musicBean.songAlbum
                //水滴封面
                if (!TextUtils.isEmpty(musicBean.songArtistCover)) {
                    Glide.with(this)
                            .load(musicBean.songArtistCover)
                            .into(findViewById<ImageView>(R.id.sceneImg))
                }
            } else {
                //景色
                findViewById<TextView>(R.id.playSceneTv)?.text = getString(R.string.watch_play_scene)
                //电台名
                findViewById<TextView>(R.id.playTitleTv)?.text = getString(R.string.watch_play_hint)

                stopBgAnim(true)
                //封面清空
                findViewById<ImageView>(R.id.sceneImg).setImageDrawable(null)
            }
        }


    }

    /**
     * Does nothing when there is no current program. Any status other than 1 shows the play icon.
     * For a scene program, status 1 swaps in the pause icon and starts or resumes the pulse, and
     * any other status pauses it where it stands. Other sources end the pulse.
     */
    fun updatePlayStatus(status: Int) {
        val playerInfoManager = PlayerInfoManager.getManagerInstance()
        val currentProgram = playerInfoManager.currentProgram
        if (currentProgram != null) {
            if (status != 1) {
                findViewById<ImageButton>(R.id.playBtn)?.setImageResource(R.drawable.play_btn_play_selector)
            }
            if ("17" == currentProgram.songFrom) {


                if (status == 1) {
                    findViewById<ImageButton>(R.id.playBtn)?.setImageResource(R.drawable.play_btn_pause_selector)
                    startBgAnim()
                } else {
                    stopBgAnim(false)
                }
            } else {
                stopBgAnim(true)
            }

        }
    }

    private fun startBgAnim() {

        // isStarted stays true while the set is paused, so a paused pulse resumes from its frozen
        // scale (for example 1.3) instead of restarting at 1.
        if (!sceneScaleAnimSet.isStarted) {
            sceneScaleAnimSet.start()
        } else {
            sceneScaleAnimSet.resume()
        }
    }


    private fun stopBgAnim(isEnd: Boolean) {
        // Only a started set is touched. end() jumps the animators to their end state, while
        // pause() freezes the current scale so startBgAnim can resume it.
        if (sceneScaleAnimSet.isStarted) {
            if (isEnd) {
                sceneScaleAnimSet.end()

            } else {
                sceneScaleAnimSet.pause()
            }
        }
    }

    /**
     * Animates the cover from its current scale back to 1 over 200 ms, for example 1.4 to 1, and
     * the listener then ends the pulse. The call is ignored while a previous run is still going.
     */
    fun startPauseAnim() {
        if (!pauseAnimSet.isRunning) {
            val scaleX = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.sceneImg), "scaleX", findViewById<ImageView>(R.id.sceneImg).scaleX, 1f)
            val scaleY = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.sceneImg), "scaleY", findViewById<ImageView>(R.id.sceneImg).scaleY, 1f)
            pauseAnimSet.duration = 200
            pauseAnimSet.interpolator = AccelerateDecelerateInterpolator()
            pauseAnimSet.play(scaleX).with(scaleY)
            pauseAnimSet.start()
        }
    }


    fun initTitle() {
        val menuImg = findViewById<ImageView>(R.id.ivLeft)
        // The title text is hidden, and the left icon becomes a white dropdown arrow that closes
        // the screen like the back key.
        findViewById<TextView>(R.id.tv_title).visibility = View.INVISIBLE
        menuImg.setImageResource(R.mipmap.pv_btn_dropdown)
        menuImg.imageTintList = ApplicationUtils.getColorStateList(R.color.white)
        menuImg.setOnClickListener {
            onBackPressedSupport()
        }
    }


    override fun onBackPressedSupport() {
        super.onBackPressedSupport()
        // Called after super, so the push-down transition applies to this screen's exit.
        overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out)
    }

    override fun onDestroy() {
        BleServer.getInstance().removeOnConnectionStateChangeListener(this)
        playInfoManager.removeIPlayInfoListener(iPlayInfoListener)
        // Ends the pulse so the infinitely repeating animators stop with the screen, after the
        // listeners that could restart it have been removed.
        stopBgAnim(true)
        audioOutputObserver.removeOnOutputDeviceChangedCallback(onOutputDeviceChangedCallback)
        super.onDestroy()
    }

    override fun onBleConnectionStateChange(
        bluetoothDevice: BluetoothDevice?,
        bleName: String?,
        state: Int,
        isRealChange: Boolean
    ) {
        // Only real changes trigger a redraw; the state argument is not read, and the redraw takes
        // its state from the audio output observer.
        if (isRealChange) {
            updateSceneStateViews()
        }
    }
}

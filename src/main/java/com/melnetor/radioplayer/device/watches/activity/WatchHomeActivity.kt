/*
 * Builds the watch home screen, which shows step count, latest heart rate, battery and connection
 * state, and controls the scene playback driven by the watch. initView and initData register this
 * activity and several listener fields with the shared BleServer, PlayerInfoManager,
 * AudioOutputObserver and DeviceManager singletons, and onDestroy removes each of those
 * registrations. Incoming callbacks are routed to updateOnoffline, updateSceneStateViews,
 * updatePlayinfo and updatePlayStatus, which redraw the views. A current program whose songFrom is
 * "17" counts as scene playback. It decides whether the play screen opens, whether the back key
 * asks for confirmation, and whether the playlist is torn down when the screen is destroyed.
 */
package com.melnetor.radioplayer.device.watches.activity

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.bluetooth.BluetoothDevice
import android.content.ComponentName
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.support.constraint.ConstraintLayout
import android.support.constraint.Group
import android.support.v4.util.Consumer
import android.support.v4.util.Pair
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.bluetooth.AudioOutputObserver
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.melnetor.radioplayer.baselibrary.activity.BaseTitleActivity
import com.melnetor.radioplayer.baselibrary.entity.PageBean
import com.melnetor.radioplayer.baselibrary.entity.StringBaseBean
import com.melnetor.radioplayer.baselibrary.helper.HealthManager
import com.melnetor.radioplayer.baselibrary.helper.WatchScenePlayHelper
import com.melnetor.radioplayer.baselibrary.listener.IPlayInfoListener
import com.melnetor.radioplayer.baselibrary.log.LogUtil
import com.melnetor.radioplayer.baselibrary.push.DataCollectionManager
import com.melnetor.radioplayer.baselibrary.toast.ToastUtil
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils
import com.melnetor.radioplayer.baselibrary.util.GeneralUtil
import com.melnetor.radioplayer.baselibrary.util.TimeUtil
import com.melnetor.radioplayer.baselibrary.widget.YLCircleImageView
import com.melnetor.radioplayer.baselibrary.widget.dialog.UCDialog
import com.melnetor.radioplayer.database.music.MusicBean
import com.melnetor.radioplayer.device.R
import com.melnetor.radioplayer.device.watches.viewModel.WatchesViewModel
import com.melnetor.radioplayer.playercontrol.PlayerControlManager
import com.melnetor.radioplayer.playercontrol.PlayerInfoManager
import com.eldavan.melnetor.device.DeviceManager
import com.eldavan.melnetor.listeners.OnDeviceOffLineListener
import com.eldavan.melnetor.listeners.OnDeviceOnLineListener

import main.player.Watches

import spp.bluetooth.jackwaiting.lib.listeners.OnBleConnectionStateListener
import spp.bluetooth.littlegreens.com.bluetoothlibrary.ble.BleServer
import spp.bluetooth.littlegreens.com.bluetoothlibrary.ble.listeners.OnHeartRateChangeListener
import spp.bluetooth.littlegreens.com.bluetoothlibrary.ble.listeners.OnStepChangeListener
import spp.bluetooth.littlegreens.com.bluetoothlibrary.entity.StepInfo
import spp.bluetooth.littlegreens.com.bluetoothlibrary.util.BTUtils

/**
 * Receives step and BLE connection events directly as the listener. Heart rate, sleep, battery,
 * play info and output device events arrive through the callback fields declared near the end of
 * the class.
 */
class WatchHomeActivity : BaseTitleActivity(), OnStepChangeListener, OnBleConnectionStateListener {

    val TAG = "WatchHomeActivity"

    val FORMAT1 = "MM月dd日"
    /**
     * Month, day, hour and minute pattern passed to TimeUtil.getDate for both the step and
     * heart-rate date labels.
     */
    val FORMAT2 = "MM月dd日 HH:mm"
    /**
     * Assigned in initView and read in initData and onResume. Reading it before initView runs
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var viewModel: WatchesViewModel
    var lastPercent = 0
    val TIMEOUT = 10 * 1000
    var nextPlayList: List<MusicBean>? = null
    override fun getContentLayoutId(): Int {
        return R.layout.activity_watch_home
    }

    override fun getTitleLayoutId(): Int {
        return R.layout.svg_common_title_layout
    }

    /**
     * Lets content draw under the status bar and makes the bar transparent, so the root background
     * set in initTitle shows behind it.
     */
    override fun setTranslucentStatus() {
        val decorView = window.decorView
        val option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        decorView.systemUiVisibility = option
        window.statusBarColor = ApplicationUtils.getColor(com.melnetor.radioplayer.baselibrary.R.color.transparent)
    }

    /**
     * Registers every listener first and then pulls the current program, connection state and
     * output state. The screen is therefore correct before the first callback fires.
     */
    override fun initView() {
        // ViewModelProviders scopes the view model to this activity, so it survives configuration
        // changes.
        viewModel = ViewModelProviders.of(this)[WatchesViewModel::class.java]
        BleServer.getInstance().addOnStepChangeListener(this)
        BleServer.getInstance().addOnConnectionStateChangeListener(this)
        BleServer.getInstance().addOnHeartRateChangeListener(onHeartRateChangeListener)
        BleServer.getInstance().addOnSleepStateCallback(onSleepStateCallback)
        playInfoManager.addIPlayPercentListener(iPlayPercentListener)
        playInfoManager.setIPlayInfoListener(iPlayInfoListener)
        audioOutputObserver.registerHeadSetReceiver(this)
        audioOutputObserver.addOnOutputDeviceChangedCallback(onOutputDeviceChangedCallback)
        DeviceManager.getInstance().setOnDeviceOnLineListener(onDeviceOnLineListener)
        DeviceManager.getInstance().setOnDeviceOffLineListener(onDevcieOnOffLineListener)
        initListener()
        // Initial snapshot calls. They run after the listeners are registered, so a change
        // arriving in between is still delivered.
        updatePlayinfo(playInfoManager.currentProgram)
        updateOnoffline(BleServer.getInstance().connectState)
        updateSceneStateViews()
    }

    /**
     * Debug helper. It wires long presses to scene switching and a sleep-play button, makes the
     * test labels visible, and seeds the scene helper with fixed step and rate values.
     */
    fun test() {
        // 长按按时长选择场景并测试切换
        findViewById<ConstraintLayout>(R.id.stepLayout).setOnLongClickListener {
            // Maps stepLongTime onto a scene id through inclusive ranges. For example, 30 falls in
            // 25..59 and gives "02", and 400 gives "05". Negative values match no range and also
            // give "05".
            val sceneId = when (HealthManager.getInstance().stepLongTime) {
                in 0..24 -> "01"
                in 25..59 -> "02"
                in 60..179 -> "03"
                in 180..359 -> "04"
                else -> "05"
            }
            scenePlayHelper.test(sceneId)
            // Returning false leaves the long press unconsumed, so the click listener set in
            // initListener can still fire when the finger lifts.
            false
        }

        findViewById<ConstraintLayout>(R.id.heartRateLayout).setOnLongClickListener {
            val sceneId = when (HealthManager.getInstance().stepLongTime) {
                in 0..24 -> "01"
                in 25..59 -> "02"
                in 60..179 -> "03"
                in 180..359 -> "04"
                else -> "05"
            }
            scenePlayHelper.test(sceneId)
            false
        }

        findViewById<ImageView>(R.id.deviceIv).setOnClickListener {
            // Writes a fixed step value through BleServer, so the step display can be exercised
            // without walking.
            BleServer.getInstance().saveStepInfo(20000)
        }

        findViewById<Button>(R.id.btnSleep).setOnClickListener {
            // Sleep play needs devcieConnState to be 0, and the current program must be a "17"
            // program that is playing. Otherwise a toast explains which condition failed.
            if (audioOutputObserver.devcieConnState != 0) {
                ToastUtil.showToast("请连接设备")
                return@setOnClickListener
            }
            val playerInfoManager = PlayerInfoManager.getManagerInstance()
            val musicBean = playerInfoManager.currentProgram
            if (musicBean == null || "17" != musicBean.songFrom
                || !playControlManager.isPlaying()) {
                ToastUtil.showToast("请播放随心听")
                return@setOnClickListener
            }
            startSleepPlay()
        }

        findViewById<TextView>(R.id.testStep).apply {
            visibility = View.VISIBLE
        }
        findViewById<TextView>(R.id.rateStep).apply {
            visibility = View.VISIBLE
        }
        findViewById<TextView>(R.id.tvTime).apply {
            visibility = View.VISIBLE
        }
        findViewById<Button>(R.id.btnSleep).apply {
            visibility = View.VISIBLE
        }
        // Seeds the helper's test values first; the labels below read them back through testStep
        // and testRate.
        scenePlayHelper.testStep(66667)
        scenePlayHelper.testHate(1001)
        findViewById<TextView>(R.id.testStep).apply {
            text = "步数：" + scenePlayHelper.testStep
        }
        findViewById<TextView>(R.id.rateStep).apply {
            text = "心率：" + scenePlayHelper.testRate
        }
        findViewById<TextView>(R.id.tvTime).apply {
            // Treats CHANGE_MUSICLIST_TIME as milliseconds and divides it by 60000 for the minutes
            // label.
            text = "切换时长：" + WatchScenePlayHelper.CHANGE_MUSICLIST_TIME / 60000 + "min"
        }
    }

    /**
     * Wires the tap handlers. The step and heart-rate cards open their detail screens, and the
     * bottom bar and buttons drive playback.
     */
    fun initListener() {
        findViewById<ConstraintLayout>(R.id.stepLayout).setOnClickListener {
            goActivity(StepActivity::class.java)
        }

        findViewById<ConstraintLayout>(R.id.heartRateLayout).setOnClickListener {
            goActivity(HeartRateActivity::class.java)
        }

        // Opens the full play screen only when devcieConnState is 0 and the current program is a
        // "17" program. A tap in any other case is ignored without feedback.
        findViewById<View>(R.id.bottomBg).setOnClickListener {
            if (audioOutputObserver.devcieConnState != 0) {
                return@setOnClickListener
            }
            val playerInfoManager = PlayerInfoManager.getManagerInstance()
            val musicBean = playerInfoManager.currentProgram
            if (musicBean != null) {
                if ("17" == musicBean.songFrom) {
                    startActivity(Intent(this, WatchPlayActivity::class.java))
                    overridePendingTransition(com.melnetor.radioplayer.baselibrary.R.anim.push_up_in, R.anim.push_up_out)
                }
            }
        }

        // Works as a three-way toggle. With no program, or a program that is not "17", it starts a
        // new scene session. If the scene program is playing it pauses, otherwise it resumes.
        findViewById<ImageButton>(R.id.playBtn).setOnClickListener {
            val musicBean = playInfoManager.currentProgram
            if (musicBean == null || "17" != musicBean.songFrom) {
                startScenePlay()
            } else if (playControlManager.isPlaying()) {
                playControlManager.setPause()
            } else {
                playControlManager.setPlay()
            }
        }
        findViewById<ImageButton>(R.id.previousBtn).setOnClickListener {
            playControlManager.setPrevious()
        }
        findViewById<ImageButton>(R.id.nextBtn).setOnClickListener {
            playControlManager.setNext()
        }
    }

    /**
     * Starts a fresh scene session. It resets the play-time record, then requests a scene list
     * through scenePlayHelper. On error 0 it plays the list from index 0, derives the scene id
     * from the first item's songCode_2, records the start time, opens WatchPlayActivity and logs a
     * play-count event. Any other error shows the server message.
     */
    fun startScenePlay() {
        // Clearing before the request keeps time from an earlier session out of the new one.
        scenePlayHelper.scenePlayTimeEntity.clean()
        scenePlayHelper.scenePlay(
            0L,
            Consumer<StringBaseBean<List<MusicBean>>> {
                if (it.error == 0) {
                    playControlManager.play(it.data, 0, 12, false)
                    // firstOrNull keeps an empty or null list from throwing. The value passed to
                    // stringToLong is then null.
                    val sceneId = GeneralUtil.stringToLong(it.data?.firstOrNull()?.songCode_2)
                    //记录开始播放随心听音乐时间
                    scenePlayHelper.startScencPlayTime(sceneId)
                    startActivity(Intent(this, WatchPlayActivity::class.java))
                    overridePendingTransition(com.melnetor.radioplayer.baselibrary.R.anim.push_up_in, R.anim.push_up_out)
                    //随心听播放次数统计
                    DataCollectionManager.getInstance().watchPlayCountEvent()
                } else {
                    ToastUtil.showToast(it.msg)
                }
            })
    }

    /**
     * Follows the same success path as startScenePlay but stays on this screen and logs no
     * play-count event. It is reached from the test sleep button and from onSleepStateCallback.
     */
    private fun startSleepPlay() {
        scenePlayHelper.startSleepScenePlay(
            Consumer<StringBaseBean<List<MusicBean>>> {
                if (it.error == 0) {
                    playControlManager.play(it.data, 0, 12, false)
                    val sceneId = GeneralUtil.stringToLong(it.data?.firstOrNull()?.songCode_2)
                    //记录开始播放随心听音乐时间
                    scenePlayHelper.startScencPlayTime(sceneId)
                } else {
                    ToastUtil.showToast(it.msg)
                }
            })
    }

    /**
     * Redraws the device card for a BLE state. runOnUiThread lets it be called from BLE callback
     * threads. The ?. calls skip any view that the layout does not contain.
     */
    fun updateOnoffline(connState: Int) {
        runOnUiThread {
            // State 18 is the only value that takes this branch: it queries the battery and shows
            // the MAC address. Every other value hides the battery and MAC labels and shows the
            // offline tip.
            if (connState == 18) {
                BleServer.getInstance().queryDeviceBattery()
                findViewById<TextView>(R.id.tvBattery)?.visibility = View.VISIBLE
                // Placeholder text until onDeviceBatteryCallback reports a level. The drawable
                // reset clears any battery icon left from an earlier level.
                findViewById<TextView>(R.id.tvBattery)?.text = getString(R.string.get_power)
                findViewById<TextView>(R.id.tvBattery)?.setCompoundDrawables(null, null, null, null)
                findViewById<TextView>(R.id.macTv)?.visibility = View.VISIBLE
                val bluetoothDevice = BleServer.getInstance().bluetoothDevice
                // With no device available, the MAC label keeps whatever text it had before.
                if (bluetoothDevice != null) {
                    findViewById<TextView>(R.id.macTv)?.text = bluetoothDevice.address
                }
                findViewById<ImageView>(R.id.deviceIv)?.setImageResource(R.mipmap.device_watches_w1)
                findViewById<TextView>(R.id.tvDeviceType)?.text = getString(R.string.device_type_bt)
                findViewById<TextView>(R.id.tvDeviceType)?.setCompoundDrawables(
                    ApplicationUtils.getCompoundDrawable(R.mipmap.device_bt_icon),
                    null,
                    null,
                    null
                )
            } else {
                findViewById<ImageView>(R.id.deviceIv)?.setImageResource(R.mipmap.device_watches_w1_offline)
                findViewById<TextView>(R.id.tvBattery)?.visibility = View.INVISIBLE
                findViewById<TextView>(R.id.tvDeviceType)?.text = getString(R.string.device_offline_tips)
                findViewById<TextView>(R.id.tvDeviceType)?.setCompoundDrawables(null, null, null, null)
                findViewById<TextView>(R.id.macTv)?.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * Mirrors devcieConnState into the playback area. Value 0 enables the controls and shows the
     * title texts. Value 1 hides the controls behind an error image. Value 2 keeps the controls
     * visible but disables them, with a different message. Any other nonzero value shows the error
     * group and leaves the controls and message untouched.
     */
    fun updateSceneStateViews() {
        runOnUiThread {
            val devcieState = audioOutputObserver.devcieConnState
            // The 0 branch does not restore the cover views hidden by the else branch.
            // onOutputDeviceChangedCallback and onDeviceOnLineListener therefore call
            // updatePlayinfo right after this method.
            if (devcieState == 0) {
                findViewById<ImageButton>(R.id.playBtn)?.isEnabled = true
                findViewById<ImageButton>(R.id.nextBtn)?.isEnabled = true
                findViewById<ImageButton>(R.id.previousBtn)?.isEnabled = true
                findViewById<Group>(R.id.errorGroup)?.visibility = View.GONE
                findViewById<Group>(R.id.playControlGroup)?.visibility = View.VISIBLE
                findViewById<TextView>(R.id.playSceneTv)?.visibility = View.VISIBLE
                findViewById<TextView>(R.id.playTitleTv)?.visibility = View.VISIBLE
            } else {
                findViewById<Group>(R.id.errorGroup)?.visibility = View.VISIBLE
                findViewById<YLCircleImageView>(R.id.watchPlayBg)?.visibility = View.GONE
                findViewById<ImageView>(R.id.watchPlayImg)?.visibility = View.GONE
                findViewById<TextView>(R.id.playSceneTv)?.visibility = View.GONE
                findViewById<TextView>(R.id.playTitleTv)?.visibility = View.GONE
                when (devcieState) {
                    1 -> {
                        findViewById<Group>(R.id.playControlGroup)?.visibility = View.GONE
                        findViewById<TextView>(R.id.playErrorTv)?.text = getString(R.string.watch_play_error2)
                        findViewById<ImageView>(R.id.errorImg)?.setImageResource(R.mipmap.watch_play_error2)
                    }
                    2 -> {
                        findViewById<Group>(R.id.playControlGroup)?.visibility = View.VISIBLE
                        findViewById<ImageButton>(R.id.playBtn)?.isEnabled = false
                        findViewById<ImageButton>(R.id.nextBtn)?.isEnabled = false
                        findViewById<ImageButton>(R.id.previousBtn)?.isEnabled = false
                        findViewById<TextView>(R.id.playErrorTv)?.text = getString(R.string.watch_play_error1)
                        findViewById<ImageView>(R.id.errorImg)?.setImageResource(R.mipmap.watch_play_error1)
                    }
                }
            }
        }
    }

    /**
     * Shows the scene program's name, album and cover when the program's songFrom is "17". A null
     * program, or any other source, falls through to the hint background and placeholder image.
     */
    fun updatePlayinfo(musicBean: MusicBean?) {
        runOnUiThread {
            if (musicBean != null && "17" == musicBean.songFrom) {
                findViewById<TextView>(R.id.playTitleTv)?.text = musicBean.songName
                findViewById<TextView>(R.id.playSceneTv)?.text = musicBean.songAlbum
                // An empty cover URL skips loading, so the previously shown image and visibility
                // stay as they were.
                if (!TextUtils.isEmpty(musicBean.songArtistCover)) {
                    updatePlayCover(musicBean.songArtistCover)
                }
                findViewById<RelativeLayout>(R.id.playTitleBg)?.setBackgroundResource(R.drawable.transparent)
                return@runOnUiThread
            }
            findViewById<RelativeLayout>(R.id.playTitleBg)?.setBackgroundResource(R.drawable.watch_play_hint_bg)
            findViewById<YLCircleImageView>(R.id.watchPlayBg)?.visibility = View.GONE
            findViewById<ImageView>(R.id.watchPlayImg)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.playSceneTv)?.text = getString(R.string.watch_play_scene)
            findViewById<TextView>(R.id.playTitleTv)?.text = getString(R.string.watch_play_hint)
        }
    }

    /**
     * Syncs the play button, heart-rate measuring and the play-time record with a player status.
     * Only status 1 on a "17" program sets the pause icon, starts the timer and, when
     * devcieConnState is 0, starts heart-rate measuring. A program from another source always
     * stops both. Statuses 2 and 3 stop them even when there is no program. With no program, the
     * icon is left unchanged.
     */
    fun updatePlayStatus(playStatus: Int) {
        val playerInfoManager = PlayerInfoManager.getManagerInstance()
        val musicBean = playerInfoManager.getCurrentProgram()
        if (musicBean != null) {
            if (playStatus != 1) {
                findViewById<ImageButton>(R.id.playBtn)?.setImageResource(R.drawable.play_btn_play_selector)
            }
            if ("17" == musicBean.songFrom) {
                if (playStatus == 1) {
                    if (audioOutputObserver.devcieConnState == 0) {
                        scenePlayHelper.startMeasureHeartRate()
                    }
                    scenePlayHelper.scenePlayTimeEntity.play()
                    findViewById<ImageButton>(R.id.playBtn)?.setImageResource(R.drawable.play_btn_pause_selector)
                }
            } else {
                scenePlayHelper.stopMeasureHeartRate()
                scenePlayHelper.scenePlayTimeEntity.pause()
            }
        }
        if (playStatus == 2 || playStatus == 3) {
            scenePlayHelper.stopMeasureHeartRate()
            scenePlayHelper.scenePlayTimeEntity.pause()
        }
    }

    /**
     * Shows the cover view (cleared) and the placeholder together while the image loads, and the
     * Glide listener then keeps only one of them. A failure leaves only the placeholder, and
     * success leaves only the cover.
     */
    fun updatePlayCover(imageUrl: String) {
        LogUtil.i(TAG, "updatePlayCover 加载场景图片：$imageUrl")
        findViewById<YLCircleImageView>(R.id.watchPlayBg)?.visibility = View.VISIBLE
        // Clearing the drawable keeps the previous scene's cover from flashing while the new one
        // loads.
        findViewById<YLCircleImageView>(R.id.watchPlayBg)?.setImageDrawable(null)
        findViewById<ImageView>(R.id.watchPlayImg)?.visibility = View.VISIBLE
        Glide
            .with(this)
            .load(imageUrl)
            .listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>?,
                    isFirstResource: Boolean,
                ): Boolean {
                    LogUtil.i(TAG, "updatePlayCover 加载场景图片失败")
                    findViewById<YLCircleImageView>(R.id.watchPlayBg)?.visibility = View.GONE
                    findViewById<ImageView>(R.id.watchPlayImg)?.visibility = View.VISIBLE
                    // Returning false lets Glide continue its normal handling, including setting
                    // the loaded drawable into the target view.
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable?,
                    model: Any?,
                    target: Target<Drawable>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean,
                ): Boolean {
                    LogUtil.i(TAG, "updatePlayCover 加载场景图片成功")
                    findViewById<YLCircleImageView>(R.id.watchPlayBg)?.visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.watchPlayImg)?.visibility = View.GONE
                    return false
                }
            })
            .into(findViewById<YLCircleImageView>(R.id.watchPlayBg))
    }

    /**
     * Styles the title bar in white over the device background. The right icon opens the settings
     * screen only when BleServer reports a connection, and shows the offline tip otherwise.
     */
    override fun initTitle() {
        val backImg: ImageView = findViewById<ImageView>(R.id.ivLeft)
        setTitleTextColor(Color.WHITE)
        setRootLayoutBackground(getDrawable(R.drawable.device_home_content_bg))
        tvLeft.visibility = View.GONE
        backImg.imageTintList = ApplicationUtils.getColorStateList(R.color.white)
        tvRight.visibility = View.GONE
        ivRight.visibility = View.VISIBLE
        ivRight.setImageResource(R.mipmap.watch_setting_icon)
        setTitleText("MC Watch")
        backImg.setOnClickListener {
            onBackPressedSupport()
        }
        ivRight.setOnClickListener {
            val connstate = BleServer.getInstance().isConnected()
            if (connstate) {
                goActivity(WatchesSettingActivity::class.java)
            } else {
                ToastUtil.showToast(R.string.device_offline_tips)
            }
        }
    }

    /**
     * Registers the battery callback here, not in initView, and binds the heart-rate LiveData
     * filled by obtHeartData in onResume. Only the first list entry is shown. A null value, a
     * nonzero error or an empty list leaves the labels unchanged.
     */
    override fun initData() {
        BleServer.getInstance().addOnDeviceBatteryCallback(onDeviceBatteryCallback)
        viewModel.heartRateLiveData
            .observe(this, Observer<PageBean<List<Watches.user_heart_rate_info>>> {
                if (it == null) return@Observer
                if (it.error == 0) {
                    if (it.data != null && it.data!!.isNotEmpty()) {
                        val userHeartRateInfo = it.data!![0]
                        // Multiplies time by 1000 because getDate takes milliseconds, so a time of
                        // 1000 becomes 1000000 ms.
                        val date = TimeUtil.getDate(userHeartRateInfo.time * 1000, FORMAT2)
                        findViewById<TextView>(R.id.heartrateDateTv).text = date
                        findViewById<TextView>(R.id.heartrateTv).text = "${userHeartRateInfo.heartRate}次/分"
                    }
                }
            })
    }

    /**
     * Refreshes the scene list from the server every time the screen becomes visible. The null
     * argument means no result callback is passed.
     */
    override fun onStart() {
        super.onStart()
        scenePlayHelper.getAllSceneByServer(null)
    }

    /**
     * onRestart runs only after the screen was stopped, so the battery is re-queried on return
     * from another screen rather than on first launch.
     */
    override fun onRestart() {
        super.onRestart()
        BleServer.getInstance().queryDeviceBattery()
    }

    /**
     * Re-reads the current step info and requests fresh heart-rate data each time the screen
     * resumes. While the watch is connected, it also starts the named service with the
     * watch-connected action if BTUtils reports that service as not running.
     */
    override fun onResume() {
        super.onResume()
        onStepChange(BleServer.getInstance().getNowStepInfo())
        viewModel.obtHeartData()
        if (BleServer.getInstance().isConnected()) {
            if (!BTUtils.isServiceRunning(this, "com.melnetor.ohplay.service.OhplayService")) {
                val intent = Intent("ohplay.Action.WATCH_CONNECTED")
                intent.component =
                    ComponentName("com.melnetor.radioplayer", "com.melnetor.ohplay.service.OhplayService")
                BTUtils.startService(intent)
            }
        }
    }

    /**
     * Asks for confirmation only while a "17" program is playing. The positive button calls the
     * base implementation directly, so this check does not run again. Closing the dialog any other
     * way keeps the screen open.
     */
    override fun onBackPressedSupport() {
        val playerInfoManager = PlayerInfoManager.getManagerInstance()
        val musicBean = playerInfoManager.currentProgram
        if (musicBean != null
            && "17" == musicBean.songFrom
            && playControlManager.isPlaying()
        ) {
            UCDialog(this).apply {
                setTitle(null)
                setContentText(ApplicationUtils.getString(R.string.watch_play_leave))
                setPositiveButton(DialogInterface.OnClickListener { dialog, which ->
                    dialog.dismiss()
                    super.onBackPressedSupport()
                })
                show()
            }
        } else {
            super.onBackPressedSupport()
        }
    }

    /**
     * Removes each registration made in initView and initData, stops heart-rate measuring and
     * clears the helper's data. If a "17" program is current, it also clears the playlist and
     * stops playback on all devices, so scene playback ends with this screen.
     */
    override fun onDestroy() {
        BleServer.getInstance().removeOnStepChangeListener(this)
        BleServer.getInstance().removeOnConnectionStateChangeListener(this)
        BleServer.getInstance().removeOnDeviceBatteryCallback(onDeviceBatteryCallback)
        BleServer.getInstance().removeOnHeartRateChangeListener(onHeartRateChangeListener)
        BleServer.getInstance().removeOnSleepStateCallback(onSleepStateCallback)
        playInfoManager.removeIPlayPercentListener(iPlayPercentListener)
        playInfoManager.removeIPlayInfoListener(iPlayInfoListener)
        audioOutputObserver.unRegisterHeadSetReceiver(this)
        audioOutputObserver.removeOnOutputDeviceChangedCallback(onOutputDeviceChangedCallback)
        DeviceManager.getInstance().removeOnLineListener(onDeviceOnLineListener)
        DeviceManager.getInstance().removeOffLineListener(onDevcieOnOffLineListener)
        scenePlayHelper.stopMeasureHeartRate()
        scenePlayHelper.cleanData()
        val playerInfoManager = PlayerInfoManager.getManagerInstance()
        val musicBean = playerInfoManager.currentProgram
        if (musicBean != null && "17" == musicBean.songFrom) {
            playControlManager.cleanPlayList()
            playControlManager.stopAllDevicePLay()
        }
        super.onDestroy()
        //统计手表播放退出
        DataCollectionManager.getInstance().exitWatchPlayEvent()
    }

    /**
     * The date label always shows the current time, not a time taken from stepInfo. A null
     * stepInfo shows zero steps.
     */
    override fun onStepChange(stepInfo: StepInfo?) {
        runOnUiThread {
            findViewById<TextView>(R.id.stepDateTv).text =
                TimeUtil.getDate(System.currentTimeMillis(), FORMAT2)
            if (stepInfo != null) {
                findViewById<TextView>(R.id.stepTv).text = "${stepInfo.steps}步"
            } else {
                findViewById<TextView>(R.id.stepTv).text = "0步"
            }
        }
    }

    override fun onPastStepChange(timeType: Int, stepInfo: StepInfo?) {

    }

    /**
     * Ignores notifications with isRealChange false. A real change redraws both the device card
     * and the playback area for the new state.
     */
    override fun onBleConnectionStateChange(
        bluetoothDevice: BluetoothDevice?,
        bleName: String?,
        state: Int,
        isRealChange: Boolean,
    ) {
        if (isRealChange) {
            updateOnoffline(state)
            updateSceneStateViews()
            if (state == 20) {
                //手表断开连接 暂停播放状态
                playControlManager.setPause()
            }
        }
    }

    /**
     * The lazy delegates below resolve each singleton on first access, not when the activity is
     * constructed.
     */
    val playInfoManager: PlayerInfoManager by lazy {
        PlayerInfoManager.getManagerInstance()
    }

    val playControlManager: PlayerControlManager by lazy {
        PlayerControlManager.getManagerInstance()
    }

    val scenePlayHelper: WatchScenePlayHelper by lazy {
        WatchScenePlayHelper.getInstance()
    }

    val audioOutputObserver: AudioOutputObserver by lazy {
        AudioOutputObserver.getInstance()
    }

    /**
     * A sleep state of 1 starts sleep play, and null or any other value only logs. Unlike the test
     * button, this path does not check devcieConnState or the current program before starting.
     */
    val onSleepStateCallback: Consumer<Int?> = Consumer<Int?> {
        LogUtil.w("WatchScenePlayHelper", "onSleepState sleepState=${it}")
        if (it != null && it == 1) {
            startSleepPlay()
        }
    }

    // 播放播控信息监听
    val iPlayInfoListener: IPlayInfoListener = PlayInfoListener(this)

    // 播放进度监听
    val iPlayPercentListener: Consumer<Pair<Int, Long>> = PlayPercentListener(this)

    /**
     * The Boolean argument is not read; the callback re-reads devcieConnState instead. Output
     * state 0 redraws the program info, and any other state pauses playback.
     */
    val onOutputDeviceChangedCallback: Consumer<Boolean> = Consumer<Boolean> {
        updateSceneStateViews()
        if (audioOutputObserver.devcieConnState == 0) {
            updatePlayinfo(playInfoManager.currentProgram)
        } else {
            playControlManager.setPause()
        }
    }

    /**
     * Redraws the playback area when a device comes online. Program info is restored only if the
     * output state is 0.
     */
    private val onDeviceOnLineListener = object : OnDeviceOnLineListener {
        override fun onDeviceOnLineFinish() {
            updateSceneStateViews()
            if (audioOutputObserver.devcieConnState == 0) {
                updatePlayinfo(playInfoManager.currentProgram)
            }
        }
    }

    /**
     * Pauses playback whenever any device goes offline, whatever its id or name.
     */
    private val onDevcieOnOffLineListener = object : OnDeviceOffLineListener {
        override fun onDeviceOffLine(devcieId: Int, devcieName: String?) {
            updateSceneStateViews()
            playControlManager.setPause()
        }
    }

    /**
     * Registered in initData rather than initView, and removed in onDestroy.
     */
    val onDeviceBatteryCallback: Consumer<Int> = BatteryCallbackConsumer(this)

    val onHeartRateChangeListener: OnHeartRateChangeListener = HeartRateChangeListener(this)

}

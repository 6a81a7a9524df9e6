/*
 * Runs a firmware update for a Bluetooth device, moving the screen between loading, failed and
 * success view groups. initView finds the target device from the intent, then either asks for its
 * battery level or starts at once. A DEVICE_BLE_POWER event, or a 2-second fallback, leads to
 * startUpgrade, the storage permission request and startOtaUpgrade. startOtaUpgrade builds the
 * OTAManager for the device kind and calls onReady. Either the SDK's download request or
 * onStartOTA in LX mode calls downloadFirmwareVersion, which saves the file and hands its path
 * back to the manager. The shared state is isStartUpgrade, isComplete, devicePower (-100 means no
 * reading yet) and the lateinit mOtaManager, whose use is guarded by isOtaInit.
 */
package com.melnetor.radioplayer.device.activity

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.support.constraint.Group
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.melnetor.radio.magichttplibrary.network.MagicUrl
import com.melnetor.radioplayer.baselibrary.activity.BaseTitleActivity
import com.melnetor.radioplayer.baselibrary.entity.BaseEvent
import com.melnetor.radioplayer.baselibrary.entity.DeviceEvent
import com.melnetor.radioplayer.baselibrary.helper.PermissionHelper
import com.melnetor.radioplayer.baselibrary.log.LogUtil
import com.melnetor.radioplayer.baselibrary.threadmanager.ThreadPoolManager
import com.melnetor.radioplayer.baselibrary.toast.ToastUtil
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils
import com.melnetor.radioplayer.baselibrary.util.aroute.RouteUtils
import com.melnetor.radioplayer.baselibrary.util.EventTypeUtils
import com.melnetor.radioplayer.baselibrary.webview.WebViewUtils
import com.melnetor.radioplayer.baselibrary.widget.RoundProgressBar
import com.melnetor.radioplayer.baselibrary.widget.dialog.UCDialog
import com.melnetor.radioplayer.database.device.NewDeviceBean
import com.melnetor.radioplayer.device.R
import com.melnetor.radioplayer.playercontrol.PlayerControlManager
import com.eldavan.melnetor.bluetooth.BlueToothDeviceManager
import com.eldavan.melnetor.device.DeviceManager
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.FileCallBack
import com.zhy.http.okhttp.request.RequestCall
import java.io.File
import okhttp3.Call
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import spp.bluetooth.littlegreens.com.bluetoothlibrary.manager.BluetoothDeviceManagerProxy
import spp.bluetooth.littlegreens.com.bluetoothlibrary.model.isBleWatches
import spp.bluetooth.littlegreens.com.bluetoothlibrary.model.isMW_B5
import spp.bluetooth.littlegreens.com.bluetoothlibrary.ota.OTAManager
import spp.bluetooth.littlegreens.com.bluetoothlibrary.ota.callback.IUpgradeOTACallback
import spp.bluetooth.littlegreens.com.bluetoothlibrary.ota.strategy.CRPOTAManagerImpl
import spp.bluetooth.littlegreens.com.bluetoothlibrary.ota.strategy.impl.IBlueDeviceOperate
import spp.bluetooth.littlegreens.com.bluetoothlibrary.ota.strategy.impl.IDownLoadCallBack
import spp.bluetooth.littlegreens.com.bluetoothlibrary.ota.strategy.impl.OTAStategyImpl
import spp.bluetooth.littlegreens.com.bluetoothlibrary.util.BTUtils
import spp.bluetooth.littlegreens.com.bluetoothlibrary.voice.constant.BtDeviceMode

/**
 * 蓝牙设备固件升级
 */
class DeviceBTUpgradeActivity : BaseTitleActivity() {
    val TAG = "DeviceBTUpgradeActivity"
    /**
     * 是否开始升级了
     */
    private var isStartUpgrade = false
    /**
     * 是否完成了
     */
    private var isComplete = false
    /**
     * 真正可用的设备对象
     */
    var newDeviceBean: NewDeviceBean? = null
    /**
     * 第三方OTA SDK 接口
     */
    private lateinit var mOtaManager: OTAManager
    /**
     * OTA 升级https地址
     */
    private var otaUpdradeUrl: String? = null

    /**
     * Holds the firmware download request so onDestroy can cancel it; each downloadFirmwareVersion
     * call replaces it.
     */
    var mRequestCall: RequestCall? = null
    /**
     * 升级开始时间
     */
    private var startTime: Long = 0
    /**
     * 升级结束时间
     */
    private var endTime: Long = 0
    /**
     * 设备剩余power
     * -100 初始值
     */
    var devicePower: Int = -100
    /**
     * 是否需要检查电量
     */
    private var needCheckBarrery: Boolean = true

    /**
     * Singleton that handles battery queries, the upgrade flags, refreshing the device and looking
     * up the connected device.
     */
    internal val btHelper by lazy {
        BlueToothDeviceManager.getInstance()
    }
    private val permissionHelper by lazy {
        PermissionHelper()
    }

    private val playControlManager: PlayerControlManager by lazy {
        PlayerControlManager.getManagerInstance()
    }

    /**
     * Main-thread handler for the delayed battery retries; onDestroy clears every pending post
     * with removeCallbacksAndMessages(null).
     */
    internal val handler by lazy {
        Handler(Looper.getMainLooper())
    }
    /**
     * 是否有音乐播放
     */
    private var mPlaying: Boolean = false
    /**
     * Allows only one playback-resume thread at a time: resumePlay clears it before starting the
     * thread, and the thread sets it back when its loop ends.
     */
    private var threadRun: Boolean = true

    /**
     * 是否支持查电量
     */
    var supportInquireBartty = true

    /**
     * OTA升级 回调接口
     */
    private val iUpgradeOTACallback = object : IUpgradeOTACallback {
        // Time of the last throttled progress log. It starts at 0, so the first onProgress always
        // logs and pauses playback, and after that at most once every 60000 ms.
        var updateTime: Long = 0
        // Records the start time, marks the upgrade as running, pauses playback and shows the
        // estimated time. In LX mode the firmware download starts here. otaUpdradeUrl was checked
        // as non-empty before this callback was registered.
        override fun onStartOTA() {
            LogUtil.i(TAG, "IUpgradeOTACallback onStartOTA")
            // 记录当前时间 便于计算升级耗时
            startTime = System.currentTimeMillis()
            setOTAUpdate(true)
            pausePlay()
            // Goes through runOnUiThread so views are only touched on the main thread, whatever
            // thread the SDK calls from.
            runOnUiThread {
                var progressHintTv = findViewById<TextView>(R.id.progressHintTv)
                progressHintTv?.apply {
                    text = getUpdateTimeStr()
                }
            }
            if (mOtaManager.btDeviceMode == BtDeviceMode.LX) {
                downloadFirmwareVersion(otaUpdradeUrl!!)
            }
        }

        // Progress is a float. The UI gets it truncated by toInt, and setRoundProgress drops
        // values outside 0..100, so 45.9 shows as 45 and 100.4 is ignored.
        override fun onProgress(progress: Float) {
            if (System.currentTimeMillis() - updateTime > 60000) {
                LogUtil.i(TAG, "IUpgradeOTACallback onProgress:$progress")
                pausePlay()
                updateTime = System.currentTimeMillis()
            }
            runOnUiThread {
                // LX设备进度尚未开始时显示预计升级时间
                if (progress <= 1 && mOtaManager.btDeviceMode == BtDeviceMode.LX) {
                    findViewById<TextView>(R.id.progressHintTv)?.apply {
                        text = getUpdateTimeStr()
                    }
                }
                // The truncation means the ring reaches 100 only when the SDK reports at least
                // 100.0.
                setRoundProgress(progress.toInt())
            }
        }

        // Treated as success. It clears isStartUpgrade so back no longer asks for confirmation,
        // sets isComplete so the success icon and back press go to the main screen, and clears
        // both upgrade flags on btHelper.
        override fun onStopOTA() {
            LogUtil.w(TAG, "IUpgradeOTACallback onStopOTA")

            isStartUpgrade = false
            isComplete = true
            setOTAUpdate(false)
            btHelper.setDeviceUpgrade(false)

            runOnUiThread {
                showSuccessGroup(getString(R.string.ota_upgrade_success))
            }

        }

        override fun onCancelOTA() {
            LogUtil.w(TAG, "IUpgradeOTACallback onCancelOTA")
        }

        // Maps SDK error codes to messages on the main thread. Codes 2 and 8 both show the timeout
        // text, code 7 only shows a toast and leaves the current screen in place, and any unlisted
        // code (for example 3 or 5) shows the unknown-error text. isStartUpgrade is not changed
        // here.
        override fun onError(errorCode: Int) {
            LogUtil.e(TAG, "IUpgradeOTACallback onError: $errorCode")
            runOnUiThread {
                when (errorCode) {
                    0 -> {
                        showErrorGroup(getString(R.string.you_device_not_support_ota))
                    }
                    1 -> {
                        showErrorGroup(getString(R.string.ota_error_bluetooth_disconnected))
                    }
                    2 -> {
                        showErrorGroup(getString(R.string.ota_upgrade_timeout))
                    }
                    4 -> {
                        showErrorGroup(getString(R.string.ota_error_too_large))
                    }
                    6 -> {
                        showErrorGroup(getString(R.string.ota_error_updating_same_version))
                    }
                    7 -> {
                        ToastUtil.showToast(R.string.ota_in_updating)
                    }
                    8 -> {
                        showErrorGroup(getString(R.string.ota_upgrade_timeout))
                    }
                    else -> showErrorGroup(getString(R.string.ota_error_unknown))
                }
            }
        }

    }

    /**
     * Makes the status bar transparent and lays content out behind it, so the background image
     * fills the screen.
     */
    override fun setTranslucentStatus() {
        window.statusBarColor = ApplicationUtils.getColor(com.melnetor.radioplayer.baselibrary.R.color.transparent)
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
    }

    override fun getContentLayoutId(): Int {
        return R.layout.device_activity_bt_upgrade
    }

    /**
     * Keeps the screen on during the upgrade, stops the scan, zeroes the progress ring, resolves
     * the device and then either checks the battery or starts straight away.
     */
    override fun initView() {
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        ApplicationUtils.stopScanB2Ear()
        //ota升级时候屏幕进度一直默认为0  手动设置一下
        setRoundProgress(0)
        val progressBar: RoundProgressBar = findViewById(R.id.progressBar)
        progressBar.max = 100

        // Defaults to true when the intent or the extra is missing.
        needCheckBarrery = intent?.getBooleanExtra("needCheckBarrery", true) ?: true

        // deviceUID wins over deviceBean. The UID is matched only against devices that are online,
        // so if nothing matches, newDeviceBean stays null. The deviceBean extra is read only when
        // there is no deviceUID.
        intent?.let {
            if (it.hasExtra("deviceUID")) {
                var deviceUID = it.getStringExtra("deviceUID")
                var deviceManager = DeviceManager.getInstance()
                var allDevices = deviceManager.allRealOnlineDevice
                newDeviceBean = allDevices.find { item -> TextUtils.equals(deviceUID, item.deviceUID) }
            } else if (it.hasExtra("deviceBean")) {
                //获取传递过来的设备模型
                newDeviceBean = intent.getParcelableExtra("deviceBean")
            }
        }

        // If the helper itself cannot query the battery, only BLE watches count as supporting a
        // battery query.
        supportInquireBartty = if (!btHelper.supportInquireBartty()) {
            isBleWatches(newDeviceBean?.deviceUID)
        } else {
            true
        }

        //查询电量
        if (supportInquireBartty && needCheckBarrery) {
            this.checkBarrery()
        } else {
            //不支持查电量
            devicePower = 100
            LogUtil.d(TAG, "=====initView startUpgrade")
            // devicePower was set to 100 just above, so the retry button later skips the battery
            // check and restarts the upgrade directly.
            startUpgrade()
        }
        // 点击重试按钮，需要检查电量
        findViewById<TextView>(R.id.retryBtn).setOnClickListener {
            // A retry asks for the battery again only while no reading has arrived. Otherwise an
            // LX manager is released before restarting. isOtaInit avoids touching the lateinit
            // field before the first upgrade attempt.
            if (devicePower == -100 && supportInquireBartty) {
                this.checkBarrery()
            } else {
                if (isOtaInit() && mOtaManager.btDeviceMode == BtDeviceMode.LX) {
                    mOtaManager.onReleaseOTA()
                }
                LogUtil.d(TAG, "=====retryBtn.setOnClickListener startUpgrade")
                startUpgrade()
            }
        }
        // Ignores taps until onStopOTA has set isComplete.
        findViewById<ImageView>(R.id.otaSuccessIv).setOnClickListener {
            if (isComplete) {
                // 返回首页
                val routeManager = RouteUtils.getUtilInstance()
                routeManager.goActivity("/app/MainActivity")
                finish()
            }
        }
        // Opens the help page in a web view started as a new task.
        findViewById<TextView>(R.id.helpTv).setOnClickListener {
            var intent = WebViewUtils.getWebViewIntent(this, getString(R.string.uc_help), "https://support.example/help/6/2")
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
        }
    }

    /**
     * 电量回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: BaseEvent) {
        // Handles battery replies from checkBarrery. A watch's raw value is first converted with
        // watchBatteryCover. With no upgrade running or finished, a value of 5 starts the upgrade
        // and a value of 1 shows the recharge dialog. Replies that arrive after the start or after
        // completion do nothing.
        when (event.eventType) {
            EventTypeUtils.DEVICE_BLE_POWER -> {
                var power = event.eventExtras as Int
                if (isBleWatches(newDeviceBean?.deviceUID)) {
                    power = BTUtils.watchBatteryCover(power)
                }
                devicePower = power
                // 电量小于2 不允许升级
                if (devicePower >= 2 && !isStartUpgrade && !isComplete) {
                    LogUtil.d(TAG, "=====电量回调 startUpgrade")
                    startUpgrade()
                } else if (!isStartUpgrade && !isComplete) {
                    // 弹窗提示
                    UCDialog(this)
                            .setContentText(getText(R.string.ota_barrery_tip))
                            .setNegativeButton(DialogInterface.OnClickListener { _, _ ->
                                finish()
                            })
                            .setPositiveButton(getText(R.string.ota_recharge), DialogInterface.OnClickListener { dialog, _ ->
                                dialog.dismiss()
                                // After "recharge", the loading screen shows and the battery is
                                // queried again 2000 ms later. That reply comes back through this
                                // same handler, so the dialog can appear again. The negative
                                // button closes the activity.
                                showLoadingGroup(getString(R.string.ota_get_brarry))
                                handler.postDelayed({
                                    checkBarrery()
                                }, 2000)
                            })
                            .show()
                }
            }
        }
    }

    /**
     * White title on the upgrade background, with the right-hand title button hidden.
     */
    override fun initTitle() {
        setTitleTextColor(Color.WHITE)
        setRootLayoutBackground(getDrawable(R.mipmap.device_upgrade_bg))
        setLeftButton(R.mipmap.icon_white_back)
        tvRight.visibility = View.GONE
        setTitleText(R.string.device_firmware_update)
    }

    /**
     * Records whether the checked device is the connected one and is playing, so resumePlay knows
     * whether to restart playback. It also marks the device as upgrading, which onStopOTA and
     * onDestroy clear.
     */
    override fun initData() {
        otaUpdradeUrl = intent?.getStringExtra("otaUpdradeUrl")
        mPlaying = isCheckDevice() && playControlManager.isPlaying

        btHelper.setDeviceUpgrade(true)
    }

    /**
     * 设置进度
     */
    internal fun setRoundProgress(progress: Int) {
        // Values outside 0..100, such as -1 or 101, leave the ring and label unchanged; initView
        // sets the ring's max to 100.
        if (progress < 0 || progress > 100) return
        var progressBar = findViewById<RoundProgressBar>(R.id.progressBar)
        progressBar?.apply {
            setProgress(progress)
        }
        val progressTv = findViewById<TextView>(R.id.progressTv)
        progressTv?.apply {
            text = "$progress"
        }

    }

    /**
     * 显示失败界面
     */
    internal fun showErrorGroup(msg: String) {
        // The loading, failed and success groups are shown one at a time. hintView is visible in
        // the loading and failed states, and successHintView only in the success state.
        findViewById<View>(R.id.hintView)?.apply {
            visibility = View.VISIBLE
        }
        findViewById<View>(R.id.successHintView)?.apply {
            visibility = View.GONE
        }
        findViewById<Group>(R.id.loadingGroup)?.apply {
            visibility = View.GONE
        }
        findViewById<Group>(R.id.successGroup)?.apply {
            visibility = View.GONE
        }
        findViewById<Group>(R.id.failedGroup)?.apply {
            visibility = View.VISIBLE
        }
        findViewById<TextView>(R.id.otaFiledTv)?.apply {
            text = msg
        }
    }

    /**
     * 显示loading界面
     */
    internal fun showLoadingGroup(msg: String) {
        // The only state that writes progressHintTv, which the OTA callbacks and download later
        // overwrite.
        findViewById<View>(R.id.hintView)?.apply {
            visibility = View.VISIBLE
        }
        findViewById<View>(R.id.successHintView)?.apply {
            visibility = View.GONE
        }
        findViewById<TextView>(R.id.progressHintTv)?.apply {
            text = msg
        }
        findViewById<Group>(R.id.loadingGroup)?.apply {
            visibility = View.VISIBLE
        }
        findViewById<Group>(R.id.successGroup)?.apply {
            visibility = View.GONE
        }
        findViewById<Group>(R.id.failedGroup)?.apply {
            visibility = View.GONE
        }
    }

    /**
     * 显示成功的界面
     */
    internal fun showSuccessGroup(msg: String) {
        findViewById<View>(R.id.hintView)?.apply {
            visibility = View.GONE
        }
        findViewById<View>(R.id.successHintView)?.apply {
            visibility = View.VISIBLE
        }
        findViewById<TextView>(R.id.otaSuccessTv)?.apply {
            text = msg
        }
        findViewById<Group>(R.id.loadingGroup)?.apply {
            visibility = View.GONE
        }
        findViewById<Group>(R.id.successGroup)?.apply {
            visibility = View.VISIBLE
        }
        findViewById<Group>(R.id.failedGroup)?.apply {
            visibility = View.GONE
        }
    }

    /**
     * 检查电量
     */
    fun checkBarrery() {
        // Watches get a single watch battery query. Other devices are queried again after 1000 ms
        // if no reading has arrived. Each reply comes back through onEventMainThread.
        if (isBleWatches(newDeviceBean?.deviceUID)) {
            btHelper.inquireWatchesBattery()
        } else {
            btHelper.inquireBattery()

            handler.postDelayed({
                if (devicePower == -100) {
                    // 再一次inquireBattery
                    btHelper.inquireBattery()
                }
            }, 1000L)
        }
        // 2秒后没查到电量 开始升级
        handler.postDelayed({
            // If there is still no reading after 2000 ms, the upgrade starts without a battery
            // level. devicePower stays -100, so a later retry tap checks the battery again.
            if (devicePower == -100) {
                startUpgrade()
            }
        }, 2000L)
        showLoadingGroup(getString(R.string.ota_get_brarry))
    }

    /**
     * 开始升级检查是否有读写Sd卡权限
     */
    private fun startUpgrade() {
        // startOtaUpgrade is handed to PermissionHelper as the Runnable tied to the storage
        // permissions, because the firmware is written under external storage; onActivityResult
        // forwards results to the helper.
        LogUtil.d(TAG, "-----startUpgrade")
        permissionHelper.requestPermission(getString(R.string.device_download_sdcard_permission), this, Runnable {
            LogUtil.d(TAG, "-----startUpgrade  requestPermission")
            startOtaUpgrade()
        }, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    /**
     * BLE watches use the OTAManager singleton with the CRP strategy; other devices get a manager
     * from BluetoothDeviceManagerProxy. Both receive a download callback that switches to the main
     * thread before fetching the firmware.
     */
    fun getOTAManager(): OTAManager {
        val iDownLoadCallBack = object : IDownLoadCallBack {
            override fun downloadFireWare() {
                runOnUiThread {
                    LogUtil.d(TAG, "IDownLoadCallBack downloadFireWare")
                    downloadFirmwareVersion(otaUpdradeUrl!!)
                }
            }
        }
        return if (isBleWatches(newDeviceBean?.deviceUID)) {
            val otaManager = OTAManager.getInstance(iDownLoadCallBack)
            otaManager.setOtaStategyImpl(CRPOTAManagerImpl.getInstance() as OTAStategyImpl)
            otaManager
        } else {
            BluetoothDeviceManagerProxy.getInstance(this).initOta(iDownLoadCallBack)
        }
    }

    /**
     * 执行ota升级
     */
    private fun startOtaUpgrade() {
        // Only addresses beginning with "http" (which covers https) go ahead. An empty value or a
        // local path such as "/sdcard/fw.bin" shows a toast and closes the screen.
        if (TextUtils.isEmpty(otaUpdradeUrl) || otaUpdradeUrl!!.startsWith("http").not()) {//本地文件不可执行
            ToastUtil.showToast(getString(R.string.get_ota_url_failed))
            finish()
            return
        }
        LogUtil.d(TAG, "-----startOtaUpgrade")
        // Set before the manager exists, so back asks for confirmation and later battery events
        // cannot start the upgrade again.
        isStartUpgrade = true
        //ota升级时候屏幕进度一直默认为0  手动设置一下
        setRoundProgress(0)
        showLoadingGroup(getString(R.string.ota_init_bluetooth))
        setOTAUpdate(true)

        // A manager is fetched again on every start or retry; isOtaInit becomes true after the
        // first assignment.
        mOtaManager = getOTAManager()

        // Lets the SDK toggle the upgrade flag and refresh the Bluetooth device through this
        // activity.
        mOtaManager.setBlueDeviceOperateCallback(object : IBlueDeviceOperate {
            override fun setOTAUpgrade(isUpgrade: Boolean) {
                setOTAUpdate(isUpgrade)
            }

            override fun refreshBTDevice(isNeedRefreshVoice: Boolean) {
                btHelper.refreshBTDevice(isNeedRefreshVoice, true)
            }
        })

        // OTA初始化
        mOtaManager.setOTACallback(iUpgradeOTACallback)
        // The callback is registered before onReady, so events raised by initialisation reach
        // iUpgradeOTACallback.
        mOtaManager.onReady()
    }

    /**
     * 设置是否升级过程中
     */
    fun setOTAUpdate(isUpgrade: Boolean) {
        // Always passes the flag to btHelper. Only true also posts a DeviceEvent carrying this
        // device's UID with the close-timer flag set; false posts nothing.
        btHelper.setOTAUpgrade(isUpgrade)
        if (isUpgrade) {
            var deviceEvent = DeviceEvent(1001)
            deviceEvent.deviceUuid = newDeviceBean?.deviceUID
            deviceEvent.setCloseTimer(true)
            EventBus.getDefault().post(deviceEvent)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        permissionHelper.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * While an upgrade runs, back opens a confirm dialog. Exit resumes playback first (resumePlay
     * still needs isStartUpgrade to be true), releases an initialised manager, clears the flag,
     * refreshes the device, posts the give-up event and finishes. Otherwise a finished upgrade
     * also opens the main screen before the default back.
     */
    override fun onBackPressedSupport() {
        if (isStartUpgrade) {
            UCDialog(this)
                    .setTitle(getText(R.string.cancel_upgrade))
                    .setContentText(getText(R.string.are_you_sure_exit_ota_upgrade))
                    .setNegativeButton(getText(R.string.next_upgrade), DialogInterface.OnClickListener { dialog, _ ->
                        dialog.dismiss()
                    })
                    .setPositiveButton(getText(R.string.device_exit), DialogInterface.OnClickListener { dialog, _ ->
                        dialog.dismiss()
                        resumePlay()
                        LogUtil.e(TAG, "onBackPressedSupport EXIT BTN PRESSED isOtaInit = ${isOtaInit()}")
                        if (isOtaInit()) {
                            mOtaManager.onReleaseOTA()
                        }
                        setOTAUpdate(false)
                        //中断升级 需要刷新蓝牙设备状态
                        btHelper.refreshBTDevice(true, true)
                        EventBus.getDefault().post(BaseEvent(EventTypeUtils.CALLBACK_GIVEUP_OTA, 0))
                        finish()
                    })
                    .show()
        } else {
            if (isComplete) {
                // 返回首页
                val routeManager = RouteUtils.getUtilInstance()
                routeManager.goActivity("/app/MainActivity")
            }
            super.onBackPressedSupport()
        }
    }

    /**
     * Pauses only when the connected Bluetooth device is the checked device and something is
     * playing.
     */
    internal fun pausePlay() {
        val isBTConnectDevice = isCheckDevice()
        LogUtil.d(TAG, "--pausePlay  isCheckDevice = $isBTConnectDevice  isPlaying = ${playControlManager.isPlaying}")
        if (isBTConnectDevice && playControlManager.isPlaying) {
            playControlManager.setPause()
        }
    }

    private fun resumePlay() {
        LogUtil.w("JLOTAManager", "isStartUpgrade:$isStartUpgrade mPlaying:$mPlaying")
        // Runs only in JL mode when playback was active at initData. It calls setPlay up to 11
        // times (index 0 to 10), one second apart, and stops early once playback runs or the
        // device no longer matches.
        if (isStartUpgrade && mPlaying && mOtaManager.btDeviceMode == BtDeviceMode.JL) {
            if (threadRun) {
                threadRun = false
                ThreadPoolManager.executeThread(Runnable {
                    var mWhile = true
                    var index = 0
                    while (mWhile && index <= 10) {
                        try {
                            LogUtil.w("JLOTAManager", "resume count：$index")
                            playControlManager.setPlay()
                            Thread.sleep(1000)
                            index++
                            mWhile = playControlManager.isPlaying.not() && isCheckDevice()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    threadRun = true
                })
            }
        }
    }

    /**
     * True only when the checked device exists, has deviceType 1 and has a MAC equal to the
     * address of the currently connected Bluetooth device.
     */
    private fun isCheckDevice(): Boolean {
        val checkedNewDeviceBean = DeviceManager.getInstance().checkedNewDeviceBean
        if (checkedNewDeviceBean == null
                || checkedNewDeviceBean.deviceType != 1) return false
        val checkedMac = checkedNewDeviceBean.deviceMac
        val connectDevice = btHelper.connectedDevice
        return TextUtils.equals(checkedMac, connectDevice?.address)
    }

    /**
     * 下载 ota目标版本文件
     * * @param path  ota 文件下载地址
     *
     */
    internal fun downloadFirmwareVersion(path: String) {
        // Shows the loading screen and fetches the file with a GET through MagicUrl.of. The file
        // is saved in radioplayer/fw/ under the external storage root, as fw_upgrade.bin for
        // watches and fw_upgrade.OTA otherwise.
        LogUtil.i(TAG, "downloadFirmwareVersion path:$path")
        showLoadingGroup(getString(R.string.ota_upload_file))
        mRequestCall = OkHttpUtils.get().url(MagicUrl.of(path)).build()
        val fileName: String = if (isBleWatches(newDeviceBean?.deviceUID)) {
            "fw_upgrade.bin"
        } else {
            "fw_upgrade.OTA"
        }

        mRequestCall?.let {
            val externalStorageDirectory = Environment.getExternalStorageDirectory()
            val absolutePath = externalStorageDirectory.absolutePath
            val localPath = "$absolutePath/radioplayer/fw/"

            it.execute(object : FileCallBack(localPath, fileName) {
                var progress: Int = 0
                override fun inProgress(per: Float, total: Long, id: Int) {
                    // per runs from 0 to 1, so 0.42 becomes 42 on the ring; the last value is kept
                    // so onResponse can check for completion.
                    val progress = (per * 100).toInt()
                    this.progress = progress
                    setRoundProgress(progress)
                }

                override fun onError(call: Call, e: Exception, id: Int) {
                    LogUtil.e(TAG, "onError: " + Log.getStackTraceString(e))
                    // A failed download shows the network error screen, and the retry button can
                    // restart the upgrade.
                    showErrorGroup(getString(R.string.network_error))
                }

                override fun onResponse(response: File, id: Int) {
                    LogUtil.i(TAG, "getPath:" + response.path)
                    LogUtil.i(TAG, "getAbsolutePath:" + response.absolutePath)
                    // Goes on only while the activity is alive and the last reported progress was
                    // 100. If it stopped at, say, 99, the file is saved but no OTA starts.
                    if (!isFinishing && !isDestroyed && progress == 100) {
                        setRoundProgress(0)
                        findViewById<TextView>(R.id.progressHintTv)?.apply {
                            text = getString(R.string.ota_compress_file)
                        }

                        // The ring goes back to 0 for the device-side phase. The downloaded path
                        // is handed to the manager, which then starts with the same callback
                        // object.
                        mOtaManager.setFirewirePath(response.path)
                        mOtaManager.onStartOTA(iUpgradeOTACallback)

                    }
                }
            })
        }
    }

    /**
     * 依据设备生产类型因为进度条显示的文本
     */
    internal fun getUpdateTimeStr(): String {
        // MW_B5 models get a fixed hint text; every other model uses the estimate from the OTA
        // manager.
        if (isMW_B5(newDeviceBean?.deviceProductModel)) {
            return "升级大概需要3分钟"
        } else {
            //默认回调OTA
            return mOtaManager.getUpdateTime()
        }

    }

    /**
     * Drops pending battery retries so they cannot run after destroy, clears the upgrade flag and
     * cancels any download still in progress.
     */
    override fun onDestroy() {
        handler.removeCallbacksAndMessages(null)
        btHelper.setDeviceUpgrade(false)
        mRequestCall?.cancel()
        mRequestCall = null
        super.onDestroy()
    }

    /**
     * True once startOtaUpgrade has assigned mOtaManager; it guards the release calls made from
     * retry and back.
     */
    private fun isOtaInit()= this::mOtaManager.isInitialized

}

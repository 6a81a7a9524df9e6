/*
 * Shows a popup offering to connect the one Bluetooth device passed in the "BleDeviceEntity"
 * extra. onCreate pauses LE scanning, picks a title, image and connect helper by deviceType, and
 * wires the connect button. A tap calls connect on that helper, and connectCallback turns the
 * status codes it returns into retry or success UI. The button's own text doubles as the state:
 * after success it reads "好的", and a tap closes the popup instead of reconnecting. Screen-off and
 * FINISH_BLE_POP events close it, back is refused while connecting, and onDestroy resumes
 * scanning.
 */
package com.lorsarex.module.speech.bluetooth

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.support.v4.util.Consumer
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.TextView

import com.lorsarex.module.speech.R
import com.bluetooth.entity.BleDeviceEntity
import com.melnetor.radioplayer.baselibrary.activity.BaseActivity
import com.melnetor.radioplayer.baselibrary.entity.BaseEvent
import com.melnetor.radioplayer.baselibrary.log.LogUtil
import com.melnetor.radioplayer.baselibrary.push.StartResUtil
import com.melnetor.radioplayer.baselibrary.toast.ToastUtil
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils
import com.melnetor.radioplayer.baselibrary.util.TimeUtil
import com.eldavan.melnetor.bluetooth.BTDeviceConnectHelper
import com.eldavan.melnetor.bluetooth.BleDeviceConnectHelper
import com.eldavan.melnetor.bluetooth.BleScanHelper
import com.eldavan.melnetor.bluetooth.IDeviceConnectHelper
import com.melnetor.radioplayer.baselibrary.util.EventTypeUtils

import kotlinx.android.synthetic.main.scan_ble_device_activity.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import spp.bluetooth.jackwaiting.lib.services.BluetoothBleScanServer
import spp.bluetooth.littlegreens.com.bluetoothlibrary.model.isBleWatches

class BleDevicePopupAty : BaseActivity() {

    val scanHelper by lazy { BleScanHelper.instance }

    val scanServer by lazy { BluetoothBleScanServer.getInstance() }

    /**
     * Assigned in every branch of the deviceType switch in onCreate, so it is set before any click
     * can reach connect.
     */
    lateinit var deviceConnectHelper: IDeviceConnectHelper

    lateinit var deviceEntity: BleDeviceEntity

    /**
     * Created with the activity on the main thread; it only carries the delayed finish after a
     * successful connection, and onDestroy clears it.
     */
    val handler = Handler()


    /**
     * Makes the status bar transparent and lets the layout extend behind it, with stable insets,
     * so the popup covers the whole screen.
     */
    override fun setTranslucentStatus() {
        val window = getWindow()
        window.setStatusBarColor(ApplicationUtils.getColor(R.color.transparent))
        val decorView = window.getDecorView()
        decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val intent = intent
        // Without a device the popup has nothing to show, so it finishes before the layout is set
        // or EventBus registration happens.
        val b5Device = intent.getParcelableExtra<BleDeviceEntity>("BleDeviceEntity")
        if (b5Device == null) {
            finish()
            return
        }

        setContentView(R.layout.scan_ble_device_activity)
        EventBus.getDefault().register(this)
        deviceEntity = b5Device
        // Scanning stops while the popup is open; onDestroy sets isNeedScanBle and restarts it.
        scanHelper.stopLeScan()
        scanHelper.removeScanDeviceType(deviceEntity.deviceType)
        LogUtil.d("=============类型deviceType:${deviceEntity.deviceType}")

        // The first five branches build a BTDeviceConnectHelper from the raw bluetoothDevice.
        // "MW-W1" and every unmatched type build a BleDeviceConnectHelper from the whole entity.
        when (deviceEntity.deviceType) {
            "MW-B5" -> {
                findViewById<TextView>(R.id.dialogTitle).text =  "猫王XOG·SpeedX"
                findViewById<ImageView>(R.id.thumbIv).setImageResource(com.melnetor.radioplayer.baselibrary.R.mipmap.device_home_b5)
                deviceConnectHelper = BTDeviceConnectHelper(deviceEntity.bluetoothDevice)
            }

            "MW-B5-MZ" -> {
                findViewById<TextView>(R.id.dialogTitle).text =  "STARSHIP X"
                findViewById<ImageView>(R.id.thumbIv).setImageResource(com.melnetor.radioplayer.baselibrary.R.mipmap.device_home_b5_mz)
                deviceConnectHelper = BTDeviceConnectHelper(deviceEntity.bluetoothDevice)
            }

            "MW-B2E" -> {
                findViewById<TextView>(R.id.dialogTitle).text =  "猫王·潮无线Lucky"
                findViewById<ImageView>(R.id.thumbIv).setImageResource(R.mipmap.b2e_ear)
                deviceConnectHelper = BTDeviceConnectHelper(deviceEntity.bluetoothDevice)
            }

            "MW-B2EC" -> {
                findViewById<TextView>(R.id.dialogTitle).text =  "猫王·潮无线 Lucky"
                findViewById<ImageView>(R.id.thumbIv).setImageResource(R.mipmap.b2e_ear)
                deviceConnectHelper = BTDeviceConnectHelper(deviceEntity.bluetoothDevice)
            }

            "MW-B2" -> {
                findViewById<TextView>(R.id.dialogTitle).text =  "猫王收音机·潮无线 One"
                findViewById<ImageView>(R.id.thumbIv).setImageResource(R.mipmap.b2_ear_control)
                deviceConnectHelper = BTDeviceConnectHelper(deviceEntity.bluetoothDevice)
            }

            "MW-W1" ->{
                findViewById<TextView>(R.id.dialogTitle).text =  "MC Watch"
                findViewById<ImageView>(R.id.thumbIv).setImageResource(R.mipmap.mw_watch_w1)
                deviceConnectHelper = BleDeviceConnectHelper(deviceEntity)
            }

            else ->{
                findViewById<TextView>(R.id.dialogTitle).text =  "Lucky Watch"
                findViewById<ImageView>(R.id.thumbIv).setImageResource(R.mipmap.mw_watch_w3)
                deviceConnectHelper = BleDeviceConnectHelper(deviceEntity)
            }
        }

        findViewById<TextView>(R.id.connectTv).setOnClickListener {
            // "好的" is set only by the success branch of connectCallback, so this path runs only
            // after a connection succeeded. Any other text, including the retry label, starts a
            // new attempt.
            if ( "好的" == connectTv.text){
                if (isBleWatches(deviceEntity.deviceType)){
                    StartResUtil.goWatchActivity(this)
                }
                finish()
            }else{
                // Taps within 1000 ms of the previous one are dropped, so a quick double tap
                // cannot start two connects.
                if (TimeUtil.isFastDoubleClick(1000)) {
                    return@setOnClickListener
                }
                deviceConnectHelper.connect(connectCallback)
                // Showing progressLayout also blocks back presses until connectCallback hides it
                // again.
                connectTv.visibility = View.GONE
                progressLayout.visibility = View.VISIBLE
                setProgrssAnimation()
            }
        }

        // Tapping topView behaves like a back press, so it is refused during a connection too.
        topView.setOnClickListener {
            onBackPressed()
        }
    }

    private fun setProgrssAnimation() {
        // Skips starting when an animation is already attached, so repeated retries do not stack
        // rotations. One full turn takes 3000 ms, pivoting on the view's centre (0.5 of its own
        // width and height), and it repeats until clearAnimation.
        if (progressBar?.animation == null) {
            val mRotateAnimation = RotateAnimation(0f, 360f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
            mRotateAnimation.repeatCount = -1
            mRotateAnimation.duration = 3000
            val lin = LinearInterpolator()
            mRotateAnimation.interpolator = lin
            mRotateAnimation.repeatCount = Animation.INFINITE
            mRotateAnimation.repeatMode = Animation.RESTART
            progressBar?.startAnimation(mRotateAnimation)
        }
    }

    /**
     * Safe-call because the synthetic view can be absent, for example when onCreate finished
     * before setContentView.
     */
    private fun clearAnimation() {
        progressBar?.clearAnimation()
    }

    // Status 10 or 20 means the connection failed, 18 means it succeeded
    val connectCallback: Consumer<Int> = Consumer {
        // The helper may report after the popup was closed. The isFinishing check drops those
        // reports, and runOnUiThread moves UI updates to the main thread because the calling
        // thread is not fixed. Codes other than 10, 18 and 20 change nothing.
        if (isFinishing) return@Consumer
        if (10 == it ||
                20 == it) {
            runOnUiThread {
                if (isBleWatches(deviceEntity.deviceType)){
                    hintTv?.text = "连接失败！"
                } else {
                    // Only the "MW-B5" type swaps its thumbnail on failure; the watch types and
                    // the other types keep their image and only change the hint text.
                    if (deviceEntity.deviceType == "MW-B5") {
                        findViewById<ImageView>(R.id.thumbIv).setImageResource(com.melnetor.radioplayer.baselibrary.R.mipmap.device_b5_retry)
                    }
                    hintTv?.text = "连接失败！请取出耳机"
                }
                connectTv?.visibility = View.VISIBLE
                // Relabelling the button makes the next tap fall into the connect branch again.
                connectTv?.text = "重试"
                progressLayout?.visibility = View.GONE
            }

        } else if(it == 18){
            runOnUiThread {
                hintTv.text = "连接成功,开始体验吧"
                connectTv.visibility = View.VISIBLE
                connectTv.text = "好的"
                progressLayout.visibility = View.GONE

                // The popup closes itself 3000 ms after success unless the user taps "好的" first.
                // onDestroy removes this callback so it does not fire after the activity is gone.
                handler.postDelayed({
                    finish()
                },3000)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: BaseEvent) {
        if (EventTypeUtils.PHONE_SCREEN_ACTION == event.eventType) {
            // For PHONE_SCREEN_ACTION the extras must be a String holding the broadcast action;
            // only ACTION_SCREEN_OFF closes the popup.
            val flag = event.eventExtras as String
            if (Intent.ACTION_SCREEN_OFF == flag) {
                LogUtil.i("ACTION_SCREEN_OFF")
                finish()
            }
        }else if (EventTypeUtils.FINISH_BLE_POP == event.eventType) {
            finish();
        }
    }

    override fun onBackPressedSupport() {
        // progressLayout is visible only while a connect is pending, so back is allowed only when
        // no attempt is running. That is, either before connect or after a failure or success has
        // hidden the spinner.
        if (progressLayout.visibility == View.GONE) {
            super.onBackPressedSupport()
            overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out)
        }else{
            ToastUtil.showToast("请稍后！正在连接中")
        }
    }

    override fun onDestroy() {
        clearAnimation()
        EventBus.getDefault().unregister(this)
        handler.removeCallbacksAndMessages(null)
        // Undoes the scan pause from onCreate. The flag is set before startLeScan so the restarted
        // scan runs with it on.
        scanHelper.isNeedScanBle = true
        scanHelper.startLeScan()
        super.onDestroy()
    }
}

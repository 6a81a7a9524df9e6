/*
 * Shows details for the connected watch. It picks a device image by model from the BLE device
 * name, shows the stored MAC address, and takes the title from the device record that matches the
 * deviceUID extra. Its rows open version, push, settings and watch-face screens, or help pages in
 * a web view. initData registers a battery callback with the BleServer singleton and then requests
 * the level. The callback updates the battery label and icon on the main thread, and onDestroy
 * unregisters it.
 */
package com.melnetor.radioplayer.device.watches.activity

import android.content.Intent
import android.graphics.drawable.Drawable
import android.support.v4.util.Consumer

import com.melnetor.radioplayer.baselibrary.activity.BaseTitleActivity
import com.melnetor.radioplayer.baselibrary.toast.ToastUtil
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils
import com.melnetor.radioplayer.baselibrary.webview.WebViewUtils
import com.melnetor.radioplayer.database.device.DeviceDBManager
import com.melnetor.radioplayer.device.R
import com.melnetor.radioplayer.device.util.DeviceModuleUtil

import kotlinx.android.synthetic.main.device_activity_watches_detail.*

import spp.bluetooth.littlegreens.com.bluetoothlibrary.ble.BleServer
import spp.bluetooth.littlegreens.com.bluetoothlibrary.model.isMW_W1

class WatchesDetailActivity : BaseTitleActivity() {


    /**
     * Its work is posted with runOnUiThread so tvBattery is touched on the main thread, whatever
     * thread invokes the callback.
     */
    val onDeviceBatteryCallback: Consumer<Int> = Consumer {
        runOnUiThread {
            var desc = resources.getString(R.string.device_power)
            // The format gets the level and a literal "%" as two arguments, so a level of 85 fills
            // both slots with 85 and "%".
            desc = String.format(desc, it, "%")
            val compoundDrawables: Drawable?
            if (it < 20) {
                compoundDrawables = DeviceModuleUtil.getCompoundDrawable(this@WatchesDetailActivity, R.mipmap.device_low_power_dark_icon)
            } else if (it >= 20 && it <= 100) {
                compoundDrawables = DeviceModuleUtil.getCompoundDrawable(this@WatchesDetailActivity, R.mipmap.device_hight_power_dark_icon)
            } else {
                // values above 100 mean the watch is charging
                desc = "充电中"
                compoundDrawables = DeviceModuleUtil.getCompoundDrawable(this@WatchesDetailActivity, R.mipmap.device_charge_power_dark_icon)
            }
            tvBattery.text = desc
            // setCompoundDrawables does not set bounds itself, so the drawable is drawn with
            // whatever bounds it already carries.
            tvBattery.setCompoundDrawables(compoundDrawables, null, null, null)
        }

    }

    override fun getContentLayoutId(): Int {
        return R.layout.device_activity_watches_detail
    }

    override fun initView() {
        // The model is judged from the currently connected BLE device name. The result decides the
        // image and whether the watch-face row opens its screen.
        val isW1 = isMW_W1(BleServer.getInstance().bluetoothDeviceName)
        if (isW1) {
            ivDevice.setImageResource(R.mipmap.device_watches_w1)
        } else {
            ivDevice.setImageResource(R.mipmap.device_watches_b3)
        }

        val watchesDeviceBean = DeviceDBManager.getInstance().watchesDeviceBean
        // With no stored watch bean, tvDeviceMac keeps its layout text.
        watchesDeviceBean?.apply {
            tvDeviceMac.text = deviceMac
        }
        upgradeLayout.setOnClickListener {
            val intent = Intent(this, WatchVersionActivity::class.java)
            startActivity(intent)
        }
        pushLayout.setOnClickListener {
            val intent = Intent(this, WatchesPushSettingAty::class.java)
            startActivity(intent)
        }
        otherLayout.setOnClickListener {
            val intent = Intent(this, WatchesSettingActivity::class.java)
            startActivity(intent)
        }
        watchFaceLayout.setOnClickListener {
            if (isW1) {
                // W1 watches get a toast here instead of the watch-face screen.
                ToastUtil.showToast("W1手表表盘设置功能暂未开放")
            } else {
                val intent = Intent(this, ChooseWatchFaceAty::class.java)
                startActivity(intent)
            }
        }
        problemLayout.setOnClickListener {
            // Each help row opens the in-app web view with a fixed title and a fixed page.
            WebViewUtils.goWebViewAty("常见问题", "https://help.example/w3")

        }
        explainLayout.setOnClickListener {
            WebViewUtils.goWebViewAty("使用说明", "https://help.example/use/lw")
        }
        guideLayout.setOnClickListener {
            WebViewUtils.goWebViewAty("后台运行保护指南", "https://help.example/guide")

        }
    }

    override fun initTitle() {
        // This title stays only if no device record matches the deviceUID extra. A missing extra
        // passes null into the lookup.
        setTitleText("Lucky Watch")
        val deviceUID = intent.getStringExtra("deviceUID")
        val deviceBeanByUid = DeviceDBManager.getInstance().getDeviceBeanByUid(deviceUID)
        if (deviceBeanByUid != null) {
            setTitleText(deviceBeanByUid.deviceName)
        }
        setRootLayoutBackground(ApplicationUtils.getColor(R.color.base_statusbar_color))
    }

    override fun initData() {
        // The callback is registered before the query, so the reply is not missed.
        BleServer.getInstance().addOnDeviceBatteryCallback(onDeviceBatteryCallback)
        BleServer.getInstance().queryDeviceBattery()
    }

    override fun onDestroy() {
        // Removing the callback lets the BleServer singleton drop its reference, since the
        // callback captures this activity.
        BleServer.getInstance().removeOnDeviceBatteryCallback(onDeviceBatteryCallback)
        super.onDestroy()
    }
}

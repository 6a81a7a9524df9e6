/*
 * Shows the stored watch's picture, MAC address, model and version, then asks the connected watch
 * for its firmware version over BLE and checks with the server for a newer one. initView fills the
 * views from DeviceDBManager. initData starts the BLE query, whose callback updates versionTv and
 * calls getNewDeviceVersion. That call records otaUpdradeUrl and sets the upgrade button from the
 * version comparison. gotoUpgrade then hands the device bean and the URL to
 * DeviceBTUpgradeActivity.
 */
package com.melnetor.radioplayer.device.watches.activity

import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.melnetor.radioplayer.baselibrary.activity.BaseTitleActivity
import com.melnetor.radioplayer.baselibrary.log.LogUtil
import com.melnetor.radioplayer.baselibrary.repository.getNewVersion
import com.melnetor.radioplayer.baselibrary.toast.ToastUtil
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils
import com.melnetor.radioplayer.baselibrary.util.GeneralUtil
import com.melnetor.radioplayer.baselibrary.util.UserInfoManager
import com.melnetor.radioplayer.baselibrary.widget.dialog.LoadingDialog
import com.melnetor.radioplayer.baselibrary.widget.dialog.UCDialog
import com.melnetor.radioplayer.database.device.DeviceDBManager
import com.melnetor.radioplayer.database.device.NewDeviceBean
import com.melnetor.radioplayer.device.R
import com.melnetor.radioplayer.device.activity.DeviceBTUpgradeActivity
import com.melnetor.radioplayer.device.util.DeviceResourceUtil

import spp.bluetooth.littlegreens.com.bluetoothlibrary.ble.BleServer
import spp.bluetooth.littlegreens.com.bluetoothlibrary.util.BTUtils

class WatchVersionActivity : BaseTitleActivity() {

    /**
     * Assigned only after a successful server check. While it is null, gotoUpgrade adds no URL
     * extra.
     */
    var otaUpdradeUrl: String? = null

    var loadingDialog: LoadingDialog? = null
    var newDeviceBean: NewDeviceBean? = null
    /**
     * Bound to the BleServer singleton on first use. gotoUpgrade and getNewDeviceVersion call
     * getInstance directly instead.
     */
    val bleServer: BleServer by lazy { BleServer.getInstance() }

    override fun getContentLayoutId(): Int {
        return R.layout.device_fragment_bt_version
    }

    override fun setTranslucentStatus() {
        window.statusBarColor = ApplicationUtils.getColor(com.melnetor.radioplayer.baselibrary.R.color.transparent)
        // Lets the content draw under the transparent status bar while keeping the layout insets
        // stable.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
    }

    override fun initTitle() {
        setTitleText(R.string.device_firmware_update)
        setTitleTextColor(Color.WHITE)
        setRootLayoutBackground(getDrawable(R.drawable.device_home_content_bg))
        setLeftButton(com.melnetor.radioplayer.device.R.mipmap.icon_white_back)
        setRightText("")
    }

    override fun initView() {
        val watchesDeviceBean = DeviceDBManager.getInstance().watchesDeviceBean
        newDeviceBean = watchesDeviceBean
        if (watchesDeviceBean != null) {
            // deviceAppearance is used as an index into DeviceResourceUtil.deviceOnLine to pick
            // the picture. With no stored device, the layout's image stays in place.
            findViewById<ImageView>(R.id.deviceIv).setImageResource(DeviceResourceUtil.deviceOnLine[watchesDeviceBean.deviceAppearance])
        }
        // With no stored device, these texts are set to null and appear empty.
        findViewById<TextView>(R.id.macTv).text = newDeviceBean?.deviceMac
        findViewById<TextView>(R.id.productTv).text = newDeviceBean?.deviceProductModel
        findViewById<TextView>(R.id.versionTv).text = newDeviceBean?.deviceVersion
        findViewById<TextView>(R.id.upgradeBtn).setOnClickListener { gotoUpgrade() }
    }

    override fun initData() {
        bleServer.queryFrimwareVersion {
            // View work is posted to the UI thread and skipped once the activity is finishing.
            runOnUiThread {
                if (isFinishing) return@runOnUiThread
                val version = BTUtils.parseVersionName(it)
                findViewById<TextView>(R.id.versionTv).apply {
                    text = version
                }
                // The server check compares against the version reported by the watch, not the
                // stored deviceVersion.
                getNewDeviceVersion(version)
            }

        }
    }

    fun gotoUpgrade() {
        // An upgrade needs a live BLE connection. Without one, a toast says the watch is offline
        // and no screen is opened.
        if (!BleServer.getInstance().isConnected()) {
            ToastUtil.showToast("手表已离线！")
            return
        }
        val intent = Intent(this, DeviceBTUpgradeActivity::class.java)
        intent.putExtra("deviceBean", newDeviceBean)
        otaUpdradeUrl?.also { intent.putExtra("otaUpdradeUrl", it) }
        startActivity(intent)
    }

    private fun getNewDeviceVersion(nowVersion: String) {
        loadingDialog?.takeIf { !it.isShowing }?.show()
        val userId = UserInfoManager.getUserId()
        val deviceMac = BleServer.getInstance().deviceUid

        // The device UID is passed as both of the last two arguments.
        getNewVersion(userId, nowVersion, deviceMac, deviceMac) {
            LogUtil.i("getNewDeviceVersion versionEntity = $it")
            loadingDialog?.dismiss()
            if (it.error == 0) {
                val data = it.data
                otaUpdradeUrl = data.url
                // A true result enables upgradeBtn with the confirm label and shows the server
                // version in newVersionTv. A false result disables it with the no-need-update
                // label and repeats nowVersion.
                val compareVersion = GeneralUtil.compareVersion(data.version, nowVersion) //比较版本号
                findViewById<TextView>(R.id.upgradeBtn)?.isEnabled = compareVersion
                findViewById<TextView>(R.id.upgradeBtn)?.text =
                    getString(if (compareVersion) R.string.device_update_dialog_confirm else R.string.no_need_update)
                findViewById<TextView>(R.id.newVersionTv)?.text = if (compareVersion) data.version else nowVersion
            } else {
                // The button is disabled before the lifecycle check, so this happens even while
                // the activity is closing. The retry dialog is shown only while the activity is
                // still alive.
                findViewById<TextView>(R.id.upgradeBtn)?.isEnabled = false
                if (isFinishing || isDestroyed) return@getNewVersion
                // Confirming reruns the whole check with the same nowVersion, so each new failure
                // brings up another dialog.
                UCDialog(this).setContentText(getText(R.string.device_get_version_failed1)).setPositiveButton { cc, _ ->
                    cc.dismiss()
                    getNewDeviceVersion(nowVersion)
                }.show()
            }
        }
    }

}

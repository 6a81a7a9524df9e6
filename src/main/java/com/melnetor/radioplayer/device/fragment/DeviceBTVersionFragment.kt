/*
 * Shows a Bluetooth device's MAC, model, current firmware version and image, asks the server for
 * newer firmware, and starts the upgrade flow from the upgrade button. onCreate finds the device
 * from the "deviceUID" argument among the online devices, then either refocuses its SPP link or
 * queues a battery query. onViewCreated fills the views, wires the button and fetches the version.
 * The battery level arrives later as an EventBus event on the main thread, so devicePower,
 * showLowBarrery and otaUpdradeUrl are state shared between the click handler, the event handler
 * and the version callback. EventBus registration in onViewCreated is paired with unregistration
 * in onDestroyView.
 */
package com.melnetor.radioplayer.device.fragment

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.melnetor.radioplayer.baselibrary.entity.BaseEvent
import com.melnetor.radioplayer.baselibrary.fragment.BaseLazyFragment
import com.melnetor.radioplayer.baselibrary.log.LogUtil
import com.melnetor.radioplayer.baselibrary.repository.getNewVersion
import com.melnetor.radioplayer.baselibrary.toast.ToastUtil
import com.melnetor.radioplayer.baselibrary.util.GeneralUtil
import com.melnetor.radioplayer.baselibrary.util.UserInfoManager
import com.melnetor.radioplayer.baselibrary.util.EventTypeUtils
import com.melnetor.radioplayer.baselibrary.widget.dialog.BaseDialog
import com.melnetor.radioplayer.baselibrary.widget.dialog.LoadingDialog
import com.melnetor.radioplayer.baselibrary.widget.dialog.UCDialog
import com.melnetor.radioplayer.database.device.NewDeviceBean
import com.melnetor.radioplayer.device.R
import com.melnetor.radioplayer.device.activity.DeviceBTUpgradeActivity
import com.melnetor.radioplayer.device.activity.DeviceUpgradeRemindActivity
import com.melnetor.radioplayer.device.util.DeviceResourceUtil
import com.eldavan.melnetor.bluetooth.BlueToothDeviceManager
import com.eldavan.melnetor.device.DeviceManager

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import spp.bluetooth.littlegreens.com.bluetoothlibrary.model.isMW_B2EJ
import spp.bluetooth.littlegreens.com.bluetoothlibrary.model.isMW_B5

class DeviceBTVersionFragment: BaseLazyFragment() {
    var newDeviceBean: NewDeviceBean? = null
    var loadingDialog: LoadingDialog? = null
    /**
     * Set from a successful version response and passed to either upgrade activity only when
     * non-null.
     */
    var otaUpdradeUrl: String? = null
    /**
     * Set when upgrade was tapped before any battery reading existed. The next DEVICE_BLE_POWER
     * event then finishes that click and clears the flag.
     */
    var showLowBarrery: Boolean = false
    val btManager: BlueToothDeviceManager by lazy {
        BlueToothDeviceManager.getInstance()
    }

    /**
     * -100 means no reading yet, so the click handler queries instead of comparing. It is forced
     * to 100 in onCreate when battery queries are unsupported.
     */
    var devicePower: Int = -100

    /**
     * Read once in onCreate. When false, the click handler skips both the battery query and the
     * low-battery check.
     */
    private var supportBarrery: Boolean = true

    private var isShowUpgradeRemind = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Matching uses TextUtils.equals, so a null deviceUID only matches a device whose UID is
        // also null. With no match, newDeviceBean stays null.
        if (arguments != null) {
            var deviceUID = arguments!!.getString("deviceUID")
            val deviceBean = DeviceManager.getInstance().allRealOnlineDevice.firstOrNull { TextUtils.equals(deviceUID,it.deviceUID) }
            newDeviceBean = deviceBean
        }

        // Without a device the fragment shows a toast, asks the host activity to go back and
        // returns before any battery setup.
        if (newDeviceBean == null) {
            ToastUtil.showToast(R.string.device_not_found)
            if (activity != null) {
                activity!!.onBackPressed()
            }
            return
        }

        supportBarrery = btManager.supportInquireBartty()

        if (!supportBarrery) {
            devicePower = 100
        }

        // While SPP is disconnected, focusing the device by MAC replaces the battery query.
        // devicePower then stays -100, if supported, until a power event arrives.
        if (!btManager.isSppConnected) {
            LogUtil.d("选中的蓝牙设备SPP协议处于断开状态")
            newDeviceBean?.let {
                BlueToothDeviceManager.getInstance().setFocusBluetoothDevice(it.deviceMac)
            }
        } else {
            if (supportBarrery) {
                //查询蓝牙队列中添加主动查询电池电量命令
                btManager.inquireBattery()
            }
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.device_fragment_bt_version, container ,false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        val macTv: TextView = requireView().findViewById(R.id.macTv)
        macTv.text = newDeviceBean?.deviceMac
        val productTv: TextView = requireView().findViewById(R.id.productTv)
        productTv.text = newDeviceBean?.deviceProductModel
        val versionTv: TextView = requireView().findViewById(R.id.versionTv)
        versionTv.text = newDeviceBean?.deviceVersion

        newDeviceBean?.let {
            val deviceIv: ImageView = requireView().findViewById(R.id.deviceIv)
            // deviceAppearance is used directly as the index into deviceOnLine to pick the online
            // image.
            deviceIv.setImageResource(DeviceResourceUtil.deviceOnLine[it.deviceAppearance])
        }
        val upgradeBtn: TextView = requireView().findViewById(R.id.upgradeBtn)
        upgradeBtn.setOnClickListener {
            LogUtil.d("当前设备deviceProductModel:${newDeviceBean!!.deviceProductModel}")
            LogUtil.d("当前设备deviceUID:${newDeviceBean!!.deviceUID}")
            LogUtil.d("当前设备isShowUpgradeRemind:${!isShowUpgradeRemind}")
            // These two models bypass the battery checks here. They open the remind screen with
            // the UID, the bean, needCheckBarrery false and, when known, the URL.
            if (isMW_B2EJ(newDeviceBean?.deviceProductModel)|| isMW_B5(newDeviceBean?.deviceProductModel)) {
                val intent = Intent(activity, DeviceUpgradeRemindActivity::class.java)
                intent.putExtra("deviceUID", newDeviceBean?.deviceUID)
                intent.putExtra("deviceBean", newDeviceBean)
                intent.putExtra("needCheckBarrery", false)
                if (otaUpdradeUrl != null) {
                    intent.putExtra("otaUpdradeUrl", otaUpdradeUrl)
                }
                startActivity(intent)
                return@setOnClickListener
            }

            // Worked cases: with devicePower -100 the handler shows a toast, re-queries, shows
            // loading and waits for the event. With 1 it shows the low-battery dialog, and with 2
            // or more it calls gotoUpgrade. When battery queries are unsupported the value is 100,
            // so the click goes straight to gotoUpgrade.
            if (supportBarrery) {
                if (devicePower == -100) {
                    ToastUtil.showToast(R.string.inquire_battery_now)
                    btManager.inquireBattery()
                    showLoadingDialog()
                    showLowBarrery = true
                    return@setOnClickListener
                }
                if (devicePower < 2) {
                    if (activity != null) {
                        LowBarreryDialog(activity!!).show()
                    }
                    return@setOnClickListener
                }
            }
            gotoUpgrade()
        }
        // On the first fetch loadingDialog is still null, so getNewDeviceVersion shows nothing.
        // The next line creates and shows the dialog, and the version callback dismisses it.
        getNewDeviceVersion()
        showLoadingDialog()
    }

    /**
     * Creates the dialog once and reuses it. onDestroyView clears the field, so a new view gets a
     * fresh dialog.
     */
    fun showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog(context, false)
        }
        loadingDialog?.show()
    }

    fun dissmissLoading() {
        loadingDialog?.dismiss()
    }

    override fun onStart() {
        super.onStart()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: BaseEvent) {
        when (event.eventType) {
            // battery level reported by the device
            EventTypeUtils.DEVICE_BLE_POWER -> {
                // The extras for this event type are cast to Int. Extras of any other type throw
                // ClassCastException.
                devicePower = event.eventExtras as Int
                // Only a pending click acts on the reading. Otherwise the value is just stored for
                // the next tap.
                if (showLowBarrery) {
                    dissmissLoading()
                    if (devicePower < 2) {
                        if (activity != null) {
                            LowBarreryDialog(activity!!).show()
                        }
                    } else {
                        gotoUpgrade()
                    }
                    showLowBarrery = false
                }
            }

            EventTypeUtils.CALLBACK_GIVEUP_OTA -> {
                // An abandoned OTA finishes the host activity.
                _mActivity.finish()
            }
        }
    }

    /**
     * An inner class, so it is built from the fragment's activity. Its OK button only dismisses
     * it.
     */
    inner class LowBarreryDialog(context: Context): BaseDialog(context) {
        override fun onCreateView(context: Context): View {
            val view = View.inflate(context, R.layout.device_low_barrery_dialog, null)
            val okBtn = view.findViewById<View>(R.id.okBtn)
            okBtn.setOnClickListener {
                dismiss()
            }
            return view
        }
    }

    fun getNewDeviceVersion() {
        // On retries the dialog already exists and is shown again here.
        if (loadingDialog != null && !loadingDialog!!.isShowing) {
            loadingDialog?.show()
        }

        newDeviceBean?.let {
            getNewVersion(UserInfoManager.getUserId(), it.deviceVersion, newDeviceBean!!.deviceProductModel, it.deviceUID) {
                LogUtil.i("getNewDeviceVersion versionEntity = $it")
                loadingDialog?.dismiss()
                // An error of 0 stores the URL. The boolean from GeneralUtil.compareVersion then
                // drives the UI: true enables the button with confirm text and shows the server
                // version, while false disables it, shows the no-update text and keeps the current
                // version.
                if (it.error == 0 ) {
                    otaUpdradeUrl = it.data.url
                    val compareVersion = GeneralUtil.compareVersion(it.data.version, newDeviceBean?.deviceVersion)
                    requireView().findViewById<TextView>(R.id.upgradeBtn)?.isEnabled = compareVersion
                    requireView().findViewById<TextView>(R.id.upgradeBtn)?.text = if (compareVersion) getString(R.string.device_update_dialog_confirm) else getString(R.string.no_need_update)
                    requireView().findViewById<TextView>(R.id.newVersionTv)?.text = if (compareVersion)  it.data.version else newDeviceBean?.deviceVersion
                } else {
                    // A failure disables the button and opens a dialog. Each press of its positive
                    // button calls getNewDeviceVersion again.
                    requireView().findViewById<TextView>(R.id.upgradeBtn)?.isEnabled = false
                    context?.let {it1 -> UCDialog(it1).setContentText(getText(R.string.device_get_version_failed1))
                        .setPositiveButton({ dialog: DialogInterface?, which: Int ->
                            dialog?.dismiss()
                            getNewDeviceVersion()
                        })
                        .show() }
                }
            }
        }
    }

    /**
     * Reached from the click handler or from the power event once the battery is at least 2. It
     * passes the bean, and the URL when known.
     */
    fun gotoUpgrade() {
        val intent = Intent(activity, DeviceBTUpgradeActivity::class.java)
        intent.putExtra("deviceBean", newDeviceBean);
        if (otaUpdradeUrl != null) {
            intent.putExtra("otaUpdradeUrl", otaUpdradeUrl);
        }
        startActivity(intent)
    }

    /**
     * Dismisses and drops the dialog and unregisters from EventBus before the view goes. This
     * keeps later power events and the dialog from outliving the view.
     */
    override fun onDestroyView() {
        loadingDialog?.dismiss()
        loadingDialog = null
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }
}

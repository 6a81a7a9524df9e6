/*
 * Runs a one-device Bluetooth setup screen. It checks that the adapter and location services are
 * on, sending the user to system settings when they are not, then asks for coarse location
 * permission. It then scans through BTScanAndConnectHelper and offers to connect to a found device
 * whose name matches the chosen model. The helper reports back through the
 * OnBtDeviceScanAndConnectCallback overrides, which switch to the UI thread and update a hint
 * text, a state label and a spinning progress image. The state label's text also decides what a
 * tap does, and deviceEntity holds the found device shared by the scan, connect and error paths.
 * registerListen must run before any scan, and unRegisterListen tears the helper down in
 * onDestroyView.
 */
package com.melnetor.radioplayer.confignet.mwv

import android.Manifest
import android.arch.core.util.Function
import android.bluetooth.BluetoothDevice
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.TextView

import com.bluetooth.entity.BTDeviceEntity
import com.bluetooth.utils.BluetoothUtils
import com.melnetor.radioplayer.baselibrary.entity.DeviceEvent
import com.melnetor.radioplayer.baselibrary.fragment.BaseFragment
import com.melnetor.radioplayer.baselibrary.helper.PermissionHelper
import com.melnetor.radioplayer.baselibrary.log.LogUtil
import com.melnetor.radioplayer.baselibrary.toast.ToastUtil
import com.melnetor.radioplayer.baselibrary.util.EventTypeUtils
import com.melnetor.radioplayer.baselibrary.widget.dialog.UCDialog
import com.melnetor.radioplayer.confignet.entity.DeviceModelEntity
import com.melnetor.radioplayer.device.R
import com.melnetor.radioplayer.device.util.DeviceResourceUtil
import com.eldavan.melnetor.bluetooth.BTScanAndConnectHelper
import com.eldavan.melnetor.bluetooth.BlueToothDeviceManager
import com.eldavan.melnetor.listeners.OnBtDeviceScanAndConnectCallback

import org.greenrobot.eventbus.EventBus

import spp.bluetooth.jackwaiting.lib.listeners.OnBluetoothAdapterStatusListener
import spp.bluetooth.jackwaiting.lib.managers.BluetoothDeviceManager
import spp.bluetooth.littlegreens.com.bluetoothlibrary.util.BTUtils

/**
 * Acts as its own scan/connect callback; registerListen hands this fragment to the helper.
 */
class BTDeviceConfigFragment : BaseFragment(), OnBtDeviceScanAndConnectCallback {

    val TAG = "BTDeviceConfigFragment"
    /**
     * Assigned in registerListen from onViewCreated, so any scan or connect before the view exists
     * throws on the uninitialized lateinit.
     */
    lateinit var btScanAndConnectHelper: BTScanAndConnectHelper
    lateinit var deviceModel: DeviceModelEntity
    /**
     * Advertised names that count as this model, filtered from the global model table in onCreate;
     * getModelByDeviceName matches against it.
     */
    lateinit var bluetoothNames: List<String>
    /**
     * Request codes sent to startActivityForResult and matched in onActivityResult; they must
     * differ from each other and from codes the permission helper uses, or results go to the wrong
     * branch.
     */
    val BTSETTING_QRCODE = 616
    val LOCSETTING_QRCODE = 270
    /**
     * Null until onScanDevice fires; once set, onStopScan and onScanError leave the UI alone and
     * onConnectStateChanged accepts only this device's address.
     */
    var deviceEntity: BTDeviceEntity? = null
    /**
     * Created on first use; request codes not matched in onActivityResult are forwarded to it.
     */
    val permissionHelper by lazy {
        PermissionHelper(618)
    }
    companion object {
        /**
         * Use this factory: onCreate reads the model back under the same key and finishes the
         * activity if it is absent.
         */
        fun newInstance(model: DeviceModelEntity): BTDeviceConfigFragment {
            val fragment = BTDeviceConfigFragment()
            fragment.arguments = Bundle().apply {
                putParcelable("net_config_device_type", model)
            }
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val model: DeviceModelEntity? = arguments?.getParcelable("net_config_device_type")
        if (model != null) {
            deviceModel = model
            val all = BlueToothDeviceManager.getInstance().blueToothModelBeans
            bluetoothNames = BluetoothUtils.getBluetoothNamesByDeviceModel(all,deviceModel.deviceModel)
        } else {
            // Without a model the activity is finished, and deviceModel and bluetoothNames stay
            // uninitialized.
            ToastUtil.showToast("参数错误")
            _mActivity.finish()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val contentView = inflater.inflate(R.layout.device_config_bluetooth_fragment, container, false)
        return contentView
    }

    override fun initLoadingStatusView() {

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // registerListen runs first because checkBluetoothOpen can call startScan at once, which
        // needs the helper.
        registerListen()
        initView()
        checkBluetoothOpen()
    }

    fun initView() {
        // Shows the offline image until onScanDevice swaps in the online image with the same
        // drawableIndex.
        val deviceHome = DeviceResourceUtil.deviceHomeOffLine.get(deviceModel.drawableIndex)
        view!!.findViewById<ImageView>(R.id.deviceIv).setImageResource(deviceHome)
        // A tap acts on the state label's current text, which other methods write, so changing a
        // label string means changing its branch here too. The connect and retry labels both
        // connect to the found device, the rescan label restarts from the adapter check, and the
        // done label closes the activity and posts the finish event. While scanning or connecting,
        // enableProgrssAnimation disables this view, so those labels never reach here.
        view!!.findViewById<View>(R.id.clickView).setOnClickListener {
            if (TextUtils.equals("连接", view!!.findViewById<TextView>(R.id.stateTv).text)) {
                deviceEntity?.let {
                    connectDevice(it.bluetoothDevice)
                }
            } else if (TextUtils.equals("重试", view!!.findViewById<TextView>(R.id.stateTv).text)) {
                deviceEntity?.let {
                    connectDevice(it.bluetoothDevice)
                }
            } else if (TextUtils.equals("重新搜索", view!!.findViewById<TextView>(R.id.stateTv).text)) {
                checkBluetoothOpen()
            } else if (TextUtils.equals("完成", view!!.findViewById<TextView>(R.id.stateTv).text)) {
                if (_mActivity != null) {
                    _mActivity.finish()
                    EventBus.getDefault().post(DeviceEvent(EventTypeUtils.DEVICE_NET_CONFIG_FINISH))
                }
            }
        }
    }

    fun connectDevice(device: BluetoothDevice) {
        // The helper's return value is passed into onConnectStateChanged as if it were a callback,
        // so the immediate result updates the UI through the same state switch.
        val result = btScanAndConnectHelper.connect(device);
        onConnectStateChanged(device, result)
    }



    fun checkBluetoothOpen() {
        val bluetoothDeviceManager =  BluetoothDeviceManager.getInstance(context);
        // Adapter off: the dialog's positive button opens Bluetooth settings and onActivityResult
        // picks up the return; cancel leaves the screen unchanged.
        if (!bluetoothDeviceManager.isOpenBlueTooth) {
            UCDialog(context)
                .setTitle("开启蓝牙请求")
                .setContentText("需要开启手机蓝牙来搜索和连接云雀设备")
                .setContentGravity(Gravity.START)
                .setNegativeButton(
                    "取消",
                    com.melnetor.radioplayer.confignet.R.style.textView_gray_sp15,
                    DialogInterface.OnClickListener { dialog, which -> dialog.dismiss() }).setPositiveButton(
                    "允许",
                    DialogInterface.OnClickListener { dialog, which ->
                        dialog.dismiss()
                        val intent = Intent(Settings.ACTION_BLUETOOTH_SETTINGS)
                        startActivityForResult(intent, BTSETTING_QRCODE)
                    }
                ).show()
        } else {
            startScan()
        }
    }

    fun startScan() {
        // Drops the adapter listener that onActivityResult may have added, so a later adapter-on
        // event does not start a second scan.
        BlueToothDeviceManager.getInstance().removeOnBluetoothAdapterStatusListener(bluetoothOnOffListener)
        // Location services off: same dialog pattern, and returning from settings calls startScan
        // again, repeating until they are enabled or the user cancels.
        if (!BTUtils.isLocServiceEnable(context)) {
            UCDialog(context)
                .setTitle("开启位置信息请求")
                .setContentText("需要开启位置信息来搜索和连接云雀设备")
                .setContentGravity(Gravity.START)
                .setNegativeButton(
                    "取消",
                    com.melnetor.radioplayer.confignet.R.style.textView_gray_sp15,
                    DialogInterface.OnClickListener { dialog, which -> dialog.dismiss() }).setPositiveButton(
                    "允许",
                    DialogInterface.OnClickListener { dialog, which ->
                        dialog.dismiss()
                        val locationIntent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                        startActivityForResult(locationIntent, LOCSETTING_QRCODE)
                    }
                ).show()
        } else {
           // Passed to the permission helper to run after the permission check; the Function lets
           // the scanner look up each found name through getModelByDeviceName.
           val runnable= Runnable {
               btScanAndConnectHelper.startScan(false,Function<String, String?> { deviceName -> getModelByDeviceName(deviceName) })
               view!!.findViewById<TextView>(R.id.deviceHintTv).text = "正在搜索设备，请保持设备开机状态…"
               view!!.findViewById<TextView>(R.id.stateTv).text = "正在搜索"
               enableProgrssAnimation()
           }
           permissionHelper.requestPermission("搜索蓝牙设备",this,runnable,Manifest.permission.ACCESS_COARSE_LOCATION)
        }
    }

    /**
     * Registered only when the user returns from Bluetooth settings with the adapter still off;
     * once it reports on, startScan runs and unregisters it.
     */
    val bluetoothOnOffListener= object : OnBluetoothAdapterStatusListener {
        override fun adapterStatus(state: Boolean) {
            LogUtil.i("BTScanAndConnectHelper","adapterStatus state:$state")
            if (state) {
                startScan()
            }
        }
    }

    /**
     * Disables the tap target so the label can't be acted on mid-operation. The rotation is only
     * started when none is attached, so repeated connecting states don't restart it: one 0 to 360
     * degree turn about the centre every 3000 ms, linear, repeating forever.
     */
    fun enableProgrssAnimation() {
        view!!.findViewById<View>(R.id.clickView).isEnabled = false
        view!!.findViewById<ImageView>(R.id.progressBar).visibility = View.VISIBLE
        if (view!!.findViewById<ImageView>(R.id.progressBar).animation == null) {
            val rotateAnimation = RotateAnimation(
                0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f
            )
            rotateAnimation.repeatCount=-1
            rotateAnimation.duration = 3000
            rotateAnimation.interpolator = LinearInterpolator()
            rotateAnimation.repeatCount = Animation.INFINITE
            rotateAnimation.repeatMode = Animation.RESTART
            view!!.findViewById<ImageView>(R.id.progressBar).startAnimation(rotateAnimation)
        }
    }

    /**
     * Undoes enableProgrssAnimation: the tap target is re-enabled and the spinner stopped and
     * hidden.
     */
    fun clearProgrssAnimation() {
        view!!.findViewById<View>(R.id.clickView).let {
            it.isEnabled = true
            view!!.findViewById<ImageView>(R.id.progressBar).clearAnimation()
            view!!.findViewById<ImageView>(R.id.progressBar).visibility = View.GONE
        }

    }

    /**
     * Returns this fragment's model string when deviceName exactly equals one of bluetoothNames,
     * else null. It also returns null while the activity is finishing, or for an empty name or the
     * literal "null". Example: names ["A","B"] with "B" gives deviceModel.deviceModel; "b" or "C"
     * gives null, since the match is exact and case-sensitive.
     */
    fun getModelByDeviceName(deviceName: String?): String? {
        if (activity?.isFinishing == true) {
            return null
        }
        if (TextUtils.isEmpty(deviceName) || "null" == deviceName) {
           return null
        } else {
            var deviceNameTrim: String? = null
            bluetoothNames.forEach {  name ->
                if (name == deviceName) {
                    deviceNameTrim = name
                    // return@forEach ends only this iteration; later names are still compared, but
                    // any match stores an equal string, so the result is the same.
                    return@forEach
                }
            }
           return if (TextUtils.isEmpty(deviceNameTrim ?: "")) {
                null
            } else {
                deviceModel?.deviceModel
           }
        }
    }

    fun registerListen() {
        // A fresh helper per view; the callback is attached after register, before any scan can
        // start.
        btScanAndConnectHelper = BTScanAndConnectHelper()
        btScanAndConnectHelper.register()
        btScanAndConnectHelper.onBtDeviceScanCallback = this
    }

    fun unRegisterListen() {
        // Called from onDestroyView so no adapter or helper callback reaches this fragment after
        // its view is gone.
        BlueToothDeviceManager.getInstance().removeOnBluetoothAdapterStatusListener(bluetoothOnOffListener)
        btScanAndConnectHelper.destory()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == BTSETTING_QRCODE) {
            val bluetoothDeviceManager  = BluetoothDeviceManager.getInstance(context);
            // Still off after returning from settings: wait for the adapter listener rather than
            // scanning now.
            if (!bluetoothDeviceManager.isOpenBlueTooth) {
                BlueToothDeviceManager.getInstance().addOnBluetoothAdapterStatusListener(bluetoothOnOffListener)
            } else {
                startScan()
            }
        } else if (requestCode == LOCSETTING_QRCODE) {
            startScan()
        } else {
            permissionHelper.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onPause() {
        super.onPause()
        LogUtil.d(TAG,"onPause")
    }

    override fun onDestroyView() {
        LogUtil.d(TAG,"onDestroyView")
        unRegisterListen()
        super.onDestroyView()
    }

    override fun onStartScan() {

    }

    override fun onStopScan() {
        // Callbacks are marshalled onto the UI thread before touching views.
        runOnUiThread {
            // Only reports "not found" when nothing was found; after onScanDevice the connect
            // label stays.
            if (deviceEntity == null) {
                view!!.findViewById<TextView>(R.id.deviceHintTv).text = "未搜索到" + deviceModel.name
                view!!.findViewById<TextView>(R.id.stateTv).text = "重新搜索"
                clearProgrssAnimation()
            }
        }
    }

    override fun onConnectStateChanged(bluetoothDevice: BluetoothDevice, state: Int) {
        runOnUiThread {
            // Events for other addresses, or before any device is found, are ignored; codes not
            // listed below leave the UI unchanged.
            if (deviceEntity != null && deviceEntity?.address.equals(bluetoothDevice.address)) {
                LogUtil.d("TTTTTTTT====AAAAA===:$state")
                // state codes reported by BTScanAndConnectHelper
                when (state) {
                    // connecting
                    3, 11, 19, 25, 30, 31 -> {
                        view!!.findViewById<TextView>(R.id.deviceHintTv).text = "正在连接设备，请保持设备开机状态…"
                        view!!.findViewById<TextView>(R.id.stateTv).text = "正在连接"
                        enableProgrssAnimation()
                    }
                    // connection failed
                    6, 20, 26, 32 -> {
                        view!!.findViewById<TextView>(R.id.deviceHintTv).text = "连接遇到问题"
                        view!!.findViewById<TextView>(R.id.stateTv).text = "重试"
                        clearProgrssAnimation()
                    }
                    // connected
                    4, 8, 18, 24 -> {
                        view!!.findViewById<TextView>(R.id.deviceHintTv).text = "连接成功"
                        view!!.findViewById<TextView>(R.id.stateTv).text = "完成"
                        clearProgrssAnimation()
                    }
                }
            }
        }
    }

    override fun onScanDevice(btDeviceEntity: BTDeviceEntity) {
        runOnUiThread {
            // Stores the device and stops scanning; any later onStopScan sees deviceEntity set and
            // leaves this UI in place.
            deviceEntity = btDeviceEntity
            val deviceHome = DeviceResourceUtil.deviceHomeOnLine.get(deviceModel.drawableIndex)
            view!!.findViewById<ImageView>(R.id.deviceIv).setImageResource(deviceHome)
            view!!.findViewById<TextView>(R.id.deviceHintTv).text = "已经扫描到" + btDeviceEntity.name
            view!!.findViewById<TextView>(R.id.stateTv).text = "连接"
            clearProgrssAnimation()
            btScanAndConnectHelper.stopScan()
        }
    }

    override fun onScanError(isble: Boolean, errorCode: Int) {
        // Only errors with isble false change the UI; errorCode is not shown.
        if (!isble) {
            runOnUiThread {
                if (deviceEntity == null) {
                    view!!.findViewById<TextView>(R.id.deviceHintTv).text = "搜索失败，请重试"
                    view!!.findViewById<TextView>(R.id.stateTv).text = "重新搜索"
                    clearProgrssAnimation()
                }
            }
        }
    }


}

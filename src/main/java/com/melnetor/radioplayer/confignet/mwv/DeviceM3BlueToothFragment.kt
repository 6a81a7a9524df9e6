/*
 * Runs a one-screen Bluetooth pairing flow for one device model. It checks that Bluetooth and
 * location services are on and asks for coarse-location permission. It then scans through
 * BTScanAndConnectHelper, lets the user connect to the matching device it finds, and posts
 * completion over EventBus. The helper is created in onViewCreated before any scan, reports back
 * through OnBtDeviceScanAndConnectCallback, and is destroyed in onDestroyView. The status label
 * text also stores the state of the single action button, so each callback that rewrites it
 * decides what the next tap does.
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
import android.widget.LinearLayout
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
import com.eldavan.melnetor.bluetooth.BTScanAndConnectHelper
import com.eldavan.melnetor.bluetooth.BlueToothDeviceManager
import com.eldavan.melnetor.listeners.OnBtDeviceScanAndConnectCallback

import org.greenrobot.eventbus.EventBus

import spp.bluetooth.jackwaiting.lib.listeners.OnBluetoothAdapterStatusListener
import spp.bluetooth.jackwaiting.lib.managers.BluetoothDeviceManager
import spp.bluetooth.littlegreens.com.bluetoothlibrary.util.BTUtils

/**
 * Each scan and connect callback below wraps its view updates and its reads or writes of
 * deviceEntity in runOnUiThread.
 */
class DeviceM3BlueToothFragment : BaseFragment(), OnBtDeviceScanAndConnectCallback {

    val TAG = "BTDeviceConfigFragment"

    /**
     * Request codes for the two settings screens; onActivityResult uses them to tell the two
     * returns apart and passes any other code to permissionHelper.
     */
    val BTSETTING_QRCODE = 616
    val LOCSETTING_QRCODE = 270

    companion object {
        /**
         * Parcels the model under the key that onCreate reads; a fragment built without it shows
         * an error toast and pops itself.
         */
        fun newInstance(model: DeviceModelEntity): DeviceM3BlueToothFragment {
            val fragment = DeviceM3BlueToothFragment()
            val args = Bundle()
            args.putParcelable("net_config_device_type", model)
            fragment.arguments = args
            return fragment
        }
    }

    var CONFIG_SUCCESS_FLAG = "m3_flag_config_success"

    val permissionHelper by lazy { PermissionHelper(618) }

    /**
     * Holds the device from the last onScanDevice and stays null until a scan reports one.
     * onStopScan and onScanError change the screen only while it is null, so they never overwrite
     * a found device.
     */
    var deviceEntity: BTDeviceEntity? = null
    lateinit var deviceModel: DeviceModelEntity
    lateinit var btScanAndConnectHelper: BTScanAndConnectHelper
    /**
     * Accepted Bluetooth names for this model, filled in onCreate and read by getModelByDeviceName
     * during scanning.
     */
    lateinit var bluetoothNames: List<String>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When the argument is missing, a parameter-error toast is shown and the fragment is
        // popped without filling deviceModel or bluetoothNames.
        if (arguments?.getParcelable<DeviceModelEntity>("net_config_device_type") != null) {
            deviceModel =
                arguments?.getParcelable<DeviceModelEntity>("net_config_device_type")!!
            LogUtil.d("====TTTT====" + deviceModel.deviceModel)
            val blueToothModelBeans =
                BlueToothDeviceManager.getInstance().blueToothModelBeans
            bluetoothNames = BluetoothUtils.getBluetoothNamesByDeviceModel(
                blueToothModelBeans,
                deviceModel.deviceModel
            )
        } else {
            ToastUtil.showToast("参数错误")
            pop()
        }
    }

    override fun initLoadingStatusView() {
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.device_config_bluetooth_m3_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The helper must exist before checkBluetoothOpen runs, because that call can reach
        // startScan at once and use the lateinit btScanAndConnectHelper.
        registerListen()

        initView()

        checkBluetoothOpen()
    }

    fun initView() {
        // The one button branches on the status label. "连接" or "重试" connects to the found device,
        // "重新搜索" restarts the Bluetooth check, and "完成" closes the activity. Any other text, such
        // as "正在搜索", makes the tap do nothing.
        view!!.findViewById<View>(R.id.m3_clickView).setOnClickListener {
            if (TextUtils.equals("连接", view!!.findViewById<TextView>(R.id.m3_stateTv).text)
                || TextUtils.equals("重试", view!!.findViewById<TextView>(R.id.m3_stateTv).text)
            ) {
                //重新连接
                if (deviceEntity != null) {
                    connectDevice(deviceEntity!!.bluetoothDevice)
                    // The model-switch icon is hidden from the first connection attempt on, and
                    // nothing in this class shows it again.
                    view?.findViewById<ImageView>(R.id.m3_model_change_click)!!.visibility = View.GONE
                }
            } else if (TextUtils.equals(
                    "重新搜索",
                    view!!.findViewById<TextView>(R.id.m3_stateTv).text
                )
            ) {
                checkBluetoothOpen()
            } else if (TextUtils.equals("完成", view!!.findViewById<TextView>(R.id.m3_stateTv).text)) {
                _mActivity?.let {
                    // The activity is finished first, and the finish event is posted only when the
                    // host activity reference is not null.
                    it.finish()
                    EventBus.getDefault().post(DeviceEvent(EventTypeUtils.DEVICE_NET_CONFIG_FINISH))
                }
            }
        }
        view?.findViewById<ImageView>(R.id.m3_model_change_click)!!.setOnClickListener {
            EventBus.getDefault().post(DeviceEvent(EventTypeUtils.DEVICE_NET_CONFIG_M3_BACK))
        }
    }

    fun connectDevice(device: BluetoothDevice) {
        // The value returned by connect is passed straight in as a state code, so the screen
        // reflects the synchronous result at once.
        this.onConnectStateChanged(device, btScanAndConnectHelper.connect(device))
    }

    /**
     * Registered only when the user comes back from Bluetooth settings with Bluetooth still off.
     * Once the adapter reports on, startScan runs, and startScan removes this listener again.
     */
    val bluetoothOnOffListener = object : OnBluetoothAdapterStatusListener {
        override fun adapterStatus(state: Boolean) {
            LogUtil.i("BTScanAndConnectHelper", "adapterStatus state:" + state)
            if (state) {
                startScan()
            }
        }
    }

    fun checkBluetoothOpen() {
        var bluetoothDeviceManager = BluetoothDeviceManager.getInstance(context)
        // If Bluetooth is off, a dialog offers the system Bluetooth settings; cancelling only
        // dismisses it and leaves the screen as it was.
        if (!bluetoothDeviceManager.isOpenBlueTooth) {
            UCDialog(context)
                .setTitle("开启蓝牙请求")
                .setContentText("需要开启手机蓝牙来搜索和连接Nova设备")
                .setContentGravity(Gravity.START)
                .setNegativeButton(
                    "取消",
                    com.melnetor.radioplayer.confignet.R.style.textView_gray_sp15,
                    DialogInterface.OnClickListener { dialog, which -> dialog?.dismiss() }
                )
                .setPositiveButton(
                    "允许",
                    object : DialogInterface.OnClickListener {
                        override fun onClick(dialog: DialogInterface?, which: Int) {
                            dialog?.dismiss()
                            val intent1 = Intent(Settings.ACTION_BLUETOOTH_SETTINGS)
                            startActivityForResult(intent1, BTSETTING_QRCODE)
                        }
                    })
                .show()
        } else {
            startScan()
        }
    }

    fun startScan() {
        // Detaching first means that when the adapter listener triggers a scan, the listener is
        // removed and cannot start a second one.
        BlueToothDeviceManager.getInstance().removeOnBluetoothAdapterStatusListener(
            bluetoothOnOffListener
        ) //去掉蓝牙打开关闭监听
        // If location services are off, the user is sent to location settings. On return,
        // onActivityResult calls startScan, which repeats this check.
        if (!BTUtils.isLocServiceEnable(context)) {
            var dialog = UCDialog(context)
            dialog.setTitle("开启位置信息请求")
                .setContentText("需要开启位置信息来搜索和连接Nova设备")
                .setContentGravity(Gravity.START)
                .setNegativeButton(
                    "取消",
                    com.melnetor.radioplayer.confignet.R.style.textView_gray_sp15,
                    DialogInterface.OnClickListener { dialog, which -> dialog?.dismiss() })
                .setPositiveButton(
                    "允许",
                    object : DialogInterface.OnClickListener {
                        override fun onClick(dialog: DialogInterface?, which: Int) {
                            dialog?.dismiss()
                            val intent1 = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                            startActivityForResult(intent1, LOCSETTING_QRCODE)
                        }
                    })
                .show()
        } else {
            // The scan and the label changes run only after permissionHelper has the
            // coarse-location permission granted.
            val startScanRunnable = object : Runnable {
                override fun run() {
                    // getModelByDeviceName is handed to the helper as its device-name-to-model
                    // function.
                    btScanAndConnectHelper.startScan(
                        false,
                        Function { input ->
                            getModelByDeviceName(input)
                        })
                    view?.findViewById<TextView>(R.id.m3_deviceHintTv)!!.text =
                        "正在搜索设备，请保持设备开机状态…"
                    view?.findViewById<TextView>(R.id.m3_stateTv)!!.text = "正在搜索"
                    enableProgrssAnimation()
                }
            }
            permissionHelper.requestPermission(
                "搜索蓝牙设备",
                this,
                startScanRunnable,
                Manifest.permission.ACCESS_COARSE_LOCATION
            )
        }
    }

    /**
     * Disables the button so taps are ignored while searching or connecting. A rotation is
     * attached only when none is present, so repeated calls from several connecting states do not
     * restart it. It turns 360° around the view centre every 3000 ms and loops until
     * clearProgrssAnimation runs.
     */
    fun enableProgrssAnimation() {
        view!!.findViewById<View>(R.id.m3_clickView).setEnabled(false)
        view!!.findViewById<ImageView>(R.id.m3_progressBar).visibility = View.VISIBLE
        if (view!!.findViewById<ImageView>(R.id.m3_progressBar).animation == null) {
            val rotateAnim = RotateAnimation(
                0f,
                360f,
                Animation.RELATIVE_TO_SELF,
                0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f
            )
            rotateAnim.repeatCount = Animation.INFINITE
            rotateAnim.duration = 3000L
            rotateAnim.interpolator = LinearInterpolator()
            rotateAnim.repeatCount = Animation.INFINITE
            rotateAnim.repeatMode = Animation.RESTART
            view!!.findViewById<ImageView>(R.id.m3_progressBar).startAnimation(rotateAnim)
        }
    }

    /**
     * Undoes enableProgrssAnimation: it re-enables the button, detaches the rotation so the next
     * enable builds a new one, and hides the spinner.
     */
    fun clearProgrssAnimation() {
        view!!.findViewById<View>(R.id.m3_clickView).setEnabled(true)
        view!!.findViewById<ImageView>(R.id.m3_progressBar).clearAnimation()
        view!!.findViewById<ImageView>(R.id.m3_progressBar).visibility = View.GONE
    }

    /**
     * Returns "MW-M3" only for an exact, case-sensitive match in bluetoothNames. It returns null
     * for a finishing activity, an empty name, the literal text "null", or no match. Example: with
     * ["A","B"], "B" gives "MW-M3" and "b" gives null.
     */
    fun getModelByDeviceName(deviceName: String?): String? {
        if (activity?.isFinishing == true)
            return null
        if (TextUtils.isEmpty(deviceName) || "null" == deviceName)
            return null
        for (name in bluetoothNames) {
            if (name == deviceName)
                return if (TextUtils.isEmpty(name)) null else "MW-M3"
        }
        return null
    }

    override fun onStartScan() {
    }

    fun registerListen() {
        // A new helper is built on each call and takes this fragment as its callback;
        // unRegisterListen destroys that same instance.
        btScanAndConnectHelper = BTScanAndConnectHelper()
        btScanAndConnectHelper.register()
        btScanAndConnectHelper.onBtDeviceScanCallback = this

    }

    fun unRegisterListen() {
        btScanAndConnectHelper.destory()
    }

    override fun onStopScan() {
        // If scanning ends with nothing found, the label becomes "重新搜索", so the next tap restarts
        // the check chain. A found device keeps its "连接" state.
        runOnUiThread {
            if (deviceEntity == null) {
                view?.findViewById<TextView>(R.id.m3_deviceHintTv)!!.text = "未搜索到Nova音响·Mate3"
                view?.findViewById<TextView>(R.id.m3_stateTv)!!.text = "重新搜索"

                clearProgrssAnimation()
            }
        }
    }

    override fun onConnectStateChanged(bluetoothDevice: BluetoothDevice, state: Int) {
        this@DeviceM3BlueToothFragment.runOnUiThread {
            // Events arriving before any scan result, or for another address, are ignored.
            if (deviceEntity != null) {
                if (deviceEntity!!.address == bluetoothDevice.address) {
                    LogUtil.d("========连接成功========状态:" + state)
                    // Codes fall into three groups. The first shows "重试" and stops the spinner,
                    // the second shows "正在连接" and starts it, and 4 means success. Any other code
                    // leaves the screen unchanged.
                    when (state) {
                        6,
                        20,
                        26,
                        32 -> {
                            view?.findViewById<TextView>(R.id.m3_deviceHintTv)!!.text = "连接遇到问题"
                            view?.findViewById<TextView>(R.id.m3_stateTv)!!.text = "重试"
                            clearProgrssAnimation()
                        }
                        3,
                        11,
                        19,
                        25,
                        30,
                        31 ->{
                            view?.findViewById<TextView>(R.id.m3_deviceHintTv)!!.text = "正在连接设备，请保持设备开机状态…"
                            view?.findViewById<TextView>(R.id.m3_stateTv)!!.text = "正在连接"
                            enableProgrssAnimation()
                        }
                        4 ->
                            deviceConnectSuccess()
                    }
                }
            }
        }
    }

    override fun onScanDevice(btDeviceEntity: BTDeviceEntity) {
        runOnUiThread {
            // Each reported device replaces deviceEntity. The label becomes "连接" and scanning is
            // stopped, so a tap connects to this device.
            deviceEntity = btDeviceEntity
            view!!.findViewById<TextView>(R.id.m3_deviceHintTv).setText("已经扫描到" + btDeviceEntity.getName())
            
            view!!.findViewById<TextView>(R.id.m3_stateTv).setText("连接")
            
            clearProgrssAnimation()

            btScanAndConnectHelper.stopScan()
        }
    }

    override fun onScanError(isble: Boolean, errorCode: Int) {
        // Only errors with isble false change the screen, and only while no device has been found.
        if (!isble) {
            runOnUiThread {
                if (deviceEntity == null) {
                    view!!.findViewById<TextView>(R.id.m3_deviceHintTv).setText("搜索失败，请重试")
                    view!!.findViewById<TextView>(R.id.m3_stateTv).setText("重新搜索")
                    
                    clearProgrssAnimation()
                }
            }
        }
    }

    fun deviceConnectSuccess() {
        // After this the label reads "完成", so the next tap finishes the activity; the success
        // panel replaces the hidden hint text.
        clearProgrssAnimation()

        view!!.findViewById<TextView>(R.id.m3_deviceHintTv).setText("连接成功")
        view!!.findViewById<TextView>(R.id.m3_stateTv).setText("完成")
        view?.findViewById<LinearLayout>(R.id.m_3_config_success)!!.visibility = View.VISIBLE
        view?.findViewById<TextView>(R.id.m3_deviceHintTv)!!.visibility = View.GONE
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == BTSETTING_QRCODE) {
            var bluetoothDeviceManager = BluetoothDeviceManager.getInstance(context)
            // Back from Bluetooth settings: if Bluetooth is still off, the flow waits on the
            // adapter listener; otherwise it scans right away.
            if (!bluetoothDeviceManager.isOpenBlueTooth) {
                BlueToothDeviceManager.getInstance()
                    .addOnBluetoothAdapterStatusListener(bluetoothOnOffListener)
            } else
                startScan()
        } else if (requestCode == LOCSETTING_QRCODE) {
            // Back from location settings, startScan runs whatever the result code, and it checks
            // location again itself.
            startScan()
        } else {
            permissionHelper.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onPause() {
        super.onPause()
        LogUtil.d(TAG, "onPause")
    }

    override fun onDestroyView() {
        LogUtil.d(TAG, "onDestroyView")
        // Destroys the helper and detaches the adapter listener, which may still be registered if
        // the user left while waiting for Bluetooth to turn on.
        unRegisterListen()
        BlueToothDeviceManager.getInstance().removeOnBluetoothAdapterStatusListener(
            bluetoothOnOffListener
        )
        super.onDestroyView()
    }
}

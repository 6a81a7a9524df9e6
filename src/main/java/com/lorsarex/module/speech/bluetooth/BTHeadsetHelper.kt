/*
 * Finds and connects B2 ear, B2E ear and B2 control devices through the shared
 * BlueToothDeviceManager, acting as a process-wide singleton. BLE scan results are matched by
 * advertisement bytes to pick targets. Each find opens BtHeadSetActivity with a state code through
 * showScanDialog, and dialog callbacks such as onBtnConnectClickCallBack pass a target to
 * connectDevice. Manager connection-state events and bond broadcasts then clear targets and
 * pending flags and show success or a pairing error. A main-thread handler carries the 10 s
 * partner wait, the ready signal and the 15 s connect timeout. initBTHeadsetHelper must run before
 * startScanEar does anything, and clearBTDeviceManager undoes it.
 */
package com.lorsarex.module.speech.bluetooth

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.le.ScanResult
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import android.view.View
import com.lorsarex.module.speech.bluetooth.dialog.PopupDialog
import com.melnetor.radioplayer.baselibrary.listener.IBTHeadsetHelper
import com.melnetor.radioplayer.baselibrary.log.LogUtil
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils
import com.eldavan.melnetor.bluetooth.BlueToothDeviceManager
import spp.bluetooth.jackwaiting.lib.listeners.OnBluetoothAdapterStatusListener
import spp.bluetooth.jackwaiting.lib.listeners.OnBluetoothScanBleDeviceListener
import spp.bluetooth.jackwaiting.lib.utils.AESCBCUtil
import spp.bluetooth.littlegreens.com.bluetoothlibrary.manager.BluetoothDeviceManagerProxy
import spp.bluetooth.littlegreens.com.bluetoothlibrary.model.isMW_B2
import spp.bluetooth.littlegreens.com.bluetoothlibrary.model.isMW_B2E_Ear
import spp.bluetooth.littlegreens.com.bluetoothlibrary.model.isMW_B2_Ear

/**
 * File-level tag; inside BTHeadsetHelper it is shadowed by the private TAG property, which holds
 * the same value.
 */
const val TAG = "BTHeadsetHelper"

class BTHeadsetHelper : IBTHeadsetHelper {
    companion object{
        private var instance : BTHeadsetHelper? = null
        /**
         * Creates the shared instance on the first call and returns that same object on every
         * later call; nothing in this class resets it.
         */
        fun getInstance() : BTHeadsetHelper{
            if (instance == null) {
                instance = BTHeadsetHelper()
            }
            return instance ?: throw NullPointerException()
        }
    }
    /**
     * Kind of device a connection or scan wait is for; getModeByDevice derives it from a device,
     * and connectDevice falls back on it when the device itself is not recognised.
     */
    enum class DeviceMode {
        CONTROL,
        EAR,
        B2E
    }
    private val TAG = "BTHeadsetHelper"
    /**
     * Message codes for mHandler. MSG_TIMEOUT ends the 10 s wait for a partner device, MSG_READY
     * reports that the ear and the controller were both found, and MSG_CONNECT_TIMEOUT fires 15 s
     * after connectDevice when no success event has arrived. None of them is 0, so
     * removeMessages(0) leaves them alone.
     */
    private val MSG_TIMEOUT = 100
    private val MSG_READY = 200
    private val MSG_CONNECT_TIMEOUT = 300
    /**
     * Resolved on first use; every manager call in this class goes through this one object.
     */
    val mBTManager: BlueToothDeviceManager by lazy {
        BlueToothDeviceManager.getInstance()
    }
    /**
     * Set by initBTHeadsetHelper and cleared by clearBTDeviceManager; startScanEar and
     * ActivityLifecycleListener both check it.
     */
    var isInit  = false
    /**
     * Gate for scan restarts: stopScanB2Ear clears it, while startScanEar and the adapter-on event
     * set it. onLeScanStop reschedules only while it is true.
     */
    private var isNeedScanBle = true
    /**
     * 上次连接，有没有成功？
     */
    private var isConnectPairFail = false
    /**
     * Pending-connection flags, one per device kind. connectDevice sets one when it starts bonding
     * an unbonded device, and bond or connection events clear it. While a flag is true, scan
     * results for that kind are ignored.
     */
    private var isReadyConnectB2Ear = false
    /**
     * True while a scan dialog waits for the partner device with a 10 s MSG_TIMEOUT armed; it
     * keeps repeated advertisements of the same ear from re-arming the timer.
     */
    private var isReadyWaiting = false
    private var isReadyConnectB2Control = false
    /**
     * Last scanned device of each kind. It is cleared when the device connects, when
     * startScanBtHeadset begins a new scan and when the dialog is dismissed.
     */
    var targetB2ControlDevice : BluetoothDevice? = null
    var targetB2EarDevice : BluetoothDevice? = null
    /**
     * Cached results of the last isB2earConnected or isB2ControlConnected call; isB2EConnected
     * also writes isConected_B2Ear and so overwrites the B2 ear value.
     */
    var isConected_B2Ear = false
    var isConected_B2Control = false

    /**
     * 等待扫描时的模式
     */
    var waitingMode : DeviceMode? = null
    /**
     * 是否强制扫描并配对单一耳机，常规是和控制器同时连接（准确来说按顺序）
     */
    private var isConnectSingle = false
    /**
     * Backing field for shouldScanAfterFocus, which ActivityLifecycleListener sets on stop and
     * reads on resume; stopScanB2Ear and onDialogDismissCallback reset it.
     */
    private var isShouldScanAfterFocus = false
    private val mPermissions = arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
    private val PERMISSION_REQUEST_LOCATION = 100

    /**
     * B2E连接
     */
    private var isReadyConnectB2E = false
    var targetB2EDevice : BluetoothDevice? = null

    /**
     * 蓝牙连接状态监听
     */
    val onBtConnectionStateChangedListener =
        object : BluetoothDeviceManagerProxy.OnBluetoothDeviceConnectionStateChangedProxyListener {
            // Reacts to the manager's per-device state codes. Each branch first checks the device
            // kind, so codes for other devices pass without effect.
            override fun onStateChangedProxyListener(devices: List<BluetoothDevice>, state: Int) {

                for (device in devices) {
                    LogUtil.d(TAG, "ConnectionStateChange device name :"+device?.name + " address:" + device?.address + " state:" + state)
                }
            }

            override fun onConnectionStateChangedOnce(device: BluetoothDevice, state: Int) {

                LogUtil.i(TAG, "onConnectionStateChangedOnce device name :"+device?.name + " address:" + device?.address + " state:" + state)
                // For a B2 ear, the connect timeout and pending state are cleared. While the
                // dialog shows, success appears only when the controller is already connected or
                // when the ear-only button set isConnectSingle. isConnectSingle is reset in either
                // case.
                if (state == 4) {
                    //连接成功
                    if (isMW_B2_Ear(device)) {
                        LogUtil.e(TAG, "耳机连接了 bluetoothDevice =" + device.name)
                        mHandler.removeMessages(MSG_CONNECT_TIMEOUT)
                        targetB2EarDevice = null
                        isReadyConnectB2Ear = false
                        if (PopupDialog.isShow()) {
                            if (isB2ControlConnected()) {
                                isReadyWaiting = false
                                mHandler.removeMessages(MSG_TIMEOUT)
                                showConnectSuccessDialog()
                            } else {
                                LogUtil.d(TAG, "耳机连接了，但是控制器没有连接")
                                Log.e(TAG,"耳机连接了，但是控制器没有连接 isConnectSingle："+isConnectSingle)
                                if (isConnectSingle) {
                                    Log.e(TAG,"单独连接耳机")
                                    isReadyWaiting = false
                                    mHandler.removeMessages(MSG_TIMEOUT)
                                    showConnectSuccessDialog()
                                }
                            }
                        }
                        isConnectSingle = false
                    } else if (isMW_B2E_Ear(device)) {
                        // A B2E ear needs no controller, so success is shown whenever the dialog
                        // is open.
                        LogUtil.e(TAG, "B2E耳机连接了 bluetoothDevice =" + device.name)
                        mHandler.removeMessages(MSG_CONNECT_TIMEOUT)
                        targetB2EDevice = null
                        isReadyConnectB2E = false
                        if (PopupDialog.isShow()) {
                            isReadyWaiting = false
                            mHandler.removeMessages(MSG_TIMEOUT)
                            showConnectSuccessDialog()
                        }
                    }


                } else if (state == 6) {
                    isMW_B2_Ear(device)
                } else if (state == 3) {
                    // isTargetBlueTooth matches only the B2 ear, so the second test handles the
                    // B2E target; clearing the target lets a later scan result pick the device
                    // again.
                    if (isTargetBlueTooth(device)) {
                        targetB2EarDevice = null
                    } else if (isMW_B2E_Ear(device)) {
                        targetB2EDevice = null
                    }
                } else if (state == 24) {
                    // Controller and ear connect in order. When the controller comes up and an ear
                    // target is still waiting, pairB2EarDevice starts the ear connection. If the
                    // ear is already connected, the flow ends in success.
                    if (isMW_B2(device)) {
                        LogUtil.e(TAG, "控制器连接了 bluetoothDevice =" + device.name)
                        mHandler.removeMessages(MSG_CONNECT_TIMEOUT)
                        targetB2ControlDevice = null
                        isReadyConnectB2Control = false
                        if (PopupDialog.isShow()) {
                            if (isB2earConnected()) {
                                isReadyWaiting = false
                                mHandler.removeMessages(MSG_TIMEOUT)
                                showConnectSuccessDialog()
                            } else if (targetB2EarDevice != null) {
                                LogUtil.d(TAG, "控制器已连接，即将连接耳机")
                                pairB2EarDevice()
                            } else {
                                LogUtil.d(TAG, "控制器连接了，但是耳机没有连接")
                            }
                        }
                    }
                } else if (state == 25) {
                    // Only the controller's target and pending flag are dropped; the dialog is
                    // left as it is.
                    if (isMW_B2(device)) {
                        targetB2ControlDevice = null
                        isReadyConnectB2Control = false
                    }
                } else if (state == 26) {
                    isMW_B2(device)
                }
            }
        }
    /**
     * When the adapter turns on, scanning is re-enabled and startScanB2Ear runs. If overlays
     * cannot be drawn and the app is in the background, the restart is instead left to
     * ActivityLifecycleListener through isShouldScanAfterFocus. When the adapter turns off,
     * stopScanB2Ear runs.
     */
    val bluetoothOnOffListener = object :OnBluetoothAdapterStatusListener {
        override fun adapterStatus(state: Boolean) {
            LogUtil.i(TAG,"adapterStatus state:"+state)
            if (state) {
                isNeedScanBle = true
                if (canDrawOverlays()) {
                    startScanB2Ear()
                } else {
                    val backState = ActivityLifecycleListener.isBackground()
                    LogUtil.d(TAG,"AdapterStatus :"+backState)
                    if (!backState) {
                        startScanB2Ear()
                    } else {
                        isShouldScanAfterFocus = true
                    }
                }
            } else {
                stopScanB2Ear()
            }
        }
    }
    /**
     * Watches bond state changes for the three device kinds. Each branch returns early for an ear
     * kind that is already connected, so bond events of a connected ear change nothing.
     */
    private val mReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            if (BluetoothDevice.ACTION_BOND_STATE_CHANGED == action) {
                val device: BluetoothDevice =
                    intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE)
                if (device.bondState == BluetoothDevice.BOND_BONDING) {
                    if (isMW_B2_Ear(device) && isB2earConnected()) {
                        return
                    } else if (isMW_B2E_Ear(device) && isB2EConnected()) {
                        return
                    }
                    LogUtil.e(TAG, "正在配对" + device.name)
                } else if (device.bondState == BluetoothDevice.BOND_BONDED) {
                    // Bonding has finished, so the kind's pending flag is cleared and the device
                    // can again be chosen from scan results; the final else covers the B2 ear.
                    LogUtil.e(TAG, "完成配对" + device.name)
                    if (isMW_B2_Ear(device) || isMW_B2(device) || isMW_B2E_Ear(device)) {
                        if (isMW_B2_Ear(device) && isB2earConnected()) {
                            return
                        }
                        if (isMW_B2E_Ear(device) && isB2EConnected()) {
                            return
                        }
                        if (isMW_B2(device)) {
                            isReadyConnectB2Control = false
                        } else if (isMW_B2E_Ear(device)) {
                            isReadyConnectB2E = false
                        } else {
                            isReadyConnectB2Ear = false
                        }
                    }
                } else if (device.bondState == BluetoothDevice.BOND_NONE) {
                    // Bond removed or failed for a recognised device: the connect timeout is
                    // cancelled and a pairing error is shown. Its retry button restarts scanning,
                    // sets waitingMode to the failed device's kind, reopens the dialog with -1 and
                    // arms a fresh 10 s MSG_TIMEOUT.
                    LogUtil.i(TAG, "取消配对" + device.name)
                    if (isMW_B2_Ear(device) || isMW_B2(device) || isMW_B2E_Ear(device)) {
                        if (isMW_B2_Ear(device) && isB2earConnected()) {
                            return
                        }
                        if (isMW_B2E_Ear(device) && isB2EConnected()) {
                            return
                        }
                        mHandler.removeMessages(MSG_CONNECT_TIMEOUT)
                        if (PopupDialog.isShow()) {
                            isConnectPairFail = true
                        }
                        val mode = getModeByDevice(device)
                        PopupDialog.pairError(View.OnClickListener {
                            startScanEar()
                            waitingMode = mode
                            isReadyWaiting = true
                            showScanDialog(-1)
                            mHandler.removeMessages(MSG_TIMEOUT)
                            mHandler.sendEmptyMessageDelayed(MSG_TIMEOUT, 1000 * 10L)
                        })
                        if (isMW_B2(device)) {
                            isReadyConnectB2Control = false
                        } else if (isMW_B2E_Ear(device)) {
                            isReadyConnectB2E = false
                        } else {
                            isReadyConnectB2Ear = false
                        }
                    } else if (device.name == null) {
                        // A device without a name only counts when a controller or ear connection
                        // is pending; its retry clears waitingMode because the kind is unknown.
                        if (isReadyConnectB2Control || isReadyConnectB2Ear) {
                            mHandler.removeMessages(MSG_CONNECT_TIMEOUT)
                            if (PopupDialog.isShow()) {
                                isConnectPairFail = true
                            }
                            PopupDialog.pairError(View.OnClickListener {
                                startScanEar()
                                waitingMode = null
                                isReadyWaiting = true
                                showScanDialog(-1)
                                mHandler.removeMessages(MSG_TIMEOUT)
                                mHandler.sendEmptyMessageDelayed(MSG_TIMEOUT, 1000 * 10L)
                            })
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs on the main looper, so every message and posted Runnable below executes on the main
     * thread, one at a time.
     */
    private val mHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                // Chooses the timeout mode. With no ear target the mode is B2_ALL_TIMEOUT, even
                // when an ear is already connected (that case is only logged). An ear target
                // without a controller target gives B2_CONTROL_TIMEOUT, and with both targets the
                // mode stays null.
                MSG_TIMEOUT -> {
                    isReadyWaiting = false
                    LogUtil.e(TAG, "10s 时间到，没有扫描到控制器")
                    stopScanB2Ear()
                    var mode : PopupDialog.ScanedDeviceTimeOut? = null
                    if (targetB2EarDevice == null) {
                        if (isB2earConnected()) {
                            LogUtil.e(TAG, "但是耳机已经连接")
                        } else {
                            LogUtil.e(TAG, "耳机控制器都没有扫描到")
                        }
                         mode = PopupDialog.ScanedDeviceTimeOut.B2_ALL_TIMEOUT
                    } else if (targetB2ControlDevice == null) {
                        LogUtil.e(TAG, "控制器没有扫描到")
                         mode = PopupDialog.ScanedDeviceTimeOut.B2_CONTROL_TIMEOUT
                    }
                    // The first button retries the scan with a new 10 s timeout. The second sets
                    // isConnectSingle and connects the scanned ear alone, which the success path
                    // then accepts without a controller.
                    PopupDialog.timeout(mode, View.OnClickListener {
                        startScanEar()
                        isReadyWaiting = true
                        showScanDialog(-1)
                        removeMessages(MSG_TIMEOUT)
                        sendEmptyMessageDelayed(MSG_TIMEOUT, 1000 * 10L)
                    },View.OnClickListener {
                        isConnectSingle = true
                        if (targetB2EarDevice != null) {
                            connectDevice(targetB2EarDevice ?: throw NullPointerException(), DeviceMode.EAR)
                        }
                    })
                }
                // Ear and controller targets both exist, so scanning stops and the dialog opens
                // with state 0.
                MSG_READY -> {
                    LogUtil.e(TAG, "10s 以内，扫描到了控制器")
                    isReadyWaiting = false
                    stopScanB2Ear()
                    removeMessages(MSG_TIMEOUT)
                    showScanDialog(0)
                }
                // No success event arrived within 15 s of connectDevice; the retry button restarts
                // scanning with a fresh 10 s wait.
                MSG_CONNECT_TIMEOUT -> {
                    if (PopupDialog.isShow()) {
                        isConnectPairFail = true
                    }
                    PopupDialog.pairError(View.OnClickListener {
                        startScanEar()
                        isReadyWaiting = true
                        showScanDialog(-1)
                        removeMessages(MSG_TIMEOUT)
                        sendEmptyMessageDelayed(MSG_TIMEOUT, 1000 * 10L)
                    })
                }
            }
        }
    }
    /**
     * Only reached after the controller-connected branch has checked that targetB2EarDevice is not
     * null.
     */
    private fun pairB2EarDevice() {
        connectB2Ear(targetB2EarDevice ?: throw NullPointerException())
    }
    private fun connectB2Control(device: BluetoothDevice?) {
        connectDevice(device,DeviceMode.CONTROL)
    }
    private fun connectB2Ear(device: BluetoothDevice?) {
        connectDevice(device,DeviceMode.EAR)
    }
    /**
     * A null device is only logged. Discovery and the scan timeout are cancelled first. For an
     * unbonded device the pending flag is chosen by device kind before the requested mode, so a B2
     * controller passed with EAR still sets isReadyConnectB2Control; bonded devices set no flag.
     * The actual connect is posted after a delay. waitingMode then follows the device, and a new
     * 15 s MSG_CONNECT_TIMEOUT replaces any earlier one.
     */
    private fun connectDevice(device : BluetoothDevice?,deviceMode : DeviceMode) {
        if (device == null) {
            LogUtil.i(TAG,"connectDevice device == null")
            return
        }
        val bondState = device.bondState
        mBTManager.cancelDiscovery()
        mHandler.removeMessages(MSG_TIMEOUT)
        if (bondState == BluetoothDevice.BOND_NONE) {
            PopupDialog.setConnecting()
            if (isConnectSingle) {
                PopupDialog.setDialogTitle("猫王收音机·潮无线")
            }
            Log.e(TAG, "createBond " + device.name)
            if (isMW_B2(device) || deviceMode === DeviceMode.CONTROL) {
                isReadyConnectB2Control = true
                Log.e(TAG, "BOND connectDevice: 正在配对控制器")
            }
            else if (isMW_B2_Ear(device) || deviceMode === DeviceMode.EAR) {
                isReadyConnectB2Ear = true
                Log.e(TAG, "BOND connectDevice: 正在配对潮无线")
            } else {
                //B2E连接
                if(isMW_B2E_Ear(device) || deviceMode === DeviceMode.B2E){
                    isReadyConnectB2E = true
                }
            }
        } else {
            PopupDialog.setConnecting()
            if (isConnectSingle) {
                PopupDialog.setDialogTitle("猫王收音机·潮无线")
            }
            //判断连接
            if (isMW_B2(device)) {
                Log.e(TAG, "connectDevice: 正在连接控制器")
            } else if (isMW_B2_Ear(device)) {
                Log.e(TAG, "connectDevice: 正在连接潮无线")
            } else if(isMW_B2E_Ear(device)){
                Log.e(TAG, "connectDevice: 正在连接B2E")
            }
        }
        // Ear kinds connect after 500 ms and anything else after 3000 ms. These posts live on
        // mHandler, so a stopScanB2Ear before they fire drops the connect call.
        if (isMW_B2_Ear(device) || isMW_B2E_Ear(device)) {
            mHandler.removeMessages(0)
            mHandler.postDelayed({
                mBTManager.connectDevice(device)
            }, 500)
        } else {
            mHandler.removeMessages(0)
            mHandler.postDelayed({
                mBTManager.connectDevice(device)
            }, 3000)
        }
        // getModeByDevice returns null for an unrecognised device, which also clears waitingMode.
        waitingMode = getModeByDevice(device)
        mHandler.removeMessages(MSG_CONNECT_TIMEOUT)
        mHandler.sendEmptyMessageDelayed(MSG_CONNECT_TIMEOUT, 1000 * 15L)
    }
    /**
     * Matches B2 ears only; B2E ears are not included.
     */
    private fun isTargetBlueTooth(bluetooth: BluetoothDevice): Boolean {
        return isMW_B2_Ear(bluetooth)
    }
    /**
     * The 3 s auto-dismiss is a Runnable on mHandler, so a stopScanB2Ear within that window
     * cancels it.
     */
    private fun showConnectSuccessDialog() {
        LogUtil.i(TAG, "连接成功")
        PopupDialog.showConnectedDialog()
        mHandler.postDelayed(Runnable { PopupDialog.dismiss()}, 3000L)
    }
    private val mScanbleListener: OnBluetoothScanBleDeviceListener = object : OnBluetoothScanBleDeviceListener {
        override fun onLeScanStart() {
            LogUtil.d(TAG, "onLeScanStart")
        }

        // Schedules startScanB2Ear 500 ms after each scan stop, as long as isNeedScanBle is still
        // true.
        override fun onLeScanStop(type: Int) {
            LogUtil.d(TAG, "onLeScanStop")
            if (isNeedScanBle) {
                mHandler.postDelayed({
                    startScanB2Ear()
                }, 500)
            }
        }

        // Sorts one advertisement into the B2E ear, B2 ear or B2 control path. isB2_EAR is tested
        // first, so a record that passed both tests would take an ear path. Nothing is done while
        // an OTA upgrade runs.
        override fun onLeScanDevices(device: BluetoothDevice, rssi: Int, scanRecord: ByteArray) {
            var bleMac: ByteArray
            LogUtil.d(TAG, "onLeScanDevices  name= " + device.name + " ,address =  " + device.address + " , rssi =  " + rssi+  " , scanRecord size = "+scanRecord.size)
            if (mBTManager.isOTAUpgrade) {
                Log.e(TAG, "onLeScanDevices: otaing")
                //正在OTA
                return
            }
            // 23 bytes cover index 22, the highest one isB2_EAR reads.
            if (scanRecord.size < 23) {
                return
            }
            if (isB2_EAR(scanRecord)) {
                if (isB2E(scanRecord)) {
                    if (isB2EConnected()) {
                        LogUtil.d(TAG, "B2e ear 已连接")
                        //耳机已经连接了，就不连了
                        targetB2EDevice = null
                        return
                    }
                    bleMac = ByteArray(6)
                    // The six-byte address of the ear sits at offset 23, so at least 29 bytes are
                    // needed.
                    if (scanRecord.size < 29) {
                        return
                    }
                    System.arraycopy(scanRecord, 23, bleMac, 0, 6)
                    // While a B2 ear or controller wait is in progress, B2E results are ignored
                    // below so that they do not replace that dialog.
                    LogUtil.e(TAG, "扫描到B2e_Ear mac = $bleMac isReadyWaiting = $isReadyWaiting")
                    if (isReadyWaiting && (waitingMode == DeviceMode.CONTROL || waitingMode === DeviceMode.EAR)) {
                        return
                    }
                    val b2EBtDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(bleMac)
                    targetB2EDevice = b2EBtDevice
                    LogUtil.d(TAG, "B2e_Ear name：" + targetB2EDevice?.name)
                    if (targetB2EDevice == null) {
                        return
                    }

                    //正在连接、已经连接或正在配对时不再处理
                    val a2dpStatus = mBTManager.isHaveServerConnect(targetB2EDevice)
                    // Skipped when a connection is pending, when the manager already reports a
                    // service connection, or while bonding is under way.
                    if (isReadyConnectB2E || a2dpStatus || targetB2EDevice!!.bondState == BluetoothDevice.BOND_BONDING) {
                        LogUtil.i(TAG, "a2dpStatus //正在连接/已经连接/正在配对 isReadyConnectB2E:$isReadyConnectB2E")
                        return
                    }
                    // A B2E ear needs no partner, so waits and the ready message are cancelled,
                    // the dialog opens with state 4 and scanning stops.
                    isReadyWaiting = false
                    mHandler.removeMessages(MSG_TIMEOUT)
                    mHandler.removeMessages(MSG_READY)
                    showScanDialog(4)
                    stopScanB2Ear()
                    return
                }else {
                    if (isB2earConnected()) {
                        LogUtil.d(TAG, "B2 ear 已连接")
                        //耳机已经连接了，就不连了
                        targetB2EarDevice = null
                        return
                    }
                    bleMac = ByteArray(6)
                    if (scanRecord.size < 29) {
                        return
                    }
                    System.arraycopy(scanRecord, 23, bleMac, 0, 6)
                    LogUtil.e(TAG, "扫描到B2_Ear mac = $bleMac")
                    val bTDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(bleMac)
                    targetB2EarDevice = bTDevice
                    LogUtil.d(TAG, "B2_Ear name：" + targetB2EarDevice?.name)
                    if (targetB2EarDevice == null) {
                        return
                    }

                    //正在连接、已经连接或正在配对时不再处理
                    val a2dpStatus = mBTManager.isHaveServerConnect(targetB2EarDevice)
                    if (isReadyConnectB2Ear || a2dpStatus || targetB2EarDevice!!.bondState == BluetoothDevice.BOND_BONDING) {
                        LogUtil.i(TAG, "a2dpStatus //正在连接/已经连接/正在配对 isReadyConnectB2Ear:$isReadyConnectB2Ear")
                        return
                    }
                    // With the controller connected only the ear is missing, so state 2 is shown
                    // at once.
                    if (isB2ControlConnected()) {
                        isReadyWaiting = false
                        showScanDialog(2)
                        return
                    }
                    // The controller was seen earlier in this scan, so MSG_READY is sent now and
                    // shows state 0.
                    if (targetB2ControlDevice != null) {
                        LogUtil.i(TAG, "第一种情况，控制器已经扫描到了")
                        isReadyWaiting = false
                        mHandler.sendEmptyMessage(MSG_READY)
                        return
                    }
                    //还没有扫描到控制器时
                    if (isReadyWaiting) {
                        return
                    }
                    // Reached only for the first ear advertisement of a wait. It opens state 3 and
                    // arms the 10 s timer, and later advertisements of that ear stop at the
                    // isReadyWaiting check above. A controller found within those 10 s sends
                    // MSG_READY; otherwise MSG_TIMEOUT fires.
                    isReadyWaiting = true
                    waitingMode = DeviceMode.CONTROL
                    showScanDialog(3)
                    mHandler.removeMessages(MSG_TIMEOUT)
                    mHandler.sendEmptyMessageDelayed(MSG_TIMEOUT, 1000 * 10L)
                }


            } else if (isB2_Control(device, scanRecord)) {
                if (isB2ControlConnected()) {
                    LogUtil.i(TAG, "B2 control 已连接")
                    //控制器已经连接了，就不连了
                    targetB2ControlDevice = null
                    return
                }
                // The controller's address comes from bytes 17 to 22; isB2_Control has already
                // required at least 25 bytes.
                bleMac = ByteArray(6)
                System.arraycopy(scanRecord, 17, bleMac, 0, 6)
                LogUtil.e(TAG, "扫描到B2控制器  mac = $bleMac")
                targetB2ControlDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(bleMac)
                LogUtil.d(TAG, "B2_Ear_Control name：" + targetB2ControlDevice?.name)
                if (targetB2ControlDevice == null) {
                    return
                }
                val hidStatus = mBTManager.isHaveServerConnect(targetB2ControlDevice)
                if (isReadyConnectB2Control || hidStatus || targetB2ControlDevice!!.bondState == BluetoothDevice.BOND_BONDING) {
                    LogUtil.i(TAG, "hidStatus //正在连接/已经连接/正在配对 isReadyConnectB2Control:$isReadyConnectB2Control")
                    return
                }
                // The ear is already connected, so state 1 is shown for the controller alone.
                if (isB2earConnected()) {
                    isReadyWaiting = false
                    showScanDialog(1)
                    return
                }
                // A controller found while no wait is running and no ear is connected only stores
                // the target, which a later ear result turns into MSG_READY.
                if (isReadyWaiting) {
                    LogUtil.i(TAG, "准备进度阶段，扫描到了控制器")
                    if (targetB2EarDevice != null) {
                        isReadyWaiting = false
                        mHandler.sendEmptyMessage(MSG_READY)
                    }
                    return
                }
            }
        }

        override fun onLeScanError(errorCode: Int) {
            LogUtil.d(TAG, "onLeScanError：$errorCode")
        }

        override fun onScanResults(results: List<ScanResult>) {
            LogUtil.d(TAG, "onScanResults results = $results")
        }
    }

    /**
     * Registers the connection and adapter listeners and the bond receiver, schedules
     * startScanB2Ear after 1.5 s and sets isInit; clearBTDeviceManager undoes each registration.
     */
    fun initBTHeadsetHelper() {
        mBTManager.addOnBTConnectionStateChangedListener(onBtConnectionStateChangedListener)
        mBTManager.addOnBluetoothAdapterStatusListener(bluetoothOnOffListener)
        mHandler.postDelayed({
            startScanB2Ear()
        }, 1500)
        ApplicationUtils.getContext().registerReceiver(mReceiver, IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED))
        isInit = true
    }

    /**
     * Returns at once while scanning is disabled; otherwise refreshes the two cached connection
     * flags from the manager.
     */
    private fun startScanB2Ear() {
        LogUtil.d(TAG, "startScanB2Ear isNeedScanBle:$isNeedScanBle")
        if (!isNeedScanBle) {
            return
        }
        isConected_B2Ear = isB2earConnected()
        isConected_B2Control = isB2ControlConnected()
    }

    /**
     * Tests B2E first, then B2 ear, then controller; any other device gives null.
     */
    fun getModeByDevice(device: BluetoothDevice?): DeviceMode? {
        if (isMW_B2E_Ear(device)) {
            return DeviceMode.B2E
        } else if (isMW_B2_Ear(device)) {
            return DeviceMode.EAR
        } else if (isMW_B2(device)) {
            return DeviceMode.CONTROL
        }
        return null
    }

    /**
     * Stops scanning and removes what initBTHeadsetHelper registered. Unregistering a receiver
     * that is not registered throws, and that exception is caught here. Once isInit is false,
     * startScanEar does nothing.
     */
    override fun clearBTDeviceManager() {
        stopScanB2Ear()
        mBTManager.removeOnBTConnectionStateChangedListener(onBtConnectionStateChangedListener)
        mBTManager.removeOnBluetoothAdapterStatusListener(bluetoothOnOffListener)
        try {
            ApplicationUtils.getContext().unregisterReceiver(mReceiver)
        } catch (e : Exception){
            e.printStackTrace()
        }
        isInit = false
    }

    /**
     * Also shuts down the manager itself, after the listeners are removed.
     */
    override fun destory() {
        clearBTDeviceManager()
        mBTManager.destory()
    }

    var shouldScanAfterFocus: Boolean
        get() = isShouldScanAfterFocus
        set(value) { isShouldScanAfterFocus = value }

    /**
     * Runs only when initBleServer succeeds. Earlier targets, pending flags and the connect
     * timeout are cleared before the scan listener is added and the BLE scan starts.
     */
    fun startScanBtHeadset() {
        if (mBTManager.initBleServer()) {
            targetB2ControlDevice = null
            targetB2EarDevice = null
            isReadyConnectB2Control = false
            isReadyConnectB2Ear = false
            isReadyConnectB2E = false
            mHandler.removeMessages(MSG_CONNECT_TIMEOUT)
            //开启扫描
            mBTManager.addScanBleDeviceListener(mScanbleListener)
            mBTManager.startBleScan()
        }
    }

    /**
     * Requires four marker bytes at indexes 15 to 18 and byte 22 equal to 0xa0 or 0xa1. Indexes up
     * to 22 are read, which onLeScanDevices guarantees by rejecting records shorter than 23 bytes.
     */
    fun isB2_EAR(scanRecord: ByteArray): Boolean {
        if (scanRecord.size < 17) {
            return false
        }
        if (scanRecord[15] == 'T'.toByte() && scanRecord[16] == 'D'.toByte() && scanRecord[17] == 'D'.toByte() && scanRecord[18] == 'f'.toByte()) {
            LogUtil.d(TAG, "耳机左右耳标识：" + Integer.toHexString((0xff and scanRecord[22].toInt()).toByte().toInt()))
            return scanRecord[22] == 0xa0.toByte() || scanRecord[22] == 0xa1.toByte()
        }
        return false
    }
    /**
     * Decodes the device name from the record with AESCBCUtil and accepts exactly two names.
     */
    fun isB2E(scanRecord: ByteArray): Boolean {
        val deviceName = AESCBCUtil.parseDeviceName(scanRecord)
        return "B2EL" == deviceName || "B2ER" == deviceName
    }
    /**
     * Requires the advertised name B2_ble, at least 25 bytes and zero bytes at indexes 23 and 24;
     * a device without a name never matches.
     */
    fun isB2_Control(device: BluetoothDevice, scanRecord: ByteArray): Boolean {
        if (device.name == null) {
            return false
        }
        if (device.name == "B2_ble" && scanRecord.size >= 25 && scanRecord[23] == 0.toByte() && scanRecord[24] == 0.toByte()) {
            return true
        }
        return false
    }

    fun isScanBleing(): Boolean {
        return mBTManager.isBleScaning
    }

    /**
     * Clearing isNeedScanBle keeps onLeScanStop from rescheduling. The last step removes every
     * message and Runnable on mHandler. That cancels both timeouts, the delayed connect from
     * connectDevice and the success dialog's auto-dismiss as well.
     */
    override fun stopScanB2Ear() {
        LogUtil.i(TAG, "====stopScanB2Ear")
        isNeedScanBle = false
        mBTManager.stopBleScan()
        mBTManager.removeOnScanBleDeviceListener(mScanbleListener)
        isShouldScanAfterFocus = false
        mHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Has no effect until initBTHeadsetHelper has run; after that it re-enables scanning before
     * calling startScanB2Ear.
     */
    override fun startScanEar() {
        LogUtil.i(TAG, "====startScanEar isInit = $isInit")
        if (!isInit) {
            return
        }
        isNeedScanBle = true
        startScanB2Ear()
    }

    /**
     * 需要连接 左耳 右耳 中的一个，就认为耳机已经连接了
     */
    fun isB2earConnected(): Boolean {
        // Recomputed from the manager's A2DP device list on each call, with the answer stored in
        // isConected_B2Ear; a null list gives false.
        isConected_B2Ear = false
        val devices = mBTManager.connectA2dpDevices
        if (devices != null) {
            for (bluetooth in devices) {
                if (isTargetBlueTooth(bluetooth)) {
                    isConected_B2Ear = true
                }
            }
        }
        return isConected_B2Ear
    }
    fun isB2EConnected(): Boolean {
        // Shares isConected_B2Ear with isB2earConnected, so the cached B2 ear value holds
        // whichever check ran last.
        isConected_B2Ear = false
        val devices = mBTManager.connectA2dpDevices
        if (devices != null) {
            for (bluetooth in devices) {
                if (isMW_B2E_Ear(bluetooth)) {
                    isConected_B2Ear = true
                }
            }
        }
        return isConected_B2Ear
    }
    fun isB2ControlConnected(): Boolean {
        // Uses the manager's HID device list instead of the A2DP list used for the ears.
        isConected_B2Control = false
        val devices = mBTManager.hidDevice
        if (devices != null) {
            for (bluetooth in devices) {
                if (isMW_B2(bluetooth)) {
                    isConected_B2Control = true
                }
            }
        }
        return isConected_B2Control
    }

    /**
     * Stores state in PopupDialog.scanControlConnect. Call sites pass -1 on retries, 0 when both
     * devices were found, 1 or 2 when the other device is already connected, 3 while waiting for
     * the controller and 4 for a B2E ear. Only -1 keeps scanning and the timers running. NEW_TASK
     * is required because the application context is not an Activity.
     */
    fun showScanDialog(state: Int) {
        LogUtil.i(TAG, "showScanDialog:$state")
        PopupDialog.scanControlConnect = state
        if (state != -1) {
            //扫描到了
            mHandler.removeMessages(MSG_TIMEOUT)
            mHandler.removeMessages(MSG_CONNECT_TIMEOUT)
            stopScanB2Ear()
        }
        val context = ApplicationUtils.getContext()
        val intent = Intent(context, BtHeadSetActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
        context.startActivity(intent)
    }


    /**
     * Full reset after the dialog closes: timeouts, scanning, scan-after-focus, targets, the
     * waiting and single-ear flags, and then PopupDialog's own release.
     */
    fun onDialogDismissCallback() {
        LogUtil.i(TAG, "onDialogDismissCallback")
        mHandler.removeMessages(MSG_TIMEOUT)
        mHandler.removeMessages(MSG_CONNECT_TIMEOUT)
        stopScanB2Ear()
        isShouldScanAfterFocus = false
        targetB2ControlDevice = null
        targetB2EarDevice = null
        isReadyWaiting = false
        isConnectSingle = false
        isConnectPairFail = false
        PopupDialog.release()
    }

    /**
     * Stops scanning only; targets and pending flags are kept.
     */
    fun onRejectCallBack() {
        LogUtil.i(TAG, "rejectConnect")
        stopScanB2Ear()
    }

    /**
     * Connects the controller first when one was found, otherwise the ear, otherwise a B2E ear;
     * the ear then follows the controller through the state 24 branch. isConnectSingle is cleared
     * so that the ear's success still requires the controller.
     */
    fun onBtnConnectClickCallBack() {
        isConnectSingle = false
        if (targetB2ControlDevice != null) {
            Log.e(TAG, "connect CONTROL:")
            connectDevice(targetB2ControlDevice ?: throw NullPointerException(),DeviceMode.CONTROL)
        } else if (targetB2EarDevice != null) {
            connectDevice(targetB2EarDevice ?: throw NullPointerException(),DeviceMode.EAR)
        } else {
            if (targetB2EDevice != null) {
                connectDevice(targetB2EDevice ?: throw NullPointerException(),DeviceMode.B2E)
            }
        }
    }

    fun canDrawOverlays(): Boolean {
        return true
    }


}

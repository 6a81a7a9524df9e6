/*
 * Runs a combined Bluetooth scan and merges its results into one OnBtDeviceScanAndConnectCallback.
 * A BLE scan, limited to two watch names, runs alongside classic discovery through the device
 * manager proxy. register() must run first to attach the scan and discovery listeners and the
 * bond-state receiver. startScan() then starts both scans and posts a stop after TIMEOUT
 * milliseconds on the main-looper handler. Found devices become BTDeviceEntity objects, bond and
 * connection changes are forwarded as integer states, and destory() stops scanning and detaches
 * everything.
 */
package com.eldavan.melnetor.bluetooth

import android.arch.core.util.Function
import android.bluetooth.BluetoothDevice
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanResult
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import android.os.Looper
import android.text.TextUtils

import com.bluetooth.entity.BTDeviceEntity
import com.melnetor.radioplayer.baselibrary.log.LogUtil
import com.melnetor.radioplayer.baselibrary.push.StartResUtil
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils
import com.eldavan.melnetor.listeners.OnBtDeviceScanAndConnectCallback
import com.eldavan.melnetor.util.DeviceUtils

import spp.bluetooth.jackwaiting.lib.listeners.OnBleConnectionStateListener
import spp.bluetooth.jackwaiting.lib.listeners.OnBluetoothDeviceDiscoveryListener
import spp.bluetooth.jackwaiting.lib.listeners.OnBluetoothScanBleDeviceListener
import spp.bluetooth.jackwaiting.lib.services.BluetoothBleScanServer
import spp.bluetooth.littlegreens.com.bluetoothlibrary.ble.BleConstant
import spp.bluetooth.littlegreens.com.bluetoothlibrary.ble.BleServer
import spp.bluetooth.littlegreens.com.bluetoothlibrary.manager.BluetoothDeviceManagerProxy
import spp.bluetooth.littlegreens.com.bluetoothlibrary.model.getWatchTypeByName
import spp.bluetooth.littlegreens.com.bluetoothlibrary.model.isBleWatches
import spp.bluetooth.littlegreens.com.bluetoothlibrary.util.BTUtils

class BTScanAndConnectHelper : OnBluetoothScanBleDeviceListener,
    OnBluetoothDeviceDiscoveryListener {

    val TAG = "BTScanAndConnectHelper"
    /**
     * Shared instances are fetched lazily, so the application context is first read only when a
     * scan or registration touches them.
     */
    val bleScanServer: BluetoothBleScanServer by lazy { BluetoothBleScanServer.getInstance() }
    val bTManagerProxy: BluetoothDeviceManagerProxy by lazy {
        val context = ApplicationUtils.getContext()
        BluetoothDeviceManagerProxy.getInstance(context)
    }

    val btManager: BlueToothDeviceManager by lazy { BlueToothDeviceManager.getInstance() }

    /**
     * Milliseconds, used both as the BLE scan duration and as the delay before mStopScanRunnable
     * runs, so both scans end together at 22 s.
     */
    val TIMEOUT = 22000
    /**
     * One exact-name ScanFilter per listed name, so the BLE scan sees only advertisements from
     * those two device names.
     */
    val BLE_DEVICE_LIST = arrayListOf("MW-W3", "MW-W1").map {
        ScanFilter.Builder().setDeviceName(it).build()
    }
    /**
     * Maps a raw device name to the name shown to the user. Classic discovery drops a device when
     * this yields null or empty. The bond receiver and classic connection events drop it only on
     * null. While this is null, every classic device and every bond change is dropped.
     */
    var scanFilter: Function<String, String?>? = null
    var onBtDeviceScanCallback: OnBtDeviceScanAndConnectCallback? = null

    private val mStopScanRunnable = Runnable {
        stopScan()
    }

    val handler: Handler = Handler(Looper.getMainLooper())

    /**
     * Tracks whether mReceiver is registered, because unregisterReceiver throws for a receiver
     * that is not registered.
     */
    var isRegister = false

    /**
     * Set by connect() when it starts bonding an unbonded classic device, and compared by address
     * when BOND_BONDED arrives.
     */
    var createBondDevice: BluetoothDevice? = null

    private val mReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                BluetoothDevice.ACTION_BOND_STATE_CHANGED -> {
                    val bluetoothDevice =
                        intent.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE)
                    bluetoothDevice?.let {

                        // Bond changes for devices the filter maps to null are not reported. Any
                        // state other than bonding or bonded, such as BOND_NONE after a failed
                        // pairing, is reported as 32.
                        scanFilter?.apply(bluetoothDevice.name)?.let {
                            val state: Int
                            when (bluetoothDevice.bondState) {
                                BluetoothDevice.BOND_BONDING -> {
                                    //配对中
                                    state = 30
                                }
                                BluetoothDevice.BOND_BONDED -> {
                                    //配对成功
                                    // a device bonded through connect() is connected right away
                                    if (createBondDevice != null && createBondDevice?.address == bluetoothDevice.address) {
                                        bTManagerProxy.connectBluetoothDevice(bluetoothDevice)
                                    }
                                    state = 31
                                }
                                else -> {
                                    state = 32
                                }
                            }
                            onBtDeviceScanCallback?.onConnectStateChanged(bluetoothDevice, state)
                        }
                    }
                }
            }
        }

    }

    /**
     * The BLE connection listener is not added here; startScan adds it when a BLE scan is
     * requested, while unRegister removes it in every case.
     */
    fun register() {
        bleScanServer.addScanBleDeviceListener(this)
        bTManagerProxy.addDiscoveryListener(this)
        ApplicationUtils.getContext()
            .registerReceiver(mReceiver, IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED))
        btManager.addOnBTConnectionStateChangedListener(onBtConnectionStateChangedListener)
        isRegister = true
    }

    fun unRegister() {
        bleScanServer.removeScanBleDeviceListener(this)
        bTManagerProxy.removeDiscoveryListener(this)
        BleServer.getInstance().removeOnConnectionStateChangeListener(onBleConnectionStateListener)
        btManager.removeOnBTConnectionStateChangedListener(onBtConnectionStateChangedListener)
        // The flag plus try/catch keeps repeated unRegister or destory calls from failing on an
        // already removed receiver.
        if (isRegister) {
            try {
                ApplicationUtils.getContext().unregisterReceiver(mReceiver)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        isRegister = false
    }

    /**
     * Classic discovery always starts, and the BLE scan starts only when isScanBle is true. If
     * discovery neither started nor is already running, onScanError(false, -3) fires and no stop
     * is scheduled. Removing the pending runnable before posting again means a repeated call
     * restarts the 22 s window instead of stacking stops.
     */
    fun startScan(isScanBle: Boolean, scanFilter: Function<String, String?>) {
        this.scanFilter = scanFilter
        if (isScanBle) {
            BleServer.getInstance().addOnConnectionStateChangeListener(onBleConnectionStateListener)
            bleScanServer.startBleScan(2, BLE_DEVICE_LIST, TIMEOUT)
        }
        val startDiscoverySuccess = bTManagerProxy.getBluetoothDeviceManager().startDiscovery()
        handler.removeCallbacks(mStopScanRunnable)
        LogUtil.w(
            TAG,
            "startScan isScanBle = $isScanBle  ,  startDiscoverySuccess = $startDiscoverySuccess  ,  isDiscoverying = ${bTManagerProxy.isDiscoverying()} "
        )
        if (!startDiscoverySuccess && !bTManagerProxy.isDiscoverying()) {
            onBtDeviceScanCallback?.onScanError(false, -3)
        } else {
            handler.postDelayed(mStopScanRunnable, TIMEOUT.toLong())
        }
    }

    /**
     * When the cancel fails because discovery is not running, no discovery-finished event will
     * arrive. The finished handler is therefore called directly so onStopScan can still be
     * reported.
     */
    fun stopScan() {
        handler.removeCallbacks(mStopScanRunnable)
        bleScanServer.stopBleScan()
        val isCancelDiscoverySuccess = bTManagerProxy.getBluetoothDeviceManager().cancelDiscovery()
        LogUtil.w(
            TAG,
            "stopScan isCancelDiscoverySuccess = $isCancelDiscoverySuccess  ,  isDiscoverying = ${bTManagerProxy.isDiscoverying()} "
        )
        if (!isCancelDiscoverySuccess && !bTManagerProxy.isDiscoverying()) {
            onBluetoothDeviceDiscoveryFinished()
        }
    }

    /**
     * True while either scan is running.
     */
    fun isScaning(): Boolean {
        return bleScanServer.isBleScaning || bTManagerProxy.isDiscoverying()
    }

    val onBleConnectionStateListener = object : OnBleConnectionStateListener {
        override fun onBleConnectionStateChange(
            bluetoothDevice: BluetoothDevice?,
            bleName: String?,
            newState: Int,
            isRealChange: Boolean
        ) {
            // Events not marked as real changes are ignored. A newly connected device is stored
            // through StartResUtil. Unlike classic events, BLE states are forwarded without
            // passing through scanFilter.
            if (!isRealChange) return
            if (newState == BleConstant.STATE_CONNECTED) {
                StartResUtil.putSelectDeviceUID(bluetoothDevice)
            }

            onBtDeviceScanCallback?.onConnectStateChanged(bluetoothDevice, newState)
        }
    }
    val onBtConnectionStateChangedListener =
        object : BluetoothDeviceManagerProxy.OnBluetoothDeviceConnectionStateChangedProxyListener {
            override fun onConnectionStateChangedOnce(
                bluetoothDevice: BluetoothDevice,
                current: Int
            ) {
                // Classic connection changes reach the callback only for names the filter maps to
                // a non-null value.
                scanFilter?.apply(bluetoothDevice.name)?.let {
                    onBtDeviceScanCallback?.onConnectStateChanged(bluetoothDevice, current)
                }
            }

            override fun onStateChangedProxyListener(
                devices: List<BluetoothDevice>,
                state: Int
            ) {
            }

        }

    /**
     * A BLE watch is only made the focus device, and 19 is returned. A classic device that is not
     * yet bonded starts bonding, and the receiver connects it once BOND_BONDED arrives. A bonded
     * one is connected at once. Both classic cases return 3.
     */
    fun connect(bluetoothDevice: BluetoothDevice): Int {
        return if (isBleWatches(bluetoothDevice)) {
            btManager.setFocusBluetoothDevice(bluetoothDevice)
            19
        } else {
            if (bluetoothDevice.bondState == BluetoothDevice.BOND_NONE) {
                createBondDevice = bluetoothDevice
                bluetoothDevice.createBond()
            } else {
                bTManagerProxy.connectBluetoothDevice(bluetoothDevice)
            }
            3
        }
    }

    fun destory() {
        stopScan()
        // Passing null clears every pending runnable and message on this handler, not just the
        // stop runnable.
        handler.removeCallbacksAndMessages(null)
        unRegister()
    }

    /**
     * BLE scan errors are only logged and never reach onScanError.
     */
    override fun onLeScanError(errorCode: Int) {
        LogUtil.w(TAG, "onLeScan Error errorCode = $errorCode")

    }

    override fun onLeScanStart() {
        LogUtil.w(TAG, "onLeScan Start")
        onBtDeviceScanCallback?.onStartScan()
    }

    override fun onLeScanDevices(
        bluetoothDevice: BluetoothDevice,
        rssi: Int,
        scanRecord: ByteArray
    ) {

        // The name is parsed from the advertisement bytes rather than taken from
        // BluetoothDevice.name. BLE results are matched by watch type and skip scanFilter
        // entirely. A device whose watch type is empty is not reported.
        val name = BTUtils.parseDeviceName(scanRecord)
        LogUtil.w(TAG, "onLeScan Devices bluetoothDevice = $bluetoothDevice  , name = $name")
        if (isBleWatches(name)) {
            val deviceName = getWatchTypeByName(name)
            if (!TextUtils.isEmpty(deviceName)) {
                val deviceAppearance = DeviceUtils.getDeviceAppearance(deviceName)
                val btDeviceEntity =
                    BTDeviceEntity(deviceAppearance, name, deviceName, bluetoothDevice)
                onBtDeviceScanCallback?.onScanDevice(btDeviceEntity)
            }
        }
    }

    override fun onScanResults(results: List<ScanResult>?) {
        LogUtil.w(TAG, "onLeScan Results")
    }

    /**
     * onStopScan is held back while classic discovery still runs; the discovery-finished handler
     * reports it later.
     */
    override fun onLeScanStop(type: Int) {
        LogUtil.w(TAG, "onLeScan Stop")
        if (bTManagerProxy.isDiscoverying()) {
            return
        }
        onBtDeviceScanCallback?.onStopScan()
    }

    override fun onBluetoothDeviceDiscoveryFound(bluetoothDevice: BluetoothDevice?) {

        bluetoothDevice?.let {
            LogUtil.i(
                TAG,
                "onBluetoothDeviceDiscoveryFound bluetoothDevice = $bluetoothDevice  , name = ${bluetoothDevice.name}"
            )
            // Watches are reported only by the BLE path, so classic discovery skips them.
            if (isBleWatches(bluetoothDevice.name)) {
                return
            }

            val deviceName = scanFilter?.apply(bluetoothDevice.name)
            // Null and empty mapped names are both dropped, including when no scanFilter has been
            // set.
            if (deviceName.isNullOrEmpty()) {
                return
            }

            val deviceAppearance = DeviceUtils.getDeviceAppearance(deviceName)

            val btDeviceEntity = BTDeviceEntity(
                deviceAppearance,
                bluetoothDevice.name,
                deviceName,
                bluetoothDevice
            )
            onBtDeviceScanCallback?.onScanDevice(btDeviceEntity)
        }
    }

    override fun onBluetoothDeviceDiscoveryFinished() {
        LogUtil.w(TAG, "onBluetoothDeviceDiscoveryFinished")
        // Mirrors onLeScanStop: the stop is reported only by whichever scan finishes last.
        if (bleScanServer.isBleScaning) {
            return
        }
        onBtDeviceScanCallback?.onStopScan()
    }

    override fun onBluetoothDeviceDiscoveryStarted() {
        LogUtil.w(TAG, "onBluetoothDeviceDiscoveryStarted")
        // onStartScan can fire twice per startScan call, once here and once from onLeScanStart
        // when a BLE scan was requested.
        onBtDeviceScanCallback?.onStartScan()
    }
}

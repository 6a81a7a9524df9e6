/*
 * Scans for BLE advertisements from a fixed set of watch and earbud models that are not yet stored
 * in the device database, and opens a popup activity through ARouter for each match.
 * initStartLeScan resets state, registers an adapter on/off listener and, 1500 ms later, calls
 * startLeScan. That method checks the isNeedScanBle flag, the API level and the location
 * permission. startBleScan then builds a name filter from deviceTypeList and starts the shared
 * scan server. Each advertisement reaches mScanbleListener, which maps the advertised name to a
 * model, takes the earbud MAC out of the record and launches the popup. Each time the server
 * reports a stop, a rescan is posted 800 ms later, and this repeats until stopLeScan clears the
 * flag and drops pending handler callbacks.
 */
package com.eldavan.melnetor.bluetooth

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.le.ScanResult
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.alibaba.android.arouter.launcher.ARouter
import com.bluetooth.entity.BleDeviceEntity
import com.melnetor.radioplayer.baselibrary.entity.BaseEvent
import com.melnetor.radioplayer.baselibrary.listener.IBTHeadsetHelper
import com.melnetor.radioplayer.baselibrary.log.LogUtil
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils
import com.melnetor.radioplayer.baselibrary.util.EventTypeUtils
import com.melnetor.radioplayer.database.device.DeviceDBManager
import com.eldavan.melnetor.device.R
import com.yanzhenjie.permission.AndPermission
import java.util.Arrays
import java.util.Vector
import org.greenrobot.eventbus.EventBus
import spp.bluetooth.jackwaiting.lib.listeners.OnBluetoothAdapterStatusListener
import spp.bluetooth.jackwaiting.lib.listeners.OnBluetoothScanBleDeviceListener
import spp.bluetooth.jackwaiting.lib.services.BluetoothBleScanServer
import spp.bluetooth.jackwaiting.lib.utils.ScanRecordUtil
import spp.bluetooth.littlegreens.com.bluetoothlibrary.model.isBleWatches
import spp.bluetooth.littlegreens.com.bluetoothlibrary.util.BTUtils
import kotlin.experimental.and

/**
 * 扫描蓝牙广播设备
 */
class BleScanHelper : IBTHeadsetHelper {
    val TAG: String = "BleScanHelper"

    // 需要扫描的蓝牙设备类型
    val DEVICE_TYPE_LIST = arrayListOf<String>("MW-W1", "MW-B2", "MW-B2E", "MW-B2EC", "MW-B5")

    /**
     * Gates every scan start. Only stopLeScan sets it false and only initStartLeScan sets it back
     * to true, so startScanEar or a rescan after a stop does nothing until initStartLeScan runs
     * again.
     */
    var isNeedScanBle: Boolean = true

    companion object {
        /**
         * Shared instance, built when the private holder object is first accessed.
         */
        val instance: BleScanHelper = SingieInner.scanHelper
    }

    // 蓝牙扫描
    val scanServer: BluetoothBleScanServer by lazy {
        BluetoothBleScanServer.getInstance()
    }
    val mBTManager: BlueToothDeviceManager by lazy { BlueToothDeviceManager.getInstance() }
    //需要扫描的设备名称
    val deviceList: Vector<String> = Vector()
    /**
     * Model ids still wanted. The init block and initStartLeScan fill it from DEVICE_TYPE_LIST,
     * and removeScanDeviceType and cleanAllDeviceType shrink it; deviceList is derived from it on
     * each scan start.
     */
    val deviceTypeList: Vector<String> = Vector()
    init {
        deviceTypeList.addAll(DEVICE_TYPE_LIST)
    }
    /**
     * Bound to the main looper, so the delayed initial start and the rescans run on the main
     * thread.
     */
    private val mHandler: Handler by lazy { Handler(Looper.getMainLooper()) }

    fun initStartLeScan() {
        ApplicationUtils.setIbtHeadsetHelper(this)
        // stopLeScan sets isNeedScanBle to false, so the flag must be set back to true after this
        // call, as it is below.
        stopLeScan()
        EventBus.getDefault().post(BaseEvent(EventTypeUtils.PHONE_SCREEN_ACTION, Intent.ACTION_SCREEN_OFF))
        deviceTypeList.clear()
        deviceTypeList.addAll(DEVICE_TYPE_LIST)
        isNeedScanBle = true
        // 注册状态监听
        mBTManager.addOnBluetoothAdapterStatusListener(bluetoothOnOffListener)
        mHandler.removeCallbacksAndMessages(null)
        mHandler.postDelayed(object : Runnable {
            override fun run() {
                startLeScan()
            }
        }, 1500)
    }

    fun startLeScan() {
        LogUtil.d(TAG, "startLeScan isNeedScanBle:" + isNeedScanBle)
        // Below API 23 nothing is scanned. Without coarse-location permission the call returns
        // quietly and asks for nothing.
        if (isNeedScanBle && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val hasPermission = AndPermission.hasPermissions(ApplicationUtils.getContext(), Manifest.permission.ACCESS_COARSE_LOCATION)
            LogUtil.d(TAG, "startBleScan hasPermission：$hasPermission")
            if (hasPermission) {
                startBleScan()
            }
        }
    }

    private fun startBleScan() {
        if (isNeedScanBle) {
            // If every wanted type already has a stored device, the filter is empty and no scan
            // starts, so onLeScanStop never fires and the rescan loop ends.
            updateScanDeviceList()
            if (deviceList.isEmpty()) {
                return
            }
            scanServer.addScanBleDeviceListener(mScanbleListener)
            scanServer.startBleScan(deviceList) // deviceList: 扫描的名称过滤
        }
    }

    /**
     * When the adapter turns on, this calls startBleScan directly and skips the API-level and
     * permission checks, but it is still gated by isNeedScanBle.
     */
    val bluetoothOnOffListener = object : OnBluetoothAdapterStatusListener {
        override fun adapterStatus(state: Boolean) {
            LogUtil.i(TAG, "adapterStatus state:$state")
            if (state) {
                startBleScan()
            }
        }
    }

    // 监听蓝牙扫描
    private val mScanbleListener = object : OnBluetoothScanBleDeviceListener {
        override fun onLeScanStart() {
            LogUtil.d(TAG, "onLeScanStart")
        }

        // While an OTA upgrade is running, every advertisement is ignored. The name is parsed from
        // the raw advertising record. Watches use the advertising device itself, and only while no
        // watch is stored. Earbud names need a record check first, and then the device is looked
        // up by a MAC taken from the record.
        override fun onLeScanDevices(bluetoothDevice: BluetoothDevice, rssi: Int, scanRecord: ByteArray) {
            val isOta = mBTManager.isOTAUpgrade()
            val name = BTUtils.parseDeviceName(scanRecord)

            LogUtil.d(TAG, "onLeScanDevices isOta = $isOta  ,  name= $name ,address =  ${bluetoothDevice.address} , rssi =  $rssi , scanRecord size = ${scanRecord.size}")

            if (isOta) {
                return
            } else {
                LogUtil.w(TAG, "onLeScanDevices device = ${bluetoothDevice} , name = ${name}")
                if (!TextUtils.isEmpty(name)) {
                    var entity: BleDeviceEntity? = null
                    when (name) {

                        "MW-W1" -> {
                            if (!DeviceDBManager.getInstance().hasWatchDevice()) {
                                entity = BleDeviceEntity(name, "MW-W1", bluetoothDevice)
                            }
                        }
                        "MW-W3" -> {
                            if (!DeviceDBManager.getInstance().hasWatchDevice()) {
                                entity = BleDeviceEntity(name, "MW-W3", bluetoothDevice)
                            }
                        }
                        "B2 L" -> {
                            if (isB2_EAR(scanRecord)) {
                                val btDevice = getB2EarDeviceByScanRecord(scanRecord)
                                if (btDevice != null) {
                                    entity = BleDeviceEntity(name, "MW-B2", btDevice)
                                }
                            }
                        }
                        "B2 R" -> {
                            if (isB2_EAR(scanRecord)) {
                                val btDevice = getB2EarDeviceByScanRecord(scanRecord)
                                if (btDevice != null) {
                                    entity = BleDeviceEntity(name, "MW-B2", btDevice)
                                }
                            }
                        }

                        "B2EL" -> {
                            if (isB2_EAR(scanRecord)) {
                                val btDevice = getB2EarDeviceByScanRecord(scanRecord)
                                if (btDevice != null) {
                                    entity = BleDeviceEntity(name, "MW-B2E", btDevice)
                                }
                            }
                        }
                        "B2ER" -> {
                            if (isB2_EAR(scanRecord)) {
                                val btDevice = getB2EarDeviceByScanRecord(scanRecord)
                                if (btDevice != null) {
                                    entity = BleDeviceEntity(name, "MW-B2E", btDevice)
                                }
                            }
                        }

                        "B2E_BLE" -> {
                            // Both this branch and "MW-B5" accept a device only when a 16-bit
                            // service UUID contains "ffc0". Each then takes the first 6 bytes of
                            // ffBytes as the MAC, so the two lookups give the same address.
                            val bleResult = ScanRecordUtil.parseFromBytes(scanRecord)
                            if (isB2EJL(bleResult)) {
                                val btDevice = getB2EJLDeviceByScanRecord(bleResult)
                                if (btDevice != null) {
                                    entity = BleDeviceEntity(name, "MW-B2EC", btDevice)
                                }
                            }
                        }

                        "MW-B5" -> {
                            val bleResult = ScanRecordUtil.parseFromBytes(scanRecord)
                            if (isB2EJL(bleResult)) {
                                val btDevice = getB5EarDeviceByScanRecord(bleResult)
                                if (btDevice != null) {
                                    entity = BleDeviceEntity(name, "MW-B5", btDevice)
                                }
                            }
                        }
                    }
                    if (entity != null) {
                        // Fires for every matching advertisement; nothing here suppresses repeats.
                        // NEW_TASK is needed to start an activity outside an activity context, and
                        // the popup is kept out of recents.
                        ARouter.getInstance().build("/speech/BleDevicePopupAty")
                                .with(
                                        Bundle().apply {
                                            this.putParcelable("BleDeviceEntity", entity)
                                        }
                                )
                                .withFlags(
                                        Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS or Intent.FLAG_ACTIVITY_NEW_TASK
                                )
                                .withTransition(R.anim.push_up_in, R.anim.push_up_out) // 动画
                                .navigation()
                    }
                }
            }
        }

        override fun onScanResults(results: List<ScanResult>?) {
            LogUtil.d(TAG, "onScanResults results = $results")
        }

        // Removing before posting keeps at most one rescan pending. The runnable goes through
        // startLeScan, so it stops looping once isNeedScanBle is false.
        override fun onLeScanStop(type: Int) {
            mHandler.removeCallbacks(reScanRunnable)
            mHandler.postDelayed(reScanRunnable, 800)
        }

        override fun onLeScanError(errorCode: Int) {
            LogUtil.d(TAG, "onLeScanError：$errorCode")
        }
    }

    private val reScanRunnable = object : Runnable {
        override fun run() {
            startLeScan()
        }
    }

    /**
     * 判断广播数据中是否带有 B2 耳机的左右耳标识
     */
    fun isB2_EAR(scanRecord: ByteArray): Boolean {
        // 标识位于 15..22，MAC 地址位于 23..28
        if (scanRecord.size < 29) {
            return false
        }
        // Bytes 15..18 must equal four fixed marker values, and byte 22 must be one of two values.
        // The size guard above makes indices 0..28 valid: a 28-byte record returns false, while a
        // 29-byte one reaches this test. getB2EarDeviceByScanRecord later reads bytes 23..28.
        if (scanRecord[15] == 0x54.toByte() && scanRecord[16] == 0x44.toByte() && scanRecord[17] == 0x44.toByte() && scanRecord[18] ==
                0x66.toByte()) {
            // The byte is masked as a byte and then sign-extended by toInt, so a byte of 0xa0
            // (-96) is logged as "ffffffa0".
            LogUtil.d(TAG, "耳机左右耳标识：" + Integer.toHexString((scanRecord[22] and 0xFF.toByte()).toInt()))
            return scanRecord[22] == 0xa0.toByte() || scanRecord[22] == 0xa1.toByte()
        }
        return false
    }

    /**
     * 搜索广播的 UUID  判断是否属于该厂家 已知的有 B2E  B5
     */
    fun isB2EJL(bleResult: ScanRecordUtil?): Boolean {
        LogUtil.w(TAG, "isB2EJL 杰理耳机UUID标识： ${bleResult?.uuids16S}")
        if (bleResult == null) {
            // A null parse result returns false; both callers pass the
            // value straight from ScanRecordUtil.parseFromBytes.
            return false
        }
        // Null entries are skipped, and the match ignores case and is a substring test, so any
        // UUID string containing "ffc0" passes.
        if (bleResult.uuids16S != null && bleResult.uuids16S.isNotEmpty()) {
            val size = bleResult.uuids16S.size
            for (i in 0 until size) {
                val uuid = bleResult.uuids16S[i]?.toLowerCase() ?: continue
                if (uuid.contains("ffc0")) {
                    return true
                }
            }
        }
        return false
    }

    /**
     *  获取 B2E 杰理耳机的蓝牙mac地址
     */
    fun getB2EJLDeviceByScanRecord(bleResult: ScanRecordUtil?): BluetoothDevice? {
        // Needs at least 6 bytes in ffBytes. Extra bytes are dropped by copyOf(6), and the first
        // six are passed to getRemoteDevice in their original order.
        if (bleResult == null || bleResult.ffBytes == null || bleResult.ffBytes.size < 6) {
            return null
        }
        LogUtil.e(TAG, "扫描到B2e 杰理 mac = " + bleResult.ffBytes.contentToString() + " ")
        return BluetoothAdapter.getDefaultAdapter().getRemoteDevice(bleResult.ffBytes.copyOf(6))
    }

    /**
     * 获取北传耳机的蓝牙mac地址
     */
    fun getB2EarDeviceByScanRecord(scanRecord: ByteArray): BluetoothDevice {
        // Does no length check of its own, so the caller must ensure the record has at least 29
        // bytes (isB2_EAR does); a shorter array makes System.arraycopy throw.
        val macBuff = ByteArray(6)
        // 设备蓝牙 MAC 地址
        System.arraycopy(scanRecord, 23, macBuff, 0, macBuff.size)
        // contentToString gives signed decimal bytes, for example "[-96, 1, ...]", not a
        // colon-separated hex address.
        val address = macBuff.contentToString()
        LogUtil.e(TAG, "扫描到B2e_Ear mac = $address  ")
        return BluetoothAdapter.getDefaultAdapter().getRemoteDevice(macBuff)
    }

    /**
     *  获取 B5 杰理耳机的蓝牙mac地址
     */
    fun getB5EarDeviceByScanRecord(bleResult: ScanRecordUtil?): BluetoothDevice? {
        if (bleResult == null || bleResult.ffBytes == null || bleResult.ffBytes.size < 6) {
            return null
        }
        val macBuff = ByteArray(6)
        // 设备蓝牙 MAC 地址
        System.arraycopy(bleResult.ffBytes, 0, macBuff, 0, macBuff.size)
        LogUtil.e(TAG, "扫描到B5 杰理 mac = " + Arrays.toString(macBuff) + " ")
        return BluetoothAdapter.getDefaultAdapter().getRemoteDevice(macBuff)
    }

    /**
     * Rebuilds the name filter from deviceTypeList. Watch types add nothing while any watch is
     * stored, and other types add nothing while a device with that uid is stored. For example, if
     * only an MW-B2 is stored, "B2 R" and "B2 L" are left out and the other types still add their
     * names.
     */
    fun updateScanDeviceList() {
        deviceList.clear()
        if (deviceTypeList.isNotEmpty()) {
            for (type in deviceTypeList) {
                if (isBleWatches(type)) {
                    if (!DeviceDBManager.getInstance().hasWatchDevice()) {
                        val names = getNamesByDeviceType(type)
                        deviceList.addAll(names)
                    }
                } else {
                    if (!DeviceDBManager.getInstance().hasDeviceByUid(type, true)) {
                        val names = getNamesByDeviceType(type)
                        deviceList.addAll(names)
                    }
                }
            }
        }
    }

    /**
     * Clearing the flag first makes a rescan that is already queued return early.
     * removeCallbacksAndMessages(null) cancels both the 1500 ms initial start and any pending 800
     * ms rescan.
     */
    fun stopLeScan() {
        LogUtil.i(TAG, "====stopLeScan")
        isNeedScanBle = false
        scanServer.stopBleScan()
        scanServer.removeScanBleDeviceListener(mScanbleListener)
        mHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Takes effect the next time startBleScan rebuilds deviceList; a scan already running keeps
     * its old filter.
     */
    fun removeScanDeviceType(deviceUid: String) {
        deviceTypeList.remove(deviceUid)
    }

    /**
     * With the list empty, the next startBleScan returns without starting a scan.
     */
    fun cleanAllDeviceType() {
        deviceTypeList.clear()
    }

    /**
     * Unknown types give an empty list. MW-B2 and MW-B2E each map to two per-ear advertising
     * names, and the other types map to one.
     */
    fun getNamesByDeviceType(deviceType: String): List<String> {
        var names = arrayListOf<String>()
        when (deviceType) {
            "MW-W1" -> {
                names.add("MW-W1")
            }
            "MW-W3" -> {
                names.add("MW-W3")
            }
            "MW-B2" -> {
                names.addAll(arrayListOf("B2 R", "B2 L"))
            }
            "MW-B2E" -> {
                names.addAll(arrayListOf("B2ER", "B2EL"))
            }
            "MW-B2EC" -> {
                names.add("B2E_BLE")
            }
            "MW-B5" -> {
                names.add("MW-B5")
            }
        }
        return names
    }

    /**
     * Goes through startLeScan, so after stopScanB2Ear it does nothing until initStartLeScan
     * resets isNeedScanBle.
     */
    override fun startScanEar() {
        startLeScan()
    }

    override fun stopScanB2Ear() {
        stopLeScan()
    }

    /**
     * Stops scanning and unregisters the adapter listener; initStartLeScan registers it again.
     */
    override fun clearBTDeviceManager() {
        stopScanB2Ear()
        mBTManager.removeOnBluetoothAdapterStatusListener(bluetoothOnOffListener)
    }

    override fun destory() {
        clearBTDeviceManager()
        mBTManager.destory()
    }

    private object SingieInner {
        val scanHelper: BleScanHelper =
                BleScanHelper()
    }
}

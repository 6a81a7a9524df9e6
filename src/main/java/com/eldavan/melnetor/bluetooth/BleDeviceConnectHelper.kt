/*
 * Connects to one BLE device through the shared BleServer and reports state codes to a caller's
 * callback. connect stores the callback, arms a timeout on the main-thread handler, registers the
 * listener, then focuses the device. A connected state for this device's address saves it and
 * tears down; if the timeout fires first, a disconnected state is reported instead.
 */
package com.eldavan.melnetor.bluetooth

import android.bluetooth.BluetoothDevice
import android.os.Handler
import android.os.Looper
import android.support.v4.util.Consumer

import com.bluetooth.entity.BleDeviceEntity
import com.melnetor.radioplayer.baselibrary.log.LogUtil
import com.melnetor.radioplayer.baselibrary.push.StartResUtil

import spp.bluetooth.jackwaiting.lib.listeners.OnBleConnectionStateListener
import spp.bluetooth.littlegreens.com.bluetoothlibrary.ble.BleConstant
import spp.bluetooth.littlegreens.com.bluetoothlibrary.ble.BleServer

class BleDeviceConnectHelper(val deviceEntity: BleDeviceEntity) : IDeviceConnectHelper {
    var callback: Consumer<Int>? = null
    /**
     * Fifteen seconds, in milliseconds, before disConectedRun fires.
     */
    val timeout: Long = 15 * 1000L
    val handler: Handler = Handler(Looper.getMainLooper())

    val bleServer: BleServer by lazy {
        BleServer.getInstance()
    }

    fun register() {
        bleServer.addOnConnectionStateChangeListener(onBleConnectionStateListener)
    }

    /**
     * Shared teardown for success, timeout and destory: no callback, pending timeout or listener
     * remains afterward.
     */
    fun unRegister() {
        callback = null
        handler?.removeCallbacksAndMessages(null)
        bleServer.removeOnConnectionStateChangeListener(onBleConnectionStateListener)
    }

    val onBleConnectionStateListener = object : OnBleConnectionStateListener {
        override fun onBleConnectionStateChange(bluetoothDevice: BluetoothDevice, bleName: String, state: Int, isRealChange: Boolean) {
            LogUtil.w("BleScanHelper", "onBleConnectionStateChange bluetoothDevice = " + bluetoothDevice + " , state = " + state + "  ,  isRealChange = " + isRealChange)
            if (!isRealChange) {
                return
            }

            // The BleServer is shared, so events for other devices are ignored here.
            if (bluetoothDevice.address != deviceEntity.bluetoothDevice.address) {
                return
            }

            callback?.accept(state)

            // state 18 marks an established connection
            if (state == BleConstant.STATE_CONNECTED) {
                StartResUtil.putSelectDeviceUID(bluetoothDevice)
                // Runs after the callback so the caller still receives the connected state, and it
                // cancels the pending timeout.
                unRegister()
            }
        }
    }

    override fun connect(callback: Consumer<Int>?) {
        this.callback = callback
        // Drops any earlier timeout so repeated connect calls leave only one pending.
        handler?.removeCallbacksAndMessages(null)
        handler?.postDelayed(disConectedRun, timeout)
        // Registered before setFocusDevice so state changes it triggers reach the listener.
        register()
        bleServer.setFocusDevice(deviceEntity.bluetoothDevice.address, deviceEntity.bleName)
    }

    override fun destory() {
        unRegister()
    }

    // reports state 20 when no connection was made within the timeout
    val disConectedRun = object : Runnable {
        override fun run() {
            callback?.accept(IDeviceConnectHelper.STATE_DISCONNECTED)
            unRegister()
        }
    }
}

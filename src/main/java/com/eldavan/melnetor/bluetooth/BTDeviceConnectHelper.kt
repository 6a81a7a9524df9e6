/*
 * Tracks one Bluetooth device's connection attempt and reports progress through a single callback.
 * connect stores the callback, arms a 15-second timeout on the main-thread handler, registers a
 * bond-state receiver and a connection-state listener, then asks the manager to connect. Bond
 * broadcasts for this device forward the bond state and restart the timeout while bonding or
 * bonded. Whichever ending comes first (connection state 4, bond none or the timeout) calls
 * unRegister, which drops the callback, cancels the timer and detaches both listeners.
 */
package com.eldavan.melnetor.bluetooth

import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import android.os.Looper
import android.support.v4.util.Consumer

import com.melnetor.radioplayer.baselibrary.log.LogUtil
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils

import spp.bluetooth.littlegreens.com.bluetoothlibrary.manager.BluetoothDeviceManagerProxy

class BTDeviceConnectHelper(val deviceEntity: BluetoothDevice) :
        IDeviceConnectHelper {
    /**
     * Cleared by unRegister, so events arriving after tracking ends are not delivered.
     */
    var callback: Consumer<Int>? = null
    var isRegister = false
    /**
     * Milliseconds: 15000 gives a 15-second window before disConectedRun reports a disconnect.
     */
    val timeout = 15000L
    /**
     * Its only posted work is disConectedRun, so removing all its callbacks is how the timeout
     * gets cancelled.
     */
    val handler: Handler = Handler(Looper.getMainLooper())
    val mBTManager by lazy {
        BlueToothDeviceManager.getInstance()
    }

    val onBtConnectionStateChangedListener: BluetoothDeviceManagerProxy.OnBluetoothDeviceConnectionStateChangedProxyListener =
            object : BluetoothDeviceManagerProxy.OnBluetoothDeviceConnectionStateChangedProxyListener {
                override fun onConnectionStateChangedOnce(bluetoothDevice: BluetoothDevice, state: Int) {
                    // Events for other devices are ignored by matching on address.
                    if (bluetoothDevice.address == deviceEntity.address) {
                        if (state == 4) {
                            callback?.accept(IDeviceConnectHelper.STATE_CONNECTED)
                            unRegister()
                        } else if (state == 3) {
                            callback?.accept(IDeviceConnectHelper.STATE_CONNECTING)
                        }
                    }
                }

                override fun onStateChangedProxyListener(
                        devices: List<BluetoothDevice>,
                        state: Int
                ) {
                }

            }

    private val mReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            if (BluetoothDevice.ACTION_BOND_STATE_CHANGED == action) {
                val device = intent.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE)
                if (device != null && device.address == deviceEntity.address) {
                    // Passes the device's own bond state value, not one of the
                    // IDeviceConnectHelper constants.
                    callback?.accept(device.bondState)
                    LogUtil.w("BleScanHelper", "BTDeviceConnectHelper device.bondState = ${device.bondState}")
                    if (device.bondState == BluetoothDevice.BOND_NONE) {
                        unRegister()
                    } else if (device.bondState == BluetoothDevice.BOND_BONDING || device.bondState == BluetoothDevice.BOND_BONDED) {
                        // Clears the earlier timeout before re-posting, so each bonding or bonded
                        // broadcast starts a fresh 15 seconds.
                        handler.removeCallbacksAndMessages(null)
                        handler.postDelayed(disConectedRun, timeout)
                    }
                }
            }
        }

    }
    val disConectedRun = object : Runnable {
        override fun run() {
            callback?.accept(IDeviceConnectHelper.STATE_DISCONNECTED)
            unRegister()
        }

    }

    fun register() {
        // Keeps the receiver and listener from being added twice when connect is called again.
        if (isRegister) {
            return
        }
        ApplicationUtils.getContext().registerReceiver(mReceiver, IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED))
        mBTManager.addOnBTConnectionStateChangedListener(onBtConnectionStateChangedListener)
        isRegister = true
    }

    fun unRegister() {
        callback = null
        handler.removeCallbacksAndMessages(null)
        mBTManager.removeOnBTConnectionStateChangedListener(onBtConnectionStateChangedListener)
        // The receiver is unregistered only if it was registered, and a failure here is printed
        // rather than thrown.
        if (isRegister) {
            try {
                ApplicationUtils.getContext().unregisterReceiver(mReceiver)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        isRegister = false
    }

    override fun destory() {
        if (isRegister) {
            unRegister()
        }
    }

    override fun connect(callback: Consumer<Int>?) {
        this.callback = callback
        // Cancels any timer left from a previous connect before arming a new one.
        handler.removeCallbacksAndMessages(null)
        handler.postDelayed(disConectedRun, timeout)
        register()
        mBTManager.connectDevice(deviceEntity)
    }
}

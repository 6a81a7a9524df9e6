package com.melnetor.radioplayer.device.entity

import android.bluetooth.BluetoothDevice

/**
 * A device found by a BLE scan, with the name parsed from its advertisement.
 * Two beans are the same device when their addresses match.
 */
class BTDeviceBean(val device: BluetoothDevice, val rssi: Int, val scanRecord: ByteArray, val name: String?) {
    val address: String
        get() = device.address

    override fun equals(other: Any?): Boolean = other is BTDeviceBean && other.address == address

    override fun hashCode(): Int = address.hashCode()
}

/*
 * Single-method callback that passes one boolean status value to its implementer.
 */
package com.lorsarex.flutter_yunxiaowei.bluetoothserial.spp.listeners;

public interface OnBluetoothAdapterStatusListener {
    void adapterStatus(boolean status);
}

/*
 * Single no-argument callback that passes no data and returns nothing.
 */
package com.lorsarex.flutter_yunxiaowei.bluetoothserial.spp.listeners;

public interface OnBluetoothDeviceManagerReadyListener {
    void onBluetoothDeviceManagerReady();
}

package com.lorsarex.flutter_yunxiaowei.bluetoothserial.spp.listeners;

import android.bluetooth.BluetoothDevice;

import java.util.List;

/**
 * cmd carries the connection state reported with the devices.
 */
public interface OnConnectionListener {
    /**
     * 获取多个蓝牙设备的连接状态
     *
     * @param bluetoothDevices bluetoothDevices
     * @param cmd              cmd
     */
    void onConnectionStateChanged(List<BluetoothDevice> bluetoothDevices, int cmd);

    /**
     * 获取单个蓝牙设备的连接状态
     *
     * @param bluetoothDevice bluetoothDevice
     * @param cmd             cmd
     */
    void onConnectionStateChangedOnce(BluetoothDevice bluetoothDevice, int cmd);
}

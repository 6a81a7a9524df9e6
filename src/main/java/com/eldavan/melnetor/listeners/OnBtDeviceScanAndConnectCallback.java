/*
 * Groups the notifications for one Bluetooth session, from the start and end of scanning, through
 * each found device and scan errors, to connection-state changes.
 */
package com.eldavan.melnetor.listeners;

import android.bluetooth.BluetoothDevice;

import com.bluetooth.entity.BTDeviceEntity;

/**
 * 蓝牙扫描，连接回调
 */
public interface OnBtDeviceScanAndConnectCallback {
    void onStartScan();

    void onStopScan();

    void onScanDevice(BTDeviceEntity deviceEntity);

    void onScanError(boolean err, int errCode);

    void onConnectStateChanged(BluetoothDevice result, int status);
}

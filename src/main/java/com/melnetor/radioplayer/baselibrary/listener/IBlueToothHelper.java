/*
 * Contract for a Bluetooth helper that clears its device manager, adds and removes
 * OnBluetoothAdapterStatusListener instances, is torn down through destory, and accepts text
 * through speekTTS.
 */
package com.melnetor.radioplayer.baselibrary.listener;

import spp.bluetooth.jackwaiting.lib.listeners.OnBluetoothAdapterStatusListener;

public interface IBlueToothHelper {
    void clearBlueToothDeviceManager(); //断开蓝牙连接
    void addOnBluetoothAdapterStatusListener(OnBluetoothAdapterStatusListener onBluetoothAdapterStatusListener);
    void removeOnBluetoothAdapterStatusListener(OnBluetoothAdapterStatusListener onBluetoothAdapterStatusListener);
    void destory();
    void speekTTS(String content);
}

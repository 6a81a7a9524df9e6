package spp.bluetooth.jackwaiting.lib.listeners;

import android.bluetooth.BluetoothDevice;

import java.util.List;

/**
 * 蓝牙设备（A2DP/HFP/HID/SPP）连接状态变化
 */
public interface OnBluetoothDeviceConnectionStateChangedListener {

    void onBluetoothDeviceConnectionStateChanged(List<BluetoothDevice> devices, int state);

    void onConnectionStateChangedOnce(BluetoothDevice bluetoothDevice, int state);
}

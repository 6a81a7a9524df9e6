package spp.bluetooth.littlegreens.com.bluetoothlibrary.entity;

import android.bluetooth.BluetoothDevice;

/**
 * 要连接的 BLE 设备（名称 + mac）
 */
public class BleDevice {
    private String name;
    private String mac;
    private BluetoothDevice bluetoothDevice;

    public BleDevice(String name, String mac) {
        this.name = name;
        this.mac = mac;
    }

    public String getName() {
        return name;
    }

    public String getMac() {
        return mac;
    }

    public BluetoothDevice getBluetoothDevice() {
        return bluetoothDevice;
    }

    public void setBluetoothDevice(BluetoothDevice bluetoothDevice) {
        this.bluetoothDevice = bluetoothDevice;
    }
}

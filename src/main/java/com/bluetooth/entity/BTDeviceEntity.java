package com.bluetooth.entity;

import android.bluetooth.BluetoothDevice;

/**
 * 扫描到的经典蓝牙/BLE 设备
 */
public class BTDeviceEntity {

    /**
     * 设备外观（DeviceUtils.getDeviceAppearance）
     */
    int index;
    String name;
    String deviceType;
    String address;
    BluetoothDevice bluetoothDevice;

    public BTDeviceEntity(int index, String name, String deviceType, BluetoothDevice bluetoothDevice) {
        this.index = index;
        this.name = name;
        this.deviceType = deviceType;
        this.bluetoothDevice = bluetoothDevice;
        this.address = bluetoothDevice != null ? bluetoothDevice.getAddress() : null;
    }

    public int getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getAddress() {
        return address;
    }

    public BluetoothDevice getBluetoothDevice() {
        return bluetoothDevice;
    }

    @Override
    public String toString() {
        return "BTDeviceEntity{index=" + index + ", name='" + name + "', deviceType='" + deviceType
                + "', address='" + address + "'}";
    }
}

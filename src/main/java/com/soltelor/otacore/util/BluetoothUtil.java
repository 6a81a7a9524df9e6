package com.soltelor.otacore.util;

import android.bluetooth.BluetoothDevice;

import com.soltelor.otacore.model.BluetoothOTAConfigure;

public class BluetoothUtil {
    public static String printBtDeviceInfo(BluetoothDevice device) {
        if (device == null) {
            return "null";
        }
        return "name : " + device.getName() + " , address : " + device.getAddress() + " , type : " + device.getType();
    }

    /**
     * An LE-only device is BLE; a dual-mode device counts as BLE when the option prefers BLE
     * (priority 0).
     */
    public static boolean isBleDevice(BluetoothDevice device, BluetoothOTAConfigure option) {
        if (device == null) {
            return false;
        }
        int type = device.getType();
        return type == BluetoothDevice.DEVICE_TYPE_LE
                || (type == BluetoothDevice.DEVICE_TYPE_DUAL && option != null && option.getPriority() == 0);
    }

    public static boolean deviceEquals(BluetoothDevice device1, BluetoothDevice device2) {
        return device1 != null && device2 != null && device1.getAddress().equals(device2.getAddress());
    }
}

// Stands in for the JieLi Bluetooth OTA SDK (com.jieli.jl_bt_ota), which no registry serves.
package com.jieli.jl_bt_ota.util;

import android.bluetooth.BluetoothDevice;

public class BluetoothUtil {
    public static boolean deviceEquals(BluetoothDevice a, BluetoothDevice b) {
        return a != null && b != null && a.getAddress().equals(b.getAddress());
    }
}

// Stands in for the watch's BLE SDK (com.caltenex.ble), which no registry serves.
package com.caltenex.ble.conn.listener;

public interface CRPDeviceBatteryListener {
    void onDeviceBattery(int battery);

    default void onSubscribe(boolean isNotify) {
    }
}

// Stands in for the watch's BLE SDK (com.caltenex.ble), which no registry serves.
package com.caltenex.ble.conn.callback;

/** the watch's answer to queryDeviceVersion: its language */
public interface CRPDeviceVersionCallback {
    void onDeviceVersion(int language);
}

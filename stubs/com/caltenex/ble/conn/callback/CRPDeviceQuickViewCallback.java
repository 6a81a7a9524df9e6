// Stands in for the watch's BLE SDK (com.caltenex.ble), which no registry serves.
package com.caltenex.ble.conn.callback;

public interface CRPDeviceQuickViewCallback {
    void onQuickView(boolean isOpen);
}

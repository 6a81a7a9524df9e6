// Stands in for the watch's BLE SDK (com.caltenex.ble), which no registry serves.
package com.caltenex.ble.conn.listener;

public interface CRPWatchFaceTransListener {
    void onTransProgressStarting();
    void onTransProgressChanged(int percent);
    void onTransCompleted();
    void onError(int error);
}

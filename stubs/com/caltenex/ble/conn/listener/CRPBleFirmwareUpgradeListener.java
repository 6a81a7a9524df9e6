// Stands in for the watch's BLE SDK (com.caltenex.ble), which no registry serves.
package com.caltenex.ble.conn.listener;

public interface CRPBleFirmwareUpgradeListener {
    void onFirmwareDownloadStarting();
    void onFirmwareDownloadComplete();
    void onUpgradeProgressStarting();
    void onUpgradeProgressChanged(int percent, float speed);
    void onUpgradeCompleted();
    void onUpgradeAborted();
    void onError(int errorType, String errorMsg);
}

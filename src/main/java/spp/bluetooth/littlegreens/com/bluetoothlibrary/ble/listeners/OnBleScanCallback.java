/*
 * Scan callback pair: one BleDeviceInfo per onScanning call, then a whole list in onScanComplete.
 */
package spp.bluetooth.littlegreens.com.bluetoothlibrary.ble.listeners;

import java.util.List;

import spp.bluetooth.littlegreens.com.bluetoothlibrary.entity.BleDeviceInfo;

public interface OnBleScanCallback {
    void onScanning(BleDeviceInfo deviceInfo);

    void onScanComplete(List<BleDeviceInfo> deviceInfoList);
}

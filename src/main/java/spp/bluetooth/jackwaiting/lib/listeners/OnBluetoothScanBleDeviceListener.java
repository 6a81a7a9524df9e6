package spp.bluetooth.jackwaiting.lib.listeners;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanResult;

import java.util.List;

public interface OnBluetoothScanBleDeviceListener {
    void onLeScanStart();

    /**
     * type is TYPE_TIME_OUT, TYPE_STOP_METHOD or TYPE_SCAN_FINISH.
     */
    void onLeScanStop(int type);

    /**
     * Negative codes come from startBleScan; positive ones from the platform.
     */
    void onLeScanError(int errorCode);

    void onLeScanDevices(BluetoothDevice bluetoothDevice, int rssi, byte[] scanRecord);

    void onScanResults(List<ScanResult> results);
}

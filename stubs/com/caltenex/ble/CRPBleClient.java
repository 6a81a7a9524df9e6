// Stands in for the watch's BLE SDK (com.caltenex.ble), which no registry serves.
// Scanning runs on the phone's BluetoothAdapter; devices are the adapter's remote devices.
package com.caltenex.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.caltenex.ble.conn.CRPBleDevice;
import com.caltenex.ble.scan.bean.CRPScanDevice;
import com.caltenex.ble.scan.callback.CRPScanCallback;

import java.util.ArrayList;
import java.util.List;

public class CRPBleClient {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BluetoothAdapter.LeScanCallback leScanCallback;
    private Runnable stopRunnable;

    private CRPBleClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public static CRPBleClient create(Context context) {
        return new CRPBleClient(context);
    }

    public boolean isBluetoothEnable() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    public CRPBleDevice getBleDevice(String mac) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !BluetoothAdapter.checkBluetoothAddress(mac)) {
            return null;
        }
        return new CRPBleDevice(context, adapter.getRemoteDevice(mac));
    }

    /**
     * Reports each advertisement as it arrives and the distinct devices when timeout (ms) ends.
     */
    public boolean scanDevice(final CRPScanCallback callback, long timeout) {
        final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            return false;
        }
        cancelScan();
        final List<CRPScanDevice> results = new ArrayList<>();
        final List<String> addresses = new ArrayList<>();
        leScanCallback = (device, rssi, scanRecord) -> handler.post(() -> {
            CRPScanDevice scanDevice = new CRPScanDevice(device, rssi, scanRecord);
            if (!addresses.contains(device.getAddress())) {
                addresses.add(device.getAddress());
                results.add(scanDevice);
            }
            callback.onScanning(scanDevice);
        });
        stopRunnable = () -> {
            cancelScan();
            callback.onScanComplete(results);
        };
        if (!adapter.startLeScan(leScanCallback)) {
            leScanCallback = null;
            return false;
        }
        handler.postDelayed(stopRunnable, timeout);
        return true;
    }

    public void cancelScan() {
        if (stopRunnable != null) {
            handler.removeCallbacks(stopRunnable);
            stopRunnable = null;
        }
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (leScanCallback != null && adapter != null) {
            adapter.stopLeScan(leScanCallback);
        }
        leScanCallback = null;
    }
}

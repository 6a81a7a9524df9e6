/*
 * Process-wide singleton that wraps the platform BLE scanner. It checks that Bluetooth is enabled
 * and BLE is supported, starts a scan with optional device-name filters, schedules an automatic
 * stop, and passes each scanner callback to every registered listener. The mScanning flag is the
 * shared state: startBleScan sets it and ignores calls while it is true, and stopBleScan clears
 * it, so a new scan can start only after a stop, a timeout, a batch result or a failure that
 * resets the flag. A main-looper handler runs stopScanRunnable after the scan period and reports
 * TYPE_TIME_OUT. Explicit stops report TYPE_STOP_METHOD, and batch delivery reports
 * TYPE_SCAN_FINISH.
 */
package com.lorsarex.flutter_yunxiaowei.bluetoothserial.spp.services;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.lorsarex.flutter_yunxiaowei.bluetoothserial.spp.listeners.OnBluetoothScanBleDeviceListener;
import spp.bluetooth.jackwaiting.lib.utils.AESCBCUtil;
import com.lorsarex.logger.LogManager;
import com.annimon.stream.Stream;

import java.util.List;
import java.util.Vector;

public class BluetoothBleScanServer {

    static final String TAG = "BluetoothBleScanServer";
    /**
     * 11 seconds, used by both name-list overloads as the delay before the automatic stop.
     */
    private static final int SCAN_PERIOD = 11 * 1000;
    /**
     * The three TYPE_ values are passed to onLeScanStop to say which path ended the scan.
     */
    public static final int TYPE_TIME_OUT = 1;
    public static final int TYPE_STOP_METHOD = 2;
    public static final int TYPE_SCAN_FINISH = 3;

    /**
     * True from the start attempt until a stop or a reset on failure; it blocks overlapping
     * startBleScan calls.
     */
    private boolean mScanning;
    /**
     * Vector keeps add, remove and toArray synchronized; the add method keeps out null and
     * duplicate listeners.
     */
    private final List<OnBluetoothScanBleDeviceListener> mBleScanListeners = new Vector<>();
    /**
     * Bound to the main looper, so stopScanRunnable runs on the main thread whatever thread
     * started the scan.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private BluetoothAdapter mBluetoothAdapter;

    /**
     * One shared instance, because removeCallbacks can cancel only the same Runnable that was
     * posted.
     */
    Runnable stopScanRunnable = () -> stopBleScan(BluetoothBleScanServer.TYPE_TIME_OUT);

    /**
     * isEnableBt re-reads the default adapter and returns false when it is null, so the start and
     * stop paths use this field only after that check passes.
     */
    private BluetoothBleScanServer() {
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    /**
     * Holder class: the JVM creates the instance once, on the first getInstance call, with
     * class-initialization locking.
     */
    private static class SingieInner {
        private static BluetoothBleScanServer scanServer = new BluetoothBleScanServer();
    }

    public static BluetoothBleScanServer getInstance() {
        return SingieInner.scanServer;
    }

    public void addScanBleDeviceListener(OnBluetoothScanBleDeviceListener listener) {
        if (listener != null && !mBleScanListeners.contains(listener)) {
            mBleScanListeners.add(listener);
        }
    }

    /**
     * Removing a listener that was never registered, or null, does nothing.
     */
    public void removeScanBleDeviceListener(OnBluetoothScanBleDeviceListener listener) {
        if (listener != null && mBleScanListeners.contains(listener)) {
            mBleScanListeners.remove(listener);
        }
    }


    /**
     * 判断BLE设备是否支持
     */
    public boolean isSupportBle() {

        // Asks the package manager, through the Context from AESCBCUtil.getContext(), whether the
        // device declares the BLE feature.
        if (!AESCBCUtil.getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            LogManager.e(TAG, "isSupportBle: BLE不支持此设备! ");
            return false;
        }
        return true;
    }


    /**
     * 判断BT是否开启【通讯蓝牙】
     */
    public boolean isEnableBt() {
        // Fetches the adapter afresh; it is null on hardware without Bluetooth, and then the
        // result is false.
        BluetoothAdapter bt = BluetoothAdapter.getDefaultAdapter();
        return bt != null && bt.isEnabled();
    }


    /**
     * Uses SCAN_MODE_BALANCED and turns each name into an exact-name ScanFilter. For example,
     * ["A","B"] gives two filters, and a device matching either one is reported; a null or empty
     * list gives null filters, so no name filtering is applied.
     */
    public void startBleScan(List<String> deviceNames) {
        startBleScan(ScanSettings.SCAN_MODE_BALANCED, deviceNames != null && !deviceNames.isEmpty() ? Stream.of(deviceNames).map(it -> new ScanFilter.Builder().setDeviceName(it).build()).toList() : null, BluetoothBleScanServer.SCAN_PERIOD);
    }

    /**
     * Same as the overload above, but with the scan mode chosen by the caller.
     */
    public void startBleScan(int scanMode, List<String> deviceNames) {
        startBleScan(scanMode, deviceNames != null && !deviceNames.isEmpty() ? Stream.of(deviceNames).map(it -> new ScanFilter.Builder().setDeviceName(it).build()).toList() : null, BluetoothBleScanServer.SCAN_PERIOD);
    }

    /**
     * 切换状态开始扫描设备
     *
     * @param deviceNames 指定设备集合，不传则扫描所有设备
     */
    @SuppressLint("MissingPermission")
    public void startBleScan(int scanMode, List<ScanFilter> deviceNames, int scanPeriod) {
        // Checks run in order: Bluetooth off gives error -1, no BLE gives -2, and a scan already
        // running returns silently with neither a start nor an error callback.
        LogManager.d(TAG, "startBleScan scanMode = " + scanMode);
        // 设备蓝牙未开启，跳过
        if (!isEnableBt()) {
            mScanning = false;
            callbackOnBleScanError(-1);
            return;
        }
        // 设备不支持BLE,跳过
        if (!isSupportBle()) {
            mScanning = false;
            callbackOnBleScanError(-2);
            return;
        }
        // 正在扫描中,跳过
        if (mScanning) {
            LogManager.d(TAG, "startBleScan mScanning = " + mScanning);
            return;
        }
        LogManager.d(TAG, "startBleScan list = " + deviceNames);
        // Set before the timer is posted and the scan started, so re-entrant calls are rejected;
        // each failure path below resets it.
        mScanning = true;

        // Clears any pending stop so that only one timer is queued. With scanPeriod 11000,
        // stopBleScan(TYPE_TIME_OUT) runs 11 s later unless the scan is stopped first.
        handler.removeCallbacks(stopScanRunnable);
        handler.postDelayed(stopScanRunnable, scanPeriod);

        ScanSettings.Builder mBuilder = new ScanSettings.Builder().setScanMode(scanMode);
        mBuilder
                .setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES)
                .setMatchMode(ScanSettings.MATCH_MODE_STICKY);
        // The builder default is also 0, so either way results arrive one at a time through
        // onScanResult.
        if (mBluetoothAdapter.isOffloadedScanBatchingSupported()) {
            mBuilder.setReportDelay(0L); // 设置为0代表立即返回扫描找到的结果
        }
        ScanSettings settings = mBuilder.build();

        // When no scanner is returned, error -5 is reported and the flag is cleared.
        BluetoothLeScanner bluetoothLeScanner = mBluetoothAdapter.getBluetoothLeScanner();
        if (bluetoothLeScanner != null) {
            Log.e(TAG, "bluetoothLeScanner startScan");
            // If startScan throws, error -4 is reported. The queued timer still fires later, but
            // stopBleScan then does nothing because mScanning is false.
            try {
                bluetoothLeScanner.startScan(deviceNames, settings, mScanCallback);
                // The start callback fires only after startScan returned without throwing.
                callbackOnBleStart();
            } catch (Exception e) {
                e.printStackTrace();
                mScanning = false;
                callbackOnBleScanError(-4);
            }
        } else {
            mScanning = false;
            callbackOnBleScanError(-5);
        }
    }

    /**
     * Public stop; listeners get TYPE_STOP_METHOD.
     */
    public void stopBleScan() {
        stopBleScan(BluetoothBleScanServer.TYPE_STOP_METHOD);
    }

    /**
     * 停止BLE的扫描
     */
    @SuppressLint("MissingPermission")
    void stopBleScan(int type) {
        // With Bluetooth off a running scan is ended here: the flag is cleared, the timer dropped and
        // listeners get the stop callback.
        if (!isEnableBt()) {
            Log.e(TAG, "stopBleScan bluetooth is not enable");
            if (mScanning) {
                mScanning = false;
                handler.removeCallbacks(stopScanRunnable);
                callbackOnBleScanStop(type);
            }
            return;
        }

        // Only a running scan is stopped, so repeated calls produce no extra stop callbacks.
        if (mScanning) {
            mScanning = false;
            // Cancels the timer so that a timeout cannot trigger a second stop later.
            handler.removeCallbacks(stopScanRunnable);
            BluetoothLeScanner bluetoothLeScanner = mBluetoothAdapter.getBluetoothLeScanner();
            if (bluetoothLeScanner != null) {
                Log.e(TAG, "bluetoothLeScanner stopBleScan");
                String brand = Build.BRAND;
                String model = Build.MODEL;
                // A brand of "华为" or any case of "HuaWei" (for example "HUAWEI") gets a
                // NullPointerException from stopScan caught and printed; for other brands the
                // exception propagates.
                if ("华为".equals(brand) || brand.equalsIgnoreCase("HuaWei")) {
                    try {
                        Log.w(TAG, "手机型号：" + brand + " " + model);
                        bluetoothLeScanner.stopScan(mScanCallback);
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                } else {
                    bluetoothLeScanner.stopScan(mScanCallback);
                }
            }
            // Fires even when no scanner was available, since the flag has already been cleared
            // above.
            callbackOnBleScanStop(type);
        }
    }

    /**
     * Returns the local flag; it does not query the platform.
     */
    public boolean isBleScaning() {
        return mScanning;
    }

    void callbackOnBleStart() {
        // Iterates a snapshot array, so a listener can register or unregister during the callback
        // without disturbing the loop.
        for (OnBluetoothScanBleDeviceListener listener : mBleScanListeners.toArray(new OnBluetoothScanBleDeviceListener[0])) {
            listener.onLeScanStart();
        }
    }

    void callbackOnBleScanStop(int type) {
        for (OnBluetoothScanBleDeviceListener listener : mBleScanListeners.toArray(new OnBluetoothScanBleDeviceListener[0])) {
            listener.onLeScanStop(type);
        }
    }

    void callbackOnBleScanDevices(BluetoothDevice bluetoothDevice, int rssi, byte[] scanRecord) {
        for (OnBluetoothScanBleDeviceListener listener : mBleScanListeners.toArray(new OnBluetoothScanBleDeviceListener[0])) {
            listener.onLeScanDevices(bluetoothDevice, rssi, scanRecord);
        }
    }

    void callbackOnBleScanError(int errorCode) {
        for (OnBluetoothScanBleDeviceListener listener : mBleScanListeners.toArray(new OnBluetoothScanBleDeviceListener[0])) {
            listener.onLeScanError(errorCode);
        }
    }

    void callbackOnBleScanResults(List<ScanResult> results) {
        for (OnBluetoothScanBleDeviceListener listener : mBleScanListeners.toArray(new OnBluetoothScanBleDeviceListener[0])) {
            listener.onScanResults(results);
        }
    }

    /**
     * The same callback object is passed to startScan and stopScan; stopScan uses it to identify
     * which scan to end.
     */
    private ScanCallback mScanCallback = new ScanCallback() {
        @SuppressLint("MissingPermission")
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            super.onScanResult(callbackType, result);

            LogManager.d(TAG, "onScanResult result:" + result.toString());
            BluetoothDevice device = result.getDevice();
            int rssi = result.getRssi();
            // getScanRecord may return null for some results; an empty record is passed on then.
            byte[] scanRecord = result.getScanRecord() != null ? result.getScanRecord().getBytes() : new byte[0];
            LogManager.debug(TAG, rssi + " : " + device.getAddress() + ":", scanRecord);
            callbackOnBleScanDevices(device, rssi, scanRecord);
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            super.onBatchScanResults(results);
            LogManager.d(TAG, "onBatchScanResults size:" + results.size());
            callbackOnBleScanResults(results);
            stopBleScan(BluetoothBleScanServer.TYPE_SCAN_FINISH);
        }

        @Override
        public void onScanFailed(int errorCode) {
            super.onScanFailed(errorCode);
            LogManager.d(TAG, "onScanFailed:Error Code: " + errorCode);
            // Only these three codes clear the flag. Any other code leaves mScanning true, so the
            // pending timer or an explicit stop still calls stopScan and sends the stop callback.
            if (ScanCallback.SCAN_FAILED_APPLICATION_REGISTRATION_FAILED == errorCode) {
                mScanning = false;
            } else if (ScanCallback.SCAN_FAILED_INTERNAL_ERROR == errorCode) {
                mScanning = false;
            } else if (ScanCallback.SCAN_FAILED_OUT_OF_HARDWARE_RESOURCES == errorCode) {
                mScanning = false;
            }
            // Listeners get the platform error code; no stop callback is sent from this path.
            callbackOnBleScanError(errorCode);
        }
    };
}

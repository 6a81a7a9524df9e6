/*
 * Wraps the Android BLE scanner in one shared instance that starts a scan, stops it when a
 * main-thread timer runs out, and passes every event to registered listeners. startBleScan turns a
 * list of device names into exact-name filters, checks that Bluetooth is on and BLE is supported,
 * sets mScanning, posts the timeout and starts the platform scan. ScanCallback events are
 * forwarded as device, batch or error callbacks. stopBleScan clears mScanning, removes the timeout
 * and reports a reason code. The mScanning flag is shared by all these paths: it keeps a second
 * start from running and makes repeated stops do nothing.
 */
package spp.bluetooth.jackwaiting.lib.services;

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

import com.lorsarex.logger.LogManager;
import com.annimon.stream.Stream;

import java.util.List;
import java.util.Vector;

import spp.bluetooth.jackwaiting.lib.listeners.OnBluetoothScanBleDeviceListener;
import spp.bluetooth.jackwaiting.lib.utils.AESCBCUtil;

public class BluetoothBleScanServer {
    final static String TAG = "BluetoothBleScanServer";

    /**
     * A Vector, so add and remove from other threads stay consistent; callbacks loop over a
     * snapshot.
     */
    private final List<OnBluetoothScanBleDeviceListener> mBleScanListeners = new Vector<>();

    /**
     * Read once in the constructor and may be null on hardware without Bluetooth. It is only
     * dereferenced after isEnableBt, which returns false for a null adapter.
     */
    private BluetoothAdapter mBluetoothAdapter;

    /**
     * Bound to the main looper, so the timeout stop always runs on the main thread, whichever
     * thread started the scan.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * True from a successful start until a stop, a start failure or one of three scan-failure
     * codes clears it.
     */
    private boolean mScanning;

    /**
     * Timeout in milliseconds used by both list-based overloads: 11000 stops the scan 11 s after
     * it starts.
     */
    private static final int SCAN_PERIOD = 11000;

    Runnable stopScanRunnable = () -> {
        stopBleScan(TYPE_TIME_OUT);
    };

    /**
     * Stop reasons passed to onLeScanStop: 1 for the timer, 2 for the public stop, 3 for a
     * finished batch.
     */
    public static final int TYPE_TIME_OUT = 1;
    public static final int TYPE_STOP_METHOD = 2;
    public static final int TYPE_SCAN_FINISH = 3;

    private ScanCallback mScanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            super.onScanResult(callbackType, result);
            LogManager.d(TAG, "onScanResult result:" + result.toString());
            BluetoothDevice device = result.getDevice();
            int RSSI = result.getRssi();
            // getScanRecord() may return null for some results; an empty record is passed on then.
            byte[] record = result.getScanRecord() != null ? result.getScanRecord().getBytes() : new byte[0];
            LogManager.debug(TAG, RSSI + " : " + device.getAddress() + ":", record);
            callbackOnBleScanDevices(device, RSSI, record);
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            super.onBatchScanResults(results);
            LogManager.d(TAG, "onBatchScanResults size:" + results.size());
            callbackOnBleScanResults(results);
            stopBleScan(TYPE_SCAN_FINISH);
        }

        @Override
        public void onScanFailed(int errorCode) {
            super.onScanFailed(errorCode);
            LogManager.d(TAG, "onScanFailed:Error Code: " + errorCode);
            // These three codes clear the flag so a later startBleScan is not refused. Any other
            // code leaves mScanning as it was. Listeners receive the code in every case.
            if (ScanCallback.SCAN_FAILED_APPLICATION_REGISTRATION_FAILED == errorCode) {
                mScanning = false;
            } else if (ScanCallback.SCAN_FAILED_INTERNAL_ERROR == errorCode) {
                mScanning = false;
            } else if (ScanCallback.SCAN_FAILED_OUT_OF_HARDWARE_RESOURCES == errorCode) {
                mScanning = false;
            }
            callbackOnBleScanError(errorCode);
        }
    };

    private BluetoothBleScanServer() {
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    /**
     * The holder class is initialised on the first call, and JVM class initialisation runs only
     * once, so one instance is created lazily.
     */
    public static BluetoothBleScanServer getInstance() {
        return SingieInner.scanServer;
    }

    private static class SingieInner {
        static {
            scanServer = new BluetoothBleScanServer();
        }

        private static BluetoothBleScanServer scanServer;
    }

    /**
     * 添加反馈数据监听
     */
    public void addScanBleDeviceListener(OnBluetoothScanBleDeviceListener listener) {
        // Null is ignored, and a listener already present is not added twice, so each listener
        // gets each event once.
        if (null == listener) {
            return;
        }
        if (!mBleScanListeners.contains(listener)) {
            mBleScanListeners.add(listener);
        }
    }

    /**
     * 移除回调数据监听
     */
    public void removeScanBleDeviceListener(OnBluetoothScanBleDeviceListener listener) {
        if (null == listener) {
            return;
        }
        if (mBleScanListeners.contains(listener)) {
            mBleScanListeners.remove(listener);
        }
    }

    /**
     * 检查是否支持BLE
     *
     * @return true:支持 false:不支持
     */
    public boolean isSupportBle() {
        // Uses the context held by AESCBCUtil. Both the system BLE feature and API 21 or later are
        // required.
        if (!AESCBCUtil.getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            LogManager.e(TAG, "isSupportBle: BLE不支持此设备! ");
            return false;
        }
        return Build.VERSION.SDK_INT >= 21;
    }

    /**
     * 检查蓝牙是否开启
     *
     * @return true:开启 false 未开启
     */
    public boolean isEnableBt() {
        // Queries a fresh default adapter on each call instead of the cached field.
        BluetoothAdapter mAdapter = BluetoothAdapter.getDefaultAdapter();
        return null != mAdapter && mAdapter.isEnabled();
    }

    /**
     * 开始扫描BLE设备
     *
     * @param list 规则
     */
    public void startBleScan(List<String> list) {
        List<ScanFilter> filters = null;
        // A null or empty list leaves filters null, so the scan is unfiltered. Otherwise each name
        // becomes an exact device-name filter, and a device matching any one of them is reported.
        if (list != null && !list.isEmpty()) {
            filters = Stream.of(list)
                    .map(name -> new ScanFilter.Builder().setDeviceName(name).build())
                    .toList();
        }
        startBleScan(ScanSettings.SCAN_MODE_BALANCED, filters, SCAN_PERIOD);
    }

    /**
     * 开始扫描BLE设备
     *
     * @param scanMode 扫描模式 {@see #ScanSettings}
     * @param list     过滤名称规则
     */
    public void startBleScan(int scanMode, List<String> list) {
        List<ScanFilter> filters = null;
        if (list != null && !list.isEmpty()) {
            filters = Stream.of(list)
                    .map(name -> new ScanFilter.Builder().setDeviceName(name).build())
                    .toList();
        }
        startBleScan(scanMode, filters, SCAN_PERIOD);
    }

    /**
     * start scanning BLE device
     *
     * @param scanMode exe:low power
     * @param list     Filter rule set
     */
    public void startBleScan(int scanMode, List<ScanFilter> list, int scanPeriod) {
        LogManager.d(TAG, "startBleScan scanMode = " + scanMode);
        // Checks run in order. Bluetooth off reports -1 and unsupported BLE reports -2, each with
        // the flag cleared. A scan already running makes the call return with no callback.
        if (!isEnableBt()) {
            mScanning = false;
            callbackOnBleScanError(-1);// bluetooth is not enable
            return;
        }
        if (!isSupportBle()) {
            mScanning = false;
            callbackOnBleScanError(-2); // bluetooth is not supported
            return;
        }
        if (mScanning) {
            LogManager.d(TAG, "startBleScan mScanning = " + mScanning);
            return;
        }
        LogManager.d(TAG, "startBleScan list = " + list);
        mScanning = true;
        // Removing before posting leaves at most one timeout pending.
        handler.removeCallbacks(stopScanRunnable);
        handler.postDelayed(stopScanRunnable, scanPeriod);
        ScanSettings.Builder builder = new ScanSettings.Builder().setScanMode(scanMode);
        // On API 23 and later every matching advertisement is reported, using sticky matching.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            builder.setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES);
            builder.setMatchMode(ScanSettings.MATCH_MODE_STICKY);
        }
        if (mBluetoothAdapter.isOffloadedScanBatchingSupported()) {
            // A report delay of 0 delivers results one by one through onScanResult instead of
            // batching them.
            builder.setReportDelay(0);
        }
        ScanSettings scanSettings = builder.build();
        BluetoothLeScanner bluetoothLeScanner = mBluetoothAdapter.getBluetoothLeScanner();
        if (null != bluetoothLeScanner) {
            Log.e(TAG, "bluetoothLeScanner startScan");
            try {
                bluetoothLeScanner.startScan(list, scanSettings, mScanCallback);
                callbackOnBleStart();
            } catch (Exception e) {
                e.printStackTrace();
                mScanning = false;
                callbackOnBleScanError(-4);
            }
        } else {
            // Without a scanner object the start is undone and -5 is reported.
            mScanning = false;
            callbackOnBleScanError(-5);
        }
    }

    public void stopBleScan() {
        stopBleScan(TYPE_STOP_METHOD);
    }

    /**
     * Shared by the public stop and the internal paths, which pass their own reason code.
     */
    void stopBleScan(int type) {
        // With Bluetooth off a running scan is ended here: the flag is cleared, the timeout
        // removed and listeners get onLeScanStop.
        if (!isEnableBt()) {
            Log.e(TAG, "stopBleScan bluetooth is not enable");
            if (mScanning) {
                mScanning = false;
                handler.removeCallbacks(stopScanRunnable);
                callbackOnBleScanStop(type);
            }
            return;
        }
        // Only a running scan is stopped and reported, so a second stop or a late timeout gives no
        // callback.
        if (mScanning) {
            mScanning = false;
            handler.removeCallbacks(stopScanRunnable);
            BluetoothLeScanner bluetoothLeScanner = mBluetoothAdapter.getBluetoothLeScanner();
            if (null != bluetoothLeScanner) {
                Log.e(TAG, "bluetoothLeScanner stopBleScan");
                // 捕获华为手机NullPointerException异常
                String BRAND = android.os.Build.BRAND;
                String model = android.os.Build.MODEL;
                // For the brand values tested here, a NullPointerException thrown by stopScan is
                // swallowed. On other brands it propagates and skips the stop callback, although
                // the flag is already cleared.
                if ("华为".equals(BRAND) || BRAND.equalsIgnoreCase("HuaWei")) {
                    try {
                        Log.w(TAG, "手机型号：" + BRAND + " " + model);
                        bluetoothLeScanner.stopScan(mScanCallback);
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                } else {
                    bluetoothLeScanner.stopScan(mScanCallback);
                }
            }
            // Listeners hear of the stop even when no scanner object was available to stop.
            callbackOnBleScanStop(type);
        }
    }

    public boolean isBleScaning() {
        return mScanning;
    }

    void callbackOnBleStart() {
        // Looping over an array snapshot lets a listener add or remove listeners during the
        // callback without breaking the iteration.
        for (OnBluetoothScanBleDeviceListener listener : mBleScanListeners.toArray(new OnBluetoothScanBleDeviceListener[0])) {
            listener.onLeScanStart();
        }
    }

    void callbackOnBleScanStop(int type) {
        for (OnBluetoothScanBleDeviceListener listener : mBleScanListeners.toArray(new OnBluetoothScanBleDeviceListener[0])) {
            listener.onLeScanStop(type);
        }
    }

    void callbackOnBleScanDevices(BluetoothDevice device, int rssi, byte[] scanRecord) {
        for (OnBluetoothScanBleDeviceListener listener : mBleScanListeners.toArray(new OnBluetoothScanBleDeviceListener[0])) {
            listener.onLeScanDevices(device, rssi, scanRecord);
        }
    }

    void callbackOnBleScanError(int code) {
        for (OnBluetoothScanBleDeviceListener listener : mBleScanListeners.toArray(new OnBluetoothScanBleDeviceListener[0])) {
            listener.onLeScanError(code);
        }
    }

    void callbackOnBleScanResults(List<ScanResult> results) {
        for (OnBluetoothScanBleDeviceListener listener : mBleScanListeners.toArray(new OnBluetoothScanBleDeviceListener[0])) {
            listener.onScanResults(results);
        }
    }
}

/*
 * Runs a firmware upgrade over a BLE link by wrapping BleOtaManager and acting as its event
 * listener. onReady must run first: it stores the Activity and fetches the Bluetooth adapter.
 * onStartOTA then checks permissions, builds a manager for the MAC address, initialises it and
 * hands it the firmware bytes. When the manager reports it is ready, this class starts the
 * upgrade. Progress, finish and error events go to the IUpdateCallback given to onStartOTA, and
 * the manager is released on finish or error.
 */
package com.lorsarex.flutter_yunxiaowei.ota.strategy;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.lorsarex.flutter_yunxiaowei.ota.strategy.lanxun.bluetooth.BleOtaManager;
import com.lorsarex.flutter_yunxiaowei.ota.strategy.lanxun.bluetooth.OtaError;
import com.lorsarex.flutter_yunxiaowei.ota.strategy.lanxun.bluetooth.OtaManager;
import com.lorsarex.flutter_yunxiaowei.ota.strategy.lanxun.utils.FileUtils;

import java.io.IOException;

public class LanXunOTAImpl implements IOTAStrategy, OtaManager.EventListener {
    public static final String TAG = "LanXunOTAImpl";
    /**
     * Offset of a four-byte little-endian checksum in the firmware file, so the file needs at
     * least 60 bytes (56 + 4). For example, bytes 0x78, 0x56, 0x34, 0x12 at offsets 56 to 59
     * combine to 0x12345678.
     */
    public static final int OTA_FILE_CHECKSUM_POSITION = 56;
    private Context mContext;
    private Activity mActivity;
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Null until the first onStartOTA, which creates a new manager each time; releaseOTA frees it.
     */
    private BleOtaManager mOtaManager;
    /**
     * Set to this object in the constructor, so the manager reports its events back here.
     */
    private OtaManager.EventListener mEventListener;
    private IUpdateCallback mCallback;
    private String mMac, mFilePath;

    private static LanXunOTAImpl instance;

    /**
     * Lazily creates the shared instance with double-checked locking; once it exists, the context
     * passed on later calls is ignored.
     */
    public static LanXunOTAImpl getInstance(Context context) {
        if (instance == null) {
            synchronized (LanXunOTAImpl.class) {
                if (instance == null) {
                    instance = new LanXunOTAImpl(context);
                }
            }
        }
        return instance;
    }

    private LanXunOTAImpl(Context context) {
        this.mContext = context;
        this.mEventListener = this;
    }

    /**
     * Must precede onStartOTA, which passes this Activity to the manager's init and resolves the
     * MAC address through this adapter.
     */
    public void onReady(Activity activity) {
        mActivity = activity;
        final BluetoothManager bluetoothManager =
                (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();
    }

    /**
     * The callback is stored before the permission check, so showError can report to it.
     */
    public void onStartOTA(String mac, String filePath, IUpdateCallback callback) {
        mMac = mac;
        mFilePath = filePath;
        mCallback = callback;
        // 检查蓝牙权限
        if (!checkBluetoothPermissions()) {
            // Reports -1; showError also releases any manager left from an earlier start.
            showError(-1);
            return;
        }
        final BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(mMac);
        mOtaManager = new BleOtaManager(mContext, device, mEventListener);
        mOtaManager.init(mActivity);
        readOtaFile(mFilePath);
    }

    /**
     * Release and cancel behave the same: they free the current manager, if there is one, and
     * report nothing to the callback.
     */
    public void onReleaseOTA() {
        releaseOTA();
    }

    public void onCancelOTA() {
        releaseOTA();
    }

    private void releaseOTA() {
        if (mOtaManager != null) {
            mOtaManager.release();
        }
    }

    /**
     * Shared by every failure path: the code is reported first, then the manager is released.
     */
    private void showError(int code) {
        mCallback.onError(code);
        releaseOTA();
    }

    /**
     * 准备OTA升级时调用
     */
    @Override
    public void onOtaReady() {
        // The manager signals readiness through this listener, and only then is the upgrade
        // started.
        mOtaManager.startOTA();
    }

    /**
     * Events with empty handlers here and below have no effect on the callback.
     */
    @Override
    public void onOtaStart() {

    }

    @Override
    public void onOtaProgress(int progress) {
        Log.e(TAG, "OTA升级：【进度】：" + progress);
        mCallback.onProgress(progress);
    }

    @Override
    public void onOtaContinue() {

    }

    @Override
    public void onOtaPause() {

    }

    @Override
    public void onOtaFinish() {
        // Completion reaches the callback as onStopOTA, and then the manager is freed.
        mCallback.onStopOTA();
        releaseOTA();
    }

    @Override
    public void onOtaStop() {
    }

    @Override
    public void onOtaError(OtaError error) {
        Log.e(TAG, "OTA升级：【报错】：" + error);
        // The OtaError's own code is passed to the callback.
        showError(error.getErrorCode());
    }

    @Override
    public void onTWSDisconnected() {

    }

    /**
     * 设置升级文件
     *
     * @param otaFilePath 升级文件本地路径
     */
    private void readOtaFile(String otaFilePath) {
        // A failed read reports -1 but does not return, so control reaches the length check with
        // otaFileData still null and stops there.
        byte[] otaFileData = null;
        try {
            otaFileData = FileUtils.readFile(otaFilePath);
            mOtaManager.setOtaData(otaFileData);
        } catch (IOException e) {
            showError(-1);
        }
        // A file shorter than 60 bytes is still handed to the manager, but no firmware version is
        // set for it.
        if (otaFileData == null || otaFileData.length < OTA_FILE_CHECKSUM_POSITION + 4) {
            return;
        }
        // The fixed value 0xffff is passed as the firmware version.
        int version = 0xffff;
        mOtaManager.setOtaFirmwareVersion(version);
        // OTA file checksum
        int checksum =
                ((otaFileData[OTA_FILE_CHECKSUM_POSITION + 3] & 0xff) << 24)
                        | ((otaFileData[OTA_FILE_CHECKSUM_POSITION + 2] & 0xff) << 16)
                        | ((otaFileData[OTA_FILE_CHECKSUM_POSITION + 1] & 0xff) << 8)
                        | (otaFileData[OTA_FILE_CHECKSUM_POSITION] & 0xff);
    }

    @Override
    public void onReceiveTWSConnected(boolean b) {

    }

    @Override
    public void onReceiveVersion(int i) {

    }

    @Override
    public void onReceiveIsTWS(boolean b) {

    }

    @Override
    public void onReceiveChannel(boolean b) {

    }

    /**
     * 检查蓝牙相关权限是否已授予
     */
    private boolean checkBluetoothPermissions() {
        // On Android 12 (VERSION_CODES.S) and later, both BLUETOOTH_SCAN and BLUETOOTH_CONNECT
        // must be granted; earlier versions need only ACCESS_FINE_LOCATION.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
            return ContextCompat.checkSelfPermission(mContext, Manifest.permission.BLUETOOTH_SCAN)
                    == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(mContext, Manifest.permission.BLUETOOTH_CONNECT)
                    == PackageManager.PERMISSION_GRANTED;
        }
        return ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }
}

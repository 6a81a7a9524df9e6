/*
 * Carries out the same upgrade flow as LanXunOTAImpl, but through SppOtaManager instead of the BLE
 * manager. onReady stores the Activity and the Bluetooth adapter. onStartOTA checks permissions,
 * creates and initialises a manager for the MAC address, and loads the firmware file into it. The
 * manager's ready event starts the transfer. Its progress, finish and error events are forwarded
 * to the IUpdateCallback, and the manager is released after a finish or an error.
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

import com.lorsarex.flutter_yunxiaowei.ota.strategy.lanxun.bluetooth.OtaError;
import com.lorsarex.flutter_yunxiaowei.ota.strategy.lanxun.bluetooth.OtaManager;
import com.lorsarex.flutter_yunxiaowei.ota.strategy.lanxun.bluetooth.SppOtaManager;
import com.lorsarex.flutter_yunxiaowei.ota.strategy.lanxun.utils.FileUtils;

import java.io.IOException;

public class LanXunOTAPlusImpl implements IOTAStrategy, OtaManager.EventListener {
    public static final String TAG = "LanXunOTAImpl";
    /**
     * Start of the four-byte little-endian checksum in the firmware file; reading it needs 60
     * bytes. For example, 0x01, 0x00, 0x00, 0x00 at offsets 56 to 59 give 1.
     */
    public static final int OTA_FILE_CHECKSUM_POSITION = 56;
    private Context mContext;
    private Activity mActivity;
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Replaced on every onStartOTA and freed through releaseOTA; it stays null before the first
     * start.
     */
    private SppOtaManager mOtaManager;
    /**
     * Always this object, assigned in the constructor, so the manager's events come back to this
     * class.
     */
    private OtaManager.EventListener mEventListener;
    private IUpdateCallback mCallback;
    private String mMac, mFilePath;

    private static LanXunOTAPlusImpl instance;

    /**
     * Creates the single instance on first use with double-checked locking; later context
     * arguments have no effect.
     */
    public static LanXunOTAPlusImpl getInstance(Context context) {
        if (instance == null) {
            synchronized (LanXunOTAPlusImpl.class) {
                if (instance == null) {
                    instance = new LanXunOTAPlusImpl(context);
                }
            }
        }
        return instance;
    }

    private LanXunOTAPlusImpl(Context context) {
        this.mContext = context;
        this.mEventListener = this;
    }

    /**
     * Has to run before onStartOTA, because the adapter it fetches resolves the MAC address and
     * the Activity is passed to the manager's init.
     */
    public void onReady(Activity activity) {
        mActivity = activity;
        final BluetoothManager bluetoothManager =
                (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();
    }

    /**
     * The request is recorded before the permission check, so an error can reach this callback.
     */
    public void onStartOTA(String mac, String filePath, IUpdateCallback callback) {
        mMac = mac;
        mFilePath = filePath;
        mCallback = callback;
        // 检查蓝牙权限
        if (!checkBluetoothPermissions()) {
            // A missing permission is reported as -1, and any earlier manager is released along
            // with it.
            showError(-1);
            return;
        }
        final BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(mMac);
        mOtaManager = new SppOtaManager(mContext, device, mEventListener);
        mOtaManager.init(mActivity);
        readOtaFile(mFilePath);
    }

    /**
     * Cancel and release are identical: both free the manager if one exists, without notifying the
     * callback.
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
     * Every error goes through here: the callback receives the code, and then the manager is
     * released.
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
        // The transfer starts only after the manager calls back that it is ready.
        mOtaManager.startOTA();
    }

    /**
     * Events with empty handlers here and below do not reach the callback.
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
        // Success is reported as onStopOTA before the manager is released.
        mCallback.onStopOTA();
        releaseOTA();
    }

    @Override
    public void onOtaStop() {
    }

    @Override
    public void onOtaError(OtaError error) {
        Log.e(TAG, "OTA升级：【报错】：" + error);
        // The error code carried by the OtaError is passed on unchanged.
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
        // If reading throws, -1 is reported and otaFileData stays null, so the following check
        // returns early.
        byte[] otaFileData = null;
        try {
            otaFileData = FileUtils.readFile(otaFilePath);
            mOtaManager.setOtaData(otaFileData);
        } catch (IOException e) {
            showError(-1);
        }
        // Data shorter than 60 bytes is still given to the manager, but it gets no firmware
        // version.
        if (otaFileData == null || otaFileData.length < OTA_FILE_CHECKSUM_POSITION + 4) {
            return;
        }
        // The firmware version is always set to the constant 0xffff.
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
        // API level S (Android 12) and above require both BLUETOOTH_SCAN and BLUETOOTH_CONNECT;
        // below that, ACCESS_FINE_LOCATION alone is checked.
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

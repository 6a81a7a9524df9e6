package com.lorsarex.flutter_yunxiaowei.ota.strategy;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Context;

import com.lorsarex.flutter_yunxiaowei.bluetoothserial.spp.listeners.OnConnectionListener;
import com.lorsarex.flutter_yunxiaowei.bluetoothserial.spp.listeners.OnSppDataReceiveListener;
import com.lorsarex.flutter_yunxiaowei.bluetoothserial.spp.services.BluetoothChatSppService;
import com.lorsarex.flutter_yunxiaowei.ota.OTAErrorCode;
import com.lorsarex.logger.LogManager;
import com.soltelor.otacore.base.BaseError;
import com.soltelor.otacore.impl.BluetoothOTAAIManager;
import com.soltelor.otacore.interfaces.IUpgradeCallback;
import com.soltelor.otacore.model.BluetoothOTAConfigure;
import com.soltelor.otacore.util.BluetoothUtil;

import java.util.List;

/**
 * 善静 OTA实现类：善静芯片的 OTA SDK（com.soltelor.otacore），数据走 SPP 串口
 */
public class ShanJingOTAImpl extends BluetoothOTAAIManager implements IOTAStrategy {
    private static final String TAG = "ShanJingOTAImpl";
    private static ShanJingOTAImpl instance;
    private final BluetoothChatSppService mSppService;
    private IUpdateCallback mCallback;
    private String mac;
    private boolean isComplete;

    private ShanJingOTAImpl(Context context) {
        super(context);
        mSppService = BluetoothChatSppService.getInstance();
    }

    public static ShanJingOTAImpl getInstance(Context context) {
        if (context == null) {
            throw new NullPointerException("init function must be called at first.");
        }
        if (instance == null) {
            synchronized (ShanJingOTAImpl.class) {
                if (instance == null) {
                    instance = new ShanJingOTAImpl(context);
                }
            }
        }
        return instance;
    }

    @Override
    public void onReady(Activity activity) {
        initOption();
        mSppService.setOnConnectionListener(mConnectionListener);
        mSppService.setOnSppDataReceiveCallback(mOnSppDataReceiveListener);
    }

    /**
     * SPP 已连上该设备时直接升级，否则先连接，连上后再升级
     */
    @Override
    public void onStartOTA(String mac, String filePath, IUpdateCallback callback) {
        getBluetoothOption().setFirmwareFilePath(filePath);
        this.mac = mac;
        this.mCallback = callback;
        BluetoothDevice device = mSppService.getRemoteDevice(mac);
        if (device == null) {
            callback.onError(OTAErrorCode.NOT_CONNECT);
        } else if (BluetoothUtil.deviceEquals(device, getConnectedDevice())) {
            start();
        } else {
            connectBluetoothDevice(device);
        }
    }

    private void start() {
        startOTA(new IUpgradeCallback() {
            @Override
            public void onStartOTA() {
                isComplete = false;
                mCallback.onStartOTA();
            }

            @Override
            public void onProgress(float progress) {
                mCallback.onProgress(progress);
            }

            @Override
            public void onStopOTA() {
                isComplete = true;
                mCallback.onStopOTA();
            }

            @Override
            public void onCancelOTA() {
                mCallback.onCancelOTA();
            }

            @Override
            public void onError(BaseError error) {
                LogManager.e(TAG, "firmware upgrade error : " + error);
                switch (error.getSubCode()) {
                    case 4114:
                        mCallback.onError(OTAErrorCode.NOT_CONNECT);
                        break;
                    case 4099:
                    case 16385:
                        // the device restarts after a finished upgrade
                        if (!isComplete) {
                            mCallback.onError(OTAErrorCode.DISCONNECT_CONNECT);
                        }
                        break;
                    case 12295:
                        mCallback.onError(OTAErrorCode.TIMEOUT);
                        break;
                    case 16392:
                        mCallback.onError(OTAErrorCode.OTAING);
                        break;
                    default:
                        mCallback.onError(error.getSubCode());
                }
            }
        });
    }

    @Override
    public void onReleaseOTA() {
        if (isOTA) {
            cancelOTA();
        } else {
            release();
        }
    }

    @Override
    public void onCancelOTA() {
        cancelOTA();
    }

    @Override
    public void release() {
        super.release();
        releaseProfiles();
        instance = null;
        mSppService.setOnConnectionListener(null);
        mSppService.setOnSppDataReceiveCallback(null);
    }

    @Override
    public BluetoothDevice getConnectedDevice() {
        return mSppService.getConnectedDevice();
    }

    @Override
    public BluetoothGatt getConnectedBluetoothGatt() {
        return null;
    }

    @Override
    public void connectBluetoothDevice(BluetoothDevice device) {
        mSppService.connect(device);
    }

    @Override
    public void disconnectBluetoothDevice(BluetoothDevice device) {
        mSppService.stopSpp();
    }

    @Override
    public boolean sendDataToDevice(BluetoothDevice device, byte[] data) {
        if (!BluetoothUtil.deviceEquals(device, getConnectedDevice())) {
            return false;
        }
        try {
            mSppService.write(data);
            return true;
        } catch (Exception e) {
            LogManager.e(TAG, "sendDataToDevice", e);
            return false;
        }
    }

    @Override
    public void errorEventCallback(BaseError error) {
        LogManager.d(TAG, "errorEventCallback:" + error);
    }

    @Override
    public void receiveDataFromDevice(BluetoothDevice device, byte[] data) {
        super.receiveDataFromDevice(device, data);
    }

    private void initOption() {
        BluetoothOTAConfigure configure = new BluetoothOTAConfigure();
        configure.setPriority(1);
        configure.setUseAuthDevice(false);
        configure.setBleIntervalMs(500);
        configure.setTimeoutMs(3000);
        configure.setMtu(512);
        configure.setUseJLServer(false);
        configure(configure);
    }

    private final OnSppDataReceiveListener mOnSppDataReceiveListener = rawData -> onReceiveDeviceData(getConnectedDevice(), rawData);

    /**
     * SPP 状态 8 已连接、9 连接中、10 已断开 对应 SDK 的 1、2、0
     */
    private final OnConnectionListener mConnectionListener = new OnConnectionListener() {
        @Override
        public void onConnectionStateChanged(List<BluetoothDevice> devices, int state) {
        }

        @Override
        public void onConnectionStateChangedOnce(BluetoothDevice device, int state) {
            int otaState = state == BluetoothChatSppService.STATE_CONNECTED ? 1 : state == BluetoothChatSppService.STATE_CONNECTING ? 2 : state == BluetoothChatSppService.STATE_DISCONNECTED ? 0 : -1;
            if (otaState == -1) {
                return;
            }
            onBtDeviceConnection(device, otaState);
            if (otaState == 1 && mCallback != null && !isOTA && device.getAddress().equals(mac)) {
                start();
            }
        }
    };
}

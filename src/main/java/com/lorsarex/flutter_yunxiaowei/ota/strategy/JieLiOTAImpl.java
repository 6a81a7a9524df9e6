/*
 * Runs a JieLi firmware upgrade over an SPP link by plugging the shared BluetoothChatSppService
 * into the JieLi library's BluetoothOTAManager. onReady configures the library and registers the
 * SPP listeners. onStartOTA records the firmware path, target address and callback, then drops and
 * reopens the SPP link. On connect, the state goes to the library and a mandatory-update query
 * follows. Incoming bytes are fed to the library, and a reply ending in a fixed hex suffix
 * launches startOTA, whose callbacks are relayed to IUpdateCallback with some error subcodes
 * translated. The singleton is cleared on release.
 */
package com.lorsarex.flutter_yunxiaowei.ota.strategy;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import spp.bluetooth.jackwaiting.lib.extend.devices.BluetoothDeviceButtonRadioManager;
import com.lorsarex.flutter_yunxiaowei.bluetoothserial.spp.listeners.OnConnectionListener;
import com.lorsarex.flutter_yunxiaowei.bluetoothserial.spp.listeners.OnSppDataReceiveListener;
import com.lorsarex.flutter_yunxiaowei.bluetoothserial.spp.services.BluetoothChatSppService;
import com.lorsarex.logger.LogManager;
import com.lorsarex.flutter_yunxiaowei.ota.OTAErrorCode;
import com.jieli.jl_bt_ota.impl.BluetoothOTAManager;
import com.jieli.jl_bt_ota.interfaces.IActionCallback;
import com.jieli.jl_bt_ota.interfaces.IUpgradeCallback;
import com.jieli.jl_bt_ota.model.BluetoothOTAConfigure;
import com.jieli.jl_bt_ota.model.base.BaseError;
import com.jieli.jl_bt_ota.model.response.TargetInfoResponse;
import com.jieli.jl_bt_ota.tool.DeviceStatusManager;
import com.jieli.jl_bt_ota.util.BluetoothUtil;
import com.jieli.jl_bt_ota.util.CHexConver;
import com.jieli.jl_bt_ota.util.JL_Log;

import java.util.Arrays;
import java.util.List;

/**
 * 杰理 OTA实现类
 */
public class JieLiOTAImpl extends BluetoothOTAManager implements IOTAStrategy {
    private static final String TAG = "JieLiOTAImpl";

    /**
     * Shared SPP service used to connect, write and disconnect, and the source of connection and
     * data events.
     */
    private BluetoothChatSppService mSppService;
    private static JieLiOTAImpl instance;
    private String mac;
    private IUpdateCallback mCallback;

    /**
     * Main-looper handler that runs the delayed reconnect checks; release clears its pending
     * runnables.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Checks left in the current reconnect loop; it is reset to 3 whenever a loop ends.
     */
    private int reConnect = 3;


    private JieLiOTAImpl(Context context) {
        super(context);
        LogManager.e(TAG, "JLOTAManagerImpl init");
        if (LogManager.DEBUG) {
            JL_Log.setIsSaveLogFile(true);
        } else {
            JL_Log.setIsSaveLogFile(false);
        }
        mSppService = BluetoothChatSppService.getInstance();
    }

    public static JieLiOTAImpl getInstance(Context context) {
        if (context == null) {
            throw new java.lang.NullPointerException("init function must be called at first.");
        }
        if (instance == null) {
            synchronized (JieLiOTAImpl.class) {
                if (instance == null) {
                    instance = new JieLiOTAImpl(context);
                }
            }
        }
        return instance;
    }


    @Override
    public BluetoothDevice getConnectedDevice() {
        LogManager.d(TAG, "getConnectedDevice");
        // Null while the SPP link is down, which also makes sendDataToDevice refuse to write.
        return mSppService != null && mSppService.isConnected() ? mSppService.getConnectedDevice() : null;
    }

    @Override
    public BluetoothGatt getConnectedBluetoothGatt() {
        LogManager.debug(TAG, new Object[]{"getConnectedBluetoothGatt:"});
        // No GATT handle is offered; the link runs over SPP only.
        return null;
    }

    @Override
    public void connectBluetoothDevice(BluetoothDevice device) {
        JL_Log.e(TAG, "-connectBluetoothDevice- ");

        try {
            mSppService.connect(device);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void disconnectBluetoothDevice(BluetoothDevice device) {

        JL_Log.e(TAG, "-disconnectBluetoothDevice- ");
        mSppService.stopSpp();
    }

    @Override
    public boolean sendDataToDevice(BluetoothDevice device, byte[] data) {
        LogManager.debug(TAG, new Object[]{"sendDataToDevice:", "length:" + data.length, Arrays.toString(data)});
        boolean result = false;
        // Writes only to the device currently connected over SPP. A mismatch, a missing connection
        // or a write exception returns false to the library.
        if (BluetoothUtil.deviceEquals(device, getConnectedDevice())) {

            try {
                mSppService.write(data);

                result = true;
            } catch (Exception e) {

                e.printStackTrace();
            }
        }
        return result;
    }

    @Override
    public void errorEventCallback(BaseError error) {
        LogManager.debug(TAG, new Object[]{"errorEventCallback:" + error.toString()});
    }

    @Override
    public void receiveDataFromDevice(BluetoothDevice device, byte[] data) {
        // The library handles the data in super; this override only adds logging.
        super.receiveDataFromDevice(device, data);
        LogManager.debug(TAG, new Object[]{"receiveDataFromDevice", data});
    }

    @Override
    public void release() {
        super.release();
        // Clearing the static field makes the next getInstance build a new object instead of
        // returning the released one.
        instance = null;
        removeListener();
        mHandler.removeMessages(0);
        // Drops every pending runnable, including a reconnect loop that is still waiting.
        mHandler.removeCallbacksAndMessages(null);
    }


    public void addListener() {
        LogManager.e(TAG, "addListener");
        mSppService.setOnConnectionListener(mConnectionListener);
        mSppService.setOnSppDataReceiveCallback(mOnSppDataReceiveListener);
    }

    public void removeListener() {
        LogManager.e(TAG, "removeListener");
        mSppService.setOnConnectionListener(null);
        mSppService.setOnSppDataReceiveCallback(null);
    }


    /**
     * Runs before each start so the configuration and listeners are in place. It is needed again
     * after a cancel, which removes the listeners.
     */
    public void onReady(Activity activity) {

        initOption();
        addListener();
    }

    @Override
    public void onStartOTA(String mac, String filePath, IUpdateCallback callback) {

        LogManager.w(TAG, "startOTA isOTA = " + isOTA);
        // The upgrade does not start here. It starts only when a matching reply arrives after
        // reconnecting, through mOnSppDataReceiveListener.
        getBluetoothOption().setFirmwareFilePath(filePath);
        this.mac = mac;
        this.mCallback = callback;
        reConnectSpp();

    }

    /**
     * Called from the data listener on a matching reply; its callbacks use mCallback, which
     * onStartOTA sets.
     */
    void start() {
        startOTA(new IUpgradeCallback() {
            @Override
            public void onStartOTA() {
                LogManager.e(TAG, "IUpgradeCallback onStartOTA: ");
                mCallback.onStartOTA();
            }

            @Override
            public void onProgress(float progress) {
                LogManager.e(TAG, "IUpgradeCallback onProgress: " + progress);
                mCallback.onProgress(progress);
            }

            @Override
            public void onStopOTA() {
                LogManager.e(TAG, "IUpgradeCallback onStopOTA: ");

                mCallback.onStopOTA();
            }

            @Override
            public void onCancelOTA() {
                LogManager.e(TAG, "IUpgradeCallback onCancelOTA");
                mCallback.onCancelOTA();
                // After a cancel, further SPP events stop reaching the library until onReady adds
                // the listeners again.
                removeListener();

            }

            @Override
            public void onError(BaseError error) {
                LogManager.e(TAG, "IUpgradeCallback firmware upgrade occur a error : " + error);
                // 4114 reconnects without telling the caller, and 12295 reports TIMEOUT and also
                // reconnects. Unmatched subcodes are passed on unchanged, so callers may get
                // values outside OTAErrorCode.
                switch (error.getSubCode()) {
                    case 4099:
                    case 16385:
                        mCallback.onError(OTAErrorCode.DISCONNECT_CONNECT);
                        break;
                    case 4114:
                        reConnectSpp();
                        break;
                    case 12295:
                        mCallback.onError(OTAErrorCode.TIMEOUT);
                        reConnectSpp();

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


    /**
     * Drops the current link, then after 500 ms connects if the link is down. If it still shows
     * connected, it checks again every 200 ms. Starting from 3, checks run at 500, 700 and 900 ms;
     * after the third the counter reaches 0 and is reset to 3, and no connect is made.
     */
    private synchronized void reConnectSpp() {
        BluetoothDevice device = mSppService.getRemoteDevice(mac);
        disconnectBluetoothDevice(device);
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {

                reConnect--;
                if (!mSppService.isConnected()) {

                    reConnect = 3;
                    LogManager.e(TAG, " ready Connect");
                    connectBluetoothDevice(device);

                } else {

                    LogManager.e(TAG, "run: reConnect" + reConnect);
                    if (reConnect > 0) {

                        mHandler.postDelayed(this, 200);
                    } else {

                        reConnect = 3;
                    }
                }
            }
        }, 500);
    }


    @Override
    public void onCancelOTA() {
        cancelOTA();
    }


    @Override
    public void onReleaseOTA() {
        TargetInfoResponse response = DeviceStatusManager.getInstance().getDeviceInfo(getConnectedDevice());
        JL_Log.e(TAG, "onReleaseOTA: isOTA:" + isOTA + " , targetInfo = " + response);
        // A running upgrade is cancelled and the instance is kept; otherwise the library is
        // released and the singleton cleared.
        if (isOTA) {

            cancelOTA();
        } else {
            release();
        }
    }


    /**
     * A new configuration is built and applied on each onReady, so every upgrade starts from the
     * same settings: auth off, 3000 ms timeout, 512 MTU, no JieLi server.
     */
    private void initOption() {
        BluetoothOTAConfigure configure = new BluetoothOTAConfigure();
        configure.setPriority(1);
        configure.setUseAuthDevice(false);
        configure.setBleIntervalMs(500);
        configure.setTimeoutMs(3000);
        configure.setMtu(512);
        byte[] scanFilterData = "JLAISDK".getBytes();
        configure.setScanFilterData(new String(scanFilterData));
        configure.setUseJLServer(false);
        configure(configure);
    }


    private OnSppDataReceiveListener mOnSppDataReceiveListener = new OnSppDataReceiveListener() {

        @Override
        public void onReceive(byte[] rawData) {

            if (null != rawData) {

                String mRawData = CHexConver.byte2HexStr(rawData, rawData.length);
                LogManager.w(TAG, "onReceive raw Data : " + mRawData);
                // Each packet reaches the library before the suffix check, so the library also
                // sees the reply that triggers start().
                onReceiveDeviceData(getConnectedDevice(), rawData);
                // A packet whose hex form ends with this suffix launches the upgrade; each further
                // matching packet calls start() again.
                if (mRawData.endsWith("270101")) {

                    start();
                }
            }
        }

    };

    // Maps the SPP service's connection state to the OTA library's connection state
    private int convertConnectState(int state) {
        switch (state) {
            case BluetoothChatSppService.STATE_CONNECTED:
                return 1;

            case BluetoothChatSppService.STATE_DISCONNECTED:
                return 0;
            case BluetoothChatSppService.STATE_CONNECTING:
                return 2;
            // 7 has no named constant here and maps to 3; any other unlisted state maps to -1.
            case 7:
                return 3;
            default:
                return -1;
        }
    }


    private OnConnectionListener mConnectionListener = new OnConnectionListener() {
        @Override
        public void onConnectionStateChanged(List<BluetoothDevice> devices, int status) {
            LogManager.e(TAG, "onBluetoothDeviceConnectionStateChanged  state : " + status);

        }

        @Override
        public void onConnectionStateChangedOnce(BluetoothDevice device, int connectionState) {
            JL_Log.e(TAG, "onBluetoothDeviceConnectionStateChanged device : " + device + ", state : " + connectionState);
            int convertConnectStateRet = convertConnectState(connectionState);
            // States the mapping does not know are ignored and never reach the library.
            if (convertConnectStateRet == -1) {
                return;
            } else if (convertConnectStateRet == 1) {
                // Only a connected state sets the device check on
                // BluetoothDeviceButtonRadioManager.
                BluetoothDeviceButtonRadioManager.getInstance().setDeviceCheck();
            }
            onBtDeviceConnection(device, convertConnectStateRet);

            if (1 == convertConnectStateRet) {
                //连接成功
                JL_Log.i(TAG, "syncDeviceInfo");
                try {
                    // The query's result is only logged, and any exception it throws is caught so
                    // the listener keeps running.
                    queryMandatoryUpdate(new IActionCallback<TargetInfoResponse>() {
                        @Override
                        public void onSuccess(TargetInfoResponse targetInfoResponse) {
                            JL_Log.i(TAG, "queryMandatoryUpdate onSuccess");
                        }

                        @Override
                        public void onError(BaseError baseError) {
                            JL_Log.e(TAG, "queryMandatoryUpdate onError baseError =" + baseError);
                        }
                    });
                } catch (Exception e) {
                    LogManager.e(TAG, "syncDeviceInfo Exception", e);
                }
            }
        }
    };


}

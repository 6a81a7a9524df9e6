/*
 * Adapts the OTA SDK base class to the app's SPP link. The SDK calls back into this singleton to
 * find, connect, disconnect and write to the device, and the proxy's two listeners feed connection
 * changes and received bytes back into the SDK. onReady must run before an upgrade: it configures
 * the SDK, registers both listeners and queries A2DP state. onStartOTA relays upgrade callbacks
 * and error sub-codes to the app's IUpgradeOTACallback and schedules an SPP reconnect for some
 * errors. onReleaseOTA cancels a running upgrade; otherwise it releases the SDK and detaches the
 * listeners.
 */
package spp.bluetooth.littlegreens.com.bluetoothlibrary.ota.strategy;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lorsarex.logger.LogManager;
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

import java.util.List;

import spp.bluetooth.jackwaiting.lib.listeners.OnBluetoothDeviceConnectionStateChangedListener;
import spp.bluetooth.jackwaiting.lib.managers.BluetoothDeviceManager;
import spp.bluetooth.littlegreens.com.bluetoothlibrary.manager.BluetoothDeviceManagerProxy;
import spp.bluetooth.littlegreens.com.bluetoothlibrary.ota.callback.IUpgradeOTACallback;
import spp.bluetooth.littlegreens.com.bluetoothlibrary.ota.strategy.impl.OTAStategyImpl;

public class JLOTAManagerImpl extends BluetoothOTAManager implements OTAStategyImpl {
    private static JLOTAManagerImpl instance;
    private static final String TAG = "JLOTAManagerImpl";
    /**
     * Shared proxy singleton taken in the constructor; every connect, disconnect, write and
     * listener registration here goes through it.
     */
    private BluetoothDeviceManagerProxy mBtManagerProxy;

    /**
     * Handler on the main looper, so the delayed reconnect checks run on the main thread; release
     * clears anything still pending.
     */
    private Handler mHander = new Handler(Looper.getMainLooper());
    /**
     * Retry budget for the reconnect polling in reConnectSpp; set back to 3 whenever a poll
     * sequence ends or release runs.
     */
    private int reConnect = 3;

    private JLOTAManagerImpl(Context context) {
        super(context);
        LogManager.e(TAG, "JLOTAManagerImpl init");
        // The SDK saves its log to file only in debug builds.
        if (LogManager.DEBUG) {
            JL_Log.setIsSaveLogFile(true);
        } else {
            JL_Log.setIsSaveLogFile(false);
        }
        mBtManagerProxy = BluetoothDeviceManagerProxy.Companion.getInstance();
    }

    public static JLOTAManagerImpl getInstance(Context context) {
        // The context is checked on every call, even once the instance exists, but only the first
        // call's context reaches the constructor.
        if (context == null)
            throw new NullPointerException("init function must be called at first.");
        if (instance == null) {
            synchronized (JLOTAManagerImpl.class) {
                if (instance == null) {
                    instance = new JLOTAManagerImpl(context);
                }
            }
        }
        return instance;
    }

    @Override
    public BluetoothDevice getConnectedDevice() {
        LogManager.d(TAG, "getConnectedDevice");
        // Returns null when the proxy is missing or reports no connection, so the SDK sees no
        // device in that case.
        if (mBtManagerProxy != null && mBtManagerProxy.isConnected()) {
            return mBtManagerProxy.getConnectedDevice();
        }
        return null;
    }

    @Override
    public BluetoothGatt getConnectedBluetoothGatt() {
        // Always null: this manager talks to the device over SPP through the proxy, not over GATT.
        LogManager.debug(TAG, "getConnectedBluetoothGatt:");
        return null;
    }

    @Override
    public void connectBluetoothDevice(BluetoothDevice device) {
        JL_Log.e(TAG, "-connectBluetoothDevice- ");
        // Only starts an SPP connect; the result arrives later as a state change through
        // mConnectionListener.
        mBtManagerProxy.getBluetoothDeviceManager().connectSpp(device);
    }

    @Override
    public void disconnectBluetoothDevice(BluetoothDevice device) {
        JL_Log.e(TAG, "-disconnectBluetoothDevice- ");
        // The device argument is not used; the proxy drops whatever SPP link it currently holds.
        mBtManagerProxy.disconnectSpp();
    }

    @Override
    public boolean sendDataToDevice(BluetoothDevice device, byte[] data) {
        LogManager.debug(TAG, "sendDataToDevice:", "length:" + data.length, data);
        // Writes only when the device the SDK targets matches the currently connected one; on a
        // mismatch the && short-circuits and false is returned without writing.
        return BluetoothUtil.deviceEquals(device, getConnectedDevice())
                && mBtManagerProxy.getBluetoothDeviceManager().writeSppData(data);
    }

    @Override
    public void errorEventCallback(BaseError e) {
        LogManager.debug(TAG, "errorEventCallback:" + e.toString());

    }

    @Override
    public void receiveDataFromDevice(BluetoothDevice device, byte[] data) {
        super.receiveDataFromDevice(device, data);
        LogManager.debug(TAG, "receiveDataFromDevice", data);
    }

    /**
     * 资源释放
     */
    @Override
    public void release() {
        // Releases the SDK first, then detaches both listeners, so onReady has to run again before
        // new SPP events reach the SDK.
        super.release();
        if (mBtManagerProxy != null) {
            mBtManagerProxy.unregisterOnSppDataReceiveListener(mOnSppDataReceiveListener);
            mBtManagerProxy.removeOnBluetoothDeviceConnectionStateChangedListener(mConnectionListener);
        }
        // Removes all pending messages and the Runnables posted by reConnectSpp.
        mHander.removeCallbacksAndMessages(null);
        // Restores the full retry budget for the next reconnect.
        reConnect = 3;

    }

    private OnBluetoothDeviceConnectionStateChangedListener mConnectionListener = new OnBluetoothDeviceConnectionStateChangedListener() {
        @Override
        public void onBluetoothDeviceConnectionStateChanged(List<BluetoothDevice> connectedDevices, int state) {

        }

        @Override
        public void onConnectionStateChangedOnce(BluetoothDevice device, int state) {
            JL_Log.e(TAG, "onBluetoothDeviceConnectionStateChanged device : " + device + ", state : " + state);
            // Example: raw state 8 becomes 1, is passed to the SDK and then triggers
            // syncDeviceInfo; a state such as 5 maps to -1 and is dropped before reaching the SDK.
            int otaState = convertConnectState(state);
            if(otaState == -1) return;
            onBtDeviceConnection(device, otaState);
            if (1 == otaState) {
                syncDeviceInfo();
            }
        }

    };

    public void getA2dpConnectState() {
        mBtManagerProxy.getA2dpConnectState();
    }

    /**
     * Forwards raw SPP bytes to the SDK, tagged with the device getConnectedDevice reports at that
     * moment; null data is logged as "null" and still forwarded.
     */
    private BluetoothDeviceManager.OnSppDataReceiveListener mOnSppDataReceiveListener = new BluetoothDeviceManager.OnSppDataReceiveListener() {
        @Override
        public void onReceive(byte[] rawData) {
            JL_Log.w(TAG, "onReceive raw Data : " + (null == rawData ? "null" : CHexConver.byte2HexStr(rawData, rawData.length)));
            onReceiveDeviceData(getConnectedDevice(), rawData);
        }
    };

    /**
     * Asks the SDK for mandatory-update information after a connect; success and error are only
     * logged, and any exception thrown synchronously is caught here instead of escaping into the
     * connection listener.
     */
    public void syncDeviceInfo() {
        JL_Log.i(TAG, "syncDeviceInfo");
        try {
            queryMandatoryUpdate(new IActionCallback<TargetInfoResponse>() {
                @Override
                public void onSuccess(TargetInfoResponse message) {
                    JL_Log.i(TAG, "queryMandatoryUpdate onSuccess");
                }

                @Override
                public void onError(BaseError error) {
                    JL_Log.e(TAG, "queryMandatoryUpdate onError baseError =" + error);
                }
            });
        } catch (Exception e) {
            LogManager.e(TAG, "syncDeviceInfo Exception", e);
        }
    }

    @Override
    public void onStartOTA(IUpgradeOTACallback callback) {
        LogManager.w(TAG, "startOTA isOTA = " + isOTA);
        JL_Log.w(TAG, "startOTA isOTA = " + isOTA);
        // While an upgrade is running, a second call does nothing, and the new callback is never
        // invoked.
        if (!isOTA) {
            startOTA(new IUpgradeCallback() {
                @Override
                public void onStartOTA() {
                    LogManager.e(TAG, "IUpgradeCallback onStartOTA: ");
                    callback.onStartOTA();
                }

                @Override
                public void onProgress(float progress) {
                    LogManager.e(TAG, "IUpgradeCallback onProgress: " + progress);
                    callback.onProgress(progress);
                }

                @Override
                public void onStopOTA() {
                    LogManager.e(TAG, "IUpgradeCallback onStopOTA: ");
                    callback.onStopOTA();
                }

                @Override
                public void onCancelOTA() {
                    LogManager.e(TAG, "IUpgradeCallback onCancelOTA");
                    callback.onCancelOTA();
                    // After a cancel both listeners are detached, so onReady must be called again
                    // before another upgrade can see SPP events.
                    if (mBtManagerProxy != null) {
                        mBtManagerProxy.unregisterOnSppDataReceiveListener(mOnSppDataReceiveListener);
                        mBtManagerProxy.removeOnBluetoothDeviceConnectionStateChangedListener(mConnectionListener);
                    }
                }

                @Override
                public void onError(BaseError baseError) {
                    LogManager.e(TAG, "IUpgradeCallback firmware upgrade occur a error : " + baseError);
                    int code;
                    boolean reconnect = false;
                    // Example mapping: sub-code 4114 gives 0, 4099 or 16385 gives 1, 16392 gives
                    // 7, none of them reconnecting; 12295 gives 2 and reconnects; any other
                    // sub-code is passed through unchanged and also reconnects.
                    switch (baseError.getSubCode()) {
                        case 4114:
                            code = 0;
                            break;
                        case 4099:
                        case 16385:
                            code = 1;
                            break;
                        case 12295:
                            code = 2;
                            reconnect = true;
                            break;
                        case 16392:
                            code = 7;
                            break;
                        default:
                            code = baseError.getSubCode();
                            reconnect = true;
                            break;
                    }
                    // The app hears about the error before the reconnect is scheduled.
                    callback.onError(code) ;
                    if (reconnect) {
                        // 异常重连
                        reConnectSpp();
                    }

                }
            });
        }
    }

    /**
     * 异常重连
     */
    private synchronized void reConnectSpp() {
        // Does nothing unless SPP is connected; the device is captured before disconnecting, so
        // the later connect targets the same device.
        if(mBtManagerProxy.getBluetoothDeviceManager().isSppConnected()) {
            BluetoothDevice connectedDevice = mBtManagerProxy.getConnectedDevice();
            disconnectBluetoothDevice(connectedDevice);
            // Trace with reConnect at 3: at 500 ms it drops to 2 and, if still connected, rechecks
            // at 700 ms (1) and 900 ms (0), then gives up and resets to 3. As soon as a check
            // finds SPP down, the counter is reset and the captured device is reconnected.
            mHander.postDelayed(new Runnable() {
                @Override
                public void run() {
                    reConnect--;
                    if(!mBtManagerProxy.getBluetoothDeviceManager().isSppConnected()) {
                        reConnect = 3;
                        LogManager.e(TAG, " ready Connect");
                        connectBluetoothDevice(connectedDevice);
                    }else {
                        LogManager.e(TAG, "run: reConnect" + reConnect);
                        if(reConnect > 0) {
                            // Reposts this same Runnable, so the counter it decrements is the
                            // field shared with release.
                            mHander.postDelayed(this, 200) ;
                        }else {
                            reConnect = 3;
                        }
                    }
                }
            } , 500);
        }
    }

    @Override
    public void onReleaseOTA() {
        // The target info is fetched only for the log line.
        TargetInfoResponse info = DeviceStatusManager.getInstance().getDeviceInfo(getConnectedDevice());
        JL_Log.e(TAG, "onReleaseOTA: isOTA:" + isOTA + " , targetInfo = " + info);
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
    public void onReady() {
        // Configuration is applied before the listeners are registered, so forwarded events reach
        // an already configured SDK.
        initOption();
        mBtManagerProxy.addOnBluetoothDeviceConnectionStateChangedListener(mConnectionListener);
        mBtManagerProxy.registerOnSppDataReceiveListener(mOnSppDataReceiveListener);
        getA2dpConnectState();
    }

    @Override
    public void setFirewirePath(String path) {
        LogManager.w(TAG, "setFirewirePath isOTA =" + isOTA);
        // A path set while an upgrade is running is ignored.
        if (!isOTA) {
            getBluetoothOption().setFirmwareFilePath(path) ;
        }
    }

    /**
     * Stores nothing; progress goes only to the callback passed to onStartOTA.
     */
    @Override
    public void setOTACallback(IUpgradeOTACallback callback) {

    }

    /**
     * Builds a fixed SDK configuration: priority 1, no device authentication, 500 ms BLE interval,
     * 3000 ms timeout, MTU 512, a fixed scan-filter string and no server use.
     */
    private void initOption() {
        BluetoothOTAConfigure configure = new BluetoothOTAConfigure();
        configure.setPriority(1);
        configure.setUseAuthDevice(false);
        configure.setBleIntervalMs(500);
        configure.setTimeoutMs(3000);
        configure.setMtu(512);
        configure.setScanFilterData(new String("JLAISDK".getBytes()));
        configure.setUseJLServer(false);

        configure(configure);
    }

    /**
     * Maps proxy connection states to the values passed to onBtDeviceConnection: 7 to 3, 8 to 1, 9
     * to 2, 10 to 0; any other state returns -1, which callers drop.
     */
    private int convertConnectState(int state) {
        int otaState ;
        switch (state) {
            case 7:
                otaState = 3;
                break;
            case 8:
                otaState = 1;
                break;
            case 9:
                otaState = 2;
                break;
            case 10:
                otaState = 0;
                break;
            default:
                otaState = -1;
        }
        return otaState;
    }

    @Override
    public String getUpdateTime() {
        // Returns a fixed user-facing message estimating about one minute for the upgrade.
        return "升级大概需要1分钟";
    }

    /**
     * Returns the same singleton, so calls can be chained after getInstance.
     */
    public JLOTAManagerImpl init() {
        return this;
    }
}

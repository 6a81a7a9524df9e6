/*
 * Applies the same adapter pattern to an SDK base class that handles both OTA and AI audio. The
 * singleton serves the SDK's device, connect, disconnect and write calls through the shared proxy
 * and feeds SPP state changes and received bytes back in. onReady, which startSpeech also runs,
 * applies a fixed configuration and registers the listeners; they stay attached until
 * removeListener. onStartOTA relays upgrade callbacks to the app, uses isComplete to report
 * completion at most once per upgrade, and maps error sub-codes, reconnecting SPP for some of
 * them.
 */
package spp.bluetooth.littlegreens.com.bluetoothlibrary.ota.strategy;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.lorsarex.logger.LogManager;
import com.soltelor.otacore.base.BaseError;
import com.soltelor.otacore.impl.BluetoothOTAAIManager;
import com.soltelor.otacore.interfaces.IAiAudioCallback;
import com.soltelor.otacore.interfaces.IUpgradeCallback;
import com.soltelor.otacore.model.BluetoothOTAConfigure;
import com.soltelor.otacore.util.BluetoothUtil;
import com.soltelor.otacore.util.JL_Log;

import java.util.Arrays;
import java.util.List;

import spp.bluetooth.jackwaiting.lib.listeners.OnBluetoothDeviceConnectionStateChangedListener;
import spp.bluetooth.jackwaiting.lib.managers.BluetoothDeviceManager;
import spp.bluetooth.littlegreens.com.bluetoothlibrary.manager.BluetoothDeviceManagerProxy;
import spp.bluetooth.littlegreens.com.bluetoothlibrary.ota.callback.IUpgradeOTACallback;
import spp.bluetooth.littlegreens.com.bluetoothlibrary.ota.strategy.impl.OTAStategyImpl;

/**
 * OTA and AI speech strategy backed by the SolteLor SDK. Like the JieLi one it is a single
 * instance and uses the shared proxy for SPP.
 */
public class MVOTAAIManagerImpl extends BluetoothOTAAIManager implements OTAStategyImpl {

    private static MVOTAAIManagerImpl instance;
    /**
     * Shared proxy singleton; SPP I/O and listener registration go through it.
     */
    private BluetoothDeviceManagerProxy btManager;
    public static final String TAG = "MVOTAAIManagerImpl";
    /**
     * Main-looper handler that runs the delayed reconnect checks; release clears it.
     */
    private Handler mHander = new Handler(Looper.getMainLooper());
    /**
     * Retry budget for reconnect polling; each poll sequence resets it to 3 when it ends.
     */
    private int reConnect = 3 ;

    private MVOTAAIManagerImpl(Context context) {
        super(context);
        LogManager.i(TAG, "MVOTAAIManagerImpl init");
        btManager = BluetoothDeviceManagerProxy.Companion.getInstance();
    }

    /**
     * The context is not checked and only matters on the first call, which creates the instance.
     */
    public static MVOTAAIManagerImpl getInstance(Context context) {
        if (instance == null) {
            synchronized (MVOTAAIManagerImpl.class) {
                if (instance == null) {
                    instance = new MVOTAAIManagerImpl(context);
                }
            }
        }
        return instance;
    }

    /**
     * Each call re-runs onReady, which rebuilds the configuration and registers the listeners,
     * before the AI session starts.
     */
    public void startSpeech(IAiAudioCallback callback) {
        onReady();
        LogManager.i(TAG, "startSpeech");
        startAi(callback);
    }


    /**
     * Connects the proxy's state and data events to the SDK; removeListener undoes both.
     */
    public void addListener() {
        LogManager.e(TAG, "addListener");
        btManager.addOnBluetoothDeviceConnectionStateChangedListener(mConnectionListener);
        btManager.registerOnSppDataReceiveListener(mOnSppDataReceiveListener);
    }

    public void removeListener(){
        LogManager.e(TAG, "removeListener");
        btManager.removeOnBluetoothDeviceConnectionStateChangedListener(mConnectionListener);
        btManager.unregisterOnSppDataReceiveListener(mOnSppDataReceiveListener);
    }

    /**
     * Per-upgrade flag: cleared by onStartOTA, set by the first stop report, then used to drop
     * later stop reports and errors 4099 and 16385.
     */
    boolean isComplete = false ;
    @Override
    public void onReady() {
        initOption();
        addListener();
    }

    @Override
    public void setFirewirePath(String path) {
        // The path is set even while an upgrade is running.
        getBluetoothOption().setFirmwareFilePath(path);
    }


    @Override
    public void onStartOTA(IUpgradeOTACallback callback) {
        LogManager.i(TAG, "onStartOTA");
        // Starts an upgrade on every call, without checking isOTA first.
        startOTA(new IUpgradeCallback() {
            @Override
            public void onStartOTA() {
                isComplete = false ;
                Log.e(TAG, "IUpgradeCallback onStartOTA: ");
                callback.onStartOTA();
            }

            @Override
            public void onProgress(float progress) {
                Log.e(TAG, "IUpgradeCallback onProgress: " + progress);
                callback.onProgress(progress);
                // Progress of 100 is treated as completion; onStopOTA runs here and is passed on
                // once even if the SDK later reports stop itself.
                if (progress == 100) {
                    onStopOTA();
                }

            }

            @Override
            public void onStopOTA() {
                Log.e(TAG, "IUpgradeCallback onStopOTA: ");
                // Later stop reports are dropped; for example, progress 100 followed by the SDK's
                // own stop gives the app exactly one onStopOTA.
                if (isComplete) {
                    return;
                }
                isComplete = true ;
                callback.onStopOTA();
            }

            @Override
            public void onCancelOTA() {
                Log.e(TAG, "IUpgradeCallback onCancelOTA");
                callback.onCancelOTA();
            }

            @Override
            public void onError(BaseError baseError) {
                Log.e(TAG, "IUpgradeCallback firmware upgrade occur a error : " + baseError);
                int code;
                boolean reconnect = false;
                // Same mapping as the other strategy, plus one extra case: 4099 or 16385 arriving
                // after completion returns at once, with no error reported and no reconnect.
                switch (baseError.getSubCode()) {
                    case 4114:
                        code = 0;
                        break;
                    case 4099:
                    case 16385:
                        // no error report once the upgrade has completed
                        if (isComplete) {
                            return;
                        }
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
                callback.onError(code);
                if (reconnect) {
                    // 异常重连
                    reConnectSpp();
                }
            }
        });
    }

    private OnBluetoothDeviceConnectionStateChangedListener mConnectionListener = new OnBluetoothDeviceConnectionStateChangedListener() {
        @Override
        public void onBluetoothDeviceConnectionStateChanged(List<BluetoothDevice> connectedDevices, int state) {
            LogManager.e(TAG, "onBluetoothDeviceConnectionStateChanged  state : " + state);
        }

        @Override
        public void onConnectionStateChangedOnce(BluetoothDevice device, int state) {
            LogManager.e(TAG, "onConnectionStateChangedOnce device : " + device + ", state : " + state);
            // States 7 to 10 map to 3, 1, 2 and 0; anything else gives -1 and is not forwarded.
            // Unlike the other strategy, no device-info sync follows a connect.
            int otaState = convertConnectState(state);
            if(otaState == -1) return;
            onBtDeviceConnection(device, otaState);
            LogManager.e(TAG, "onConnectionStateChangedOnce device : " + device + ", otaState : " + otaState + " , isOTa=" + isOTA());
        }
    };

    private  BluetoothDeviceManager.OnSppDataReceiveListener mOnSppDataReceiveListener = new BluetoothDeviceManager.OnSppDataReceiveListener() {
        @Override
        public void onReceive(byte[] rawData) {
            // Raw SPP bytes go straight to the SDK with the device the proxy reports now.
            onReceiveDeviceData(getConnectedDevice(), rawData);
        }
    };

    //添加异常重连机制
    public synchronized void reConnectSpp() {
        // This proceeds only when SPP is connected, and it uses the
        // device the proxy currently reports.
        if(btManager.getBluetoothDeviceManager().isSppConnected()) {
             // Captured before the disconnect so the delayed connect targets the same device.
             BluetoothDevice connectedDevice = btManager.getConnectedDevice();
            disconnectBluetoothDevice(connectedDevice);
            // With reConnect at 3, checks run at about 500, 700 and 900 ms. The first check that
            // finds SPP down reconnects; otherwise the third check gives up and resets the
            // counter.
            mHander.postDelayed(new Runnable() {
                @Override
                public void run() {
                    reConnect--;
                    if(!btManager.getBluetoothDeviceManager().isSppConnected()) {
                        reConnect = 3;
                        Log.e(TAG, " ready Connect");
                        connectBluetoothDevice(connectedDevice);
                    }else {
                        Log.e(TAG, "run: reConnect" + reConnect);
                        if(reConnect > 0) {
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
        // Cancels a running upgrade; otherwise releases the SDK.
        Log.e(TAG, "onReleaseOTA: isOTA:" + isOTA);
        if (isOTA) {
            cancelOTA();
        } else {
            release();
        }
    }

    @Override
    public BluetoothDevice getConnectedDevice() {
        // Returns whatever device the proxy reports, without checking the connection state.
        return btManager.getConnectedDevice();
    }

    @Override
    public BluetoothGatt getConnectedBluetoothGatt() {
        return null;
    }

    @Override
    public void connectBluetoothDevice(BluetoothDevice device) {
        JL_Log.e(TAG, "-connectBluetoothDevice- ");
        btManager.getBluetoothDeviceManager().connectSpp(device);
    }

    @Override
    public void disconnectBluetoothDevice(BluetoothDevice device) {
        JL_Log.e(TAG, "-disconnectBluetoothDevice- ");
        // Disconnects the given device through the device manager rather than the proxy's own SPP
        // disconnect.
        btManager.getBluetoothDeviceManager().disconnect(device);
    }

    @Override
    public boolean sendDataToDevice(BluetoothDevice device, byte[] data) {
        LogManager.d(TAG, "sendDataToDevice: length:" + data.length + ",data = " + Arrays.toString(data));
        // Writes only if the target matches the current device; otherwise false is returned
        // without writing.
        return BluetoothUtil.deviceEquals(device, getConnectedDevice())
                && btManager.getBluetoothDeviceManager().writeSppData(data);
    }

    @Override
    public void errorEventCallback(BaseError baseError) {
        LogManager.d(TAG, "errorEventCallback: baseError:" + baseError.toString());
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
        super.release();
        // Drops any pending reconnect checks; the listeners are detached separately, through
        // removeListener.
        mHander.removeCallbacksAndMessages(null);
    }

    private void initOption() {
        // Same fixed values as the other strategy, plus a default firmware file path under
        // external storage.
        BluetoothOTAConfigure configure = new BluetoothOTAConfigure();
        configure.setPriority(1);
        configure.setUseAuthDevice(false);
        configure.setBleIntervalMs(500);
        configure.setTimeoutMs(3000);
        configure.setMtu(512);
        configure.setScanFilterData(new String("JLAISDK".getBytes()));
        configure.setUseJLServer(false);
        configure.setFirmwareFilePath(Environment.getExternalStorageDirectory().getAbsolutePath() + "/fileUpdate/test_2.MVA");
        configure(configure);
    }

    @Override
    public void onCancelOTA() {
        cancelOTA();
    }

    /**
     * Maps proxy states to SDK connection values; -1 marks states that the listener ignores.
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
        // Fixed user-facing message estimating about four minutes.
        return "升级大概需要4分钟";
    }

    @Override
    public void setOTACallback(IUpgradeOTACallback callback) {

    }
}

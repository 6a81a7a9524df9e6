/*
 * Runs a firmware update to the connected device through the iBluz library. onReady arms a 15
 * second timeout and calls initBluetoothDevice, which starts discovery, connects when discovery
 * begins, and, once the BluzManager reports ready, builds the OTAUpdater, loads OTA.xml and tells
 * the callback onStartOTA. The caller then calls onStartOTA(callback), which resets device data
 * and builds an Update from firewirePath; the updater sends packets out through onSend and gets
 * replies through the custom-data listener. Completion, disconnection, timeout and onReleaseOTA
 * all end in releaseAll, and the flags isComplete and isStartUpgrade decide which events are
 * reported as errors.
 */
package spp.bluetooth.littlegreens.com.bluetoothlibrary.ota.strategy;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.actions.ibluz.factory.BluzDeviceFactory;
import com.actions.ibluz.factory.IBluzDevice;
import com.actions.ibluz.manager.BluzManager;
import com.actions.ibluz.manager.BluzManagerData;
import com.actions.ibluz.ota.updater.OTAUpdater;
import com.actions.ibluz.ota.updater.OnSendOtaDataListener;
import com.actions.ibluz.ota.updater.OnUpdateListener;
import com.actions.ibluz.ota.updater.Update;
import com.actions.ibluz.ota.updater.UpdatePartConfig;
import com.lorsarex.logger.LogManager;

import java.io.InputStream;

import spp.bluetooth.littlegreens.com.bluetoothlibrary.manager.BluetoothDeviceManagerProxy;
import spp.bluetooth.littlegreens.com.bluetoothlibrary.ota.callback.IUpgradeOTACallback;
import spp.bluetooth.littlegreens.com.bluetoothlibrary.ota.strategy.impl.IBlueDeviceOperate;
import spp.bluetooth.littlegreens.com.bluetoothlibrary.ota.strategy.impl.OTAStategyImpl;

public class BluzOTAManagerImpl implements OTAStategyImpl, OnSendOtaDataListener {
    private static final String TAG = "BluzOTAManagerImpl";
    /**
     * 超时时间
     */
    private static final int TIMEOUT = 15000;

    /**
     * otaupdater
     */
    public OTAUpdater mOtaUpdater;
    /**
     * 蓝牙连接器
     */
    private IBluzDevice mBluzConnector;
    /**
     * 设备管理类
     */
    private BluzManager mBluzManager;
    /**
     * 升级回调
     */
    private IUpgradeOTACallback mCallback;
    private long endTime;
    private long startTime;
    private Handler mHandler;
    /**
     * Set true by onStartOTA and cleared on completion or timeout; while true, a disconnection, a
     * null device in a state change or an exhausted retry is reported through the callback.
     */
    private boolean isStartUpgrade = false;

    private BluetoothDevice mBluetoothDevice;
    /**
     * 升级更新模块配置文件
     */
    private UpdatePartConfig mUpdatePartConfig;
    private Context mContext;
    /**
     * 是否已经连接
     */
    private boolean isConnected = false;
    /**
     * 当前的固件版本
     */
    private int currentFirmwareVersion;
    /**
     * 升级的固件版本
     */
    private int upgradeFirmwareVersion;
    private IBlueDeviceOperate blueDeviceOperateCallback;
    /**
     * Bounds retry: with the limit 10, ten calls are accepted and the eleventh returns false and
     * resets the counter.
     */
    private static final int MAX_RETRY_TIMES = 10;
    /**
     * 重试次数
     */
    private int mConnectRetryTimes;
    /**
     * Counts how often progress restarted at 0; getUpdateTime switches its message once this
     * reaches 2, and the BluzManager ready callback resets it.
     */
    private int otaSuccessCount = 0;
    private String firewirePath;

    /**
     * Returns this so version setters can be chained; equal current and upgrade versions make
     * startUpdate report error 6, which also happens when neither is set and both stay 0.
     */
    public BluzOTAManagerImpl setCurrentFirmwareVersion(int currentFirmwareVersion) {
        this.currentFirmwareVersion = currentFirmwareVersion;
        return this;
    }

    public BluzOTAManagerImpl setUpgradeFirmwareVersion(int upgradeFirmwareVersion) {
        this.upgradeFirmwareVersion = upgradeFirmwareVersion;
        return this;
    }

    public BluzOTAManagerImpl(Context context) {
        // Binds the handler to the calling thread's Looper, so the object must be created on a
        // thread that has one, and timeout runnables run on that thread.
        mHandler = new Handler(Looper.myLooper());
        mContext = context;
    }

    /**
     * 是否完成
     */
    private boolean isComplete = false;

    /**
     * 初始化蓝牙设备
     */
    private void initBluetoothDevice() {
        // Reuses an existing connector, creating one from BluzDeviceFactory only when the field is
        // null.
        mBluzConnector = getBluzConnector();
        mBluetoothDevice = BluetoothDeviceManagerProxy.Companion.getInstance().getConnectedDevice();
        LogManager.d(TAG, "OTAUpgrade mBluetoothDevice:" + mBluetoothDevice);
        // With no connector or no connected device nothing is set up here; the timeout armed by
        // onReady then ends the attempt with error 8, provided a callback is set.
        if (mBluzConnector != null && mBluetoothDevice != null) {
            LogManager.d(TAG, "OTAUpgrade mBluetoothDevice =  " + mBluetoothDevice.getName());
            // A device without a name reports error 0 before any listener is attached, so no
            // connection is attempted.
            if (mBluetoothDevice.getName() == null){
                mCallback.onError(0);
                return;
            }

            // 开始扫描/等待设备连接
            mBluzConnector.startDiscovery();

            mBluzConnector.setOnConnectionListener(new IBluzDevice.OnConnectionListener() {
                @Override
                public void onConnected(BluetoothDevice device) {
                    if (device != null) {
                        isConnected = true;
                        // A connection that arrives after the update completed is not reused:
                        // releaseAll nulls mBluzConnector, so the BluzManager block below is
                        // skipped and the operate callback is asked to refresh instead.
                        if (isComplete) {
                            releaseAll();
                            if (blueDeviceOperateCallback != null) {
                                blueDeviceOperateCallback.refreshBTDevice(true);
                            }
                        }
                        LogManager.d(TAG, "OTAUpgrade onConnected " + device.getName());
                    }
                    if (mBluzConnector != null) {
                        // On ready, the order matters: the timeout is cancelled, the updater is
                        // created before the caller is told to start (startUpdate does nothing
                        // without it), and the part config is loaded before the Update is built.
                        mBluzManager = new BluzManager(mContext, mBluzConnector, () -> {
                            if (!isComplete) {
                                LogManager.d(TAG, "OTAUpgrade onReady");
                                mHandler.removeMessages(0);
                                otaSuccessCount = 0;
                                initOtaUpdater();
                                initFilePartConfig();
                                mCallback.onStartOTA();
                            }else {
                                LogManager.d(TAG, "OTAUpgrade onReady" + "isComplete" + isComplete);
                            }
                        });
                    }
                }

                @Override
                public void onDisconnected(BluetoothDevice device) {
                    LogManager.d(TAG, "OTAUpgrade onDisconnected " + device.getName());
                    // Reports error 1 only once an upgrade has begun; a drop during connection
                    // setup is released silently and left to the timeout or caller.
                    mBluzConnector.disconnect(device);//取消连接
                    //如果是连接失败
                    if (isStartUpgrade) {
                        mCallback.onError(1);
                    }
                    isConnected = false;
                    releaseAll();
                }
            });

            mBluzConnector.setOnDiscoveryListener(new IBluzDevice.OnDiscoveryListener() {
                @Override
                public void onDiscoveryStarted() {
                    if (mBluzConnector != null) {
                        // Connecting is deferred until discovery reports it started, and targets
                        // the device taken from the proxy rather than any device found by the
                        // scan.
                        mBluzConnector.connect(mBluetoothDevice);
                    }
                }

                @Override
                public void onFound(BluetoothDevice device) {
                    LogManager.d(TAG, "OTAUpgrade onFound =  " + device.getName() + "----- " + device.getAddress());
                }

                @Override
                public void onDiscoveryFinished() {
                }

                @Override
                public void onConnectionStateChanged(BluetoothDevice device, int errorCode) {
                    // State changes are ignored after completion; only code 14 triggers a retry,
                    // and error 0 is raised when retry gives up during an upgrade.
                    if (!isComplete) {
                        if (device != null) {
                            LogManager.d(TAG, "OTAUpgrade onConnectionStateChanged " + device.getName() + "state = " + errorCode);
                            boolean retry = false;
                            //状态为14时启动重试
                            if (errorCode == 14) {
                                retry = retry(device);
                                if (!retry && isStartUpgrade) {
                                    mCallback.onError(0);
                                }
                            }
                        } else {
                            LogManager.d(TAG, "OTAUpgrade onConnectionStateChanged 设备为空" + "state = " + errorCode);
                            if (isStartUpgrade){
                                mCallback.onError(1);
                            }
                        }

                    }
                }

            });
        }
    }

    /**
     * 初始化更新文件
     */
    private void initFilePartConfig() {
        // A missing or bad OTA.xml leaves mUpdatePartConfig null or stale. The exception is only
        // printed, and any later failure surfaces in startUpdate's catch as error 3.
        //解析OTA更新XML文件
        try (InputStream is = mContext.getAssets().open("OTA.xml")) {
            mUpdatePartConfig = new UpdatePartConfig(is);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送数据
     */
    @Override
    public void onSend(byte[] data) {
        // Outbound packets from OTAUpdater travel over BluzManager's custom data channel; once the
        // manager is released they are dropped.
        if (mBluzManager != null) {
            mBluzManager.sendCustomData(data);
        }
    }

    /**
     * 初始化ota设备管理
     */
    private void initOtaUpdater() {
        // The updater is built only once per session; replies reach it through the custom data
        // listener, which is attached only when a manager already exists.
        if (mOtaUpdater == null) {
            mOtaUpdater = new OTAUpdater(mContext, this);
            if (mBluzManager != null)
                mBluzManager.setOnCustomDataListener(new BluzManagerData.OnCustomDataListener() {
                    @Override
                    public void onReady(byte[] data) {
                        if (mOtaUpdater != null) {
                            mOtaUpdater.onReceive(data);
                        }
                    }
                });
        }
    }


    /**
     * 重试
     */
    private boolean retry(BluetoothDevice device) {
        // On the two listed models the link is only dropped and true is returned without counting.
        // Elsewhere calls with counter 0, 1 and 2 use the connector's own retry, calls 3 to 9 drop
        // the SPP link, mark the operate callback as upgrading and reconnect after 500 ms, and the
        // call at 10 resets the counter and returns false.
        if (Build.MODEL.contains("Lenovo S939") || Build.MODEL.contains("Lenovo S898t+")) {
            if (mBluzConnector != null) {
                mBluzConnector.disconnect(device);
            }
        } else if (mConnectRetryTimes < MAX_RETRY_TIMES) {
            LogManager.d(TAG, "OTAUpgrade retry:" + mConnectRetryTimes);
            if (mConnectRetryTimes < 3) {
                if (mBluzConnector != null) {
                    mBluzConnector.retry(device);
                }
            } else {
                BluetoothDeviceManagerProxy.Companion.getInstance().disconnectSpp();
                if (blueDeviceOperateCallback != null) {
                    blueDeviceOperateCallback.setOTAUpgrade(true);
                }
                //延时重连
                new Handler().postDelayed(() -> {
                    if (mBluzConnector != null) {
                        mBluzConnector.connect(device);
                    }
                }, 500);
            }
            mConnectRetryTimes++;
        } else {
            mConnectRetryTimes = 0;
            return false;
        }

        return true;
    }

    /**
     * 释放所有资源
     */
    private void releaseAll() {
        // Cancels the timeout, then releases manager, updater and connector in that order; each
        // part nulls its field, so a second releaseAll skips what is already gone.
        mHandler.removeMessages(0);
        releaseManager();
        releaseOta();
        releaseDevice();

    }

    /**
     * 释放ota
     */
    private void releaseOta() {
        LogManager.i(TAG, "releaseOta");
        if (mOtaUpdater != null) {
            mOtaUpdater.release();
            mOtaUpdater = null;
        }
    }

    /**
     * 释放连接设备
     */
    private void releaseDevice() {
        if (mBluzConnector != null) {
            // The connection listener is cleared before release so a disconnect raised by release
            // does not re-enter onDisconnected.
            mBluzConnector.setOnConnectionListener(null);
            mBluzConnector.release();
            mBluzConnector = null;
        }

    }

    /**
     * 释放设备管理类
     */
    private void releaseManager() {
        if (mBluzManager != null) {
            mBluzManager.release();
            mBluzManager = null;
        }
    }

    /**
     * 获取蓝牙连接器
     */
    private IBluzDevice getBluzConnector() {
        if (mBluzConnector == null) {
            mBluzConnector = BluzDeviceFactory.getDevice(mContext);
        }
        return mBluzConnector;
    }

    /**
     * Builder设计模式创建升级包
     * @param isFirmware 如果是固件的话，传递true;如果是语音的话，传递false
     */
    private void startUpdate(boolean isFirmware, String path) {
        // With isFirmware false no file is added to the builder; only the path is logged.
        startTime = System.currentTimeMillis();
        Update.Builder builder = new Update.Builder();
        try {
            if (isFirmware) {
                builder.addFirmware(path);
                LogManager.e(TAG, "--------------固件升级path :" + path);
            } else {
                LogManager.e(TAG, "--------------语音库path :" + path);
            }
            builder.listener(new OnUpdateListener() {
                private int lastProgress = -1;

                @Override
                public void onUpdateProgress(int progress, int total) {
                    // Progress 0 marks the start of a transfer pass: it cancels the timeout armed
                    // by startUpdate and bumps the pass counter used by getUpdateTime.
                    if (progress == 0) {
                        LogManager.d(TAG, "onUpdateProgress:" + "otaSuccessCount：" + otaSuccessCount);
                        mHandler.removeMessages(0);
                        otaSuccessCount++;
                    }
                    // Percent is computed in float and truncated; for example 512 of 2048 gives
                    // 25. Repeated values are filtered through lastProgress so the callback sees
                    // each percent once.
                    int percent = (int) ((float) progress / (float) total * 100f);
                    LogManager.d(TAG, "progress:" + percent);
                    if (lastProgress != percent) {
                        lastProgress = percent;
                        mCallback.onProgress(lastProgress);
                    }
                }

                @Override
                public void onUpdateError(int errorCode) {
                    LogManager.e(TAG, "--------------onUpdateError  errorCode =" + errorCode);
                    mHandler.removeMessages(0);
                    // Library codes map to callback codes as 3 to 5, 1 to 4, and 153 or any
                    // other code to 3.
                    switch (errorCode) {
                        case 3:
                            mCallback.onError(5);
                            break;
                        case 1:
                            mCallback.onError(4);
                            break;
                        case 153:
                        default:
                            mCallback.onError(3);
                            break;
                    }
                }

                @Override
                public void onUpdateComplete() {
                    LogManager.e(TAG, "--------------onUpdateComplete");
                    // confirmUpdateAndReboot must run before releaseAll, because releaseAll nulls
                    // mOtaUpdater and the confirmation would then do nothing.
                    isComplete = true;
                    isStartUpgrade = false;
                    mCallback.onStopOTA();
                    confirmUpdateAndReboot();
                    releaseAll();
                    if (blueDeviceOperateCallback != null){
                        blueDeviceOperateCallback.refreshBTDevice(true);
                    }
                }
            });
            builder.partConfig(mUpdatePartConfig);
            Update update = builder.build();
            update.getFileVersion();
            LogManager.i(TAG, "currentFirmwareVersion = " + currentFirmwareVersion + "upgradeFirmwareVersion = " + upgradeFirmwareVersion);
            // Equal versions stop here with error 6 and the update is not started.
            if(currentFirmwareVersion == upgradeFirmwareVersion){
                mCallback.onError(6);
            }else {
                startUpdate(update);
            }

        } catch (Exception e) {
            LogManager.e(TAG, "-------------升级异常 ：" + Log.getStackTraceString(e));
            mCallback.onError(3);
            e.printStackTrace();
        }
    }

    /**
     * 在开始ota升级前可以调用这个方法重置设备
     */
    public void resetMachine() {
        if (mOtaUpdater != null) {
            mOtaUpdater.resetMachineData();
        }
    }

    /**
     * @param update 固件或语音库
     */
    public void startUpdate(Update update) {
        // Re-arms the timeout for the start of transfer; it is cleared by the first progress 0 or
        // an update error. Without an updater nothing starts and no timeout is armed.
        if (mOtaUpdater != null) {
            timeoutCheck();
            mOtaUpdater.startUpdate(update);
        }
    }

    /**
     * 升级成功之后确认重启
     */
    public void confirmUpdateAndReboot() {
        if (mOtaUpdater != null) {
            // 确认重启设备
            mOtaUpdater.confirmUpdateAndReboot();
        }
    }


    @Override
    public void onStartOTA(IUpgradeOTACallback callback) {
        // If the ready path has not yet created the updater, resetMachine and the final start do
        // nothing, though the version check and build errors are still reported.
        isStartUpgrade = true;
        mCallback = callback;
        resetMachine();//重置设备
        startUpdate(true, firewirePath);//更新固件
    }

    @Override
    public void onReleaseOTA() {
        releaseAll();
    }

    @Override
    public void onReady() {
        // The timeout is armed before setup so discovery and connection are both covered; the
        // BluzManager ready callback clears it.
        timeoutCheck();
        initBluetoothDevice();
    }

    /**
     * 超时检测
     */
    private void timeoutCheck() {
        // Runnables posted by postDelayed carry message code 0, so each removeMessages(0) in this
        // class cancels the pending timeout; removing first keeps only one pending.
        mHandler.removeMessages(0);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // With no callback set, the timeout fires without releasing anything or reporting.
                if (mCallback != null) {
                    isStartUpgrade = false;
                    isConnected = false;
                    releaseAll();
                    mCallback.onError(8);
                }
            }
        }, TIMEOUT);

    }

    @Override
    public void onCancelOTA() {

    }

    @Override
    public void setFirewirePath(String path) {
        firewirePath = path;
    }

    @Override
    public void setOTACallback(IUpgradeOTACallback callback) {
        mCallback = callback;
    }

    @Override
    public String getUpdateTime() {
        // Fewer than two zero-progress passes (0 or 1) gives the compressing-package message; two
        // or more gives the four-minute estimate.
        if (otaSuccessCount < 2) {
            return "正在压缩升级包,请稍候...";
        } else {
            return "升级大概需要4分钟";
        }
    }

    /**
     * Optional; every use is null-checked, so without it refresh and upgrade-state notices are
     * skipped.
     */
    public void setBlueDeviceOperateCallback(IBlueDeviceOperate blueDeviceOperateCallback) {
        this.blueDeviceOperateCallback = blueDeviceOperateCallback;
    }
}

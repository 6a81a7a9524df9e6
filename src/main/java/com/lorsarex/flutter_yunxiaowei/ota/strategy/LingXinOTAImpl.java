/*
 * Upgrades firmware through the com.actions.ibluz library. onReady starts device discovery, and
 * the device whose address matches the MAC from onStartOTA is connected. Each connection builds a
 * BluzManager whose init-complete callback starts the upgrade. The upgrade wires an OTAUpdater to
 * send packets through the manager and to receive its custom data, loads the partition config from
 * the OTA.xml asset, and runs an Update for the firmware path. Progress, errors and completion
 * reach the IUpdateCallback. The listeners read mac, firewirePath and mCallback, so onStartOTA
 * must set them before the device is found.
 */
package com.lorsarex.flutter_yunxiaowei.ota.strategy;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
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
import com.lorsarex.flutter_yunxiaowei.ota.OTAErrorCode;

import java.io.InputStream;

/**
 * <p>
 * description:灵芯OTA升级实现类
 **/
public class LingXinOTAImpl implements IOTAStrategy {
    private static final String TAG = "LingXinOTAImpl";
    private static LingXinOTAImpl instance;
    private Context mContext;
    /**
     * Built lazily in startUpdate and nulled by releaseAll, so after a release the next upgrade
     * creates a new one.
     */
    public OTAUpdater mOtaUpdater;
    private BluzManager mBluzManager;
    /**
     * Fetched from BluzDeviceFactory in initBluetoothDevice; releaseAll nulls it, so the next
     * onReady gets a fresh connector.
     */
    private IBluzDevice mBluzConnector;
    /**
     * Reconnect attempts made by retry; reset to 0 on a successful connect or when the attempts
     * run out.
     */
    private int mConnectRetryTimes;
    private UpdatePartConfig mUpdatePartConfig;
    private String firewirePath, mac;
    private IUpdateCallback mCallback;
    private boolean isComplete = false;//固件升级是否完成
    /**
     * Increments whenever a progress report restarts at size 0; reset at the start of each
     * startUpdate.
     */
    private int otaSuccessCount = 0;
    /**
     * Cap on reconnect attempts in retry; attempts are counted from 0 to 9.
     */
    private final static int MAX_RETRY_TIMES = 10;


    private LingXinOTAImpl(Context mContext) {
        this.mContext = mContext;

    }

    /**
     * A null context throws NullPointerException; otherwise the single instance is created once,
     * and later contexts are ignored.
     */
    public static LingXinOTAImpl getInstance(Context mContext) {
        if (mContext == null) {
            throw new NullPointerException("init function must be called at first.");
        }
        if (instance == null) {
            synchronized (LingXinOTAImpl.class) {
                if (instance == null) {
                    instance = new LingXinOTAImpl(mContext);
                }
            }
        }
        return instance;
    }

    /**
     * 设备监听连接以及蓝牙连接监听
     */
    private void initBluetoothDevice() {
        // A connector left over from an earlier call is reused instead of being fetched again.
        if (mBluzConnector == null) {
            mBluzConnector = BluzDeviceFactory.getDevice(mContext);
        }
        if (mBluzConnector != null) {
            mBluzConnector.startDiscovery();
            // 蓝牙设备连接回调
            mBluzConnector.setOnConnectionListener(new IBluzDevice.OnConnectionListener() {
                @Override
                public void onConnected(final BluetoothDevice device) {

                    // With a null device, the completion check and the counter reset are skipped,
                    // but a BluzManager is still built below.
                    if (device != null) {
                        // After a finished upgrade, a reconnect releases everything and returns
                        // without building a new BluzManager.
                        if (isComplete) {
                            releaseAll();
                            return;
                        }
                        mConnectRetryTimes = 0;
                        LogManager.d(TAG, "OTAUpgrade onConnected " + device.getName());
                    }
                    // 初始化BluzManager
                    mBluzManager = new BluzManager(mContext, mBluzConnector, new BluzManager.OnInitCompleteListener() {
                        @Override
                        public void onReady() {
                            if (!isComplete) {
                                startUpdate(firewirePath);//升级
                            } else {
                                LogManager.d(TAG, "OTAUpgrade onReady isComplete" + isComplete);
                            }
                        }
                    });

                }

                @Override
                public void onDisconnected(BluetoothDevice device) {
                    // A disconnect at any stage is reported as DISCONNECT_CONNECT and tears down
                    // the manager, updater and connector, so onReady must run again before another
                    // attempt.
                    LogManager.d(TAG, "OTAUpgrade onDisconnected " + device.getName());
                    mBluzConnector.disconnect(device);
                    mCallback.onError(OTAErrorCode.DISCONNECT_CONNECT);
                    releaseAll();
                }


            });

            mBluzConnector.setOnDiscoveryListener(new IBluzDevice.OnDiscoveryListener() {
                @Override
                public void onDiscoveryStarted() {

                }

                @Override
                public void onFound(BluetoothDevice device) {

                    // String.equals is case-sensitive and returns false while mac is null, so only
                    // an exact address match is connected.
                    String address = device.getAddress();
                    if (address.equals(mac)) {
                        if (mBluzConnector != null) {
                            mBluzConnector.connect(device);
                        }

                        LogManager.d(TAG, "OTAUpgrade onFound =  " + device.getName() + "----- " + address);

                    }
                }

                @Override
                public void onDiscoveryFinished() {

                }

                @Override
                public void onConnectionStateChanged(BluetoothDevice device, int state) {
                    // 蓝牙连接状态回调可用于错误处理
                    if (!isComplete) {
                        if (device != null) {
                            LogManager.d(TAG, "OTAUpgrade onConnectionStateChanged " + device.getName() + "state = " + state);
                            // Only state 14 leads to a reconnect attempt; other states with a
                            // non-null device are only logged.
                            if (state == 14) {
                                // 蓝牙错误时重连，重连次数用尽则报错
                                if (!retry(device)) {
                                    // retry has already reset the counter to 0 when it gives up,
                                    // so a later failure gets the full set of attempts again.
                                    mCallback.onError(OTAErrorCode.NOT_CONNECT);
                                    return;
                                }
                            }
                        } else {
                            LogManager.d(TAG, "OTAUpgrade onConnectionStateChanged 设备为空" + "state = " + state);
                            // A null device is reported as DISCONNECT_CONNECT, with no reconnect
                            // and no release.
                            mCallback.onError(OTAErrorCode.DISCONNECT_CONNECT);
                        }

                    }

                }
            });
        }
    }

    /**
     * 蓝牙断开处理
     *
     * @param device
     * @return
     */
    private boolean retry(final BluetoothDevice device) {
        // On two device models matched through Build.MODEL, the link is only disconnected, true is
        // returned, and the counter is left unchanged.
        if (Build.MODEL.contains("Lenovo S939") || Build.MODEL.contains("Lenovo S898t+")) {

            if (mBluzConnector != null) {
                mBluzConnector.disconnect(device);
            }
            return true;
        } else if (mConnectRetryTimes < MAX_RETRY_TIMES) {
            LogManager.d(TAG, "OTAUpgrade retry:" + mConnectRetryTimes);

            // Attempts 0 to 2 reconnect at once through the connector's retry; attempts 3 to 9
            // schedule connect after 500 ms.
            if (mConnectRetryTimes < 3) {

                if (mBluzConnector != null) {
                    mBluzConnector.retry(device);
                }
            } else { // 延时一段时间再连接

                // new Handler() binds to the calling thread's Looper, so this path must run on a
                // thread that has one.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mBluzConnector != null) {
                            mBluzConnector.connect(device);
                        }
                    }
                }, 500);
            }

            // The counter is reset when a connection succeeds.
            mConnectRetryTimes++;

            return true;
        } else {
            // Reached when the counter hits 10. It is reset, and false makes the caller report
            // NOT_CONNECT.
            mConnectRetryTimes = 0;
            return false;
        }
    }

    /**
     * 开始更新
     */
    private void startUpdate(String firewirePath) {
        LogManager.d(TAG, "OTAUpgrade onReady");

        otaSuccessCount = 0;
        // The updater and its data routing are set up only when no updater exists; later calls
        // reuse them until releaseAll nulls the updater.
        if (mOtaUpdater == null) {
            // Outgoing OTA packets go to the device as custom data through whichever BluzManager
            // is current.
            mOtaUpdater = new OTAUpdater(mContext, new OnSendOtaDataListener() {
                @Override
                public void onSend(byte[] data) {
                    if (mBluzManager != null) {
                        mBluzManager.sendCustomData(data);

                    }

                }
            });
            if (mBluzManager != null) {
                // Custom data from the device is fed back to the updater.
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

        // 升级分区配置
        try {
            // If OTA.xml cannot be read, the exception is only printed, and mUpdatePartConfig
            // keeps its previous value (null the first time), which is still passed to the
            // builder.
            InputStream inputStream = mContext.getAssets().open("OTA.xml");
            mUpdatePartConfig = new UpdatePartConfig(inputStream);
            inputStream.close();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        // The start is reported before the firmware is added, so a failure below follows
        // onStartOTA with onError.
        mCallback.onStartOTA();

        Update.Builder builder = new Update.Builder();
        try {
            //本地
            builder.addFirmware(firewirePath);

            LogManager.e(TAG, "--------------固件升级path :" + firewirePath);
            builder.listener(new OnUpdateListener() {
                private int lastProgress = -1;

                @Override
                public void onUpdateProgress(int curSize, int size) {
                    if (curSize == 0) {
                        LogManager.d(TAG, "onUpdateProgress:otaSuccessCount：" + otaSuccessCount);
                        otaSuccessCount++;

                    }
                    // Integer percent, truncated. For example, curSize 512 of size 2048 gives 0.25
                    // * 100 = 25.
                    int progress = (int) (curSize / (float) size * 100);
                    LogManager.d(TAG, "progress:" + progress);

                    // Only changes are forwarded; lastProgress belongs to this listener, so each
                    // new Update starts comparing from -1.
                    if (lastProgress != progress) {
                        lastProgress = progress;
                        mCallback.onProgress(progress);
                    }

                }

                @Override
                public void onUpdateError(int errorCode) {
                    LogManager.e(TAG, "--------------onUpdateError  errorCode =" + errorCode);
                    // Codes 3 and 1 map to specific errors. Any other code is reported as UNKNOW.
                    switch (errorCode) {
                        case 3:
                            mCallback.onError(OTAErrorCode.ERROR_VERSION_NAME_ILLEGAL);
                            break;

                        case 1:
                            mCallback.onError(OTAErrorCode.ERROR_FW_TOO_LARGE);
                            break;
                        case 153:
                            mCallback.onError(OTAErrorCode.UNKNOW);
                            break;
                        default:
                            mCallback.onError(OTAErrorCode.UNKNOW);
                            break;
                    }
                }

                @Override
                public void onUpdateComplete() {
                    LogManager.e(TAG, "--------------onUpdateComplete");
                    // Once isComplete is set, any later onConnected releases everything and any
                    // BluzManager onReady skips the upgrade.
                    isComplete = true;
                    mCallback.onProgress(100.0);
                    mCallback.onStopOTA();
                    // 发送重启命令
                    if (mOtaUpdater != null) {

                        // The reboot command is sent before releaseAll nulls the updater.
                        mOtaUpdater.confirmUpdateAndReboot();
                    }
                    releaseAll();
                }


            });
            builder.partConfig(mUpdatePartConfig);
            Update update = builder.build();
            update.getFileVersion();

            if (mOtaUpdater != null) {

                mOtaUpdater.startUpdate(update);
            }
        } catch (Exception e) {
            // Any exception while building or starting the update is reported as UNKNOW.
            LogManager.e(TAG, "-------------升级异常 ：" + Log.getStackTraceString(e));
            mCallback.onError(OTAErrorCode.UNKNOW);
            e.printStackTrace();
        }
    }

    @Override
    public void onReady(Activity activity) {
        // Only sets up discovery and connection handling; the upgrade itself begins after the
        // matching device connects.
        initBluetoothDevice();
    }

    @Override
    public void onStartOTA(String mac, String firewirePath, IUpdateCallback mCallback) {
        // Only stores the request; an updater that survives from an earlier run has
        // resetMachineData called on it.
        this.firewirePath = firewirePath;
        this.mac = mac;
        this.mCallback = mCallback;
        if (mOtaUpdater != null)
            mOtaUpdater.resetMachineData();

    }

    @Override
    public void onCancelOTA() {

    }

    @Override
    public void onReleaseOTA() {
        releaseAll();
    }

    /**
     * Releases the manager, the updater and then the connector, nulling each so that later
     * connections rebuild them; the connection listener is cleared before the connector is
     * released.
     */
    private void releaseAll() {
        if (mBluzManager != null) {
            mBluzManager.release();
            mBluzManager = null;
        }
        LogManager.i(TAG, "releaseOta");

        if (mOtaUpdater != null) {
            mOtaUpdater.release();
            mOtaUpdater = null;
        }

        if (mBluzConnector != null) {
            mBluzConnector.setOnConnectionListener(null);
            mBluzConnector.release();
            mBluzConnector = null;
        }
    }
}

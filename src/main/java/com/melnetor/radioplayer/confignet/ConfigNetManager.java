/*
 * Provisions a nearby device over Bluetooth LE and reports progress from 1 to 100 through
 * IConfigNetListener. BleWrapper scans; a matching advert either triggers a connection or reports
 * an identifier read from the scan record. After connecting, the code writes Wi-Fi credentials or
 * text commands and reacts to the device's text notifications. Two Timers post message codes to
 * one Handler. The 1-second timer advances mConfigCount by one per tick, and the 50 ms timer jumps
 * it toward a phase target. The Handler reads the shared stage flags at checkpoint counts to
 * decide failures. Callers use getInstance, setConfigNetListener, initType, config,
 * configDeviceSuccess and removeConfigNetListener, in that order.
 */
package com.melnetor.radioplayer.confignet;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import selsaria.espressif.SelsariaClient;

import com.melnetor.radioplayer.baselibrary.log.LogUtil;
import com.melnetor.radioplayer.baselibrary.util.ShowmacDataManager;
import com.melnetor.radioplayer.confignet.ble.BleWrapper;
import com.melnetor.radioplayer.confignet.ble.BleWrapperUiCallbacks;
import com.melnetor.radioplayer.confignet.ble.SelsariaGattCallback;
import com.melnetor.radioplayer.confignet.listener.IConfigNetListener;
import com.melnetor.radioplayer.confignet.utils.CNLog;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/*
 * 配网Manager
 */
public class ConfigNetManager implements BleWrapperUiCallbacks {

    /**
     * Every progress and state decision runs in this Handler's callback; the Timer threads only
     * post message codes to it.
     */
    private Handler mHandler;
    /**
     * Built in the constructor with this object as its UI callback sink, so every BLE event
     * arrives at the ui* methods below.
     */
    private BleWrapper mBleWrapper;
    private Context mContext;
    /**
     * Set once characteristic details arrive; every plain command write goes to this
     * characteristic.
     */
    private BluetoothGattCharacteristic mCharacteristic = null;
    /**
     * Created only when a device named with the SELSARIA prefix is found; closed and cleared by
     * removeConfigNetListener.
     */
    private SelsariaClient mSelsariaClient;
    private SelsariaGattCallback selsariaGattCallback;

    /**
     * Selects between the Wi-Fi and 4G branches in the timer task, the Handler, the write callback
     * and the acceleration step.
     */
    private ConfigType mConfigType;
    /**
     * Compared against "MW-M3(wifi)" in uiDeviceConnected for SELSARIA devices.
     */
    private String deviceModel;

    //设备连接的的地址
    private String deviceURL;

    /**
     * Replaces any previous listener; most report sites check for null before calling it.
     */
    public void setConfigNetListener(IConfigNetListener listener) {
        mListener = listener;
    }

    //配网流程
    private IConfigNetListener mListener;

    /**
     * Lazily created on the first getInstance call.
     */
    private static ConfigNetManager mInstance;
    /**
     * Snapshot of bonded devices taken by getPairDevice; stays null until initType(type,
     * deviceType) runs.
     */
    private Set<BluetoothDevice> mBondedDevices;

    /**
     * The first call builds the instance from the application context, so no Activity is retained;
     * the context passed to later calls is ignored.
     */
    public static ConfigNetManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new ConfigNetManager(context.getApplicationContext());
        }
        return mInstance;
    }

    private ConfigNetManager(Context context) {
        // Timer-driven codes (0–3 and 9) each add one to mConfigCount and report it; the checks at
        // 20, 70, 95 and 99 turn a stalled stage into a failure.
        mHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    // Connect phase, counts 0–9: only advances progress.
                    case CONFIG_CONNECT_DEVICE:
                        mConfigCount++;
                        if (mListener != null) {
                            mListener.onConfigNetProgress(mConfigCount);
                        }
                        break;
                    // The timer posts this code for counts 10–19, so the tick seen at 19
                    // increments to 20 and runs the check below.
                    case CONFIG_SEND_COMMAND:
                        mConfigCount++;
                        if (mConfigCount == 20) {
                            // If any stage is still missing at 20, scanning and ticking stop and
                            // callbackConfigFailed reports the first missing stage.
                            if (!isScaned || !isConnectedBt || !isSended) {
                                mBleWrapper.stopScanning();
                                cancelConfigTimer();
                                mHandler.removeMessages(CONFIG_SEND_COMMAND);
                                callbackConfigFailed();
                            }
                        }
                        if (mListener != null) {
                            mListener.onConfigNetProgress(mConfigCount);
                        }
                        break;
                    // Network phase, counts 20–69; reaching 70 without a "success" notification
                    // reports failure code 3.
                    case CONFIG_CONFIG_NET:
                        mConfigCount++;
                        if (mConfigCount == 70) {
                            if (!isConnectedWifi) {
                                cancelConfigTimer();
                                mHandler.removeMessages(CONFIG_SEND_COMMAND);
                                if (mListener != null) {
                                    mListener.onConfigNetFailed(3);
                                }
                            }
                        }
                        if (mListener != null) {
                            mListener.onConfigNetProgress(mConfigCount);
                        }
                        break;
                    // Search phase; reaching 95 before configDeviceSuccess is called reports
                    // failure code 6 and clears isConfigure.
                    case CONFIG_SEARCH_DEVICE:
                        mConfigCount++;
                        if (mConfigCount == 95) {
                            if (!isSearchedDevice) {
                                //没有搜索到设备，配置失败
                                isConfigure = false;
                                cancelConfigTimer();
                                mHandler.removeMessages(CONFIG_SEND_COMMAND);
                                if (mListener != null) {
                                    mListener.onConfigNetFailed(6);
                                }
                            }
                        }
                        if (mListener != null) {
                            mListener.onConfigNetProgress(mConfigCount);
                        }
                        // Only logs the address once, when the count passes 80 after the Wi-Fi
                        // join.
                        if (isConnectedWifi && mConfigCount == 80) {
                            CNLog.d("配网成功之后设备返回指定搜索地址deviceURL:" + deviceURL);
                        }
                        break;
                    // Credentials were accepted, so the slow timer stops and the count accelerates
                    // to the 20 boundary.
                    case CONFIG_SEND_COMMAND_SUCCESS:
                        cancelConfigTimer();
                        startAccelerateTimer(20);
                        break;
                    case CONFIG_CONFIG_NET_SUCCESS:
                        // In Wi-Fi mode, success accelerates to 70. In 4G mode, every pending
                        // message is dropped and the ICCID request loop starts after 2 s.
                        if (mConfigType == ConfigType.ConfigWifi) {
                            cancelConfigTimer();
                            mHandler.removeMessages(CONFIG_CONFIG_NET);
                            startAccelerateTimer(70);
                        } else {
                            mHandler.removeCallbacksAndMessages(null);
                            mHandler.sendEmptyMessageDelayed(SEND_GET_ICCID, 2000);
                        }
                        break;
                    case CONFIG_CONFIG_NET_BT_OFF_LINE:
                        // Acts only inside the network phase (21–70) before Wi-Fi joins. Setting
                        // isConfigNteBtOffLine makes config() return early until
                        // removeConfigNetListener clears it.
                        if (mConfigCount > 20 && mConfigCount <= 70 && !isConnectedWifi) {
                            cancelConfigTimer();
                            mHandler.removeMessages(CONFIG_CONFIG_NET);
                            if (mListener != null) {
                                mListener.onConfigNetFailed(5);
                            }
                            isConfigNteBtOffLine = true;
                        }
                        break;
                    case CONFIG_CONFIG_NET_FAILED:
                        LogUtil.d("配网类型===mConfigType===:" + mConfigType);
                        // In Wi-Fi mode it reports code 5. In 4G mode it stops ticking only while
                        // activation is unconfirmed, so a disconnect after "without_WiFi_OK"
                        // leaves progress running.
                        if (mConfigType == ConfigType.ConfigWifi) {
                            if (mListener != null) {
                                mListener.onConfigNetFailed(5);
                            }
                        } else {
                            LogUtil.d("配网类型===isConfig4G===:" + !isConfig4G);
                            if (!isConfig4G) {
                                cancelConfigTimer();
                                mHandler.removeMessages(CONFIG_4G_SEND_COMMAND);
                            }
                        }
                        break;
                    // Posted 5 s before connect() is issued; if no connection arrived by then, the
                    // whole config() sequence is retried.
                    case CONFIG_CONNECT_TIMEOUT:
                        LogUtil.d("开始准备连接-----CONFIG_CONNECT_TIMEOUT-----isConnectedBt:" + !isConnectedBt);
                        if (!isConnectedBt) {
                            config();
                        }
                        break;
                    // 4G activation confirmed or an identifier read from an advert; accelerates to
                    // 100.
                    case CONFIG_4G_DEVICE_OK:
                        cancelConfigTimer();
                        startAccelerateTimer(100);
                        break;
                    // 4G phase covers counts 10–99; reaching 99 with any stage missing reports the
                    // first missing stage.
                    case CONFIG_4G_SEND_COMMAND:
                        mConfigCount++;
                        if (mConfigCount == 99) {
                            if (!isScaned || !isConnectedBt || !isSended) {
                                cancelConfigTimer();
                                mHandler.removeMessages(CONFIG_4G_SEND_COMMAND);
                                callbackConfigFailed();
                            }
                        }
                        if (mListener != null) {
                            mListener.onConfigNetProgress(mConfigCount);
                        }
                        break;
                    case ACCELERATE_TIME:
                        // One acceleration step, clamped at 100. The branches below pin the count
                        // at a phase boundary when the next stage has not happened yet.
                        mConfigCount += mAccelerationOffset;
                        if (mConfigCount > 100) {
                            mConfigCount = 100;
                        }
                        if (mConfigType == ConfigType.ConfigWifi) {
                            // Credentials sent but Wi-Fi not joined: the count holds at 20, and
                            // the 1-second timer resumes the network phase.
                            if (isSended && !isConnectedWifi && mConfigCount >= 20) {
                                mConfigCount = 20;
                                cancelAccelerateTimer();
                                mHandler.removeMessages(ACCELERATE_TIME);
                                startConfigTimer();
                            } else if (isConnectedWifi && !isSearchedDevice && mConfigCount >= 70) {
                                mConfigCount = 70;
                                cancelAccelerateTimer();
                                mHandler.removeMessages(ACCELERATE_TIME);
                                startConfigTimer();
                                if (mListener != null) {
                                    mListener.onConfigNetSuccess();
                                }
                                sendCloseCommand();
                            } else if (isSearchedDevice && mConfigCount >= 100) {
                                cancelAccelerateTimer();
                                mHandler.removeMessages(ACCELERATE_TIME);
                            }
                        } else {
                            // In 4G mode success is reported only once activation is confirmed and
                            // the count has reached 100.
                            if (isConfig4G && mConfigCount >= 100) {
                                cancelAccelerateTimer();
                                mHandler.removeMessages(ACCELERATE_TIME);
                                if (mListener != null) {
                                    mListener.onConfigNetSuccess();
                                }
                            }
                        }

                        if (mListener != null) {
                            mListener.onConfigNetProgress(mConfigCount);
                        }
                        // Stops the acceleration for every mode once 100 is reached.
                        if (mConfigCount >= 100) {
                            cancelAccelerateTimer();
                            mHandler.removeMessages(ACCELERATE_TIME);
                        }
                        break;
                    // sendWithoutWifiCommand re-posts this code every 2 s, so the command repeats
                    // until a removeCallbacksAndMessages(null) clears it.
                    case SEND_WITHOUT_WIFI:
                        sendWithoutWifiCommand();
                        break;

                    // Repeats every 2 s until an "ic:" notification removes SEND_GET_ICCID.
                    case SEND_GET_ICCID:
                        sendIccidCommand();
                        break;
                    // Posted 1.5 s after SELSARIA service discovery; hands the credentials to
                    // SelsariaClient.
                    case SEND_SELSARIA_CONFIG:
                        sendCommand();
                        break;
                }
                // Returning false lets Handler also run its own handleMessage, which does nothing
                // unless overridden.
                return false;
            }
        });

        this.mContext = context;
        // The wrapper is built after mHandler exists, because its callbacks post to the Handler.
        mBleWrapper = new BleWrapper(this.mContext, this);
        mBleWrapper.initialize();
    }

    /**
     * 获取蓝牙配对设备列表
     */
    public void getPairDevice() {
        // getDefaultAdapter returns null on hardware without Bluetooth; mBondedDevices then keeps
        // its earlier value.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) {
            mBondedDevices = adapter.getBondedDevices();
        }
    }

    /**
     * 解除设备配对
     */
    private void unpairDevice(BluetoothDevice device) {
        try {
            // removeBond is not public API on BluetoothDevice, so it is looked up and invoked by
            // reflection; any failure is only logged.
            Method m = device.getClass().getMethod("removeBond", (Class[]) null);
            m.setAccessible(true);
            m.invoke(device, (Object[]) null);
        } catch (Exception e) {
            CNLog.i("BleWrapper", e.toString());
        }
    }

    /**
     * 比较并且解绑
     */
    private void compareAndUnpairDevice(String name) {
        // Looks for the first bonded device whose name equals the found device's name exactly,
        // unbonds it, and stops looking.
        if (TextUtils.isEmpty(name)) {
            if (mBondedDevices == null || mBondedDevices.size() <= 0) {
                return;
            }
        }
        if (mBondedDevices != null) {
            Iterator<BluetoothDevice> iterator = mBondedDevices.iterator();
            while (iterator.hasNext()) {
                BluetoothDevice next = iterator.next();
                if (next != null) {
                    String bluetoothName = next.getName();
                    if (name.equals(bluetoothName)) {
                        unpairDevice(next);
                        break;
                    }
                }
            }
        }
    }


    private void callbackConfigFailed() {
        // The error code names the first missing stage: 0 not scanned, 1 not connected, 2 not
        // sent, and -1 if all three flags are set.
        int error = -1;
        if (!isScaned) {
            error = 0;
        } else if (!isConnectedBt) {
            error = 1;
        } else if (!isSended) {
            error = 2;
        }
        if (mListener != null) {
            mListener.onConfigNetFailed(error);
        }
    }

    /**
     * Non-null exactly while the 1-second ticker runs; startConfigTimer is a no-op while it is
     * set.
     */
    private Timer mConfigTimer;
    /**
     * Serves both as the reported percentage and as the phase selector for the timer task; it
     * starts at 1.
     */
    private int mConfigCount = 1;

    private String mSsid;
    private String mPwd;

    /**
     * Stage flags set by BLE callbacks and notifications, read at the Handler checkpoints, and
     * reset only in places that set them explicitly and in removeConfigNetListener.
     */
    private boolean isScaned = false;
    private boolean isConnectedBt = false;
    private boolean isSended = false;
    private boolean isConnectedWifi = false;
    private boolean isSearchedDevice = false;
    private boolean isConfigNteBtOffLine = false;
    private boolean isConfig4G = false;

    /**
     * The first tick comes after 1 s and then every second. Wi-Fi maps counts 0–9, 10–19, 20–69
     * and 70–100 to four phase codes; 4G maps 0–9 and 10–99, so a 4G count of 100 posts nothing.
     */
    private void startConfigTimer() {
        if (mConfigTimer != null) {
            return;
        }
        mConfigTimer = new Timer();
        mConfigTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (mHandler == null) {
                    return;
                }
                if (mConfigType == ConfigType.ConfigWifi) {
                    if (mConfigCount >= 0 && mConfigCount < 10) {
                        //连接蓝牙
                        mHandler.sendEmptyMessage(CONFIG_CONNECT_DEVICE);
                    } else if (mConfigCount >= 10 && mConfigCount < 20) {
                        //发送信息
                        mHandler.sendEmptyMessage(CONFIG_SEND_COMMAND);
                    } else if (mConfigCount >= 20 && mConfigCount < 70) {
                        //配网
                        mHandler.sendEmptyMessage(CONFIG_CONFIG_NET);
                    } else if (mConfigCount >= 70 && mConfigCount <= 100) {
                        //搜索设备
                        mHandler.sendEmptyMessage(CONFIG_SEARCH_DEVICE);
                    }
                } else {
                    if (mConfigCount >= 0 && mConfigCount < 10) {
                        //连接蓝牙
                        mHandler.sendEmptyMessage(CONFIG_CONNECT_DEVICE);
                    } else if (mConfigCount >= 10 && mConfigCount < 100) {
                        //4G激活
                        mHandler.sendEmptyMessage(CONFIG_4G_SEND_COMMAND);
                    }
                }
            }
        }, 1000, 1000);
    }

    /**
     * The Timer is nulled after cancel because a cancelled java.util.Timer cannot be scheduled
     * again; the next start builds a new one.
     */
    private void cancelConfigTimer() {
        if (mConfigTimer != null) {
            mConfigTimer.cancel();
            mConfigTimer = null;
        }
    }

    private Timer mAccelerateTimer;
    /**
     * Count added per 50 ms tick, fixed when the acceleration starts.
     */
    private int mAccelerationOffset;

    /**
     * The step is (target − count)/10 for Wi-Fi and /30 otherwise, at least 1. Wi-Fi at 30 aiming
     * for 70 steps 4, so ten ticks take about 0.5 s. A count already past the target gives a step
     * of 1. A running timer keeps its old step.
     */
    private void startAccelerateTimer(int countTo) {
        if (mAccelerateTimer != null) {
            return;
        }
        int countOffset = countTo - mConfigCount;
        if (mConfigType == ConfigType.ConfigWifi) {
            mAccelerationOffset = countOffset / 10;
        } else {
            mAccelerationOffset = countOffset / 30;
        }

        if (mAccelerationOffset < 1) {
            mAccelerationOffset = 1;
        }
        mAccelerateTimer = new Timer();
        mAccelerateTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (mHandler == null) {
                    return;
                }
                mHandler.sendEmptyMessage(ACCELERATE_TIME);
            }
        }, 50, 50);
    }

    private void cancelAccelerateTimer() {
        if (mAccelerateTimer != null) {
            mAccelerateTimer.cancel();
            mAccelerateTimer = null;
        }
    }

    /**
     * Builds the framed credential packet. SSID "ab" and key "xyz" give 11 bytes: 0x22, 11, 0x33,
     * 2, a, b, 0x44, 3, x, y, z. The lengths are encoded byte counts, not character counts.
     */
    private void sendCommandToDevice() {
        if (mPwd == null) {
            mPwd = "";
        }

        CNLog.e("mSsid ---> " + mSsid);
        CNLog.e("mPwd.length ---> " + mPwd.length());

        byte[] byte_ssid = mSsid.getBytes();
        byte[] byte_key = mPwd.getBytes();

        // 0x22 | total length | 0x33 | ssid length | ssid | 0x44 | key length | key
        byte[] dataToWrite = new byte[byte_ssid.length + byte_key.length + 6];
        dataToWrite[0] = 0x22;
        dataToWrite[1] = (byte) (byte_ssid.length + byte_key.length + 6);
        dataToWrite[2] = 0x33;
        dataToWrite[3] = (byte) (byte_ssid.length);
        int ssidLength = dataToWrite[3] + 4;
        for (int i = 4, j = 0; i < ssidLength; i++, j++) {
            dataToWrite[i] = byte_ssid[j];
        }

        dataToWrite[ssidLength] = 0x44;
        int keyLength = ssidLength + 1;
        dataToWrite[keyLength] = (byte) (byte_key.length);
        int key = keyLength + 1;
        for (int i = key, j = 0; i < key + byte_key.length; i++, j++) {
            dataToWrite[i] = byte_key[j];
        }

        CNLog.e("byte_ssid.length ---> " + byte_ssid.length);
        CNLog.e("byte_key.length ---> " + byte_key.length);
        CNLog.e("dataToWrite.length ---> " + dataToWrite.length);

        // A completed write comes back through uiSuccessfulWrite, which marks the credentials as
        // sent.
        mBleWrapper.writeDataToCharacteristic(mCharacteristic, dataToWrite);
    }

    /**
     * 发送配网信息
     */
    private void sendCommand() {
        // Used only for SELSARIA devices; the outcome arrives through the result callback set in
        // initSelsariaGattCallback.
        if (mPwd == null) {
            mPwd = "";
        }
        if (mSsid == null) {
            mSsid = "";
        }
        // Empty strings stand in for missing values so that SelsariaClient receives no nulls.
        mSelsariaClient.configure(mSsid, mPwd);

    }

    /**
     * Written once, when the Wi-Fi phase pins at 70 after the join.
     */
    private void sendCloseCommand() {
        byte[] send = "LorsaRex_CLOSE".getBytes();
        mBleWrapper.writeDataToCharacteristic(mCharacteristic, send);
    }

    /**
     * The bytes of bt_get_iccid are also compared in uiSuccessfulWrite, so an ICCID request write
     * is not taken as the credential write.
     */
    public final String bt_close = "LorsaRex_CLOSE";
    public final String bt_get_iccid = "get_iccid";
    public final String bt_without_wifi = "without_WiFi";

    /**
     * Each call writes once and schedules the next call 2 s later through SEND_WITHOUT_WIFI.
     */
    private void sendWithoutWifiCommand() {
        byte[] dataToWrite = bt_without_wifi.getBytes();
        mBleWrapper.writeDataToCharacteristic(mCharacteristic, dataToWrite);
        mHandler.sendEmptyMessageDelayed(SEND_WITHOUT_WIFI, 2000);
    }

    /**
     * Each call writes once and schedules the next call 2 s later, until an "ic:" notification
     * removes SEND_GET_ICCID.
     */
    private void sendIccidCommand() {
        byte[] dataToWrite = bt_get_iccid.getBytes();
        mBleWrapper.writeDataToCharacteristic(mCharacteristic, dataToWrite);
        mHandler.sendEmptyMessageDelayed(SEND_GET_ICCID, 2000);
    }

    private BluetoothDevice mDevice;
    /**
     * Overwritten on every uiDeviceFound call, so a value set through initType(type, filterStr)
     * does not reach the scan-record check.
     */
    private String filterDevName = null;

    /**
     * Handles adverts in two ways. If 20 bytes read from offset 2 of the scan record start with
     * the prefix, that text is reported without connecting, and repeats are dropped via
     * MW_M3_ICCID_FLAG_TEMP. Otherwise, an accepted device name stops scanning, unbonds the
     * matching bonded device, arms the 5 s timeout and connects. The scan record must hold at
     * least 22 bytes.
     */
    @Override
    public void uiDeviceFound(final BluetoothDevice device, int rssi, byte[] scanRecord) {
        String deviceName = device.getName();
        filterDevName = "MWM3_";
        String result = new String(scanRecord, 2, 20);
        if (result.startsWith(filterDevName)) {
            if (MW_M3_ICCID_FLAG_TEMP.equals(result)) {
                return;
            }

            MW_M3_ICCID_FLAG_TEMP = result;
            // The subscription name is built from the scan-record text from index 8 onward.
            String bt_name = "LorsaRex_" + result.substring(8);
            LogUtil.d("配网设备iccid:" + result);
            LogUtil.d("设备订阅号sub_id:" + bt_name);

            mHandler.sendEmptyMessageDelayed(CONFIG_4G_DEVICE_OK, 5000);
            mListener.onConfigNetBtConnected(bt_name);
            mListener.onConfigNetIccid(result);
        } else {
            // The name "LorsaRex_CAST" is excluded even though it has an accepted prefix.
            if (deviceName != null && (deviceName.startsWith("LorsaRex") || deviceName.startsWith("AS") || deviceName.startsWith("SELSARIA")) && !deviceName.equals("LorsaRex_CAST")) {
                mBleWrapper.stopScanning();
                // SELSARIA devices route GATT callbacks through SelsariaClient instead of the plain
                // characteristic protocol.
                if (deviceName.startsWith("SELSARIA")) {
                    initSelsariaGattCallback(mContext, device);
                    mBleWrapper.setSelsariaGattCallback(selsariaGattCallback);
                }
                compareAndUnpairDevice(deviceName);
                mHandler.sendEmptyMessageDelayed(CONFIG_CONNECT_TIMEOUT, 5000);
                mBleWrapper.connect(device.getAddress());
                deviceUUid = deviceName;
                isScaned = true;
            }
        }
    }

    /**
     * Holds the advertised name until connection, then a normalized form; splicingIccid splits it
     * on the first underscore.
     */
    private String deviceUUid;

    /**
     * In 4G mode every pending message, including the connect timeout and any repeat loops, is
     * dropped before the success code starts the ICCID loop. Name example: "AS_12" becomes
     * "LorsaRex_12". A SELSARIA name loses its prefix and gains "LorsaRex_" only for the
     * "MW-M3(wifi)" model.
     */
    @Override
    public void uiDeviceConnected(BluetoothGatt gatt, BluetoothDevice device) {
        isConnectedBt = true;
        mHandler.removeMessages(CONFIG_CONNECT_TIMEOUT);
        if (mConfigType == ConfigType.Config4G) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler.sendEmptyMessage(CONFIG_CONFIG_NET_SUCCESS);
        }
        // Names are rewritten to a common "LorsaRex_" form before being reported. deviceUUid is
        // set in uiDeviceFound before connect().
        if (deviceUUid.contains("AS_")) {
            deviceUUid = deviceUUid.replace("AS_", "LorsaRex_");
        }

        if (deviceUUid.contains("SELSARIA")) {
            deviceUUid = deviceUUid.replace("SELSARIA_", "");

            if (deviceModel.equals("MW-M3(wifi)")) {
                deviceUUid = "LorsaRex_" + deviceUUid;
                this.mListener.onConfigNetIccid(deviceUUid);
            }
        }

        if (mListener != null) {
            mListener.onConfigNetBtConnected(deviceUUid);
        }
    }

    /**
     * No action is taken for these GATT events here.
     */
    @Override
    public void GotNotificationBack(BluetoothGatt gatt, final BluetoothDevice device, BluetoothGattService service) {
    }

    @Override
    public void uiAvailableServices(BluetoothGatt gatt, BluetoothDevice device, List<BluetoothGattService> services) {

    }

    /**
     * In 4G mode a disconnect clears isScaned, so the next config() rescans, and it also posts the
     * failure code handled above.
     */
    @Override
    public void uiDeviceDisconnected(BluetoothGatt gatt, BluetoothDevice device) {
        isConnectedBt = false;
        if (mConfigType == ConfigType.Config4G) {
            isScaned = false;
            mHandler.sendEmptyMessage(CONFIG_CONFIG_NET_FAILED);
        }
    }

    @Override
    public void uiCharacteristicForService(BluetoothGatt gatt, BluetoothDevice device, BluetoothGattService service, List<BluetoothGattCharacteristic> chars) {

    }

    /**
     * Notifications are enabled before the characteristic is stored. In Wi-Fi mode an MW_X_4G
     * device gets the ICCID request at 800 ms and the credentials at 1.8 s; other devices get the
     * credentials at 800 ms. 4G mode writes nothing here.
     */
    @Override
    public void uiCharacteristicsDetails(BluetoothGatt gatt, BluetoothDevice device, BluetoothGattService service, BluetoothGattCharacteristic characteristic) {
        mBleWrapper.setNotificationForCharacteristic(characteristic, true);
        mCharacteristic = characteristic;

        if (mConfigType == ConfigType.ConfigWifi) {
            if (mDeviceType == DeviceType.MW_X_4G) {
                mHandler.postDelayed(this::sendIccidCommand, 800);
                mHandler.postDelayed(this::sendCommandToDevice, 1800);
            } else {
                mHandler.postDelayed(this::sendCommandToDevice, 800);
            }
        }

    }

    @Override
    public void uiNewValueForCharacteristic(BluetoothGatt gatt, BluetoothDevice device, BluetoothGattService service, BluetoothGattCharacteristic ch, String strValue, int intValue, byte[] rawValue, String timestamp) {

    }

    @Override
    public void uiGotNotification(BluetoothGatt gatt, BluetoothDevice device, BluetoothGattService service, BluetoothGattCharacteristic characteristic) {
        // The payload is decoded with the platform default charset, which is UTF-8 on Android, and
        // then matched by substring.
        byte[] p = characteristic.getValue();
        deviceNotification(new String(p));
    }

    /**
     * 4G writes are ignored. In Wi-Fi mode, any write finishing at count ≤ 20 counts as the
     * credential write unless the characteristic holds the ICCID request bytes. A null
     * characteristic also counts.
     */
    @Override
    public void uiSuccessfulWrite(BluetoothGatt gatt, BluetoothDevice device, BluetoothGattService service, BluetoothGattCharacteristic ch, String description) {
        if (mConfigType == ConfigType.Config4G) {
            return;
        }
        if (mConfigCount <= 20 && (ch == null || !Arrays.equals(ch.getValue(), bt_get_iccid.getBytes()))) {
            isSended = true;
            mHandler.sendEmptyMessage(CONFIG_SEND_COMMAND_SUCCESS);
        }
    }

    @Override
    public void uiFailedWrite(BluetoothGatt gatt, BluetoothDevice device, BluetoothGattService service, BluetoothGattCharacteristic ch, String description) {

    }

    @Override
    public void uiNewRssiAvailable(BluetoothGatt gatt, BluetoothDevice device, int rssi) {

    }

    /**
     * Filled from "ip" and "port" notifications before the "success" notification builds the URL.
     */
    private String searchIp;
    private String searchPort;

    private void setDeviceURL() {
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(searchIp) && !TextUtils.isEmpty(searchPort)) {
            sb.append("http://");
            sb.append(searchIp);
            sb.append(":");
            sb.append(searchPort);
            sb.append("/description.xml");
        }

        deviceURL = sb.toString();

        if (this.mListener != null) {
            this.mListener.onConfigNetDeviceUrl(deviceURL);
        }
        CNLog.i("BleWrapper", "拼接的URL==============" + deviceURL);
    }

    private void setSelsariaDeviceURL(String notify) {
        StringBuilder sb = new StringBuilder();
        if (notify.contains("ip_")) {
            int lastIndexOf = notify.lastIndexOf("_");
            String ipStr = notify.substring(lastIndexOf + 1);
            if (!TextUtils.isEmpty(ipStr)) {
                sb.append("http://");
                sb.append(ipStr);
                sb.append("/rootDesc.xml");
            }
            LogUtil.d("乐鑫设备——拼接之后地址:" + sb.toString());
            if (mListener != null) {
                mListener.onConfigNetDeviceUrl(sb.toString());
            }
        }
    }

    /**
     * Set true by config() and cleared when the search phase fails at 95.
     */
    private boolean isConfigure = false;

    /**
     * Halves of the ICCID from the "ic0:" and "ic1:" notifications, cleared at each config().
     */
    private String iccidPart0;
    private String iccidPart1;
    private String MW_M3_ICCID_FLAG;

    /**
     * Last accepted scan-record text; it stops the same advert from being reported twice, and
     * config() resets it.
     */
    private String MW_M3_ICCID_FLAG_TEMP;
    private String MW_FLAG_TEMP;

    /**
     * Called after each half arrives, it proceeds only when both halves exist and deviceUUid has
     * an underscore. "LorsaRex_AB" stores the joined ICCID under "AB". Because the halves are
     * kept, a repeated half re-runs the activation.
     */
    private void splicingIccid() {
        LogUtil.d("=========ic0:" + iccidPart0 + "    ic1:" + iccidPart1);
        if (TextUtils.isEmpty(iccidPart0) || TextUtils.isEmpty(iccidPart1)) {
            return;
        }

        String[] split = deviceUUid.split("_", 2);

        if (split.length < 2) {
            return;
        }

        if (mListener != null) {
            mListener.onConfigNetIccid(iccidPart0 + iccidPart1);
        }
        if (mConfigType == ConfigType.Config4G) {
            sendWithoutWifiCommand();
        }

        // 激活卡号
        ShowmacDataManager.INSTANCE.setShowmacIccid(split[1], iccidPart0 + iccidPart1);
        ShowmacDataManager.INSTANCE.activeShowmacFlow(iccidPart0 + iccidPart1);

    }

    /**
     * The first matching branch wins, so the order matters; for example, any text containing "ip"
     * is taken as an address before the "port" and "ic" checks run.
     */
    private void deviceNotification(String notification) {
        LogUtil.d("接受到配网通知消息:" + notification);
        if (notification.contains("success")) {
            isConnectedWifi = true;
            setDeviceURL();
            mHandler.sendEmptyMessage(CONFIG_CONFIG_NET_SUCCESS);
        } else if (notification.contains("failure")) {
            mHandler.sendEmptyMessage(CONFIG_CONFIG_NET_FAILED);
            cancelConfigTimer();
            mHandler.removeMessages(CONFIG_CONFIG_NET);
        } else if (notification.contains("ip")) {
            // Drops the first three characters, the "ip" tag and one separator, keeping the rest
            // as the address.
            searchIp = notification.substring(3);
            CNLog.i("BleWrapper", "searchIp==============" + searchIp);
        } else if (notification.contains("port")) {
            searchPort = notification.substring(5);
            CNLog.i("BleWrapper", "searchPort==============" + searchPort);
        } else if (notification.contains("start_network") || notification.contains("recv_finish")) {
            LogUtil.d("=======CONFIG_SEND_COMMAND_SUCCESS===recv_finish====");
            // Either acknowledgement counts as the credential write, like uiSuccessfulWrite does.
            isSended = true;
            mHandler.sendEmptyMessage(CONFIG_SEND_COMMAND_SUCCESS);
        } else if (notification.contains("ic:")) {
            LogUtil.d("=====ic:====>");

            // Any "ic:" reply ends the 2-second ICCID request loop.
            mHandler.removeMessages(SEND_GET_ICCID);
        } else if (notification.contains("ic0:")) {
            iccidPart0 = notification.substring(4);
            LogUtil.d("设备连接命令==============ic0 ---> " + iccidPart0);
            splicingIccid();
        } else if (notification.contains("ic1:")) {
            iccidPart1 = notification.substring(4);
            LogUtil.d("设备连接命令==============ic1 ---> " + iccidPart1);
            splicingIccid();
        }else if(notification.contains("without_WiFi_OK")){
            // isConfig4G is set before disconnecting, so the resulting 4G failure message leaves
            // the timer running; DEVICE_OK then accelerates to 100.
            isConfig4G=true;
            mBleWrapper.diconnect();
            mBleWrapper.close();
            mHandler.sendEmptyMessage(CONFIG_4G_DEVICE_OK);
        }
    }

    /**
     * Also snapshots bonded devices, which uiDeviceFound unbonds against, so it should run before
     * config().
     */
    public void initType(ConfigType type, DeviceType deviceType) {
        mConfigType = type;
        mDeviceType = deviceType;
        getPairDevice();
    }

    public void setConfigDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    /**
     * Does not refresh the bonded-device snapshot.
     */
    public void initType(ConfigType type, String filterStr) {
        mConfigType = type;
        filterDevName = filterStr;
    }

    /**
     * Stores the credentials that sendCommandToDevice and sendCommand read.
     */
    public void config(String ssid, String pwd) {
        mSsid = ssid;
        mPwd = pwd;
        config();
    }

    private DeviceType mDeviceType;

    /**
     * Also retried by the connect timeout. The count resets to 1 only at 20 or above 98, so a
     * retry at 55 resumes at 55. When already scanned and connected, it rescans only if nothing
     * was sent yet; after a Bluetooth-offline failure it does nothing.
     */
    public void config() {
        MW_M3_ICCID_FLAG = "";
        MW_M3_ICCID_FLAG_TEMP = "";
        MW_FLAG_TEMP="";
        iccidPart0 = null;
        iccidPart1 = null;

        if (isConfigNteBtOffLine) {
            return;
        }
        LogUtil.d("===config===isConfigNteBtOffLine:" + mConfigCount);
        if (mConfigCount == 20 || mConfigCount > 98) {
            mConfigCount = 1;
        }
        isConfigure = true;
        LogUtil.d("===config===isConfigNteBtOffLine:" + !isScaned + "    isConnectedBt:" + !isConnectedBt);
        if (isScaned && isConnectedBt) {
            if (!isSended) {
                mBleWrapper.diconnect();
                isScaned = false;
                isConnectedBt = false;
                mBleWrapper.startScanning();
                startConfigNet();
            }
        } else {
            mBleWrapper.stopScanning();
            mBleWrapper.startScanning();
            startConfigNet();
        }
    }

    /**
     * The progress is reported at once so the listener sees the starting count before the first
     * tick.
     */
    private void startConfigNet() {
        startConfigTimer();
        if (mListener != null) {
            mListener.onConfigNetProgress(mConfigCount);
        }
    }

    /**
     * Marks the device as found on the network. The search-phase ticker stops, and the
     * acceleration reaches 100, where ACCELERATE_TIME stops itself.
     */
    public void configDeviceSuccess() {
        isSearchedDevice = true;
        cancelConfigTimer();
        mHandler.removeMessages(CONFIG_SEARCH_DEVICE);
        startAccelerateTimer(100);
    }

    /**
     * Restarts from count 1 and writes a fresh credential frame to the characteristic stored by
     * the earlier connection.
     */
    public void reConnectWiFI(String ssid, String pwd) {
        mSsid = ssid;
        mPwd = pwd;
        mConfigCount = 1;
        isSended = false;
        startConfigTimer();
        sendCommandToDevice();
    }

    /**
     * Its parameters are not read; it only restarts the 1-second ticker from count 1.
     */
    public void reConnect4G(String ssid, String pwd) {
        mConfigCount = 1;
        startConfigTimer();

    }

    /**
     * Clearing isScaned makes the next config() start a fresh scan.
     */
    public void stopScan() {
        mBleWrapper.stopScanning();
        isScaned = false;
    }

    /**
     * The listener is dropped first, so teardown reports nothing. Timers, messages, scanning and
     * the connection are stopped, and every stage flag returns to its initial value for the next
     * run.
     */
    public void removeConfigNetListener() {
        mListener = null;
        cancelConfigTimer();
        cancelAccelerateTimer();
        mHandler.removeCallbacksAndMessages(null);
        mBleWrapper.stopScanning();
        mBleWrapper.diconnect();
        mBleWrapper.close();
        mHandler.removeCallbacksAndMessages(null);
        mConfigCount = 1;
        isScaned = false;
        isConnectedBt = false;
        isSended = false;
        isConnectedWifi = false;
        isSearchedDevice = false;
        isConfigNteBtOffLine = false;
        isConfig4G = false;
        if (mSelsariaClient != null) {
            mSelsariaClient.close();
            mSelsariaClient = null;
        }
    }

    /**
     * Any exception from the wrapper is logged and reported as disabled.
     */
    public boolean isBtEnable() {
        try {
            return mBleWrapper.isBtEnabled();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Handler message codes: 0–3 and 9 are timer ticks, 4–8 and 10 are stage outcomes, and 18–21
     * are repeat loops and acceleration.
     */
    private final int CONFIG_CONNECT_DEVICE = 0;
    private final int CONFIG_SEND_COMMAND = 1;
    private final int CONFIG_CONFIG_NET = 2;
    private final int CONFIG_SEARCH_DEVICE = 3;

    private final int CONFIG_SEND_COMMAND_SUCCESS = 4;
    private final int CONFIG_CONFIG_NET_SUCCESS = 5;
    private final int CONFIG_CONFIG_NET_FAILED = 6;
    private final int CONFIG_CONFIG_NET_BT_OFF_LINE = 7;

    private final int CONFIG_4G_DEVICE_OK = 8;
    private final int CONFIG_4G_SEND_COMMAND = 9;
    private final int CONFIG_CONNECT_TIMEOUT = 10;

    private final int SEND_WITHOUT_WIFI = 18;
    private final int SEND_GET_ICCID = 19;

    private final int ACCELERATE_TIME = 20;
    private final int SEND_SELSARIA_CONFIG = 21;

    /**
     * The SelsariaClient is reused if one exists; the GATT callback wrapper is rebuilt each time and
     * forwards events to it.
     */
    private void initSelsariaGattCallback(Context context, BluetoothDevice device) {
        // The device argument is used only when creating the client, so a reused client keeps the
        // device it was built with.
        if (mSelsariaClient == null) {
            this.mSelsariaClient = new SelsariaClient(context, device);
        }

        // Each GATT event is passed on to the client's implementation so it can run its own
        // exchange.
        selsariaGattCallback = new SelsariaGattCallback() {
            @Override
            public void onConnectionSucceed(final BluetoothGatt gatt, final int status, final int newState) {
                mSelsariaClient.getSelsariaClientImpl().onConnectionStateChange(gatt, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                // Service discovery counts as the credential stage at once, jumping progress to
                // 20, while the actual configure call follows 1.5 s later.
                LogUtil.d("======onServicesDiscovered=====" + status);
                mSelsariaClient.getSelsariaClientImpl().onServicesDiscovered(gatt, status);
                mHandler.sendEmptyMessageDelayed(SEND_SELSARIA_CONFIG, 1500);
                isSended = true;
                mHandler.sendEmptyMessage(CONFIG_SEND_COMMAND_SUCCESS);
            }

            @Override
            public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
                byte[] p = characteristic.getValue();
                String s = new String(p);
                // Every notification is first checked for an "ip_" address before SelsariaClient
                // parses it.
                setSelsariaDeviceURL(s);
                mSelsariaClient.getSelsariaClientImpl().onCharacteristicChanged(gatt, characteristic);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                mSelsariaClient.getSelsariaClientImpl().onCharacteristicWrite(gatt, characteristic, status);
            }

            @Override
            public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {

            }

            @Override
            public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {

            }

            @Override
            public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {

            }

        };

        // A status of 0 marks Wi-Fi joined and reports a null URL, since the address comes from an
        // "ip_" notification. A status of 1 fails the run, and any other value is ignored.
        mSelsariaClient.setSelsariaResultCallback((status, response) -> {
            int connectStatus = response.getStaConnectionStatus();
            LogUtil.d("wifi配网返回的结果connectStatus:" + connectStatus);
            switch (connectStatus) {
                case 0:
                    isConnectedWifi = true;
                    mHandler.sendEmptyMessage(CONFIG_CONFIG_NET_SUCCESS);
                    if (mListener != null) {
                        mListener.onConfigNetDeviceUrl(null);
                    }
                    break;
                case 1:
                    mHandler.sendEmptyMessage(CONFIG_CONFIG_NET_FAILED);
                    cancelConfigTimer();
                    mHandler.removeMessages(CONFIG_CONFIG_NET);
                    break;

            }
        });
    }
}

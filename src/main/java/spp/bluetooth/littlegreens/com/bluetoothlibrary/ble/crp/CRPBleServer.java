/*
 * Singleton bridge between the app's own listener interfaces and one CRPBleClient watch
 * connection: it scans for watches, connects to a single focused device, forwards device events to
 * app callbacks and turns app requests into device commands. Connection state is shared across
 * connState, crpDevice, bleConnection and bleDevice, and onConnectionStateChange drives the rest.
 * When the reported state becomes 2 it starts the HID link and a data sync; when it becomes 0 it
 * posts reconnectRunnable on the main-thread handler. init must run before anything else because
 * it creates the client and the handler. While isUpgrade is set by the firmware upgrade listener,
 * nearly every command returns without contacting the device, and device-specific branches key off
 * the watch name.
 */
package spp.bluetooth.littlegreens.com.bluetoothlibrary.ble.crp;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.Consumer;
import android.support.v4.util.Pair;
import android.text.TextUtils;

import com.lorsarex.logger.LogManager;
import com.annimon.stream.Stream;
import com.annimon.stream.function.BiConsumer;
import com.caltenex.ble.CRPBleClient;
import com.caltenex.ble.conn.CRPBleConnection;
import com.caltenex.ble.conn.CRPBleDevice;
import com.caltenex.ble.conn.bean.CRPAlarmClockInfo;
import com.caltenex.ble.conn.bean.CRPCustomizeWatchFaceInfo;
import com.caltenex.ble.conn.bean.CRPFutureWeatherInfo;
import com.caltenex.ble.conn.bean.CRPHeartRateInfo;
import com.caltenex.ble.conn.bean.CRPMemorialDayInfo;
import com.caltenex.ble.conn.bean.CRPMessageInfo;
import com.caltenex.ble.conn.bean.CRPMovementHeartRateInfo;
import com.caltenex.ble.conn.bean.CRPPeriodTimeInfo;
import com.caltenex.ble.conn.bean.CRPPhysiologcalPeriodInfo;
import com.caltenex.ble.conn.bean.CRPSleepInfo;
import com.caltenex.ble.conn.bean.CRPStepInfo;
import com.caltenex.ble.conn.bean.CRPTodayWeatherInfo;
import com.caltenex.ble.conn.bean.CRPUserInfo;
import com.caltenex.ble.conn.callback.CRPDeviceAlarmClockCallback;
import com.caltenex.ble.conn.callback.CRPDeviceAlwaysOnDisplayCallback;
import com.caltenex.ble.conn.callback.CRPDeviceDfuStatusCallback;
import com.caltenex.ble.conn.callback.CRPDeviceFirmwareVersionCallback;
import com.caltenex.ble.conn.callback.CRPDeviceGoalStepCallback;
import com.caltenex.ble.conn.callback.CRPDevicePeriodTimeCallback;
import com.caltenex.ble.conn.callback.CRPDevicePhysiologcalPeriodCallback;
import com.caltenex.ble.conn.callback.CRPDeviceQuickViewCallback;
import com.caltenex.ble.conn.callback.CRPDeviceSedentaryReminderCallback;
import com.caltenex.ble.conn.callback.CRPDeviceSleepPlayerStateCallback;
import com.caltenex.ble.conn.callback.CRPDeviceSleepStateCallback;
import com.caltenex.ble.conn.callback.CRPDeviceTimeSystemCallback;
import com.caltenex.ble.conn.callback.CRPDeviceTimingMeasureHeartRateCallback;
import com.caltenex.ble.conn.callback.CRPDeviceVibrationStateCallback;
import com.caltenex.ble.conn.callback.CRPMemorialDayCallback;
import com.caltenex.ble.conn.listener.CRPBleCallPhoneListener;
import com.caltenex.ble.conn.listener.CRPBleConnectionStateListener;
import com.caltenex.ble.conn.listener.CRPBleFirmwareUpgradeListener;
import com.caltenex.ble.conn.listener.CRPCameraOperationListener;
import com.caltenex.ble.conn.listener.CRPDeviceBatteryListener;
import com.caltenex.ble.conn.listener.CRPFindPhoneListener;
import com.caltenex.ble.conn.listener.CRPHeartRateChangeListener;
import com.caltenex.ble.conn.listener.CRPMusicChannelListener;
import com.caltenex.ble.conn.listener.CRPPhoneOperationListener;
import com.caltenex.ble.conn.listener.CRPSleepChangeListener;
import com.caltenex.ble.conn.listener.CRPStepChangeListener;
import com.caltenex.ble.conn.listener.CRPWatchFaceTransListener;
import com.caltenex.ble.conn.listener.CRPWeatherChangeListener;
import com.caltenex.ble.ota.realtek.RtkDfuController;
import com.caltenex.ble.scan.bean.CRPScanDevice;
import com.caltenex.ble.scan.callback.CRPScanCallback;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import kotlin.Triple;

import spp.bluetooth.jackwaiting.lib.listeners.OnBleConnectionStateListener;
import spp.bluetooth.jackwaiting.lib.services.BluetoothChatHidService;
import spp.bluetooth.littlegreens.com.bluetoothlibrary.ble.BleConstant;
import spp.bluetooth.littlegreens.com.bluetoothlibrary.ble.listeners.OnBleChannelChangedListener;
import spp.bluetooth.littlegreens.com.bluetoothlibrary.ble.listeners.OnBleScanCallback;
import spp.bluetooth.littlegreens.com.bluetoothlibrary.ble.listeners.OnCameraOperationListener;
import spp.bluetooth.littlegreens.com.bluetoothlibrary.ble.listeners.OnDeviceGoalStepCallback;
import spp.bluetooth.littlegreens.com.bluetoothlibrary.ble.listeners.OnFindPhoneListener;
import spp.bluetooth.littlegreens.com.bluetoothlibrary.ble.listeners.OnHeartRateChangeListener;
import spp.bluetooth.littlegreens.com.bluetoothlibrary.ble.listeners.OnPhoneCallListener;
import spp.bluetooth.littlegreens.com.bluetoothlibrary.ble.listeners.OnPhoneOperationListener;
import spp.bluetooth.littlegreens.com.bluetoothlibrary.ble.listeners.OnSleepChangeListener;
import spp.bluetooth.littlegreens.com.bluetoothlibrary.ble.listeners.OnStepChangeListener;
import spp.bluetooth.littlegreens.com.bluetoothlibrary.ble.listeners.OnSyncDataCallback;
import spp.bluetooth.littlegreens.com.bluetoothlibrary.ble.listeners.OnWatchFaceTransListener;
import spp.bluetooth.littlegreens.com.bluetoothlibrary.ble.listeners.WeatherChangeListener;
import spp.bluetooth.littlegreens.com.bluetoothlibrary.entity.AlarmClockInfo;
import spp.bluetooth.littlegreens.com.bluetoothlibrary.entity.BleDevice;
import spp.bluetooth.littlegreens.com.bluetoothlibrary.entity.BleDeviceInfo;
import spp.bluetooth.littlegreens.com.bluetoothlibrary.entity.HeartRateInfo;
import spp.bluetooth.littlegreens.com.bluetoothlibrary.entity.IAlarmClockInfo;
import spp.bluetooth.littlegreens.com.bluetoothlibrary.entity.IntBaseEntity;
import spp.bluetooth.littlegreens.com.bluetoothlibrary.entity.MovementHeartRateInfo;
import spp.bluetooth.littlegreens.com.bluetoothlibrary.entity.SleepDetailBean;
import spp.bluetooth.littlegreens.com.bluetoothlibrary.entity.SleepInfo;
import spp.bluetooth.littlegreens.com.bluetoothlibrary.entity.StepInfo;
import spp.bluetooth.littlegreens.com.bluetoothlibrary.manager.BluetoothDeviceManagerProxy;
import spp.bluetooth.littlegreens.com.bluetoothlibrary.model.BluetoothConfigKt;
import spp.bluetooth.littlegreens.com.bluetoothlibrary.ota.callback.IUpgradeOTACallback;
import spp.bluetooth.littlegreens.com.bluetoothlibrary.util.BTUtils;

/**
 * The instance itself is registered as the step, heart rate, battery, phone, music, camera, sleep,
 * weather and find-phone listener on each new bleConnection (see doConnect and setupListener), so
 * every device event arrives at one of the overrides below and is forwarded to whichever app
 * listener field is set at that moment.
 */
public class CRPBleServer implements CRPBleConnectionStateListener, CRPScanCallback, CRPStepChangeListener, CRPDeviceGoalStepCallback, CRPHeartRateChangeListener
        , CRPDeviceBatteryListener, CRPWeatherChangeListener, CRPPhoneOperationListener, CRPMusicChannelListener, CRPSleepChangeListener
        , CRPCameraOperationListener, CRPFindPhoneListener,CRPDeviceSleepStateCallback {
    public final static String TAG = "BleServer_CRP";
    /**
     * Created in init; used for scanning, for looking up a CRPBleDevice by MAC in doConnect and
     * for the Bluetooth-enabled check in canConnect, so calling those paths before init throws a
     * NullPointerException.
     */
    private CRPBleClient mBleClient;
    /**
     * Device wrapper for the focused MAC. It is null before the first connect and after closeGatt;
     * doConnect reuses it when its MAC still matches bleDevice, otherwise it builds a new one.
     */
    CRPDevice crpDevice;
    /**
     * Connection returned by crpDevice.connect(); almost every command is sent through it, and
     * isConnected requires it to be non-null before any of them runs.
     */
    CRPBleConnection bleConnection;

    /**
     * Bound to the main looper in init; carries reconnectRunnable, the delayed HID connect, the
     * staggered past-sleep requests and the hop that moves doConnect onto the main thread.
     */
    Handler handler;
    OnBleScanCallback onBleScanCallback;
    OnBleConnectionStateListener onBleConnectionStateListener;
    BluetoothDeviceManagerProxy bluetoothDeviceManagerProxy;
    OnSyncDataCallback syncDataCallback;
    OnStepChangeListener onStepChangeListener;
    OnDeviceGoalStepCallback  onDeviceGoalStepCallback;
    OnHeartRateChangeListener onHeartRateChangeListener;
    Consumer<Integer> onDeviceBatteryCallback;
    WeatherChangeListener weatherChangeListener;
    OnPhoneOperationListener onPhoneOperationListener;
    OnBleChannelChangedListener onBleChannelChangedListener;
    OnCameraOperationListener onCameraOperationListener;
    OnFindPhoneListener onFindPhoneListener;
    IUpgradeOTACallback mUpgradeOTACallback;

    /**
     * Name and MAC last passed to setFocusDevice. It outlives closeGatt, so after crpDevice is
     * cleared the MAC, name and device getters fall back to it and reconnectRunnable still knows
     * which watch to connect.
     */
    BleDevice bleDevice;


    /**
     * Private so that the holder class below is the only place an instance is created.
     */
    private CRPBleServer() {

    }

    /**
     * The holder class is initialised on the first call, and class initialisation runs once, so
     * every caller gets the same instance and shares its state.
     */
    public static CRPBleServer getInstance() {
        return SingieInner.crpBleServer;
    }


    private static class SingieInner {
        private static CRPBleServer crpBleServer = new CRPBleServer();
    }

    /**
     * Must be called once before any other method: it creates the BLE client, the main-thread
     * handler used for every delayed task, and the proxy used for HID connect and disconnect.
     */
    public void init(Context context) {
        mBleClient = CRPBleClient.create(context);
        handler = new Handler(Looper.getMainLooper());
        bluetoothDeviceManagerProxy = BluetoothDeviceManagerProxy.Companion.getInstance(context);
    }

    public CRPBleClient getBleClient() {
        return mBleClient;
    }

    /**
     * lastState is overwritten at the end of each state change; connState holds the last state
     * reported by the connection plus local values: 1 written by doConnect while a connect is
     * pending and 3 written by disconnect. reconnectRunnable only acts on 0, canConnect refuses on
     * 1, and isConnected requires 2.
     */
    int lastState = 0;
    int connState = 0 ;
    /**
     * Central connection callback. State 2 starts either a DFU status check (during upgrade) or
     * the HID link plus a data sync; state 0 may close the GATT and schedule a reconnect; every
     * state is then forwarded to the app listener with the flag true.
     */
    @Override
    public void onConnectionStateChange(int state) {
        LogManager.w(TAG, "onConnectionStateChange state = " + state);
        this.connState = state;
        // On a fresh connection the remembered song title is cleared so the next sendSongTitle
        // call is sent even if the title has not changed since the link dropped.
        if (state == 2) {
            lastSongTitle = "";
            // When the link comes back in the middle of an upgrade, only the DFU status is
            // queried, and that path starts the app sync only when the status is 0; the normal HID
            // and data sync are skipped.
            if(isUpgrade){
                queryDeviceDfuStatus();
            }else {
                //  连接HID设备
                handler.postDelayed(() -> connectHid(), 200);
                // onSyncData calls bleConnection directly; catching here keeps an exception from
                // it from skipping the listener notification and the lastState update below.
                try {
                    onSyncData();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (state == 0) {
            if (BluetoothConfigKt.isMW_W1(getBluetoothDeviceName())) {
                if (isUpgrade) {
                    handler.removeCallbacks(reconnectRunnable);
                } else {
                    closeGatt();
                    reconnect();
                }
            }else {
                reconnect();
            }
        }
        // When closeGatt ran just above, crpDevice is null here, so the device and name reported
        // to the listener come from the bleDevice fallback in the getters.
        if (onBleConnectionStateListener != null) {
            BluetoothDevice bluetoothDevice = getBluetoothDevice();
            String bluetoothDeviceName = getBluetoothDeviceName();
            LogManager.w(TAG,"onConnectionStateChange state = " + state  + " , device = " + bluetoothDevice + " , name = " + bluetoothDeviceName);
            onBleConnectionStateListener.onBleConnectionStateChange(bluetoothDevice, bluetoothDeviceName, state, true);
        }
        lastState = state;

    }
    /**
     * Runs on the handler 3000 ms after a drop, or 15000 ms after an isMW_W1 upgrade completes. It
     * only connects when connState is still 0, so a link that recovered in the meantime, a pending
     * connect (1) or a manual disconnect (3) makes it a no-op; isMW_W1 devices in upgrade mode are
     * also skipped.
     */
    Runnable reconnectRunnable = ()-> {
        if(connState == 0){
            if(!(BluetoothConfigKt.isMW_W1(getBluetoothDeviceName()) && this.isUpgrade)) {
                connectBleDevice();
            }
        }
    };
    /**
     * Removing the pending runnable first keeps at most one reconnect queued, however many drops
     * are reported. Nothing is scheduled when the reconnect flag is false, which disconnect and
     * enableOTA set.
     */
    void reconnect(){
        handler.removeCallbacks(reconnectRunnable);
        if(reconnect){
            handler.postDelayed(reconnectRunnable, 3000);
        }

    }

    /**
     * Requests time sync, steps and sleep state from the device; results come back through
     * onStepChange, onPastStepChange and onSleepState. The app callback is fired right after the
     * requests are sent, not after their answers arrive.
     */
    public void onSyncData() {
        bleConnection.syncTime();  //同步时间
        syncStep();
        bleConnection.querySleepState(this);
        // Exact string match, so only a device named exactly MW-W3 also syncs the last dynamic
        // heart rate and sleep; MW-W3+ does not take this branch.
        if ("MW-W3".equals(getBluetoothDeviceName())) {
            queryLastDynamicRate(); //运动心率
            syncSleep();
        }
        if(syncDataCallback != null){
            syncDataCallback.onSyncData();
        }
    }

    /**
     * Posted 200 ms after connection. It tells the watch whether HID is enabled according to
     * BTUtils.isEnableHid, and opens the classic HID link through the proxy only when it is
     * enabled; nothing happens until crpDevice has a BluetoothDevice.
     */
    public void connectHid() {
        LogManager.i(TAG, "connectHid");
        if (crpDevice != null && crpDevice.getBluetoothDevice() != null) {
            BluetoothDevice bluetoothDevice = crpDevice.getBluetoothDevice();
            if(bleConnection != null) {
                bleConnection.enableHid(BTUtils.isEnableHid());
            }
            if(bluetoothDeviceManagerProxy != null && BTUtils.isEnableHid()){
                bluetoothDeviceManagerProxy.connectBTDevice(bluetoothDevice);
            }
        }
    }

    public void createBond(){
        LogManager.i(TAG,"createBond isConnected = " + isConnected());
    }

    public void setSyncDataCallback(OnSyncDataCallback syncDataCallback) {
        this.syncDataCallback = syncDataCallback;
    }

    public void setOnConnectionStateChangeListener(OnBleConnectionStateListener onBleConnectionStateListener) {
        this.onBleConnectionStateListener = onBleConnectionStateListener;
    }

    public void setOnStepChangeListener(OnStepChangeListener onStepChangeListener) {
        this.onStepChangeListener = onStepChangeListener;
    }

    public void setOnDeviceGoalStepCallback(OnDeviceGoalStepCallback onDeviceGoalStepCallback) {
        this.onDeviceGoalStepCallback = onDeviceGoalStepCallback;
    }

    public void setOnHeartRateChangeListener(OnHeartRateChangeListener onHeartRateChangeListener) {
        this.onHeartRateChangeListener = onHeartRateChangeListener;
    }

    public void setOnDeviceBatteryCallback(Consumer<Integer> onDeviceBatteryCallback) {
        this.onDeviceBatteryCallback = onDeviceBatteryCallback;
    }

    public void setWeatherChangeListener(WeatherChangeListener weatherChangeListener) {
        this.weatherChangeListener = weatherChangeListener;
    }

    public void setOnPhoneOperationListener(OnPhoneOperationListener onPhoneOperationListener) {
        this.onPhoneOperationListener = onPhoneOperationListener;
    }

    public void setOnBleChannelChangedListener(OnBleChannelChangedListener onBleChannelChangedListener) {
        this.onBleChannelChangedListener = onBleChannelChangedListener;
    }

    public void setOnSleepChangeListener(OnSleepChangeListener onSleepChangeListener) {
        this.onSleepChangeListener = onSleepChangeListener;
    }

    public void setOnCameraOperationListener(OnCameraOperationListener onCameraOperationListener) {
        this.onCameraOperationListener = onCameraOperationListener;
    }

    public void setOnFindPhoneListener(OnFindPhoneListener onFindPhoneListener) {
        this.onFindPhoneListener = onFindPhoneListener;
    }
    public void setOnSleepStateCallback(Consumer<Integer> onSleepStateCallback) {
        this.onSleepStateCallback = onSleepStateCallback;
    }
    /**
     * Returns false when no MAC is known from either crpDevice or bleDevice; otherwise asks the
     * HID service singleton about that MAC.
     */
    public boolean isHidConnect(){
        String deviceMac = getDeviceMac();
        if (TextUtils.isEmpty(deviceMac)) {
            return false;
        }
        return BluetoothChatHidService.getInstance(BTUtils.getContext()).isHidConnect(deviceMac);
    }

    /**
     * Drops every pending handler task (reconnect, delayed HID connect, staggered sleep sync),
     * disconnects HID first if it is up, then the BLE device. The result is true unless the HID
     * disconnect returned false; with no crpDevice it is true and only the handler and reconnect
     * flag are touched.
     */
    public boolean disconnect() {
        handler.removeCallbacksAndMessages(null);
        boolean isSuccess = true;
        if (crpDevice != null) {
            if(bluetoothDeviceManagerProxy != null && isHidConnect()){
                isSuccess = bluetoothDeviceManagerProxy.disconnectHid(crpDevice.getBluetoothDevice());
            }
            crpDevice.disconnect();
            // A value other than 0 so that any reconnectRunnable that still runs does nothing, and
            // other than 1 so canConnect does not treat the device as connecting.
            connState = 3;
        }
        // Cleared last so a state-0 callback produced by this disconnect does not schedule a
        // reconnect.
        reconnect = false;
        return isSuccess;
    }
    /**
     * Closes and forgets the connection and the device wrapper; bleDevice is kept, so a later
     * doConnect can rebuild both from its MAC.
     */
    private void closeGatt(){
        if(bleConnection != null){
            LogManager.w(TAG,"closeGatt");
            bleConnection.close();
            bleConnection = null ;
        }
        crpDevice = null ;
    }

    /**
     * Makes mac the single focused device. With the same MAC already focused it only runs the
     * reconnect check; with a different one it tears the old link down first, then records the new
     * name and MAC and connects.
     */
    public void setFocusDevice(String mac, String name) {
        LogManager.i(TAG,"setFocusDevice mac = " + mac+ " , name = " + name);
        handler.removeCallbacks(reconnectRunnable);
        if(crpDevice != null){
            if(TextUtils.equals(crpDevice.getMacAddress(),mac)){
                // reconnectRunnable connects only when connState is 0, so focusing the device that
                // is already connected (state 2) or connecting (state 1) does nothing.
                reconnectRunnable.run();
                return;
            }
            LogManager.wtf(TAG,new IllegalStateException("setFocusDevice 当前的mac = " + crpDevice.getBluetoothDevice() + " , 将要连接的mac = " + mac + ", connState = " + connState));
            // closeGatt runs first and clears crpDevice; disconnect then drops all pending handler
            // work and clears reconnect.
            closeGatt();
            disconnect();
            // Forced back to 0 after disconnect set 3, so the state no longer reads as
            // disconnected-by-user once the new device takes over.
            connState = 0;
        }
        bleDevice = new BleDevice(name,mac);
        connectBleDevice();
    }

    /**
     * The connection calls must start on the main thread; reconnect paths may come from other
     * threads, so those are posted to the main-looper handler instead of run inline.
     */
    private void connectBleDevice() {
        if(Looper.myLooper() == Looper.getMainLooper()){ //主线程
            doConnect();
        }else{ //非主线程
            handler.post(()->doConnect()); //切换
        }
    }

    /**
     * Sets up the connection for bleDevice: checks canConnect, reuses or rebuilds crpDevice by
     * MAC, opens the connection and registers this object as its listener. Does nothing while
     * bleDevice is null.
     */
    private void doConnect(){
        if(!canConnect()){
            return ;
        }
        if (bleDevice != null) {
            // A new wrapper is built when none exists or when the focused MAC changed, e.g. after
            // closeGatt cleared it on an isMW_W1 drop.
            if(crpDevice == null || !TextUtils.equals(bleDevice.getMac(),crpDevice.getMacAddress())) {
                CRPBleDevice bleDevice1 = mBleClient.getBleDevice(bleDevice.getMac());
                crpDevice = new CRPDevice(bleDevice1, bleDevice.getName());
            }
            LogManager.wtf(TAG,new IllegalStateException("connectBleDevice 调试用，不用管这个日志"));
            // Turned on with every connect attempt, so later drops are retried until disconnect or
            // enableOTA turns it off.
            reconnect = true ;
            bleConnection = crpDevice.connect();  //连接
            bleDevice.setBluetoothDevice(crpDevice.getBluetoothDevice());
            // Marks a connect in progress; canConnect refuses further attempts until the
            // connection reports a new state.
            connState = 1;
            // Listeners are attached to the connection object that connect() just returned; each
            // call to connect yields a new one, so they must be set again every time.
            bleConnection.setConnectionStateListener(this);
            setupListener();
        }
    }
    /**
     * Registers this object as the event listener on the current connection, and reinstalls the
     * app's phone-call listener because that adapter was bound to an earlier connection object.
     */
    void setupListener(){
        if (bleConnection != null) {
            bleConnection.setStepChangeListener(this);
            bleConnection.setHeartRateChangeListener(this);
            bleConnection.setDeviceBatteryListener(this);
            bleConnection.setPhoneOperationListener(this);
            bleConnection.setMusicChannelListener(this);
            bleConnection.setCameraOperationListener(this);
            if(onPhoneCallListener != null){
                setCallPhoneListener(onPhoneCallListener);
            }
            // isMW_W1 devices get no sleep, weather or find-phone listener, so those events are
            // never forwarded for them.
            if(!(BluetoothConfigKt.isMW_W1(getBluetoothDeviceName()))){
                bleConnection.setSleepChangeListener(this);
                bleConnection.setWeatherChangeListener(this);
                bleConnection.setFindPhoneListener(this);
            }
        }
    }

    @Override
    public void onScanning(CRPScanDevice bleDevice) {
        if (onBleScanCallback != null) {
            String name = BTUtils.parseDeviceName(bleDevice.getScanRecord());
            if ("MW-W1".equals(name) || "MW-W3".equals(name) || "MW-W3+".equals(name) || "P8 a".equals(name)) {
                onBleScanCallback.onScanning(new BleDeviceInfo(bleDevice,name));
            }
        }
    }

    @Override
    public void onScanComplete(List<CRPScanDevice> crpScanDevices) {
        // Maps the final list to BleDeviceInfo and filters to the same four names on the
        // computation scheduler, then delivers on the main thread; an empty list is delivered as
        // an empty list, and errors are only logged.
        Observable.just(crpScanDevices).map(s -> Stream.of(s).map(e -> new BleDeviceInfo(e)).filter(s1 -> "MW-W1".equals(s1.getName()) || "MW-W3".equals(s1.getName())
                || "MW-W3+".equals(s1.getName()) || "P8 a".equals(s1.getName())).toList()
        ).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    if (onBleScanCallback != null) {
                        onBleScanCallback.onScanComplete(s);
                    }
                }, s -> {
                    LogManager.e(TAG, "onScanComplete onError", s);
                });

    }

    /**
     * Reports 0 whenever the device wrapper or the connection is missing, even if connState still
     * holds another value; otherwise returns connState.
     */
    public int getConnectState() {
        if (crpDevice == null) {
            return 0;
        }
        if (bleConnection == null) {
            return 0;
        }
        return connState;
    }

    /*是否连接*/
    public boolean isConnected() {
        // All four checks must hold: a wrapper, a connection, the wrapper's own connected flag and
        // connState 2; any one failing reads as not connected.
        if (crpDevice == null) {
            return false;
        }
        if (bleConnection == null) {
            return false;
        }
        if(!crpDevice.isConnected()){
            return false ;
        }
        return connState == 2;
    }

    private boolean isBluetoothEnable() {
        return mBleClient.isBluetoothEnable();
    }
    /**
     * Connecting is allowed only with Bluetooth on, no live connection and no connect already
     * pending (connState 1); states 0, 2-with-lost-link and 3 all pass.
     */
    private boolean canConnect(){
        if (!isBluetoothEnable()) {
            LogManager.e(TAG, "Bluetooth disable");
            return false;
        }
        LogManager.d(TAG,"canConnect connState = " + connState);
        if (isConnected()) {
            LogManager.d(TAG, "BLE connected");
            return false;
        }
        if (connState == 1) {
            LogManager.d(TAG, "BLE connecting...");
            return false;
        }
        return true;
    }
    /**
     * Returns null when no device wrapper or no BluetoothDevice is available; the pair holds the
     * advertised name and the device.
     */
    public Pair<String, BluetoothDevice> getFocusDevice() {
        if (crpDevice != null && crpDevice.getBluetoothDevice() != null)
            return new Pair<>(crpDevice.getBleName(), crpDevice.getBluetoothDevice());
        return null;
    }
    /**
     * Prefers the address of the live BluetoothDevice, then the MAC stored by setFocusDevice; null
     * only when neither is known.
     */
    public String getDeviceMac(){
        if (crpDevice != null && crpDevice.getBluetoothDevice() != null)
            return crpDevice.getBluetoothDevice().getAddress();
        if(bleDevice != null){
            return bleDevice.getMac();
        }
        return null;
    }

    /**
     * Set by enableOTA, which the firmware listener calls when upgrade progress starts or changes;
     * cleared by disableOTA on completion, abort or error.
     */
    boolean isUpgrade = false ;     //是否开始ota
    /**
     * Set by doConnect and disableOTA, cleared by disconnect and enableOTA; reconnect() schedules
     * nothing while it is false.
     */
    boolean reconnect = false ;     //断开后是否自动重连
    public boolean isUpgrade() {
        return isUpgrade;
    }

    /**
     * Falls back to the BluetoothDevice stored on bleDevice in doConnect when the wrapper has been
     * cleared by closeGatt.
     */
    public BluetoothDevice getBluetoothDevice( ){
        if (crpDevice != null)
            return crpDevice.getBluetoothDevice();
        if(bleDevice != null)
            return bleDevice.getBluetoothDevice();
        return null;
    }
    /**
     * Prefers the wrapper's name, then its BLE name when that name is empty, then the name from
     * setFocusDevice. The device-specific checks in this class all read their name from here.
     */
    public String getBluetoothDeviceName( ){
        if (crpDevice != null) {
            String name = crpDevice.getName();
            return TextUtils.isEmpty(name) ? crpDevice.getBleName() : name;
        }
        if(bleDevice != null)
            return bleDevice.getName();
        return null;
    }

    /*当前设备连接状态*/
    public void getBleDeviceStateCallBack() {
        // Without a device wrapper no state is reported at all.
        if (crpDevice == null) {
            return;
        }
        getConnectState();
        // Replays the current connState with the flag false, where onConnectionStateChange passes
        // true, so listeners can tell a query answer from a live transition.
        if (onBleConnectionStateListener != null) {
            onBleConnectionStateListener.onBleConnectionStateChange(crpDevice.getBluetoothDevice(), crpDevice.getBleName(), connState, false);
        }
    }

    /*扫描设备*/
    public void scanDevice(OnBleScanCallback onBleScanCallback, int timeout) {
        // Only one scan callback is kept; a second scan replaces it, and scan results are
        // delivered through onScanning and onScanComplete.
        this.onBleScanCallback = onBleScanCallback;
        mBleClient.scanDevice(this, timeout);
    }

    /*取消扫描设备*/
    public void cancelScanDevice() {
        mBleClient.cancelScan();
    }

    /*同步步数*/
    public void syncStep() {
        // Today's steps plus two past-step requests; the device answers those through
        // onPastStepChange with the day value sent here (1 and 2).
        boolean isConnected = isConnected();
        LogManager.i(TAG,"syncStep isConnected = " + isConnected+" , isUpgrade = " + isUpgrade);
        if(isUpgrade){
            return;
        }
        if (isConnected) {
            bleConnection.syncStep();
            bleConnection.syncPastStep((byte) 1);
            bleConnection.syncPastStep((byte) 2);
        }
    }

    /*获取步数*/
    @Override
    public void onStepChange(CRPStepInfo crpStepInfo) {
        LogManager.d(TAG, "onStepChange: crpStepInfo: stpe = "
                + crpStepInfo.getSteps() + " , distance = " + crpStepInfo.getDistance()
                + ",calories = " + crpStepInfo.getCalories());
        // Today's record is stamped with the current time, in seconds and as a date string.
        if (onStepChangeListener != null) {
            StepInfo stepInfo = new StepInfo(crpStepInfo.getSteps(), crpStepInfo.getDistance(), crpStepInfo.getCalories());
            stepInfo.setTimeInSecond(System.currentTimeMillis() / 1000);
            stepInfo.setTimeStr(BTUtils.getDate(System.currentTimeMillis()));
            onStepChangeListener.onStepChange(stepInfo);
        }
    }

    /**
     * day counts back from today: with day 2, the record is stamped with the current time shifted
     * back two days by BTUtils.addDays(now, -2).
     */
    @Override
    public void onPastStepChange(int day, CRPStepInfo crpStepInfo) {
        LogManager.d(TAG, "onPastStepChange: timeType = " + day
                + " , crpStepInfo: stpe = " + crpStepInfo.getSteps() + " , distance = "
                + crpStepInfo.getDistance() + ",calories = " + crpStepInfo.getCalories());
        if (onStepChangeListener != null) {
            StepInfo stepInfo = new StepInfo(crpStepInfo.getSteps(), crpStepInfo.getDistance(), crpStepInfo.getCalories());
            long time = BTUtils.addDays(System.currentTimeMillis(), 0 - day);
            stepInfo.setTimeInSecond(time / 1000);
            stepInfo.setTimeStr(BTUtils.getDate(time));
            onStepChangeListener.onPastStepChange(day, stepInfo);
        }
    }

    /**
     * The answer arrives in onGoalStep, which forwards it to the app callback.
     */
    public void queryGoalStep() {
        if(isUpgrade){
            return;
        }
        if (isConnected()) {
            bleConnection.queryGoalStep(this);
        }
    }

    @Override
    public void onGoalStep(int step) {
        LogManager.d(TAG, "onGoalStep: step = " + step);
        if(onDeviceGoalStepCallback != null){
            onDeviceGoalStepCallback.onGoalStep(step);
        }
    }

    /**
     * For isMW_W1 devices the requested goal is replaced with Integer.MAX_VALUE before sending.
     * Returns true only when the command was sent; false while upgrading or disconnected.
     */
    public boolean setGoalStep(int step) {
        if(BluetoothConfigKt.isMW_W1(getBluetoothDeviceName())){
            step = Integer.MAX_VALUE ;
        }
        boolean isConnected = isConnected();
        LogManager.i(TAG,"setGoalStep isConnected = " + isConnected + ", isUpgrade = " + isUpgrade + "  , step =" + step);
        if(isUpgrade){
            return false;
        }
        if (isConnected) {
            bleConnection.sendGoalSteps(step);
            return true ;
        }
        return false;
    }

    @Override
    public void onMeasuring(int rate) {
        LogManager.w(TAG, "onMeasuring: rate = " + rate);
        if(onHeartRateChangeListener != null){
            onHeartRateChangeListener.onMeasuring(rate);
        }
    }

    @Override
    public void onOnceMeasureComplete(int rate) {
        LogManager.d(TAG, "onOnceMeasureComplete: rate = " + rate);
        if(onHeartRateChangeListener != null){
            onHeartRateChangeListener.onOnceMeasureComplete(rate);
        }
    }

    /**
     * Forwards the finished measurement with the heart rate type converted to its enum ordinal,
     * then asks for movement heart rate data, which comes back through onMovementMeasureResult.
     */
    @Override
    public void onMeasureComplete(CRPHeartRateInfo crpHeartRateInfo) {
        LogManager.d(TAG, "onMeasureComplete: crpInfo: { startMeasureTime = "
                + crpHeartRateInfo.getStartMeasureTime() + " , timeInterval = "
                + crpHeartRateInfo.getTimeInterval() + " , heartRateType = "
                + crpHeartRateInfo.getHeartRateType() + " , measureData = "
                + crpHeartRateInfo.getMeasureData());
        if (onHeartRateChangeListener != null) {
            HeartRateInfo info = new HeartRateInfo(crpHeartRateInfo.getStartMeasureTime(),
                    crpHeartRateInfo.getMeasureData(), crpHeartRateInfo.getTimeInterval(), crpHeartRateInfo.getHeartRateType().ordinal());
            onHeartRateChangeListener.onMeasureComplete(info);
        }
        queryMovementHeartRate();
    }

    @Override
    public void on24HourMeasureResult(CRPHeartRateInfo crpHeartRateInfo) {
        LogManager.d(TAG, "on24HourMeasureResult: crpInfo = " + crpHeartRateInfo.getMeasureData());
        if (onHeartRateChangeListener != null) {
            HeartRateInfo info = new HeartRateInfo(crpHeartRateInfo.getStartMeasureTime(),
                    crpHeartRateInfo.getMeasureData(), crpHeartRateInfo.getTimeInterval(), crpHeartRateInfo.getHeartRateType().ordinal());
            onHeartRateChangeListener.on24HourMeasureResult(info);
        }
    }

    /**
     * Null or empty lists are logged but not forwarded; each entry is copied field by field into
     * the app's MovementHeartRateInfo.
     */
    @Override
    public void onMovementMeasureResult(List<CRPMovementHeartRateInfo> crpMovementHeartRateInfoList) {
        LogManager.d(TAG, "onMovementMeasureResult: list = " + (crpMovementHeartRateInfoList != null ? crpMovementHeartRateInfoList.size() : null));
        if (onHeartRateChangeListener != null && crpMovementHeartRateInfoList != null && !crpMovementHeartRateInfoList.isEmpty()) {
            List<MovementHeartRateInfo> coverList = Stream.of(crpMovementHeartRateInfoList).map(s -> {
                return new MovementHeartRateInfo(s.getType(), s.getStartTime(), s.getEndTime(), s.getValidTime(), s.getSteps(), s.getDistance(), s.getCalories());
            }).toList();
            LogManager.d(TAG, "onMovementMeasureResult: coverList = " + coverList);
            onHeartRateChangeListener.onMovementMeasureResult(coverList);
        }
    }

    /**
     * Like most commands below: nothing is sent while an upgrade is running, and nothing is sent
     * or queued when not connected, so the call is silently dropped in both cases.
     */
    public void startMeasureOnceHeartRate() {
        boolean isConnected = isConnected();
        LogManager.i(TAG,"startMeasureOnceHeartRate isConnected = " + isConnected + " , isUpgrade = " + isUpgrade);
        if(isUpgrade){
            return;
        }
        if (isConnected) {
            bleConnection.startMeasureOnceHeartRate();
        }
    }

    public void startSilentMeasureOnceHeartRate() {
        boolean isConnected = isConnected();
        LogManager.i(TAG,"startSilentMeasureOnceHeartRate isConnected = " + isConnected + " , isUpgrade = " + isUpgrade);
        if(isUpgrade){
            return;
        }
        if (isConnected) {
            bleConnection.startSilentMeasureOnceHeartRate();
        }
    }

    public void stopMeasureOnceHeartRate() {
        boolean isConnected = isConnected();
        LogManager.i(TAG,"stopMeasureOnceHeartRate isConnected = " + isConnected + " , isUpgrade = " + isUpgrade);
        if(isUpgrade){
            return;
        }
        if (isConnected) {
            bleConnection.stopMeasureOnceHeartRate();
        }
    }

    public void startMeasureDynamicRate() {
        boolean isConnected = isConnected();
        LogManager.i(TAG,"startMeasureDynamicRate isConnected = " + isConnected + " , isUpgrade = " + isUpgrade);
        if(isUpgrade){
            return;
        }
        if (isConnected) {
            bleConnection.startMeasureDynamicRate();
        }
    }

    public void stopMeasureDynamicRate() {
        boolean isConnected = isConnected();
        LogManager.i(TAG,"stopMeasureDynamicRate isConnected = " + isConnected + " , isUpgrade = " + isUpgrade);
        if(isUpgrade){
            return;
        }
        if (isConnected) {
            bleConnection.stopMeasureDynamicRtae();
        }
    }

    /**
     * The battery level comes back asynchronously through onDeviceBattery.
     */
    public void queryDeviceBattery() {
        boolean isConnected = isConnected();
        LogManager.i(TAG,"queryDeviceBattery isConnected = " + isConnected + " , isUpgrade = " + isUpgrade);
        if(isUpgrade){
            return;
        }
        if (isConnected) {
            bleConnection.queryDeviceBattery();
        }
    }

    @Override
    public void onDeviceBattery(int battery) {
        LogManager.d(TAG, "onDeviceBattery: percent = " + battery);
        if(onDeviceBatteryCallback != null){
            onDeviceBatteryCallback.accept(battery);
        }
    }

    /**
     * Sends body data and step length together; both are skipped while upgrading or disconnected.
     */
    public void sendUserInfo(int weight, int height, int sex, int age, int stepLength) {
        boolean isConnected = isConnected();
        LogManager.i(TAG,"sendUserInfo isConnected = " + isConnected + " , isUpgrade = " + isUpgrade + "  , weight = "+ weight
        +"  , height = " + height +"  , sex = " + sex +"  , age = " + age +"  , stepLength = " + stepLength);
        if(isUpgrade){
            return;
        }
        if (isConnected) {
            int gd = 0 ;
            // The app's sex value 1 becomes 0 for the device and any other value becomes 1.
            if(sex == 1){
                gd = 0 ;
            }else{
                gd = 1 ;
            }
            CRPUserInfo crpUserInfo = new CRPUserInfo(weight, height, gd, age);
            bleConnection.sendUserInfo(crpUserInfo);
            // The cast keeps the low 8 bits, so step lengths above 127 reach the device as
            // negative bytes, e.g. 200 becomes -56.
            bleConnection.sendStepLength((byte) stepLength);
        }
    }

    /**
     * Returns true only when the command was sent; the type is cast to a byte.
     */
    public boolean sendTimeSystem(int timeSystemType) {
        boolean isConnected = isConnected();
        LogManager.i(TAG,"sendTimeSystem isConnected = " + isConnected + " , isUpgrade = " + isUpgrade + "  , timeSystemType = "+ timeSystemType);
        if(isUpgrade){
            return false;
        }
        if (isConnected) {
            bleConnection.sendTimeSystem((byte) timeSystemType);
            return true ;
        }
        return false ;
    }

    /**
     * No callback is fired while upgrading or disconnected, so callers waiting on it get no answer
     * in those cases.
     */
    public void queryTimeSystem(Consumer<Integer> callback) {
        boolean isConnected = isConnected();
        LogManager.i(TAG,"queryTimeSystem isConnected = " + isConnected + " , isUpgrade = " + isUpgrade);
        if(isUpgrade){
            return;
        }
        if (isConnected) {
            bleConnection.queryTimeSystem(new CRPDeviceTimeSystemCallback() {
                @Override
                public void onTimeSystem(int i) {
                    LogManager.i(TAG, "queryTimeSystem onTimeSystem type= " + i);
                    if(callback != null){
                        callback.accept(i);
                    }
                }
            });
        }
    }

    public void sendSedentaryReminder(boolean isOpen) {
        boolean isConnected = isConnected();
        LogManager.i(TAG,"sendSedentaryReminder isConnected = " + isConnected + " , isUpgrade = " + isUpgrade + " ,  isOpen =" + isOpen);
        if(isUpgrade){
            return;
        }
        if (isConnected) {
            bleConnection.sendSedentaryReminder(isOpen);
        }
    }
    /**
     * Sends the same command as sendMenstrualCycleRemindModel, without logging.
     */
    public void setMenstrualCycle(CRPPhysiologcalPeriodInfo crpPhysiologcalPeriodInfo) {
        boolean isConnected = isConnected();
        if(isUpgrade){
            return;
        }
        if (isConnected) {
            bleConnection.sendPhysiologcalPeriod(crpPhysiologcalPeriodInfo);
        }

    }

    public void querySedentaryReminder(Consumer<Boolean> callback) {
        boolean isConnected = isConnected();
        LogManager.i(TAG,"querySedentaryReminder isConnected = " + isConnected);
        if(isUpgrade){
            return;
        }
        if (isConnected) {
            bleConnection.querySedentaryReminder(new CRPDeviceSedentaryReminderCallback() {
                @Override
                public void onSedentaryReminder(boolean b) {
                    LogManager.i(TAG, "querySedentaryReminder onSedentaryReminder b= " + b);
                    if(callback != null){
                        callback.accept(b);
                    }
                }
            });
        }
    }

    public void sendDoNotDistrubTime(int startHour, int startMinute, int endHour, int endMinute) {
        boolean isConnected = isConnected();
        LogManager.i(TAG,"sendDoNotDistrubTime isConnected = " + isConnected
                + " , startHour = " +  startHour + " , startMinute = " +  startMinute + " , endHour = " +  endHour + " , endMinute = " +  endMinute);
        if(isUpgrade){
            return;
        }
        if (isConnected) {
            bleConnection.sendDoNotDistrubTime(new CRPPeriodTimeInfo(startHour, startMinute, endHour, endMinute));
        }
    }

    /**
     * The callback receives (startHour, startMinute) and (endHour, endMinute), and only when the
     * device reports the do-not-disturb type from BleConstant; answers of other types are logged
     * and dropped.
     */
    public void queryDoNotDistrubTime(BiConsumer<Pair<Integer,Integer>,Pair<Integer,Integer>> callback) {
        boolean isConnected = isConnected();
        LogManager.i(TAG,"queryDoNotDistrubTime isConnected = " + isConnected);
        if(isUpgrade){
            return;
        }
        if (isConnected) {
            bleConnection.queryDoNotDistrubTime(new CRPDevicePeriodTimeCallback() {
                @Override
                public void onPeriodTime(int type, CRPPeriodTimeInfo crpPeriodTimeInfo) {
                    LogManager.i(TAG,"queryDoNotDistrubTime onPeriodTime type= " + type
                            +" , startHour = " + crpPeriodTimeInfo.getStartHour()
                            +" , startMinute = " + crpPeriodTimeInfo.getStartMinute()
                            +" , endHour = "+ crpPeriodTimeInfo.getEndHour()
                            +" , endMinute = "+ crpPeriodTimeInfo.getEndMinute());
                    if (type == BleConstant.DO_NOT_DISTRUB_TYPE && callback != null) {
                        callback.accept(
                                new Pair<>(crpPeriodTimeInfo.getStartHour(),crpPeriodTimeInfo.getStartMinute())
                                ,new Pair<>(crpPeriodTimeInfo.getEndHour(),crpPeriodTimeInfo.getEndMinute()));
                    }
                }
            });
        }
    }

    public void sendQuickViewTime(int startHour, int startMinute, int endHour, int endMinute) {
        boolean isConnected = isConnected();
        LogManager.i(TAG,"sendQuickViewTime isConnected = " + isConnected
                + " , startHour = " +  startHour + " , startMinute = " +  startMinute
                + " , endHour = " +  endHour + " , endMinute = " +  endMinute);
        if(isUpgrade){
            return;
        }
        if (isConnected) {
            bleConnection.sendQuickViewTime(new CRPPeriodTimeInfo(startHour, startMinute, endHour, endMinute));
        }
    }

    public void queryQuickViewTime(BiConsumer<Pair<Integer,Integer>,Pair<Integer,Integer>> callback) {
        boolean isConnected = isConnected();
        LogManager.i(TAG,"queryQuickViewTime isConnected = " + isConnected);
        if(isUpgrade){
            return;
        }
        if (isConnected) {
            bleConnection.queryQuickViewTime(new CRPDevicePeriodTimeCallback() {
                @Override
                public void onPeriodTime(int type, CRPPeriodTimeInfo crpPeriodTimeInfo) {
                    LogManager.i(TAG,"queryQuickViewTime onPeriodTime type= " + type
                            +" , startHour = " + crpPeriodTimeInfo.getStartHour()
                            +" , startMinute = " + crpPeriodTimeInfo.getStartMinute()
                            +" , endHour = "+ crpPeriodTimeInfo.getEndHour()
                            +" , endMinute = "+ crpPeriodTimeInfo.getEndMinute());
                    if (type == BleConstant.QUICK_VIEW_TYPE && callback != null) {
                        callback.accept(
                                new Pair<>(crpPeriodTimeInfo.getStartHour(),crpPeriodTimeInfo.getStartMinute())
                                ,new Pair<>(crpPeriodTimeInfo.getEndHour(),crpPeriodTimeInfo.getEndMinute()));
                    }
                }
            });
        }
    }
    /**
     * One callback object serves both queries, so the app callback may fire twice, once per type,
     * and callers use the type argument to tell the quick-view period from the do-not-disturb
     * period.
     */
    public void queryQuickViewTimeAndDoNotDistrubTime(BiConsumer<Integer,Pair<Pair<Integer,Integer>,Pair<Integer,Integer>>> callback) {
        boolean isConnected = isConnected();
        LogManager.i(TAG,"queryQuickViewTimeAndDoNotDistrubTime isConnected = " + isConnected);
        if(isUpgrade){
            return;
        }
        if (isConnected) {
            CRPDevicePeriodTimeCallback crpDevicePeriodTimeCallback = new CRPDevicePeriodTimeCallback() {
                @Override
                public void onPeriodTime(int type, CRPPeriodTimeInfo crpPeriodTimeInfo) {
                    LogManager.i(TAG,"queryQuickViewTimeAndDoNotDistrubTime onPeriodTime type= " + type
                            +" , startHour = " + crpPeriodTimeInfo.getStartHour()
                            +" , startMinute = " + crpPeriodTimeInfo.getStartMinute()
                            +" , endHour = "+ crpPeriodTimeInfo.getEndHour()
                            +" , endMinute = "+ crpPeriodTimeInfo.getEndMinute());
                    if (callback != null) {
                        callback.accept(type,
                                new Pair<>(new Pair<>(crpPeriodTimeInfo.getStartHour(),crpPeriodTimeInfo.getStartMinute())
                                        ,new Pair<>(crpPeriodTimeInfo.getEndHour(),crpPeriodTimeInfo.getEndMinute()))
                                );
                    }
                }
            };
            bleConnection.queryQuickViewTime(crpDevicePeriodTimeCallback);
            bleConnection.queryDoNotDistrubTime(crpDevicePeriodTimeCallback);
        }
    }

    public void sendQuickView(boolean isOpen) {
        boolean isConnected = isConnected();
        LogManager.i(TAG,"sendQuickView isConnected = " + isConnected + " , state = " + isOpen);
        if(isUpgrade){
            return;
        }
        if (isConnected) {
            bleConnection.sendQuickView(isOpen);
        }
    }

    /**
     * No upgrade check here, unlike the other queries: it is sent during an upgrade as long as the
     * link is up.
     */
    public void queryQuickView(Consumer<Boolean> callback) {
        boolean isConnected = isConnected();
        LogManager.i(TAG,"queryQuickView isConnected = " + isConnected);
        if (isConnected) {
            bleConnection.queryQuickView(new CRPDeviceQuickViewCallback() {
                @Override
                public void onQuickView(boolean b) {
                    LogManager.i(TAG, "queryQuickView onQuickView b = " + b);
                    if(callback != null){
                        callback.accept(b);
                    }
                }
            });
        }
    }

    /**
     * The app's weather code is mapped to the device's weather number by CRPUtils.converWeather;
     * the two middle text fields are sent empty.
     */
    public void sendTodayWeather(String city, int air, int temp, String weather, String weatherCode) {
        boolean isConnected = isConnected();
        LogManager.i(TAG,"sendTodayWeather isConnected = " + isConnected
                +", isisUpgrade  = " + isUpgrade +" , cityName = " + city +" , air = "+ air
                +" , temp = " + temp +" , weather = " + weather + " , weaImg = " + weatherCode);
        if(isUpgrade){
            return;
        }
        if (isConnected) {
            int weatherInt = CRPUtils.converWeather(weatherCode);
            bleConnection.sendTodayWeather(new CRPTodayWeatherInfo(city, "", "", air, temp, weatherInt));
        }
    }

    /**
     * Each triple maps to one forecast entry: first is the weather code (converted like today's),
     * second and third are passed on unchanged. A null or empty list sends nothing.
     */
    public void sendFutureWeather(List<Triple<String, Integer, Integer>> futureWeatherList) {
        boolean isConnected = isConnected();
        LogManager.i(TAG,"sendFutureWeather isConnected = " + isConnected
                +", isisUpgrade  = " + isUpgrade +" , futureWeatherList = " + futureWeatherList );
        if(isUpgrade){
            return;
        }
        if (futureWeatherList == null || futureWeatherList.isEmpty()) {
            return;
        }
        if (isConnected) {
            List<CRPFutureWeatherInfo.FutureBean> futureWeatherInfoList = Stream.of(futureWeatherList).map(s -> {
                int converWeather = CRPUtils.converWeather(s.getFirst());

                return new CRPFutureWeatherInfo.FutureBean(converWeather, s.getSecond(), s.getThird());

            }).toList();
            bleConnection.sendFutureWeather(new CRPFutureWeatherInfo(futureWeatherInfoList));
        }
    }

    @Override
    public void onWeatherUnitChange(int i) {

    }

    @Override
    public void onUpdateWeather() {
        LogManager.i(TAG, "onUpdateWeather");
        if(weatherChangeListener != null){
            weatherChangeListener.onUpdateWeather();
        }
    }



    /**
     * Each device alarm is wrapped in an AlarmClockInfo; an empty device list produces an empty
     * list for the callback.
     */
    public void queryAllAlarmClock(Consumer<List<IAlarmClockInfo>> callback) {
        boolean isConnected = isConnected();
        LogManager.i(TAG,"queryAllAlarmClock isConnected = " + isConnected);
        if(isUpgrade){
            return;
        }
        if (isConnected) {
            bleConnection.queryAllAlarmClock(new CRPDeviceAlarmClockCallback() {
                @Override
                public void onAlarmClock(List<CRPAlarmClockInfo> list) {
                    LogManager.i(TAG, "queryAllAlarmClock onAlarmClock alarmList = " + list);
                    if(callback != null){
                        List<IAlarmClockInfo> alarmClockInfos = new ArrayList<>();
                        for (int i = 0; i < list.size(); i++) {
                            alarmClockInfos.add(new AlarmClockInfo(list.get(i)));
                        }
                        callback.accept(alarmClockInfos);
                    }
                }
            });
        }
    }

    public void sendAlarmClock(IAlarmClockInfo iAlarmClockInfo) {
        boolean isConnected = isConnected();
        LogManager.i(TAG,"queryAllAlarmClock isConnected = " + isConnected + "  , iAlarmClockInfo = " + iAlarmClockInfo );
        if(isUpgrade){
            return;
        }
        // Only an AlarmClockInfo wrapping a CRPAlarmClockInfo can be sent; any other
        // IAlarmClockInfo, or null, is ignored without error.
        if (isConnected && (iAlarmClockInfo != null && iAlarmClockInfo instanceof AlarmClockInfo)) {
            AlarmClockInfo alarmClockInfo = (AlarmClockInfo) iAlarmClockInfo;
            if (alarmClockInfo.getAlarmClock() instanceof CRPAlarmClockInfo) {
                bleConnection.sendAlarmClock((CRPAlarmClockInfo) alarmClockInfo.getAlarmClock());
            }
        }
    }

    OnPhoneCallListener onPhoneCallListener;
    /**
     * The listener is kept so setupListener can install it on future connections; it is installed
     * now only when a connection exists.
     */
    public void setCallPhoneListener(OnPhoneCallListener onPhoneCallListener) {
        this.onPhoneCallListener = onPhoneCallListener;
        if (bleConnection != null) {
            bleConnection.setCallPhoneListener(new CRPBleCallPhoneListener() {
                @Override
                public void onCallPhone() {
                    // Calls the listener passed to this method, not the field, so each installed
                    // adapter stays bound to the listener that was current when it was created.
                    onPhoneCallListener.onCallPhone();
                }
            });
        }
    }

    /**
     * Set by setOnSleepChangeListener; receives both today's and past sleep through
     * onPastSleepChange.
     */
    OnSleepChangeListener onSleepChangeListener ;
    @Override
    public void onOperationChange(int i) {
        LogManager.w(TAG, "onOperationChange type =" + i);
        if (onPhoneOperationListener != null) {
            onPhoneOperationListener.onOperationChange(i);
        }
    }

    @Override
    public void onChannelChange(int i) {
        LogManager.i(TAG, "onChannelChange channelNumber = " + i);
        if(onBleChannelChangedListener != null){
            onBleChannelChangedListener.onBleDeviceChannelChanged(i);
        }
    }

    /**
     * Empty or null names are not sent.
     */
    public void sendChannelName(String name) {
        boolean isConnected = isConnected();
        LogManager.i(TAG,"sendChannelName isConnected = " + isConnected + " , isUpgrade = " + isUpgrade + ", name = " + name);
        if(isUpgrade){
            return;
        }
        if (TextUtils.isEmpty(name)) {
            return;
        }
        if (isConnected) {
            bleConnection.sendChannelName(name);
        }
    }

    public void setMusicPlayerState(boolean isPlaying) {
        boolean isConnected = isConnected();
        LogManager.i(TAG,"setMusicPlayerState isConnected = " + isConnected + " , isPlaying = " + isPlaying);
        if(isUpgrade){
            return;
        }
        if (isConnected) {
            // Playing is sent as 1, paused as 0.
            bleConnection.setMusicPlayerState(isPlaying ? (byte) 1 : (byte) 0);
        }
    }
    /**
     * Last title passed to sendSongTitle; reset to empty on every new connection.
     */
    String lastSongTitle = "";
    /**
     * Sends the title only when it differs from the last one seen. The stored title is updated
     * even when not connected, so a title set while offline is not resent until the link comes
     * back, because reconnection clears it.
     */
    public void sendSongTitle(String title) {
        boolean isConnected = isConnected();
        LogManager.w(TAG,"sendSongTitle isConnected = " + isConnected + " , title = " + title);
        if(isUpgrade){
            return;
        }
        if (TextUtils.isEmpty(title)) {
            return;
        }
        if (isConnected) {
            if(!TextUtils.equals(lastSongTitle,title)) {
                bleConnection.sendSongTitle(title);
            }
        }
        lastSongTitle = title ;
    }

    public void sendSongArtist(String artist) {
        boolean isConnected = isConnected();
        LogManager.i(TAG,"sendSongArtist isConnected = " + isConnected + " , artist = " + artist);
        if(isUpgrade){
            return;
        }
        if (isConnected) {
            // An empty or null artist is replaced by a fixed placeholder string and sent through
            // the lyrics command.
            if (TextUtils.isEmpty(artist)) {
                artist = "未知";
            }
            bleConnection.sendLyrics(artist);
        }
    }

    public void sendDrinkWaterRemind() {
        boolean isConnected = isConnected();
        LogManager.i(TAG,"sendDrinkWaterRemind isConnected = " + isConnected + " ,发送喝水命令");
    }

    public void sendMenstrualCycleRemindModel(CRPPhysiologcalPeriodInfo crpPhysiologcalPeriodInfo) {
        boolean isConnected = isConnected();
        if(isUpgrade){
            return;
        }
        if (isConnected) {
            bleConnection.sendPhysiologcalPeriod(crpPhysiologcalPeriodInfo);
        }
    }

    public void sendMemorialDayRemind(CRPMemorialDayInfo crpMemorialDayInfo) {
        boolean isConnected = isConnected();
        if(isUpgrade){
            return;
        }
        if (isConnected) {
            bleConnection.sendMemorialDay(crpMemorialDayInfo);
        }
    }

    /**
     * The device answer is passed straight to the given callback, which must be non-null when the
     * answer arrives.
     */
    public void queryMemorialDayInfo(CRPMemorialDayCallback crpMemorialDayCallback) {
        boolean isConnected = isConnected();
        if(isUpgrade){
            return;
        }
        if (isConnected) {
            bleConnection.queryMemorialDay(new CRPMemorialDayCallback() {
                @Override
                public void onMemorialDay(CRPMemorialDayInfo crpMemorialDayInfo) {
                    crpMemorialDayCallback.onMemorialDay(crpMemorialDayInfo);
                }
            });
        }
    }

    /**
     * Same pattern as the memorial-day query: the given callback must be non-null when the answer
     * arrives.
     */
    public void queryPhysiologcalPeriodInfo(CRPDevicePhysiologcalPeriodCallback periodCallback) {
        boolean isConnected = isConnected();
        LogManager.i(TAG,"queryPhysiologcalPeriodInfo isConnected = " + isConnected );
        if(isUpgrade){
            return;
        }
        if (isConnected) {
            bleConnection.queryPhysiologcalPeriod(new CRPDevicePhysiologcalPeriodCallback() {
                @Override
                public void onPhysiologcalPeriod(CRPPhysiologcalPeriodInfo crpPhysiologcalPeriodInfo) {
                    periodCallback.onPhysiologcalPeriod(crpPhysiologcalPeriodInfo);
                }
            });
        }
    }

    /**
     * Also called after every completed heart rate measurement; results come back through
     * onMovementMeasureResult.
     */
    public void queryMovementHeartRate() {
        boolean isConnected = isConnected();
        LogManager.i(TAG,"queryMovementHeartRate isConnected = " + isConnected );
        if(isUpgrade){
            return;
        }
        if (isConnected) {
            bleConnection.queryMovementHeartRate();
        }
    }
    public void queryLastDynamicRate() {
        boolean isConnected = isConnected();
        LogManager.i(TAG,"queryLastDynamicRate isConnected = " + isConnected );
        if(isUpgrade){
            return;
        }
        if (isConnected) {
            bleConnection.queryLastDynamicRate();
        }
    }
    /**
     * Requests today's sleep now and the two past-sleep records 500 ms and 1000 ms later. These
     * are answered through onPastSleepChange with types 3 and 4.
     */
    public void syncSleep() {
        boolean isConnected = isConnected();
        LogManager.i(TAG,"syncSleep isConnected = " + isConnected );
        if(isUpgrade){
            return;
        }
        if (isConnected) {
            bleConnection.syncSleep();
            // The delayed tasks read bleConnection when they run, and disconnect removes them
            // together with every other pending handler task.
            handler.postDelayed(()->bleConnection.syncPastSleep((byte) 3),500);
            handler.postDelayed(()->bleConnection.syncPastSleep((byte) 4),1000);
        }
    }

    /**
     * Today's record is built with day offset 0 and delivered through onPastSleepChange, so app
     * listeners handle every day through that one method.
     */
    @Override
    public void onSleepChange(CRPSleepInfo crpSleepInfo) {
        LogManager.i(TAG, "onSleepChange crpSleepInfo = " +  crpSleepInfo);
        if(onSleepChangeListener != null && crpSleepInfo != null){
            SleepInfo sleepInfo = converSleepInfo(0, crpSleepInfo);
            LogManager.w(TAG, "onSleepChange sleepInfo = " + sleepInfo);
            onSleepChangeListener.onPastSleepChange(0, sleepInfo);
        }
    }
    @Override
    public void onPastSleepChange(int timeType, CRPSleepInfo crpSleepInfo) {
        LogManager.i(TAG, "onPastSleepChange crpSleepInfo = " + crpSleepInfo );
        if (onSleepChangeListener != null && crpSleepInfo != null) {
            int day ;
            // Type 3 is labelled day -1 and any other type -2, matching the requests 3 and 4 sent
            // by syncSleep.
            if(timeType == 3){
                day  = -1 ;
            } else{
                day  = -2 ;
            }
            SleepInfo sleepInfo = converSleepInfo(day, crpSleepInfo);
            LogManager.w(TAG, "onSleepChange sleepInfo = " + sleepInfo);
            onSleepChangeListener.onPastSleepChange(day, sleepInfo);
        }
    }
    /**
     * Builds a SleepInfo anchored at the start of the day `day` days from today, in seconds.
     * Durations are multiplied by 60 to turn minutes into seconds. Detail segments are laid end to
     * end from the first segment's start time. Returns null for null input.
     */
    SleepInfo converSleepInfo(int day, CRPSleepInfo crpSleepInfo) {
        if(crpSleepInfo != null){
            long todayTimeInSecond = System.currentTimeMillis() ;
            // BTUtils.getDayBeginTime with a negative offset gives an earlier day, e.g. day -1
            // gives the start of yesterday, and the division turns milliseconds into seconds.
            long beginDayTimeInMillsecond = BTUtils.getDayBeginTime(System.currentTimeMillis(), day);
            long beginDayTimeInSecond = beginDayTimeInMillsecond / 1000 ;
            SleepInfo sleepInfo = new SleepInfo(beginDayTimeInSecond);
            sleepInfo.setTotalTime(crpSleepInfo.getTotalTime() * 60);
            sleepInfo.setLightTime(crpSleepInfo.getLightTime() * 60);
            sleepInfo.setRemTime(crpSleepInfo.getRemTime()* 60);
            sleepInfo.setRestfulTime(crpSleepInfo.getRestfulTime() * 60);
            sleepInfo.setAwakeTime(crpSleepInfo.getAwakeTime() * 60);

            // Without details the summary totals are still returned, with no segment list set.
            if(crpSleepInfo.getDetails() != null && !crpSleepInfo.getDetails().isEmpty()) {
                List<SleepDetailBean> sleepDetailBeanList = new ArrayList<>();
                long actualBeginTimeInMillsecond = 0 ;
                long actualEndTimeInMillsecond ;
                // Start of the day before the target day, used when the night began in the evening
                // before it.
                long beginYesterdayDayTimeInMillsecond = BTUtils.getDayBeginTime(todayTimeInSecond, day - 1);
                long beginYesterdayDayTimeInSecond = beginYesterdayDayTimeInMillsecond / 1000 ;
                for (int i = 0 ; i < crpSleepInfo.getDetails().size() ; i ++ ){
                    CRPSleepInfo.DetailBean d = crpSleepInfo.getDetails().get(i);
                    // Segment length in minutes becomes seconds: a 45-minute segment gives 2700.
                    int timeMin = d.getTotalTime() * 60;
                    // The device's segment type is shifted by one to get the app's state value.
                    int state = d.getType() + 1;
                    // Only the first segment's start time is read; every later segment starts
                    // where the previous one ended, so gaps between device segments are not kept.
                    if(i == 0){
                        // Example: a first segment starting at minute 1350 (22:30) is placed at
                        // the start of the previous day plus 81000 s; one starting at minute 90
                        // (01:30) is placed at the start of the target day plus 5400 s.
                        if (d.getStartTime() >= 20*60) {// 20:00 之后开始的睡眠算在前一天
                            actualBeginTimeInMillsecond = beginYesterdayDayTimeInSecond + (d.getStartTime() * 60);
                        }else{
                            actualBeginTimeInMillsecond = beginDayTimeInSecond + (d.getStartTime() * 60);
                        }
                    }
                    // Example: a segment starting at T with 2700 s length ends at T + 2700, and
                    // the next segment then starts at T + 2700.
                    actualEndTimeInMillsecond = actualBeginTimeInMillsecond + timeMin;
                    SleepDetailBean sleepDetailBean = new SleepDetailBean(actualBeginTimeInMillsecond,actualEndTimeInMillsecond,timeMin,state);
                    sleepDetailBeanList.add(sleepDetailBean);
                    actualBeginTimeInMillsecond = actualEndTimeInMillsecond ;
                }
                sleepInfo.setDetails(sleepDetailBeanList);
            }
            return sleepInfo;

        }
        return null ;
    }

    /**
     * The pair is (0, index) when the device answers and (-1, 0) when not connected; during an
     * upgrade no callback is fired.
     */
    public void queryDisplayWatchFace(Consumer<Pair<Integer, Integer>> callback){
        boolean isConnected = isConnected();
        LogManager.i(TAG,"queryWatchFaces isConnected = " + isConnected);
        if(isUpgrade){
            return;
        }
        if (isConnected) {
            bleConnection.queryDisplayWatchFace(i -> {
                LogManager.i(TAG, "queryWatchFaces CRPDeviceDisplayWatchFaceCallback index = " + i);
                if (callback != null) {
                    callback.accept(new Pair<>(0,i));
                }
            });

        }else if(callback != null){
            callback.accept(new Pair<>(-1,0));
        }
    }

    /**
     * Returns 0 when the command was sent, -1 while upgrading or disconnected; the index is cast
     * to a byte.
     */
    public int sendWatchFaces(int index) {
        boolean isConnected = isConnected();
        LogManager.i(TAG,"sendWatchFaces isConnected = " + isConnected  +" , index = " +index);
        if(isUpgrade){
            return -1 ;
        }
        if (isConnected) {
            bleConnection.sendDisplayWatchFace((byte) index);
            return 0;
        }
        return -1;
    }

    /**
     * On success the entity carries code 0, the displayed face and the supported list; when
     * disconnected or upgrading the callback gets code -1 at once.
     */
    public void querySupportWatchFace(Consumer<IntBaseEntity<List<Integer>>> callback){
        boolean isConnected = isConnected();
        LogManager.i(TAG,"querySupportWatchFace isConnected = " + isConnected);
        if (isConnected&& !isUpgrade) {
            bleConnection.querySupportWatchFace(info -> {
                LogManager.i(TAG, "queryWatchFaces CRPDeviceSupportWatchFaceCallback id = " + info.getDisplayWatchFace() + " , list = " + info.getSupportWatchFaceList());
                if (callback != null) {
                    callback.accept(new IntBaseEntity<>(0,"success",info.getDisplayWatchFace(),info.getSupportWatchFaceList()));
                }
            });

        }else if(callback != null){
            callback.accept(new IntBaseEntity<>(-1,"dissconnect"));
        }

    }
    /**
     * Returns true once the transfer has been handed to the connection, not when it completes;
     * progress, completion and numeric error codes (turned into strings) arrive later through the
     * listener. When not sent, the listener gets an error string right away and the method returns
     * false.
     */
    public boolean sendWatchFace(int id, File file,OnWatchFaceTransListener listener) {
        boolean isConnected = isConnected();
        LogManager.i(TAG,"sendWatchFace isConnected = " + isConnected);
        if (isConnected&& !isUpgrade) {
            CRPCustomizeWatchFaceInfo crpCustomizeWatchFaceInfo = new CRPCustomizeWatchFaceInfo(id, file);
            bleConnection.sendWatchFace(crpCustomizeWatchFaceInfo, new CRPWatchFaceTransListener() {
                @Override
                public void onTransProgressStarting() {
                    LogManager.i(TAG,"sendWatchFace onTransProgressStarting");
                    if(listener != null){
                        listener.onTransProgressStarting();
                    }
                }

                @Override
                public void onTransProgressChanged(int i) {
                    if(listener != null){
                        listener.onTransProgressChanged(i);
                    }
                }

                @Override
                public void onTransCompleted() {
                    if(listener != null){
                        listener.onTransCompleted();
                    }
                }

                @Override
                public void onError(int i) {
                    if(listener != null){
                        listener.onError(String.valueOf(i));
                    }
                }
            }, 30);
            return true ;
        } else {
            if(listener != null){
                listener.onError("dissconnect");
            }
            return false ;
        }
    }


    /**
     * Receives the sleep state asked for by querySleepState in onSyncData.
     */
    Consumer<Integer> onSleepStateCallback;
    @Override
    public void onSleepState(int i) {
        LogManager.w(TAG, "onSleepState sleepState=" + i);
        if(onSleepStateCallback != null){
            onSleepStateCallback.accept(i);
        }
    }

    /**
     * The version string is passed to the callback unchanged; nothing is returned while upgrading
     * or disconnected.
     */
    public void queryFrimwareVersion(Consumer<String> callback) {
        boolean isConnected = isConnected();
        LogManager.i(TAG,"queryFrimwareVersion isConnected = " + isConnected);
        if(isUpgrade){
            return;
        }
        if (isConnected) {
            bleConnection.queryFrimwareVersion(new CRPDeviceFirmwareVersionCallback() {
                @Override
                public void onDeviceFirmwareVersion(String s) {
                    LogManager.i(TAG, "queryFrimwareVersion onDeviceFirmwareVersion = " + s);
                    if(callback != null){
                        callback.accept(s);
                    }

                }
            });
        }
    }

    /**
     * All arguments are packed into one CRPMessageInfo and sent as a single command.
     */
    public void sendMessage(String message, int type, int versionCode, boolean isHs, boolean isSmallScreen) {
        boolean isConnected = isConnected();
        LogManager.w(TAG,"sendMessage isConnected = " + isConnected + " , message = " + message +" , type = " + type +
                "  , versionCode = " + versionCode );
        if(isUpgrade){
            return;
        }
        if (isConnected) {
            CRPMessageInfo crpMessageInfo = new CRPMessageInfo(message, type, versionCode, isHs, isSmallScreen);
            bleConnection.sendMessage(crpMessageInfo);
        }
    }

    public void sendCall0ffHook() {
        boolean isConnected = isConnected();
        LogManager.i(TAG,"sendCall0ffHook isConnected = " + isConnected);
        if(isUpgrade){
            return;
        }
        if (isConnected) {
            bleConnection.sendCall0ffHook();
        }
    }

    /**
     * Blocks most commands and stops drops from scheduling reconnects while firmware is being
     * written.
     */
    public void enableOTA(){
        isUpgrade = true ;
        reconnect = false ;
    }
    /**
     * Re-enables commands and automatic reconnect; called on completion, abort and error.
     */
    public void disableOTA(){
        isUpgrade = false ;
        reconnect = true ;
    }
    /**
     * Requires an existing file and a live connection, otherwise returns false. isMW_W1 devices
     * use the RtkDfuController singleton and always report true here; others return the
     * connection's own start result. Upgrade mode itself is entered later, by the listener's
     * progress callbacks.
     */
    public boolean startFirmwareUpgrade(File file, String version, IUpgradeOTACallback upgradeOTACallback) {
        boolean isConnected = isConnected();
        LogManager.i(TAG,"startFirmwareUpgrade isConnected = " + isConnected + ",version = " + version);
        if (file != null && file.exists() && isConnected) {
            this.mUpgradeOTACallback = upgradeOTACallback;
            if(BluetoothConfigKt.isMW_W1(getBluetoothDeviceName())){    //瑞昱手表OTA
                RtkDfuController instance = RtkDfuController.getInstance();
                instance.setUpgradeListener(firmwareUpgradeListener);
                instance.start(getDeviceMac(),file);
            }else{
                boolean isStartSuccess = bleConnection.startFirmwareUpgrade(file, version, firmwareUpgradeListener);
                LogManager.i(TAG,"startFirmwareUpgrade isStartSuccess = " + isStartSuccess);
                return isStartSuccess ;
            }
            return true ;
        }
        return false ;
    }

    public void abortFirmwareUpgrade() {
        boolean isConnected = isConnected();
        LogManager.w(TAG,"abortFirmwareUpgrade isConnected = " + isConnected);
        // Nothing is aborted when the link is down.
        if(isConnected){
            if(BluetoothConfigKt.isMW_W1(getBluetoothDeviceName())){    //瑞昱手表OTA
                RtkDfuController instance = RtkDfuController.getInstance();
                instance.abort();
            }else{
                bleConnection.abortFirmwareUpgrade();
                // Only non-MW-W1 aborts leave OTA mode here; for MW-W1, onUpgradeAborted does
                // that.
                disableOTA();
            }
        }
    }

    /**
     * Runs when the link returns during an upgrade. isMW_W1 devices are not queried; for others,
     * status 0 starts the app's data sync callback, and other statuses are only logged.
     */
    public void queryDeviceDfuStatus(){
        boolean isConnected = isConnected();
        boolean isMW_W1 = BluetoothConfigKt.isMW_W1(getBluetoothDeviceName());
        LogManager.i(TAG,"queryDeviceDfuStatus isConnected = " + isConnected + ", isW1 =" + isMW_W1);
        if(!isMW_W1){
            bleConnection.queryDeviceDfuStatus(new CRPDeviceDfuStatusCallback() {
                @Override
                public void onDeviceDfuStatus(int status) {
                    LogManager.i(TAG,"queryDeviceDfuStatus onDeviceDfuStatus = " + status);
                    if(status == 0x00){
                        syncDataCallback.onSyncData();
                    }
                }
            });
        }
    }

    /**
     * Shared by both upgrade paths; it keeps isUpgrade and reconnect in step with the upgrade and
     * forwards progress to mUpgradeOTACallback.
     */
    private CRPBleFirmwareUpgradeListener firmwareUpgradeListener = new CRPBleFirmwareUpgradeListener() {
        @Override
        public void onFirmwareDownloadStarting() {
            LogManager.i(TAG,"onFirmwareDownloadStarting");
        }

        @Override
        public void onFirmwareDownloadComplete() {
            LogManager.i(TAG,"onFirmwareDownloadComplete");
        }

        // Entering upgrade mode here blocks commands and reconnects; isMW_W1 devices also lose any
        // reconnect already queued.
        @Override
        public void onUpgradeProgressStarting() {
            enableOTA();
            LogManager.i(TAG,"onUpgradeProgressStarting");
            if(BluetoothConfigKt.isMW_W1(getBluetoothDeviceName())){
                handler.removeCallbacks(reconnectRunnable);
            }
            if(mUpgradeOTACallback != null){
                mUpgradeOTACallback.onStartOTA();
            }
        }

        // enableOTA is repeated on every progress step, so upgrade mode is restored if disableOTA
        // ran in between; the first value is what the app receives as progress.
        @Override
        public void onUpgradeProgressChanged(int total, float progress) {
            enableOTA();
            LogManager.i(TAG,"onUpgradeProgressChanged progress = " + total + " , speed = " + progress);
            if(mUpgradeOTACallback != null){
                mUpgradeOTACallback.onProgress(total);
            }
        }

        // For isMW_W1 devices the normal 3000 ms reconnect is replaced by one 15000 ms after
        // completion; other devices reconnect through the usual state-0 path.
        @Override
        public void onUpgradeCompleted() {
            disableOTA();
            LogManager.i(TAG,"onUpgradeCompleted");
            if(BluetoothConfigKt.isMW_W1(getBluetoothDeviceName())){
                handler.removeCallbacks(reconnectRunnable);
                handler.postDelayed(reconnectRunnable,15000);
            }
            if(mUpgradeOTACallback != null){
                mUpgradeOTACallback.onStopOTA();
            }
        }

        @Override
        public void onUpgradeAborted() {
           // Calls the abort path first; for non-isMW_W1 devices that also leaves upgrade mode
           // when the link is up, while isMW_W1 devices leave it in the branch below and schedule
           // a reconnect.
           abortFirmwareUpgrade();
            LogManager.i(TAG,"onUpgradeAborted");
            if(BluetoothConfigKt.isMW_W1(getBluetoothDeviceName())){
                disableOTA();
                reconnect();
            }
            if(mUpgradeOTACallback != null){
                mUpgradeOTACallback.onCancelOTA();
            }
        }

        // Any upgrade error leaves upgrade mode and re-enables reconnect before the app is told
        // the error code.
        @Override
        public void onError(int errorCode, String errorString) {
            disableOTA();
            LogManager.i(TAG,"onError errorCode =" + errorCode + " , errorString =" + errorString);
            if(mUpgradeOTACallback != null){
                mUpgradeOTACallback.onError(errorCode);
            }
        }
    };
    /**
     * Sends the find-device command only when connected and not upgrading.
     */
    public void findDevice(){
        boolean isConnected = isConnected();
        LogManager.i(TAG,"queryDeviceDfuStatus isConnected = " + isConnected + " , isUpgrade = " + isUpgrade);
        if(isUpgrade){
            return;
        }
        if(isConnected){
            bleConnection.findDevice();
        }
    }

    public void switchCameraView(){
        boolean isConnected = isConnected();
        LogManager.i(TAG,"switchCameraView isConnected = " + isConnected + " , isUpgrade = " + isUpgrade);
        if(isUpgrade){
            return;
        }
        if(isConnected){
            bleConnection.switchCameraView();
        }
    }

/******CRPCameraOperationListener*****/
    @Override
    public void onTakePhoto() {
        LogManager.d(TAG, "onTakePhoto");
        if(onCameraOperationListener != null){
            onCameraOperationListener.onTakePhoto();
        }
    }

    /**
     * Only logged; nothing is forwarded to the app.
     */
    @Override
    public void onContinuousShooting(boolean b) {
        LogManager.d(TAG, "onContinuousShooting b = " + b);
    }
/******CRPFindPhoneListener*****/
    @Override
    public void onFindPhone() {
        LogManager.d(TAG, "onFindPhone");
        if(onFindPhoneListener != null){
            onFindPhoneListener.onFindPhone();
        }
    }

    @Override
    public void onFindPhoneComplete() {
        LogManager.d(TAG, "onFindPhoneComplete");
        if(onFindPhoneListener != null){
            onFindPhoneListener.onFindPhoneComplete();
        }
    }
    /**
     * Same guard as the other setters: dropped while upgrading or disconnected.
     */
    public void sendAlwaysOnDisplay(boolean isOpen){
        boolean isConnected = isConnected();
        LogManager.i(TAG,"sendAlwaysOnDisplay isConnected = " + isConnected + " , enable = " + isOpen);
        if(isUpgrade){
            return;
        }
        if(isConnected){
            bleConnection.sendAlwaysOnDisplay(isOpen);
        }
    }

    /**
     * The callback gets the device's current setting; it is not called while upgrading or
     * disconnected.
     */
    public void queryAlwaysOnDisplay(Consumer<Boolean> callback){
        boolean isConnected = isConnected();
        LogManager.i(TAG,"queryAlwaysOnDisplay isConnected = " + isConnected + " , isUpgrade = " + isUpgrade);
        if(isUpgrade){
            return;
        }
        if(isConnected){
            bleConnection.queryAlwaysOnDisplay(new CRPDeviceAlwaysOnDisplayCallback() {
                @Override
                public void onAlwaysOnDisplay(boolean b) {
                    LogManager.i(TAG,"queryAlwaysOnDisplay onAlwaysOnDisplay enable= " + b);
                    if(callback != null){
                        callback.accept(b);
                    }
                }
            });
        }
    }

    /**
     * Same guard: dropped while upgrading or disconnected.
     */
    public void sendVibrationState(boolean isOpen){
        boolean isConnected = isConnected();
        LogManager.i(TAG,"sendVibrationState isConnected = " + isConnected + " , enable = " + isOpen);
        if(isUpgrade){
            return;
        }
        if(isConnected){
            bleConnection.sendVibrationState(isOpen);
        }
    }

    public void queryVibrationState(Consumer<Boolean> callback){
        boolean isConnected = isConnected();
        LogManager.i(TAG,"queryVibrationState isConnected = " + isConnected + " , isUpgrade = " + isUpgrade);
        if(isUpgrade){
            return;
        }
        if(isConnected){
            bleConnection.queryVibrationState(new CRPDeviceVibrationStateCallback() {
                @Override
                public void onVibrationState(boolean b) {
                    LogManager.i(TAG,"queryVibrationState onVibrationState enable= " + b);
                    if(callback != null){
                        callback.accept(b);
                    }
                }
            });
        }
    }
    /**
     * Same guard: dropped while upgrading or disconnected.
     */
    public void sendSleepPlayerState(boolean enable){
        boolean isConnected = isConnected();
        LogManager.i(TAG,"sendSleepPlayerState isConnected = " + isConnected + " , enable = " + enable);
        if(isUpgrade){
            return;
        }
        if(isConnected){
            bleConnection.sendSleepPlayerState(enable);
        }
    }
    public void querySleepPlayerState(Consumer<Boolean> callback){
        boolean isConnected = isConnected();
        LogManager.i(TAG,"querySleepPlayerState isConnected = " + isConnected + " , isUpgrade = " + isUpgrade);
        if(isUpgrade){
            return;
        }
        if(isConnected){
            bleConnection.querySleepPlayerState(new CRPDeviceSleepPlayerStateCallback() {
                @Override
                public void onSleepPlayerState(boolean b) {
                    LogManager.i(TAG,"queryVibrationState onSleepPlayerState enable= " + b);
                    if(callback != null){
                        callback.accept(b);
                    }
                }
            });
        }
    }
    /**
     * The interval is passed to the device unchanged; nothing is sent while upgrading or
     * disconnected.
     */
    public void enableTimingMeasureHeartRate(int interval){
        boolean isConnected = isConnected();
        LogManager.i(TAG,"enableTimingMeasureHeartRate isConnected = " + isConnected + " , interval = " + interval);
        if(isUpgrade){
            return;
        }
        if(isConnected){
            bleConnection.enableTimingMeasureHeartRate(interval);
        }
    }
    public void disableTimingMeasureHeartRate(){
        boolean isConnected = isConnected();
        LogManager.i(TAG,"disableTimingMeasureHeartRate isConnected = " + isConnected + " , isUpgrade = " + isUpgrade);
        if(isUpgrade){
            return;
        }
        if(isConnected){
            bleConnection.disableTimingMeasureHeartRate();
        }
    }
    /**
     * The callback gets whether timed measuring is on; it is not called while upgrading or
     * disconnected.
     */
    public void queryTimingMeasureHeartRate(Consumer<Boolean> callback){
        boolean isConnected = isConnected();
        LogManager.i(TAG,"queryTimingMeasureHeartRate isConnected = " + isConnected + " , isUpgrade = " + isUpgrade);
        if(isUpgrade){
            return;
        }
        if(isConnected){
            bleConnection.queryTimingMeasureHeartRate(new CRPDeviceTimingMeasureHeartRateCallback() {
                @Override
                public void onTimingMeasure(boolean b) {
                    LogManager.i(TAG,"queryTimingMeasureHeartRate onTimingMeasure enable= " + b);
                    if(callback != null){
                        callback.accept(b);
                    }
                }
            });
        }
    }
}

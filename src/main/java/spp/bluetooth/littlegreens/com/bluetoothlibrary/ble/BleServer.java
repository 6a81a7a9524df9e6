/*
 * Acts as the app-wide singleton front for a wrist-watch link. Most send and query calls are
 * forwarded to the CRPBleServer singleton, and this object registers itself with that server as
 * the receiver for connection, step, goal, heart-rate, sleep, sync, camera, phone-operation and
 * find-phone events. init must run first: it stores the application context, creates a main-looper
 * Handler and the AudioManager, and wires the listeners through initListener. Incoming events are
 * cached in fields (today's and past steps, the last heart-rate result, the firmware version) and
 * passed on to the registered listener lists. Some events also become local actions, such as media
 * key presses, broadcasts, a camera activity or an alarm ringtone.
 */
package spp.bluetooth.littlegreens.com.bluetoothlibrary.ble;

import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.util.Consumer;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.lorsarex.logger.LogManager;
import com.annimon.stream.Stream;
import com.annimon.stream.function.BiConsumer;
import com.caltenex.ble.conn.bean.CRPMemorialDayInfo;
import com.caltenex.ble.conn.bean.CRPPhysiologcalPeriodInfo;
import com.caltenex.ble.conn.callback.CRPDevicePhysiologcalPeriodCallback;
import com.caltenex.ble.conn.callback.CRPMemorialDayCallback;

import io.paperdb.Paper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import kotlin.Triple;

import spp.bluetooth.jackwaiting.lib.listeners.OnBleConnectionStateListener;
import spp.bluetooth.jackwaiting.lib.services.BluetoothChatHidService;
import spp.bluetooth.littlegreens.com.bluetoothlibrary.ble.crp.CRPBleServer;
import spp.bluetooth.littlegreens.com.bluetoothlibrary.ble.listeners.OnBleChannelChangedListener;
import spp.bluetooth.littlegreens.com.bluetoothlibrary.ble.listeners.OnBleScanCallback;
import spp.bluetooth.littlegreens.com.bluetoothlibrary.ble.listeners.OnCameraOperationListener;
import spp.bluetooth.littlegreens.com.bluetoothlibrary.ble.listeners.OnDeviceGoalStepCallback;
import spp.bluetooth.littlegreens.com.bluetoothlibrary.ble.listeners.OnFindPhoneListener;
import spp.bluetooth.littlegreens.com.bluetoothlibrary.ble.listeners.OnHeartRateChangeListener;
import spp.bluetooth.littlegreens.com.bluetoothlibrary.ble.listeners.OnMovementMeasureCallback;
import spp.bluetooth.littlegreens.com.bluetoothlibrary.ble.listeners.OnPhoneCallListener;
import spp.bluetooth.littlegreens.com.bluetoothlibrary.ble.listeners.OnPhoneOperationListener;
import spp.bluetooth.littlegreens.com.bluetoothlibrary.ble.listeners.OnSleepChangeListener;
import spp.bluetooth.littlegreens.com.bluetoothlibrary.ble.listeners.OnStepChangeListener;
import spp.bluetooth.littlegreens.com.bluetoothlibrary.ble.listeners.OnSyncDataCallback;
import spp.bluetooth.littlegreens.com.bluetoothlibrary.ble.listeners.OnWatchFaceTransListener;
import spp.bluetooth.littlegreens.com.bluetoothlibrary.ble.listeners.WeatherChangeListener;
import spp.bluetooth.littlegreens.com.bluetoothlibrary.entity.HeartRateInfo;
import spp.bluetooth.littlegreens.com.bluetoothlibrary.entity.IAlarmClockInfo;
import spp.bluetooth.littlegreens.com.bluetoothlibrary.entity.IntBaseEntity;
import spp.bluetooth.littlegreens.com.bluetoothlibrary.entity.MovementHeartRateInfo;
import spp.bluetooth.littlegreens.com.bluetoothlibrary.entity.SleepInfo;
import spp.bluetooth.littlegreens.com.bluetoothlibrary.entity.StepInfo;
import spp.bluetooth.littlegreens.com.bluetoothlibrary.model.BluetoothConfigKt;
import spp.bluetooth.littlegreens.com.bluetoothlibrary.ota.callback.IUpgradeOTACallback;
import spp.bluetooth.littlegreens.com.bluetoothlibrary.util.BTUtils;
import spp.bluetooth.littlegreens.com.bluetoothlibrary.util.BluetoothUtil;

/**
 * Implements the listener interfaces so the single instance can be handed to CRPBleServer as the
 * receiver for each event kind; the overridden callbacks either cache data, redistribute it, or
 * act on the phone.
 */
public class BleServer implements OnBleConnectionStateListener, OnStepChangeListener,
        OnDeviceGoalStepCallback, OnHeartRateChangeListener,
        OnPhoneOperationListener,
        OnSleepChangeListener,
        OnSyncDataCallback,
        OnCameraOperationListener,
        OnFindPhoneListener {

    static final String TAG = "WBleServer";
    Context mContext;
    /**
     * Shared single-thread pool that delivers connection-state changes; with one thread, listeners
     * get state changes in the order the events arrived, off the thread that reported them.
     */
    public static final ExecutorService executor = Executors.newFixedThreadPool(1);
    public ExecutorService mExecutorService = Executors.newFixedThreadPool(1);
    BluetoothDevice mBluetoothDevice;
    /**
     * Copy-on-write so listeners can be added or removed while onBleConnectionStateChange iterates
     * over the list on the executor thread, without a ConcurrentModificationException.
     */
    List<OnBleConnectionStateListener> onBleConnectionStateListeners = new CopyOnWriteArrayList<>();
    /**
     * The add methods keep this list free of duplicates, and listeners are notified in the order
     * they were added.
     */
    List<OnStepChangeListener> onStepChangeListeners = new ArrayList<>();
    List<OnDeviceGoalStepCallback> onDeviceGoalStepCallbacks = new ArrayList<>();
    List<OnSleepChangeListener> onSleepChangeListeners = new ArrayList<>();
    List<OnHeartRateChangeListener> onHeartRateChangeListeners = new ArrayList<>();
    /**
     * Receives the integer levels passed in by the battery lambda registered in initListener; the
     * sleep-state list below works the same way with its own lambda.
     */
    List<Consumer<Integer>> onDeviceBatteryCallbacks = new ArrayList<>();
    List<Consumer<Integer>> onSleepStateCallbacks = new ArrayList<>();
    /**
     * Watch type id that starts as "MW-W1". On each connect it is replaced by the type derived
     * from the device name, if that lookup is non-empty. volatile so a value written in the
     * connection callback is visible to getDeviceUid callers on other threads.
     */
    volatile String deviceUid = "MW-W1";
    /**
     * Latest step snapshots: today comes from onStepChange, while yesterday and the day before
     * come from onPastStepChange. getDeviceStepList returns the non-null ones.
     */
    StepInfo nowStepInfo;
    StepInfo yesterdayStepInfo;
    StepInfo beforeYesterdayStepInfo;
    /**
     * Single extra connection listener set by setOnConnectionStateChangeListener; it is notified
     * after every listener in onBleConnectionStateListeners.
     */
    OnBleConnectionStateListener bleConnectionStateListener;
    /**
     * Firmware version text and its parsed code, both filled by queryFrimwareVersion. versionCode
     * stays 0 until the first reply. It is passed with every sendMessage, and version is passed to
     * startFirmwareUpgrade.
     */
    String version;
    int versionCode = 0;
    /**
     * Most recent result from onMeasureComplete; findMovementHeartRateInfo uses its start time to
     * pick the movement segment to merge into.
     */
    HeartRateInfo mLastHeartRateInfo;
    OnMovementMeasureCallback onMovementMeasureCallback;
    /**
     * Receives the phone-operation codes that onOperationChange does not turn into media keys.
     */
    OnPhoneOperationListener mOnPhoneOperationListener;
    /**
     * Set in init and used to inject media keys, read whether music is active, and raise the ring
     * volume for find-phone.
     */
    AudioManager audioManager;
    /**
     * Created lazily by startSyncPlayStatus and cleared by stopSyncPlayStatus; null means no
     * play-state sync is scheduled.
     */
    ScheduledExecutorService mSingleThreadservice;
    /**
     * Main-looper handler created in init; it times the automatic stop of the find-phone ringtone.
     */
    Handler handler;
    /**
     * Find-phone ringtone. It is non-null from onFindPhone until stopFindPhoneRingTone resets it,
     * so the next request builds a fresh one.
     */
    Ringtone alarmRingTone;
    /**
     * Kept as one field so the same Runnable instance can be both posted to and removed from the
     * handler.
     */
    Runnable stopRingToneRunable = () -> {
        stopFindPhoneRingTone();
    };

    /**
     * Private so that getInstance is the only way to obtain the object.
     */
    private BleServer() {
    }

    /**
     * Returns the instance held by the holder class, which the JVM initialises on the first call,
     * so creation is lazy and happens once.
     */
    public static BleServer getInstance() {
        return SingieInner.bleServer;
    }

    /**
     * Must be called before any event arrives or any phone-side action runs, since mContext,
     * handler and audioManager are only set here. The application context is kept so that a passed
     * Activity is not held by the singleton.
     */
    public void init(Context context) {
        this.mContext = context.getApplicationContext();
        handler = new Handler(Looper.getMainLooper());
        CRPBleServer.getInstance().init(context);
        // Listeners are attached only after the server has been initialised with the context.
        initListener();
        audioManager =  (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Registers this object, or lambdas that fan out to the consumer lists, as the receiver for
     * each event kind on CRPBleServer.
     */
    void initListener() {
        CRPBleServer.getInstance().setOnConnectionStateChangeListener(this);
        CRPBleServer.getInstance().setOnStepChangeListener(this);
        CRPBleServer.getInstance().setOnDeviceGoalStepCallback(this);
        CRPBleServer.getInstance().setOnHeartRateChangeListener(this);
        // Battery level has no interface method here; the lambda logs the percentage and hands it
        // to each consumer in onDeviceBatteryCallbacks in registration order.
        CRPBleServer.getInstance().setOnDeviceBatteryCallback(integer -> {
                    LogManager.d(TAG, "onDeviceBattery: percent = " + integer);
                    for (int i = 0; i < onDeviceBatteryCallbacks.size(); i++) {
                        onDeviceBatteryCallbacks.get(i).accept(integer);
                    }
                }
        );
        CRPBleServer.getInstance().setOnPhoneOperationListener(this);
        CRPBleServer.getInstance().setOnSleepChangeListener(this);
        CRPBleServer.getInstance().setSyncDataCallback(this);

        CRPBleServer.getInstance().setOnCameraOperationListener(this);
        CRPBleServer.getInstance().setOnFindPhoneListener(this);

        // Sleep state uses the same fan-out pattern as battery, but is logged at warning level.
        CRPBleServer.getInstance().setOnSleepStateCallback(integer -> {
            LogManager.w(TAG, "OnSleepStateCallback: sleepState = " + integer);
            for (int i = 0; i < onSleepStateCallbacks.size(); i++) {
                onSleepStateCallbacks.get(i).accept(integer);
            }
        });
    }


    public String getDeviceUid() {
        return deviceUid;
    }

    public void setDeviceUid(String deviceUid) {
        this.deviceUid = deviceUid;
    }

    /**
     * Only one movement callback is held: a new call replaces the previous one, and null stops
     * delivery in onMovementMeasureResult.
     */
    public void setOnMovementMeasureCallback(OnMovementMeasureCallback onMovementMeasureCallback) {
        this.onMovementMeasureCallback = onMovementMeasureCallback;
    }

    /**
     * Null until queryFrimwareVersion has received a reply.
     */
    public String getVersion() {
        return version;
    }

    public int getVersionCode() {
        return versionCode;
    }

    /**
     * Converts the raw state, remembers a non-null device, and on connect switches deviceUid to
     * the watch type looked up from the name; an empty lookup keeps the previous uid. Listener
     * calls are queued on the static single-thread executor, so they run after this method has
     * returned.
     */
    @Override
    public void onBleConnectionStateChange(BluetoothDevice device, String deviceName, int state, boolean fristConnect) {
        final int cState = converConnectState(state);
        LogManager.w(TAG, "onConnectionStateChange crpState = " + state + " , state = " + cState);
        // A null device leaves the previously stored device in place.
        if (device != null) {
            mBluetoothDevice = device;
        }
        if (cState == BleConstant.STATE_CONNECTED) {
            String deviceType = BluetoothConfigKt.getWatchTypeByName(deviceName);
            if (!TextUtils.isEmpty(deviceType)) {
                setDeviceUid(deviceType);
            }
        }

        // List listeners run first, newest-registered first because the add method inserts at
        // index 0; the single listener runs last. The task captures the final cState, so later
        // events cannot change what this task delivers.
        executor.execute(() -> {
            for (OnBleConnectionStateListener listener : onBleConnectionStateListeners) {
                listener.onBleConnectionStateChange(device, deviceName, cState, fristConnect);
            }
            if (bleConnectionStateListener != null) {
                if (cState == BleConstant.STATE_CONNECTED) {
                    LogManager.w("BlueToothDeviceManager", "连接成功回调， name = " + bleConnectionStateListener.getClass().getSimpleName());
                } else if (cState == BleConstant.STATE_DISCONNECTED) {
                    LogManager.w("BlueToothDeviceManager", "连接断开回调， name = " + bleConnectionStateListener.getClass().getSimpleName());
                }
                bleConnectionStateListener.onBleConnectionStateChange(device, deviceName, cState, fristConnect);
            }
        });
    }

    @Override
    public void onSyncData() {
        // A sync report from the watch is treated as the point where the connection is ready for
        // use.
        onBleConnected();
    }

    /**
     * Starts an external service with the watch-connected action, then refreshes the firmware
     * version. A null callback is passed, so only version and versionCode are updated.
     */
    void onBleConnected() {
        //启动ACTION_WATCH_CONNECTED
        Intent intent = new Intent("ohplay.Action.WATCH_CONNECTED");
        intent.setComponent(new ComponentName("com.melnetor.radioplayer","com.melnetor.ohplay.service.OhplayService"));
        BTUtils.startService(intent);
        queryFrimwareVersion(null);
    }

    /**
     * Ignores null and duplicates (by equals). New listeners are inserted at the front, so the
     * most recent registration is notified first.
     */
    public void addOnConnectionStateChangeListener(OnBleConnectionStateListener listener) {
        if (listener == null) {
            return;
        }
        if (!onBleConnectionStateListeners.contains(listener)) {
            onBleConnectionStateListeners.add(0, listener);
        }
    }

    /**
     * Replaces rather than adds: only one such listener exists, and passing null removes it.
     */
    public void setOnConnectionStateChangeListener(OnBleConnectionStateListener listener) {
        this.bleConnectionStateListener = listener;
    }

    /**
     * Null is ignored; removing a listener that was never added has no effect.
     */
    public void removeOnConnectionStateChangeListener(OnBleConnectionStateListener listener) {
        if (listener == null) {
            return;
        }
        onBleConnectionStateListeners.remove(listener);
    }

    /**
     * Ignores null and duplicates; unlike connection listeners, step listeners are appended and so
     * notified oldest first.
     */
    public void addOnStepChangeListener(OnStepChangeListener listener) {
        if (listener == null) {
            return;
        }
        if (!onStepChangeListeners.contains(listener)) {
            onStepChangeListeners.add(listener);
        }
    }

    public void removeOnStepChangeListener(OnStepChangeListener listener) {
        if (listener == null) {
            return;
        }
        onStepChangeListeners.remove(listener);
    }

    public void addOnDeviceGoalStepCallback(OnDeviceGoalStepCallback listener) {
        if (listener == null) {
            return;
        }
        if (!onDeviceGoalStepCallbacks.contains(listener)) {
            onDeviceGoalStepCallbacks.add(listener);
        }
    }

    public void removeOnDeviceGoalStepCallback(OnDeviceGoalStepCallback listener) {
        if (listener == null) {
            return;
        }
        onDeviceGoalStepCallbacks.remove(listener);
    }

    public void addOnHeartRateChangeListener(OnHeartRateChangeListener listener) {
        if (listener == null) {
            return;
        }
        if (!onHeartRateChangeListeners.contains(listener)) {
            onHeartRateChangeListeners.add(listener);
        }
    }

    public void removeOnHeartRateChangeListener(OnHeartRateChangeListener listener) {
        if (listener == null) {
            return;
        }
        onHeartRateChangeListeners.remove(listener);
    }

    /**
     * Battery consumers are matched by equals, so the same lambda instance must be passed to
     * removeOnDeviceBatteryCallback to unregister it.
     */
    public void addOnDeviceBatteryCallback(Consumer<Integer> listener) {
        if (listener == null) {
            return;
        }
        if (!onDeviceBatteryCallbacks.contains(listener)) {
            onDeviceBatteryCallbacks.add(listener);
        }
    }

    public void removeOnDeviceBatteryCallback(Consumer<Integer> listener) {
        if (listener == null) {
            return;
        }
        onDeviceBatteryCallbacks.remove(listener);
    }

    /**
     * Same registration rules as battery consumers: null and duplicates are ignored, and the order
     * added is kept.
     */
    public void addOnSleepStateCallback(Consumer<Integer> listener) {
        if (listener == null) {
            return;
        }
        if (!onSleepStateCallbacks.contains(listener)) {
            onSleepStateCallbacks.add(listener);
        }
    }

    public void removeOnSleepStateCallback(Consumer<Integer> listener) {
        if (listener == null) {
            return;
        }
        onSleepStateCallbacks.remove(listener);
    }

    public void addOnSleepChangeListener(OnSleepChangeListener listener) {
        if (listener == null) {
            return;
        }
        if (!onSleepChangeListeners.contains(listener)) {
            onSleepChangeListeners.add(listener);
        }
    }

    public void removeOnSleepChangeListener(OnSleepChangeListener listener) {
        if (listener == null) {
            return;
        }
        onSleepChangeListeners.remove(listener);
    }

    /**
     * 在尝试连接之前设置要连接的设备，name 为设备名称，address 为 MAC 地址，两者都不为空时才生效
     *
     * @param name
     * @param address
     */
    public void setFocusDevice(String name, String address) {
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(address)) {
            CRPBleServer.getInstance().setFocusDevice(name, address);
        }
    }

    /**
     * Takes the devices the HID service reports as connected and keeps only those the config
     * recognises as watches. Returns null, not an empty list, when the service reports none or
     * null. If every entry is filtered out, the result is an empty list.
     */
    public List<BluetoothDevice> getConnectWatchDevices() {
        List<BluetoothDevice> devices = BluetoothChatHidService.getInstance(mContext).getConnectDevices();
        if (devices != null && !devices.isEmpty()) {
            return Stream.of(devices).filter(BluetoothConfigKt::isBleWatches).toList();

        }
        return null;
    }

    /**
     * 扫描蓝牙设备，结果通过 {@link OnBleScanCallback} 回调
     *
     * @param callback
     * @param timeout
     */
    public void scanDevice(OnBleScanCallback callback, int timeout) {
        CRPBleServer.getInstance().scanDevice(callback, timeout);
    }

    /**
     * 取消蓝牙扫描
     */
    public void cancelScanDevice() {
        CRPBleServer.getInstance().cancelScanDevice();
    }

    /**
     * 断开连接
     *
     * @return
     */
    public boolean disconnect() {
        return CRPBleServer.getInstance().disconnect();
    }

    /**
     * 连接状态，取值见 {@link #converConnectState(int)}
     */
    public int getConnectState() {
        // Passes the server's raw state through converConnectState, so callers see the same values
        // that connection listeners receive.
        return converConnectState(CRPBleServer.getInstance().getConnectState());
    }

    public boolean isConnected() {
        return CRPBleServer.getInstance().isConnected();
    }

    public Pair<String, BluetoothDevice> getFocusDevice() {
        return CRPBleServer.getInstance().getFocusDevice();
    }

    public String getDeiveMac() {
        return CRPBleServer.getInstance().getDeviceMac();
    }

    public boolean isUpgrade() {
        return CRPBleServer.getInstance().isUpgrade();
    }

    public BluetoothDevice getBluetoothDevice() {
        return CRPBleServer.getInstance().getBluetoothDevice();
    }

    public String getBluetoothDeviceName() {
        return CRPBleServer.getInstance().getBluetoothDeviceName();
    }

    public void getBleDeviceStateCallBack() {
        CRPBleServer.getInstance().getBleDeviceStateCallBack();
    }

    @Override
    public void onStepChange(StepInfo stepInfo) {
        nowStepInfo = stepInfo;
        //通知目前步数变化
        LocalBroadcastManager.getInstance(BTUtils.getContext()).sendBroadcast(new Intent("ohplay.Action.STEP_CHANGED"));
        for (int i = 0; i < onStepChangeListeners.size(); i++) {
            onStepChangeListeners.get(i).onStepChange(stepInfo);
        }
    }

    @Override
    public void onPastStepChange(int dayOffset, StepInfo stepInfo) {
        // Only the low byte of dayOffset is compared: 1 (and 257, since it casts to the same byte)
        // is stored as yesterday, and every other value is stored as the day before yesterday.
        // Listeners get the original int either way.
        if ((byte) dayOffset == 0x01) {
            yesterdayStepInfo = stepInfo;
        } else {
            beforeYesterdayStepInfo = stepInfo;
        }
        for (int i = 0; i < onStepChangeListeners.size(); i++) {
            onStepChangeListeners.get(i).onPastStepChange(dayOffset, stepInfo);
        }
    }

    /**
     * Records a step count for today as if the watch had reported it (distance and calories 0).
     */
    public void saveStepInfo(int steps) {
        // Goes through onStepChange, so the cache, the broadcast and the listeners behave exactly
        // as for a watch report.
        onStepChange(new StepInfo(steps, 0, 0));
    }

    public List<StepInfo> getDeviceStepList() {
        // The order is today, yesterday, then the day before. Missing days are dropped, so the
        // list holds zero to three entries and a position alone does not identify the day.
        return Stream.of(nowStepInfo, yesterdayStepInfo, beforeYesterdayStepInfo).filter(v -> v != null).toList();
    }

    public StepInfo getNowStepInfo() {
        return nowStepInfo;
    }

    @Override
    public void onGoalStep(int step) {
        // The goal reported by the watch is written under GOAL_STEP in the BOOK_WATCHES Paper book
        // before listeners run; getGoalStep reads it back from there.
        Paper.book("BOOK_WATCHES").write("GOAL_STEP", step);
        for (int i = 0; i < onDeviceGoalStepCallbacks.size(); i++) {
            onDeviceGoalStepCallbacks.get(i).onGoalStep(step);
        }
    }

    @Deprecated
    public int getGoalStep() {
        // Returns 8000 when no goal has been stored yet.
        int step = Paper.book("BOOK_WATCHES").read("GOAL_STEP", 8000);
        LogManager.i(TAG, "getGoalStep GoalStep = " + step);
        return step;
    }

    /**
     * 设置目标步数
     *
     * @param step 单位为步
     * @return
     */
    public boolean setGoalStep(int step) {
        // Only sends the goal to the watch; the stored value read by getGoalStep is not written
        // here, only in onGoalStep.
        return CRPBleServer.getInstance().setGoalStep(step);
    }

    @Override
    public void onMeasuring(int time) {
        // Progress ticks are forwarded without filtering, unlike final results in
        // onOnceMeasureComplete.
        for (int i = 0; i < onHeartRateChangeListeners.size(); i++) {
            onHeartRateChangeListeners.get(i).onMeasuring(time);
        }
    }

    @Override
    public void onOnceMeasureComplete(int heart) {
        // Zero or negative heart rates are dropped and never reach listeners.
        if (heart <= 0) {
            return;
        }
        for (int i = 0; i < onHeartRateChangeListeners.size(); i++) {
            onHeartRateChangeListeners.get(i).onOnceMeasureComplete(heart);
        }
    }

    /**
     * 记录最近一次的心率测量结果，供运动心率合并使用
     */
    @Override
    public void onMeasureComplete(HeartRateInfo info) {
        // The result is only stored here, not forwarded; it is consumed later by
        // findMovementHeartRateInfo.
        mLastHeartRateInfo = info;
        LogManager.w(TAG, "onMeasureComplete info = " + info);
    }

    @Override
    public void onMovementMeasureResult(List<MovementHeartRateInfo> list) {
        //运动模式下测量全天心率回调
        LogManager.w(TAG, "onMovementMeasureResult list = " + list);
        // At most one segment is forwarded: the first one containing the last heart-rate start
        // time, wrapped in a new single-item list. Nothing is sent if no segment matches, if no
        // heart-rate result exists yet, or if no callback is set.
        MovementHeartRateInfo movementHeartRateInfo = findMovementHeartRateInfo(list);
        if (movementHeartRateInfo != null && onMovementMeasureCallback != null) {
            List<MovementHeartRateInfo> newList = new ArrayList<>();
            newList.add(movementHeartRateInfo);
            onMovementMeasureCallback.onMovementMeasureResult(newList);
        }
    }

    /**
     * 运动模式的心率 只能在{@link HeartRateInfo} 之前的有效时间段，进行合并 (包括，不包括)
     * @param list
     * @return
     */
    public MovementHeartRateInfo findMovementHeartRateInfo(List<MovementHeartRateInfo> list) {
        // A segment matches when its start is at or before the measurement start and its end is
        // strictly after it. Example: for a measurement starting at 1000, a segment 900–1000 does
        // not match, while 1000–1100 does. The matching list element itself receives the
        // heart-rate info and is returned.
        if (mLastHeartRateInfo != null) {
            for (int i = 0; i < list.size(); i++) {
                MovementHeartRateInfo movementHeartRateInfo = list.get(i);
                //把心率合并进去
                if (movementHeartRateInfo.getStartTime() <= mLastHeartRateInfo.getStartMeasureTime()
                        && movementHeartRateInfo.getEndTime() > mLastHeartRateInfo.getStartMeasureTime()) {
                    movementHeartRateInfo.setHeartRateInfo(mLastHeartRateInfo);
                    return movementHeartRateInfo;
                }
            }
        }
        return null;
    }

    /**
     * 开始单次心率测量
     */
    public void startMeasureOnceHeartRate() {
        CRPBleServer.getInstance().startMeasureOnceHeartRate();
    }

    public void startSilentMeasureOnceHeartRate() {
        CRPBleServer.getInstance().startSilentMeasureOnceHeartRate();
    }

    public void stopMeasureOnceHeartRate() {
        CRPBleServer.getInstance().stopMeasureOnceHeartRate();
    }

    public void startMeasureDynamicRate() {
        CRPBleServer.getInstance().startMeasureDynamicRate();
    }

    public void stopMeasureDynamicRate() {
        CRPBleServer.getInstance().stopMeasureDynamicRate();
    }

    public void queryDeviceBattery() {
        CRPBleServer.getInstance().queryDeviceBattery();
    }

    public void sendUserInfo(int age, int gender, int height, int weight, int step) {
        CRPBleServer.getInstance().sendUserInfo(age, gender, height, weight, step);
    }

    /**
     * @param format 0 为 12 小时，其他为 24 小时
     */
    public void sendTimeSystem(int format) {
        // The watch is told first, and then the phone-side setting follows: 0 selects 12-hour and
        // any other value selects 24-hour.
        CRPBleServer.getInstance().sendTimeSystem(format);
        if (format==0){
            //12H
            BluetoothUtil.INSTANCE.set24HourFormat(false);
        } else {
            BluetoothUtil.INSTANCE.set24HourFormat(true);
        }
    }

    /**
     * 查询手表的时间制式，并同步到本地的 12/24 小时设置
     */
    public void queryTimeSystem(Consumer<Integer> callback) {
        // The reply updates the local 12/24 setting using the same 0-versus-other rule as
        // sendTimeSystem before being passed on. callback is called unconditionally, so it must
        // not be null.
        CRPBleServer.getInstance().queryTimeSystem(new Consumer<Integer>() {
            @Override
            public void accept(Integer integer) {
                if (integer==0){
                    //12H
                    BluetoothUtil.INSTANCE.set24HourFormat(false);
                } else {
                    BluetoothUtil.INSTANCE.set24HourFormat(true);
                }
                callback.accept(integer);
            }
        });

    }

    public void sendSedentaryReminder(boolean isOpen) {
        CRPBleServer.getInstance().sendSedentaryReminder(isOpen);
    }

    public void querySedentaryReminder(Consumer<Boolean> callback) {
        CRPBleServer.getInstance().querySedentaryReminder(callback);
    }

    /**
     * @param startHour
     * @param startMinute
     * @param endHour
     * @param endMinute
     */
    public void sendDoNotDistrubTime(int startHour, int startMinute, int endHour, int endMinute) {
        CRPBleServer.getInstance().sendDoNotDistrubTime(startHour, startMinute, endHour, endMinute);
    }

    public void queryDoNotDistrubTime(BiConsumer<Pair<Integer, Integer>, Pair<Integer, Integer>> callback) {
        CRPBleServer.getInstance().queryDoNotDistrubTime(callback);
    }

    /**
     * @param startHour
     * @param startMinute
     * @param endHour
     * @param endMinute
     */
    public void sendQuickViewTime(int startHour, int startMinute, int endHour, int endMinute) {
        CRPBleServer.getInstance().sendQuickViewTime(startHour, startMinute, endHour, endMinute);
    }

    public void queryQuickViewTime(BiConsumer<Pair<Integer, Integer>, Pair<Integer, Integer>> callback) {
        CRPBleServer.getInstance().queryQuickViewTime(callback);
    }

    public void sendQuickView(boolean isOpen) {
        CRPBleServer.getInstance().sendQuickView(isOpen);
    }

    public void queryQuickView(Consumer<Boolean> callback) {
        CRPBleServer.getInstance().queryQuickView(callback);
    }

    public void queryQuickViewTimeAndDoNotDistrubTime(BiConsumer<Integer, Pair<Pair<Integer, Integer>, Pair<Integer, Integer>>> callback) {
        CRPBleServer.getInstance().queryQuickViewTimeAndDoNotDistrubTime(callback);
    }

    /**
     * 天气信息
     */
    public void sendTodayWeather(String city, int air, int temperature, String weather, String weatherCode) {
        CRPBleServer.getInstance().sendTodayWeather(city, air, temperature, weather, weatherCode);
    }

    public void sendFutureWeather(List<Triple<String, Integer, Integer>> infos) {
        CRPBleServer.getInstance().sendFutureWeather(infos);
    }

    public void setWeatherChangeListener(WeatherChangeListener listener) {
        CRPBleServer.getInstance().setWeatherChangeListener(listener);
    }

    public void sendAlarmClock(IAlarmClockInfo alarmClockInfo) {
        CRPBleServer.getInstance().sendAlarmClock(alarmClockInfo);
    }

    public void queryAllAlarmClock(Consumer<List<IAlarmClockInfo>> callback) {
        CRPBleServer.getInstance().queryAllAlarmClock(callback);
    }

    public void queryGoalStep() {
        CRPBleServer.getInstance().queryGoalStep();
    }

    /////////////////////////////////////////////////////////////////////////////////////////
    /////////////////////////////////////////  通知相关 /////////////////////////////////////////
    /////////////////////////////////////////////////////////////////////////////////////////
    public void setOnPhoneOperationListener(OnPhoneOperationListener onPhoneOperationListener) {
        this.mOnPhoneOperationListener = onPhoneOperationListener;
    }

    @Override
    public void onOperationChange(int type) {
        LogManager.i(TAG, "onOperationChange TYPE = " + type);
        // Codes 0, 1 and 2 map to play/pause toggle, previous and next. Codes 6 and 7 are play and
        // pause. Any other code goes to the listener from setOnPhoneOperationListener, or is
        // dropped if none is set.
        switch (type) {
            case 0:
                sendKeyEvent(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
                break;
            case 1:
                sendKeyEvent(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
                break;
            case 2:
                sendKeyEvent(KeyEvent.KEYCODE_MEDIA_NEXT);
                break;
            case 6:
                // The separate play and pause keys are used only when notification-listener access
                // is enabled; otherwise the toggle key is sent, the same as for code 0.
                if (BleUtils.isNotificationListenerEnabled(mContext)) {
                    sendKeyEvent(KeyEvent.KEYCODE_MEDIA_PLAY);
                } else {
                    sendKeyEvent(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
                }
                break;
            case 7:
                if (BleUtils.isNotificationListenerEnabled(mContext)) {
                    sendKeyEvent(KeyEvent.KEYCODE_MEDIA_PAUSE);
                } else {
                    sendKeyEvent(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
                }
                break;
            default:
                if (mOnPhoneOperationListener != null) {
                    mOnPhoneOperationListener.onOperationChange(type);
                }
                break;
        }
    }

    private void sendKeyEvent(int keyCode) {
        // When isUseHidCommond is true, no key is injected from this side.
        if (isUseHidCommond()) {
            //AVRCP
            return;
        }
        //模拟各种控制事件
        KeyEvent downKeyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
        // A press is sent as a down event followed by an up event with the same key code, so the
        // system sees one complete key press.
        audioManager.dispatchMediaKeyEvent(downKeyEvent);
        KeyEvent upKeyEvent = new KeyEvent(KeyEvent.ACTION_UP, keyCode);
        audioManager.dispatchMediaKeyEvent(upKeyEvent);
    }

    /**
     * True when the current watch MAC has a live HID connection; otherwise the global HID flag
     * from BTUtils decides. Either one suppresses local media keys and the camera launch.
     */
    public boolean isUseHidCommond() {
        boolean isHidConnect = isHidConnect();
        LogManager.i(TAG, "isUseHidCommond isHidConnect = " + isHidConnect);
        if (isHidConnect) return true;
        return BTUtils.isEnableHid();
    }

    /**
     * hid是否连接
     *
     * @return
     */
    public boolean isHidConnect() {
        String deviceMac = CRPBleServer.getInstance().getDeviceMac();
        // With no known MAC, there is no HID connection to check.
        if (TextUtils.isEmpty(deviceMac)) return false;
        return BluetoothChatHidService.getInstance(mContext).isHidConnect(deviceMac);
    }

    /**
     * 发送变更名称 photoName
     *
     * @param photoName
     */
    public void sendChannelName(String photoName) {

        CRPBleServer.getInstance().sendChannelName(photoName);
    }

    /**
     * 推送音乐播放状态
     *
     * @param isPlaying
     */
    public void setMusicPlayerState(boolean isPlaying) {
        //注意，系统有通知监听功能才使用
        if (BleUtils.isNotificationListenerEnabled(mContext)) {
            CRPBleServer.getInstance().setMusicPlayerState(isPlaying);
        }
    }

    /**
     * 发送歌名和歌手，通知监听已开启或 forceSend 为 true 时才发送
     *
     * @param title
     * @param artist
     * @param forceSend
     */
    public void setMusicInfo(String title, String artist, boolean forceSend) {
        // The title is sent before the artist; the artist step is still skipped for MW-W1 device
        // names.
        if (BleUtils.isNotificationListenerEnabled(mContext) || forceSend) {
            sendSongTitle(title);
            sendSongArtist(artist);
        }
    }

    /**
     * sendSongTitle
     * 发送歌曲名称
     */
    public void sendSongTitle(String title) {
        CRPBleServer.getInstance().sendSongTitle(title);
    }

    /**
     * 发送歌手名称，MW-W1 不发送
     *
     * @param artId
     */
    public void sendSongArtist(String artId) {
        if (!BleConstant.isMW_W1(getBluetoothDeviceName())) {
            CRPBleServer.getInstance().sendSongArtist(artId);
        }
    }


    ////////////////////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////   健康手环 喝水 /////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////

    public void sendDrinkWater(boolean enable) {
        LogManager.i(TAG, "发送喝水命令==============isOpen:" + enable);
        CRPBleServer.getInstance().sendDrinkWaterRemind();
    }

    ////////////////////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////   健康手环 生理周期 /////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////
    public void sendMenstrualCycle(boolean enable) {
        LogManager.i(TAG, "发送生理周期==============isOpen:" );
        CRPPhysiologcalPeriodInfo model = new CRPPhysiologcalPeriodInfo();
        CRPBleServer.getInstance().setMenstrualCycle(model);
    }


    ////////////////////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////   健康手环 纪念日控制 /////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////
    public void setMemorialDay(String month, String day, int year, int week, int hour, int min) {
        CRPMemorialDayInfo info = new CRPMemorialDayInfo();

        // Month and day arrive as text with a 日 or 月 unit suffix, and only text containing that
        // suffix is stripped and parsed. For example, "12日" sets day 12, while "12" leaves the day
        // unset. Non-numeric text left after stripping throws NumberFormatException. Year, week,
        // hour and minute are always set.
        if (day.contains("日")) {
            int dayTemp = Integer.parseInt(day.replace("日", ""));
            LogManager.i(TAG, "发送生理周期===day:" + day);
            info.setDay(dayTemp);
        }
        if (month.contains("月")) {
            int monthTemp = Integer.parseInt(month.replace("月", ""));
            LogManager.i(TAG, "发送生理周期===monthTemp:" + monthTemp);
            info.setMonth(monthTemp);
        }
        LogManager.i(TAG, "发送生理周期===year:" + year);
        LogManager.i(TAG, "发送生理周期===week:" + week);
        info.setYear(year);
        info.setWeek(week);

        info.setHour(hour);
        info.setMinute(min);

        CRPBleServer.getInstance().sendMemorialDayRemind(info);
    }

    public void setQueryMemorialDayInfo(CRPMemorialDayCallback dayCallback) {

        CRPBleServer.getInstance().queryMemorialDayInfo(dayCallback);
    }

    public void queryPhysiologcalPeriod(CRPDevicePhysiologcalPeriodCallback periodCallback) {

        CRPBleServer.getInstance().queryPhysiologcalPeriodInfo(periodCallback);
    }

    public void sendMenstrualCycleRemind(CRPPhysiologcalPeriodInfo info) {
        CRPBleServer.getInstance().sendMenstrualCycleRemindModel(info);
    }

    ////////////////////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////
    public void setOnBleChannelChangedListener(OnBleChannelChangedListener listener) {
        CRPBleServer.getInstance().setOnBleChannelChangedListener(listener);
    }

    //注册来电显示回调
    public void setOnPhoneCallListener(OnPhoneCallListener callPhoneListener) {
        CRPBleServer.getInstance().setCallPhoneListener(callPhoneListener);
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////
    /////////////////                    用于保持手表的状态              ////////////////////////////////
    /////////////////////////////////////////////////////////////////////////////////////////////////
    private void startSyncPlayStatus() {
        // Each tick sends the phone's music-active state while connected; setMusicPlayerState
        // still drops it unless notification-listener access is on.
        Runnable runnable = () -> {
            //每秒把手机的播放状态同步给手表
            if (isConnected()) {
                setMusicPlayerState(audioManager.isMusicActive());
            }
        };
        // The null check makes repeated starts harmless: only the first call creates the executor,
        // which runs after one second and then every second.
        if (mSingleThreadservice == null) {
            mSingleThreadservice = Executors.newSingleThreadScheduledExecutor();
            mSingleThreadservice.scheduleAtFixedRate(runnable, 1, 1, TimeUnit.SECONDS);
        }
    }

    private void stopSyncPlayStatus() {
        // shutdown stops further ticks but lets a running tick finish; clearing the field lets
        // startSyncPlayStatus create a new executor.
        if (mSingleThreadservice != null) {
            mSingleThreadservice.shutdown();
            mSingleThreadservice = null;
        }
    }

    /**
     * 同步睡眠数据
     */
    public void syncSleep() {
        CRPBleServer.getInstance().syncSleep();
    }

    /**
     * 过去N天的睡眠数据
     *
     * @param date      今天距离的天数
     * @param sleepInfo 睡眠数据
     */
    @Override
    public void onPastSleepChange(int date, SleepInfo sleepInfo) {
        // Past-day sleep data is not cached, only forwarded to each registered listener in order.
        for (int i = 0; i < onSleepChangeListeners.size(); i++) {
            onSleepChangeListeners.get(i).onPastSleepChange(date, sleepInfo);
        }
    }

    /**
     * 查询当前表盘
     *
     * @param callback
     */
    public void queryDisplayWatchFace(Consumer<Pair<Integer, Integer>> callback) {
        CRPBleServer.getInstance().queryDisplayWatchFace(callback);
    }


    /**
     * 按编号切换表盘
     *
     * @param watch_id
     */
    public int sendWatchFaces(int watch_id) {
        return CRPBleServer.getInstance().sendWatchFaces(watch_id);
    }


    /**
     * 查询当前支持的表盘
     *
     * @param callback
     */
    public void querySupportWatchFace(Consumer<IntBaseEntity<List<Integer>>> callback) {

        CRPBleServer.getInstance().querySupportWatchFace(callback);
    }

    /**
     * 发送表盘文件
     *
     * @param watch_id
     * @param workFile
     * @param listener
     */
    public boolean sendWatchFace(int watch_id, File workFile, OnWatchFaceTransListener listener) {
        return CRPBleServer.getInstance().sendWatchFace(watch_id, workFile, listener);
    }

    /**
     * 查询固件版本
     */
    public void queryFrimwareVersion(Consumer<String> callback) {
        // The watch's reply is stored in version and parsed into versionCode before the optional
        // callback runs, so the callback already sees the new values through getVersion and
        // getVersionCode. A null callback is allowed.
        CRPBleServer.getInstance().queryFrimwareVersion(new Consumer<String>() {
            @Override
            public void accept(String s) {
                version = s;
                versionCode = BTUtils.parseVersion(s);
                LogManager.w(TAG, "返回 versionCode = " + versionCode + " version = " + version);
                if (callback != null) {
                    callback.accept(s);
                }
            }
        });
    }

    public void sendMessage(String message, int type) {
        //发送信息
        CRPBleServer.getInstance().sendMessage(
                message,
                type,
                versionCode,
                false,
                false);
    }

    public void sendCall0ffHook() {
        CRPBleServer.getInstance().sendCall0ffHook();
    }


    /**
     * 开始固件升级
     *
     * @param workFile
     * @param callback
     */
    public boolean startFirmwareUpgrade(File workFile, IUpgradeOTACallback callback) {
        // Passes the cached version text, which is null if no version reply has arrived yet.
        return CRPBleServer.getInstance().startFirmwareUpgrade(workFile, version, callback);
    }

    public void abortFirmwareUpgrade() {
        CRPBleServer.getInstance().abortFirmwareUpgrade();
    }


    //========================================////////////////// 找手机内容 ///////////////////============================================================

    /**
     * 查找设备
     */
    public void findDevice() {
        CRPBleServer.getInstance().findDevice();
    }

    //========================================////////////////// 拍照内容 ///////////////////============================================================

    /**
     * 发送手表切换相机
     */
    public void switchCameraView() {
        CRPBleServer.getInstance().switchCameraView();
    }

    @Override
    public void onTakePhoto() {
        // When HID commands are in use, no camera screen is opened.
        if (isUseHidCommond()) {
            //AVRCP
            return;
        }
        try {
            ComponentName componentName = new ComponentName("com.melnetor.radioplayer",
                    "com.lorsarex.module.camera.CameraActivity");
            Intent intent = new Intent();
            intent.setComponent(componentName);
            // FLAG_ACTIVITY_NEW_TASK is required because mContext is the application context, not
            // an Activity. The 3000 ms extra asks the camera screen for a delayed capture. Any
            // failure to start it, such as the activity not being installed, is caught and only
            // printed.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("delayCaptureTime", 3000L);
            mContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 查找手机
     */
    @Override
    public void onFindPhone() {
        LogManager.d(TAG, "onFindPhone");
        //播放提示音
        if (alarmRingTone == null) {
            // Built from the default alarm sound. On API 28 and above, Ringtone supports looping,
            // and the ring stream is also raised to its maximum with the normal ringer mode so the
            // alarm is audible. Below 28, it plays once at the current settings.
            Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
            alarmRingTone = RingtoneManager.getRingtone(mContext, notification);
            if (Build.VERSION.SDK_INT >= 28) {
                alarmRingTone.setLooping(true);
                int maxVolume = BTUtils.getMaxVolume(audioManager, AudioManager.STREAM_RING);
                audioManager.setStreamVolume(AudioManager.STREAM_RING, maxVolume, 0);
                audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
            }
        }
        // Further find requests while the sound plays do nothing. A new play cancels any pending
        // stop and schedules one 60 seconds later, so the alarm ends even if no completion event
        // arrives.
        if (!alarmRingTone.isPlaying()) {
            alarmRingTone.play();
            handler.removeCallbacks(stopRingToneRunable);
            handler.postDelayed(stopRingToneRunable, 60 * 1000);//最多播放1分钟
        }
    }

    @Override
    public void onFindPhoneComplete() {
        LogManager.d(TAG, "onFindPhoneComplete");
        // The watch ending the search stops the sound before the one-minute limit.
        stopFindPhoneRingTone();
    }

    /**
     * Can be called more than once: the handler check covers calls made before init, and a missing
     * ringtone is skipped. Clearing the field makes the next onFindPhone build a new ringtone.
     */
    public void stopFindPhoneRingTone() {
        if (handler != null) {
            /* 如果在定时中提前结束了，需要将定时停止*/
            handler.removeCallbacks(stopRingToneRunable);
        }
        if (alarmRingTone != null) {
            alarmRingTone.stop();
            alarmRingTone = null;
        }
    }

    //========================================////////////////// 特殊表盘控制 ///////////////////============================================================

    /**
     * 设置息屏显示
     *
     * @param is
     */
    public void sendAlwaysOnDisplay(boolean is) {
        CRPBleServer.getInstance().sendAlwaysOnDisplay(is);
    }

    /**
     * 查询息屏显示
     *
     * @param callback
     */
    public void queryAlwaysOnDisplay(Consumer<Boolean> callback) {
        CRPBleServer.getInstance().queryAlwaysOnDisplay(callback);
    }

    /**
     * 设置震动
     *
     * @param is
     */
    public void sendVibrationState(boolean is) {
        CRPBleServer.getInstance().sendVibrationState(is);
    }

    /**
     * 查询震动
     *
     * @param callback
     */
    public void queryVibrationState(Consumer<Boolean> callback) {
        CRPBleServer.getInstance().queryVibrationState(callback);
    }


    //========================================////////////////// sleep  ///////////////////============================================================


    /**
     * 设置小憩播放控制
     *
     * @param is
     */
    public void sendSleepPlayerState(boolean is) {
        CRPBleServer.getInstance().sendSleepPlayerState(is);
    }

    /**
     * 查询小憩播放状态
     *
     * @param callback
     */
    public void querySleepPlayerState(Consumer<Boolean> callback) {
        CRPBleServer.getInstance().querySleepPlayerState(callback);
    }

    /**
     * 开启循环测量功能
     *
     * @param minute
     */
    public void enableTimingMeasureHeartRate(int minute) {
        CRPBleServer.getInstance().enableTimingMeasureHeartRate(minute);
    }

    /**
     * 关闭循环测量功能
     */
    public void disableTimingMeasureHeartRate() {
        CRPBleServer.getInstance().disableTimingMeasureHeartRate();
    }

    /**
     * 开启或关闭循环测量功能
     */
    public void setTimingMeasureHeartRateState(boolean state) {
        // Enabling always uses a 12-minute interval; other intervals need
        // enableTimingMeasureHeartRate directly.
        if (state) {
            enableTimingMeasureHeartRate(12);
        } else {
            disableTimingMeasureHeartRate();
        }
    }

    public void queryTimingMeasureHeartRate(Consumer<Boolean> getState) {
        CRPBleServer.getInstance().queryTimingMeasureHeartRate(getState);
    }


    /**
     * 把 SDK 的连接状态 0/1/2/3 转成 20/19/18/21，其他值为 20
     */
    int converConnectState(int crpConnectState) {
        // Example: a raw 2 becomes STATE_CONNECTED, the value onBleConnectionStateChange checks
        // before updating deviceUid. An unknown raw 5 keeps this STATE_DISCONNECTED default.
        int state = BleConstant.STATE_DISCONNECTED;
        switch (crpConnectState) {
            case 2:
                state = BleConstant.STATE_CONNECTED;
                break;
            case 1:
                state = BleConstant.STATE_CONNECTING;
                break;
            case 0:
                state = BleConstant.STATE_DISCONNECTED;
                break;
            case 3:
                state = BleConstant.STATE_DISCONNECTING;
                break;
        }
        return state;
    }


    @Override
    public void on24HourMeasureResult(HeartRateInfo info) {
    }

    @Override
    public void onContinuousShooting(boolean stateIsOpen) {
    }

    /**
     * 未实现，不会回调
     */
    public void queryDrinkWater(Consumer<Boolean> callback) {
    }


    /**
     * Holder class whose static field is created only when getInstance first touches it; the JVM
     * runs class initialisation once, even under concurrent first calls.
     */
    private static class SingieInner {
        private static BleServer bleServer = new BleServer();
    }


}

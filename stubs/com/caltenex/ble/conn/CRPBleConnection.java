// Stands in for the watch's BLE SDK (com.caltenex.ble), which no registry serves.
// Only the GATT link is real: its state is reported (2 connected, 0 disconnected, so a watch
// that is not there reports disconnected). The watch protocol is not known here: what the app
// sends is kept in the watch's values (watch(mac)), where its caller reads it, and queries answer
// from them: the settings sent before (the heart-rate interval, 0 when off, among them), and
// "battery", "version", "steps", "distance", "calories" (today's; with the day's number after them,
// e.g. "steps1", of the days before), "heartRate" (a single measurement), "heartRates" (today's
// measurements, a List<Integer>; "heartRates1" yesterday's, as steps), "sleep" (last night's, a
// CRPSleepInfo; "sleep3" and "sleep4" the nights before, by the past-sleep type asked) and "supportWatchFaces"
// (a List<Integer>) as its caller puts them. A value that is not there gets no answer. A watch face
// sent is kept and its transfer reported complete, or failed when its file can't be read; the face
// sent is the one displayed. Each "find the watch" command sent counts up "findDevice".
package com.caltenex.ble.conn;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.caltenex.ble.conn.bean.CRPAlarmClockInfo;
import com.caltenex.ble.conn.bean.CRPCustomizeWatchFaceInfo;
import com.caltenex.ble.conn.bean.CRPFutureWeatherInfo;
import com.caltenex.ble.conn.bean.CRPHeartRateInfo;
import com.caltenex.ble.conn.bean.CRPMemorialDayInfo;
import com.caltenex.ble.conn.bean.CRPMessageInfo;
import com.caltenex.ble.conn.bean.CRPPeriodTimeInfo;
import com.caltenex.ble.conn.bean.CRPPhysiologcalPeriodInfo;
import com.caltenex.ble.conn.bean.CRPSleepInfo;
import com.caltenex.ble.conn.bean.CRPStepInfo;
import com.caltenex.ble.conn.bean.CRPSupportWatchFaceInfo;
import com.caltenex.ble.conn.bean.CRPTodayWeatherInfo;
import com.caltenex.ble.conn.bean.CRPUserInfo;
import com.caltenex.ble.conn.callback.*;
import com.caltenex.ble.conn.listener.*;
import com.caltenex.ble.conn.type.CRPHistoryDynamicRateType;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

public class CRPBleConnection {
    private final Context context;
    private final BluetoothDevice device;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BluetoothGatt gatt;
    private volatile int state = 0;
    private CRPBleConnectionStateListener connectionStateListener;
    private CRPStepChangeListener stepChangeListener;
    private CRPDeviceBatteryListener batteryListener;
    private CRPHeartRateChangeListener heartRateListener;
    private CRPSleepChangeListener sleepChangeListener;
    private static final Map<String, Map<String, Object>> WATCHES = new ConcurrentHashMap<>();
    private static final Map<String, Boolean> LINKED = new ConcurrentHashMap<>();

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            notifyState(newState == BluetoothProfile.STATE_CONNECTED ? 2 : 0);
        }
    };

    CRPBleConnection(Context context, BluetoothDevice device) {
        this.context = context;
        this.device = device;
    }

    /** the values of the watch at this address: what the app sent it and what it reports */
    public static Map<String, Object> watch(String mac) {
        return WATCHES.computeIfAbsent(mac, k -> new ConcurrentHashMap<>());
    }

    private void keep(String key, Object value) {
        watch(device.getAddress()).put(key, value);
    }

    @SuppressWarnings("unchecked")
    private <T> void answer(String key, Consumer<T> to) {
        Object value = watch(device.getAddress()).get(key);
        if (value != null && to != null) {
            handler.post(() -> to.accept((T) value));
        }
    }

    void connect() {
        if (gatt == null) {
            gatt = device.connectGatt(context, false, gattCallback);
        } else {
            gatt.connect();
        }
        if (gatt == null) {
            notifyState(0);
        }
    }

    void disconnect() {
        if (gatt != null) {
            gatt.disconnect();
        }
    }

    boolean isConnected() {
        return state == 2;
    }

    /** whether a connection links the watch at this address now */
    public static boolean isConnected(String mac) {
        return mac != null && LINKED.containsKey(mac);
    }

    private void notifyState(int newState) {
        state = newState;
        if (newState == 2) {
            LINKED.put(device.getAddress(), true);
        } else {
            LINKED.remove(device.getAddress());
        }
        handler.post(() -> {
            if (connectionStateListener != null) {
                connectionStateListener.onConnectionStateChange(newState);
            }
        });
    }

    public void close() {
        if (gatt != null) {
            gatt.close();
            gatt = null;
        }
        state = 0;
        LINKED.remove(device.getAddress());
    }

    public void setConnectionStateListener(CRPBleConnectionStateListener listener) {
        this.connectionStateListener = listener;
    }

    public boolean startFirmwareUpgrade(File file, String version, CRPBleFirmwareUpgradeListener listener) {
        return false;
    }

    public void setStepChangeListener(CRPStepChangeListener listener) {
        this.stepChangeListener = listener;
    }

    public void setHeartRateChangeListener(CRPHeartRateChangeListener listener) {
        this.heartRateListener = listener;
    }

    public void setDeviceBatteryListener(CRPDeviceBatteryListener listener) {
        this.batteryListener = listener;
    }

    public void setPhoneOperationListener(CRPPhoneOperationListener listener) {
    }

    public void setMusicChannelListener(CRPMusicChannelListener listener) {
    }

    public void setCameraOperationListener(CRPCameraOperationListener listener) {
    }

    public void setSleepChangeListener(CRPSleepChangeListener listener) {
        sleepChangeListener = listener;
    }

    public void setWeatherChangeListener(CRPWeatherChangeListener listener) {
    }

    public void setFindPhoneListener(CRPFindPhoneListener listener) {
    }

    public void setCallPhoneListener(CRPBleCallPhoneListener listener) {
    }

    public void syncTime() {
    }

    public void syncStep() {
        Map<String, Object> w = watch(device.getAddress());
        if (w.containsKey("steps") && stepChangeListener != null) {
            CRPStepInfo info = new CRPStepInfo((Integer) w.get("steps"), (Integer) w.getOrDefault("distance", 0), (Integer) w.getOrDefault("calories", 0));
            handler.post(() -> stepChangeListener.onStepChange(info));
        }
    }

    public void syncPastStep(byte day) {
        Map<String, Object> w = watch(device.getAddress());
        String n = day == 0 ? "" : String.valueOf(day);
        if (w.containsKey("steps" + n) && stepChangeListener != null) {
            CRPStepInfo info = new CRPStepInfo((Integer) w.get("steps" + n), (Integer) w.getOrDefault("distance" + n, 0), (Integer) w.getOrDefault("calories" + n, 0));
            handler.post(() -> stepChangeListener.onPastStepChange(day, info));
        }
    }

    public void syncSleep() {
        Object sleep = watch(device.getAddress()).get("sleep");
        if (sleep != null && sleepChangeListener != null) {
            handler.post(() -> sleepChangeListener.onSleepChange((CRPSleepInfo) sleep));
        }
    }

    public void syncPastSleep(byte day) {
        Object sleep = watch(device.getAddress()).get("sleep" + day);
        if (sleep != null && sleepChangeListener != null) {
            handler.post(() -> sleepChangeListener.onPastSleepChange(day, (CRPSleepInfo) sleep));
        }
    }

    public void querySleepState(CRPDeviceSleepStateCallback callback) {
    }

    public void enableHid(boolean enable) {
    }

    public void queryGoalStep(CRPDeviceGoalStepCallback callback) {
        if (callback != null) {
            answer("goalSteps", (Integer v) -> callback.onGoalStep(v));
        }
    }

    public void sendGoalSteps(int steps) {
        keep("goalSteps", steps);
    }

    public void startMeasureOnceHeartRate() {
        if (heartRateListener != null) {
            answer("heartRate", (Integer v) -> heartRateListener.onOnceMeasureComplete(v));
        }
    }

    public void startSilentMeasureOnceHeartRate() {
        startMeasureOnceHeartRate();
    }

    public void stopMeasureOnceHeartRate() {
    }

    public void startMeasureDynamicRate() {
    }

    public void stopMeasureDynamicRtae() {
    }

    public void queryMovementHeartRate() {
    }

    public void queryLastDynamicRate() {
    }

    public void queryLastDynamicRate(CRPHistoryDynamicRateType type) {
    }

    public void queryPastHeartRate() {
        answerHeartRates(1);
    }

    public void queryTodayHeartRate(int day) {
        answerHeartRates(day);
    }

    /** the measurements of a day, from its start, at the interval set (0 when none was) */
    private void answerHeartRates(int daysAgo) {
        String key = daysAgo == 0 ? "heartRates" : "heartRates" + daysAgo;
        CRPHeartRateInfo.HeartRateType type = daysAgo == 0 ? CRPHeartRateInfo.HeartRateType.TODAY_HEART_RATE : CRPHeartRateInfo.HeartRateType.YESTERDAY_HEART_RATE;
        if (heartRateListener != null) {
            Calendar day = Calendar.getInstance();
            day.add(Calendar.DAY_OF_MONTH, -daysAgo);
            day.set(Calendar.HOUR_OF_DAY, 0);
            day.set(Calendar.MINUTE, 0);
            day.set(Calendar.SECOND, 0);
            day.set(Calendar.MILLISECOND, 0);
            int interval = (Integer) watch(device.getAddress()).getOrDefault("timingMeasureHeartRate", 0);
            answer(key, (List<Integer> v) -> heartRateListener.on24HourMeasureResult(new CRPHeartRateInfo(day.getTimeInMillis(), v, interval, type)));
        }
    }

    /** the steps of the day asked, as syncPastStep reports them */
    public void queryStepsCategory(int day) {
        syncPastStep((byte) day);
    }

    public void sendDeviceVersion(byte language) {
        keep("language", (int) language);
    }

    public void queryDeviceVersion(CRPDeviceVersionCallback callback) {
        if (callback != null) {
            answer("language", (Integer v) -> callback.onDeviceVersion(v));
        }
    }

    public void enableTimingMeasureHeartRate(int interval) {
        keep("timingMeasureHeartRate", interval);
    }

    public void disableTimingMeasureHeartRate() {
        keep("timingMeasureHeartRate", 0);
    }

    public void queryTimingMeasureHeartRate(CRPDeviceTimingMeasureHeartRateCallback callback) {
        if (callback != null) {
            answer("timingMeasureHeartRate", (Integer v) -> callback.onTimingMeasure(v > 0));
        }
    }

    public void queryDeviceBattery() {
        if (batteryListener != null) {
            answer("battery", (Integer v) -> batteryListener.onDeviceBattery(v));
        }
    }

    public void sendOtherMessageState(boolean enable) {
        keep("otherMessageState", enable);
    }

    public void queryOtherMessageState(CRPDeviceOtherMessageCallback callback) {
        if (callback != null) {
            answer("otherMessageState", (Boolean v) -> callback.onOtherMessageState(v));
        }
    }

    public void sendUserInfo(CRPUserInfo userInfo) {
        keep("userInfo", userInfo);
    }

    public void sendStepLength(byte stepLength) {
        keep("stepLength", (int) stepLength);
    }

    public void sendTimeSystem(byte timeSystem) {
        keep("timeSystem", (int) timeSystem);
    }

    public void queryTimeSystem(CRPDeviceTimeSystemCallback callback) {
        if (callback != null) {
            answer("timeSystem", (Integer v) -> callback.onTimeSystem(v));
        }
    }

    public void sendSedentaryReminder(boolean enable) {
        keep("sedentaryReminder", enable);
    }

    public void querySedentaryReminder(CRPDeviceSedentaryReminderCallback callback) {
        if (callback != null) {
            answer("sedentaryReminder", (Boolean v) -> callback.onSedentaryReminder(v));
        }
    }

    public void sendDoNotDistrubTime(CRPPeriodTimeInfo periodTimeInfo) {
        keep("doNotDisturbTime", periodTimeInfo);
    }

    public void queryDoNotDistrubTime(CRPDevicePeriodTimeCallback callback) {
        if (callback != null) {
            answer("doNotDisturbTime", (CRPPeriodTimeInfo v) -> callback.onPeriodTime(1, v));
        }
    }

    public void sendQuickViewTime(CRPPeriodTimeInfo periodTimeInfo) {
        keep("quickViewTime", periodTimeInfo);
    }

    public void queryQuickViewTime(CRPDevicePeriodTimeCallback callback) {
        if (callback != null) {
            answer("quickViewTime", (CRPPeriodTimeInfo v) -> callback.onPeriodTime(2, v));
        }
    }

    public void sendQuickView(boolean enable) {
        keep("quickView", enable);
    }

    public void queryQuickView(CRPDeviceQuickViewCallback callback) {
        if (callback != null) {
            answer("quickView", (Boolean v) -> callback.onQuickView(v));
        }
    }

    public void sendTodayWeather(CRPTodayWeatherInfo info) {
        keep("todayWeather", info);
    }

    public void sendFutureWeather(CRPFutureWeatherInfo info) {
        keep("futureWeather", info);
    }

    public void queryAllAlarmClock(CRPDeviceAlarmClockCallback callback) {
        if (callback != null) {
            answer("alarms", (Map<Integer, CRPAlarmClockInfo> v) -> callback.onAlarmClock(new ArrayList<>(v.values())));
        }
    }

    public void sendAlarmClock(CRPAlarmClockInfo info) {
        @SuppressWarnings("unchecked")
        Map<Integer, CRPAlarmClockInfo> alarms = (Map<Integer, CRPAlarmClockInfo>) watch(device.getAddress()).computeIfAbsent("alarms", k -> new TreeMap<>());
        alarms.put(info.getId(), info);
    }

    public void sendChannelName(String name) {
        keep("channelName", name);
    }

    public void setMusicPlayerState(byte state) {
        keep("musicPlayerState", (int) state);
    }

    public void sendSongTitle(String title) {
        keep("songTitle", title);
    }

    public void sendLyrics(String lyrics) {
        keep("lyrics", lyrics);
    }

    public void sendPhysiologcalPeriod(CRPPhysiologcalPeriodInfo info) {
        keep("physiologcalPeriod", info);
    }

    public void queryPhysiologcalPeriod(CRPDevicePhysiologcalPeriodCallback callback) {
        if (callback != null) {
            answer("physiologcalPeriod", callback::onPhysiologcalPeriod);
        }
    }

    public void sendMemorialDay(CRPMemorialDayInfo info) {
        keep("memorialDay", info);
    }

    public void queryMemorialDay(CRPMemorialDayCallback callback) {
        if (callback != null) {
            answer("memorialDay", callback::onMemorialDay);
        }
    }

    public void queryDisplayWatchFace(CRPDeviceDisplayWatchFaceCallback callback) {
        if (callback != null) {
            answer("displayWatchFace", (Integer v) -> callback.onDisplayWatchFace(v));
        }
    }

    public void sendDisplayWatchFace(byte index) {
        keep("displayWatchFace", (int) index);
    }

    public void querySupportWatchFace(CRPDeviceSupportWatchFaceCallback callback) {
        if (callback != null) {
            int display = (Integer) watch(device.getAddress()).getOrDefault("displayWatchFace", 0);
            answer("supportWatchFaces", (List<Integer> v) -> callback.onSupportWatchFace(new CRPSupportWatchFaceInfo(display, v)));
        }
    }

    public void sendWatchFace(CRPCustomizeWatchFaceInfo info, CRPWatchFaceTransListener listener, int timeout) {
        boolean readable = info.getFile() != null && info.getFile().canRead();
        if (readable) {
            keep("watchFace", info);
            // the face sent is the one displayed
            keep("displayWatchFace", info.getId());
        }
        if (listener != null) {
            handler.post(() -> {
                listener.onTransProgressStarting();
                if (readable) {
                    listener.onTransProgressChanged(100);
                    listener.onTransCompleted();
                } else {
                    listener.onError(1);
                }
            });
        }
    }

    public void queryFrimwareVersion(CRPDeviceFirmwareVersionCallback callback) {
        if (callback != null) {
            answer("version", callback::onDeviceFirmwareVersion);
        }
    }

    public void sendMessage(CRPMessageInfo messageInfo) {
        keep("message", messageInfo);
    }

    public void sendCall0ffHook() {
    }

    public void abortFirmwareUpgrade() {
    }

    public void queryDeviceDfuStatus(CRPDeviceDfuStatusCallback callback) {
    }

    public void findDevice() {
        keep("findDevice", (Integer) watch(device.getAddress()).getOrDefault("findDevice", 0) + 1);
    }

    public void switchCameraView() {
    }

    public void sendAlwaysOnDisplay(boolean enable) {
        keep("alwaysOnDisplay", enable);
    }

    public void queryAlwaysOnDisplay(CRPDeviceAlwaysOnDisplayCallback callback) {
        if (callback != null) {
            answer("alwaysOnDisplay", (Boolean v) -> callback.onAlwaysOnDisplay(v));
        }
    }

    public void sendVibrationState(boolean enable) {
        keep("vibrationState", enable);
    }

    public void queryVibrationState(CRPDeviceVibrationStateCallback callback) {
        if (callback != null) {
            answer("vibrationState", (Boolean v) -> callback.onVibrationState(v));
        }
    }

    public void sendSleepPlayerState(boolean enable) {
        keep("sleepPlayerState", enable);
    }

    public void querySleepPlayerState(CRPDeviceSleepPlayerStateCallback callback) {
        if (callback != null) {
            answer("sleepPlayerState", (Boolean v) -> callback.onSleepPlayerState(v));
        }
    }

}

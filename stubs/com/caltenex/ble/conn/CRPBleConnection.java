// Stands in for the watch's BLE SDK (com.caltenex.ble), which no registry serves.
// Only the GATT link is real: its state is reported (2 connected, 0 disconnected, so a watch
// that is not there reports disconnected). The watch protocol is not known here, so commands are
// not sent and queries get no answer.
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
import com.caltenex.ble.conn.bean.CRPMemorialDayInfo;
import com.caltenex.ble.conn.bean.CRPMessageInfo;
import com.caltenex.ble.conn.bean.CRPPeriodTimeInfo;
import com.caltenex.ble.conn.bean.CRPPhysiologcalPeriodInfo;
import com.caltenex.ble.conn.bean.CRPTodayWeatherInfo;
import com.caltenex.ble.conn.bean.CRPUserInfo;
import com.caltenex.ble.conn.callback.*;
import com.caltenex.ble.conn.listener.*;
import com.caltenex.ble.conn.type.CRPHistoryDynamicRateType;

import java.io.File;

public class CRPBleConnection {
    private final Context context;
    private final BluetoothDevice device;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BluetoothGatt gatt;
    private volatile int state = 0;
    private CRPBleConnectionStateListener connectionStateListener;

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

    private void notifyState(int newState) {
        state = newState;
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
    }

    public void setConnectionStateListener(CRPBleConnectionStateListener listener) {
        this.connectionStateListener = listener;
    }

    public boolean startFirmwareUpgrade(File file, String version, CRPBleFirmwareUpgradeListener listener) {
        return false;
    }

    public void setStepChangeListener(CRPStepChangeListener listener) {
    }

    public void setHeartRateChangeListener(CRPHeartRateChangeListener listener) {
    }

    public void setDeviceBatteryListener(CRPDeviceBatteryListener listener) {
    }

    public void setPhoneOperationListener(CRPPhoneOperationListener listener) {
    }

    public void setMusicChannelListener(CRPMusicChannelListener listener) {
    }

    public void setCameraOperationListener(CRPCameraOperationListener listener) {
    }

    public void setSleepChangeListener(CRPSleepChangeListener listener) {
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
    }

    public void syncPastStep(byte day) {
    }

    public void syncSleep() {
    }

    public void syncPastSleep(byte day) {
    }

    public void querySleepState(CRPDeviceSleepStateCallback callback) {
    }

    public void enableHid(boolean enable) {
    }

    public void queryGoalStep(CRPDeviceGoalStepCallback callback) {
    }

    public void sendGoalSteps(int steps) {
    }

    public void startMeasureOnceHeartRate() {
    }

    public void startSilentMeasureOnceHeartRate() {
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
    }

    public void queryTodayHeartRate(int day) {
    }

    public void queryStepsCategory(int day) {
    }

    public void sendDeviceVersion(byte language) {
    }

    public void queryDeviceVersion(CRPDeviceVersionCallback callback) {
    }

    public void enableTimingMeasureHeartRate(int interval) {
    }

    public void disableTimingMeasureHeartRate() {
    }

    public void queryTimingMeasureHeartRate(CRPDeviceTimingMeasureHeartRateCallback callback) {
    }

    public void queryDeviceBattery() {
    }

    public void sendOtherMessageState(boolean enable) {
    }

    public void queryOtherMessageState(CRPDeviceOtherMessageCallback callback) {
    }

    public void sendUserInfo(CRPUserInfo userInfo) {
    }

    public void sendStepLength(byte stepLength) {
    }

    public void sendTimeSystem(byte timeSystem) {
    }

    public void queryTimeSystem(CRPDeviceTimeSystemCallback callback) {
    }

    public void sendSedentaryReminder(boolean enable) {
    }

    public void querySedentaryReminder(CRPDeviceSedentaryReminderCallback callback) {
    }

    public void sendDoNotDistrubTime(CRPPeriodTimeInfo periodTimeInfo) {
    }

    public void queryDoNotDistrubTime(CRPDevicePeriodTimeCallback callback) {
    }

    public void sendQuickViewTime(CRPPeriodTimeInfo periodTimeInfo) {
    }

    public void queryQuickViewTime(CRPDevicePeriodTimeCallback callback) {
    }

    public void sendQuickView(boolean enable) {
    }

    public void queryQuickView(CRPDeviceQuickViewCallback callback) {
    }

    public void sendTodayWeather(CRPTodayWeatherInfo info) {
    }

    public void sendFutureWeather(CRPFutureWeatherInfo info) {
    }

    public void queryAllAlarmClock(CRPDeviceAlarmClockCallback callback) {
    }

    public void sendAlarmClock(CRPAlarmClockInfo info) {
    }

    public void sendChannelName(String name) {
    }

    public void setMusicPlayerState(byte state) {
    }

    public void sendSongTitle(String title) {
    }

    public void sendLyrics(String lyrics) {
    }

    public void sendPhysiologcalPeriod(CRPPhysiologcalPeriodInfo info) {
    }

    public void queryPhysiologcalPeriod(CRPDevicePhysiologcalPeriodCallback callback) {
    }

    public void sendMemorialDay(CRPMemorialDayInfo info) {
    }

    public void queryMemorialDay(CRPMemorialDayCallback callback) {
    }

    public void queryDisplayWatchFace(CRPDeviceDisplayWatchFaceCallback callback) {
    }

    public void sendDisplayWatchFace(byte index) {
    }

    public void querySupportWatchFace(CRPDeviceSupportWatchFaceCallback callback) {
    }

    public void sendWatchFace(CRPCustomizeWatchFaceInfo info, CRPWatchFaceTransListener listener, int timeout) {
    }

    public void queryFrimwareVersion(CRPDeviceFirmwareVersionCallback callback) {
    }

    public void sendMessage(CRPMessageInfo messageInfo) {
    }

    public void sendCall0ffHook() {
    }

    public void abortFirmwareUpgrade() {
    }

    public void queryDeviceDfuStatus(CRPDeviceDfuStatusCallback callback) {
    }

    public void findDevice() {
    }

    public void switchCameraView() {
    }

    public void sendAlwaysOnDisplay(boolean enable) {
    }

    public void queryAlwaysOnDisplay(CRPDeviceAlwaysOnDisplayCallback callback) {
    }

    public void sendVibrationState(boolean enable) {
    }

    public void queryVibrationState(CRPDeviceVibrationStateCallback callback) {
    }

    public void sendSleepPlayerState(boolean enable) {
    }

    public void querySleepPlayerState(CRPDeviceSleepPlayerStateCallback callback) {
    }

}

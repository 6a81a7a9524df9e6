package spp.bluetooth.jackwaiting.lib.extend.devices;

import com.lorsarex.logger.LogManager;

import java.util.Arrays;

import spp.bluetooth.jackwaiting.lib.extend.listeners.OnBluetoothDeviceButtonRadioAutoPlayMusicChangeListener;
import spp.bluetooth.jackwaiting.lib.extend.listeners.OnBluetoothDeviceButtonRadioPaonChangeListener;
import spp.bluetooth.jackwaiting.lib.extend.listeners.OnBluetoothDeviceButtonRadioVersionChangeListener;
import spp.bluetooth.jackwaiting.lib.extend.listeners.OnBluetoothDeviceButtonRadiolUIChangedListener;
import spp.bluetooth.jackwaiting.lib.extend.listeners.OnBluetoothDeviceCheckCommodListener;
import spp.bluetooth.jackwaiting.lib.extend.listeners.OnBluetoothDeviceOldCheckListener;
import spp.bluetooth.jackwaiting.lib.extend.listeners.OnBluetoothDeviceRTCStatusListener;

/**
 * 按键收音机（SPP 指令设备）的指令与回调。
 * <p>
 * Stand-in: the radio's SPP command bytes are not in this tree, so commands are only logged and
 * not sent, and received data is not decoded; the listeners are kept for when it is.
 */
public class BluetoothDeviceButtonRadioManager {

    private static final String TAG = "ButtonRadioManager";
    private static final BluetoothDeviceButtonRadioManager INSTANCE = new BluetoothDeviceButtonRadioManager();

    private OnBluetoothDeviceButtonRadiolUIChangedListener uiChangedListener;
    private OnBluetoothDeviceButtonRadioAutoPlayMusicChangeListener autoPlayMusicChangeListener;
    private OnBluetoothDeviceButtonRadioPaonChangeListener paonChangeListener;
    private OnBluetoothDeviceButtonRadioVersionChangeListener versionChangeListener;
    private OnBluetoothDeviceOldCheckListener oldCheckListener;
    private OnBluetoothDeviceRTCStatusListener rtcStatusListener;
    private OnBluetoothDeviceCheckCommodListener checkCommodListener;

    public static BluetoothDeviceButtonRadioManager getInstance() {
        return INSTANCE;
    }

    private boolean command(String name, Object... params) {
        LogManager.i(TAG, "command not sent (protocol unknown): " + name + " " + Arrays.toString(params));
        return false;
    }

    /**
     * SPP 收到的数据
     */
    public void setCommand(byte[] data) {
        LogManager.d(TAG, "setCommand " + Arrays.toString(data));
    }

    public void setOnBluetoothDeviceGlobalUIChangedListener(OnBluetoothDeviceButtonRadiolUIChangedListener listener) {
        this.uiChangedListener = listener;
    }

    public void setOnBluetoothDeviceButtonRadioAutoPlayMusicChangeListener(OnBluetoothDeviceButtonRadioAutoPlayMusicChangeListener listener) {
        this.autoPlayMusicChangeListener = listener;
    }

    public void setOnBluetoothDeviceButtonRadioPaonChangeListener(OnBluetoothDeviceButtonRadioPaonChangeListener listener) {
        this.paonChangeListener = listener;
    }

    public void setOnBluetoothDeviceButtonRadioVersionChangeListener(OnBluetoothDeviceButtonRadioVersionChangeListener listener) {
        this.versionChangeListener = listener;
    }

    public void setOnBluetoothDeviceOldCheckListener(OnBluetoothDeviceOldCheckListener listener) {
        this.oldCheckListener = listener;
    }

    public void setOnBluetoothRtcStatusListener(OnBluetoothDeviceRTCStatusListener listener) {
        this.rtcStatusListener = listener;
    }

    public void setOnBluetoothDeviceCheckCommodListener(OnBluetoothDeviceCheckCommodListener listener) {
        this.checkCommodListener = listener;
    }

    public void inquireCheckCommond() {
        command("inquireCheckCommond");
    }

    public void checkCommondSuccess() {
        command("checkCommondSuccess");
    }

    public void setDeviceCheck() {
        command("setDeviceCheck");
    }

    public void inquireCurrentVersion() {
        command("inquireCurrentVersion");
    }

    public void setRtcTime() {
        command("setRtcTime");
    }

    public void inquireRtcAlarmTime() {
        command("inquireRtcAlarmTime");
    }

    public void setRtcAlarmTime(int isOpen, int weekLyRepeat, int hour, int minute, int songId) {
        command("setRtcAlarmTime", isOpen, weekLyRepeat, hour, minute, songId);
    }

    public void closeRtcAlarm() {
        command("closeRtcAlarm");
    }

    public boolean inquireRtcDormantTime() {
        return command("inquireRtcDormantTime");
    }

    public void setRtcDormantTime(int isOpen, int hour, int minute) {
        command("setRtcDormantTime", isOpen, hour, minute);
    }

    public boolean inquireRtcPlayPauseDormantTime() {
        return command("inquireRtcPlayPauseDormantTime");
    }

    public void setRtcPlayPauseDormantTime(int isOpen, int startPlayHour, int startPlayMinute, int pausePlayMinute) {
        command("setRtcPlayPauseDormantTime", isOpen, startPlayHour, startPlayMinute, pausePlayMinute);
    }

    public void setMW_H1DeviceColor(int r, int g, int b) {
        command("setMW_H1DeviceColor", r, g, b);
    }

    public boolean inquireMW_H1DeviceColor() {
        return command("inquireMW_H1DeviceColor");
    }

    public void setVolume(int volume) {
        command("setVolume", volume);
    }

    public void inquireVolume() {
        command("inquireVolume");
    }

    public void setLowBatteryTone(int lowBatteryTone) {
        command("setLowBatteryTone", lowBatteryTone);
    }

    public void inquireBattery() {
        command("inquireBattery");
    }

    public void queryHeadsetBattery() {
        command("queryHeadsetBattery");
    }

    public void queryLowDelayMode() {
        command("queryLowDelayMode");
    }

    public void setLowDelayMode(int delayMode, int headsetType) {
        command("setLowDelayMode", delayMode, headsetType);
    }

    public void queryEq() {
        command("queryEq");
    }

    public void setEq(byte[] eqValues) {
        command("setEq", Arrays.toString(eqValues));
    }

    public void queryLowPowerModel() {
        command("queryLowPowerModel");
    }

    public void setLowPowerModel(int lowPowerModel) {
        command("setLowPowerModel", lowPowerModel);
    }

    public void queryCtrlStatus() {
        command("queryCtrlStatus");
    }

    public void setCtrlStatus(int ambient, int spatial, int noiseRed, int ambientSwitch) {
        command("setCtrlStatus", ambient, spatial, noiseRed, ambientSwitch);
    }

    public void inquireBluetoothAutoPlay() {
        command("inquireBluetoothAutoPlay");
    }

    public void setBluetoothAutoPlay(int autoPlay) {
        command("setBluetoothAutoPlay", autoPlay);
    }

    public void feedBackNoConnectedSpp() {
        command("feedBackNoConnectedSpp");
    }

    public void openPA() {
        command("openPA");
    }

    public void openPA(int type) {
        command("openPA", type);
    }

    public boolean startSpeechResponseCmd() {
        return command("startSpeechResponseCmd");
    }

    public void stopSpeechResponseCmd() {
        command("stopSpeechResponseCmd");
    }

    public void switchLight(boolean isOpen) {
        command("switchLight", isOpen);
    }

}

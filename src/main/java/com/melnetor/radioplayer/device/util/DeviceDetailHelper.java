/*
 * Fills a device detail screen from one NewDeviceBean held in a process-wide singleton. The caller
 * gets the instance with getHelper, sets the Activity with setContext and the bean with
 * setNewDeviceBean, then calls the view-filling methods. Because both are shared fields, a later
 * screen's calls replace an earlier one's. initTimingSet splits parsed alarm XML into a power-on
 * entry and a sleep entry and shows their times or a "go set" prompt. loadBaseInfo shows or hides
 * info rows by device type. getDevicePower either asks the Bluetooth manager for battery or
 * fetches power on a worker thread and writes it back on the UI thread.
 */
package com.melnetor.radioplayer.device.util;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bluetooth.utils.BluetoothUtils;
import com.melnetor.radioplayer.baselibrary.entity.AlarmData;
import com.melnetor.radioplayer.baselibrary.log.LogUtil;
import com.melnetor.radioplayer.baselibrary.threadmanager.ThreadPoolManager;
import com.melnetor.radioplayer.baselibrary.toast.ToastUtil;
import com.melnetor.radioplayer.baselibrary.util.AlarmXMLTools;
import com.melnetor.radioplayer.baselibrary.util.TimeUtil;
import com.melnetor.radioplayer.database.device.NewDeviceBean;
import com.melnetor.radioplayer.device.R;
import com.melnetor.radioplayer.device.activity.DeviceDetailActivity;
import com.melnetor.radioplayer.playercontrol.PlayerInfoManager;
import com.eldavan.melnetor.bluetooth.BlueToothDeviceManager;
import com.eldavan.melnetor.device.DeviceManager;
import com.eldavan.melnetor.util.DeviceUtils;

import java.util.List;

public class DeviceDetailHelper {

    /**
     * The single instance, created lazily on the first getHelper call and never replaced.
     */
    private static DeviceDetailHelper helper;
    /**
     * Used for resources, drawables and runOnUiThread; each setContext call overwrites it for
     * every later call.
     */
    private Activity mActivity;
    /**
     * The device every instance method reads; loadBaseInfo and getDevicePower tolerate null, but
     * initTimingSet does not.
     */
    private NewDeviceBean newDeviceBean;

    private DeviceDetailHelper() {

    }

    /**
     * Holds two locks, the class monitor from synchronized and the PlayerInfoManager class lock,
     * so only one instance is ever created.
     */
    public static synchronized DeviceDetailHelper getHelper() {
        synchronized (PlayerInfoManager.class) {
            if (null == helper) {
                helper = new DeviceDetailHelper();
            }
            return helper;
        }
    }

    /**
     * Returns the singleton so calls can chain, for example
     * getHelper().setContext(activity).loadBaseInfo(...).
     */
    public DeviceDetailHelper setContext(Activity context) {
        mActivity = context;
        return helper;
    }

    public void setNewDeviceBean(NewDeviceBean newDeviceBean) {
        this.newDeviceBean = newDeviceBean;
    }

    public void initTimingSet(TextView tvTips, ConstraintLayout clTiming, TextView tvOnTime, TextView tvSleepTime) {
        // Requires a non-null bean set through setNewDeviceBean first.
        initTimingSet(newDeviceBean.getDeviceAlarmInfo(), tvTips, clTiming, tvOnTime, tvSleepTime);
    }

    public void initTimingSet(String alarmInfo, TextView tvTips, ConstraintLayout clTiming, TextView tvOnTime, TextView tvSleepTime) {
        AlarmData onData = null,sleepData = null;
        // Alarm info may hold the literal text "null" as well as being empty; both count as no
        // alarms.
        if (!TextUtils.isEmpty(alarmInfo) && !"null".equals(alarmInfo)) {
            tvTips.setVisibility(View.GONE);
            clTiming.setVisibility(View.VISIBLE);
            List<AlarmData> alarmDataList = AlarmXMLTools.getInstance().parseAlarmClockData(alarmInfo, newDeviceBean.getDeviceUID());
            // An alarm with ID "0" is taken as the sleep alarm and any other as the power-on
            // alarm. Later entries replace earlier ones, so with two non-"0" alarms only the last
            // one is shown.
            for(int index = 0 ; index < alarmDataList.size(); index++) {
                AlarmData alarmData = alarmDataList.get(index);
                if("0".equals(alarmDataList.get(index).getAlarmID())){
                    sleepData = alarmData;
                }else{
                    onData = alarmData;
                }
            }
            if (onData == null) {
                tvOnTime.setTextColor(mActivity.getResources().getColor(R.color.white));
                tvOnTime.setText(mActivity.getResources().getString(R.string.string_go_set));
            }else{
                LogUtil.debug("闹钟信息AAA-BBB 定时开机："+onData.toString());
                // An enable value of "0" means off and shows the same white prompt as a missing
                // alarm; otherwise the text turns purple with the formatted time.
                if ("0".equals(onData.getEnable())) {
                    tvOnTime.setTextColor(mActivity.getResources().getColor(R.color.white));
                    tvOnTime.setText(mActivity.getResources().getString(R.string.string_go_set));
                } else {
                    tvOnTime.setTextColor(mActivity.getResources().getColor(R.color.clr_81729D));
                    // 设置定时开机时间
                    String onTimeValue = onData.getOnOffTimestamp();
                    tvOnTime.setText(AlarmXMLTools.getInstance().getAlarmTime(onTimeValue));
                }
            }

            if(null != sleepData){
                // A disabled sleep alarm falls back to the auto-sleep value kept in
                // DeviceDetailActivity.deviceSleepInfo.
                if ("0".equals(sleepData.getEnable())) {

                    Boolean isNumber = DeviceUtils.isNumber(DeviceDetailActivity.deviceSleepInfo);
                    if (!isNumber){
                        tvSleepTime.setTextColor(mActivity.getResources().getColor(R.color.white));
                        tvSleepTime.setText(mActivity.getResources().getString(R.string.string_go_set));
                    }else{
                        tvSleepTime.setTextColor(mActivity.getResources().getColor(R.color.clr_81729D));
                        // "15" matches the 15-second entry built by
                        // DeviceModuleUtil.getDeviceAutoSleepInfo and is put into its own template
                        // as is. Other numbers, such as "300", are parsed to a long and named by
                        // TimeUtil.getAutoTimeName.
                        if (DeviceDetailActivity.deviceSleepInfo.equals("15")){
                            tvSleepTime.setText(String.format(mActivity.getString(R.string.string_device_auto_sleep_time2), DeviceDetailActivity.deviceSleepInfo));
                        }else{
                            String  autoTimeName = TimeUtil.getAutoTimeName(Long.parseLong(DeviceDetailActivity.deviceSleepInfo));
                            tvSleepTime.setText(String.format(mActivity.getString(R.string.string_device_auto_sleep_time1),autoTimeName));
                        }

                    }
                } else {
                    // An enabled sleep alarm shows its own timestamp, whatever deviceSleepInfo
                    // holds.
                    tvSleepTime.setTextColor(mActivity.getResources().getColor(R.color.clr_81729D));
                    String onTimeValue = sleepData.getOnOffTimestamp();
                    tvSleepTime.setText(AlarmXMLTools.getInstance().getAlarmTime(onTimeValue));

                }
            }else{

                // With no sleep alarm the same fallback runs, but without the "15" case, so "15"
                // also goes through getAutoTimeName.
                Boolean isNumber = DeviceUtils.isNumber(DeviceDetailActivity.deviceSleepInfo);
                LogUtil.d("======isNumber======:"+isNumber);
                if (!isNumber){
                    tvSleepTime.setTextColor(mActivity.getResources().getColor(R.color.white));
                    tvSleepTime.setText(mActivity.getResources().getString(R.string.string_go_set));

                }else{
                    tvSleepTime.setTextColor(mActivity.getResources().getColor(R.color.clr_81729D));
                    String  autoTimeName = TimeUtil.getAutoTimeName(Long.parseLong(DeviceDetailActivity.deviceSleepInfo));
                    LogUtil.d("===autoTimeName=="+autoTimeName);
                    tvSleepTime.setText(String.format(mActivity.getString(R.string.string_device_auto_sleep_time1),autoTimeName));
                }

            }

        } else {
            LogUtil.debug("没有闹钟信息");
            // With no alarm info, the tips text replaces the whole timing block.
            tvTips.setVisibility(View.VISIBLE);
            clTiming.setVisibility(View.GONE);
        }
    }

    public void loadBaseInfo(TextView tvDeviceType, ImageView ivIcon, ConstraintLayout versionRoot, ConstraintLayout wifiRoot, ConstraintLayout powerRoot, ConstraintLayout simRoot, ConstraintLayout signalRoot) {
        // Visible by default; only type 1 can hide it, so Wi-Fi and 4G devices keep the version
        // row.
        versionRoot.setVisibility(View.VISIBLE);
        // A null bean is treated as appearance 0 and type 1, Bluetooth.
        int appearance = newDeviceBean == null ? 0 : newDeviceBean.getDeviceAppearance();
        // The appearance value is used directly as an index into the online icon array.
        ivIcon.setImageResource(DeviceResourceUtil.deviceOnLine[appearance]);
        // 1 = bluetooth, 2 = wifi, 3 = 4G
        int type = newDeviceBean == null ? 1 : newDeviceBean.getDeviceType();
        Drawable typeCompoundDrawable = null;
        int deviceTypeRes = R.string.device_type_bt;
        LogUtil.d("==========类型deviceType:"+type);
        // A type outside 1 to 3 changes no row, sets no drawable and keeps the Bluetooth label.
        switch (type) {
            case 1:
                //版本号只有蓝牙设备才有
                if (newDeviceBean != null && BluetoothUtils.isHaveRtcFunction(newDeviceBean.getDeviceProductModel())) {
                    // The version row shows only for an RTC-capable model that is also the device
                    // currently checked in DeviceManager, matched by UID.
                    if (DeviceManager.getInstance().getCheckedNewDeviceBean() != null && DeviceManager.getInstance().getCheckedNewDeviceBean().getDeviceUID().equals(newDeviceBean.getDeviceUID()))
                        versionRoot.setVisibility(View.VISIBLE);
                    else versionRoot.setVisibility(View.GONE);
                } else {
                    versionRoot.setVisibility(View.GONE);
                }

                wifiRoot.setVisibility(View.GONE);
                powerRoot.setVisibility(View.VISIBLE);
                simRoot.setVisibility(View.GONE);
                signalRoot.setVisibility(View.GONE);
                deviceTypeRes = R.string.device_type_bt;
                typeCompoundDrawable = DeviceModuleUtil.getCompoundDrawable(mActivity, R.mipmap.device_bt_icon);
                break;
            case 2:
                wifiRoot.setVisibility(View.GONE);
                powerRoot.setVisibility(View.GONE);
                simRoot.setVisibility(View.GONE);
                signalRoot.setVisibility(View.GONE);
                deviceTypeRes = R.string.device_type_wifi;
                typeCompoundDrawable = DeviceModuleUtil.getCompoundDrawable(mActivity, R.mipmap.device_wifi_icon);
                break;
            case 3:
                wifiRoot.setVisibility(View.GONE);
                powerRoot.setVisibility(View.GONE);
                simRoot.setVisibility(View.VISIBLE);
                signalRoot.setVisibility(View.VISIBLE);
                deviceTypeRes = R.string.device_type_4g;
                typeCompoundDrawable = DeviceModuleUtil.getCompoundDrawable(mActivity, R.mipmap.device_4g_icon);
                break;
        }
        // A null drawable clears the left drawable; getCompoundDrawable has already set the bounds
        // that setCompoundDrawables needs.
        tvDeviceType.setCompoundDrawables(typeCompoundDrawable, null, null, null);
        tvDeviceType.setText(deviceTypeRes);
    }

    public void getDevicePower(TextView powerLevel) {
        if (newDeviceBean == null) return;
        int type = newDeviceBean.getDeviceType();
        LogUtil.d("查询电量的设备类型deviceType:"+type);
        switch (type) {
            case 1:
                boolean isSupport = DeviceUtils.isSupportGetPower(newDeviceBean);
                LogUtil.d("查询电量的设备是否支持电量:"+isSupport);
                if (isSupport) {
                    LogUtil.d("发送查询电量的命令===============>");
                    // Sends the battery query 600 ms later on the main thread. For Bluetooth this
                    // method never writes the power text; it only hides the label when the device
                    // can't report power.
                    new Handler(Looper.getMainLooper()).postDelayed(() -> BlueToothDeviceManager.getInstance().inquireBattery(), 600);
                } else powerLevel.setVisibility(View.GONE);
                break;
            case 3:
            case 2:
                // The power query runs on a pool thread, and the view changes are posted back
                // through runOnUiThread.
                ThreadPoolManager.executeThread(() -> {
                    int power = DeviceManager.getInstance().getDevicePower(newDeviceBean);
                    LogUtil.debug("devicePower:"+power);
                    mActivity.runOnUiThread(() -> {
                        // The percent sign is passed as an argument rather than written into the
                        // format string.
                        String tipText = String.format(mActivity.getResources().getString(R.string.device_power), power, "%");
                        // A value above 100 means charging: 101 shows the charging text, 55 shows
                        // the percentage. Below 20, for example 15, gets the low-power icon, and
                        // 101 gets the high one.
                        if (power <= 100) {
                            powerLevel.setText(tipText);
                        }else {
                            powerLevel.setText("充电中");
                        }
                        Drawable drawable = (power < 20) ? DeviceModuleUtil.getCompoundDrawable(mActivity, R.mipmap.device_low_power_icon) : DeviceModuleUtil.getCompoundDrawable(mActivity, R.mipmap.device_hight_power_icon);
                        powerLevel.setCompoundDrawables(drawable, null, null, null);
                    });
                });
                break;
            default:
                break;
        }
    }

    public static int writeDeviceData(AlarmData alarmData, NewDeviceBean newDeviceBean) {
        // Returns -1 for a null bean; otherwise passes on the result of setWiFiAlarm, sent to the
        // bean's third control URL with every AlarmData field.
        if (newDeviceBean == null) return -1;
        return DeviceManager.getInstance().setWiFiAlarm(newDeviceBean.getDeviceCtrlURL_3(), newDeviceBean.getDeviceCtrlServiceTYPE(),
                alarmData.alarmID, alarmData.alarmName, alarmData.onOffTimestamp, alarmData.currentTimestamp,
                alarmData.weekFlagList, alarmData.weekOfDayList,
                alarmData.operation, alarmData.songUri, alarmData.weekLyRepeat, alarmData.enable, alarmData.action);
    }

    public void setAutoPlay(int autoPlay){
        // Needs a live SPP connection; without one it shows a disconnect toast and sends nothing.
        if (!BlueToothDeviceManager.getInstance().isSppConnected()) {
            ToastUtil.showToast(R.string.ble_disconnect);
            return; }
        BlueToothDeviceManager.getInstance().setBluetoothAutoPlay(autoPlay);
    }
}

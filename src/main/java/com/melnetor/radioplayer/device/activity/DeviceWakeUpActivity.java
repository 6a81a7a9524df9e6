/*
 * Edits the device's power-on wake-up alarm, the entry with alarm ID 1 in the device's stored
 * alarm XML. The screen loads the device and alarm in initData and shows time, enable switch,
 * weekday repeat and channel. Repeat days and channel are picked in child activities and return
 * through onActivityResult. On save the alarm is rewritten, combined with alarm ID 2 into new XML,
 * and sent by one of three paths chosen by device type. Bluetooth (type 1) sets an RTC alarm and
 * only persists once a DEVICE_BLE_WAKE_UP event arrives. Type 3 and other types write on a pool
 * thread, then post DEVICE_ALARM and close.
 */
package com.melnetor.radioplayer.device.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.constraint.Group;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bluetooth.utils.WeekCycleTools;
import com.melnetor.radioplayer.baselibrary.activity.BaseTitleActivity;
import com.melnetor.radioplayer.baselibrary.entity.AlarmData;
import com.melnetor.radioplayer.baselibrary.entity.BaseEvent;
import com.melnetor.radioplayer.baselibrary.log.LogUtil;
import com.melnetor.radioplayer.baselibrary.threadmanager.ThreadPoolManager;
import com.melnetor.radioplayer.baselibrary.toast.ToastUtil;
import com.melnetor.radioplayer.baselibrary.util.AlarmXMLTools;
import com.melnetor.radioplayer.baselibrary.util.ConstantUtils;
import com.melnetor.radioplayer.baselibrary.util.StringFormatUtil;
import com.melnetor.radioplayer.baselibrary.util.TimeUtil;
import com.melnetor.radioplayer.baselibrary.util.EventTypeUtils;
import com.melnetor.radioplayer.baselibrary.widget.SwitchView;
import com.melnetor.radioplayer.baselibrary.widget.dialog.WheelPickerDialog;
import com.melnetor.radioplayer.database.device.DeviceDBManager;
import com.melnetor.radioplayer.database.device.NewDeviceBean;
import com.melnetor.radioplayer.device.R;
import com.melnetor.radioplayer.device.util.DeviceDetailHelper;
import com.melnetor.radioplayer.device.util.DeviceModuleUtil;
import com.eldavan.melnetor.bluetooth.BlueToothDeviceManager;
import com.eldavan.melnetor.device.DeviceManager;
import com.eldavan.melnetor.util.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DeviceWakeUpActivity extends BaseTitleActivity {

    private SwitchView switchWakeUp;
    private TextView tvWakeUpSet;
    private TextView tvIsRepeat;
    private TextView tvChooseChannel;
    /**
     * Seven weekday flags in the same order as the alarm's weekFlagList; stays null when no alarm
     * was loaded until the repeat screen returns one.
     */
    private boolean[] repeats;
    public ArrayList<Boolean> chooseRepeat = new ArrayList<>();
    private NewDeviceBean newDeviceBean;
    /**
     * Static, so the value is shared by every instance of this activity; initData overwrites it
     * from the resolved device bean.
     */
    private static String deviceUID;
    /**
     * True when no weekday is selected, which makes the save treat the alarm as one-shot.
     */
    private boolean isNever = false;
    private AlarmData alarmData;
    private List<AlarmData> alarmDataList;
    /**
     * XML built by the last save; kept so the Bluetooth success event can persist the same text
     * later.
     */
    private String info;
    /**
     * Only assigned for Bluetooth devices (type 1), so a non-null value is how saving recognises
     * that path.
     */
    private BlueToothDeviceManager blueToothManagerHelper;
    /**
     * Whether the alarm was enabled when loaded; together with the switch it decides whether
     * pressing finish needs to save anything.
     */
    private boolean initOpen;
    private Group groupSound;

    private WheelPickerDialog wheelPickerDialog;
    private List<String> leftWheelData;
    private List<String> rightWheelData;
    /**
     * Selected channel number; -1 means none, and it is stored as the alarm's song URI.
     */
    private int index = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The guard avoids registering twice; onDestroy unregisters.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        setAndroidNativeLightStatusBar(this, false);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.device_activity_wake_up;
    }

    @Override
    protected void initView() {
        switchWakeUp = findViewById(R.id.switchWakeUp);
        tvWakeUpSet = findViewById(R.id.tvWakeUpSet);
        tvIsRepeat = findViewById(R.id.tvIsRepeat);
        tvChooseChannel = findViewById(R.id.tvChooseChannel);
        groupSound = findViewById(R.id.groupSound);

        setListener();
    }

    private void setListener() {
        switchWakeUp.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(SwitchView view) {
                switchWakeUp.setOpened(true);
            }

            @Override
            public void toggleToOff(SwitchView view) {
                switchWakeUp.setOpened(false);
            }
        });

        tvRight.setOnClickListener(v -> {
            // If the alarm was off on entry and is still off, there is nothing to write, so the
            // screen just closes.
            if (!initOpen && !switchWakeUp.isOpened()) {
                onBackPressedSupport();
            } else {
                saveWakeUpAlarm();
            }
        });

        tvWakeUpSet.setOnClickListener(v -> {
            showDialog();
        });
        tvIsRepeat.setOnClickListener(v -> {
            Intent intent = new Intent(DeviceWakeUpActivity.this, DeviceWakeUpRepeatActivity.class);
            intent.putExtra("REPEAT", repeats);
            // Request code 0 is handled as the repeat result in onActivityResult; the array may be
            // null if no alarm was loaded.
            goActivityForResult(intent, 0);
        });
        tvChooseChannel.setOnClickListener(v -> {
            Intent intent = new Intent(DeviceWakeUpActivity.this, DeviceWakeUpChannelSoundActivity.class);
            intent.putExtra("CHANNEL_SOUND_NUMBER",index);
            intent.putExtra("deviceUID",deviceUID);
            // Request code 1 returns the chosen channel name and number.
            goActivityForResult(intent, 1);
        });
    }

    private void showDialog() {
        // The dialog is built lazily on first use, which also shows it; later taps reuse it with
        // its previous wheel positions.
        if (wheelPickerDialog == null) {
            initDialog();
        } else {
            wheelPickerDialog.show();
        }
    }

    private void initDialog() {
        initWheelData();
        // The current label is expected as HH:mm; a leading zero is stripped before parsing, e.g.
        // "07:05" gives hours 7 and min 5, and "00" becomes "0" then 0.
        String timeStr = tvWakeUpSet.getText().toString();
        String[] timeSplits = timeStr.split(":");
        int hours = 0;
        int min = 0;
        if (timeSplits[0].startsWith("0")) {
            hours = Integer.parseInt(timeSplits[0].substring(1));
        } else {
            hours = Integer.parseInt(timeSplits[0]);
        }
        if (timeSplits[1].startsWith("0")) {
            min = Integer.parseInt(timeSplits[1].substring(1));
        } else {
            min = Integer.parseInt(timeSplits[1]);
        }
        wheelPickerDialog = new WheelPickerDialog(this);
        wheelPickerDialog.setLeftWheelPicker(leftWheelData, hours, null);
        wheelPickerDialog.setRightWheelPicker(rightWheelData, min, null);
        wheelPickerDialog.create();
        wheelPickerDialog.leftPicker.setCyclic(true);
        wheelPickerDialog.rightPicker.setCyclic(true);

        // Rebuilds a zero-padded HH:mm label, e.g. values 7 and 5 give "07:05"; choosing a time
        // also switches the alarm on.
        wheelPickerDialog.setPositiveButton(getString(R.string.finish), (dialog, leftValue, rightText, rightValue) -> {
            String hour_of_the_day = leftValue.toString();
            String minute = rightValue.toString();
            StringBuilder sb = new StringBuilder();
            if (Integer.parseInt(hour_of_the_day) < 10) {
                sb.append("0");
            }
            sb.append(hour_of_the_day).append(":");
            if (Integer.parseInt(minute) < 10) {
                sb.append("0");
            }
            sb.append(minute);
            if (!switchWakeUp.isOpened()) {
                switchWakeUp.setOpened(true);
            }
            tvWakeUpSet.setText(sb.toString());
            dialog.dismiss();
        });
        wheelPickerDialog.show();
    }

    private void initWheelData() {

        // Hour wheel is built from the range 0 to 24 and minute wheel from 0 to 60 with no suffix.
        leftWheelData = DeviceModuleUtil.buildWheelPickTimeData(this, 0, 24, "");
        rightWheelData = DeviceModuleUtil.buildWheelPickTimeData(this, 0, 60, "");
    }

    @Override
    protected void initTitle() {
        setTitleTextColor(Color.WHITE);
        setRootLayoutBackground(getDrawable(R.drawable.device_home_content_bg));
        setLeftButton(R.mipmap.icon_white_back);
        setTitleText(R.string.device_boot_time);
        setRightText(R.string.finish);
    }

    @Override
    protected void initData() {
        deviceUID = getIntent().getStringExtra("deviceUID");
        // A UID from the intent is looked up in the database; without one the device currently
        // checked in DeviceManager is used.
        if(!TextUtils.isEmpty(deviceUID)){
            newDeviceBean = DeviceDBManager.getInstance().getDeviceBeanByUID(deviceUID);
        }else{
            newDeviceBean = DeviceManager.getInstance().getCheckedNewDeviceBean();
        }

        if(newDeviceBean != null){
            deviceUID =newDeviceBean.getDeviceUID();
            // Bluetooth devices (type 1) hide the sound/channel controls and get the Bluetooth
            // manager used later for saving.
            if(newDeviceBean.getDeviceType() == 1){
                groupSound.setVisibility(View.GONE);
                blueToothManagerHelper = BlueToothDeviceManager.getInstance();
            }else{
                groupSound.setVisibility(View.VISIBLE);
            }
            alarmDataList = AlarmXMLTools.getInstance().parseAlarmClockData(newDeviceBean.getDeviceAlarmInfo(), newDeviceBean.getDeviceUID());
            // Only the alarm with ID 1 is edited here; a null result leaves the screen at defaults
            // and makes saving write nothing.
            alarmData = AlarmXMLTools.getInstance().getAlarmData(alarmDataList, 1);

            if (alarmData == null) {
                switchWakeUp.setOpened(false);
                tvWakeUpSet.setText("00:00");
                tvChooseChannel.setText(R.string.string_choose_channel);
                tvIsRepeat.setText(R.string.string_un_repeat);
                isNever = true;
            } else {
                // Enable "0" means off; any other value is treated as on.
                if ("0".equals(alarmData.getEnable())) {
                    switchWakeUp.setOpened(false);
                    initOpen = false;
                } else {
                    switchWakeUp.setOpened(true);
                    initOpen = true;
                }
                chooseRepeat.clear();
                // Each weekday flag is "1" when selected; both chooseRepeat and repeats hold the
                // same seven values in the same order.
                chooseRepeat.add(0, alarmData.getWeekFlagList()[0].equals("1"));
                chooseRepeat.add(1, alarmData.getWeekFlagList()[1].equals("1"));
                chooseRepeat.add(2, alarmData.getWeekFlagList()[2].equals("1"));
                chooseRepeat.add(3, alarmData.getWeekFlagList()[3].equals("1"));
                chooseRepeat.add(4, alarmData.getWeekFlagList()[4].equals("1"));
                chooseRepeat.add(5, alarmData.getWeekFlagList()[5].equals("1"));
                chooseRepeat.add(6, alarmData.getWeekFlagList()[6].equals("1"));

                repeats = new boolean[chooseRepeat.size()];
                repeats[0] = alarmData.getWeekFlagList()[0].equals("1");
                repeats[1] = alarmData.getWeekFlagList()[1].equals("1");
                repeats[2] = alarmData.getWeekFlagList()[2].equals("1");
                repeats[3] = alarmData.getWeekFlagList()[3].equals("1");
                repeats[4] = alarmData.getWeekFlagList()[4].equals("1");
                repeats[5] = alarmData.getWeekFlagList()[5].equals("1");
                repeats[6] = alarmData.getWeekFlagList()[6].equals("1");
                // An empty formatted string means no weekday is set, so the alarm is shown as
                // non-repeating and treated as one-shot.
                String result = StringFormatUtil.forMartWeek(this, repeats);
                if (TextUtils.isEmpty(result)) {
                    tvIsRepeat.setText(R.string.string_un_repeat);
                    isNever = true;
                } else {
                    tvIsRepeat.setText(result);
                    isNever = false;
                }
                String chooseChannelName = alarmData.getSongUri();
                // A numeric song URI is an index into ConstantUtils.channelNames, e.g. "2" shows
                // channelNames[2]; anything else shows the generic prompt.
                if (!DeviceUtils.isNumber(chooseChannelName)) {
                    tvChooseChannel.setText(R.string.string_choose_channel);
                } else {
                    index = Integer.parseInt(chooseChannelName);
                    tvChooseChannel.setText(ConstantUtils.channelNames[index]);
                }

                tvWakeUpSet.setText(AlarmXMLTools.getInstance().getAlarmTime(alarmData.getOnOffTimestamp()));
            }
        }else{
            switchWakeUp.setOpened(false);
            tvWakeUpSet.setText("00:00");
            tvChooseChannel.setText(R.string.string_choose_channel);
            tvIsRepeat.setText(R.string.string_un_repeat);
            isNever = true;
        }

    }

    private void saveWakeUpAlarm() {
        // With a Bluetooth device whose SPP link is down, the screen is reloaded from stored data,
        // discarding unsaved edits, and nothing is written.
        if(blueToothManagerHelper != null && !blueToothManagerHelper.isSppConnected()){
            initData();
            ToastUtil.showToast(R.string.ble_spp_err);
            return;
        }

        if(newDeviceBean == null){
            if(TextUtils.isEmpty(deviceUID)){
                ToastUtil.showToast(R.string.ble_spp_err);
                onBackPressedSupport();
                return;
            }
            newDeviceBean = DeviceDBManager.getInstance().getDeviceBeanByUID(deviceUID);
        }
        // All writing happens inside this block, so with no loaded alarm ID 1 the method returns
        // without saving.
        if (alarmData != null) {
            alarmData.setEnable(switchWakeUp.isOpened() ? "1" : "0");
            alarmData.setAction("update");
            if (switchWakeUp.isOpened()) {
                // The time is only updated while enabled; "07:05" is stored as "07:05:00". When
                // disabled the previous time is kept.
                alarmData.setOnOffTimestamp(tvWakeUpSet.getText().toString() + ":00");
            }
            alarmData.setSongUri(index+"");
            alarmData.setAlarmID("1");
            alarmData.setAlarmName("开机");
            alarmData.setOperation("on");
            // A one-shot alarm gets a date stamp of tomorrow when TimeUtil.getTimeSize reports a
            // positive value for alarm time against the current time, otherwise today's date;
            // repeating alarms always use today.
            if (isNever) {
                alarmData.setWeekLyRepeat("0");
                if(TimeUtil.getTimeSize(alarmData.getOnOffTimestamp(),TimeUtil.getSystemTime("HH:mm:ss"))>0){
                    alarmData.setCurrentTimestamp(TimeUtil.getTomorrowTime());
                }else{
                    alarmData.setCurrentTimestamp(TimeUtil.getSystemTime("yyyy-MM-dd"));
                }
            } else {
                alarmData.setCurrentTimestamp(TimeUtil.getSystemTime("yyyy-MM-dd"));
                alarmData.setWeekLyRepeat("1");
            }

            String[] weekArray = StringFormatUtil.forMartWeek(repeats);
            alarmData.setWeekFlagList(weekArray);
            // Alarm ID 2 is fetched before the list is cleared, since clearing would lose it; the
            // rebuilt list holds alarm 1 then alarm 2.
            AlarmData thirdAlarmData = AlarmXMLTools.getInstance().getAlarmData(alarmDataList,2);

            alarmDataList.clear();
            alarmDataList.add(alarmData);
            alarmDataList.add(thirdAlarmData);
            this.info = AlarmXMLTools.getInstance().createXml(alarmDataList);
            if (info != null) {
                // The in-memory alarm cache for this device is updated as soon as XML is produced,
                // before the device write is confirmed.
                AlarmXMLTools.getInstance().hashAlarmList.put(deviceUID,alarmDataList);
                if (newDeviceBean.getDeviceType() == 1) {
                    // 设置rtc闹钟信息
                    if(blueToothManagerHelper != null){
                        // Hour and minute come from the stored timestamp, e.g. "07:05:00" gives 7
                        // and 5. Enable and song URI are parsed as integers, so an unchosen
                        // channel sends -1.
                        String[] split = alarmData.getOnOffTimestamp().split(":");
                        int hour = Integer.parseInt(split[0]);
                        int minute = Integer.parseInt(split[1]);
                        int weekCycleValue = WeekCycleTools.forMartWeek(alarmData.weekFlagList);
                        LogUtil.d("设置唤醒信息:"+Integer.parseInt(alarmData.enable)+" weekCycleValue:"+weekCycleValue+
                        " hour:"+hour+" minute:"+minute+"songUri:"+Integer.parseInt(alarmData.songUri));
                        // The database is not updated here; persistence waits for the
                        // DEVICE_BLE_WAKE_UP event handled in onEventMainThread.
                        blueToothManagerHelper.setRtcAlarmTime(Integer.parseInt(alarmData.enable), weekCycleValue, hour, minute, Integer.parseInt(alarmData.songUri));
                    }
                } else {
                    ThreadPoolManager.executeThread(() -> {
                        // Type 3 devices are sent the alarm through DeviceManager and the XML is
                        // saved without checking a result code.
                        if(newDeviceBean.getDeviceType()==3){
                            DeviceManager.getInstance().setMTDeviceAlertSet(alarmData);
                            DeviceDBManager.getInstance().updateDeviceAlarmInfo(deviceUID, info);
                            runOnUiThread(() -> {
                                EventBus.getDefault().post(new BaseEvent(EventTypeUtils.DEVICE_ALARM));
                                onBackPressedSupport();
                            });
                        }else{
                            // Other device types report success with result 0; only then are the
                            // database and DeviceDetailActivity's shared bean given the new XML.
                            int result = DeviceDetailHelper.writeDeviceData(alarmData, newDeviceBean);
                            if (result == 0) {
                                ToastUtil.showToast(R.string.string_save_success);
                                if (!TextUtils.isEmpty(deviceUID)) {
                                    DeviceDBManager.getInstance().updateDeviceAlarmInfo(deviceUID, info);
                                }
                                if (DeviceDetailActivity.newDeviceBean != null) {
                                    DeviceDetailActivity.newDeviceBean.setDeviceAlarmInfo(info);
                                }
                            } else {
                                ToastUtil.showToast(R.string.string_save_fail);
                            }

                            // The event post and closing are moved back to the main thread because
                            // this code runs on a pool thread.
                            runOnUiThread(() -> {
                                EventBus.getDefault().post(new BaseEvent(EventTypeUtils.DEVICE_ALARM));
                                onBackPressedSupport();
                            });
                        }

                    });
                }
            }
        }

    }

    @Override
    protected void setTranslucentStatus() {
        super.setTranslucentStatus();
        getWindow().setStatusBarColor(getResources().getColor(com.melnetor.radioplayer.baselibrary.R.color.transparent));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null intent means the child screen returned without a choice, so nothing changes.
        if (data != null) {
            switch (requestCode) {
                case 0:
                    // The returned flags replace repeats and recompute the label and isNever the
                    // same way initData does.
                    repeats = data.getBooleanArrayExtra("REPEAT");
                    String result = StringFormatUtil.forMartWeek(this, repeats);
                    if (TextUtils.isEmpty(result)) {
                        tvIsRepeat.setText(R.string.string_un_repeat);
                        isNever = true;
                    } else {
                        tvIsRepeat.setText(result);
                        isNever = false;
                    }
                    break;
                case 1:
                    String chooseChannelName = data.getStringExtra("CHANNEL_SOUND_NAME");
                    // The number defaults to -1 when the child omits it.
                    index = data.getIntExtra("CHANNEL_SOUND_NUMBER",-1);
                    tvChooseChannel.setText(chooseChannelName);
                    break;
                default:
                    break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BaseEvent result) {
        switch (result.getEventType()) {
            // RTC alarm was set successfully on the Bluetooth device
            case EventTypeUtils.DEVICE_BLE_WAKE_UP:
                ToastUtil.showToast(R.string.string_save_success);
                // Completes the Bluetooth save path, using the XML prepared in saveWakeUpAlarm;
                // DEVICE_ALARM is then posted so other screens can refresh.
                DeviceDBManager.getInstance().updateDeviceAlarmInfo(deviceUID, info);
                if (DeviceDetailActivity.newDeviceBean != null) {
                    DeviceDetailActivity.newDeviceBean.setDeviceAlarmInfo(info);
                }
                EventBus.getDefault().post(new BaseEvent(EventTypeUtils.DEVICE_ALARM));
                onBackPressedSupport();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // References are cleared and the list emptied so nothing more is held after the screen is
        // destroyed.
        newDeviceBean = null;
        alarmData = null;
        if(alarmDataList !=null){
            alarmDataList.clear();
            alarmDataList = null;
        }
        EventBus.getDefault().unregister(this);
    }
}

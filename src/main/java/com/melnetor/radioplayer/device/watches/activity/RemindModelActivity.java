/*
 * Lets the user switch four cycle reminders for a watch on or off and sends the result to the
 * device. initData reads the saved flags and sets the four switches. A click on any row, or a
 * toggle of any switch, goes through setRemindModel. That method updates one switch and its cached
 * flag, then builds one CRPPhysiologcalPeriodInfo holding all four flags plus the stored cycle
 * lengths, start time and reminder time, and hands it to BleServer. Every change therefore resends
 * the whole configuration, not only the changed flag.
 */
package com.melnetor.radioplayer.device.watches.activity;

import android.widget.RelativeLayout;

import com.bluetooth.utils.BluetoothUtils;
import com.caltenex.ble.conn.bean.CRPPhysiologcalPeriodInfo;
import com.melnetor.radioplayer.baselibrary.activity.BaseTitleActivity;
import com.melnetor.radioplayer.baselibrary.log.LogUtil;
import com.melnetor.radioplayer.baselibrary.util.GeneralUtil;
import com.melnetor.radioplayer.baselibrary.util.PreferenceUtils;
import com.melnetor.radioplayer.baselibrary.widget.SwitchView;
import com.melnetor.radioplayer.device.R;

import java.util.Date;

import spp.bluetooth.littlegreens.com.bluetoothlibrary.ble.BleServer;

/**
 * 提醒模式
 */
public class RemindModelActivity extends BaseTitleActivity {

    /**
     * These keys are only used as case labels in setRemindModel. They must stay final with literal
     * values, or the string switch there will not compile.
     */
    private final String PERIOD_REMIND_SP_TYPE = "period_remind_type";
    private final String OVULATION_REMIND_SP_TYPE = "ovulation_remind_type";
    private final String PEAK_REMIND_SP_TYPE = "peak_remind_type";
    private final String REMIND_END_SP_TYPE = "end_remind_type";

    /**
     * Last chosen state of each reminder, indexed 0 to 3 in setRemindModel. All four are sent on
     * every change, so an untouched switch keeps the value it was loaded with.
     */
    private boolean isMenstrualReminder = false;
    private boolean isOvulationReminder = false;
    private boolean isOvulationDayReminder = false;
    private boolean isOvulationEndReminder = false;

    private SwitchView periodRemindCheck;
    private SwitchView ovulationRemindCheck;
    private SwitchView ovulationPeakRemindCheck;
    private SwitchView ovulationEndRemindCheck;

    @Override
    protected int getContentLayoutId() {
        return R.layout.device_watches_remind_model_layout;
    }

    @Override
    protected void initView() {
        RelativeLayout periodRemindLayout = findViewById(R.id.period_remind_Layout);
        periodRemindCheck = findViewById(R.id.period_remind_check);
        RelativeLayout ovulationRemindLayout = findViewById(R.id.ovulation_remind_Layout);
        ovulationRemindCheck = findViewById(R.id.ovulation_remind_check);
        RelativeLayout ovulationPeakRemindLayout = findViewById(R.id.ovulation_peak_remind_Layout);
        ovulationPeakRemindCheck = findViewById(R.id.ovulation_peak_remind_check);
        RelativeLayout ovulationEndRemindLayout = findViewById(R.id.ovulation_end_remind_Layout);
        ovulationEndRemindCheck = findViewById(R.id.ovulation_end_remind_check);

        // A row click asks for the opposite of the switch's current state. For example, if the
        // switch is open, this calls setRemindModel with false.
        periodRemindLayout.setOnClickListener(view -> {
            LogUtil.d("点击经期提醒======:"+periodRemindCheck.isOpened());
            setRemindModel(PERIOD_REMIND_SP_TYPE,!periodRemindCheck.isOpened());
        });

        ovulationRemindLayout.setOnClickListener(view -> {
            LogUtil.d("点击排卵期提醒");
            setRemindModel(OVULATION_REMIND_SP_TYPE,!ovulationRemindCheck.isOpened());
        });

        ovulationPeakRemindLayout.setOnClickListener(view -> {
            LogUtil.d("点击排卵高峰期");
            setRemindModel(PEAK_REMIND_SP_TYPE,!ovulationPeakRemindCheck.isOpened());
        });

        ovulationEndRemindLayout.setOnClickListener(view -> {
            LogUtil.d("点击排卵高峰期结束");
            setRemindModel(REMIND_END_SP_TYPE,!ovulationEndRemindCheck.isOpened());
        });

        // Toggling a switch directly passes the new state as-is, while the row listeners above
        // pass the inverse of the current state.
        periodRemindCheck.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(SwitchView view) {
                LogUtil.d("开关打开===periodRemindCheck===>");
                setRemindModel(PERIOD_REMIND_SP_TYPE,true);
            }

            @Override
            public void toggleToOff(SwitchView view) {
                LogUtil.d("开关关闭===periodRemindCheck===>");
                setRemindModel(PERIOD_REMIND_SP_TYPE,false);
            }
        });

        ovulationRemindCheck.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(SwitchView view) {
                LogUtil.d("打开===ovulationRemindCheck===>");
                setRemindModel(OVULATION_REMIND_SP_TYPE,true);
            }

            @Override
            public void toggleToOff(SwitchView view) {
                LogUtil.d("关闭===ovulationRemindCheck===>");
                setRemindModel(OVULATION_REMIND_SP_TYPE,false);
            }
        });

        ovulationPeakRemindCheck.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(SwitchView view) {
                LogUtil.d("打开===ovulationPeakRemindCheck===>");
                setRemindModel(PEAK_REMIND_SP_TYPE,true);
            }

            @Override
            public void toggleToOff(SwitchView view) {
                LogUtil.d("关闭===ovulationPeakRemindCheck===>");
                setRemindModel(PEAK_REMIND_SP_TYPE,false);
            }
        });

        ovulationEndRemindCheck.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(SwitchView view) {
                LogUtil.d("打开===ovulationEndRemindCheck===>");
                setRemindModel(REMIND_END_SP_TYPE,true);
            }

            @Override
            public void toggleToOff(SwitchView view) {
                LogUtil.d("关闭===ovulationEndRemindCheck===>");
                setRemindModel(REMIND_END_SP_TYPE,false);
            }
        });
    }

    @Override
    protected void initTitle() {
        setTitleText(getString(R.string.text_info_remind_model));
    }

    @Override
    protected void initData() {

        // Each flag defaults to false when its key has never been stored. This class reads these
        // keys but does not write them.
        isMenstrualReminder = PreferenceUtils.getInstance(this).getBoolean("watch_menstrual_reminder_flag", false);
        isOvulationReminder = PreferenceUtils.getInstance(this).getBoolean("watch_ovulation_reminder_flag", false);
        isOvulationDayReminder = PreferenceUtils.getInstance(this).getBoolean("watch_ovulation_day_reminder_flag", false);
        isOvulationEndReminder = PreferenceUtils.getInstance(this).getBoolean("watch_ovulation_end_reminder_flag", false);

        // Runs after initView, so the switches already exist; it only sets their starting
        // positions from the flags read above.
        periodRemindCheck.toggleSwitch(isMenstrualReminder);
        ovulationRemindCheck.toggleSwitch(isOvulationReminder);
        ovulationPeakRemindCheck.toggleSwitch(isOvulationDayReminder);
        ovulationEndRemindCheck.toggleSwitch(isOvulationEndReminder);
   }

    /**
     * 设置提醒模式
     */
    private void setRemindModel(String remindType, boolean isflag) {


        CRPPhysiologcalPeriodInfo physiologcalPeriodInfo = new CRPPhysiologcalPeriodInfo();

        // Unknown keys leave typeId at -1. In that case neither switch nor flag changes, but the
        // packet below is still built and sent with the current flags.
        int typeId = -1;
        switch (remindType){
            case PERIOD_REMIND_SP_TYPE:
                 typeId = 0;
                break;
            case OVULATION_REMIND_SP_TYPE:
                typeId = 1;
                break;
            case PEAK_REMIND_SP_TYPE:
                typeId = 2;
                break;
            case REMIND_END_SP_TYPE:
                typeId = 3;
                break;
            default:
                break;
        }

        // Both the switch and the cached flag are set, so the packet built below carries the new
        // choice alongside the previous values of the other three. Example: an ovulation row click
        // while open gives typeId 1, closes that switch, sets isOvulationReminder to false, and
        // sends the other three unchanged.
        switch (typeId){
            case 0:
                periodRemindCheck.setOpened(isflag);
                this.isMenstrualReminder = isflag;
                break;
            case 1:
                ovulationRemindCheck.setOpened(isflag);
                this.isOvulationReminder = isflag;
                break;
            case 2:
                ovulationPeakRemindCheck.setOpened(isflag);
                this.isOvulationDayReminder = isflag;
                break;
            case 3:
                ovulationEndRemindCheck.setOpened(isflag);
                this.isOvulationEndReminder = isflag;
                break;
            default:
                break;
        }

        // The reminder hour and minute are stored as strings and converted with
        // GeneralUtil.stringToInt before being placed in the packet.
        String sendNoticeTimeHour = PreferenceUtils.getInstance(this).getString("remind_time_watch_hour");
        String sendNoticeTimeMinute = PreferenceUtils.getInstance(this).getString("remind_time_watch_minute");

        final String physiologicalPeriodDay = PreferenceUtils.getInstance(this).getString("physiological_period_day");
        final String menstrualPeriodDay = PreferenceUtils.getInstance(this).getString("menstrual_period_day");
        LogUtil.d("生理周期天数:"+physiologicalPeriodDay);
        LogUtil.d("经期周期天数:"+menstrualPeriodDay);
        physiologcalPeriodInfo.setPhysiologcalPeriod(GeneralUtil.stringToInt(physiologicalPeriodDay));
        physiologcalPeriodInfo.setMenstrualPeriod(GeneralUtil.stringToInt(menstrualPeriodDay));
        // The start time is a millisecond timestamp and becomes the packet's start date via
        // Date.setTime.
        long menstruationStartTime = PreferenceUtils.getInstance(this).getLong("menstruation_start_time");
        Date startDate = new Date();
        startDate.setTime(menstruationStartTime);
        physiologcalPeriodInfo.setStartDate(startDate);
        physiologcalPeriodInfo.setMenstrualReminder(isMenstrualReminder);
        physiologcalPeriodInfo.setOvulationReminder(isOvulationReminder);
        physiologcalPeriodInfo.setOvulationDayReminder(isOvulationDayReminder);
        physiologcalPeriodInfo.setOvulationEndReminder(isOvulationEndReminder);
        physiologcalPeriodInfo.setReminderHour(GeneralUtil.stringToInt(sendNoticeTimeHour));
        physiologcalPeriodInfo.setReminderMinute(GeneralUtil.stringToInt(sendNoticeTimeMinute));
        // Sends the complete period settings in one call; nothing is saved locally after sending.
        BleServer.getInstance().sendMenstrualCycleRemind(physiologcalPeriodInfo);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after the parent's teardown, so it fires once the user leaves, after any changes
        // sent from this screen.
        BluetoothUtils.queryPhysiologcalPeriod();
    }
}

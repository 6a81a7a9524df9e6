/*
 * Edits menstrual cycle settings for the watch: cycle length, period length and last period start
 * date. Each picker dialog writes its result to shared preferences at once and shows it in the
 * matching text view, so a choice stays stored even if the screen is left without saving. initData
 * fills the three views from those same preference keys. Saving reads every value back from
 * preferences rather than from the views, validates the three settings, adds reminder flags and a
 * reminder time from other keys, and sends one period info object through BleServer. Destroying
 * the screen always asks the watch for its period data.
 */
package com.melnetor.radioplayer.device.watches.activity;

import android.graphics.Typeface;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bluetooth.utils.BluetoothUtils;
import com.caltenex.ble.conn.bean.CRPPhysiologcalPeriodInfo;
import com.melnetor.radioplayer.baselibrary.activity.BaseTitleActivity;
import com.melnetor.radioplayer.baselibrary.log.LogUtil;
import com.melnetor.radioplayer.baselibrary.toast.ToastUtil;
import com.melnetor.radioplayer.baselibrary.util.GeneralUtil;
import com.melnetor.radioplayer.baselibrary.util.PreferenceUtils;
import com.melnetor.radioplayer.baselibrary.util.TimeUtil;
import com.melnetor.radioplayer.baselibrary.widget.dialog.DatePickerDialog;
import com.melnetor.radioplayer.baselibrary.widget.dialog.WheelPickerDialog;
import com.melnetor.radioplayer.device.R;
import com.melnetor.radioplayer.device.util.DateUtils;
import com.melnetor.radioplayer.device.util.DeviceModuleUtil;

import java.util.Date;

import spp.bluetooth.littlegreens.com.bluetoothlibrary.ble.BleServer;

public class WatchesCycleSetActivity extends BaseTitleActivity {
    /**
     * Display-only views; the values they show are the strings and date last written to
     * preferences.
     */
    private TextView cycleDayText;
    private TextView menstruationDayText;
    private TextView lastMenstruationDayText;
    private final int CYCLE_DAY = 10000;
    private final int MENSTRUATION_DAY = 10001;


    @Override
    protected int getContentLayoutId() {
        return R.layout.device_watches_cycle_set_layout;
    }


    @Override
    protected void initView() {
        RelativeLayout cycle_day_Layout = findViewById(R.id.cycle_day_Layout);//周期天数
        RelativeLayout menstruation_day_Layout = findViewById(R.id.menstruation_day_Layout);//经期天数
        RelativeLayout last_menstruation_day_Layout = findViewById(R.id.last_menstruation_day_Layout);//上次经期开始时间

        cycleDayText = findViewById(R.id.cycle_day_text);
        menstruationDayText = findViewById(R.id.menstruation_day_text);
        lastMenstruationDayText = findViewById(R.id.last_menstruation_day_text);

        cycle_day_Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.d("周期天数点击事件AAAAAA");
                showCycleDayDialog();
            }
        });
        menstruation_day_Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.d("经期天数点击事件");
                showMenstruationDayDialog();
            }
        });
        last_menstruation_day_Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMenstruationStartDay();
            }
        });

    }

    @Override
    protected void initTitle() {
        setTitleText(getString(R.string.text_info_menstrual_cycle_set));
        setRightText("保存");
        // The right-hand "保存" (save) title text is the only route to sending the settings.
        tvRight.setOnClickListener(v -> {
            sendMenstrualCycleRemind();
        });
    }

    /**
     * Each check stops at the first missing setting with a toast and returns before anything is
     * sent or the screen is closed.
     */
    void sendMenstrualCycleRemind() {

        // The stored string is parsed as an int, and any value that parses to zero or less blocks
        // saving.
        int physiological_period_day = GeneralUtil.stringToInt(PreferenceUtils.getInstance(this).getString("physiological_period_day"));
        if (physiological_period_day <= 0) {
            ToastUtil.showToast("请设置周期天数");
            return;
        }

        int menstrual_period_day = GeneralUtil.stringToInt(PreferenceUtils.getInstance(this).getString("menstrual_period_day"));
        if (menstrual_period_day <= 0) {
            ToastUtil.showToast("请设置经期天数");
            return;
        }

        // The start time is kept as epoch milliseconds; a value of zero or less counts as not set.
        long menstruation_start_time = PreferenceUtils.getInstance(this).getLong("menstruation_start_time");
        if (menstruation_start_time <= 0) {
            ToastUtil.showToast("请设置上次经期开始时间");
            return;
        }


        // A reminder flag that is absent from preferences is sent as false.
        boolean watch_menstrual_reminder_flag = PreferenceUtils.getInstance(this).getBoolean("watch_menstrual_reminder_flag", false);
        boolean watch_ovulation_reminder_flag = PreferenceUtils.getInstance(this).getBoolean("watch_ovulation_reminder_flag", false);
        boolean watch_ovulation_day_reminder_flag = PreferenceUtils.getInstance(this).getBoolean("watch_ovulation_day_reminder_flag", false);
        boolean watch_ovulation_end_reminder_flag = PreferenceUtils.getInstance(this).getBoolean("watch_ovulation_end_reminder_flag", false);
        // Hour and minute are stored as strings and are parsed with the same stringToInt helper
        // before being sent.
        String watch_hour = PreferenceUtils.getInstance(this).getString("remind_time_watch_hour");
        String watch_minute = PreferenceUtils.getInstance(this).getString("remind_time_watch_minute");

        LogUtil.d("生理周期天数:" + physiological_period_day);
        LogUtil.d("经期周期天数:" + menstrual_period_day);
        CRPPhysiologcalPeriodInfo crpPhysiologcalPeriodInfo = new CRPPhysiologcalPeriodInfo();
        crpPhysiologcalPeriodInfo.setPhysiologcalPeriod(physiological_period_day);//生理周期天数
        crpPhysiologcalPeriodInfo.setMenstrualPeriod(menstrual_period_day);//经期天数
        // Turns the stored milliseconds back into a Date for the period info's start date.
        Date date = new Date();
        date.setTime(menstruation_start_time);
        crpPhysiologcalPeriodInfo.setStartDate(date);//上次经期开始时间

        crpPhysiologcalPeriodInfo.setMenstrualReminder(watch_menstrual_reminder_flag);
        crpPhysiologcalPeriodInfo.setOvulationReminder(watch_ovulation_reminder_flag);
        crpPhysiologcalPeriodInfo.setOvulationDayReminder(watch_ovulation_day_reminder_flag);
        crpPhysiologcalPeriodInfo.setOvulationEndReminder(watch_ovulation_end_reminder_flag);
        crpPhysiologcalPeriodInfo.setReminderHour(GeneralUtil.stringToInt(watch_hour));//提醒时间
        crpPhysiologcalPeriodInfo.setReminderMinute(GeneralUtil.stringToInt(watch_minute));//提醒时间

        // The activity finishes right after sending, and onDestroy then issues the period query.
        BleServer.getInstance().sendMenstrualCycleRemind(crpPhysiologcalPeriodInfo);

        finish();


    }

    @Override
    protected void initData() {
        // Preferences are reached through a view's context; every dialog callback in this class
        // does the same.
        String phDay = PreferenceUtils.getInstance(lastMenstruationDayText.getContext()).getString("physiological_period_day");
        cycleDayText.setText(phDay);

        String mentsDay = PreferenceUtils.getInstance(lastMenstruationDayText.getContext()).getString("menstrual_period_day");
        menstruationDayText.setText(mentsDay);
        long startTime = PreferenceUtils.getInstance(lastMenstruationDayText.getContext()).getLong("menstruation_start_time");

        // The stored milliseconds are shown in yyyy-MM-dd form, the same pattern the date dialog
        // writes.
        String startDate = TimeUtil.getDate(startTime, "yyyy-MM-dd");
        lastMenstruationDayText.setText(startDate);
    }

    private void showCycleDayDialog() {
        // Cycle length choices are month 1's day list with an empty suffix, shown on a single
        // cyclic middle wheel.
        WheelPickerDialog wheelPickerDialog = new WheelPickerDialog(this);
        wheelPickerDialog.setSelectedItemTypeface(Typeface.DEFAULT).setIsShowMiddleView(true)
                .setCyclic(true).setMiddleWheelPicker(DeviceModuleUtil.getCurrentMonthLastDay(this, 1, ""), 0, null)
                .setPositiveButton(getString(R.string.finish), (dialog, leftText, middleText, rightText) -> {
                    wheelPickerDialog.dismiss();
                    // The middle wheel's text is saved as it is, and the save step later parses it
                    // with stringToInt.
                    PreferenceUtils.getInstance(lastMenstruationDayText.getContext()).putString("physiological_period_day", middleText.toString());
                    cycleDayText.setText(middleText.toString());

                })
                .show();

    }

    private void showMenstruationDayDialog() {
        WheelPickerDialog wheelPickerDialog = new WheelPickerDialog(this);
        wheelPickerDialog.setSelectedItemTypeface(Typeface.DEFAULT).setIsShowMiddleView(true)
                .setCyclic(true).setMiddleWheelPicker(DeviceModuleUtil.getCurrentMonthLastDay(), 0, null)
                .setPositiveButton(getString(R.string.finish), (dialog, leftText, middleText, rightText) -> {
                    wheelPickerDialog.dismiss();
                    PreferenceUtils.getInstance(lastMenstruationDayText.getContext()).putString("menstrual_period_day", middleText.toString());
                    menstruationDayText.setText(middleText.toString());

                })
                .show();
    }

    private void showMenstruationStartDay() {
        // The date dialog opens on the first day of the current month and year.
        int currentMonth = DateUtils.getMonth();
        int currentYear = DateUtils.getYear();
        new DatePickerDialog(this)
                .setBackgroundResId(R.drawable.bottom_dialog_bg)
                .setDate(currentYear, currentMonth, 1)
                .setFinishButton(getString(R.string.finish), (_dialog, year, month, day) -> {
                    _dialog.dismiss();
                    // The picked month is lowered by one before conversion, so a picked month of 3
                    // is passed as 2.
                    long finishTime = TimeUtil.getTimeInMillisByYMD(year, month - 1, day);
                    String date = TimeUtil.getDate(finishTime, "yyyy-MM-dd");
                    lastMenstruationDayText.setText(date);
                    LogUtil.d("上一次经期开始时间:" + date);
                    // Only the millisecond value is stored; the formatted date is used just for
                    // display and logging.
                    PreferenceUtils.getInstance(lastMenstruationDayText.getContext()).putLong("menstruation_start_time", finishTime);
                })
                .show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after the superclass teardown whether or not the settings were saved.
        BluetoothUtils.queryPhysiologcalPeriod();
    }
}

/*
 * Collects a memorial day for the watch: a month and day picked on a two-wheel dialog, a non-empty
 * name typed in, and a reminder hour and minute picked on a time dialog. The picked values are
 * kept in fields until the title-bar save button checks that all three inputs are present. It then
 * sends the month, day, current year, computed weekday and reminder time through the BleServer
 * singleton and closes the screen. The wheel dialog and a callback that logs the month and day of
 * a queried memorial day are set up in initData.
 */
package com.melnetor.radioplayer.device.watches.activity;

import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnetor.radioplayer.baselibrary.activity.BaseTitleActivity;
import com.melnetor.radioplayer.baselibrary.log.LogUtil;
import com.melnetor.radioplayer.baselibrary.toast.ToastUtil;
import com.melnetor.radioplayer.baselibrary.util.TimeUtil;
import com.melnetor.radioplayer.baselibrary.widget.dialog.TimePickerDialog;
import com.melnetor.radioplayer.baselibrary.widget.dialog.WheelPickerDialog;
import com.melnetor.radioplayer.device.R;
import com.melnetor.radioplayer.device.util.DateUtils;
import com.melnetor.radioplayer.device.util.DeviceModuleUtil;

import java.util.Calendar;
import java.util.List;

import spp.bluetooth.littlegreens.com.bluetoothlibrary.ble.BleServer;

/**
 * 手表端 纪念日设置
 */
public class SetMemorialDayActivity extends BaseTitleActivity {

    /**
     * Built in initWheelData, so the click handlers test it for null before showing it.
     */
    private WheelPickerDialog wheelPickerDialog;
    private ImageView memorialCalendarClick;
    private ImageView memorialCancelClick;
    private EditText memorialName;
    private TextView memorialDayTime;
    private TextView timeFormatTv;
    /**
     * Both date fields stay null until the wheel dialog's finish button is pressed, and they are
     * set together in that callback.
     */
    private String memorialMonth;
    private String memorialDay;

    private List<String> leftWheelData;
    private List<String> rightWheelData;
    /**
     * Hour and minute of the chosen reminder time; null until the time dialog is confirmed, which
     * blocks saving.
     */
    private Pair<Integer, Integer> hintTime;

    @Override
    protected int getContentLayoutId() {
        return R.layout.device_activity_memorial_day_setting;
    }

    @Override
    protected int getTitleLayoutId() {
        return R.layout.common_title_with_wear;
    }

    @Override
    protected void initView() {
        memorialCalendarClick = findViewById(R.id.memorial_calendar_click);
        memorialCancelClick = findViewById(R.id.memorial_cancel_click);
        memorialName = findViewById(R.id.memorial_name_time);
        memorialDayTime = findViewById(R.id.memorial_day_time);
        timeFormatTv = findViewById(R.id.timeFormatTv);
        // The listeners only capture the views here; the dialog they open is created later in
        // initData.
        initViewsClick();
    }

    @Override
    protected void initData() {
        initWheelData();
    }

    private void initViewsClick() {
        //日历按钮
        memorialCalendarClick.setOnClickListener(v -> {
            LogUtil.d("日历=============");
            //打开弹窗
            if (wheelPickerDialog != null) {
                wheelPickerDialog.show();
            }
        });
        //清空按钮
        memorialCancelClick.setOnClickListener(v -> {
            LogUtil.d("清空对象=========");
            // Clears only the name; a picked date and reminder time are kept.
            memorialName.setText("");
        });

        //选择纪念日日期
        memorialDayTime.setOnClickListener(v -> {
            //打开弹窗
            if (wheelPickerDialog != null) {
                wheelPickerDialog.show();
            }
        });

        //选择提醒时间
        findViewById(R.id.timeFormatLayout).setOnClickListener(v -> new TimePickerDialog(this)
                .setBackgroundResId(R.drawable.bottom_dialog_bg)
                .setDefaultTime(true, 9, 0)
                .setFinishButton(null, (_dialog, isUpdate, _selectedTimeMillSecond) -> {
                    _dialog.dismiss();
                    // The displayed HH:mm text and the stored pair both come from the same
                    // selected millisecond value.
                    String resultTime = TimeUtil.getTime(_selectedTimeMillSecond, "HH:mm");
                    timeFormatTv.setText(resultTime);
                    // Hour and minute are read in the device's default time zone, so picking 9:30
                    // stores the pair (9, 30).
                    Calendar calendarInstance = Calendar.getInstance();
                    calendarInstance.setTimeInMillis(_selectedTimeMillSecond);
                    int hour = calendarInstance.get(Calendar.HOUR_OF_DAY);
                    int minute = calendarInstance.get(Calendar.MINUTE);
                    hintTime = new Pair<>(hour, minute);
                }).show());

        //保存按钮
        tvRight.setOnClickListener(v -> {
            // A null day is enough to detect a missing date, since month and day are assigned in
            // the same confirm callback.
            if (memorialDay == null) {
                ToastUtil.showToast(getString(R.string.text_info_remind_time_5));
                //还未选日期
                return;
            }
            if (TextUtils.isEmpty(memorialName.getText().toString())) {
                //还未填写名字
                ToastUtil.showToast(getString(R.string.text_info_remind_time_2));
                return;
            }
            if (hintTime == null) {
                //还未选择时间
                ToastUtil.showToast(getString(R.string.text_info_remind_time_6));
                return;
            }
            // The year is not picked; the current year is sent, and the weekday comes from a
            // string that joins the current year, the month text and the day text with hyphens.
            int year = DateUtils.getYear();
            int week = DateUtils.getWeek(year + "-" + memorialMonth + "-" + memorialDay);
            // Saving finishes the activity right after the send call, whatever that call's
            // outcome.
            BleServer.getInstance().setMemorialDay(memorialMonth, memorialDay,
                    year, week,
                    hintTime.first, hintTime.second);
            finish();
        });
    }

    @Override
    protected void initTitle() {
    }

    /**
     * 初始化滚轮数据
     */
    private void initWheelData() {
        wheelPickerDialog = new WheelPickerDialog(this);

        String stringMonth = "月";
        leftWheelData = DeviceModuleUtil.buildWheelPickDate(this, stringMonth);
        String stringDay = "日";
        // The day wheel starts with month 1's days to match the left wheel's initial position 0.
        rightWheelData = DeviceModuleUtil.getCurrentMonthLastDay(this, 1, stringDay);

        wheelPickerDialog.setLeftWheelPicker(leftWheelData, 0, null)
                .setRightWheelPicker(rightWheelData, 0, null)
                .create();
        // Both wheels start at their first item and do not wrap past the ends.
        wheelPickerDialog.leftPicker.setSelectedItemPosition(0);
        wheelPickerDialog.rightPicker.setSelectedItemPosition(0);
        wheelPickerDialog.leftPicker.setCyclic(false);
        wheelPickerDialog.rightPicker.setCyclic(false);

        wheelPickerDialog.setPositiveButton(getString(R.string.finish), (dialog, leftText, rightText, selectedData) -> {
            // The month is taken from the left wheel's text, while the day comes from the selected
            // data of the right wheel.
            memorialMonth = leftText.toString();
            memorialDay = selectedData.toString();
            String str = memorialMonth + memorialDay;
            LogUtil.d("======日历结果======月数:" + memorialMonth + memorialDay);
            memorialDayTime.setText(str);
            dialog.dismiss();
        });

        // A wheel position is turned into a month number by adding one, so position 1 rebuilds the
        // day list for month 2.
        wheelPickerDialog.leftPicker.setOnItemSelectedListener((picker, data, position) -> {
            // The old list is cleared before the field is replaced by the new list for the
            // selected month.
            rightWheelData.clear();
            rightWheelData = DeviceModuleUtil.getCurrentMonthLastDay(picker.getContext(),
                    position + 1, stringDay);
            wheelPickerDialog.setRightPickData(rightWheelData);
            // Resets the day wheel to its first item so a day beyond the new month's length cannot
            // stay selected.
            wheelPickerDialog.rightPicker.setSelectedItemPosition(0);
        });

        // The query reply's month and day are only logged and are not put into the screen's fields
        // or views.
        BleServer.getInstance().setQueryMemorialDayInfo(memorialDayInfo -> {
            int monthTemp = memorialDayInfo.getMonth();
            int dayTemp = memorialDayInfo.getDay();
            LogUtil.d("查询纪念日返回月份monthTemp:" + monthTemp);
            LogUtil.d("查询纪念日返回月份dayTemp:" + dayTemp);
        });
    }

}

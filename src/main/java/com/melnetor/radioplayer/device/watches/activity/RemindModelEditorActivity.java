/*
 * Draws cycle marks on a month calendar from the stored cycle length, period length and last
 * period start time. initData first builds the month picker, then reads the stored numbers into
 * fields and marks the start month. A title click opens the picker; choosing a month scrolls the
 * calendar there and rebuilds the marks for that month. Marks are Calendar objects keyed by their
 * toString in a map handed to setSchemeDate. cycleDay, menstrualDay and startDay are shared state
 * set by initCycleData and read by initRemindData.
 */
package com.melnetor.radioplayer.device.watches.activity;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;
import com.melnetor.radioplayer.baselibrary.activity.BaseTitleActivity;
import com.melnetor.radioplayer.baselibrary.log.LogUtil;
import com.melnetor.radioplayer.baselibrary.util.PreferenceUtils;
import com.melnetor.radioplayer.baselibrary.util.TimeUtil;
import com.melnetor.radioplayer.baselibrary.widget.dialog.DatePickerDialog;
import com.melnetor.radioplayer.device.R;
import com.melnetor.radioplayer.device.util.DateUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 提醒模式编辑，在日历上标记经期和排卵期
 */
public class RemindModelEditorActivity extends BaseTitleActivity {

    private CalendarView mCalendarView;
    private DatePickerDialog datePickerDialog;

    /**
     * Both stay 0 if the stored values cannot be parsed, and initRemindData then uses those zeros
     * when a month is picked.
     */
    private int cycleDay = 0;  // 月经周期天数
    private int menstrualDay = 0;  // 经期周期天数

    /**
     * Start date parts, filled from the stored start time; months are 1-based, from the "MM"
     * pattern.
     */
    private int startYear = 0;

    private int startMonth = 0;

    private int startDay = 0;

    @Override
    protected int getContentLayoutId() {
        return R.layout.device_watches_remind_model_editor_layout;
    }

    @Override
    protected int getTitleLayoutId() {
        return R.layout.device_activity_remind_editor_title;
    }

    @Override
    protected void initView() {
        mCalendarView = (CalendarView) findViewById(R.id.calendarView);
        // Month changes come through the picker dialog, which calls scrollToCalendar, rather than
        // by scrolling the month view.
        mCalendarView.setMonthViewScrollable(false);
        int curYear = mCalendarView.getCurYear();
        int curMonth = mCalendarView.getCurMonth();
        tvTitle.setText(curYear+"年"+curMonth+"月");
    }

    @Override
    protected void initTitle() {
    }

    @Override
    protected void initData() {

        // The dialog must be built before the title listener below can show it.
        showMenstruationStartDay();

        initCycleData();

        tvTitle.setOnClickListener(view -> {
            LogUtil.d("点击Title===============>");
            datePickerDialog.show();
        });

        tvRight.setOnClickListener(view -> {
            LogUtil.d("点击========保存按钮=======>");
        });
   }

    private void initCycleData(){
        final String physiologicalPeriodDay = PreferenceUtils.getInstance(this).getString("physiological_period_day");
        final String menstrualPeriodDay = PreferenceUtils.getInstance(this).getString("menstrual_period_day");
        // If either stored day count is missing or not numeric, no marks are built.
        try {
            cycleDay = Integer.parseInt(physiologicalPeriodDay);
            menstrualDay = Integer.parseInt(menstrualPeriodDay);
        } catch (NumberFormatException e) {
            LogUtil.d("周期或经期天数未设置");
            return;
        }
        LogUtil.d("周期天数:"+cycleDay);
        LogUtil.d("经期天数:"+menstrualDay);
        long menstruationStartTime = PreferenceUtils.getInstance(this).getLong("menstruation_start_time");
        // Each date part is formatted separately and parsed to an int, so "MM" and "dd" yield
        // values like 3 and 7 for comparison with the calendar's current month.
        final String menstruationStartDay = TimeUtil.getDate(menstruationStartTime,"yyyy-MM-dd");
        final String menstruationStartYear = TimeUtil.getDate(menstruationStartTime,"yyyy");
        final String menstruationStartMonth = TimeUtil.getDate(menstruationStartTime,"MM");
        final String menstruationStartDayMM = TimeUtil.getDate(menstruationStartTime,"dd");
        LogUtil.d("设置时间===:"+menstruationStartDay);
        startYear = Integer.parseInt(menstruationStartYear);
        startMonth = Integer.parseInt(menstruationStartMonth);
        startDay = Integer.parseInt(menstruationStartDayMM);

        // Marks are drawn for the month of the stored start date.
        initRemindData(startYear, startMonth);
        LogUtil.d("设置时间====startYear:"+startYear);
        LogUtil.d("设置时间====startMonth:"+startMonth);
        LogUtil.d("设置时间====startDay:"+startDay);
    }

    /**
     * 构建选择月份的日期对话框
     */
    private void showMenstruationStartDay() {
        int mounth = DateUtils.getMonth();
        int year = DateUtils.getYear();

        datePickerDialog = new DatePickerDialog(this);
        // The picker opens on the current year and month, day 1.
        datePickerDialog
                .setBackgroundResId(R.drawable.bottom_dialog_bg)
                .setDate(year, mounth,1)
                .setFinishButton(getString(R.string.finish), (datePickerDialog, year1, month, day) -> {
                    datePickerDialog.dismiss();
                    // Here month-1 is passed to getTimeInMillisByYMD; the resulting string is only
                    // logged.
                    String timeTemp = TimeUtil.getDate(TimeUtil.getTimeInMillisByYMD(year1, month-1, day),"yyyy-MM-dd");
                    LogUtil.d("上一次经期开始时间timeTemp:"+timeTemp);
                   LogUtil.d("上一次经期开始时间year:"+year1);
                   LogUtil.d("上一次经期开始时间mounth:"+month);
                    tvTitle.setText(year1+"年"+month+"月");

                    // The calendar is moved to day 1 of the picked month before the marks are
                    // rebuilt for that year and month.
                    mCalendarView.scrollToCalendar(year1,month,1,true);
                    // 初始化提示
                    initRemindData(year1, month);
                });

    }

    /**
     * The parameters hide the fields of the same name, but startDay is always the field. The shown
     * month is read from the calendar and compared with the parameters.
     */
    private void initRemindData(int startYear, int startMonth){
        int showYear = mCalendarView.getCurYear();
        int showMonth = mCalendarView.getCurMonth();
        LogUtil.d("AAA===初始化数据===startYear:"+startYear);
        LogUtil.d("BBB===初始化数据===year:"+showYear);
        LogUtil.d("AAA===初始化数据===startMonth:"+startMonth);
        LogUtil.d("BBB===初始化数据===month:"+showMonth);
        LogUtil.d("经期开始时间startDay:"+startDay);
        LogUtil.d("经期开始时间menstrualDay:"+menstrualDay);


        Map<String, Calendar> map = new HashMap<>();
        // Case 1: the shown month equals the given month. The period days run from startDay for
        // menstrualDay days, with any day past the month's length skipped. Example: start 5 and 5
        // days gives days 5 to 9 marked "假".
        if ((startYear) == showYear && (showMonth == startMonth)){
            for (int i = startDay; i < startDay+menstrualDay; i++) {
                if (i <=DateUtils.getMonthDays(mCalendarView.getCurMonth())){
                    map.put(getSchemeCalendar(startYear, startMonth, i, 0xFFff00b7, "假").toString(),
                            getSchemeCalendar(startYear, startMonth, i, 0xFFff00b7, "假"));
                }
            }


            // This local hides the field menstrualDay for the rest of the block and holds
            // startDay+cycleDay-14. Example: 5+28-14 = 19.
            int menstrualDay = startDay + cycleDay-14;
            // 高峰期
            for (int i = menstrualDay; i >= menstrualDay-5; i--) {
                // The loop goes back five days from the computed day, and the next loop goes
                // forward four, giving 14 to 23 in the example. Day 19 is put twice under the same
                // key, so only one mark remains.
                if (i <=DateUtils.getMonthDays(mCalendarView.getCurMonth())){
                    map.put(getSchemeCalendar(startYear, startMonth, i, 0xFF8e0166, "事").toString(),
                            getSchemeCalendar(startYear, startMonth, i, 0xFF8e0166, "事"));
                }
            }

            for (int i = menstrualDay; i <= menstrualDay+4; i++) {
                if (i <=DateUtils.getMonthDays(mCalendarView.getCurMonth())){
                    map.put(getSchemeCalendar(startYear, startMonth, i, 0xFF8e0166, "事").toString(),
                            getSchemeCalendar(startYear, startMonth, i, 0xFF8e0166, "事"));
                }
            }
            mCalendarView.setSchemeDate(map);
        }else {
            // Case 2: the shown month is the one before the given month and startDay+7 passes its
            // last day. Example: 30 days and start 26 give temp 4, marking days 1 to 3.
            if (((startMonth-1) == mCalendarView.getCurMonth()) && (startDay+7 >DateUtils.getMonthDays(mCalendarView.getCurMonth()))){
                int menstrualDayTemp = DateUtils.getMonthDays(mCalendarView.getCurMonth()) - (startDay);
                for(int i =1;i<menstrualDayTemp;i++){
                    map.put(getSchemeCalendar(startYear, startMonth, i, 0xFFff00b7, "假").toString(),
                            getSchemeCalendar(startYear, startMonth, i, 0xFFff00b7, "假"));
                }
                mCalendarView.setSchemeDate(map);
                int menstrualDay = 0;
                // This wraps past the month end. Example: start 26, cycle 28 and 30 days give
                // 54-30-14 = 10, so days 5 to 14 are marked; these two loops do not check the
                // month length.
                if (startDay+cycleDay >DateUtils.getMonthDays(mCalendarView.getCurMonth())){
                    menstrualDay = startDay+cycleDay -DateUtils.getMonthDays(mCalendarView.getCurMonth())-14;
                }else {
                    menstrualDay = startDay + cycleDay-14;
                }
                LogUtil.d("======menstrualDay:"+menstrualDay);
                for (int i = menstrualDay; i >= menstrualDay-5; i--) {
                    map.put(getSchemeCalendar(startYear, startMonth, i, 0xFF8e0166, "事").toString(),
                            getSchemeCalendar(startYear, startMonth, i, 0xFF8e0166, "事"));
                }
                for (int i = menstrualDay; i <= menstrualDay+4; i++) {
                    map.put(getSchemeCalendar(startYear, startMonth, i, 0xFF8e0166, "事").toString(),
                            getSchemeCalendar(startYear, startMonth, i, 0xFF8e0166, "事"));
                }
                mCalendarView.setSchemeDate(map);
            }

            LogUtil.d("开个月开始startMonthTemp:"+startMonth);
            LogUtil.d("开个月开始CurMonth:"+mCalendarView.getCurMonth());
            LogUtil.d("======startDay=====startDay:"+startDay);
            LogUtil.d("======cycleDay=====startDay:"+cycleDay);
            LogUtil.d("======getCurMonth=====getCurMonth:"+DateUtils.getMonthDays(mCalendarView.getCurMonth()));
            // Case 3: the given month is not before the shown month. Here menstrualDay is the
            // field, the period length. Example: start 5, cycle 28 and 31 days give day 2, marking
            // days 2 to 6 "议". The map still holds any marks from the block above.
            if (startMonth >= mCalendarView.getCurMonth()){
                int tempScheme = startDay+cycleDay - DateUtils.getMonthDays(mCalendarView.getCurMonth());
                LogUtil.d("开个月开始时间nextStartDay:"+tempScheme);
                LogUtil.d("开个月开始时间结束:"+(tempScheme+menstrualDay));
                for (int i = tempScheme;i <tempScheme+menstrualDay;i++){
                    // 预测的下一次经期
                    map.put(getSchemeCalendar(startYear, startMonth, i, 0xFFfeafe8, "议").toString(),
                            getSchemeCalendar(startYear, startMonth, i, 0xFFfeafe8, "议"));
                }
                mCalendarView.setSchemeDate(map);
            }
        }
    }

    /**
     * Builds one mark. The map key comes from a second call with the same arguments, so equal
     * dates share a key and a later mark replaces an earlier one. Year and month are always the
     * values passed to initRemindData.
     */
    private Calendar getSchemeCalendar(int year, int month, int day, int color, String text) {
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        calendar.setSchemeColor(color);//如果单独标记颜色、则会使用这个颜色
        calendar.setScheme(text);
        return calendar;
    }


}

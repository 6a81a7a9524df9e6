/*
 * Collects a baby's sex and age range on a setup screen, lets the user pick a birthday from three
 * scrolling wheels in a bottom dialog, and sends sex and age to the server before opening
 * BabyHomeActivity. Clicks route through onClick to startBabyMain, selectBabySex or
 * initBirthdayDialog. The wheel positions yearPos, monthPos and dayPos are shared state.
 * setSelectedDate seeds them from a date string, the wheel listeners update them,
 * initDayPickerView rebuilds the day list when year or month changes, and saveBirthday turns them
 * back into a date. A successful commit stores a marker in SPUtil and replaces this screen with
 * the home screen.
 */
package com.eldavan.melnetor.find.baby;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.annimon.stream.Stream;
import com.galtario.base.utils.SPUtil;
import com.melnetor.radio.magichttplibrary.util.MagicUtil;
import com.melnetor.radioplayer.baselibrary.activity.BaseActivity;
import com.melnetor.radioplayer.baselibrary.helper.BabyNetWorkHelper;
import com.melnetor.radioplayer.baselibrary.listener.OnResponseState;
import com.melnetor.radioplayer.baselibrary.toast.ToastUtil;
import com.melnetor.radioplayer.baselibrary.util.DisplayUtil;
import com.melnetor.radioplayer.baselibrary.widget.dialog.ProgressDialogUtil;
import com.eldavan.melnetor.find.R;
import com.eldavan.melnetor.find.utils.TigerUtil;
import com.eldavan.melnetor.find.view.wheelview.LoopScrollListener;
import com.eldavan.melnetor.find.view.wheelview.LoopView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 基础数据
 *
 */
public class BabyInfoActivity extends BaseActivity implements View.OnClickListener {
    RelativeLayout mRlTitle;
    ImageView mIvBack;
    TextView mTvJump;
    TextView mTvGirl;
    LinearLayout mLlGirl;
    TextView mTvBoy;
    LinearLayout mLlBoy;
    RelativeLayout mRlSex;
    ImageView mIvBirth;
    TextView mTvBirthday;
    RelativeLayout mRlBirthday;
    RadioGroup babyAgeGroup;
    ImageView mIvNext;
    /**
     * 0 means no sex has been chosen yet; selectBabySex sets 1 or 2, and startBabyMain refuses to
     * continue while it is 0.
     */
    private int babySex = 0;
    /**
     * Set by saveBirthday as year-month-day without zero padding, and only when the picked date is
     * not in the future.
     */
    private String babyBirthday = "";
    private LoopView yearLoopView;
    private LoopView monthLoopView;
    private LoopView dayLoopView;
    /**
     * Zero-based wheel indexes: the year is minYear plus yearPos, the month is a Calendar month
     * from 0 to 11, and the day index is the day of month minus one.
     */
    private int yearPos = 0;
    private int monthPos = 0;
    private int dayPos = 0;
    /**
     * First year offered by the year wheel; yearPos is counted from it.
     */
    private int minYear = 2000;
    /**
     * One past the last year offered; initBirthdayView sets it to the current year plus one so
     * that the current year is included.
     */
    private int maxYear;
    private List<String> yearList = new ArrayList<>();
    private List<String> monthList = new ArrayList<>();
    private List<String> dayList = new ArrayList<>();
    /**
     * Last date string built by saveBirthday; when it is set, it replaces the default start date
     * the next time the dialog opens.
     */
    private String chooseDate;
    private String birthDay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baby_info);
        initView();
    }

    protected void initView() {
        mRlTitle = findViewById(R.id.baby_rl_title);
        mIvBack = findViewById(R.id.baby_iv_back);
        mTvJump = findViewById(R.id.baby_tv_jump);
        mTvGirl = findViewById(R.id.baby_tv_girl);
        mLlGirl = findViewById(R.id.baby_ll_girl);
        mTvBoy = findViewById(R.id.baby_tv_boy);
        mLlBoy = findViewById(R.id.baby_ll_boy);
        mRlSex = findViewById(R.id.baby_rl_sex);
        mIvBirth = findViewById(R.id.baby_iv_birth);
        mTvBirthday = findViewById(R.id.baby_tv_birthday);
        mRlBirthday = findViewById(R.id.baby_rl_birthday);
        babyAgeGroup = findViewById(R.id.babyAgeGroup);
        mIvNext = findViewById(R.id.baby_iv_next);
        getWindow().setStatusBarColor(getResources().getColor(R.color.transparent));
        // The title bar gets a fixed 50dp height and a top margin equal to the status bar height,
        // so it sits below the transparent status bar.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) TigerUtil.dpToPixel(50f));
        params.topMargin = DisplayUtil.getStatusBarHeight();
        mRlTitle.setLayoutParams(params);
        mIvBack.setOnClickListener(this);
        mTvJump.setOnClickListener(this);
        mLlGirl.setOnClickListener(this);
        mLlBoy.setOnClickListener(this);
        mRlBirthday.setOnClickListener(this);
        mIvNext.setOnClickListener(this);
        // Each of the five age buttons checks itself in babyAgeGroup on click, so
        // getCheckedRadioButtonId in startBabyMain returns the last one tapped.
        Stream.of(R.id.babyAgeRb1,
                R.id.babyAgeRb2,
                R.id.babyAgeRb3,
                R.id.babyAgeRb4,
                R.id.babyAgeRb5)
                .forEach(integer -> findViewById(integer)
                        .setOnClickListener(view -> babyAgeGroup.check(view.getId())));
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.baby_iv_back) {
            finish();
            TigerUtil.finishActivityTransition(this);
        } else if (view.getId() == R.id.baby_tv_jump) {
            // The skip action commits without any checks, sending sex 3 and an empty age label.
            startBabyMain(0);
        } else if (view.getId() == R.id.baby_ll_girl) {
            // baby_ll_girl maps to sex 2 and baby_ll_boy maps to sex 1.
            selectBabySex(2);
        } else if (view.getId() == R.id.baby_ll_boy) {
            selectBabySex(1);
        } else if (view.getId() == R.id.baby_rl_birthday) {
            initBirthdayDialog();
        } else if (view.getId() == R.id.baby_iv_next) {
            startBabyMain(1);
        }
    }

    @Override
    public void onBackPressedSupport() {
        finish();
        TigerUtil.finishActivityTransition(this);
    }

    /**
     * Flag 0 goes straight to commitBabyData; any other flag needs both a sex and an age range,
     * and shows a toast and returns early when either is missing.
     */
    private void startBabyMain(int flag) {
        if (flag == 0) {
            commitBabyData(3, "");
        } else {
            if (babySex == 0) {
                ToastUtil.showToast(getString(R.string.select_baby_info_sex));
                return;
            }
            String babyAge = "";
            int day = 0;
            int babyAgeCheckedId = babyAgeGroup.getCheckedRadioButtonId();
            if (babyAgeCheckedId == -1) {
                ToastUtil.showToast(getString(R.string.select_baby_info_age));
                return;
            } else if (babyAgeCheckedId == R.id.babyAgeRb1) {
                babyAge = "孕期";
                day = 0;
            } else if (babyAgeCheckedId == R.id.babyAgeRb2) {
                babyAge = "0-2岁";
                day = 1;
            } else if (babyAgeCheckedId == R.id.babyAgeRb3) {
                babyAge = "3-6岁";
                day = 5;
            } else if (babyAgeCheckedId == R.id.babyAgeRb4) {
                babyAge = "7-10岁";
                day = 8;
            } else {
                babyAge = "11-14岁";
                day = 12;
            }
            // Seconds timestamp of now moved back by day years; for example, day 5 gives the
            // moment five years ago.
            Calendar cal = Calendar.getInstance();
            cal.add(Calendar.YEAR, (-day));
            long time = cal.getTimeInMillis() / 1000;
            commitBabyData(babySex, babyAge);
        }
    }

    /**
     * Values other than 1 and 2 leave both the highlight and babySex unchanged.
     */
    private void selectBabySex(int sex) {
        if (sex == 1) {
            mTvGirl.setSelected(false);
            mTvBoy.setSelected(true);
            babySex = 1;
        } else if (sex == 2) {
            mTvGirl.setSelected(true);
            mTvBoy.setSelected(false);
            babySex = 2;
        }
    }

    /**
     * A new dialog and new wheel views are built on every open and the wheel fields are repointed
     * to them, so listeners and data always target the latest dialog.
     */
    private void initBirthdayDialog() {
        View view = View.inflate(this, R.layout.baby_birthday_dialog, null);
        Dialog birthdayDialog = new Dialog(this, R.style.detail_dialog);
        birthdayDialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        yearLoopView = view.findViewById(R.id.picker_year);
        monthLoopView = view.findViewById(R.id.picker_month);
        dayLoopView = view.findViewById(R.id.picker_day);
        TextView cancel = view.findViewById(R.id.babyBir_tv_cancel);
        TextView confirm = view.findViewById(R.id.babyBir_tv_ok);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                birthdayDialog.dismiss();
            }
        });
        // Confirm saves before dismissing; a future date only shows a toast in saveBirthday, but
        // the dialog still closes.
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveBirthday();
                birthdayDialog.dismiss();
            }
        });
        // The wheels are filled before show, so they open at the positions set by setSelectedDate.
        initBirthdayView();
        final android.view.Window window = birthdayDialog.getWindow();
        android.view.WindowManager.LayoutParams wl = window.getAttributes();
        android.view.Display d = getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        window.setWindowAnimations(R.style.DialogIn);
        // The dialog fills the full display width at the bottom edge, with WRAP_CONTENT height.
        wl.width = (int) (d.getWidth() * 1.0); // 设置宽度
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wl.gravity = Gravity.BOTTOM;
        birthdayDialog.onWindowAttributesChanged(wl);
        birthdayDialog.setCanceledOnTouchOutside(true);
        birthdayDialog.show();
    }

    private void initBirthdayView() {
        // With current year Y, maxYear is Y+1, so initPickerViews lists 2000 through Y.
        maxYear = Calendar.getInstance().get(Calendar.YEAR) + 1;
        // Fallback start date; setSelectedDate turns it into yearPos 15, monthPos 5 and dayPos 14.
        birthDay = "2015-6-15";
        if (!MagicUtil.isEmpty(chooseDate)) {
            birthDay = chooseDate;
        }
        setSelectedDate(birthDay);
        initBirthData();
    }

    private void initBirthData() {

        initPickerViews(); // 初始化选择器
        initDayPickerView(); // 初始化日期选择器
        setListener();
    }

    /**
     * Year and month changes rebuild the day list because the number of days depends on both; a
     * day change only records the index.
     */
    private void setListener() {
        yearLoopView.setLoopListener(new LoopScrollListener() {
            @Override
            public void onItemSelect(int item) {
                yearPos = item;
                initDayPickerView();
            }
        });
        monthLoopView.setLoopListener(new LoopScrollListener() {
            @Override
            public void onItemSelect(int item) {
                monthPos = item;
                initDayPickerView();
            }
        });
        dayLoopView.setLoopListener(new LoopScrollListener() {
            @Override
            public void onItemSelect(int item) {
                dayPos = item;
            }
        });
    }

    /**
     * 初始化年月
     */
    private void initPickerViews() {
        // The lists are cleared first because this runs on each dialog open and would otherwise
        // append duplicates.
        yearList.clear();
        monthList.clear();
        // Gives yearSum entries, from minYear up to maxYear minus one.
        int yearSum = maxYear - minYear;
        for (int i = 0; i < yearSum; i++) {
            yearList.add(format2LenStr(minYear + i));
        }

        for (int i = 0; i < 12; i++) {
            monthList.add(format2LenStr(i + 1));
        }

        if (yearLoopView != null && monthLoopView != null) {
            // The cast holds because both lists were created as ArrayList.
            yearLoopView.setDataList((ArrayList<String>) yearList);
            yearLoopView.setInitPosition(yearPos);

            monthLoopView.setDataList((ArrayList<String>) monthList);
            monthLoopView.setInitPosition(monthPos);
        }

    }

    /**
     * 初始化天
     */
    private void initDayPickerView() {
        // A fresh list is built each time, with days running from 01 to the month's length.
        dayList = new ArrayList<>();
        int dayMax = getDaysByYearMonth(minYear + yearPos, monthPos);
        // The clamp keeps the day inside the new month; for example, day index 30 (the 31st)
        // becomes 27 when February of a non-leap year is chosen.
        dayPos = Math.min(dayPos, dayMax - 1);
        for (int i = 0; i < dayMax; i++) {
            dayList.add(format2LenStr(i + 1));
        }

        if (dayLoopView != null) {
            dayLoopView.setDataList((ArrayList<String>) dayList);
            dayLoopView.setInitPosition(dayPos);
        }
    }

    /**
     * 根据年 月 获取对应的月份 天数
     */
    public int getDaysByYearMonth(int year, int month) {
        // The month is zero-based. Setting day 1 and rolling DATE back by one wraps within the
        // same month to its last day; for example, year 2000 with month 1 gives 29.
        Calendar a = Calendar.getInstance();
        a.set(Calendar.YEAR, year);
        a.set(Calendar.MONTH, month);
        a.set(Calendar.DATE, 1);
        a.roll(Calendar.DATE, -1);
        return a.get(Calendar.DATE);
    }

    /**
     * 位数不足补0
     */
    public static String format2LenStr(int num) {
        // Pads only one-digit values: 7 becomes "07" and 12 stays "12".
        return (num < 10) ? "0" + num : String.valueOf(num);
    }

    public void setSelectedDate(String curDate) {
        // Empty input keeps the current positions.
        if (TextUtils.isEmpty(curDate)) return;
        // getLongFromYYYYMMdd returns -1 when parsing fails, which also leaves the positions
        // unchanged.
        long time = getLongFromYYYYMMdd(curDate);
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        if (time != -1) {
            calendar.setTimeInMillis(time);
            // For example, "2003-2-9" gives yearPos 3, monthPos 1 and dayPos 8.
            yearPos = calendar.get(Calendar.YEAR) - minYear;
            monthPos = calendar.get(Calendar.MONTH);
            dayPos = calendar.get(Calendar.DAY_OF_MONTH) - 1;
        }
    }

    public long getLongFromYYYYMMdd(String date) {
        long time = -1;
        // The pattern also accepts single-digit month and day, as in the default date and the
        // unpadded strings built by saveBirthday.
        SimpleDateFormat format = new SimpleDateFormat(
                "yyyy-MM-dd", Locale.getDefault());
        Date parse = null;
        try {
            parse = format.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (parse != null) {
            time = parse.getTime();
        }
        return time;
    }

    public void saveBirthday() {
        // Converts wheel indexes back to calendar values; positions 15, 5 and 14 give 2015-6-15.
        int currentSelYear = minYear + yearPos;
        int currentSelMonth = monthPos + 1;
        int currentSelDay = dayPos + 1;
        // chooseDate is stored before the future-date check, so even a rejected date becomes the
        // dialog's starting point the next time it opens.
        chooseDate = currentSelYear + "-" + currentSelMonth + "-" + currentSelDay;
        Calendar cal = Calendar.getInstance();
        int currYear = cal.get(Calendar.YEAR);
        int currMonth = cal.get(Calendar.MONTH) + 1;
        int currDay = cal.get(Calendar.DAY_OF_MONTH);
        // Compares year, then month, then day against today; any later date is rejected with a
        // toast and leaves the label and babyBirthday unchanged.
        if (currentSelYear > currYear || (currentSelYear == currYear && currentSelMonth > currMonth)
                || (currentSelYear == currYear && currentSelMonth == currMonth && currentSelDay > currDay)) {
            ToastUtil.showToast(getString(R.string.device_modify_birthday));
            return;
        }
        mTvBirthday.setText(currentSelYear + "/" + currentSelMonth + "/" + currentSelDay);
        babyBirthday = currentSelYear + "-" + currentSelMonth + "-" + currentSelDay;
    }

    private void commitBabyData(int sex, String babyAge) {
        // Every response path below dismisses the progress dialog shown here.
        ProgressDialogUtil.showDialog(this, false);
        BabyNetWorkHelper.getHelper().commitQZMessage(sex, babyAge, new OnResponseState() {
            @Override
            public void onResponseSuccess(Object response) {
                ProgressDialogUtil.dismissDialog();
                // The "-1" marker under baby_basic_info is written before the home screen opens,
                // and finish removes this setup screen from the back stack.
                SPUtil.INSTANCE.putString("baby_basic_info", "-1");
                Intent intent = new Intent(BabyInfoActivity.this, BabyHomeActivity.class);
                startActivity(intent);
                TigerUtil.startActivityTransition(BabyInfoActivity.this);
                finish();
            }

            @Override
            public void onResponseFailed() {
                // Failed and empty responses both keep the user on this screen with the same
                // toast, so the commit can be retried.
                ProgressDialogUtil.dismissDialog();
                ToastUtil.showToast(com.melnetor.radioplayer.baselibrary.R.string.add_data_failed);
            }

            @Override
            public void onResponseEmpty() {
                ProgressDialogUtil.dismissDialog();
                ToastUtil.showToast(com.melnetor.radioplayer.baselibrary.R.string.add_data_failed);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}

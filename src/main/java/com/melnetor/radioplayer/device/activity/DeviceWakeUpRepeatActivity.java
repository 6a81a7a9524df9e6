package com.melnetor.radioplayer.device.activity;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.melnetor.radioplayer.baselibrary.activity.BaseTitleActivity;
import com.melnetor.radioplayer.device.R;

/**
 * 唤醒重复日期：周日-周六:0-6，返回时带回 REPEAT。
 */
public class DeviceWakeUpRepeatActivity extends BaseTitleActivity {

    private static final int[] WEEK_NAMES = {R.string.device_repeat_week7, R.string.device_repeat_week1,
            R.string.device_repeat_week2, R.string.device_repeat_week3, R.string.device_repeat_week4,
            R.string.device_repeat_week5, R.string.device_repeat_week6};
    private boolean[] repeats = new boolean[7];
    private final CheckBox[] checkBoxes = new CheckBox[7];

    @Override
    protected int getContentLayoutId() {
        return R.layout.device_activity_wake_up_repeat;
    }

    @Override
    protected void initView() {
        LinearLayout llWeek = findViewById(R.id.llWeek);
        for (int i = 0; i < 7; i++) {
            checkBoxes[i] = new CheckBox(this);
            checkBoxes[i].setText(WEEK_NAMES[i]);
            llWeek.addView(checkBoxes[i]);
        }
    }

    @Override
    protected void initData() {
        boolean[] given = getIntent().getBooleanArrayExtra("REPEAT");
        if (given != null && given.length == 7) {
            repeats = given;
        }
        for (int i = 0; i < 7; i++) {
            checkBoxes[i].setChecked(repeats[i]);
        }
    }

    @Override
    protected void initTitle() {
        setTitleText(R.string.string_un_repeat);
    }

    @Override
    public void onBackPressedSupport() {
        for (int i = 0; i < 7; i++) {
            repeats[i] = checkBoxes[i].isChecked();
        }
        Intent data = new Intent();
        data.putExtra("REPEAT", repeats);
        setResult(RESULT_OK, data);
        super.onBackPressedSupport();
    }
}

/*
 * Shows the confirmation after a dormancy time is set. The "deviceType" extra picks the picture
 * and tip text (0 for Wi-Fi, 1 for Bluetooth), and the screen offers to go back or to move on to
 * wake-up setup.
 */
package com.melnetor.radioplayer.device.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnetor.radioplayer.baselibrary.activity.BaseTitleActivity;
import com.melnetor.radioplayer.device.R;

public class DeviceDormancySuccessActivity extends BaseTitleActivity {

    private ImageView ivDevice;
    private TextView tvTip3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAndroidNativeLightStatusBar(this, false);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.device_activity_dormancy_success;
    }

    @Override
    protected void initView() {
        ivDevice = findViewById(R.id.ivDevice);
        tvTip3 = findViewById(R.id.tvTip3);
        findViewById(R.id.tvLater).setOnClickListener(v -> {
            onBackPressedSupport();
        });
        // This screen finishes after opening wake-up setup, so going back from there skips it; no
        // device id is passed along.
        findViewById(R.id.tvSetWakeUp).setOnClickListener(v -> {
            goActivity(DeviceWakeUpActivity.class);
            finish();
        });
    }

    @Override
    protected void initTitle() {
        setRootLayoutBackground(getDrawable(R.drawable.device_home_content_bg));
        setLeftButton(R.mipmap.icon_white_back);
    }

    @Override
    protected void initData() {
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            // getInt returns 0 when the key is absent, so a bundle without "deviceType" shows the
            // Wi-Fi variant; other values keep the layout's defaults, and with no extras nothing
            // changes.
            int deviceType = bundle.getInt("deviceType");
            if (deviceType == 0) {
                ivDevice.setImageResource(R.mipmap.device_wifi_dormancy_success_icon);
                tvTip3.setText(R.string.string_wifi_device_no_set_tips);
            } else if (deviceType == 1) {
                ivDevice.setImageResource(R.mipmap.device_bt_dormancy_success_icon);
                tvTip3.setText(R.string.string_bt_device_no_set_tips);
            }
        }
    }

    @Override
    protected void setTranslucentStatus() {
        super.setTranslucentStatus();
        getWindow().setStatusBarColor(getResources().getColor(com.melnetor.radioplayer.baselibrary.R.color.transparent));
    }
}

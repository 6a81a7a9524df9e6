/*
 * Shows the firmware-upgrade success screen with a white title over the device background and no
 * right button. The back button does not close the screen; it routes to the main activity path
 * through RouteUtils.
 */
package com.melnetor.radioplayer.device.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.melnetor.radioplayer.baselibrary.activity.BaseTitleActivity;
import com.melnetor.radioplayer.baselibrary.util.aroute.RouteUtils;
import com.melnetor.radioplayer.device.R;

public class DeviceOTAUpgradeSucceedActivity extends BaseTitleActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAndroidNativeLightStatusBar(this, false);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.device_activity_upgrade_succeed;
    }

    @Override
    protected void initView() {
        // Leaving opens /app/MainActivity through the router instead of finishing this activity.
        tvLeft.setOnClickListener(v -> {
            RouteUtils.getUtilInstance().goActivity("/app/MainActivity");
        });
    }

    @Override
    protected void initTitle() {
        setTitleTextColor(Color.WHITE);
        setRootLayoutBackground(getDrawable(R.drawable.device_home_content_bg));
        setLeftButton(R.mipmap.icon_white_back);
        tvRight.setVisibility(View.GONE);
        setTitleText("固件升级");
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setTranslucentStatus() {
        super.setTranslucentStatus();
        getWindow().setStatusBarColor(getResources().getColor(com.melnetor.radioplayer.baselibrary.R.color.transparent));
    }
}

/*
 * Hosts one firmware-related fragment, chosen by the integer type in the launch extras, inside
 * flContent under a white title with no right button. The whole extras bundle becomes the
 * fragment's arguments. Back, whether from the system or the left title button, finishes the
 * activity directly.
 */
package com.melnetor.radioplayer.device.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.melnetor.radioplayer.baselibrary.activity.BaseTitleActivity;
import com.melnetor.radioplayer.baselibrary.toast.ToastUtil;
import com.melnetor.radioplayer.device.R;
import com.melnetor.radioplayer.device.fragment.Device4GUpgradeFragment;
import com.melnetor.radioplayer.device.fragment.DeviceBTVersionFragment;
import com.melnetor.radioplayer.device.fragment.DeviceWifiUpgradeFragment;
import com.melnetor.radioplayer.device.fragment.DeviceWifiUpgradeProcessFragment;

import me.yokeyword.fragmentation.SupportFragment;

public class DeviceUpgradeActivity extends BaseTitleActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAndroidNativeLightStatusBar(this, false);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.device_activity_upgrade;
    }

    @Override
    protected void initView() {
        tvLeft.setOnClickListener(v -> {
            onBackPressedSupport();
        });
    }

    @Override
    protected void initTitle() {
        setTitleTextColor(Color.WHITE);
        setRootLayoutBackground(getDrawable(R.drawable.device_home_content_bg));
        setLeftButton(R.mipmap.icon_white_back);
        tvRight.setVisibility(View.GONE);
        setTitleText(R.string.device_firmware_update);
    }

    @Override
    protected void initData() {
        Bundle extras = getIntent().getExtras();
        // Without extras the screen stays open with no fragment loaded.
        if (null == extras) {
            return;
        }
        int type = extras.getInt("type");
        SupportFragment fragment = null;
        // 1 loads the Wi-Fi upgrade fragment, 2 the 4G one, 3 the BT version one and 4 the Wi-Fi
        // upgrade progress one. Any other value, including 0 from a missing key, leaves fragment
        // null.
        switch (type) {
            case 1:
                fragment = new DeviceWifiUpgradeFragment();
                break;
            case 2:
                fragment = new Device4GUpgradeFragment();
                break;
            case 3:
                fragment = new DeviceBTVersionFragment();
                break;
            case 4:
                fragment =new DeviceWifiUpgradeProcessFragment();
                break;
        }
        // An unknown type shows the ble_spp_err message and closes the screen.
        if (null == fragment) {
            ToastUtil.showToast(R.string.ble_spp_err);
            finish();
            return;
        }
        fragment.setArguments(extras);
        loadRootFragment(R.id.flContent, fragment);
    }

    @Override
    protected void setTranslucentStatus() {
        super.setTranslucentStatus();
        getWindow().setStatusBarColor(getResources().getColor(com.melnetor.radioplayer.baselibrary.R.color.transparent));
    }

    @Override
    public void onBackPressedSupport() {
        finish();
    }
}

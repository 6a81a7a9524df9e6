/*
 * Hosts DeviceVoiceInstructFragment for the device currently checked in DeviceManager, titled by
 * DeviceUtils from that device's product model. The fragment is created and loaded as the root
 * fragment during initTitle, with the model passed as the deviceModel argument. Back presses pop
 * the fragment stack while it holds more than one entry and otherwise finish with a right slide
 * animation.
 */
package com.melnetor.radioplayer.device.activity;

import android.os.Bundle;

import com.melnetor.radioplayer.baselibrary.activity.BaseTitleActivity;
import com.melnetor.radioplayer.database.device.NewDeviceBean;
import com.melnetor.radioplayer.device.R;
import com.melnetor.radioplayer.device.fragment.DeviceVoiceInstructFragment;
import com.eldavan.melnetor.device.DeviceManager;
import com.eldavan.melnetor.util.DeviceUtils;

public class DevicePermissionActivity extends BaseTitleActivity {



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAndroidNativeLightStatusBar(this, true);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_device_permission;
    }

    @Override
    protected void initView() {


    }

    @Override
    protected void initTitle() {

        // With no checked device the model stays an empty string, and that empty string is still
        // used for the title and the fragment argument.
        NewDeviceBean newDeviceBean = DeviceManager.getInstance().getCheckedNewDeviceBean();
        String deviceProductModel = "";
        if (null != newDeviceBean) {
            deviceProductModel = newDeviceBean.getDeviceProductModel();
        }
        setTitleText(DeviceUtils.getDeviceTitle(this, deviceProductModel));
        Bundle bundle = new Bundle();
        bundle.putString("deviceModel", deviceProductModel);
        DeviceVoiceInstructFragment deviceVoiceInstructFragment = new DeviceVoiceInstructFragment();
        deviceVoiceInstructFragment.setArguments(bundle);
        loadRootFragment(R.id.rootView, deviceVoiceInstructFragment);
    }

    @Override
    protected void initData() {

    }




    @Override
    public void onBackPressedSupport() {
        //弹出栈中是否还有fragment
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            super.onBackPressedSupport();
            return;
        } else {
            finish();
            // The exit transition is applied right after finish, so the screen slides out to the
            // right.
            overridePendingTransition(R.anim.i_slide_in_right,R.anim.i_slide_out_right);
        }

    }

    @Override
    protected void setTranslucentStatus() {
        super.setTranslucentStatus();
        getWindow().setStatusBarColor(getResources().getColor(com.melnetor.radioplayer.baselibrary.R.color.transparent));
    }
}

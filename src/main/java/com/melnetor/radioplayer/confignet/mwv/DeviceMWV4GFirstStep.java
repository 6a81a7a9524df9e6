/*
 * Shows the first screen of the 4G-only setup flow. Tapping its start view pushes
 * DeviceMWV4GSecondStep, which checks Bluetooth before configuration begins. No arguments are
 * passed, so the next screen takes its 4G-only branch.
 */
package com.melnetor.radioplayer.confignet.mwv;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melnetor.radioplayer.baselibrary.fragment.BaseLazyFragment;
import com.melnetor.radioplayer.confignet.R;

/**
 *   4G配网第一步
 */
public class DeviceMWV4GFirstStep extends BaseLazyFragment {

    private TextView deviceConfig4GStart;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_config_wifi_device_mwv_steps_one, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    /**
     *  初始化UI视图
     * @param view  视图
     */
    private void initViews(View view) {
        deviceConfig4GStart = view.findViewById(R.id.device_config_mwr_4g_start);
        deviceConfig4GStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 开始进入配网步骤页面
                DeviceMWV4GSecondStep deviceMWV4GSecondStep = new DeviceMWV4GSecondStep();
                // start comes from the fragment base class and pushes the new step onto the
                // fragment stack, so this screen stays underneath and back returns to it. A fresh
                // step instance is built on each tap.
                start(deviceMWV4GSecondStep);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}

/*
 * Entry screen for devices with both 4G and Wi-Fi modules, offering two setup paths. Configuring
 * both modules goes straight to the Bluetooth check with the argument "4g_and_wifi", which later
 * routes to Wi-Fi input. Configuring 4G only first shows DeviceMWV4GFirstStep, which opens the
 * same Bluetooth check without arguments and so ends at the 4G-only progress screen.
 */
package com.melnetor.radioplayer.confignet.mwv;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melnetor.radioplayer.baselibrary.fragment.BaseLazyFragment;
import com.melnetor.radioplayer.baselibrary.log.LogUtil;
import com.melnetor.radioplayer.confignet.R;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * 支持4G&WiFi设备的配网入口
 */
public class DeviceMWVMainFragment extends BaseLazyFragment {

    private TextView deviceConfigALL;
    private TextView deviceConfigOnly4g;
    private Activity mActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_config_wifi_device_mwv, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mActivity = getActivity();
        initViews(view);
    }

    /***
     * 初始化UI视图
     * @param view 视图信息
     */
    private void initViews(View view) {
        deviceConfigALL = view.findViewById(R.id.device_config_mwr_4g_wifi);
        deviceConfigOnly4g = view.findViewById(R.id.device_config_mwr_only_4g);

        // 配置wiFI和4G模块
        deviceConfigALL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.d("配4g和WiFi设备=============>");
                Bundle bundle = new Bundle();
                // DeviceMWV4GSecondStep reads this key and compares the value with the same
                // literal, so both strings must stay in step.
                bundle.putString("wifi_4g_config", "4g_and_wifi");
                SupportFragment deviceMWV4GSecondStep = new DeviceMWV4GSecondStep();
                deviceMWV4GSecondStep.setArguments(bundle);
                start(deviceMWV4GSecondStep);
            }
        });

        // 仅仅只配4G模块
        deviceConfigOnly4g.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.d("仅仅只配4g设备=============>");
                // 开始进入配网步骤页面
                DeviceMWV4GFirstStep deviceMWV4GFirstStep = new DeviceMWV4GFirstStep();
                // No bundle is passed on this path; the 4G-only choice is signalled by the absence
                // of the argument.
                start(deviceMWV4GFirstStep);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


}

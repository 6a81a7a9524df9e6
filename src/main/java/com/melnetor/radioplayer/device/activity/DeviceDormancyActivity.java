package com.melnetor.radioplayer.device.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.eldavan.melnetor.device.DeviceManager;
import com.melnetor.radioplayer.baselibrary.activity.BaseTitleActivity;
import com.melnetor.radioplayer.baselibrary.threadmanager.ThreadPoolManager;
import com.melnetor.radioplayer.database.device.NewDeviceBean;
import com.melnetor.radioplayer.device.R;
import com.melnetor.radioplayer.device.adapter.DeviceAutoSleepAdapter;
import com.melnetor.radioplayer.device.entity.DeviceAutoSleepInfo;
import com.melnetor.radioplayer.device.util.DeviceModuleUtil;

import java.util.List;

/**
 * 定时休眠：选一个时长，下发给当前设备后进入设置成功页。
 */
public class DeviceDormancyActivity extends BaseTitleActivity {

    private List<DeviceAutoSleepInfo> infos;

    @Override
    protected int getContentLayoutId() {
        return R.layout.device_activity_dormancy;
    }

    @Override
    protected void initView() {
        RecyclerView rvAutoSleep = findViewById(R.id.rvAutoSleep);
        rvAutoSleep.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        infos = DeviceModuleUtil.getDeviceAutoSleepInfo(this);
        rvAutoSleep.setAdapter(new DeviceAutoSleepAdapter(infos, this));
        findViewById(R.id.tvDormancyOk).setOnClickListener(v -> {
            for (DeviceAutoSleepInfo info : infos) {
                if (info.isSelected()) {
                    saveDormancy(info.getTime());
                    return;
                }
            }
        });
    }

    private void saveDormancy(int seconds) {
        NewDeviceBean device = DeviceManager.getInstance().getCheckedNewDeviceBean();
        // 4G设备经MQTT下发，WiFi设备经UPnP下发，时间按分钟
        if (device != null && device.getDeviceType() == 3) {
            DeviceManager.getInstance().setMTDeviceShutdownPause(String.valueOf(seconds / 60));
        } else if (device != null && device.getDeviceType() == 2) {
            ThreadPoolManager.executeThread(() -> DeviceManager.getInstance().setWiFiPauseShutDownTime(device.getDeviceCtrlURL_3(),
                    device.getDeviceCtrlServiceTYPE(), String.valueOf(seconds / 60)));
        }
        Bundle bundle = new Bundle();
        bundle.putInt("deviceType", device != null && device.getDeviceType() == 1 ? 1 : 0);
        goActivity(DeviceDormancySuccessActivity.class, bundle);
        finish();
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initTitle() {
        setTitleText(R.string.device_dormancy_title);
    }
}

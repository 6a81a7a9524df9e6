package com.melnetor.radioplayer.device.activity;

import android.widget.CheckBox;

import com.eldavan.melnetor.bluetooth.BlueToothDeviceManager;
import com.melnetor.radioplayer.baselibrary.activity.BaseTitleActivity;
import com.melnetor.radioplayer.device.R;

/**
 * 蓝牙设备灯光：开关经SPP下发给当前连接的设备。
 */
public class DeviceColorCtrlActivity extends BaseTitleActivity {

    private CheckBox cbLight;

    @Override
    protected int getContentLayoutId() {
        return R.layout.device_activity_color_ctrl;
    }

    @Override
    protected void initView() {
        cbLight = findViewById(R.id.cbLight);
        cbLight.setOnCheckedChangeListener((buttonView, isChecked) ->
                BlueToothDeviceManager.getInstance().switchLight(isChecked));
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initTitle() {
        setTitleText(R.string.device_color_ctrl_title);
    }
}

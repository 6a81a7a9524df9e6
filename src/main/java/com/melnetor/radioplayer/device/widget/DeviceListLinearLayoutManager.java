package com.melnetor.radioplayer.device.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * 设备列表（下拉头部中的横向列表）的布局管理器
 */
public class DeviceListLinearLayoutManager extends LinearLayoutManager {

    public DeviceListLinearLayoutManager(Context context) {
        super(context);
    }
}

package com.eldavan.melnetor.listeners;

import com.melnetor.radioplayer.database.device.NewDeviceBean;

/**
 * 设备上线/离线回调（蓝牙、UPnP、MQTT）
 */
public interface onCallBackListener {

    void onDeviceOnLine(NewDeviceBean deviceBean);

    /**
     * deviceType: 1 蓝牙, 2 UPnP, 3 MQTT
     */
    void onDeviceOffLine(int deviceType, String deviceID);
}

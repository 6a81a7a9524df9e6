package com.eldavan.melnetor.listeners;

import com.melnetor.radioplayer.database.device.NewDeviceBean;

/**
 * 选中设备的时候，设备数据回调
 */
public interface OnDeviceSelectListener {

    /**
     * 设备数据回调
     */
    void callBackDeviceSelect(NewDeviceBean bean);

    /**
     * 设备升级
     */
    void callBackDeviceUpgrade(NewDeviceBean bean, Object mProgress);
}

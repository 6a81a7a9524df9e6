/*
 * Result callback: onSuccess delivers a list of BlueToothModelBean, while onFailure carries no
 * detail.
 */
package com.melnetor.radioplayer.baselibrary.listener;

import com.melnetor.radioplayer.database.bluetooth.BlueToothModelBean;

import java.util.List;

public interface OnDeviceListLister {
    public void onSuccess(List<BlueToothModelBean> deviceList);

    public void onFailure();
}

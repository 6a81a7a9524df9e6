/*
 * Holder pairing a DeviceUpdateInfo with an update flag, a string array and a device record, with
 * no logic of its own. isUpdate starts false, and the array getter and setter hand over the same
 * array reference, so a caller's edits to it are seen through the holder.
 */
package com.melnetor.radioplayer.device.entity;

import com.melnetor.radioplayer.database.device.NewDeviceBean;

public class DeviceUpgrade {
    private DeviceUpdateInfo mUpdateInfo;
    private boolean isUpdate;
    private String[] deviceInfo;
    private NewDeviceBean newDeviceBean;

    public DeviceUpdateInfo getUpdateInfo() {
        return mUpdateInfo;
    }

    public void setUpdateInfo(DeviceUpdateInfo updateInfo) {
        mUpdateInfo = updateInfo;
    }

    public boolean isUpdate() {
        return isUpdate;
    }

    public void setUpdate(boolean update) {
        isUpdate = update;
    }

    public String[] getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(String[] deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public NewDeviceBean getNewDeviceBean() {
        return newDeviceBean;
    }

    public void setNewDeviceBean(NewDeviceBean newDeviceBean) {
        this.newDeviceBean = newDeviceBean;
    }
}

package com.melnetor.radioplayer.device.entity;

/**
 * 设备固件升级信息
 */
public class DeviceUpdateInfo {
    private String version;
    private String updateUrl;
    private int isEnforcement;
    private String updateTitle;
    private String updateContent;
    private String deviceUpdateMD5;

    public DeviceUpdateInfo(String version, String updateUrl, int isEnforcement, String updateTitle, String updateContent, String deviceUpdateMD5) {
        this.version = version;
        this.updateUrl = updateUrl;
        this.isEnforcement = isEnforcement;
        this.updateTitle = updateTitle;
        this.updateContent = updateContent;
        this.deviceUpdateMD5 = deviceUpdateMD5;
    }

    public String getVersion() {
        return version;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }

    public int getIsEnforcement() {
        return isEnforcement;
    }

    public String getUpdateTitle() {
        return updateTitle;
    }

    public String getUpdateContent() {
        return updateContent;
    }

    public String getDeviceUpdateMD5() {
        return deviceUpdateMD5;
    }
}

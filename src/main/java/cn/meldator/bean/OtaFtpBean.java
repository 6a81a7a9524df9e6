/*
 * Serializable record of OTA transfer progress for one device, stored and restored whole by
 * BlePreferenceUtil.
 */
package cn.meldator.bean;

import java.io.Serializable;

public class OtaFtpBean implements Serializable {

    /**
     * Used as the preference key in ota_config, so one saved record exists per address.
     */
    private String deviceAddress;
    private int lastCount;     // 最后写入数量
    private int lastItemCount; // 最后一条数据写入缓冲区多少字节

    public String getDeviceAddress() {
        return deviceAddress;
    }

    public void setDeviceAddress(String deviceAddress) {
        this.deviceAddress = deviceAddress;
    }

    public int getLastCount() {
        return lastCount;
    }

    public void setLastCount(int lastCount) {
        this.lastCount = lastCount;
    }

    public int getLastItemCount() {
        return lastItemCount;
    }

    public void setLastItemCount(int lastItemCount) {
        this.lastItemCount = lastItemCount;
    }
}

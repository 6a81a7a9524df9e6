/*
 * Holds the device details reported for an upgrade: upgrade mode byte, SDK type, chip type and
 * battery capacity, each read and written through its own getter and setter.
 */
package com.soltelor.otacore.model.response;

import com.soltelor.otacore.base.CommonResponse;

public class UpgradeDeviceInfoResponse extends CommonResponse {
    byte upgradeModel;
    int sdkType;
    int chiptype;
    int capBattery;

    public UpgradeDeviceInfoResponse() {
        // chiptype starts at 0, the same value an int field gets by default.
        this.chiptype = 0;
    }

    public int getCapBattery() {
        return this.capBattery;
    }

    public int getChiptype() {
        return this.chiptype;
    }

    public int getSdkType() {
        return this.sdkType;
    }

    public byte getUpgradeModel() {
        return this.upgradeModel;
    }

    public void setCapBattery(int capBattery) {
        this.capBattery = capBattery;
    }

    public void setChiptype(int type) {
        this.chiptype = type;
    }

    public void setSdkType(int sdkType) {
        this.sdkType = sdkType;
    }

    public void setUpgradeModel(byte upgradeModel) {
        this.upgradeModel = upgradeModel;
    }
}

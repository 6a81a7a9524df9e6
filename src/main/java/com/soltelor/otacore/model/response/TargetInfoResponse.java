package com.soltelor.otacore.model.response;

import com.soltelor.otacore.base.CommonResponse;

/**
 * Target device information kept per device by DeviceStatusManager.
 */
public class TargetInfoResponse extends CommonResponse {
    private byte upgradeModel;
    private byte[] md5;
    private int offset;
    private boolean supportDoubleBackup;
    private String edrAddr;
    private byte isBreakPoit;
    private int curFunction;

    public byte getUpgradeModel() {
        return upgradeModel;
    }

    public byte[] getMd5() {
        return md5;
    }

    public int getOffset() {
        return offset;
    }

    public boolean isSupportDoubleBackup() {
        return supportDoubleBackup;
    }

    public String getEdrAddr() {
        return edrAddr;
    }

    public byte getIsBreakPoit() {
        return isBreakPoit;
    }

    public int getCurFunction() {
        return curFunction;
    }
}

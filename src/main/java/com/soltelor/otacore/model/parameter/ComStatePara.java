package com.soltelor.otacore.model.parameter;

import com.soltelor.otacore.base.BaseParameter;

/**
 * One-byte state answered to a device command.
 */
public class ComStatePara extends BaseParameter {
    private byte state;

    public void setState(byte state) {
        this.state = state;
    }

    public byte[] getParamData() {
        return new byte[]{this.state};
    }
}

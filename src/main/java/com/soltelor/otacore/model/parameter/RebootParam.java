/*
 * Carries one reboot mode byte and sends it as a one-byte payload.
 */
package com.soltelor.otacore.model.parameter;

import com.soltelor.otacore.base.BaseParameter;

public class RebootParam extends BaseParameter {
    byte rebootModel;

    public void setRebootModel(byte rebootModel) {
        this.rebootModel = rebootModel;
    }

    public RebootParam(byte rebootModel) {
        this.rebootModel = rebootModel;
    }

    public byte[] getParamData() {
        return new byte[]{this.rebootModel};
    }
}

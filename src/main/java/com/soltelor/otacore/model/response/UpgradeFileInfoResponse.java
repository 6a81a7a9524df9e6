/*
 * Holds one status byte sent in reply to the upgrade file information.
 */
package com.soltelor.otacore.model.response;

import com.soltelor.otacore.base.CommonResponse;

public class UpgradeFileInfoResponse extends CommonResponse {
    private byte rstatue;

    public byte getRstatue() {
        return this.rstatue;
    }

    public void setRstatue(byte rstatue) {
        this.rstatue = rstatue;
    }
}

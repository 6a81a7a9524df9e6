/*
 * Holds the device's reply to a firmware block: a status byte and the pack number it refers to,
 * both set through plain setters.
 */
package com.soltelor.otacore.model.response;

import com.soltelor.otacore.base.CommonResponse;

public class FirmwareUpdateBlockResponse extends CommonResponse {
    private byte rstatue;

    public void setRstatue(byte rstatue) {
        this.rstatue = rstatue;
    }

    public byte getRstatue() {
        return this.rstatue;
    }

    private int packNo;

    public int getPackNo() {
        return this.packNo;
    }

    public void setPackNo(int packNo) {
        this.packNo = packNo;
    }
}

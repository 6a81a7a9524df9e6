package com.soltelor.otacore.base;

/**
 * Holds the raw parameter bytes a response was parsed from.
 */
public class BaseResponse {
    private byte[] rawData;

    public byte[] getRawData() {
        return rawData;
    }

    public void setRawData(byte[] rawData) {
        this.rawData = rawData;
    }
}

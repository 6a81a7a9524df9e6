// Stands in for the LanXun (Bluetrum) chip OTA library (see OtaManager): an upgrade error.
package com.lorsarex.flutter_yunxiaowei.ota.strategy.lanxun.bluetooth;

public class OtaError {
    public static final int LINK_FAILED = 1;
    public static final int NO_DATA = 2;
    public static final int NOT_SUPPORTED = 3;

    private final int errorCode;

    public OtaError(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public String toString() {
        return "OtaError{errorCode=" + errorCode + "}";
    }
}

// Stands in for the watch's BLE SDK (com.caltenex.ble), which no registry serves.
package com.caltenex.ble.conn.bean;

public class CRPMessageInfo {
    private final String message;
    private final int type;
    private final int versionCode;
    private final boolean isHs;
    private final boolean isSmallScreen;

    public CRPMessageInfo(String message, int type, int versionCode, boolean isHs, boolean isSmallScreen) {
        this.message = message;
        this.type = type;
        this.versionCode = versionCode;
        this.isHs = isHs;
        this.isSmallScreen = isSmallScreen;
    }

    public String getMessage() { return message; }

    public int getType() { return type; }

    public int getVersionCode() { return versionCode; }

    public boolean isHs() { return isHs; }

    public boolean isSmallScreen() { return isSmallScreen; }
}

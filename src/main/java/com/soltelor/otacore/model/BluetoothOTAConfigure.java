package com.soltelor.otacore.model;

/**
 * Settings of the OTA / AI link. Priority 0 means BLE is used, any other value SPP.
 */
public class BluetoothOTAConfigure {
    private int priority;
    private boolean useAuthDevice;
    private int bleIntervalMs;
    private int timeoutMs;
    private int mtu;
    private String scanFilterData;
    private boolean useJLServer;
    private String firmwareFilePath;

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public boolean isUseAuthDevice() {
        return useAuthDevice;
    }

    public void setUseAuthDevice(boolean useAuthDevice) {
        this.useAuthDevice = useAuthDevice;
    }

    public void setBleIntervalMs(int bleIntervalMs) {
        this.bleIntervalMs = bleIntervalMs;
    }

    public void setTimeoutMs(int timeoutMs) {
        this.timeoutMs = timeoutMs;
    }

    public int getMtu() {
        return mtu;
    }

    public void setMtu(int mtu) {
        this.mtu = mtu;
    }

    public String getScanFilterData() {
        return scanFilterData;
    }

    public void setScanFilterData(String scanFilterData) {
        this.scanFilterData = scanFilterData;
    }

    public void setUseJLServer(boolean useJLServer) {
        this.useJLServer = useJLServer;
    }

    public String getFirmwareFilePath() {
        return firmwareFilePath;
    }

    public void setFirmwareFilePath(String firmwareFilePath) {
        this.firmwareFilePath = firmwareFilePath;
    }
}

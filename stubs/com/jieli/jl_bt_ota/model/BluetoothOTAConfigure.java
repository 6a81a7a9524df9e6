// Stands in for the JieLi Bluetooth OTA SDK (com.jieli.jl_bt_ota), which no registry serves.
package com.jieli.jl_bt_ota.model;

public class BluetoothOTAConfigure {
    private int priority;
    private boolean useAuthDevice;
    private int bleIntervalMs;
    private int timeoutMs;
    private int mtu;
    private String scanFilterData;
    private boolean useJLServer;
    private String firmwareFilePath;

    public void setPriority(int priority) { this.priority = priority; }

    public void setUseAuthDevice(boolean useAuthDevice) { this.useAuthDevice = useAuthDevice; }

    public void setBleIntervalMs(int bleIntervalMs) { this.bleIntervalMs = bleIntervalMs; }

    public void setTimeoutMs(int timeoutMs) { this.timeoutMs = timeoutMs; }

    public void setMtu(int mtu) { this.mtu = mtu; }

    public void setScanFilterData(String scanFilterData) { this.scanFilterData = scanFilterData; }

    public void setUseJLServer(boolean useJLServer) { this.useJLServer = useJLServer; }

    public String getFirmwareFilePath() { return firmwareFilePath; }

    public void setFirmwareFilePath(String firmwareFilePath) { this.firmwareFilePath = firmwareFilePath; }
}

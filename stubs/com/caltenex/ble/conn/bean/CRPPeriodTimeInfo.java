// Stands in for the watch's BLE SDK (com.caltenex.ble), which no registry serves.
package com.caltenex.ble.conn.bean;

public class CRPPeriodTimeInfo {
    private final int startHour;
    private final int startMinute;
    private final int endHour;
    private final int endMinute;

    public CRPPeriodTimeInfo(int startHour, int startMinute, int endHour, int endMinute) {
        this.startHour = startHour;
        this.startMinute = startMinute;
        this.endHour = endHour;
        this.endMinute = endMinute;
    }

    public int getStartHour() { return startHour; }

    public int getStartMinute() { return startMinute; }

    public int getEndHour() { return endHour; }

    public int getEndMinute() { return endMinute; }
}

// Stands in for the watch's BLE SDK (com.caltenex.ble), which no registry serves.
package com.caltenex.ble.conn.bean;

import java.util.List;

public class CRPHeartRateInfo {
    private final long startMeasureTime;
    private final List<Integer> measureData;
    private final int timeInterval;
    private final HeartRateType heartRateType;

    public CRPHeartRateInfo(long startMeasureTime, List<Integer> measureData, int timeInterval, HeartRateType heartRateType) {
        this.startMeasureTime = startMeasureTime;
        this.measureData = measureData;
        this.timeInterval = timeInterval;
        this.heartRateType = heartRateType;
    }

    public long getStartMeasureTime() { return startMeasureTime; }

    public List<Integer> getMeasureData() { return measureData; }

    /** the later SDK's names for the start time and the samples */
    public long getStartTime() { return startMeasureTime; }

    public List<Integer> getHeartRateList() { return measureData; }

    public int getTimeInterval() { return timeInterval; }

    public HeartRateType getHeartRateType() { return heartRateType; }

    public enum HeartRateType {
        PART_HEART_RATE, TODAY_HEART_RATE, YESTERDAY_HEART_RATE
    }
}

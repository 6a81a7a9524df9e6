// Stands in for the watch's BLE SDK (com.caltenex.ble), which no registry serves.
package com.caltenex.ble.conn.bean;

import java.util.List;

public class CRPSleepInfo {
    private final int totalTime;
    private final int restfulTime;
    private final int lightTime;
    private final int awakeTime;
    private final int remTime;
    private final List<DetailBean> details;

    public CRPSleepInfo(int totalTime, int restfulTime, int lightTime, int awakeTime, int remTime, List<DetailBean> details) {
        this.totalTime = totalTime;
        this.restfulTime = restfulTime;
        this.lightTime = lightTime;
        this.awakeTime = awakeTime;
        this.remTime = remTime;
        this.details = details;
    }

    public int getTotalTime() { return totalTime; }

    public int getRestfulTime() { return restfulTime; }

    public int getLightTime() { return lightTime; }

    public int getAwakeTime() { return awakeTime; }

    public int getRemTime() { return remTime; }

    public List<DetailBean> getDetails() { return details; }

    public static class DetailBean {
        private final int startTime;
        private final int totalTime;
        private final int type;

        public DetailBean(int startTime, int totalTime, int type) {
            this.startTime = startTime;
            this.totalTime = totalTime;
            this.type = type;
        }

        public int getStartTime() { return startTime; }

        public int getTotalTime() { return totalTime; }

        public int getType() { return type; }
    }
}

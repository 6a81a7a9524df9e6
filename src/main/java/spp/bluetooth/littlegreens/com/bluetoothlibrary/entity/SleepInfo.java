/*
 * Holds one night's sleep record: a timestamp kept both as a raw number and as a formatted string,
 * total minutes or units per stage, and a list of detail entries, with plain getters and setters
 * and no logic besides the date constructor.
 */
package spp.bluetooth.littlegreens.com.bluetoothlibrary.entity;

import java.util.List;

import spp.bluetooth.littlegreens.com.bluetoothlibrary.util.BTUtils;

/**
 * 睡眠
 */
public class SleepInfo {
    /**
     * The four stage codes run from 1 to 4; this class never reads them itself, and the per-stage
     * totals below are kept in separate fields rather than keyed by these codes.
     */
    public static final int SERVER_SLEEP_AWAKE = 1; // 清醒
    public static final int SERVER_SLEEP_LIGHT = 2; // 浅睡
    public static final int SERVER_SLEEP_RESTFUL = 3; // 深睡
    public static final int SERVER_SLEEP_REM = 4; // REM

    private String timeStr;  // 时间
    /**
     * setTime and setTimeStr are independent, so after construction the raw time and its formatted
     * string can disagree unless both are set together.
     */
    private long time;       // 时间
    private int totalTime; // 睡眠总时长
    private int restfulTime; // 深睡总时长
    private int lightTime; // 浅睡总时长
    private int awakeTime; // 清醒总时长

    private List<SleepDetailBean> details; // 详情
    private int remTime;

    /**
     * Leaves time and every total at 0 and timeStr and details null.
     */
    public SleepInfo() {
        super();
    }

    /**
     * The stored time keeps the value as given, while the formatted string is built from it scaled
     * by 1000; for example 1700 is stored as 1700 and formatted from 1700000.
     */
    public SleepInfo(long date) {
        this.time = date;
        this.timeStr = BTUtils.getDate(date * 1000);
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(int totalTime) {
        this.totalTime = totalTime;
    }

    public int getRestfulTime() {
        return restfulTime;
    }

    public void setRestfulTime(int restfulTime) {
        this.restfulTime = restfulTime;
    }

    public int getLightTime() {
        return lightTime;
    }

    public void setLightTime(int lightTime) {
        this.lightTime = lightTime;
    }

    public int getAwakeTime() {
        return awakeTime;
    }

    public void setAwakeTime(int awakeTime) {
        this.awakeTime = awakeTime;
    }

    public List<SleepDetailBean> getDetails() {
        return details;
    }

    /**
     * Stores the list reference it is given; later changes to that list show through getDetails.
     */
    public void setDetails(List<SleepDetailBean> details) {
        this.details = details;
    }

    public String getTimeStr() {
        return timeStr;
    }

    public void setTimeStr(String timeStr) {
        this.timeStr = timeStr;
    }


    public int getRemTime() {
        return remTime;
    }

    public void setRemTime(int remTime) {
        this.remTime = remTime;
    }

    /**
     * The details list is rendered with the list's own toString, or as null when never set.
     */
    @Override
    public String toString() {
        return "SleepInfo{" +
                "timeStr='" + timeStr + '\'' +
                ", time=" + time +
                ", totalTime=" + totalTime +
                ", restfulTime=" + restfulTime +
                ", lightTime=" + lightTime +
                ", awakeTime=" + awakeTime +
                ", remTime=" + remTime +
                ", details=" + details +
                '}';
    }
}

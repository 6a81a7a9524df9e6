package spp.bluetooth.littlegreens.com.bluetoothlibrary.entity;

import java.util.List;

/**
 * <p/>
 * 心率对象(一次性心率,24小时心率都是本对象)
 */
public class HeartRateInfo {

    /**
     * The Start measure time.
     */
    private long startMeasureTime;

    /**
     * The Measure data.
     */
    private   List<Integer> measureData;

    /**
     * The Time interval.
     */
    private int timeInterval;

    /**
     * The Heart rate type.
     * <ul>
     *     <li>-1 用户手动测量的心率类型解析错误</li>
     *     <li>0 用户手动测量的心率类型</li>
     *     <li>1 后台自动测量的心率类型</li>
     * </ul>
     */
    private int heartRateType;

    /**
     * Instantiates a new Heart rate info.
     *
     * @param startMeasureTime the start measure time
     * @param measureData      the measure data
     * @param timeInterval     the time interval
     * @param heartRateType    the heart rate type
     */
    public HeartRateInfo(long startMeasureTime, List<Integer> measureData, int timeInterval, int heartRateType) {
        // The list is stored by reference, so later changes by the caller show through.
        this.startMeasureTime = startMeasureTime;
        this.measureData = measureData;
        this.timeInterval = timeInterval;
        this.heartRateType = heartRateType;
    }

    /**
     * Gets start measure time.
     *
     * @return the start measure time
     */
    public long getStartMeasureTime() {
        return startMeasureTime;
    }

    /**
     * Sets start measure time.
     *
     * @param startMeasureTime the start measure time
     */
    public void setStartMeasureTime(long startMeasureTime) {
        this.startMeasureTime = startMeasureTime;
    }

    /**
     * Gets measure data.
     *
     * @return the measure data
     */
    public List<Integer> getMeasureData() {
        // Returns the stored list itself, not a copy.
        return measureData;
    }

    /**
     * Sets measure data.
     *
     * @param measureData the measure data
     */
    public void setMeasureData(List<Integer> measureData) {
        this.measureData = measureData;
    }

    /**
     * Gets time interval.
     *
     * @return the time interval
     */
    public int getTimeInterval() {
        return timeInterval;
    }

    /**
     * Sets time interval.
     *
     * @param timeInterval the time interval
     */
    public void setTimeInterval(int timeInterval) {
        this.timeInterval = timeInterval;
    }

    /**
     * Gets heart rate type.
     *
     * @return the heart rate type
     */
    public int getHeartRateType() {
        return heartRateType;
    }

    /**
     * Sets heart rate type.
     *
     * @param heartRateType the heart rate type
     */
    public void setHeartRateType(int heartRateType) {
        this.heartRateType = heartRateType;
    }

    @Override
    public String toString() {
        return "HeartRateInfo{" +
                "startMeasureTime=" + startMeasureTime +
                ", measureData=" + measureData +
                ", timeInterval=" + timeInterval +
                ", heartRateType=" + heartRateType +
                '}';
    }
}

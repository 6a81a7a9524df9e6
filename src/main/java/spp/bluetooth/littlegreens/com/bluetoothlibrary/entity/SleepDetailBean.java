package spp.bluetooth.littlegreens.com.bluetoothlibrary.entity;

/**
 * 睡眠详情（一段睡眠）
 */
public class SleepDetailBean {
    /**
     * 开始、结束时间（秒）
     */
    private long startTime;
    private long endTime;
    private int totalTime;
    /**
     * 睡眠状态
     */
    private int type;

    public SleepDetailBean(long startTime, long endTime, int totalTime, int type) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.totalTime = totalTime;
        this.type = type;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getTotalTime() {
        return totalTime;
    }

    public int getType() {
        return type;
    }
}

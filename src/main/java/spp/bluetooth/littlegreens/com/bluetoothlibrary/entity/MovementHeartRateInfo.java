package spp.bluetooth.littlegreens.com.bluetoothlibrary.entity;

/**
 * 运动心率（一次运动的记录）
 */
public class MovementHeartRateInfo {
    private int type;
    /**
     * 开始、结束时间（毫秒）
     */
    private long startTime;
    private long endTime;
    private int validTime;
    private int steps;
    private int distance;
    private int calories;
    private HeartRateInfo heartRateInfo;

    public MovementHeartRateInfo(int type, long startTime, long endTime, int validTime, int steps, int distance, int calories) {
        this.type = type;
        this.startTime = startTime;
        this.endTime = endTime;
        this.validTime = validTime;
        this.steps = steps;
        this.distance = distance;
        this.calories = calories;
    }

    public int getType() {
        return type;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getValidTime() {
        return validTime;
    }

    public int getSteps() {
        return steps;
    }

    public int getDistance() {
        return distance;
    }

    public int getCalories() {
        return calories;
    }

    public HeartRateInfo getHeartRateInfo() {
        return heartRateInfo;
    }

    public void setHeartRateInfo(HeartRateInfo heartRateInfo) {
        this.heartRateInfo = heartRateInfo;
    }

    @Override
    public String toString() {
        return "MovementHeartRateInfo{type=" + type + ", startTime=" + startTime + ", endTime=" + endTime
                + ", validTime=" + validTime + ", steps=" + steps + ", distance=" + distance
                + ", calories=" + calories + ", heartRateInfo=" + heartRateInfo + '}';
    }
}

package spp.bluetooth.littlegreens.com.bluetoothlibrary.entity;

/**
 * 计步信息
 */
public class StepInfo {
    private int steps;
    private int distance;
    private int calories;
    /**
     * 记录时间（秒）
     */
    private long timeInSecond;
    private String timeStr;

    public StepInfo(int steps, int distance, int calories) {
        this.steps = steps;
        this.distance = distance;
        this.calories = calories;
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

    public long getTimeInSecond() {
        return timeInSecond;
    }

    public void setTimeInSecond(long timeInSecond) {
        this.timeInSecond = timeInSecond;
    }

    public String getTimeStr() {
        return timeStr;
    }

    public void setTimeStr(String timeStr) {
        this.timeStr = timeStr;
    }

    @Override
    public String toString() {
        return "StepInfo{steps=" + steps + ", distance=" + distance + ", calories=" + calories
                + ", timeInSecond=" + timeInSecond + ", timeStr='" + timeStr + "'}";
    }
}

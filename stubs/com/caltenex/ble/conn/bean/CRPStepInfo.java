// Stands in for the watch's BLE SDK (com.caltenex.ble), which no registry serves.
package com.caltenex.ble.conn.bean;

public class CRPStepInfo {
    private final int steps;
    private final int distance;
    private final int calories;
    private final int time;

    public CRPStepInfo(int steps, int distance, int calories) {
        this(steps, distance, calories, 0);
    }

    /** time: the later SDK's activity time */
    public CRPStepInfo(int steps, int distance, int calories, int time) {
        this.steps = steps;
        this.distance = distance;
        this.calories = calories;
        this.time = time;
    }

    public int getSteps() { return steps; }

    public int getDistance() { return distance; }

    public int getCalories() { return calories; }

    public int getTime() { return time; }
}

package com.melnetor.radioplayer.baselibrary.helper;

/**
 * 手表健康数据：stepLongTime 为连续运动的时长（分钟），用于按时长选择播放场景
 */
public class HealthManager {

    private static volatile HealthManager instance;

    private int stepLongTime;

    private HealthManager() {
    }

    public static HealthManager getInstance() {
        if (instance == null) {
            synchronized (HealthManager.class) {
                if (instance == null) {
                    instance = new HealthManager();
                }
            }
        }
        return instance;
    }

    public int getStepLongTime() {
        return stepLongTime;
    }

    public void setStepLongTime(int stepLongTime) {
        this.stepLongTime = stepLongTime;
    }
}

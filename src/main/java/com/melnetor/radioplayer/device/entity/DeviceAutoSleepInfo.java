package com.melnetor.radioplayer.device.entity;

/**
 * 自动休眠选项，time单位为秒，0为自定义
 */
public class DeviceAutoSleepInfo {
    private String name;
    private int time;
    private boolean selected;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}

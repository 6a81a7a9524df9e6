package com.melnetor.radioplayer.database.device;

/**
 * 提醒模式条目：日期文字及其日期类型（1-4，决定圆点颜色）
 */
public class RemindModelBean {
    private String date;
    private int dateType;

    public String getDate() {
        return date;
    }

    public int getDateType() {
        return dateType;
    }
}

// Stands in for the watch's BLE SDK (com.caltenex.ble), which no registry serves.
package com.caltenex.ble.conn.bean;

public class CRPMemorialDayInfo {
    private int year;
    private int month;
    private int day;
    private int week;
    private int hour;
    private int minute;

    public int getYear() { return year; }

    public void setYear(int year) { this.year = year; }

    public int getMonth() { return month; }

    public void setMonth(int month) { this.month = month; }

    public int getDay() { return day; }

    public void setDay(int day) { this.day = day; }

    public int getWeek() { return week; }

    public void setWeek(int week) { this.week = week; }

    public int getHour() { return hour; }

    public void setHour(int hour) { this.hour = hour; }

    public int getMinute() { return minute; }

    public void setMinute(int minute) { this.minute = minute; }
}

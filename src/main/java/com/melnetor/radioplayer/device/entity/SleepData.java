/*
 * Holds a time value and a list of SleepInfo, and derives from the list a map of calendar marks,
 * one per day key, for days with recorded sleep. Each mark carries the sleep total as a percentage
 * of eight hours in its scheme string. The constructor and setSleepList rebuild the map;
 * setCalendarMap replaces it directly, and a later non-empty setSleepList overwrites that again.
 */
package com.melnetor.radioplayer.device.entity;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.haibin.calendarview.Calendar;
import com.melnetor.radioplayer.baselibrary.util.TimeUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Triple;

import spp.bluetooth.littlegreens.com.bluetoothlibrary.entity.SleepInfo;

public class SleepData {
    /**
     * Eight hours in seconds, 28800, kept as a float so the division below is done in floating
     * point.
     */
    private static final float SLEEP_HOUR = 8 * 60 * 60;
    long time;
    List<SleepInfo> sleepList;
    Map<String, Calendar> calendarMap = new HashMap<>();

    public SleepData(long time, List<SleepInfo> sleepList) {
        this.time = time;
        this.sleepList = sleepList;
        coverCalendarMap(sleepList);
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public List<SleepInfo> getSleepList() {
        return sleepList;
    }

    public void setSleepList(List<SleepInfo> sleepList) {
        this.sleepList = sleepList;
        coverCalendarMap(sleepList);
    }

    public Map<String, Calendar> getCalendarMap() {
        return calendarMap;
    }

    public void setCalendarMap(Map<String, Calendar> calendarMap) {
        this.calendarMap = calendarMap;
    }

    /**
     * With a null or empty list the map stays as it was: the initial empty HashMap after
     * construction, or the previous map after setSleepList. Entries with zero total time are
     * dropped before mapping.
     */
    private void coverCalendarMap(List<SleepInfo> list) {
        if (list != null && !list.isEmpty()) {
            calendarMap = Stream.of(list).filter(value -> value.getTotalTime() > 0)
                    .mapIndexed((index, value) -> {
                        // Truncated percentage, e.g. 21600 s gives 75, while 36000 s gives 125 and
                        // is capped to 100.
                        int rate = (int)((float)value.getTotalTime() / SLEEP_HOUR  * 100);
                        if(rate > 100){
                            rate = 100;
                        }
                        // The sleep time is in seconds, so it is multiplied by 1000 for
                        // milliseconds.
                        Triple<Integer, Integer, Integer> data = TimeUtil.getMonthData(value.getTime() * 1000);
                        Calendar calendar = new Calendar();
                        calendar.setYear(data.getFirst());
                        calendar.setMonth(data.getSecond());
                        calendar.setDay(data.getThird());
                        calendar.setScheme(String.valueOf(rate));
                        return calendar;
                    }).collect(Collectors.toMap(Calendar::toString, calendar -> calendar));
        }
    }

    @Override
    public String toString() {
        return "SleepData{" +
                "time=" + time +
                ", sleepList=" + sleepList +
                '}';
    }
}

/*
 * Holds a start and end time and a list of step records, and turns the list into chart bars and
 * into calendar marks that show each day's steps as a percentage of a target. havaData records
 * whether any record has more than 0 steps and is recomputed by the constructor and setStepList.
 * calendarMap is built only by setCalendarMap, so it is null until that call and is not refreshed
 * when the list changes.
 */
package com.melnetor.radioplayer.device.entity;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.github.mikephil.charting.data.BarEntry;
import com.haibin.calendarview.Calendar;
import com.melnetor.radioplayer.baselibrary.util.TimeUtil;
import com.melnetor.radioplayer.database.device.StepEntity;
import com.melnetor.radioplayer.device.util.WatchesUtilKt;

import java.util.List;
import java.util.Map;

import kotlin.Triple;

import spp.bluetooth.littlegreens.com.bluetoothlibrary.util.BTUtils;

public class StepData {
    long startTime;
    long endTime;
    List<StepEntity> stepList;
    boolean havaData = false;

    public StepData(long startTime, long endTime, List<StepEntity> stepList) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.stepList = stepList;
        if(stepList != null ){
            havaData = Stream.of(stepList).filter(value -> value.getStep() > 0).findFirst().isPresent();
        }else{
            havaData = false;
        }
    }

    /**
     * Returns null for a null list. Each bar uses the list position as x, the step count as y and
     * the record as its data; when BTUtils.checkStepTimeArea accepts the time range, each record
     * first passes through convertDeviceStep, and the converted record supplies both y and data.
     */
    public List<BarEntry> getBarList(){
        if(stepList != null){
            if(BTUtils.checkStepTimeArea(startTime, endTime)) {
                return Stream.of(stepList).map(WatchesUtilKt::convertDeviceStep).mapIndexed((index, value) -> new BarEntry(index, value.getStep(), value)).toList();
            }else{
                return Stream.of(stepList).mapIndexed((index, value) -> new BarEntry(index, value.getStep(),value)).toList();
            }
        }

        return null;
    }


    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public List<StepEntity> getStepList() {
        return stepList;
    }

    public void setStepList(List<StepEntity> stepList) {
        this.stepList = stepList;
        havaData = stepList != null && Stream.of(stepList).filter(value -> value.getStep() > 0).findFirst().isPresent();
    }

    public boolean isHavaData() {
        return havaData;
    }

    Map<String, com.haibin.calendarview.Calendar> calendarMap;

    /**
     * Needs a non-null stepList, since Stream.of reads it here without a check. Only records with
     * more than 0 steps get a mark, keyed by the mark's toString.
     */
    public void setCalendarMap(float targetCount) {
        calendarMap = Stream.of(stepList).filter(value -> value.getStep() > 0)
                .mapIndexed((index, value) -> {
                    // E.g. 7500 steps with a target of 10000 gives 75. A target of 0 makes the
                    // float quotient infinite, the int cast gives Integer.MAX_VALUE, and the cap
                    // turns it into 100.
                    int rate = (int)((float)value.getStep() / targetCount  * 100);
                    if(rate > 100){
                        rate = 100;
                    }
                    // 1000L keeps the multiplication in long, so a seconds value in the billions
                    // does not overflow int when converted to milliseconds.
                    Triple<Integer, Integer, Integer> data = TimeUtil.getMonthData(value.getTimeInSecond() * 1000L);
                    com.haibin.calendarview.Calendar calendar = new com.haibin.calendarview.Calendar();
                    calendar.setYear(data.getFirst());
                    calendar.setMonth(data.getSecond());
                    calendar.setDay(data.getThird());
                    calendar.setScheme(String.valueOf(rate));
                    return calendar;
                }).collect(Collectors.toMap(com.haibin.calendarview.Calendar::toString,
                calendar -> calendar));
    }


    public Map<String, com.haibin.calendarview.Calendar> getCalendarMap(){
        return calendarMap;
    }

    @Override
    public String toString() {
        // Calls stepList.size(), so this needs a non-null list.
        return "StepData{" +
                "count=" + stepList.size() +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", stepList=" + stepList +
                '}';
    }
}

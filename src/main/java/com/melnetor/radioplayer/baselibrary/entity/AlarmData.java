/*
 * Plain data holder for one alarm clock entry, with each field public and also reachable through a
 * matching getter and setter. Scalar values are all kept as strings, even timestamps and the
 * on/off state, so callers parse and format them themselves. The two string arrays each default to
 * seven entries and line up by index. toString prints every field, using Arrays.toString for the
 * arrays.
 */
package com.melnetor.radioplayer.baselibrary.entity;

import java.util.Arrays;

public class AlarmData {

    /**
     * Every string field starts as an empty string rather than null, so getters and toString on a
     * fresh instance return that until a setter or a direct assignment stores something else.
     */
    public String alarmClockUUID = "" ;//字符串
    public String alarmID = "";//唯一ID
    public String alarmName = "";//字符串备注

    public String currentTimestamp = "";//当前客户端毫秒数
    public String onOffTimestamp = "";//闹钟的开关时间，disable状态表示关闭的毫秒数，enable表示开启的毫秒数
    public String weekLyRepeat = "";//第几周（0，1，2，3），该字段在onOffTimestamp 为 one_time的时候才生效。
    public String enable = "";//开关状态
    public String operation = "";//操作
    public String songUri = "";//音频的uri
    public String action = "";//单次，每次
    /**
     * The default holds the day indexes "0" through "6", one per position.
     */
    public String[] weekOfDayList = {"0","1","2","3","4","5","6"};//标示星期几
    /**
     * Flags run parallel to weekOfDayList by index, and all seven start as "0". Nothing here
     * checks that both arrays keep the same length once a caller replaces them.
     */
    public String[] weekFlagList = {"0","0","0","0","0","0","0"};

    public String getAlarmClockUUID() {
        return alarmClockUUID;
    }

    public void setAlarmClockUUID(String alarmClockUUID) {
        this.alarmClockUUID = alarmClockUUID;
    }

    public String getAlarmID() {
        return alarmID;
    }

    public void setAlarmID(String alarmID) {
        this.alarmID = alarmID;
    }

    public String getAlarmName() {
        return alarmName;
    }

    public void setAlarmName(String alarmName) {
        this.alarmName = alarmName;
    }

    public String getCurrentTimestamp() {
        return currentTimestamp;
    }

    public void setCurrentTimestamp(String currentTimestamp) {
        this.currentTimestamp = currentTimestamp;
    }

    public String getOnOffTimestamp() {
        return onOffTimestamp;
    }

    public void setOnOffTimestamp(String onOffTimestamp) {
        this.onOffTimestamp = onOffTimestamp;
    }

    public String getWeekLyRepeat() {
        return weekLyRepeat;
    }

    public void setWeekLyRepeat(String weekLyRepeat) {
        this.weekLyRepeat = weekLyRepeat;
    }

    public String getEnable() {
        return enable;
    }

    public void setEnable(String enable) {
        this.enable = enable;
    }

    public String getOperation() {
        return operation;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public String getSongUri() {
        return songUri;
    }

    public void setSongUri(String songUri) {
        this.songUri = songUri;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String[] getWeekOfDayList() {
        return weekOfDayList;
    }

    /**
     * Stores the caller's array reference itself, so later writes to that array show through this
     * object, and getWeekOfDayList hands back the same array; setWeekFlagList behaves the same
     * way.
     */
    public void setWeekOfDayList(String[] weekOfDayList) {
        this.weekOfDayList = weekOfDayList;
    }

    public String[] getWeekFlagList() {
        return weekFlagList;
    }

    public void setWeekFlagList(String[] weekFlagList) {
        this.weekFlagList = weekFlagList;
    }

    @Override
    public String toString() {
        return "AlarmData{" +
                "alarmClockUUID='" + alarmClockUUID + '\'' +
                ", alarmID='" + alarmID + '\'' +
                ", alarmName='" + alarmName + '\'' +
                ", currentTimestamp='" + currentTimestamp + '\'' +
                ", onOffTimestamp='" + onOffTimestamp + '\'' +
                ", weekLyRepeat='" + weekLyRepeat + '\'' +
                ", enable='" + enable + '\'' +
                ", operation='" + operation + '\'' +
                ", songUri='" + songUri + '\'' +
                ", action='" + action + '\'' +
                ", weekOfDayList=" + Arrays.toString(weekOfDayList) +
                ", weekFlagList=" + Arrays.toString(weekFlagList) +
                '}';
    }
}

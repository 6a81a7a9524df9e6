/*
 * Receives the device's replies to real-time clock commands: enabling and closing the alarm and
 * dormant modes, and querying or setting the clock time, alarm time, dormant time and a play/pause
 * schedule. Each query or set reply hands back the device's values as separate ints, and the
 * dormant query also returns a string.
 */
package com.bluetooth.listeners;

public interface OnBluetoothDeviceRTCStatusListener {
    void onRtcAlarmResponse(int result);

    void onRtcDormantResponse();

    void closeRtcAlarmResponse(int result);

    void closeRtcDormantResponse();

    void inquireRtcTimeResponse(int year, int month, int day, int hour, int minute, int second);

    void inquireRtcAlarmTimeResponse(int hour, int minute, int second, int week, int alarmEnable);

    void inquireRtcDormantTimeResponse(int startHour, int startMinute, int endHour, int endMinute, int loop, int interval, String dp);

    void setRtcTimeResponse(int year, int month, int day, int hour, int minute, int second);

    void setRtcAlarmTimeResponse(int hour, int minute, int second, int week, int alarmEnable, int volume);

    void setRtcDormantTimeResponse(int hour, int minute, int delayTime);

    void inquireRtcPlayPauseDormantTimeResponse(int playHour, int playMinute, int pauseHour1, int pauseMinute1, int pauseHour2, int pauseMinute2, int pausehour3);

    void setRtcPlayPauseDormantTimeResponse(int playHour, int playMinute, int pauseHour, int pauseMinute);
}

package spp.bluetooth.jackwaiting.lib.extend.listeners;

/**
 *
 * 当前(实时时钟信息响应接口)
 */

public interface OnBluetoothDeviceRTCStatusListener {

    // 实时时钟信息响应接口
    /**
     * 0xA5
     * */
    void setRtcTimeResponse(int year, int month, int day, int hour, int minute, int second);
    /**
     * Query reply for the 0xA5 clock time, carrying the same fields as the set reply.
     */
    void inquireRtcTimeResponse(int year, int month, int day, int hour, int minute, int second);

    /**
     * 0xA6
     * */
    void setRtcPlayPauseDormantTimeResponse(int startHour, int startMinute, int endHour, int endMinute);
    /**
     * Unlike the set reply, the 0xA6 query reply also carries the loop-or-random setting and loop
     * counts.
     */
    void inquireRtcPlayPauseDormantTimeResponse(int startHour, int startMinute, int endHour, int endMinute, int systemSettingByLoopOrRandom, int listLoopTimes, int playByListLoopByFrequencyTimes);

    /**
     * 0xA7
     * */
    void setRtcAlarmTimeResponse(int clockHour, int clockMinute, int weekOfDay, int playByListLoopByFrequencyTimes, int systemSettingByLoopOrRandom, int listLoopTimes);
    /**
     * The 0xA7 query reply has no playByListLoopByFrequencyTimes, and its field order differs from
     * the set reply.
     */
    void inquireRtcAlarmTimeResponse(int clockHour, int clockMinute, int weekOfDay, int systemSettingByLoopOrRandom, int listLoopTimes);
    /**
     * 0xA8
     * */
    void onRtcAlarmResponse(int clockPowerOrder);
    void closeRtcAlarmResponse(int clockPowerOrder);

    /**
     * 0xA9
     * */
    void setRtcDormantTimeResponse(int hour, int minute, int second);
    /**
     * The 0xA9 query reply adds year, month and day, which the set reply lacks.
     */
    void inquireRtcDormantTimeResponse(int year, int month, int day, int hour, int minute, int second);

    /**
     * 0xAA
     * */
    void onRtcDormantResponse();
    void closeRtcDormantResponse();

}

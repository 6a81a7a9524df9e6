package com.melnetor.radioplayer.baselibrary.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间戳转日期字符串
 */
public class DateUtils {

    private DateUtils() {
    }

    /**
     * 秒级时间戳转 yyyy-MM-dd
     */
    public static String secondToDateStr(long seconds) {
        return format(seconds * 1000, "yyyy-MM-dd");
    }

    public static String secondToDateStr(int seconds) {
        return secondToDateStr((long) seconds);
    }

    /**
     * 秒级时间戳转 yyyy年MM月dd日
     */
    public static String secondsToCNStr(long seconds) {
        return format(seconds * 1000, "yyyy年MM月dd日");
    }

    public static String secondsToCNStr(int seconds) {
        return secondsToCNStr((long) seconds);
    }

    /**
     * 毫秒时间戳转 yyyy-MM-dd HH:mm:ss
     */
    public static String millisecondToStr(long millisecond) {
        return format(millisecond, "yyyy-MM-dd HH:mm:ss");
    }

    private static String format(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }
}

package com.melnetor.radioplayer.baselibrary.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import kotlin.Pair;
import kotlin.Triple;

/**
 * 时间工具：日期格式化、一天 / 一周 / 一月的起止时间、时分换算、防重复点击、亲子机畅听时间判断。
 * 参数 timeInMillis 为毫秒时间戳；“一天中的秒数”指距当天 0 点的秒数。
 */
public class TimeUtil {

    private static final String FORMAT_DATE = "yyyy-MM-dd";
    private static final String FORMAT_DATE_TIME = "yyyy-MM-dd HH:mm:ss";

    /** 亲子机每天可免费畅听的秒数 */
    private static final long VM_LISTENING_SECONDS = 3600;

    private static long lastClickTime;

    private TimeUtil() {
    }

    // ---------------- 格式化 ----------------

    /**
     * yyyy-MM-dd
     */
    public static String getDate(long timeInMillis) {
        return getDate(timeInMillis, FORMAT_DATE);
    }

    public static String getDate(long timeInMillis, String format) {
        return new SimpleDateFormat(format, Locale.getDefault()).format(new Date(timeInMillis));
    }

    public static String getTime(long timeInMillis, String format) {
        return getDate(timeInMillis, format);
    }

    /**
     * 当前时间，默认格式 yyyy-MM-dd HH:mm:ss
     */
    public static String getSystemTime() {
        return getSystemTime(FORMAT_DATE_TIME);
    }

    public static String getSystemTime(String format) {
        return getDate(System.currentTimeMillis(), format);
    }

    /**
     * 今天，yyyy-MM-dd
     */
    public static String getNowDate() {
        return getDate(System.currentTimeMillis(), FORMAT_DATE);
    }

    /**
     * 今天的 [月, 日]，如 ["05", "20"]
     */
    public static String[] getNowDay() {
        return getDate(System.currentTimeMillis(), "MM-dd").split("-");
    }

    /**
     * 锁屏页显示的日期，如 “05月20日 星期三”
     */
    public static String getCurrentData() {
        return getDate(System.currentTimeMillis(), "MM月dd日 EEEE");
    }

    /**
     * 锁屏页显示的时间，HH:mm
     */
    public static String getCurrentTime() {
        return getDate(System.currentTimeMillis(), "HH:mm");
    }

    /**
     * 明天，yyyy-MM-dd
     */
    public static String getTomorrowTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, 1);
        return getDate(calendar.getTimeInMillis(), FORMAT_DATE);
    }

    /**
     * “yyyy-MM-dd HH:mm:ss” 转为 “MM-dd HH:mm:ss”，无法解析时原样返回
     */
    public static String parseTimeMDHMS(String time) {
        if (time == null) {
            return "";
        }
        try {
            Date date = new SimpleDateFormat(FORMAT_DATE_TIME, Locale.getDefault()).parse(time);
            return new SimpleDateFormat("MM-dd HH:mm:ss", Locale.getDefault()).format(date);
        } catch (ParseException e) {
            return time;
        }
    }

    public static String parseTimeMDHMS(long timeInMillis) {
        return getDate(timeInMillis, "MM-dd HH:mm:ss");
    }

    /**
     * 一天中的秒数转为 HH:mm，如 3660 -> 01:01
     */
    public static String formatSecond(int secondOfDay) {
        int hour = secondOfDay / 3600 % 24;
        int minute = secondOfDay % 3600 / 60;
        return String.format(Locale.getDefault(), "%02d:%02d", hour, minute);
    }

    /**
     * 设备自动休眠时间（秒）的名称，如 1800 -> 30分钟，3600 -> 1小时
     */
    public static String getAutoTimeName(long seconds) {
        long minutes = seconds / 60;
        if (minutes >= 60 && minutes % 60 == 0) {
            return minutes / 60 + "小时";
        }
        if (minutes >= 60) {
            return minutes / 60 + "小时" + minutes % 60 + "分钟";
        }
        return minutes + "分钟";
    }

    // ---------------- 当前时间 ----------------

    /**
     * 当前时间戳（秒）
     */
    public static long getTimeStamp() {
        return System.currentTimeMillis() / 1000;
    }

    /**
     * 当前时间戳（秒）的字符串
     */
    public static String getTimeStampStr() {
        return String.valueOf(getTimeStamp());
    }

    /**
     * 当前是一天中的第几秒
     */
    public static int getNowTime() {
        return getCurrentSeconds();
    }

    public static int getNowTimeS() {
        return getCurrentSeconds();
    }

    public static int getCurrentSeconds() {
        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.HOUR_OF_DAY) * 3600 + calendar.get(Calendar.MINUTE) * 60
                + calendar.get(Calendar.SECOND);
    }

    /**
     * 距当天 0 点的秒数，精确到分钟（整点分钟时秒数部分为 0）；0 点整时为 0
     */
    public static int getNowOffsetS() {
        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.HOUR_OF_DAY) * 3600 + calendar.get(Calendar.MINUTE) * 60;
    }

    /**
     * 18:00 到次日 6:00 算夜间
     */
    public static boolean isNowNight() {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        return hour >= 18 || hour < 6;
    }

    // ---------------- 换算 ----------------

    /**
     * 秒数转为 (小时, 分钟)
     */
    public static android.support.v4.util.Pair<Integer, Integer> getHHmmByTimeInSecond(int seconds) {
        return new android.support.v4.util.Pair<>(seconds / 3600, seconds % 3600 / 60);
    }

    public static android.support.v4.util.Pair<Integer, Integer> getHHmmByTimeInSecond(long seconds) {
        return getHHmmByTimeInSecond((int) seconds);
    }

    /**
     * 时间戳对应的 (时, 分)
     */
    public static Pair<Integer, Integer> getHHmmByTimeInMillis(long timeInMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeInMillis);
        return new Pair<>(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
    }

    /**
     * 今天 hour:minute 的时间戳
     */
    public static long getTimeInMillisInByHHmm(int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * 今天 hour:minute 的 Date
     */
    public static Date hourMinToDate(int hour, int minute) {
        return new Date(getTimeInMillisInByHHmm(hour, minute));
    }

    /**
     * 某年某月某日 0 点的时间戳，month 从 0 开始
     */
    public static long getTimeInMillisByYMD(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, day, 0, 0, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * 去掉秒与毫秒
     */
    public static long cleanTimeSecond(long timeInMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeInMillis);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * “mm:ss” 或 “HH:mm:ss” 转为毫秒，无法解析时为 0
     */
    public static long getMillisecondTime(String time) {
        if (time == null || time.trim().isEmpty()) {
            return 0;
        }
        String[] parts = time.trim().split(":");
        long seconds = 0;
        try {
            for (String part : parts) {
                seconds = seconds * 60 + Long.parseLong(part.trim());
            }
        } catch (NumberFormatException e) {
            return 0;
        }
        return seconds * 1000;
    }

    /**
     * 两个 HH:mm:ss 之间的毫秒差（end - start）
     */
    public static long getTimeSize(String startTime, String endTime) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        try {
            return sdf.parse(endTime).getTime() - sdf.parse(startTime).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 按生日计算周岁
     */
    public static int getAgeByFormatDate(String birth, String format) {
        try {
            Date birthDate = new SimpleDateFormat(format, Locale.getDefault()).parse(birth);
            Calendar born = Calendar.getInstance();
            born.setTime(birthDate);
            Calendar now = Calendar.getInstance();
            int age = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);
            if (now.get(Calendar.MONTH) < born.get(Calendar.MONTH)
                    || (now.get(Calendar.MONTH) == born.get(Calendar.MONTH)
                    && now.get(Calendar.DAY_OF_MONTH) < born.get(Calendar.DAY_OF_MONTH))) {
                age--;
            }
            return Math.max(age, 0);
        } catch (Exception e) {
            return 0;
        }
    }

    // ---------------- 日 / 周 / 月 ----------------

    private static Calendar dayBegin(long timeInMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeInMillis);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    /**
     * 偏移 offset 天后那一天 0 点的时间戳
     */
    public static long getDayBeginTime(long timeInMillis, int offset) {
        Calendar calendar = dayBegin(timeInMillis);
        calendar.add(Calendar.DATE, offset);
        return calendar.getTimeInMillis();
    }

    /**
     * 偏移 offset 周后那一周周日 0 点的时间戳
     */
    public static long getWeekBeginTime(long timeInMillis, int offset) {
        Calendar calendar = dayBegin(timeInMillis);
        // 周日为一周的第一天，与手表页的星期标签（下标 DAY_OF_WEEK - 1）一致
        int fromSunday = calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        calendar.add(Calendar.DATE, -fromSunday + offset * 7);
        return calendar.getTimeInMillis();
    }

    /**
     * 偏移 offset 周后那一周周六 0 点的时间戳
     */
    public static long getWeekEndZeroClockTime(long timeInMillis, int offset) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(getWeekBeginTime(timeInMillis, offset));
        calendar.add(Calendar.DATE, 6);
        return calendar.getTimeInMillis();
    }

    /**
     * 偏移 offset 周后那一周的最后一毫秒（周六 23:59:59.999）
     */
    public static long getWeekEndTime(long timeInMillis, int offset) {
        return getWeekBeginTime(timeInMillis, offset + 1) - 1;
    }

    /**
     * 偏移 offset 月后那个月 1 号 0 点的时间戳
     */
    public static long getMonthBeginTime(long timeInMillis, int offset) {
        Calendar calendar = dayBegin(timeInMillis);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.add(Calendar.MONTH, offset);
        return calendar.getTimeInMillis();
    }

    /**
     * 偏移 offset 月后那个月最后一天 0 点的时间戳
     */
    public static long getMonthEndZeroClockTime(long timeInMillis, int offset) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(getMonthBeginTime(timeInMillis, offset));
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        return calendar.getTimeInMillis();
    }

    /**
     * 偏移 offset 月后那个月的最后一毫秒
     */
    public static long getMonthEndTime(long timeInMillis, int offset) {
        return getMonthBeginTime(timeInMillis, offset + 1) - 1;
    }

    /**
     * 时间戳所在月的天数
     */
    public static int getMonthDays(long timeInMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeInMillis);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * 某年某月的天数，month 从 0 开始
     */
    public static int getMonthDays(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * (年, 月, 日)，月从 1 开始
     */
    public static Triple<Integer, Integer, Integer> getMonthData(long timeInMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeInMillis);
        return new Triple<>(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * (年, 月, 当月天数)，月从 1 开始
     */
    public static Triple<Integer, Integer, Integer> getMonthData1(long timeInMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeInMillis);
        return new Triple<>(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    // ---------------- 点击 / 亲子机 ----------------

    /**
     * 距上次点击不足 interval 毫秒时返回 true
     */
    public static synchronized boolean isFastDoubleClick(long interval) {
        long time = System.currentTimeMillis();
        if (time - lastClickTime < interval) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * 今天是否为当前用户的免费畅听日（设置过今天的免费标记）
     */
    public static boolean todayIsFree(PreferenceUtils preferenceUtils) {
        int userId = UserInfoManager.INSTANCE.getUserId();
        String today = getSystemTime("yyyyMMdd");
        return today.equals(preferenceUtils.getString(userId + "_today"))
                && preferenceUtils.getBoolean(userId + "_today_free", false);
    }

    /**
     * 亲子机是否还能播放：免费日，或今天已畅听时间不足一小时
     */
    public static boolean vmCanPlay() {
        PreferenceUtils preferenceUtils = PreferenceUtils.getInstance(ApplicationUtils.getContext());
        if (todayIsFree(preferenceUtils)) {
            return true;
        }
        return preferenceUtils.getLong(UserInfoManager.INSTANCE.getUserId() + "_listening_time") < VM_LISTENING_SECONDS;
    }
}

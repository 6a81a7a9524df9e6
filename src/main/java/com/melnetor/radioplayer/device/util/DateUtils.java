/*
 * Static helpers that read the current year and month from the system clock, give the length of a
 * month, map a yyyy-MM-dd string to a weekday number and reformat a timestamp string. Each call
 * builds its own SimpleDateFormat.
 */
package com.melnetor.radioplayer.device.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
    String getNowDate() {
        Date d = new Date();
        // Formats with the default locale; unlike the other helpers this one is neither static nor
        // public.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
        return sdf.format(d);
    }

    public static int getYear() {
        Date d = new Date();
        // Formats only the year field and parses it back, giving the four-digit year as an int.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
        String date = sdf.format(d);
        return Integer.parseInt(date);
    }

    public static int getMonth() {
        Date d = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("MM");
        String date = sdf.format(d);
        return Integer.parseInt(date);
    }

    private static boolean isLeap(int year) {
        // A year is leap when divisible by 400, or by 4 but not by 100; a year divisible by 100
        // but not 400 is not leap.
        return (year % 100 == 0 && year % 400 == 0) || (year % 100 != 0 && year % 4 == 0);
    }

    /**
     * February's length uses the current year, not a given one; months outside 1 to 12 give 0, so
     * getMonthDays(4) returns 30 and getMonthDays(13) returns 0.
     */
    public static int getMonthDays(int month) {
        int year = getYear();
        int day = isLeap(year) ? 29 : 28;
        switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                day = 31;
                break;
            case 4:
            case 6:
            case 9:
            case 11:
                day = 30;
                break;
            case 2:
                break;
            default:
                day = 0;
        }

        return day;
    }

    public static int getWeek(String sdate) {
        int week = 0;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cal = Calendar.getInstance();
        try {
            // If parsing fails the calendar keeps the current time, so the current weekday is
            // returned.
            cal.setTime(format.parse(sdate));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        cal.get(Calendar.DAY_OF_WEEK);
        // Monday to Saturday map to 1 to 6; Sunday matches no line and stays 0.
        week = cal.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY ? 1 : week;
        week = cal.get(Calendar.DAY_OF_WEEK) == Calendar.TUESDAY ? 2 : week;
        week = cal.get(Calendar.DAY_OF_WEEK) == Calendar.WEDNESDAY ? 3 : week;
        week = cal.get(Calendar.DAY_OF_WEEK) == Calendar.THURSDAY ? 4 : week;
        week = cal.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY ? 5 : week;
        week = cal.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY ? 6 : week;
        return week;
    }

    public static String getTimestampTime(String timestamp) {
        try {
            // The "+08:00" suffix is removed before parsing an English text form whose day and
            // hour are joined without a space; the result is yyyy-MM-dd with a trailing space, or
            // "" when parsing fails. A null timestamp throws, since only ParseException is caught.
            timestamp = timestamp.replace("+08:00", "");
            Date dt1 = null;
            SimpleDateFormat sdf1 = new SimpleDateFormat("EEE MMM ddHH:mm:ss 'GMT' yyyy", Locale.US);
            dt1 = sdf1.parse(timestamp);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd ");
            return sdf.format(dt1);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }

}

/*
 * Formats and parses time values for display and device settings. It turns second counts into
 * clock strings and seven-entry day selections into localized repeat labels or "1"/"0" arrays, and
 * renders the current clock, or the clock plus an offset, as date or time text. Every method is
 * static and keeps no shared state. Each builds its own SimpleDateFormat, which formats in the
 * default time zone. Parse failures are printed and mapped to fixed fallback values rather than
 * thrown to the caller.
 */
package com.bluetooth.utils;

import android.content.Context;
import android.text.TextUtils;

import com.melnetor.library_btdevice.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class TimeUtil {

    /**
     * Splits a second count into hours, minutes and seconds, zero-pads each part to two digits,
     * and drops the hour part when it is zero. For example, 3725 gives minute 62, which rolls over
     * to hour 1 and minute 2, so the result is 01:02:05, while 125 gives 02:05.
     */
    public static String getTimeString(int time){
        int second = time%60;
        int minute = time/60;
        int hour = 0;
        // Hours are split off only once minutes reach 60, so below one hour the minute count is
        // used unchanged and hour stays 0.
        if(minute>=60){
            hour = minute/60;
            minute = minute%60;
        }
        String secondStr = second+"";
        if(second<10){
            secondStr = "0"+second;
        }
        String minuteStr = minute+"";
        if(minute<10){
            minuteStr = "0"+minute;
        }
        String hourStr = hour+"";
        if(hour<10){
            hourStr = "0"+hourStr;
        }
        if(hour==0){
           return minuteStr+":"+secondStr;
        }
        return hourStr+":"+minuteStr+":"+secondStr;
    }
    /**
     * Builds a space-separated label for a seven-entry day selection, in the same index order as
     * WeekCycleTools, where index 0 maps to the Sunday bit and 6 to Saturday. Exactly 0 and 6 give
     * the weekend string, exactly 1 to 5 the workday string, and all seven the oneday string. Any
     * other mix lists each selected day. The array needs at least seven entries or indexing
     * throws, and a null element throws when it is unboxed.
     */
    public static String forMartWeek(Context context,Boolean[] isSelectes){
        StringBuffer buffer = new StringBuffer("");
        if(isSelectes[0]&&isSelectes[6]&&!isSelectes[1]&&!isSelectes[2]&&!isSelectes[3]&&!isSelectes[4]&&!isSelectes[5]){
            buffer.append(context.getString(R.string.weekend));
            buffer.append(" ");
        }else if(!isSelectes[0]&&!isSelectes[6]&&isSelectes[1]&&isSelectes[2]&&isSelectes[3]&&isSelectes[4]&&isSelectes[5]){
            buffer.append(context.getString(R.string.device_setting_workday));
            buffer.append(" ");
        }else if(isSelectes[0]&&isSelectes[6]&&isSelectes[1]&&isSelectes[2]&&isSelectes[3]&&isSelectes[4]&&isSelectes[5]){
            buffer.append(context.getString(R.string.device_setting_oneday));
            buffer.append(" ");
        }else{
            // Days are listed from index 1 to 6 and index 0 is appended last, so a selection of
            // indices 0 and 1 reads week1 then week7.
            if(isSelectes[1]){
                buffer.append(context.getString(R.string.device_repeat_week1));
                buffer.append(" ");
            }
            if(isSelectes[2]){
                buffer.append(context.getString(R.string.device_repeat_week2));
                buffer.append(" ");
            }
            if(isSelectes[3]){
                buffer.append(context.getString(R.string.device_repeat_week3));
                buffer.append(" ");
            }
            if(isSelectes[4]){
                buffer.append(context.getString(R.string.device_repeat_week4));
                buffer.append(" ");
            }
            if(isSelectes[5]){
                buffer.append(context.getString(R.string.device_repeat_week5));
                buffer.append(" ");
            }
            if(isSelectes[6]){
                buffer.append(context.getString(R.string.device_repeat_week6));
                buffer.append(" ");
            }
            if(isSelectes[0]){
                buffer.append(context.getString(R.string.device_repeat_week7));
                buffer.append(" ");
            }

        }
        String message = buffer.toString();
        // Cuts the trailing space left by the last append. With nothing selected the buffer is
        // empty, so the empty string is returned unchanged.
        if(!TextUtils.isEmpty(message.trim())) {
            message = message.substring(0, message.lastIndexOf(" "));
        }
        return message;
    }
    /**
     * Labels the selection the same way as the Boolean[] overload, then appends every entry of
     * isSelectes, in order, to the caller's dayList without clearing it first. Calling it twice
     * with one list and a seven-entry array therefore leaves fourteen entries.
     */
    public static String forMartWeek(Context context,ArrayList<Boolean> dayList, boolean[] isSelectes){
        StringBuffer buffer = new StringBuffer("");
        if(isSelectes[0]&&isSelectes[6]&&!isSelectes[1]&&!isSelectes[2]&&!isSelectes[3]&&!isSelectes[4]&&!isSelectes[5]){
            buffer.append(context.getString(R.string.weekend));
            buffer.append(" ");
        }else if(!isSelectes[0]&&!isSelectes[6]&&isSelectes[1]&&isSelectes[2]&&isSelectes[3]&&isSelectes[4]&&isSelectes[5]){
            buffer.append(context.getString(R.string.device_setting_workday));
            buffer.append(" ");
        }else if(isSelectes[0]&&isSelectes[6]&&isSelectes[1]&&isSelectes[2]&&isSelectes[3]&&isSelectes[4]&&isSelectes[5]){
            buffer.append(context.getString(R.string.device_setting_oneday));
            buffer.append(" ");
        }else{
            if(isSelectes[1]){
                buffer.append(context.getString(R.string.device_repeat_week1));
                buffer.append(" ");
            }
            if(isSelectes[2]){
                buffer.append(context.getString(R.string.device_repeat_week2));
                buffer.append(" ");
            }
            if(isSelectes[3]){
                buffer.append(context.getString(R.string.device_repeat_week3));
                buffer.append(" ");
            }
            if(isSelectes[4]){
                buffer.append(context.getString(R.string.device_repeat_week4));
                buffer.append(" ");
            }
            if(isSelectes[5]){
                buffer.append(context.getString(R.string.device_repeat_week5));
                buffer.append(" ");
            }
            if(isSelectes[6]){
                buffer.append(context.getString(R.string.device_repeat_week6));
                buffer.append(" ");
            }
            if(isSelectes[0]){
                buffer.append(context.getString(R.string.device_repeat_week7));
                buffer.append(" ");
            }

        }
        String message = buffer.toString();
        if(!TextUtils.isEmpty(message.trim())) {
            message = message.substring(0, message.lastIndexOf(" "));
        }
        for(int i = 0;i<isSelectes.length;i++){
            dayList.add(isSelectes[i]);
        }

        return message;
    }
    /**
     * Encodes the first seven flags as a seven-element array of "1" and "0" strings, the form
     * WeekCycleTools.forMartWeek(String[]) and isOnlyOneTimes read back. Entries past index 6 are
     * ignored, and a shorter array throws.
     */
    public static String[] forMartWeek(boolean[] mAlarmAppList){
        ArrayList<String> dayList = new ArrayList<>();
        if(mAlarmAppList[0]){
            dayList.add("1");
        }else{
            dayList.add("0");
        }
        if(mAlarmAppList[1]){
            dayList.add("1");
        }else{
            dayList.add("0");
        }
        if(mAlarmAppList[2]){
            dayList.add("1");
        }else{
            dayList.add("0");
        }
        if(mAlarmAppList[3]){
            dayList.add("1");
        }else{
            dayList.add("0");
        }
        if(mAlarmAppList[4]){
            dayList.add("1");
        }else{
            dayList.add("0");
        }
        if(mAlarmAppList[5]){
            dayList.add("1");
        }else{
            dayList.add("0");
        }
        if(mAlarmAppList[6]){
            dayList.add("1");
        }else{
            dayList.add("0");
        }
        return dayList.toArray(new String[dayList.size()]);
    }
    /**
     * Drops the seconds from an HH:mm:ss string, so 07:30:45 becomes 07:30. Text that fails to
     * parse yields 00:00.
     */
    public static String forMartShutTime(String time){
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        SimpleDateFormat newSdf = new SimpleDateFormat("HH:mm");
        try {
            Date date = sdf.parse(time);
            String hour = newSdf.format(date);
            return hour;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "00:00";
    }


    /**
     * 获取系统当前时间
     * @return
     */
    public static String getSystemTime(){
        long time = System.currentTimeMillis();

        Date d1 = new Date(time);

        // HH is the 24-hour field, so afternoon hours print as 13 to 23 with no AM/PM marker.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(d1);
    }

    /**
     * 获取系统当前日期
     * @return
     */
    public static String getSystemYearTime(){
        long time = System.currentTimeMillis();

        Date d1 = new Date(time);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(d1);
    }

    /**
     * 获取系统当前时:分:秒
     * @return
     */
    public static String getSystemHourTime(){
        long time = System.currentTimeMillis();

        Date d1 = new Date(time);

        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
        return format.format(d1);
    }

    /**
     * 获取系统当前小时:与分钟
     * @return
     */
    public static String getSystemHour(){
        long time = System.currentTimeMillis();

        Date d1 = new Date(time);

        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        return format.format(d1);
    }



    /**
     * 获取两次时间的时差
     * @param startTime
     * @param endTime
     * @return
     */
    public static long getTimeSize(String startTime,String endTime){
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        // If either string fails to parse, daySize keeps this initial 0 and that is what is
        // returned.
        long daySize = 0;
        try {
            // Both strings are parsed as times on the same base day, so the result is end minus
            // start in milliseconds. For example, 10:00:00 to 10:01:30 gives 90000, and an end
            // earlier than the start gives a negative value.
            Date date = sdf.parse(startTime);
            Date endDate = sdf.parse(endTime);
            daySize = endDate.getTime() - date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return daySize;
    }
    /**
     *获取明天的日期
     * @return
     */
    public static String getTomorrowTime(){

       // Tomorrow's date comes straight from getYearMonthDay, which already adds the one-day
       // offset.
       return  getYearMonthDay();
    }
    public static String getYearMonthDay(){
        Calendar calendar = Calendar.getInstance();
        // Adding one day through Calendar carries over month and year boundaries.
        calendar.add(Calendar.DATE,1);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH counts from 0, hence the +1. The fields are not zero-padded and a
        // trailing space follows, so month 3 day 5 ends in -3-5 plus a space.
        return year+"-"+(month+1)+"-"+day+" ";
    }
    /**
     *获取当前时间加上指定小时和分钟后的时:分:秒
     * @return
     */
    public static String setHourAndMinuteTime(int hour,int minute){
        long time = System.currentTimeMillis();
        // Offset in milliseconds: hour 1 and minute 30 add 3600000 plus 1800000, giving 5400000 in
        // all. Only the clock part of the shifted moment is returned, so the date change is lost
        // when the offset crosses midnight.
        long gmtTime = time+((long)(hour*60*60*1000)+minute*60*1000);
        Date d1 = new Date(gmtTime);
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
        return format.format(d1);
    }
    /**
     *获取当前时间加上指定小时和分钟后的日期
     */
    public static String setYearDay(int hour,int minute){
        long time = System.currentTimeMillis();
        // Uses the same offset arithmetic as setHourAndMinuteTime but returns the date, so an
        // offset that crosses midnight yields the next day's date.
        long gmtTime = time+((long)(hour*60*60*1000)+minute*60*1000);
        Date d1 = new Date(gmtTime);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(d1);

    }



}

/*
 * Turns raw numbers, times and weekday flags into display text: millisecond durations into
 * colon-separated clock text, byte counts into KB/MB/GB, progress into a whole percent, epoch
 * seconds into patterned dates, and a Sunday-first seven-flag array into localized day labels or
 * "1"/"0" strings. The class holds no state beyond the pattern constants, and each static method
 * works on its own arguments. The Context-taking methods read their labels from string resources.
 * The two formatStr overloads build underlined, optionally clickable and colored text, and the
 * first appends the second's result after plain leading text.
 */
package com.melnetor.radioplayer.baselibrary.util;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;

import com.melnetor.radioplayer.baselibrary.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class StringFormatUtil {

    /**
     * SimpleDateFormat patterns that can be passed as formatTimeToYyyyMmDd's dateFormat; the last
     * one embeds literal Chinese year and month characters.
     */
    public static final String DATE_FORMAT_YYYY_MM_DD = "yyyy.MM.dd";
    public static final String DATE_FORMAT_YYYY_MM_DD_1 = "yyyy-MM-dd";
    public static final String DATE_FORMAT_YYYY_MM = "yyyy-MM";
    public static final String DATE_FORMAT_YYYY_MM_1 = "yyyy年MM月";

    /**
     * 格式化时长  00:00
     *
     * @param duration 单位:ms
     * @return
     */
    public static String formatDuration(long duration) {
        // Units are peeled off largest first, and each step subtracts the whole units already
        // counted so the next division sees only the remainder; a month is a fixed 30 days and a
        // year 12 such months (360 days). The int product 86,400,000 fits in int before widening.
        // Example: 3,725,000 ms gives 1 hour, leaving 125,000, then 2 minutes, leaving 5,000, then
        // 5 seconds, so the result is "1:02:05".
        long day = 1000 * 60 * 60 * 24;//一天
        long mon = day * 30;//一个月
        long year = mon * 12;//一年
        long yearResult = duration / year;//相差几年
        duration = duration - (yearResult * year);
        long monResult = duration / mon;//相差几月
        duration = duration - (monResult * mon);
        long dayResult = duration / day;//相差几天
        duration = duration - (dayResult * day);
        long hour = 1000 * 60 * 60;//小时
        long hourResult = duration / hour;
        duration = duration - (hourResult * hour);
        long min = 1000 * 60;//分钟
        long minResult = (int) (duration / min);
        duration = duration - (minResult * min);
        long s = 1000;
        long secondResult = duration / s;
        //只显示2位的小数
        NumberFormat numberFormat = NumberFormat.getNumberInstance();
        numberFormat.setMaximumFractionDigits(2);
        String result = "";
        // Year, month, day and hour appear only when nonzero and are not padded, so values under
        // an hour give just mm:ss; minutes and seconds below are always padded to two digits.
        if (yearResult != 0) {
            result = result + yearResult + ":";
        }
        if (monResult != 0) {
            result = result + monResult + ":";
        }
        if (dayResult != 0) {
            result = result + dayResult + ":";
        }
        if (hourResult != 0) {
            result = result + hourResult + ":";
        }
        if (minResult < 10) {
            result = result + "0" + minResult + ":";
        } else {
            result = result + minResult + ":";
        }
        if (secondResult < 10) {
            result = result + "0" + secondResult;
        } else {
            result = result + secondResult;
        }
        return TextUtils.isEmpty(result) ? "00:00" : result;
    }


    /**
     * @param size 字节
     * @return
     */
    public static String formatSize(long size) {
        DecimalFormat df = new DecimalFormat("0"); //返回Size是整型
        DecimalFormat df1 = new DecimalFormat("0.00"); //返回Size是浮点型
        String resultSize = "";
        // The outer test is true for size below 1,048,576 bytes; the inner one is true below
        // 1,000,000. So 500,000 gives 488.28, which the "0" pattern rounds to "488KB", while
        // 1,024,000 falls to the MB branch and gives "0.98MB".
        if (size / 1024 < 1024) {
            if (size / 1000 < 1000) {
                resultSize = df.format(size / 1024.0) + "KB";
            } else {
                resultSize = df1.format(size / (1024.0 * 1024.0)) + "MB";
            }
        } else {
            // From 1 MiB up, values under 1024 MiB stay in MB and larger ones switch to GB, both
            // with two decimals; 2,147,483,648 gives "2.00GB".
            if (size / (1024.0 * 1024.0) < 1024) {
                resultSize = df1.format(size / (1024.0 * 1024.0)) + "MB";
            } else {
                resultSize = df1.format(size / (1024.0 * 1024.0 * 1024.0)) + "GB";
            }
        }
        return resultSize;
    }

    /**
     * 获取下载文件百分比
     *
     * @param currentSize
     * @param totalSize
     * @return
     */
    public static int percentSize(long currentSize, long totalSize) {
        int percent = 0;
        // Returns 0 when either value is zero or current exceeds total, so callers never divide by
        // zero. Example: 250 of 1000 gives 25.0, formatted "25", parsed to 25.
        if (currentSize != 0 && totalSize != 0 && currentSize <= totalSize) {
            DecimalFormat df = new DecimalFormat("0"); //返回Size是整型
            double temp = ((double) currentSize / (double) totalSize) * 100;
            // Flooring first keeps the pattern's rounding from lifting 99.7 up to 100 before the
            // download is complete.
            percent = Integer.parseInt(df.format(Math.floor(temp)));
            if (percent > 100) {
                percent = 0;
            }
        }

        return percent;
    }

    /**
     * Expects text with at least one colon and a numeric second part, otherwise split or parseInt
     * throws. It lowers the second field by one and re-pads it: "00:31" becomes "00:30", "00:10"
     * becomes "00:09", "00:01" becomes "00:00", and a zero field is returned unchanged.
     */
    public static String getNewDuration(String duration) {//00:31
        String[] temp = duration.split(":");
        if(Integer.parseInt(temp[1]) != 0) {
            if (Integer.parseInt(temp[1]) > 0 && Integer.parseInt(temp[1]) <= 10) {
                duration = temp[0] + ":" + "0" + (Integer.parseInt(temp[1]) - 1);
            } else {
                duration = temp[0] + ":" + (Integer.parseInt(temp[1]) - 1);
            }
        }
        return duration;
    }


    /**
     * weeks needs at least seven entries, index 0 for Sunday through 6 for Saturday.
     */
    public static String forMartWeek(Context mContext, boolean[] weeks) {// 周日-周六:0-6
        StringBuilder result = new StringBuilder();
        // Whole-set patterns are tested before single days: only Saturday and Sunday gives the
        // weekend label, exactly Monday to Friday the workday label, and all seven the everyday
        // label.
        if (weeks[0] && weeks[6] && !weeks[1] && !weeks[2] && !weeks[3] && !weeks[4] && !weeks[5]) {
            result.append(mContext.getString(R.string.string_weekend));
            result.append(" ");
        } else if (!weeks[0] && !weeks[6] && weeks[1] && weeks[2] && weeks[3] && weeks[4] && weeks[5]) {
            result.append(mContext.getString(R.string.device_setting_workday));
            result.append(" ");
        } else if (weeks[0] && weeks[6] && weeks[1] && weeks[2] && weeks[3] && weeks[4] && weeks[5]) {
            result.append(mContext.getString(R.string.device_setting_everyday));
            result.append(" ");
        } else {
            // Any other mix is listed Monday first, with Sunday (index 0) last as week7.
            if (weeks[1]) {
                result.append(mContext.getString(R.string.device_repeat_week1));
                result.append(" ");
            }
            if (weeks[2]) {
                result.append(mContext.getString(R.string.device_repeat_week2));
                result.append(" ");
            }
            if (weeks[3]) {
                result.append(mContext.getString(R.string.device_repeat_week3));
                result.append(" ");
            }
            if (weeks[4]) {
                result.append(mContext.getString(R.string.device_repeat_week4));
                result.append(" ");
            }

            if (weeks[5]) {
                result.append(mContext.getString(R.string.device_repeat_week5));
                result.append(" ");
            }

            if (weeks[6]) {
                result.append(mContext.getString(R.string.device_repeat_week6));
                result.append(" ");
            }

            if (weeks[0]) {
                result.append(mContext.getString(R.string.device_repeat_week7));
                result.append(" ");
            }
        }
        String resultStr = result.toString();

        // Each label was followed by a space, so cutting at the last space drops only the trailing
        // one; with no day selected the empty string is returned as is.
        return TextUtils.isEmpty(resultStr.trim()) ? resultStr : resultStr.substring(0, resultStr.lastIndexOf(" "));

    }

    /**
     * Emits one "1" or "0" for each of the first seven flags in Sunday-first order, so Monday to
     * Friday gives ["0","1","1","1","1","1","0"].
     */
    public static String[] forMartWeek(boolean[] weeks) {// 周日-周六:0-6
        List<String> list = new ArrayList<>();
        if (weeks[0]) {
            list.add("1");
        } else {
            list.add("0");
        }
        if (weeks[1]) {
            list.add("1");
        } else {
            list.add("0");
        }
        if (weeks[2]) {
            list.add("1");
        } else {
            list.add("0");
        }
        if (weeks[3]) {
            list.add("1");
        } else {
            list.add("0");
        }
        if (weeks[4]) {
            list.add("1");
        } else {
            list.add("0");
        }
        if (weeks[5]) {
            list.add("1");
        } else {
            list.add("0");
        }
        if (weeks[6]) {
            list.add("1");
        } else {
            list.add("0");
        }
        return list.toArray(new String[list.size()]);
    }

    /**
     * time is epoch milliseconds, and a null Long fails on unboxing; the weekday is taken in the
     * default time zone of Calendar.getInstance.
     */
    public static String formatTimeToWeekXQ(Context mContext, Long time) {
        Date date = new Date();
        date.setTime(time);
        Calendar cal = Calendar.getInstance(); // get calendar instance
        cal.setTime(date);
        int dow = cal.get(Calendar.DAY_OF_WEEK);
        if (dow >= Calendar.SUNDAY && dow <= Calendar.SATURDAY) {//判断范围
            // Sunday maps to xq_7 and Monday to Saturday to xq_1 to xq_6, the same Monday-first
            // numbering used by forMartWeek.
            if (dow == Calendar.SUNDAY) {
                return mContext.getString(R.string.device_repeat_xq_7);
            } else if (dow == Calendar.MONDAY) {
                return mContext.getString(R.string.device_repeat_xq_1);
            } else if (dow == Calendar.TUESDAY) {
                return mContext.getString(R.string.device_repeat_xq_2);
            } else if (dow == Calendar.WEDNESDAY) {
                return mContext.getString(R.string.device_repeat_xq_3);
            } else if (dow == Calendar.THURSDAY) {
                return mContext.getString(R.string.device_repeat_xq_4);
            } else if (dow == Calendar.FRIDAY) {
                return mContext.getString(R.string.device_repeat_xq_5);
            } else {
                return mContext.getString(R.string.device_repeat_xq_6);
            }
        }
        return "";
    }

    /**
     * 时间转换工具
     *
     * @param time
     * @param dateFormat yyyy-MM-dd
     * @return
     */
    public static String formatTimeToYyyyMmDd(long time, String dateFormat) {
        // Unlike formatTimeToWeekXQ, time here is in seconds and is multiplied by 1000 to get
        // milliseconds. A new formatter is built per call with the default locale and time zone,
        // and an invalid pattern throws IllegalArgumentException.
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
        String result = sdf.format(new Date(time * 1000L));
        return result == null ? "" : result;
    }

    public static SpannableStringBuilder formatStr(String mainStr, String subStr, int color, ClickableSpan clickableSpan) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(mainStr);
        // Only subStr carries the underline, click and color spans, and append keeps the spans of
        // the Spanned it copies, so mainStr stays plain.
        spannableStringBuilder.append(formatStr(subStr, color, clickableSpan));
        return spannableStringBuilder;
    }

    /**
     * 格式化带下划线的字符串
     *
     * @param str 字符串
     * @return
     */
    public static SpannableString formatStr(String str, int color, ClickableSpan clickableSpan) {
        SpannableString sp = new SpannableString(str);
        // The underline always covers the whole string, even when no click handler or color is
        // given.
        sp.setSpan(new UnderlineSpan(), 0, sp.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE); // 下划线
        if (null != clickableSpan) {
            sp.setSpan(clickableSpan, 0, sp.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        // A color of 0 means no color span, so fully transparent black cannot be requested through
        // this argument.
        if (color != 0) {
            sp.setSpan(new ForegroundColorSpan(color), 0, sp.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE); // 颜色
        }
        return sp;
    }
}

/*
 * Static helpers shared across screens: activity transition animations, a device-online check, a
 * blocking image download, episode-range paging in forward and reverse order, weekday numbering,
 * time formatting and parsing, dp conversion, a click debounce, and Gson output limited to chosen
 * field names. Few methods call one another: toIntTime uses isNumeric, and getSingleCollectJson
 * uses toJsonProperties and its PropertiesInclude strategy. The only shared state is the static
 * timestamp behind isFastDoubleClick, used by every caller. Time helpers that take a number take
 * seconds, and those that format use SimpleDateFormat in the device's default time zone.
 */
package com.eldavan.melnetor.find.utils;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.util.DisplayMetrics;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.galtario.base.utils.SPUtil;
import com.eldavan.melnetor.device.DeviceManager;
import com.eldavan.melnetor.find.R;
import com.eldavan.melnetor.find.bean.SelectionInfo;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

public class TigerUtil {

    /**
     * overridePendingTransition only affects a launch when called right after startActivity;
     * finishActivityTransition supplies the matching right-named pair for use right after
     * finish().
     */
    public static void startActivityTransition(Activity activity) {
        activity.overridePendingTransition(R.anim.i_slide_in_left,R.anim.i_slide_out_left);
    }

    public static void finishActivityTransition(Activity activity) {
        activity.overridePendingTransition(R.anim.i_slide_in_right,R.anim.i_slide_out_right);
    }

    /**
     * Same timing rule as above, with the push_up pair for starting; finishActivitySTX applies the
     * push_down pair after finish().
     */
    public static void startActivityXTS(Activity activity){
        activity.overridePendingTransition(R.anim.push_up_in,R.anim.push_up_out);
    }
    public static void finishActivitySTX(Activity activity){
        activity.overridePendingTransition(R.anim.push_down_in,R.anim.push_down_out);
    }

    /**
     * True only when DeviceManager has a selected device bean and its online flag equals exactly
     * 1; a null bean or any other flag value gives false.
     */
    public static boolean isOnline(){
        if(DeviceManager.getInstance().getCheckedNewDeviceBean()!=null&&(DeviceManager.getInstance().getCheckedNewDeviceBean().getDeviceOnLine()==1)){
            return true;
        }
        return false;

    }


    /**
     * 根据URL下载并解码图片，失败时返回null
     */
    public static Bitmap urlToBmp(String urlString) {
        Bitmap bitmap = null;
        URL url;
        HttpURLConnection connection = null;
        InputStream is = null;
        try {
            url = new URL(urlString);
            // The request blocks the calling thread; on Android's main thread this throws
            // NetworkOnMainThreadException, which the catch turns into a null result.
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            is = connection.getInputStream();
            // decodeStream itself returns null for data it cannot decode, so null comes back for
            // bad images as well as for failed requests.
            bitmap = BitmapFactory.decodeStream(is);
            // The finally block also closes the stream and disconnects when an exception is
            // thrown after it opens.
            is.close();

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception ignored) {
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
        return bitmap;
    }
    //计算分集选集
    public static List<SelectionInfo> getSelectionList(double b, double s) {
        List<SelectionInfo> mSelectionInfoList = new ArrayList<>();
        // The page count is ceil(b/s), and the last page is partial when b%s is non-zero. Example
        // b=25, s=10: three pages 1-10, 11-20, and 21-25, whose end is i*s+remainder. With b=30
        // the exact branch gives 1-10, 11-20, 21-30.
        double a = b / s;
        int page_size = (int) Math.ceil(a);
        int page_sizes = (int) Math.floor(a);
        int remainder = (int) (b % s);
        if (remainder == 0) {
            for (int i = 0; i < page_size; i++) {
                SelectionInfo info = new SelectionInfo();
                info.setPage(i + 1);
                if (i == 0) {
                    info.setStartNum(1);
                    info.setEndNum((int) s);
                } else {
                    info.setStartNum((int) (i * s + 1));
                    info.setEndNum((int) ((i + 1) * s));
                }
                mSelectionInfoList.add(info);
            }

        } else {
            for (int i = 0; i < page_size; i++) {
                SelectionInfo info = new SelectionInfo();
                info.setPage(i + 1);
                // Pages before index floor(b/s) are full; only the page at that index, the last
                // one, takes the remainder.
                if (i <= page_sizes - 1) {
                    if (i == 0) {
                        info.setStartNum(1);
                        info.setEndNum((int) (s));
                    } else {
                        info.setStartNum((int) (i * s + 1));
                        info.setEndNum((int) ((i + 1) * s));
                    }

                } else {
                    info.setStartNum((int) (i * s + 1));
                    info.setEndNum((int) (i * s) + remainder);
                }
                mSelectionInfoList.add(info);
            }
        }

        return mSelectionInfoList;
    }
    /**
     * 反序 得出选集列表
     * b = 总数, s = 每页数量
     */
    public static List<SelectionInfo> getSelectionListInvert(double b, double s) {
        List<SelectionInfo> mSelectionInfoList = new ArrayList<>();

        // Same page count as getSelectionList, but each range runs from high to low, from b-i*s
        // down to b-(i+1)*s+1. Example b=25, s=10: 25-16, 15-6, then the partial page 5-1, whose
        // start is the remainder.
        double a = b / s;
        int page_size = (int) Math.ceil(a);
        int page_sizes = (int) Math.floor(a);
        int remainder = (int) (b % s);
        if (remainder == 0) {
            for (int i = 0; i < page_size; i++) {
                SelectionInfo info = new SelectionInfo();
                info.setPage(i + 1);
                info.setStartNum((int) (b - i * s));
                info.setEndNum((int) (b - (i + 1) * s) + 1);
                mSelectionInfoList.add(info);
            }

        } else {
            for (int i = 0; i < page_size; i++) {
                SelectionInfo info = new SelectionInfo();
                info.setPage(i + 1);
                if (i <= page_sizes - 1) {
                    info.setStartNum((int) (b - i * s));
                    info.setEndNum((int) (b - (i + 1) * s) + 1);
                } else {
                    info.setStartNum( remainder);
                    info.setEndNum(1);
                }
                mSelectionInfoList.add(info);
            }
        }

        return mSelectionInfoList;
    }
    //获取今天是星期几（周一为1，周日为7）
    public static int getCurrentDay() {
        // Calendar numbers Sunday as 1 through Saturday as 7, so each constant is remapped rather
        // than shifted by one.
        Calendar calendar = Calendar.getInstance();
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        switch (dayOfWeek) {
            case Calendar.MONDAY:
                dayOfWeek = 1;
                break;
            case Calendar.TUESDAY:
                dayOfWeek = 2;
                break;
            case Calendar.WEDNESDAY:
                dayOfWeek = 3;
                break;
            case Calendar.THURSDAY:
                dayOfWeek = 4;
                break;
            case Calendar.FRIDAY:
                dayOfWeek = 5;
                break;
            case Calendar.SATURDAY:
                dayOfWeek = 6;
                break;
            case Calendar.SUNDAY:
                dayOfWeek = 7;
                break;
        }
        return dayOfWeek;

    }
    //获取昨天
    public static int getYesterday() {
        Calendar calendar = Calendar.getInstance();
        // Steps back in Calendar numbering first, so Sunday's 1 becomes 0 and wraps to 7, which is
        // Saturday, then remaps. Example: on Monday, 2-1=1=SUNDAY gives 7.
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        if (dayOfWeek <= 0) {
            dayOfWeek = 7;
        }
        switch (dayOfWeek) {
            case Calendar.MONDAY:
                dayOfWeek = 1;
                break;
            case Calendar.TUESDAY:
                dayOfWeek = 2;
                break;
            case Calendar.WEDNESDAY:
                dayOfWeek = 3;
                break;
            case Calendar.THURSDAY:
                dayOfWeek = 4;
                break;
            case Calendar.FRIDAY:
                dayOfWeek = 5;
                break;
            case Calendar.SATURDAY:
                dayOfWeek = 6;
                break;
            case Calendar.SUNDAY:
                dayOfWeek = 7;
                break;
        }
        return dayOfWeek;

    }
    //获取明天
    public static int getTomorrowDay() {
        Calendar calendar = Calendar.getInstance();
        // Steps forward in Calendar numbering first, so Saturday's 7 becomes 8 and wraps to 1,
        // which is Sunday, then remaps. Example: on Saturday the result is 7; on Sunday,
        // 1+1=2=MONDAY gives 1.
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) + 1;
        if (dayOfWeek >= 8) {
            dayOfWeek = 1;
        }
        switch (dayOfWeek) {
            case Calendar.MONDAY:
                dayOfWeek = 1;
                break;
            case Calendar.TUESDAY:
                dayOfWeek = 2;
                break;
            case Calendar.WEDNESDAY:
                dayOfWeek = 3;
                break;
            case Calendar.THURSDAY:
                dayOfWeek = 4;
                break;
            case Calendar.FRIDAY:
                dayOfWeek = 5;
                break;
            case Calendar.SATURDAY:
                dayOfWeek = 6;
                break;
            case Calendar.SUNDAY:
                dayOfWeek = 7;
                break;
        }

        return dayOfWeek;

    }

    /**
     * 时间的字符串格式化，传入秒，输出 mm:ss
     *
     */
    public static String timeParse(long duration) {
        String time = "";

        // Minutes are not wrapped into hours and can run past two digits. Example: 125 s gives 2
        // minutes with 5000 ms left, so "02:05"; 3725 s gives "62:05".
        long millis = duration * 1000;
        long minute = millis / 60000;
        long seconds = millis % 60000;

        long second = Math.round((float) seconds / 1000);


        if (minute < 10) {
            time += "0";
        }
        time += minute + ":";

        if (second < 10) {
            time += "0";
        }
        time += second;

        return time;
    }
    /**
     * 传入秒计算，输出 HH:mm:ss
     */
    public static String toStringLengthTime(long second) {
        // Hours are not wrapped at 24, and %02d pads each field to at least two digits. Example:
        // 3725 s is 62 minutes, so hour 1, minute 2, second 5, giving "01:02:05".
        long minutes = second / 60;
        long h = minutes / 60;
        long d = minutes % 60;
        long s = second % 60;

        return String.format("%02d:%02d:%02d", h, d, s);
    }
    /**
     * 转化时间
     * @param time  秒
     */
    public static String getHm(int time) {
        // The value is shifted by a fixed number of seconds, turned into milliseconds, and only
        // hour and minute are kept. A new formatter per call means no SimpleDateFormat instance is
        // shared between threads.
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        long ts = time+1546272000;
        return format.format(new Date(ts * 1000));

    }
    /**
     * 功能描述:dp转px
     */
    public static float dpToPixel(float dp) {
        // Reads density from the system-wide Resources rather than a Context's, and applies no
        // rounding. Example: density 3.0 turns 10dp into 30px.
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        float px = dp * (metrics.density);
        return px;
    }

    /**
     * elapsedRealtime of the last accepted click, 0 until the first one. Every caller of
     * isFastDoubleClick shares it, so clicks on different views debounce each other.
     */
    private static long lastClickTime;

    // 距上次点击不足 interval 毫秒视为快速重复点击
    public static boolean isFastDoubleClick(long interval) {
        long currentTime = SystemClock.elapsedRealtime();
        long time = currentTime - lastClickTime;
        // A rejected click leaves the timestamp unchanged, so the window is measured from the last
        // accepted click. Example with interval 500: accepted at 1000, rejected at 1300, accepted
        // at 1600.
        if (lastClickTime > 0 && time < interval) {
            return true;
        }
        lastClickTime = currentTime;
        return false;
    }
    /**
     * 转化时间  追加到列表
     * @param time  秒
     */
    public static String formatAddTime(long time){
        // Seconds since the epoch become a date only, yyyy-MM-dd in the default time zone; 0 gives
        // 1970-01-01 under UTC.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date date=new Date(time*1000);
        return format.format(date);
    }

    /**
     * 转化时间  追加到列表
     * @param time  秒
     */
    public static String formatHMS(long time){
        // Produces the same date-only yyyy-MM-dd text as formatAddTime; no hours, minutes or
        // seconds appear.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date date=new Date(time*1000);
        return format.format(date);
    }

    public static String currentTimeDesc(){
        Calendar calendar=Calendar.getInstance();
        calendar.setTime(new Date());
        // Hours 5-11 give the first greeting, 12-17 the second, and 18-23 plus 0-4 the third.
        int hour=calendar.get(Calendar.HOUR_OF_DAY);
        if(hour>=5&&hour<12){
            return "早安";
        }else if(hour>=12&&hour<18){
            return "午安";
        }else{
            return "晚安";
        }
    }

    public static String dateParse(int time) {
        return "";
    }
    /**
     * 将 时:分:秒 格式的字符串转化为秒数
     */
    public static int toIntTime(String time) {
        // Fields not filled below stay "00", so null or empty input returns 0.
        String hour = "00";
        String minute = "00";
        String second = "00";

        if (!(time == null) && !(time.equals(""))) {
            // One part is read as seconds, two as minutes:seconds, and three as
            // hours:minutes:seconds; four or more parts leave every field "00" and return 0.
            String[] columnArr = time.split(":");
            if (columnArr.length == 1) {//only seconds
                second = columnArr[0];
            } else if (columnArr.length == 2) {
                minute = columnArr[0];
                second = columnArr[1];
            } else if (columnArr.length == 3) {
                hour = columnArr[0];
                minute = columnArr[1];
                second = columnArr[2];
            }

            // Each field is padded or cut to two characters before parsing, so longer values lose
            // digits: "125" as seconds becomes "12", and "1.5" becomes "1." and then "1" below.
            if (hour.length() < 2) {
                hour = "0" + hour;
            } else if (hour.length() > 2) {
                hour = hour.substring(0, 2);
            }
            if (minute.length() < 2) {
                minute = "0" + minute;
            } else if (minute.length() > 2) {
                minute = minute.substring(0, 2);
            }
            if (second.length() < 2) {
                second = "0" + second;
            } else if (second.length() > 2) {
                second = second.substring(0, 2);
            }
        }
        // Non-numeric fields become 0; a fractional part of any field is dropped, since a '.'
        // passes isNumeric but makes parseInt throw.
        if (hour.indexOf('.') >= 0)
            hour = hour.substring(0, hour.indexOf('.'));
        if (minute.indexOf('.') >= 0)
            minute = minute.substring(0, minute.indexOf('.'));
        if (second.indexOf('.') >= 0)
            second = second.substring(0, second.indexOf('.'));
        if(!isNumeric(hour))
            hour="00";
        if(!isNumeric(minute))
            minute="00";
        if(!isNumeric(second))
            second="00";
        // Example: "1:5:30" gives the fields "01", "05" and "30", so 3600 + 300 + 30 = 3930.
        int hourI = 3600 * Integer.parseInt(hour);
        int minuteI = 60 * Integer.parseInt(minute);
        int secondI = Integer.parseInt(second);


        return hourI + minuteI + secondI;
    }

    /**
     * True when the string is non-empty and every character is a digit or '.', so "1.2.3" and "."
     * pass while a sign or a space fails.
     */
    public static boolean isNumeric(String str) {
        if (str.length() == 0)
            return false;
        int i, len;
        len = str.length();
        for (i = len; --i >= 0; ) {
            if (!Character.isDigit(str.charAt(i)) && str.charAt(i) != '.') {
                return false;
            }
        }
        return true;
    }


    /**
     * 序列化时只保留指定名称的字段
     */
    public static class PropertiesInclude implements ExclusionStrategy {
        /**
         * Field names to keep. Any field whose name is absent is skipped in every class Gson
         * serializes, nested ones included, and duplicate names collapse in the set.
         */
        HashSet<String> includeProSet = null;

        public PropertiesInclude(String[] includeProperties) {
            this.includeProSet = new HashSet<String>(includeProperties.length);
            for (String includeProperty : includeProperties) {
                this.includeProSet.add(includeProperty);
            }
        }

        /**
         * Whole classes are never skipped; filtering is by field name alone, so same-named fields
         * in different classes are kept or dropped together.
         */
        @Override
        public boolean shouldSkipClass(Class<?> clazz) {
            return false;
        }

        @Override
        public boolean shouldSkipField(FieldAttributes fieldAttributes) {
            String fieldName = fieldAttributes.getName();
            return !includeProSet.contains(fieldName);
        }
    }


    /**
     * No property names are passed, so the include set is empty. A list of string arrays has no
     * reflective fields to filter, so Gson writes it as a nested array such as [["12","1"]].
     */
    public static String getSingleCollectJson(String id, String isCollect) {
        List<String[]> nvps = new ArrayList<String[]>();
        nvps.add(new String[]{id, isCollect});
        return toJsonProperties(nvps);
    }

    public static String toJsonProperties(Object obj, String... properties) {

        // serializeNulls writes included fields whose value is null as null instead of leaving
        // them out. A new Gson is built on each call from the given names.
        GsonBuilder builder = new GsonBuilder().serializeNulls()
                .setExclusionStrategies(new PropertiesInclude(properties));
        builder.setDateFormat("yyyy-MM-dd");
        Gson gson = builder.create();
        return gson.toJson(obj);
    }

    /**
     * 保存孕育期播放环绕音声信息
     */
    public static void saveBabyPlayInfo(String columnId, String programId, long playTime){
        // The three values go under fixed keys through SPUtil.INSTANCE; readers need the same key
        // strings and the long getter for the duration.
        SPUtil.INSTANCE.putString("babyShootColumnId", columnId);
        SPUtil.INSTANCE.putString("babyShootProgramId", programId );
        SPUtil.INSTANCE.putLong("babyShootDuration", playTime);
    }


    /* 00:00:01 (时分秒)
    *   转换成毫秒
    * */
    public static long convertTime(String time){
       // Two parts are read as minutes:seconds and three as hours:minutes:seconds, and the result
       // is in milliseconds; any other count returns 0. Example: "00:01:30" gives (0 + 60 + 30) *
       // 1000 = 90000.
       long milliSeconds = 0;
       try {
           String[] times = time.split(":");
           if(times.length == 2){
               milliSeconds = (Long.valueOf(times[0])*60 + Long.valueOf(times[1]))*1000;
           }else if(times.length == 3){
               milliSeconds = (Long.valueOf(times[0])*60*60 + Long.valueOf(times[1])*60+Long.valueOf(times[2]))*1000;
           }
       }catch (Exception e){
           // A null string or a non-numeric part throws before the assignment, so the result stays
           // 0.
           e.printStackTrace();
       }

        return milliSeconds;
    }
}

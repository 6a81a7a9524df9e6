package spp.bluetooth.littlegreens.com.bluetoothlibrary.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.media.AudioManager;
import android.os.Build;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import spp.bluetooth.jackwaiting.lib.utils.AESCBCUtil;

/**
 * 蓝牙库工具类
 */
public class BTUtils {

    private static final String SP_NAME = "bluetooth_library";
    private static final String KEY_HID_ENABLE = "hid_enable";

    /**
     * 闹钟重复：bit0 周日 ... bit6 周六
     */
    public static final Map<Integer, String> repeatMap = new HashMap<>();

    static {
        repeatMap.put(0, "周日");
        repeatMap.put(1, "周一");
        repeatMap.put(2, "周二");
        repeatMap.put(3, "周三");
        repeatMap.put(4, "周四");
        repeatMap.put(5, "周五");
        repeatMap.put(6, "周六");
    }

    /**
     * 当前进程的 Application
     */
    public static Context getContext() {
        return AESCBCUtil.getContext();
    }

    public static void startService(Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getContext().startForegroundService(intent);
        } else {
            getContext().startService(intent);
        }
    }

    public static boolean isServiceRunning(Context context, String className) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo info : am.getRunningServices(Integer.MAX_VALUE)) {
            if (className.equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 定位服务是否打开（扫描 BLE 需要）
     */
    public static boolean isLocServiceEnable(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return lm != null && (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    public static boolean isEnableHid() {
        return getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getBoolean(KEY_HID_ENABLE, false);
    }

    public static void setHidEnble(boolean enable) {
        getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putBoolean(KEY_HID_ENABLE, enable).apply();
    }

    public static String parseDeviceName(byte[] scanRecord) {
        return AESCBCUtil.parseDeviceName(scanRecord);
    }

    /**
     * 固件版本名，如 "MW-W3-V1.2.3" 取 "1.2.3"
     */
    public static String parseVersionName(String version) {
        if (version == null) {
            return null;
        }
        Matcher matcher = Pattern.compile("\\d+(\\.\\d+)+").matcher(version);
        String name = version;
        while (matcher.find()) {
            name = matcher.group();
        }
        return name;
    }

    /**
     * 固件版本号，如 "1.2.3" 为 123
     */
    public static int parseVersion(String version) {
        String name = parseVersionName(version);
        if (name == null) {
            return 0;
        }
        String digits = name.replaceAll("\\D", "");
        try {
            return digits.isEmpty() ? 0 : Integer.parseInt(digits);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static int getMaxVolume(AudioManager audioManager, int streamType) {
        return audioManager.getStreamMaxVolume(streamType);
    }

    /**
     * 手表电量百分比换算成电量格数（每格 20%）
     */
    public static int watchBatteryCover(int percent) {
        return (Math.max(0, Math.min(100, percent)) + 19) / 20;
    }

    /**
     * 重复模式转为星期（repeatMap 的 key）
     */
    public static List<Integer> getRepeatMode(byte repeat) {
        List<Integer> days = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            if ((repeat & (1 << i)) != 0) {
                days.add(i);
            }
        }
        return days;
    }

    /**
     * 今天的 hour:minute
     */
    public static Date hourMinToDate(int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    public static String getDate(long timeInMillis) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(timeInMillis));
    }

    /**
     * timeInMillis 所在日期偏移 offset 天后那天 0 点的时间戳（毫秒）
     */
    public static long getDayBeginTime(long timeInMillis, int offset) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeInMillis);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(Calendar.DATE, offset);
        return calendar.getTimeInMillis();
    }

    public static long addDays(long timeInMillis, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeInMillis);
        calendar.add(Calendar.DATE, days);
        return calendar.getTimeInMillis();
    }

    /**
     * 时间段（秒）是否包含今天，包含今天时要用手表上的实时步数
     */
    public static boolean checkStepTimeArea(long startTimeInSecond, long endTimeInSecond) {
        long now = System.currentTimeMillis();
        return now >= getDayBeginTime(startTimeInSecond * 1000, 0)
                && now < getDayBeginTime(endTimeInSecond * 1000, 1);
    }
}

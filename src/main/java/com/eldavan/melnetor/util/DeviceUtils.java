/*
 * Static helpers for device handling. They read the WiFi MAC address and the app version code,
 * list writable storage roots, and parse channel, integer and clock-time strings. They also map
 * device model names to appearance ids and guide titles, turn MQTT alarm beans into alarm XML, and
 * request runtime permissions. The class keeps no state of its own, and most methods stand alone.
 * getDefaultBasicInfo builds on getMacAddress, getInteger on isNumber, and getDeviceAlarmInfo on
 * convertAlarmData. isWifiDevice reads the checked device from DeviceManager and compares its type
 * with the DeviceConstantUtils codes.
 */
package com.eldavan.melnetor.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.support.v4.util.Pair;
import android.text.TextUtils;

import com.melnetor.radioplayer.baselibrary.entity.AlarmData;
import com.melnetor.radioplayer.baselibrary.util.AlarmXMLTools;
import com.melnetor.radioplayer.baselibrary.util.AppManager;
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils;
import com.melnetor.radioplayer.baselibrary.util.PlayInfoUtil;
import com.melnetor.radioplayer.database.device.NewDeviceBean;
import com.eldavan.melnetor.bluetooth.BlueToothDeviceManager;
import com.eldavan.melnetor.device.DeviceManager;
import com.eldavan.melnetor.device.R;
import com.eldavan.melnetor.mqtt.bean.MQTTDeviceInfoBean;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DeviceUtils {

    /**
     * Returns the four-letter text "null" instead of a null reference when there is no connection
     * info or no address, so callers always receive a non-null String.
     */
    public static String getMacAddress(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager.getConnectionInfo();
        if (info != null && info.getMacAddress() != null) {
            return info.getMacAddress();
        }
        return  "null";
    }

    /**
     * Looks up this app's own package. If the lookup throws NameNotFoundException, the stack trace
     * is printed and 0 is returned.
     */
    public static int getAppVersionCode(Context context) {
        int versionCode = 0;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * 获取存储器
     */
    public static String[] getPathInfo() {
        // Element 0 of the result is the primary external storage path. It is followed by each
        // writable entry of that path's top-level directory. For example, "/storage/emulated/0"
        // gives index 8 and rootDir "/storage", so writable children of /storage are appended.
        String sdcard = Environment.getExternalStorageDirectory().getPath();
        if (sdcard.contains("/")) {

            // "##" separates entries. split drops trailing empty strings, so the final separator
            // adds no empty element.
            StringBuilder builder = new StringBuilder(sdcard + "##");
            int index = sdcard.indexOf("/", 1);
            String rootDir = sdcard.substring(0, index);
            //列出此文件所有目录下的内容
            File rootFile = new File(rootDir);
            File[] files = rootFile.listFiles();
            if (files != null) {
                for (File file : files) {
                    // Skips the primary path, which is already element 0, and the legacy
                    // "/storage/sdcard0" path, compared in lower case.
                    if (file.canWrite() && !file.toString().equals(sdcard) && !file.toString().toLowerCase().equals("/storage/sdcard0")) {
                        builder.append(file.getPath());
                        builder.append("##");
                    }
                }
            }
            return builder.toString().split("##");
        } else {
            // A path with no slash yields a one-element array whose only entry is null.
            return new String[]{null};
        }
    }

    /**
     * Builds a semicolon-separated list of key=value pairs. Model, brand and manufacturer come
     * from Build. The MAC string from getMacAddress fills cpu_id, cpu_type, IMEI_code,
     * phone_number and country_number alike.
     */
    public static String getDefaultBasicInfo(Context context) {
        String cpuType = getMacAddress(context);
        String cpuId = cpuType;
        String model = Build.MODEL;
        String manufactures = Build.MANUFACTURER;
        String brand = Build.BRAND;
        return "device_model=" + model + ";" + "device_brand=" + brand + ";" + "cpu_id=" + cpuId + ";" + "cpu_type=" + cpuType + ";" +
                "manufacturers=" + manufactures + ";" + "IMEI_code=" + cpuId + ";" + "phone_number=" + cpuType + ";" +
                "country_number=" + cpuType;
    }

    /**
     * Decodes names written as "\U" followed by four hex digits per character. For example,
     * "\U0041\U0042" becomes "00410042", which is read as 0x41 and 0x42, giving "AB".
     */
    public static String setDeviceNameFromUniCode(String deviceName) {
        int intStr = 0;
        StringBuilder resultName = new StringBuilder("UnicodeError");
        String test = deviceName.replace("\\U", "");
        // An empty remainder, or one whose length is not a multiple of 4, returns "UnicodeError"
        // unchanged.
        if (test.length() % 4 == 0 && test.length() / 4 > 0) {
            StringBuilder sbUniStr;
            resultName = new StringBuilder();
            for (int i = 0; i < test.length(); i = i + 4) {
                sbUniStr = new StringBuilder();
                //每四个字符为一组
                for (int j = 0 + i; j < 4 + i; j++) {
                    sbUniStr.append(String.valueOf(test.charAt(j)));
                }
                //转换Unicode
                intStr = Integer.valueOf(sbUniStr.toString(), 16);
                resultName.append(String.valueOf((char) intStr));
            }
        }
        return resultName.toString();
    }

    /**
     * Returns "" when index is at or past the end, or when the element is null. Index must be
     * non-negative, because a negative index reaches the array access and throws.
     */
    public static String getDeviceCurrentInfo(int index, Object[] array) {
        if (array.length <= index) {
            return "";
        }
        return array[index] != null ? array[index].toString() : "";
    }

    /**
     * 1000 is the fallback result for TrackMetaData text and for any parse failure.
     */
    public static int getCurrentChannelNumber(String source) {
        if (source.contains("TrackMetaData")) {
            return 1000;
        }
        int channelNumber = 1000;
        try {
            //去掉 CHANNEL_UPDATE_ 前缀后取频道号
            if (source.contains("CHANNEL_UPDATE_")) {
                // Keeps only the text after the first prefix, so "xCHANNEL_UPDATE_12" becomes
                // "12", which parses to 12. A bare "CHANNEL_UPDATE_" splits to a single element,
                // so [1] throws; the catch then leaves the result at 1000.
                source = source.split("CHANNEL_UPDATE_")[1];
            }

            channelNumber = Integer.parseInt(source);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return channelNumber;
    }

    /**
     * Returns 0 for empty text, TrackMetaData text, and anything that is not all digits, so "-3"
     * also gives 0. Digit strings beyond int range throw inside the try, are caught, and also give
     * 0. A null source throws at isEmpty.
     */
    public static int getInteger(String source) {
        if (source.isEmpty()) {
            return 0;
        }
        if (source.contains("TrackMetaData")) {
            return 0;
        }
        int s = 0;
        try {
            if (isNumber(source)) {
                s = Integer.parseInt(source);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }

    /**
     * Converts "H:M:S", "M:S" or "S" to total seconds. For example, "1:05:30" pads hour to "01"
     * and gives 3600 + 300 + 30 = 3930. Four or more parts leave every field at "00", so the
     * result is 0. Any parse failure is caught and also yields 0.
     */
    public static int toIntTime(String source) {
        int playTime = 0;
        try {
            String[] playTimeArr;
            String hour = "00";
            String min = "00";
            String second = "00";
            if ((source == null) || (source.equals(""))) {
                source = "00";
            }
            playTimeArr = source.split(":");

            if (playTimeArr.length == 1) {
                second = playTimeArr[0];
            } else if (playTimeArr.length == 2) {
                min = playTimeArr[0];
                second = playTimeArr[1];
            } else if (playTimeArr.length == 3) {
                hour = playTimeArr[0];
                min = playTimeArr[1];
                second = playTimeArr[2];
            }
            // Each field is padded to two characters or cut to its first two, so a seconds field
            // of "123" counts as 12. Minutes and seconds are not capped at 59, so "0:90" gives 90.
            if (hour.length() < 2) {
                hour = "0" + hour;
            } else if (hour.length() > 2) {
                hour = hour.substring(0, 2);
            }

            if (min.length() < 2) {
                min = "0" + min;
            } else if (min.length() > 2) {
                min = min.substring(0, 2);
            }

            if (second.length() < 2) {
                second = "0" + second;
            } else if (second.length() > 2) {
                second = second.substring(0, 2);
            }

            playTime = Integer.parseInt(hour) * 3600 + Integer.parseInt(min) * 60 + Integer.parseInt(second);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return playTime;
    }

    //判断一个字符串是否为数字
    public static boolean isNumber(String str) {
        // The pattern "[0-9]*" also matches empty text, so null and empty input must be rejected
        // first to return false.
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        return isNum.matches();
    }

    /**
     * 获取设备外观
     */
    public static int getDeviceAppearance(String deviceName) {
        int appearanceId = 0;
        if (TextUtils.isEmpty(deviceName)) {
            return appearanceId;
        }
        // The isEmpty guard above keeps a null name from reaching the string switch, which would
        // throw.
        switch (deviceName) {
            case "MW-B2E":
            case "MW-B2EC":
                return 26;
            case "MW-PVE":
                return 29;
            case "MW-2AC-W":
                return 30;
            case "MW-PVXL":
            case "MW-PVXL2":
            case "MW-PVXLI":
                return 31;
            case "MW-PVX-S2":
                return 25;
            case "MW-H1":
            case "MW-H1-MZ":
                return 32;
            case "MW-PVX-H":
            case "MW-PVX-H2":
                return 33;
            case "MW-M3":
            case "MW-M3(4G)":
            case "MW-M3_Pro":
            case "MW-M3-IRO":
            case "MW-M2_4G":
            case "MW-M3(WIFI)":
            case "MW-M3K":
                return 34;
            case "MW-M4":
                return 35;
            case "MW-M2":
            case "MW-M2(4G)":
            case "MW-M2_Pro":
                return 37;
            case "MW-B5":
                return 39;
            case "MW-P3-DY":
                return 38;
            case "MW-2AC-Metal+":
                return 10;
            case "MW-2AC-Wood+":
                return 11;
            case "MW-P9":
                return 40;
            case "MW-Q1":
                return 41;
            case "MW-Z1":
                return 42;
            case "MW-2AC-BLX":
                return 43;
            case "MW-B5-MZ":
                return 44;
            case "MW-2AC-KNT":
                return 45;
        }


        // The MW-P1 family returns 0 here, before any later substring rule can claim it.
        if (deviceName.contains("MW-P1-A") || deviceName.contains("MW-P1-B") || deviceName.contains("MW-P1-M")
                || deviceName.contains("MW-P1G") || deviceName.contains("MW-P1C")) {
            return appearanceId;
        } else if (deviceName.contains("MW-X")) {
            return 4;
        } else if (deviceName.contains("MW-R") || deviceName.contains("LorsaRex") || deviceName.contains("MW-RWL") || deviceName.contains("MW-RLX_WL")) {
            return 5;
        } else if (deviceName.contains("MW-P6")) {
            return 1;
        } else if (deviceName.contains("MW-P2")) {
            return 3;
        } else if (deviceName.contains("MW-B1")) {
            return 2;
        } else if (deviceName.contains("R602W") || deviceName.contains("MAO KING2 Net")) {
            return 7;
        } else if (deviceName.contains("MW-2AS")) {
            return 9;
        } else if (deviceName.contains("MW-B2")) {
            return 8;
        } else if (deviceName.contains("MW-OTR") || deviceName.contains("MW-5") || deviceName.contains("MW-1A")
                || deviceName.contains("MW-2AC") || deviceName.contains("MW-2AC-Y")) {
            // "MW-1A" is tested in this group before the later "MW-1" rule, so names containing
            // "MW-1A" get 10, not 11.
            return 10;
        } else if (deviceName.contains("MW-YM") || deviceName.contains("R602BPW") || deviceName.contains("MW-6")
                || deviceName.contains("MW-1") || deviceName.contains("MW-2C")) {
            return 11;
        } else if (deviceName.contains("MW-2S")) {
            return 12;
        } else if (deviceName.contains("R601BSW")) {
            return 13;
        } else if (deviceName.contains("R303")) {
            return 15;
        } else if (deviceName.contains("MW-J")) {
            return 19;
        } else if (deviceName.contains("MJ-Plus") || deviceName.contains("MJ_Plus")) {
            return 20;
        } else if (deviceName.contains("vm_device")) {
            return 6;
        } else if (deviceName.toUpperCase().contains("MH-SOLO+")) {
            return 21;
        } else if (deviceName.contains("MW-Miao")) {
            return 22;
        } else if (deviceName.contains("MW-P5")) {
            return 23;
        } else if (deviceName.contains("MW-V")) {
            return 24;
        } else if (deviceName.contains("PVX")) {
            return 25;
        } else if ("MW-W3".equals(deviceName) || "MW-W3+".equals(deviceName)) {
            return 27;
        } else if ("MW-W1".equals(deviceName)) {
            return 36;
        } else if (deviceName.contains("MW-P3")) {
            return 28;
        }
        return appearanceId;
    }

    /**
     * 获取设备使用指南标题
     */
    public static String getDeviceTitle(Context context, String deviceName) {
        Resources resources = context.getResources();
        // Substring checks are tested in order and the first match wins. Any name containing
        // "MW-B2E" also contains "MW-B2", so the MW-B2 test leaves those names to the MW-B2E one.
        if (deviceName.contains("MW-P1-A") || deviceName.contains("MW-P1-B") || deviceName.contains("MW-P1-M")) {
            return resources.getString(R.string.b612_use_guide);
        } else if (deviceName.contains("MW-X")) {
            return resources.getString(R.string.lv1_use_guide);
        } else if (deviceName.contains("MW-R") || deviceName.contains("LorsaRex")) {
            return resources.getString(R.string.lv2_use_guide);
        } else if (deviceName.contains("MW-P6")) {
            return resources.getString(R.string.p6_use_guide);
        } else if (deviceName.contains("MW-P2")) {
            return resources.getString(R.string.p2_use_guide);
        } else if (deviceName.contains("MW-B1")) {
            return resources.getString(R.string.ear_phone_use_guide);
        } else if (deviceName.contains("MW-2AS")) {
            return resources.getString(R.string.mk_otr_net_use_guide);
        } else if (deviceName.contains("MW-B2") && !deviceName.contains("MW-B2E")) {
            return resources.getString(R.string.cnk_use_guide);
        } else if (deviceName.contains("MW-B2E")) {
            return resources.getString(R.string.lucky_use_guide);
        }
        // Names matching none of the rules above get an empty title.
        return "";

    }

    /**
     * 根据设备名判断设备是否支持获取电量信息命令
     */
    public static boolean isSupportGetPower(String deviceName) {
        // Decides by substring alone, so any name containing "MW-P1", including MW-P1G and MW-P1C,
        // counts as supported. The bean overload below asks BlueToothDeviceManager instead, so the
        // two overloads can disagree.
        return deviceName.contains("MW-P1") || deviceName.contains("MW-P2") || deviceName.contains("MW-P6") ||
                deviceName.contains("MW-2AS");
    }

    public static boolean isSupportGetPower(NewDeviceBean bean) {
        if (bean == null) {
            return false;
        }
        return BlueToothDeviceManager.getInstance().supportInquireBartty(bean.getDeviceName());
    }



    /**
     * Appends one XML fragment per alarm, in list order. A null list gives "", and so does an
     * empty list.
     */
    public static String getDeviceAlarmInfo(List<MQTTDeviceInfoBean.OtherBean.AlarmBean> alarmBeans) {
        if (alarmBeans == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < alarmBeans.size(); i++) {
            AlarmData alarmData = convertAlarmData(alarmBeans.get(i));
            builder.append(AlarmXMLTools.getInstance().createDeviceSleepXml(alarmData));
        }
        return builder.toString();
    }

    /**
     * Copies the weekday flags into a fixed seven-slot array as strings. Entries past the seventh
     * are dropped, and slots without a value stay null when the list is short or absent. All other
     * fields are copied one to one.
     */
    private static AlarmData convertAlarmData(MQTTDeviceInfoBean.OtherBean.AlarmBean alarmBean) {
        String[] weakArr = new String[7];
        if (alarmBean.getWeek_actives() != null) {
            for (int i = 0; i < alarmBean.getWeek_actives().size(); i++) {
                if (i < 7) {
                    weakArr[i] = String.valueOf(alarmBean.getWeek_actives().get(i));
                }
            }
        }

        AlarmData alarmData = new AlarmData();
        alarmData.setAction(alarmBean.getAction());
        alarmData.setAlarmID(alarmBean.getAlarm_id());
        alarmData.setAlarmName(alarmBean.getAlarm_name());
        alarmData.setCurrentTimestamp(alarmBean.getCurrent_timestamp());
        alarmData.setEnable(alarmBean.getEnable());
        alarmData.setOnOffTimestamp(alarmBean.getOn_off_timestamp());
        alarmData.setOperation(alarmBean.getOperation());
        alarmData.setSongUri(alarmBean.getSong_uri());
        alarmData.setWeekLyRepeat(alarmBean.getWeekly_repeat());
        alarmData.setWeekFlagList(weakArr);
        return alarmData;
    }

    public static Pair<String, String> conversionSongType(int channelType) {
        return PlayInfoUtil.conversionSongType(channelType);
    }

    /**
     * Returns -1 when parsing fails, including for null. A parsed "-1" gives the same value, so
     * callers cannot tell the two apart.
     */
    public static int string2Int(String source) {
        int intValue = -1;
        try {
            intValue = Integer.parseInt(source);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return intValue;
    }

    public static boolean isWifiDevice() {
        NewDeviceBean currentDevice = DeviceManager.getInstance().getCheckedNewDeviceBean();
        // True only when a device is checked and its type is WiFi (0x02) or MQTT (0x03). It is
        // false for Bluetooth, for the all-types code, and when no device is checked.
        return currentDevice != null && (currentDevice.getDeviceType() == DeviceConstantUtils.Type_Device_WiFi || currentDevice.getDeviceType() == DeviceConstantUtils.Type_Device_MQTT);
    }

    /**
     * Builds the request on the current activity when one exists, and on the application context
     * otherwise. The runnable runs only from the granted callback, so a denial runs nothing. A
     * null runnable is allowed.
     */
    public static void requestPermission(final Runnable runnable, String ...permissions) {
        Activity activity = AppManager.getAppManager().currentActivity();
        if (activity == null) {
            AndPermission.with(ApplicationUtils.getContext()).runtime().permission(permissions).onGranted(new Action<List<String>>() {
                @Override
                public void onAction(List<String> data) {
                    if (runnable != null) {
                        runnable.run();
                    }
                }
            }).start();
        } else {
            AndPermission.with(activity).runtime().permission(permissions).onGranted(new Action<List<String>>() {
                @Override
                public void onAction(List<String> data) {
                    if (runnable != null) {
                        runnable.run();
                    }
                }
            }).start();
        }

    }

    /**
     * 判斷设备有无帧动画
     * @param deviceType 設備類型
     * @return true 有幀動畫   false  无幀動畫
     */
    public static boolean deviceHaveFrameAnimation(int deviceType) {
        // Returns true unless deviceType is in the listed set. Within 10 to 45, only 25, 27, 28,
        // 36 and 38 return true. Values 0 to 9, negative values and anything above 45 also return
        // true.
        return deviceType != 10 && deviceType != 16 && deviceType != 18 && deviceType != 11 && deviceType != 14
                && deviceType != 17 && deviceType != 12 && deviceType != 13 && deviceType != 15 && deviceType != 19
                && deviceType != 20 && deviceType != 21 && deviceType != 22 && deviceType != 23 && deviceType != 26
                && deviceType != 24 && deviceType != 29 && deviceType != 30 && deviceType != 31 && deviceType != 32
                && deviceType != 33 && deviceType != 34 && deviceType != 35 && deviceType != 37 && deviceType != 39
                && deviceType != 40 && deviceType != 41 && deviceType != 42 && deviceType != 43 && deviceType != 44
                && deviceType != 45;
    }

}

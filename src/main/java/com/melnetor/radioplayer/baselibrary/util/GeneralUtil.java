/*
 * Gathers unrelated static helpers for the app. They cover locale and IP formatting, version
 * comparison, and price and cent formatting. Others open the feedback and lottery screens in
 * WebViewActivity, track per-day splash-ad display, and build upload keys and check deep links.
 * The rest handle device identifiers, asset reading and the HID music-control flag. State is
 * shared only through preferences: ad dates keyed by ad id in SPUtil, and the generated UUID and
 * the HID flag in PreferenceUtils. getDeviceId caches its first result in a static field. isAdShow
 * and updateAdShowTime split the check and the record, while isAdvertShow does both in one call.
 */
package com.melnetor.radioplayer.baselibrary.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.LocaleList;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.galtario.base.utils.SPUtil;
import com.melnetor.radio.magichttplibrary.util.MagicConstant;
import com.melnetor.radio.magichttplibrary.util.MagicUtil;
import com.melnetor.radioplayer.baselibrary.R;
import com.melnetor.radioplayer.baselibrary.toast.ToastUtil;
import com.melnetor.radioplayer.baselibrary.webview.WebViewActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import spp.bluetooth.littlegreens.com.bluetoothlibrary.util.BTUtils;

public class GeneralUtil {

    /**
     * 获取系统中的语言环境，返回 "zh-CN"、"en-US"，其它语言返回空串
     */
    public static String getSystemLanguage() {
        // On API 24 and up only the first locale of the user's list is checked. Matching uses
        // contains on the language code, so any language other than en or zh yields "".
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            Locale locale = LocaleList.getDefault().get(0);
            if (locale.getLanguage().contains("en")) {
                return "en-US";
            } else if (locale.getLanguage().contains("zh")) {
                return "zh-CN";
            } else {
                return "";
            }
        } else {
            Locale locale = Locale.getDefault();
            if (locale.getLanguage().contains("en")) {
                return "en-US";
            } else if (locale.getLanguage().contains("zh")) {
                return "zh-CN";
            } else {
                return "";
            }
        }
    }

    public static String formatIpAddress(int ipAddress) {
        return ( ipAddress & 0xFF) + "." +
                ( (ipAddress >> 8 ) & 0xFF) + "." +
                ( (ipAddress >> 16 ) & 0xFF) + "." +
                ( (ipAddress >> 24 ) & 0xFF ) ;
    }


    /**
     * Returns true only when version1 is strictly newer than version2. Equal versions, or a
     * version1 without a dot, return false, and a null argument throws. Segments are compared by
     * length first, then as strings, which orders digit strings numerically when they have no
     * leading zeros. For example, "1.10.0" vs "1.9.5" differs at index 1, where length 2 beats
     * length 1, giving true. "1.2.1" vs "1.2" ties on both common segments and wins on segment
     * count.
     */
    public static boolean compareVersion(String version1, String version2) {
        if (version1.contains(".")) {
            String[] version1Array = version1.split("\\.");
            String[] version2Array = version2.split("\\.");
            int index = 0;
            int minLen = Math.min(version1Array.length, version2Array.length);
            int diff = 0;
            // The loop body is empty. The condition assigns diff twice and stops at the first
            // segment that differs in length or text, leaving that difference in diff.
            for (; index < minLen && ((diff = version1Array[index].length() - version2Array[index].length()) == 0) && (diff = version1Array[index].compareTo(version2Array[index])) == 0; index++) {
            }
            diff = (diff != 0) ? diff : version1Array.length - version2Array.length;
            if (diff > 0) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }


    /**
     * Parses every string as an int, so a non-numeric entry throws NumberFormatException, and then
     * sorts ascending. For example, ["3","1","2"] becomes [1,2,3]. The result comes from
     * Arrays.asList and is fixed-size: add and remove throw UnsupportedOperationException.
     */
    public static List<Integer> bubbleSort(List<String> array) {
        List<Integer> numbers = new ArrayList<>();
        for (int i = 0; i < array.size(); i++) {
            numbers.add(Integer.parseInt(array.get(i)));
        }
        Integer[] arr = numbers.toArray(new Integer[numbers.size()]);
        for (int i = 0; i < arr.length - 1; i++) {// 外层循环控制排序趟数
            for (int j = 0; j < arr.length - 1 - i; j++) {// 内层循环控制每一趟排序多少次
                if (arr[j] > arr[j + 1]) {
                    int temp = arr[j + 1];
                    arr[j + 1] = arr[j];
                    arr[j] = temp;
                }
            }
        }
        return Arrays.asList(arr);
    }

    public static String centFormat(int num) {
        // The ".00" pattern sets no minimum integer digits, so 150 gives "1.50" but 5 gives ".05"
        // and 0 gives ".00".
        DecimalFormat df = new DecimalFormat(".00");
        float value = num / 100.0F;
        return df.format(value);
    }

    public static String getPlatForm(String platform) {
        int type = 0;
        try {
            type = Integer.parseInt(platform);
        } catch (Exception e) {

        }
        // Unparseable input falls back to 0, which maps to "".
        return getPlatForm(type);
    }

    public static String getPlatForm(int platform) {
        // Only codes 1 to 4 have a label; any other code returns "".
        String platformStr = "";
        if (platform == 1) {
            platformStr = "蜻蜓";
        } else if (platform == 2) {
            platformStr = "官方电台";
        } else if (platform == 3) {
            platformStr = "猫王好听";
        } else if (platform == 4) {
            platformStr = "海外电台";
        }
        return platformStr;
    }
    public static void goTCFeedBack(Activity activity) {
        String version = "";
        try {
            PackageManager manager = activity.getPackageManager();
            PackageInfo info = manager.getPackageInfo(activity.getPackageName(), 0);
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // version stays "" if the package lookup fails. The device summary is appended as the
        // customInfo field of the form-style postData string passed to WebViewActivity.
        String postData = "手机型号：" + android.os.Build.MODEL + "     手机系统版本：" + android.os.Build.VERSION.RELEASE + "     app版本：" + version;
        postData = "nickname=" + UserInfoManager.INSTANCE.getUserName() + "&avatar=" + UserInfoManager.INSTANCE.getUserHeadUrl() + "&openid=" + UserInfoManager.INSTANCE.getUserId() + "&customInfo=" + postData;
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("webview_url", "https://support.qq.com/product/YOUR_PRODUCT_ID");
        intent.putExtra("webview_title", "意见反馈");
        intent.putExtra("isFeedBack", true);
        intent.putExtra("postData", postData);
        activity.startActivity(intent);
        // Called after startActivity so the transition applies to the screen just launched.
        ViewUtils.startActivityTransition(activity);
    }

    public static void goLottery(Activity activity, String url) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("webview_url", url);
        intent.putExtra("webview_title", "抽奖");
        activity.startActivity(intent);
        ViewUtils.startActivityTransition(activity);
    }

    /**
     * 广告开屏判断
     *
     * @param period 1=每天 2=每次启动
     */
    public static boolean isAdvertShow(long id, int period) {
        // Period 2 always shows and stores nothing. Period 1 shows when the stored date for this
        // ad id is missing or not today. Any other period shows only when no date was ever stored.
        // Showing also writes today's date, so a second call on the same day returns false.
        if (period == 2) {
            return true;
        } else {
            String advertId = String.valueOf(id);
            String time = SPUtil.INSTANCE.getSpString(advertId, "");
            String nowDate = TimeUtil.getNowDate();
            if (period == 1) {
                if (MagicUtil.isEmpty(time) || !time.equals(nowDate)) {
                    SPUtil.INSTANCE.putSpString(advertId, nowDate);
                    return true;
                }
            } else {
                if (MagicUtil.isEmpty(time)) {
                    SPUtil.INSTANCE.putSpString(advertId, nowDate);
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Makes the same decision as isAdvertShow but writes nothing. Callers record the display
     * separately with updateAdShowTime.
     */
    public static boolean isAdShow(long id, int period) {
        if (period == 2) {
            return true;
        } else {
            String advertId = String.valueOf(id);
            String time = SPUtil.INSTANCE.getSpString(advertId, "");
            String nowDate = TimeUtil.getNowDate();
            if (period == 1) {
                if (MagicUtil.isEmpty(time) || !time.equals(nowDate)) {
                    return true;
                }
            } else {
                if (MagicUtil.isEmpty(time)) {
                    return true;
                }
            }
            return false;
        }
    }

    public static void updateAdShowTime(long id, int period) {
        // Period 2 is never throttled, so its display date is not stored.
        if (period != 2) {
            String advertId = String.valueOf(id);
            String nowDate = TimeUtil.getNowDate();
            SPUtil.INSTANCE.putSpString(advertId, nowDate);
        }
    }



    public static boolean noNetwork(Context context) {
        // Returns true when MagicUtil.isConnected reports NET_CLOSED. In that case a network error
        // toast is also shown, if a context is available.
        if (MagicUtil.isConnected(context) == MagicConstant.NET_CLOSED) {
            if (context != null) {
                ToastUtil.showToast(context.getString(R.string.network_error));
            }
            return true;
        } else {
            return false;
        }
    }


    /**
     * 上传资源名称
     * yyyy/MM/dd/lorsaRexAndroid-111111.png
     */
    public static String getObjectKey(int uploadType, String file) {
        // A non-zero uploadType replaces the default business prefix with its decimal value.
        String business = "lorsaRexAndroid";
        if (uploadType != 0) {
            business = String.valueOf(uploadType);
        }
        String uploadFile = "";
        // Only the last path segment is used. The suffix is the part after the first dot, so
        // "/sdcard/a.png" gives ".png", while "a.b.png" gives ".b".
        String[] filePathArray = file.split("/");
        if (filePathArray.length > 0) {
            String uploadFileAll = filePathArray[filePathArray.length - 1];
            String[] uploadFileStr = uploadFileAll.split("[.]");
            if (uploadFileStr.length > 0) {
                String fileSuffixes = uploadFileStr.length > 1 ? "." + uploadFileStr[1] : "";//上传文件的后缀
                long nowTime = System.currentTimeMillis();
                String timeStr = String.valueOf(nowTime);
                //取当前的后六位数
                timeStr = timeStr.substring(timeStr.length() - 6, timeStr.length());
                Date nowDate = new Date(nowTime);
                Format f = new SimpleDateFormat("yyyy/MM/dd/");
                uploadFile = f.format(nowDate) + business + "-" + timeStr + fileSuffixes;
            }
        }
        return uploadFile;
    }

    /**
     * 检测深度链接
     *
     * @param uri 深度链接
     * @return bool
     */
    public static boolean checkDeepLink(Uri uri) {
        if (uri == null) return false;
        String scheme = uri.getScheme();
        String host = uri.getHost();
        // Either condition is enough: the app scheme with any host, or the given host with any
        // scheme.
        return "com.melnetor.radioplayer".equals(scheme) || "deeplink.example".equals(host);
    }

    /**
     * 检测深度链接
     *
     * @return bool
     */
    public static boolean checkDeepLink(Intent intent) {
        if (intent == null) return false;
        // An intent with no data yields a null Uri, which the overload treats as false.
        Uri uri = intent.getData();
        return checkDeepLink(uri);
    }
    /**
     * Caches the first identifier for the life of the process. It is not synchronized, so
     * concurrent first calls may each compute it.
     */
    private static String DEVICE_ID;
    public static String getDeviceId() {
        if(!TextUtils.isEmpty(DEVICE_ID)){
            return DEVICE_ID;
        }
        DEVICE_ID = getDeviceId(ApplicationUtils.getContext());
        return DEVICE_ID;
    }
    /**
     * Tries IMEI, then SIM serial, then Wi-Fi MAC, and returns the first non-empty one. Any
     * exception from these system calls falls through to the stored UUID. The UUID is fetched
     * first, so it is created and persisted even when a hardware id is returned.
     */
    public static String getDeviceId(Context context) {
        //先取uuid
        String uuid = getUUID(context);
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = telephonyManager.getDeviceId();
            if (!TextUtils.isEmpty(imei)) {
                Log.e("imei : " , imei);
                return imei;
            }
            String sn = telephonyManager.getSimSerialNumber();
            if (!TextUtils.isEmpty(sn)) {
                Log.e("sn : " , sn);
                return sn;
            }
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            String mac = wifi.getConnectionInfo().getMacAddress();
            if (!TextUtils.isEmpty(mac)) {
                return mac;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return uuid;
    }

    public static String getUUID(Context context) {
        // Once generated, the UUID is stored under "phoneDeviceId", and later calls return it as
        // long as PreferenceUtils still holds it.
        String id = PreferenceUtils.getInstance(context).getString("phoneDeviceId");
        if (TextUtils.isEmpty(id)) {
            UUID uuid = UUID.randomUUID();
            id = uuid.toString();
            PreferenceUtils.getInstance(context).putString("phoneDeviceId", id);
        }
        return id;
    }

    /**
     * 价格格式化
     */
    public static String priceFormat(String price){
        // stripTrailingZeros alone would turn "100" into 1E+2; toPlainString prints it back as
        // "100". Likewise "12.50" becomes "12.5". Non-numeric input throws NumberFormatException.
        return new BigDecimal(price).stripTrailingZeros().toPlainString();
    }

    public static String priceFormat(float price){
        // Going through String.valueOf keeps 0.1f as "0.1" rather than the long binary expansion
        // that new BigDecimal(float) would produce.
        return new BigDecimal(String.valueOf(price)).stripTrailingZeros().toPlainString();
    }

    public static String priceFormat(double price){
        return BigDecimal.valueOf(price).stripTrailingZeros().toPlainString();
    }

    public static String priceFormat(long price){
        // Treats the long as cents with scale 2: 1250 gives "12.5" and 100 gives "1".
        return BigDecimal.valueOf(price, 2).stripTrailingZeros().toPlainString();
    }

    public static String priceFormat(int price){
        // Divides in float before formatting, so 1250 gives "12.5".
        String str = String.valueOf(price/100f);
        return new BigDecimal(str).stripTrailingZeros().toPlainString();
    }


    /**
     * 获取进程名
     * @param pid 进程号
     * @return 进程名，找不到时返回 null
     */
    public static String getProcessName(Context context, int pid) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningApps = manager.getRunningAppProcesses();
        // Returns null both when the system gives no list and when no entry has this pid.
        if (runningApps == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
            if (procInfo.pid == pid) {
                return procInfo.processName;
            }
        }
        return null;
    }

    public static String readLocalJson(Context context, String path){
        String content = "";
        // Closing the reader also closes the asset stream. Lines are joined without their line
        // breaks.
        try (BufferedReader bufferedReader = new BufferedReader(
                    new InputStreamReader(context.getResources().getAssets().open(path)))) {
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                content += line;
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return content;
    }
    public static int stringToInt(String inputStr){
        try {
            return Integer.parseInt(inputStr);
        }catch (Exception e){
            // Null and non-numeric input both yield 0, which callers cannot tell apart from a real
            // 0.
            return 0;
        }
    }
    public static Long stringToLong(String inputStr){
        try {
            return Long.parseLong(inputStr);
        }catch (Exception e){
            return 0L;
        }
    }

    public static void setMusicControlFrom(boolean isHID){
        // Applies the mode to BTUtils first, then persists it. isMusicControlFromHid only reads
        // the stored flag, which defaults to true when never set.
        BTUtils.setHidEnble(isHID);
        PreferenceUtils.getInstance(ApplicationUtils.getContext()).putBoolean("WATCH_MUSHIC_CONTROL_BY_HID",isHID);
    }

    public static boolean isMusicControlFromHid(){
        return PreferenceUtils.getInstance(ApplicationUtils.getContext()).getBoolean("WATCH_MUSHIC_CONTROL_BY_HID",true);
    }
}

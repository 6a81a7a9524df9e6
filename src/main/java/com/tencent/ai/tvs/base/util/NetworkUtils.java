/*
 * Answers connectivity questions for the app. isNetworkAvailable asks the system connectivity
 * service whether the active network is connected. isNetworkOnline instead runs a one-packet ping
 * as a child process and blocks the calling thread until it exits. getSSID and getRssi read the
 * current Wi-Fi connection through WifiManager.
 */
package com.tencent.ai.tvs.base.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.io.IOException;

public class NetworkUtils {

    private static int networkStatus = -1;

    /**
     * 判断网络是否是可用状态
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context != null) {
            NetworkInfo info = getNetworkInfo(context);
            if (info != null && info.isConnected()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Any exception from getActiveNetworkInfo is printed and turned into null, which
     * isNetworkAvailable then reports as not available.
     */
    private static NetworkInfo getNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
            return cm.getActiveNetworkInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void setNetworkStatus(int netStatus) {
        NetworkUtils.networkStatus = netStatus;
    }

    /**
     * 出现exception，返回false，认为网络离线
     */
    public static boolean isNetworkOnline() {
        Runtime runtime = Runtime.getRuntime();
        Process ipProcess = null;
        try {
            // "-c 1" sends a single echo request. Exit value 0 means a reply came back; any other
            // exit value, or an IOException or InterruptedException, gives false.
            ipProcess = runtime.exec("ping -c 1 www.qq.com");
            int exitValue = ipProcess.waitFor();
            return (exitValue == 0);
        } catch (IOException | InterruptedException e) {
            e.printStackTrace();
        } finally {
            // destroy runs in finally, so the child process is released whether the ping
            // succeeded, failed or was interrupted.
            if (ipProcess != null) {
                ipProcess.destroy();
            }
        }
        return false;
    }

    /**
     * 获取WIFI的SSID
     */
    public static String getSSID(Context context) {
        String ssid;
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wm.getConnectionInfo();
        ssid = wifiInfo != null ? wifiInfo.getSSID() : null;

        if (null != ssid) {
            try {
                // Android reports a decodable SSID wrapped in double quotes, so the trailing and
                // then the leading quote are stripped: "\"Home\"" becomes Home. An empty SSID
                // makes charAt throw, and the catch returns it unchanged. A lone quote becomes
                // empty after the first strip, the second charAt throws, and "" is returned.
                if ('"' == ssid.charAt(ssid.length() - 1)) {
                    ssid = ssid.substring(0, ssid.length() - 1);
                }
                if ('"' == ssid.charAt(0)) {
                    ssid = ssid.substring(1);
                }
                // Any SSID containing the text "unknown ssid" is reported as an empty string
                // rather than returned as is.
                if (ssid.contains("unknown ssid")) {
                    ssid = "";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ssid;
    }

    /**
     * 获取Wifi的rssi
     */
    public static int getRssi(Context context) {
        // -127 is the result when context is null or getConnectionInfo returns null.
        int rssi = -127;
        if (context != null) {
            WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wm.getConnectionInfo();
            if (wifiInfo != null) {
                rssi = wifiInfo.getRssi();
            }
        }
        return rssi;
    }
}

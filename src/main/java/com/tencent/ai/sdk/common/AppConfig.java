/*
 * Holds the app key, token and device name in static fields shared across the process. configure
 * stores all three only when each is non-empty and otherwise clears all three to null. The setters
 * store empty strings in place of null.
 */
package com.tencent.ai.sdk.common;

import android.text.TextUtils;

import com.tencent.ai.sdk.utils.Logger2;

public class AppConfig {
    private static String appKey;
    private static String token;
    private static String deviceName;

    public AppConfig() {
    }

    public static void configure(String key, String authorization, String devName) {
        // The token is masked as "***" only when non-empty; a null or empty token is logged as is.
        Logger2.log("AIConfigParser", "appkey = " + key + ", token = " + (TextUtils.isEmpty(authorization) ? authorization : "***") + ", deviceName = " + devName);
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(authorization) && !TextUtils.isEmpty(devName)) {
            appKey = key;
            token = authorization;
            deviceName = devName;
        } else {
            appKey = null;
            token = null;
            deviceName = null;
        }

    }

    public static boolean isValid() {
        // The device name is not needed for validity; an empty or null key or token fails.
        return !isBlank(appKey) && !isBlank(token);
    }

    public static String getAppKey() {
        return appKey;
    }

    public static String getToken() {
        return token;
    }

    public static String getDeviceName() {
        return deviceName;
    }

    public static void setDeviceName(String devName) {
        deviceName = devName == null ? "" : devName;
    }

    public static void setAppKeyAndToken(String appKey, String token) {
        AppConfig.appKey = appKey == null ? "" : appKey;
        AppConfig.token = token == null ? "" : token;
    }

    public static boolean isBlank(String value) {
        return value == null || "".equals(value);
    }
}

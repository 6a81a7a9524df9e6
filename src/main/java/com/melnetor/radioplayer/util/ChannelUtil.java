/*
 * Reads values from the app's own manifest meta-data, using the activity's package manager to look
 * up its ApplicationInfo.
 */
package com.melnetor.radioplayer.util;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * 渠道工具类
 */
public class ChannelUtil {

    /**
     * Returns the CHANNEL meta-data value as text, whatever type it was stored as; a missing key,
     * a null metaData bundle (which throws inside the try) or a failed lookup all end at "-1".
     */
    public static String getChannel(Activity context) {
        ApplicationInfo appInfo;
        try {
            appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Object channelNumber = appInfo.metaData.get("CHANNEL");
            if (null != channelNumber) {
                return channelNumber.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "-1";
    }

    /**
     * Returns the "com.example.appid" meta-data string; a null metaData bundle keeps "", and a
     * missing key returns null rather than "".
     */
    public static String getAppId(Activity context) {
        String values = "";
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (appInfo.metaData != null) values = appInfo.metaData.getString("com.example.appid");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return values;
    }
}

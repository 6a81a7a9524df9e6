package com.melnetor.radioplayer.baselibrary.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class ManifestUtils {
    /**
     * Returns defaultValue when the key is missing or when the app has no meta-data at
     * all.
     */
    public static boolean getAndroidManifestValue(Context context, String key, boolean defaultValue) {
        boolean value = defaultValue;
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo.metaData != null) {
                value = appInfo.metaData.getBoolean(key, defaultValue);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return value;
    }

}

package com.melnetor.radioplayer.baselibrary.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class ManifestUtils {
    /**
     * defaultValue is never used. A missing key gives false, and when the app has no meta-data at
     * all, metaData is null and this throws NullPointerException.
     */
    public static boolean getAndroidManifestValue(Context context, String key, boolean defaultValue) {
        boolean value = false;
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            value = appInfo.metaData.getBoolean(key);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return value;
    }

}

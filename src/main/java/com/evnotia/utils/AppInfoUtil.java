/*
 * Lazily created singleton that caches the PackageManager, ApplicationInfo and PackageInfo for the
 * given context's own package and answers version, name, package and locale queries from them.
 * destroy clears the instance, so the next getInstance builds a fresh one.
 */
package com.evnotia.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import java.util.Locale;

/**
 * Application信息工具类
 */
public class AppInfoUtil {
    private PackageManager manager;
    private ApplicationInfo appinfo;
    private PackageInfo packinfo;
    private static AppInfoUtil instance;
    private Context mContext;

    private AppInfoUtil(Context context) {
        //初始化信息
        init(context);
    }

    /**
     * The first context passed wins, and later calls return the cached instance whatever context
     * they pass.
     */
    public static AppInfoUtil getInstance(Context context) {
        if (instance == null) {
            instance = new AppInfoUtil(context);
        }
        return instance;
    }


    private void init(Context context) {
        mContext = context;
        manager = mContext.getPackageManager();
        try {
            appinfo = manager.getApplicationInfo(mContext.getPackageName(), 0);
            packinfo = manager.getPackageInfo(mContext.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // If the lookup fails, the error is only logged, and appinfo and packinfo stay null
            // for the getters.
            Log.d("AppInfoUtil", e.getMessage());
        }
    }

    /**
     * 是否是新版本
     *
     * @param versionCode
     * @return
     */
    public boolean isNewVersion(float versionCode) {
        // The int version code is widened to float for the comparison: an installed 12 against
        // 13.0 gives true, and against 12.0 gives false.
        float currentVersionCode = getAppVersionCode();
        return currentVersionCode < versionCode;
    }

    /**
     * 获取版本号
     *
     * @return
     */
    public int getAppVersionCode() {
        return packinfo.versionCode;
    }

    /**
     * 获取版本名称
     */
    public String getAppVersionName() {
        return packinfo.versionName;
    }

    /**
     * application的名字
     *
     * @return
     */
    public String getApplicationName() {
        return (String) manager.getApplicationLabel(appinfo);
    }

    /**
     * 获取系统语言
     *
     * @return
     */
    public Locale getLocale() {
        return mContext.getResources().getConfiguration().locale;
    }

    public boolean isZh() {
        String language = getLocale().getLanguage();
        // True for a non-empty language code ending in zh, such as zh.
        return !TextUtils.isEmpty(language) && language.endsWith("zh");
    }

    /**
     * 获取包名
     *
     * @return
     */
    public String getPackageName() {
        return packinfo.packageName;
    }


    public void destroy() {
        mContext = null;
        instance = null;
    }

}

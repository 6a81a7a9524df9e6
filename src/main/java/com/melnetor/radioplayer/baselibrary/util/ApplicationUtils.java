package com.melnetor.radioplayer.baselibrary.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.melnetor.radioplayer.baselibrary.listener.IBTHeadsetHelper;
import com.melnetor.radioplayer.baselibrary.listener.IBlueToothHelper;
import com.melnetor.radioplayer.baselibrary.listener.IPlayInfoManager;
import com.melnetor.radioplayer.baselibrary.listener.IProgramUrl;

import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 全局 Application 持有者，由 BaseApplication.onCreate 初始化。
 * 提供资源读取，以及各模块注册进来的播放、蓝牙、节目地址等帮助类。
 */
public class ApplicationUtils {

    /** 网络请求用的线程池（分页数据源等使用） */
    public static final Executor NETWORK_IO = Executors.newFixedThreadPool(5);

    private static Application sApplication;

    private static IPlayInfoManager iPlayInfoManager;
    private static IProgramUrl iProgramUrl;
    private static IBlueToothHelper iBlueToothHelper;
    private static IBTHeadsetHelper ibtHeadsetHelper;

    private ApplicationUtils() {
    }

    public static void init(Application application) {
        sApplication = application;
    }

    public static Application getApplication() {
        return sApplication;
    }

    public static Context getContext() {
        return sApplication.getApplicationContext();
    }

    public static int getColor(int colorId) {
        return ContextCompat.getColor(getContext(), colorId);
    }

    public static ColorStateList getColorStateList(int colorId) {
        return ContextCompat.getColorStateList(getContext(), colorId);
    }

    public static String getString(int stringId) {
        return getContext().getString(stringId);
    }

    public static CharSequence getText(int stringId) {
        return getContext().getText(stringId);
    }

    /**
     * 返回像素值（四舍五入后的整数）。
     */
    public static int getDimension(int dimenId) {
        return getContext().getResources().getDimensionPixelSize(dimenId);
    }

    /**
     * 取出设置好 bounds 的 Drawable，可直接用于 TextView.setCompoundDrawables。
     */
    public static Drawable getCompoundDrawable(int drawableId) {
        Drawable drawable = ContextCompat.getDrawable(getContext(), drawableId);
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        }
        return drawable;
    }

    /**
     * 应用是否处于后台（本进程不是前台进程）。
     */
    public static boolean isBackground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.processName.equals(context.getPackageName())) {
                return process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    public static IPlayInfoManager getiPlayInfoManager() {
        return iPlayInfoManager;
    }

    public static void setiPlayInfoManager(IPlayInfoManager playInfoManager) {
        iPlayInfoManager = playInfoManager;
    }

    public static IProgramUrl getiProgramUrl() {
        return iProgramUrl;
    }

    public static void setiProgramUrl(IProgramUrl programUrl) {
        iProgramUrl = programUrl;
    }

    public static IBlueToothHelper getBlueToothHelper() {
        return iBlueToothHelper;
    }

    public static void setiBlueToothHelper(IBlueToothHelper blueToothHelper) {
        iBlueToothHelper = blueToothHelper;
    }

    public static void setIbtHeadsetHelper(IBTHeadsetHelper btHeadsetHelper) {
        ibtHeadsetHelper = btHeadsetHelper;
    }

    /**
     * 断开蓝牙音箱与蓝牙耳机（退出登录、注销时调用）。
     */
    public static void clearBlueToothDeviceManager() {
        if (iBlueToothHelper != null) {
            iBlueToothHelper.clearBlueToothDeviceManager();
        }
        if (ibtHeadsetHelper != null) {
            ibtHeadsetHelper.clearBTDeviceManager();
        }
    }

    public static void stopScanB2Ear() {
        if (ibtHeadsetHelper != null) {
            ibtHeadsetHelper.stopScanB2Ear();
        }
    }

    /**
     * 通过已连接的蓝牙设备播报一段文字。
     */
    public static void speecTTS(String content) {
        if (iBlueToothHelper != null) {
            iBlueToothHelper.speekTTS(content);
        }
    }
}

/*
 * Runs once at process start and sets up the app's libraries in a fixed order, then starts the
 * background service with a boot action. The order covers routing, the database, networking and
 * the player, then data collection, the thread pool, toasts, swipe-back, the SDKs and the city
 * database. The application context is stored in a static field first, so getContext() returns it
 * both to code later in this same onCreate and to any caller afterward. Two reflective helpers
 * change runtime internals: on OPPO devices one stops the finalizer watchdog and swallows its
 * timeout, and the other sets a flag on the current ActivityThread. getAppChannelID reads the
 * channel name from manifest meta-data.
 */
package com.melnetor.ohplay.application;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.StrictMode;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.billy.android.loading.Gloading;
import com.gw.swipeback.tools.WxSwipeBackActivityManager;
import com.melnetor.ohplay.service.OhplayService;
import com.melnetor.ohplay.util.SdkInitUtils;
import com.melnetor.radio.magichttplibrary.network.MagicNet;
import com.melnetor.radio.magichttplibrary.network.RetrofitUtil;
import com.melnetor.radio.netty.OhPlayNetUtil;
import com.melnetor.radioplayer.baselibrary.application.BaseApplication;
import com.melnetor.radioplayer.baselibrary.log.LogUtil;
import com.melnetor.radioplayer.baselibrary.push.DataCollectionManager;
import com.melnetor.radioplayer.baselibrary.threadmanager.ThreadPoolManager;
import com.melnetor.radioplayer.baselibrary.toast.ToastCustomStyle;
import com.melnetor.radioplayer.baselibrary.toast.ToastUtil;
import com.melnetor.radioplayer.database.manager.GreenDaoHelper;
import com.melnetor.radioplayer.database.other.CityDaoManager;
import com.sysazo.lib.playerengine.core.local.LocalPlayer;

import spp.bluetooth.littlegreens.com.bluetoothlibrary.ble.BleConstant;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.TimeoutException;

public class RadioPlayerApplication extends BaseApplication {

    public static boolean isInitService = true;

    /**
     * Set at the start of onCreate; getContext() returns null if it is called before that point.
     */
    private static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        // This has to come before the DataCollectionManager setup below, which receives this value
        // through getContext().
        appContext = getApplicationContext();
        // Router logging and debug mode are switched on only in non-release builds, and both calls
        // come before init so they apply to it.
        if (!LogUtil.isRelease) {
            ARouter.openLog();     // 打印日志
            ARouter.openDebug();   // 开启调试模式(如果在InstantRun模式下运行，必须开启调试模式！线上版本需要关闭,否则有安全风险)
        }
        ARouter.init(this); // 尽可能早，推荐在Application中初始化

        //DataBase
        GreenDaoHelper.init(this);
        //Net
        OhPlayNetUtil.init(appContext);
        //网络变化监听
        MagicNet.getInstance().setNetReceiver(appContext);
        //初始化magichttplibrary 框架
        RetrofitUtil.init(this);
        //设置网络库的打印
        RetrofitUtil.setLogOpen(LogUtil.isRelease);
        //播放器
        LocalPlayer.setContext(this);
        //数据采集初始化
        DataCollectionManager.getInstance().initDataCollect(getContext());
        //初始化线程池
        int numbers = Runtime.getRuntime().availableProcessors();
        // The pool size is the CPU count reported at runtime, for example 8 on an eight-core
        // device.
        ThreadPoolManager.initThreadPool(numbers);
        //自定义 Toast 样式
        ToastUtil.initToastUtil(this, new ToastCustomStyle());
        //校验 Exposed 错误
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
        //初始化 Gloading
        Gloading.debug(LogUtil.isRelease);

        // Does its work only when the manufacturer string is "OPPO"; on any other device it logs
        // the name and returns.
        oppoGcTimeout();
        //侧滑返回
        WxSwipeBackActivityManager.getInstance().init(this);
        closeAndroidPDialog();

        //初始化sdk
        initSdk();

        //初始化城市数据库
        CityDaoManager.getInstance().initDb();

        //启动服务：设备表、播放器与设备服务的初始化
        Intent bootIntent = new Intent(BleConstant.ACTION_BOOT_COMPLETED).setClass(this, OhplayService.class);
        // From API 26 (O), a service started from the background must use startForegroundService,
        // and the platform then expects that service to call startForeground promptly. Older
        // releases fall through to plain startService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(bootIntent);
        } else {
            startService(bootIntent);
        }
    }

    @Override
    public void initSdk() {
        // Hands all third-party SDK setup to SdkInitUtils; onCreate calls it after swipe-back
        // setup and before the city database is initialised.
        SdkInitUtils.init(this);
    }

    public static Context getContext() {
        return appContext;
    }

    /**
     * OPPO 手机修复报超时异常，屏蔽即可。 java.util.concurrent.TimeoutException: java.lang.Daemons$FinalizerWatchdogDaemon.waitForProgress(Daemons.java:300)
     */
    private void oppoGcTimeout() {
        // The comparison is exact and case-sensitive, so a value such as "oppo" skips the
        // workaround.
        String manuFacturer = Build.MANUFACTURER;
        LogUtil.i("getManufacturer", "manufacturer ---> " + manuFacturer);
        if (!manuFacturer.equals("OPPO")) {
            return;
        }
        // closeOPPOTimer only prints its own errors, so the handler installed next is a second
        // layer in case stopping the watchdog fails.
        closeOPPOTimer();
        Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        // Wraps the handler that was installed before this call: a TimeoutException on the thread
        // named FinalizerWatchdogDaemon is dropped silently, and every other uncaught throwable is
        // passed on unchanged.
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
            if (thread.getName().equals("FinalizerWatchdogDaemon") && (throwable instanceof TimeoutException)) {
            } else {
                defaultHandler.uncaughtException(thread, throwable);
            }
        });

    }

    private void closeOPPOTimer() {
        try {
            // Looks up the daemon class, the "stop" method declared on its superclass and its
            // static INSTANCE field, then calls stop on that instance. Any Throwable, such as a
            // missing class or blocked reflective access, is printed and ignored so startup
            // continues.
            Class clazz = Class.forName("java.lang.Daemons$FinalizerWatchdogDaemon");
            Method method = clazz.getSuperclass().getDeclaredMethod("stop");
            method.setAccessible(true);
            Field field = clazz.getDeclaredField("INSTANCE");
            field.setAccessible(true);
            Object o = field.get(null);
            method.invoke(o);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null for a null context, otherwise the UMENG_CHANNEL meta-data value, falling back
     * to "melnetor_ohplay" when it is missing or empty.
     */
    public String getAppChannelID(Context context) {
        String channel = "melnetor_ohplay";
        if (context == null) {
            return null;
        }
        try {
            PackageManager pm = context.getPackageManager();
            if (pm != null) {
                ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (appInfo != null && appInfo.metaData != null) {
                    String value = appInfo.metaData.getString("UMENG_CHANNEL");
                    if (TextUtils.isEmpty(value)) {
                    } else {
                        channel = value;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return channel;
    }

    private void closeAndroidPDialog() {
        try {
            // Only loads the class and makes its String constructor accessible; nothing is
            // constructed, and any failure is printed and ignored.
            Class aClass = Class.forName("android.content.pm.PackageParser$Package");
            Constructor declaredConstructor = aClass.getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Gets the current ActivityThread through its static currentActivityThread method and
            // sets its mHiddenApiWarningShown field to true. This block has its own catch, so a
            // failure in the block above does not skip it.
            Class cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            Object activityThread = declaredMethod.invoke(null);
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

package com.melnetor.radioplayer.baselibrary.application;

import android.app.Application;

import com.galtario.base.utils.SPUtil;
import com.melnetor.radioplayer.baselibrary.BuildConfig;
import com.melnetor.radioplayer.baselibrary.network.NetworkManager;
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils;

import io.paperdb.Paper;

/**
 * 各模块 Application 的基类：初始化全局 Context 与配置存储（SPUtil、Paper），SDK 的初始化交给子类的 initSdk。
 */
public abstract class BaseApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ApplicationUtils.init(this);
        SPUtil.INSTANCE.init(this);
        NetworkManager.getInstance().init(this);
        Paper.init(this);
    }

    /**
     * 初始化第三方 SDK，由子类在 onCreate 中调用
     */
    public abstract void initSdk();

    /**
     * 日志开关：调试包打开，正式包关闭（LogUtil.isRelease 取这个值）
     */
    public static boolean getSdkKeyFlag() {
        return BuildConfig.DEBUG;
    }
}

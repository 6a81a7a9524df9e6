package com.melnetor.ohplay.util;

import android.app.Application;

import com.lorsarex.lib.webview.YouzanApi;
import com.melnetor.radioplayer.baselibrary.push.UMPushManager;

/**
 * 第三方 SDK 初始化，由 Application.initSdk 调用。
 */
public class SdkInitUtils {

    private SdkInitUtils() {
    }

    public static void init(Application application) {
        //友盟统计与推送：先预初始化，再正式初始化并注册推送
        UMPushManager.preInit(application);
        UMPushManager.getInstance().initUm(application);
        //X5 内核的设置需在内核初始化前传入
        YouzanApi.init(application);
    }
}

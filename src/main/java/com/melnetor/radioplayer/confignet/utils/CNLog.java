package com.melnetor.radioplayer.confignet.utils;

import com.melnetor.radioplayer.baselibrary.log.LogUtil;

/**
 * 配网日志，统一打上 ConfigNet 标签
 */
public class CNLog {
    private static final String TAG = "ConfigNet";

    public static void d(String content) {
        LogUtil.d(TAG, content);
    }

    public static void i(String tag, String content) {
        LogUtil.i(TAG, tag + ": " + content);
    }

    public static void e(String content) {
        LogUtil.e(TAG, content);
    }
}

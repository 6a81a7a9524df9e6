// Stand-in for the voice SDK's Logger2 (outside service): writes to android.util.Log.
package com.tencent.ai.sdk.utils;

import android.util.Log;

public class Logger2 {

    private static boolean displayLog = true;
    private static boolean forceLog = false;

    public static void setDisplayLog(boolean enable) {
        displayLog = enable;
    }

    public static void setForceLog(boolean enable) {
        forceLog = enable;
    }

    private static boolean on() {
        return displayLog || forceLog;
    }

    public static void d(String tag, String msg) {
        if (on()) Log.d(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        if (on()) Log.d(tag, String.valueOf(msg));
    }

    public static void logDebug(String tag, String msg) {
        if (on()) Log.d(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        if (on()) Log.i(tag, String.valueOf(msg));
    }

    public static void log(String tag, String msg) {
        if (on()) Log.i(tag, String.valueOf(msg));
    }

    public static void logInfo(String tag, String msg) {
        if (on()) Log.i(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg, Throwable e) {
        Log.e(tag, String.valueOf(msg), e);
    }

    public static void logError(String tag, String msg, Throwable e) {
        Log.e(tag, String.valueOf(msg), e);
    }
}

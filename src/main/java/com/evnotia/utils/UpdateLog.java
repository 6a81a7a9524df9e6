/*
 * Routes every log call through one static debug flag, so each method is a no-op until
 * setDebug(true) is called.
 */
package com.evnotia.utils;

import android.text.TextUtils;
import android.util.Log;

public class UpdateLog {

    private static boolean debug = false;

    public static void setDebug(boolean debug) {
        UpdateLog.debug = debug;
    }

    public static void v(String tag, String msg) {
        if (debug) {
            Log.v(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (debug) {
            Log.e(tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        // d also skips null or empty messages, since TextUtils.isEmpty treats both as empty.
        if (debug && !TextUtils.isEmpty(msg)) {
            Log.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (debug) {
            Log.i(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (debug) {
            Log.w(tag, msg);
        }
    }

    public static void w(String tag, String msg, Throwable t) {
        if (debug) {
            Log.w(tag, msg, t);
        }
    }

}

/*
 * Wraps android.util.Log so that every message goes out under the single tag cn.meldator, with the
 * caller's tag as a prefix, and all output can be switched off at runtime. For example,
 * d("Scan","start") logs "Scan--->start" until setDegug(false) is called.
 */
package cn.meldator;

import android.util.Log;

public class LogCat {
    private static final String APP_TAG = "cn.meldator";
    private static boolean IS_DEBUG = true;

    /**
     * All these static methods hold the class lock, so a change here is seen by later log calls on
     * other threads.
     */
    public static synchronized void setDegug(boolean isDebug) {
        IS_DEBUG = isDebug;
    }

    public static synchronized void d(String tag, String msg) {
        if (IS_DEBUG)
            Log.d(APP_TAG, tag + "--->" + msg);
    }

    public static synchronized void v(String tag, String msg) {
        if (IS_DEBUG)
            Log.v(APP_TAG, tag + "--->" + msg);
    }

    public static synchronized void i(String tag, String msg) {
        if (IS_DEBUG)
            Log.i(APP_TAG, tag + "--->" + msg);
    }

    public static synchronized void e(String tag, String msg) {
        if (IS_DEBUG)
            Log.e(APP_TAG, tag + "--->" + msg);
    }

    public static synchronized void w(String tag, String msg) {
        if (IS_DEBUG)
            Log.w(APP_TAG, tag + "--->" + msg);
    }

}

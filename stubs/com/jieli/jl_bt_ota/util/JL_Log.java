// Stands in for the JieLi Bluetooth OTA SDK (com.jieli.jl_bt_ota), which no registry serves.
package com.jieli.jl_bt_ota.util;

import android.util.Log;

public class JL_Log {
    private static boolean saveLogFile;

    public static void setIsSaveLogFile(boolean save) {
        saveLogFile = save;
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}

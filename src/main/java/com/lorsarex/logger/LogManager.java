package com.lorsarex.logger;

import android.util.Log;

/**
 * 日志入口：输出到 logcat，同时交给 PrintLogHelper 的监听（如写文件、显示到调试页面）。
 * DEBUG 为 false 时 d / i / debug 不输出，w / e / wtf 始终输出。
 */
public class LogManager {

    public static boolean DEBUG = true;

    private static final String DEFAULT_TAG = "LogManager";

    private LogManager() {
    }

    public static void d(String msg) {
        d(DEFAULT_TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (!DEBUG) return;
        Log.d(tag, String.valueOf(msg));
        PrintLogHelper.getInstance().log(Level.D, tag, msg);
    }

    public static void i(String msg) {
        i(DEFAULT_TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (!DEBUG) return;
        Log.i(tag, String.valueOf(msg));
        PrintLogHelper.getInstance().log(Level.I, tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
        PrintLogHelper.getInstance().log(Level.W, tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
        PrintLogHelper.getInstance().log(Level.E, tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
        PrintLogHelper.getInstance().log(Level.E, tag, msg + '\n' + Log.getStackTraceString(tr));
    }

    /**
     * 不应该出现的情况，带上调用栈输出
     */
    public static void wtf(String tag, Throwable tr) {
        Log.e(tag, String.valueOf(tr.getMessage()), tr);
        PrintLogHelper.getInstance().log(Level.E, tag, Log.getStackTraceString(tr));
    }

    /**
     * 调试输出，多个参数以空格连接，byte[] 以十六进制输出
     */
    public static void debug(String tag, Object... args) {
        if (!DEBUG) return;
        StringBuilder builder = new StringBuilder();
        for (Object arg : args) {
            if (builder.length() > 0) {
                builder.append(' ');
            }
            if (arg instanceof byte[]) {
                for (byte b : (byte[]) arg) {
                    builder.append(String.format("%02X", b));
                }
            } else {
                builder.append(arg);
            }
        }
        d(tag, builder.toString());
    }
}

package com.evnotia.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 在主线程弹出 Toast，可从下载线程调用。
 */
public class SafeToast {

    public static void show(final Context context, final String text, final int duration) {
        if (context == null || text == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context.getApplicationContext(), text, duration).show();
            }
        });
    }
}

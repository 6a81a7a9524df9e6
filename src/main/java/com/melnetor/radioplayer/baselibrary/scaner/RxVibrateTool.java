package com.melnetor.radioplayer.baselibrary.scaner;

import android.content.Context;
import android.os.Vibrator;

public class RxVibrateTool {

    /**
     * Keeps the last vibrator fetched so vibrateStop can cancel it. Stop does nothing until one of
     * the vibrate methods has run.
     */
    private static Vibrator vibrator;

    /**
     * 震动milliseconds毫秒
     * <p>需震动权限</p>
     *
     *
     * @param milliseconds The number of milliseconds to vibrate.
     */
    public static void vibrateOnce(Context context,int milliseconds) {
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(milliseconds);
    }

    /**
     * 按照pattern模式震动
     * <p>需震动权限</p>
     *
     * @param pattern An array of longs of times for which to turn the vibrator on or off.
     * @param repeat  The index into pattern at which to repeat, or -1 if
     *                you don't want to repeat.
     */
    public static void vibrateComplicated(Context context,long[] pattern, int repeat) {
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(pattern, repeat);
    }


    /**
     * 停止震动
     * <p>需震动权限</p>
     */
    public  static  void vibrateStop(){
        if (vibrator  != null) {
            vibrator.cancel();
        }
    }
}

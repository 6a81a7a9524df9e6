/*
 * Debounces user actions with two independent static timestamps, one checked against 300 ms and
 * one against 1000 ms.
 */
package com.melnetor.radioplayer.util;

public class TimeUtil {

    private static long firstTime = 0;

    public static boolean toJumpIntent() {
        boolean userClick = false;
        long secondTime = System.currentTimeMillis();
        long diff = secondTime - firstTime;
        // Example: firstTime 1000 and a call at 1200 gives diff 200, false, no update; a call at
        // 1350 gives 350, true, firstTime 1350. Exactly 300 is still false, and a backward clock
        // jump resets the baseline but returns false.
        if (diff > 300) {
            //间隔大于300毫秒才视为有效点击
            firstTime = secondTime;
            userClick = true;
        } else if (diff < 0) {
            //防止修改系统时间
            firstTime = secondTime;
        }
        return userClick;
    }
    private static long pauseTime = 0;
    public static boolean toPauseTime(){
        boolean userClick = false;
        long secondTime = System.currentTimeMillis();
        long diff = secondTime - pauseTime;
        if (diff > 1000) {
            //间隔大于1000毫秒才视为有效操作
            pauseTime = secondTime;
            userClick = true;
        } else if (diff < 0) {
            //防止修改系统时间
            pauseTime = secondTime;
        }
        return userClick;
    }
}

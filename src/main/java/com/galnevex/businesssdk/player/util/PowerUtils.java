/*
 * Obtains the system PowerManager and a partial wake lock from it, returning null when the service
 * lookup throws or yields nothing.
 */
package com.galnevex.businesssdk.player.util;

import android.content.Context;
import android.os.PowerManager;

public class PowerUtils {
    public static PowerManager getPowerManger(Context context) {
        try {
            return (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static PowerManager.WakeLock getWakeLock(Context context) {
        PowerManager powerManager = getPowerManger(context);
        if (powerManager != null) {
            // The lock is tagged with this class's name and returned unacquired, so the caller
            // must acquire and later release it.
            return powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, PowerUtils.class.getName());
        }
        return null;
    }
}

// Stand-in for org.android.agoo.xiaomi.MiPushRegistar (Umeng vendor push channel, not served by
// any Maven registry). A vendor push service: this plain stand-in has no vendor channel behind
// it, so registering does nothing and pushes keep coming through the Umeng channel alone.
package org.android.agoo.xiaomi;

import android.app.Application;
import android.util.Log;

public class MiPushRegistar {
    public static void register(Application application, String appId, String appKey) {
        Log.i("MiPushRegistar", "vendor push channel not available");
    }
}

// Stand-in for org.android.agoo.oppo.OppoRegister (Umeng vendor push channel, not served by any
// Maven registry). A vendor push service: this plain stand-in has no vendor channel behind it, so
// registering does nothing and pushes keep coming through the Umeng channel alone.
package org.android.agoo.oppo;

import android.app.Application;
import android.util.Log;

public class OppoRegister {
    public static void register(Application application, String appKey, String appSecret) {
        Log.i("OppoRegister", "vendor push channel not available");
    }
}

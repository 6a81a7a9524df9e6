// Stand-in for org.android.agoo.vivo.VivoRegister (Umeng vendor push channel, not served by any
// Maven registry). A vendor push service: this plain stand-in has no vendor channel behind it, so
// registering does nothing and pushes keep coming through the Umeng channel alone.
package org.android.agoo.vivo;

import android.app.Application;
import android.util.Log;

public class VivoRegister {
    public static void register(Application application) {
        Log.i("VivoRegister", "vendor push channel not available");
    }
}

// Stand-in for Umeng push (com.umeng.message; the only served version, 6.0.1, lacks PushAgent.setup):
// a push service that can't be reached here. Registration reports a failure; no message ever arrives.
package com.umeng.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class PushAgent {
    /** The field by which the common library 9.x (UMConfigure.init, checkShareSdk) tells a push SDK of 6.2.0 or later. */
    private static boolean isZyb;
    private static PushAgent sInstance;
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private UmengMessageHandler mMessageHandler;
    private UmengNotificationClickHandler mClickHandler;
    private String mResourcePackageName;
    private int mDisplayNotificationNumber;
    private boolean mEnabled = true;

    private PushAgent() {
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PushAgent();
        }
        return sInstance;
    }

    public static void setup(Context context, String appKey, String messageSecret) {
        getInstance(context);
    }

    public void setResourcePackageName(String packageName) {
        mResourcePackageName = packageName;
    }

    public void register(final IUmengRegisterCallback callback) {
        mMain.post(() -> callback.onFailure("-1", "push service not reachable"));
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        mMessageHandler = handler;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        mClickHandler = handler;
    }

    public void setDisplayNotificationNumber(int number) {
        mDisplayNotificationNumber = number;
    }

    public void enable(final IUmengCallback callback) {
        mEnabled = true;
        mMain.post(callback::onSuccess);
    }

    public void disable(final IUmengCallback callback) {
        mEnabled = false;
        mMain.post(callback::onSuccess);
    }
}

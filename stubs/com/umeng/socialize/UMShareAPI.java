// Stand-in for com.umeng.socialize.UMShareAPI (Umeng share SDK, not served by any Maven
// registry). A sign-in and share service: this plain stand-in has no platform SDKs behind it, so a
// platform counts as installed only when a test puts its client there (install), and a sign-in
// answers that client's profile; every other sign-in, and every share, ends with onError.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {
    /** The field by which the common library 9.x (UMConfigure.init, checkShareSdk) tells a share SDK of 7.1.0 or later. */
    private static boolean isZyb;

    /** Action code passed to the listener for a user-info request. */
    private static final int ACTION_GET_PROFILE = 2;

    private static UMShareAPI sInstance;

    private static final Map<SHARE_MEDIA, Map<String, String>> installed = new HashMap<>();

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (sInstance == null) {
            sInstance = new UMShareAPI();
        }
        return sInstance;
    }

    /** Puts a platform client on the device that signs its user in with this profile; null takes it away. */
    public static void install(SHARE_MEDIA platform, Map<String, String> profile) {
        if (profile == null) {
            installed.remove(platform);
        } else {
            installed.put(platform, profile);
        }
    }

    /** Only a client that a test put there is installed. */
    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        return installed.containsKey(platform);
    }

    /** Starts a sign-in; on the main thread the installed client answers its profile, else it fails. */
    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        if (listener == null) {
            return;
        }
        final Map<String, String> profile = installed.get(platform);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                if (profile != null) {
                    listener.onComplete(platform, ACTION_GET_PROFILE, new HashMap<>(profile));
                } else {
                    listener.onError(platform, ACTION_GET_PROFILE,
                            new IllegalStateException(platform + " sign-in is not available"));
                }
            }
        });
    }

    /** Starts a share; it fails on the main thread, as no platform client is available. */
    public void doShare(Activity activity, ShareAction action, final UMShareListener listener) {
        if (listener == null) {
            return;
        }
        final SHARE_MEDIA platform = action.getPlatform();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                listener.onError(platform, new IllegalStateException(platform + " sharing is not available"));
            }
        });
    }

    /** Results of a platform activity; none are started here, so there is nothing to take. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void release() {
        mHandler.removeCallbacksAndMessages(null);
    }
}

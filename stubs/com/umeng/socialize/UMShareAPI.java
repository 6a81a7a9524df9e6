// Stand-in for com.umeng.socialize.UMShareAPI (Umeng share SDK, not served by any Maven
// registry). A sign-in and share service: this plain stand-in has no platform SDKs behind it, so no
// platform counts as installed and every sign-in or share ends with onError.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {
    /** Action code passed to the listener for a user-info request. */
    private static final int ACTION_GET_PROFILE = 2;

    private static UMShareAPI sInstance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (sInstance == null) {
            sInstance = new UMShareAPI();
        }
        return sInstance;
    }

    /** No platform client can be reached through this stand-in. */
    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        return false;
    }

    /** Starts a sign-in; it fails on the main thread, as no platform client is available. */
    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        if (listener == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                listener.onError(platform, ACTION_GET_PROFILE,
                        new IllegalStateException(platform + " sign-in is not available"));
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

/*
 * Downloads a bitmap from a URL off the main thread and delivers it, or a bundled default image,
 * to a callback. Loads run one at a time on a single background thread and their results are
 * posted to the main looper, so callbacks for non-empty URLs arrive on the main thread in request
 * order.
 */
package com.galnevex.businesssdk.player.core.notification;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.galnevex.businesssdk.BuilderFactory;
import com.galnevex.businesssdk.R;
import com.galnevex.businesssdk.utils.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageUpdater {

    private static final String TAG = "ImageUpdater";
    /**
     * Used for both the connect and the read timeout, so connecting or a single read waits at most
     * 15 seconds before an IOException.
     */
    private static final int TIMEOUT_MS = 15000;
    private final Context mContext;
    private final ExecutorService mExecutor;
    private final Handler mHandler;
    private Bitmap mDefaultBitmap;

    public ImageUpdater(Context context) {
        mContext = context;
        mHandler = new Handler(Looper.getMainLooper());
        mExecutor = Executors.newSingleThreadExecutor();
        Resources resources = mContext.getResources();
        // Decoded once here and reused for every fallback.
        mDefaultBitmap = BitmapFactory.decodeResource(resources, R.drawable.xm_ic_launcher);
    }

    private Bitmap getDefaultBitmap() {
        return mDefaultBitmap;
    }

    public void updateImage(String url, OnImageCallback callback) {
        // A null or empty URL is answered at once on the caller's thread without using the
        // executor.
        if (TextUtils.isEmpty(url)) {
            callback.onUpdate(getDefaultBitmap());
            return;
        }
        mExecutor.execute(() -> {
            try {
                URLConnection connection = new URL(url).openConnection();
                connection.setConnectTimeout(TIMEOUT_MS);
                connection.setReadTimeout(TIMEOUT_MS);
                Bitmap loadedBitmap;
                // The stream is closed after decoding.
                try (InputStream is = connection.getInputStream()) {
                    loadedBitmap = BitmapFactory.decodeStream(is);
                }
                mHandler.post(() -> {
                    // decodeStream returns null for data it cannot decode, which also falls back
                    // to the default image.
                    if (loadedBitmap != null) {
                        callback.onUpdate(loadedBitmap);
                    } else {
                        callback.onUpdate(getDefaultBitmap());
                    }
                });
            } catch (IOException e) {
                Logger.e(TAG, BuilderFactory.newBuilder("Failed to load image: ").append(e.getMessage()).toString());
                // Network and stream failures are logged and still answered with the default image
                // on the main thread.
                mHandler.post(() -> callback.onUpdate(getDefaultBitmap()));
            }
        });
    }

    public interface OnImageCallback {
        void onUpdate(Bitmap bitmap);
    }
}

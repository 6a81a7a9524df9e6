// Stand-in for SVGAPlayer (com.opensource.svgaplayer, not served by any registry): reads an
// animation file from the assets and reports it (or the failure to read it) on the main thread.
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class SVGAParser {
    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final Context mContext;

    public SVGAParser(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void decodeFromAssets(final String name, final ParseCompletion callback) {
        new Thread(() -> {
            SVGAVideoEntity entity = null;
            try (InputStream in = mContext.getAssets().open(name)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                if (out.size() > 0) {
                    entity = new SVGAVideoEntity(name, out.toByteArray());
                }
            } catch (IOException ignored) {
                // reported through onError below
            }
            final SVGAVideoEntity result = entity;
            MAIN.post(() -> {
                if (callback == null) {
                    return;
                }
                if (result != null) {
                    callback.onComplete(result);
                } else {
                    callback.onError();
                }
            });
        }, "SVGAParser").start();
    }
}

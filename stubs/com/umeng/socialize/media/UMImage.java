// Stand-in for com.umeng.socialize.media.UMImage (Umeng share SDK, not served by any Maven
// registry): an image to share, given as a file, a URL or a drawable resource.
package com.umeng.socialize.media;

import android.content.Context;

import java.io.File;

public class UMImage {
    private final Object mSource;
    private UMImage mThumb;

    public UMImage(Context context, File file) {
        mSource = file;
    }

    public UMImage(Context context, String url) {
        mSource = url;
    }

    public UMImage(Context context, int resId) {
        mSource = resId;
    }

    public void setThumb(UMImage thumb) {
        mThumb = thumb;
    }
}

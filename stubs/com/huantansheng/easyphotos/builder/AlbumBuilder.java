// Stand-in for EasyPhotos (com.huantansheng.easyphotos, not served by any registry): the album
// request; start opens the system image picker (several images allowed when count > 1, gifs only
// if setGif(true)) for a result. The picker's result carries content URIs in the intent's
// data/clipData, not the album's Photo list.
package com.huantansheng.easyphotos.builder;

import android.app.Activity;
import android.content.Intent;

public class AlbumBuilder {
    private final Activity mActivity;
    private int mCount = 1;
    private boolean mGif;

    public AlbumBuilder(Activity activity) {
        mActivity = activity;
    }

    public AlbumBuilder setCount(int selectorMaxCount) {
        mCount = selectorMaxCount;
        return this;
    }

    public AlbumBuilder setGif(boolean shouldShow) {
        mGif = shouldShow;
        return this;
    }

    public AlbumBuilder setPuzzleMenu(boolean shouldShow) {
        return this;
    }

    public AlbumBuilder setCleanMenu(boolean shouldShow) {
        return this;
    }

    public void start(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        if (!mGif) {
            intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/jpeg", "image/png", "image/webp", "image/bmp"});
        }
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, mCount > 1);
        mActivity.startActivityForResult(intent, requestCode);
    }
}

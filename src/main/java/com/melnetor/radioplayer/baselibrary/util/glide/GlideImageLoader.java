package com.melnetor.radioplayer.baselibrary.util.glide;

import android.content.Context;
import android.widget.ImageView;

import com.youth.banner.loader.ImageLoader;

/**
 * Banner 的图片加载：用 Glide 加载 Banner 条目的图片地址
 */
public class GlideImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        GlideApp.with(context).load(path).centerCrop().into(imageView);
    }
}

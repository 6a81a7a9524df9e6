package com.melnetor.radioplayer.baselibrary.util.glide;

import android.content.Context;
import android.widget.ImageView;

import com.melnetor.radioplayer.baselibrary.R;
import com.youth.banner.loader.ImageLoader;

import main.player.FindRadio;

/**
 * Banner 的图片加载：用 Glide 加载 Banner 条目的图片地址
 */
public class GlideImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        Object image = path instanceof FindRadio.MPCBannerItem ? ((FindRadio.MPCBannerItem) path).getImage() : path;
        GlideApp.with(context).load(image).placeholder(R.mipmap.bg_place_holder).centerCrop().into(imageView);
    }
}

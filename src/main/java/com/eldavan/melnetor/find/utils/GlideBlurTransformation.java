package com.eldavan.melnetor.find.utils;

import android.content.Context;

import jp.wasabeef.glide.transformations.BlurTransformation;

/**
 * The blurred backgrounds of the detail pages: radius 25 on a picture sampled down by 3.
 */
public class GlideBlurTransformation extends BlurTransformation {

    public GlideBlurTransformation(Context context) {
        super(25, 3);
    }
}

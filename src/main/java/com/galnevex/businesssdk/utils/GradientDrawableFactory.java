package com.galnevex.businesssdk.utils;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;

/**
 * Builds the shade gradients the mini player lays over its background.
 */
public class GradientDrawableFactory {

    /**
     * A left-to-right gradient from startColor to endColor, widthDp wide.
     */
    public GradientDrawable createHorizontal(Context context, int widthDp, int startColor, int endColor) {
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{startColor, endColor});
        float density = context.getResources().getDisplayMetrics().density;
        drawable.setSize((int) (widthDp * density), -1);
        return drawable;
    }
}

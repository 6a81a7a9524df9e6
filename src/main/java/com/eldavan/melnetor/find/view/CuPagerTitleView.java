/*
 * Pager tab title that keeps the color fading of its MagicIndicator parent class, also scales
 * itself between mMinScale and full size as pages scroll, and uses a bold typeface while selected.
 */
package com.eldavan.melnetor.find.view;

import android.content.Context;
import android.graphics.Typeface;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

public class CuPagerTitleView extends ColorTransitionPagerTitleView {
    /**
     * Smallest scale a title reaches once fully left; a value from setMinScale takes effect at the
     * next enter or leave callback.
     */
    private float mMinScale = 0.71f;
    public CuPagerTitleView(Context context) {
        super(context);
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        super.onEnter(index, totalCount, enterPercent, leftToRight);
        // Linear from mMinScale at enterPercent 0 to 1 at 1; with 0.71 a half-entered title is at
        // 0.855, and onLeave runs the same line in reverse.
        setScaleX(mMinScale + (1.0f - mMinScale) * enterPercent);
        setScaleY(mMinScale + (1.0f - mMinScale) * enterPercent);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        super.onLeave(index, totalCount, leavePercent, leftToRight);
        setScaleX(1.0f + (mMinScale - 1.0f) * leavePercent);
        setScaleY(1.0f + (mMinScale - 1.0f) * leavePercent);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        Typeface tf = Typeface.defaultFromStyle(Typeface.BOLD);

        setTypeface(tf);

    }

    @Override
    public void onDeselected(int index, int totalCount) {
        Typeface tf = Typeface.defaultFromStyle(Typeface.NORMAL);

        setTypeface(tf);
    }

    public float getMinScale() {
        return mMinScale;
    }

    public void setMinScale(float minScale) {
        mMinScale = minScale;
    }
}

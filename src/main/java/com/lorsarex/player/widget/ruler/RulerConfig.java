/*
 * Holds the ruler's scale range, tick spacing, lengths, widths, color and a factor as
 * package-visible fields. Classes in this package, such as RightHeadRuler, write these fields
 * directly, while other code reads them through the getters. Each new instance looks up its
 * default color through ApplicationUtils.getContext() when it is constructed, including the
 * instance made inside copy().
 */
package com.lorsarex.player.widget.ruler;

import com.lorsarex.player.R;
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils;

public class RulerConfig {
    /***
     * 最小刻度
     */
    int mMinScale = 1;
    /***
     * 最大刻度
     */
    int mMaxScale = 1500;

    /****
     * 一个大刻度对应的小刻度的个数,默认是10
     */
    int mCount = 10;

    /***
     * 小刻度间距
     */
    int mInterval = 18;

    /***
     * 小刻度长度
     */
    int mSmallScaleLength = 30;

    /***
     * 大刻度长度
     */
    int mBigScaleLength = 60;

    /***
     * 小刻度宽度
     */
    int mSmallScaleWidth = 3;

    /****
     * 大刻度宽度
     */
    int mBigScaleWidth = 5;

    /***
     * 刻度颜色
     */
    int mScaleColor = ApplicationUtils.getContext().getResources().getColor(R.color.color_353535);

    /****
     * 缩放因子
     */
    float mFactor = 0.1f;

    public int getInterval() {
        return mInterval;
    }

    public int getScaleColor() {
        return mScaleColor;
    }

    /**
     * A RightHeadRuler caches this value, so it sees a new count only when its init runs.
     */
    public void setCount(int mCount) {
        this.mCount = mCount;
    }

    public int getCount() {
        return mCount;
    }

    public int getMaxScale() {
        return mMaxScale;
    }

    public int getMinScale() {
        return mMinScale;
    }

    public int getSmallScaleWidth() {
        return mSmallScaleWidth;
    }

    public int getBigScaleWidth() {
        return mBigScaleWidth;
    }

    public int getBigScaleLength() {
        return mBigScaleLength;
    }

    public float getFactor() {
        return mFactor;
    }

    public int getSmallScaleLength() {
        return mSmallScaleLength;
    }

    /**
     * Every field is copied, and all are primitives, so the result shares no state with this
     * instance. The defaults the new object starts with, including its looked-up color, are all
     * overwritten.
     */
    public RulerConfig copy() {
        RulerConfig config = new RulerConfig();

        config.mInterval = this.mInterval;
        config.mScaleColor = this.mScaleColor;
        config.mCount = this.mCount;
        config.mBigScaleLength = this.mBigScaleLength;
        config.mMaxScale = this.mMaxScale;
        config.mMinScale = this.mMinScale;
        config.mSmallScaleWidth = this.mSmallScaleWidth;
        config.mBigScaleWidth = this.mBigScaleWidth;
        config.mFactor = this.mFactor;
        config.mSmallScaleLength = this.mSmallScaleLength;

        return config;
    }
}

/*
 * Draws a vertical column of tick marks against the view's right edge, where every mCount-th tick
 * is long and the rest are short. The constructor reads styled XML attributes into a RulerConfig.
 * init then takes the tick grouping from that config and builds both paints. onDraw walks the
 * view's height in steps of the configured interval to place each tick. Paints and mCount are
 * fixed when init runs, so config changes made afterwards only show once init runs again.
 */
package com.lorsarex.player.widget.ruler;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.lorsarex.player.R;
import com.melnetor.radioplayer.baselibrary.util.DisplayUtil;

public class RightHeadRuler extends View {

    /**
     * Ticks per long tick. init replaces it with the config value, so this 10 is only seen before
     * init runs.
     */
    protected int mCount = 10;

    protected RulerConfig mParent = new RulerConfig();
    protected Paint mSmallScalePaint;
    protected Paint mBigScalePaint;
    protected int mDrawOffset;

    public RightHeadRuler(Context context) {
        this(context, null);
    }

    public RightHeadRuler(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RightHeadRuler(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Both default style arguments are 0, so values come only from the XML attributes and the
        // theme. Any attribute left unset keeps the RulerConfig default passed as the fallback in
        // each read below.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.CustomRuler, 0, 0);

        mParent.mMinScale = a.getInteger(R.styleable.CustomRuler_minScale,
                mParent.mMinScale);
        mParent.mMaxScale = a.getInteger(R.styleable.CustomRuler_maxScale,
                mParent.mMaxScale);

        mParent.mSmallScaleWidth = a.getDimensionPixelSize(
                R.styleable.CustomRuler_smallScaleWidth,
                mParent.mSmallScaleWidth);
        mParent.mSmallScaleLength = a.getDimensionPixelSize(
                R.styleable.CustomRuler_smallScaleLength,
                mParent.mSmallScaleLength);

        mParent.mBigScaleWidth = a.getDimensionPixelSize(
                R.styleable.CustomRuler_bigScaleWidth,
                mParent.mBigScaleWidth);
        mParent.mBigScaleLength = a.getDimensionPixelSize(
                R.styleable.CustomRuler_bigScaleLength,
                mParent.mBigScaleLength);

        mParent.mInterval = a.getDimensionPixelSize(
                R.styleable.CustomRuler_scaleInterval, mParent.mInterval);

        mParent.mScaleColor = a.getColor(R.styleable.CustomRuler_scaleColor,
                mParent.mScaleColor);

        mParent.mCount = a.getInt(R.styleable.CustomRuler_count,
                mParent.mCount);

        mParent.mFactor = a.getFloat(R.styleable.CustomRuler_factor,
                mParent.mFactor);

        // Recycling must come after every read above, because the TypedArray is not used again.
        a.recycle();

        // Runs after all attributes are read, because the paints take their widths and color from
        // the filled config.
        init(context);
    }

    public void init(Context context) {
        mCount = mParent.getCount();
        initPaints();
    }

    private void initPaints() {
        mSmallScalePaint = new Paint();

        mSmallScalePaint.setStrokeWidth(mParent.getSmallScaleWidth());
        mSmallScalePaint.setColor(mParent.getScaleColor());
        // Round caps extend each tick past both endpoints by half its stroke width.
        mSmallScalePaint.setStrokeCap(Paint.Cap.ROUND);

        mBigScalePaint = new Paint();
        mBigScalePaint.setColor(mParent.getScaleColor());
        mBigScalePaint.setStrokeWidth(mParent.getBigScaleWidth());
        mBigScalePaint.setStrokeCap(Paint.Cap.ROUND);

    }

    @Override
    protected void onDraw(Canvas canvas ) {
        super.onDraw(canvas);
        drawScale(canvas);
    }

    private void drawScale(Canvas canvas) {
        int measuredWidth = canvas.getWidth();
        // Short ticks end 2dp before the right edge, while long ticks run all the way to it.
        int i = measuredWidth - DisplayUtil.dip2px(2);
        int measuredHeight = canvas.getHeight();
        // Ticks sit at half-interval offsets. With minScale 1 and interval 18, the first tick
        // lands at y = 0.5 × 18 = 9.
        float start = mParent.getMinScale() + 0.5f;
        // Integer division happens before the add. For a height of 360, offset 0, interval 18 and
        // minScale 1, end is 360 / 18 + 1 = 21, so the loop visits 1.5 through 20.5 and draws 20
        // ticks. An interval of 0 throws ArithmeticException here.
        final float end = (measuredHeight + mDrawOffset) / mParent.getInterval() + mParent.getMinScale();
        // i1 is the scale value. k counts positions from 0 and decides between long and short
        // ticks.
        for (float i1 = start, k = 0; i1 <= end; i1++, k++) {
            int t;

            float scaleTop = (i1 - mParent.getMinScale()) * mParent.getInterval();

            // Values above maxScale are skipped without drawing, but k still advances for them.
            if (i1 < mParent.getMinScale() || i1 > mParent.getMaxScale()) {
                continue;
            }

            // With mCount 10, long ticks fall at k = 0, 10, 20, which is y = 9, 189, 369 in the
            // example above. Because k is a float, a count of 0 yields NaN here, and every tick is
            // drawn short.
            if (k % mCount == 0) {
                t = mParent.getBigScaleLength();

                canvas.drawLine(measuredWidth - t, scaleTop,
                        measuredWidth, scaleTop, mBigScalePaint);
            } else {
                t = mParent.getSmallScaleLength();
                canvas.drawLine(measuredWidth - t, scaleTop,
                        i, scaleTop, mSmallScalePaint);
            }
        }
    }

}

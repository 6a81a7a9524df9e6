package com.melnetor.radioplayer.baselibrary.chart;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.buffer.BarBuffer;
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.renderer.BarChartRenderer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Bar renderer that draws an icon at the ends of every bar with a value: the icon inside the top
 * end of the bar when isUpDrawable, and the second icon (or the first, when there is no second)
 * inside its foot when isDownDrawable. Icons are as wide as the bar and keep their proportions;
 * they stay inside the bar so the clip of the content area does not cut them.
 */
public class IconBarChartRenderer extends BarChartRenderer {

    private final Drawable mUpDrawable;
    private final Drawable mDownDrawable;
    private final boolean mIsUpDrawable;
    private final boolean mIsDownDrawable;

    public IconBarChartRenderer(BarDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler,
                                Drawable drawable, Drawable secondDrawable, boolean isUpDrawable, boolean isDownDrawable) {
        super(chart, animator, viewPortHandler);
        mUpDrawable = drawable;
        mDownDrawable = secondDrawable != null ? secondDrawable : drawable;
        mIsUpDrawable = isUpDrawable;
        mIsDownDrawable = isDownDrawable;
    }

    @Override
    protected void drawDataSet(Canvas c, IBarDataSet dataSet, int index) {
        super.drawDataSet(c, dataSet, index);
        BarBuffer buffer = mBarBuffers[index];
        for (int j = 0, pos = 0; j < buffer.size() && pos < dataSet.getEntryCount(); j += 4, pos++) {
            if (dataSet.getEntryForIndex(pos).getY() == 0f) {
                continue;
            }
            float left = buffer.buffer[j];
            float right = buffer.buffer[j + 2];
            float top = Math.min(buffer.buffer[j + 1], buffer.buffer[j + 3]);
            float bottom = Math.max(buffer.buffer[j + 1], buffer.buffer[j + 3]);
            if (mIsUpDrawable && mUpDrawable != null) {
                drawIcon(c, mUpDrawable, left, right, top, true);
            }
            if (mIsDownDrawable && mDownDrawable != null) {
                drawIcon(c, mDownDrawable, left, right, bottom, false);
            }
        }
    }

    /**
     * Draws the icon across the bar, hanging down from edge for the top end, or standing up on
     * edge for the foot.
     */
    private void drawIcon(Canvas c, Drawable drawable, float left, float right, float edge, boolean above) {
        float width = right - left;
        if (width <= 0) {
            return;
        }
        int intrinsicWidth = drawable.getIntrinsicWidth();
        int intrinsicHeight = drawable.getIntrinsicHeight();
        float height = intrinsicWidth > 0 && intrinsicHeight > 0 ? width * intrinsicHeight / intrinsicWidth : width;
        int l = (int) left;
        int r = (int) right;
        if (above) {
            drawable.setBounds(l, (int) edge, r, (int) (edge + height));
        } else {
            drawable.setBounds(l, (int) (edge - height), r, (int) edge);
        }
        drawable.draw(c);
    }
}

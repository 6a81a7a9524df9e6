/*
 * Draws one bar data set of an MPAndroidChart bar chart onto a canvas, replacing the base
 * renderer's per-data-set step. Optional full-height shadows are drawn first. Then the library's
 * bar buffer is fed with animated positions and mapped to pixels. Each bar is filled with a Fill,
 * a per-bar colour or one shared colour, and can also be outlined. Both passes walk bars left to
 * right, skip those left of the viewport and stop at the first one right of it. The path and rect
 * fields are scratch objects reused on every draw call.
 */
package com.melnetor.radioplayer.baselibrary.chart;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.buffer.BarBuffer;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.renderer.BarChartRenderer;
import com.github.mikephil.charting.utils.Fill;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class RadiusBarChartRenderer extends BarChartRenderer {
    /**
     * Scratch path handed to each Fill while it paints a bar; the same object serves every bar.
     */
    protected Path mChartPath = new Path();

    /**
     * Shared rectangle reused for every shadow. Only left and right come from the data; top and
     * bottom are set in pixels after the transform.
     */
    protected RectF mBarShadowRectBuffer = new RectF();

    public RadiusBarChartRenderer(BarDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(chart, animator, viewPortHandler);
    }

    /**
     * Order matters here. Shadows are drawn before the bars so the bars paint over them. The
     * buffer must be configured before feed so the positions reflect the current phases, inversion
     * and bar width.
     */
    @Override
    protected void drawDataSet(Canvas c, IBarDataSet dataSet, int index) {

        Transformer trans = mChart.getTransformer(dataSet.getAxisDependency());

        mBarBorderPaint.setColor(dataSet.getBarBorderColor());
        mBarBorderPaint.setStrokeWidth(Utils.convertDpToPixel(dataSet.getBarBorderWidth()));

        // A zero border width turns outlines off. The stroke width set above is in pixels,
        // converted from dp.
        final boolean drawBorder = dataSet.getBarBorderWidth() > 0.f;

        float phaseX = mAnimator.getPhaseX();
        float phaseY = mAnimator.getPhaseY();

        // draw the bar shadow before the values
        if (mChart.isDrawBarShadowEnabled()) {
            mShadowPaint.setColor(dataSet.getBarShadowColor());

            BarData barData = mChart.getBarData();

            final float barWidth = barData.getBarWidth();
            final float barWidthHalf = barWidth / 2.0f;
            float x;

            // Only the animated share of entries gets a shadow. With 10 entries and phaseX 0.35,
            // ceil(3.5) gives 4, and the min keeps rounding from exceeding the entry count.
            for (int i = 0, count = Math.min((int) Math.ceil((float) (dataSet.getEntryCount()) * phaseX), dataSet.getEntryCount()); i < count; i++) {

                BarEntry e = dataSet.getEntryForIndex(i);

                x = e.getX();

                mBarShadowRectBuffer.left = x - barWidthHalf;
                mBarShadowRectBuffer.right = x + barWidthHalf;

                trans.rectValueToPixel(mBarShadowRectBuffer);

                // Entries are walked in index order, so shadows off to the left are skipped and
                // the first one off to the right ends the loop. This relies on x values ascending.
                if (!mViewPortHandler.isInBoundsLeft(mBarShadowRectBuffer.right))
                    continue;

                if (!mViewPortHandler.isInBoundsRight(mBarShadowRectBuffer.left))
                    break;

                // The shadow spans the whole content height whatever the entry's value.
                mBarShadowRectBuffer.top = mViewPortHandler.contentTop();
                mBarShadowRectBuffer.bottom = mViewPortHandler.contentBottom();

                c.drawRect(mBarShadowRectBuffer, mShadowPaint);
            }
        }

        BarBuffer buffer = mBarBuffers[index];
        buffer.setPhases(phaseX, phaseY);
        buffer.setDataSet(index);
        buffer.setInverted(mChart.isInverted(dataSet.getAxisDependency()));
        buffer.setBarWidth(mChart.getBarData().getBarWidth());

        buffer.feed(dataSet);

        // The buffer holds four floats per bar (left, top, right, bottom) in value space until
        // this call converts them to pixels in place.
        trans.pointValuesToPixel(buffer.buffer);

        final boolean isSingleColor = dataSet.getColors().size() == 1;
        final boolean isInverted = mChart.isInverted(dataSet.getAxisDependency());

        if (isSingleColor) {
            mRenderPaint.setColor(dataSet.getColor());
        }

        // j steps over the four coordinates of each bar, while pos counts bars and indexes colours
        // and fills.
        for (int j = 0, pos = 0; j < buffer.size(); j += 4, pos++) {

            if (!mViewPortHandler.isInBoundsLeft(buffer.buffer[j + 2]))
                continue;

            if (!mViewPortHandler.isInBoundsRight(buffer.buffer[j]))
                break;

            if (!isSingleColor) {
                mRenderPaint.setColor(dataSet.getColor(pos));
            }

            // Fills take precedence over the plain colour. An inverted axis makes the fill run
            // downward.
            if (dataSet.getFills() != null && !dataSet.getFills().isEmpty()) {
                dataSet.getFill(pos).fillRect(c, mRenderPaint, mChartPath, buffer.buffer[j], buffer.buffer[j + 1],
                        buffer.buffer[j + 2],
                        buffer.buffer[j + 3],
                        isInverted? Fill.Direction.DOWN: Fill.Direction.UP);

            } else {
                c.drawRect(buffer.buffer[j], buffer.buffer[j + 1], buffer.buffer[j + 2],
                        buffer.buffer[j + 3], mRenderPaint);
            }

            // The outline is drawn after the fill so it stays visible on top.
            if (drawBorder) {
                c.drawRect(buffer.buffer[j], buffer.buffer[j + 1], buffer.buffer[j + 2],
                        buffer.buffer[j + 3], mBarBorderPaint);
            }
        }
    }
}

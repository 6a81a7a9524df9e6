// Stand-in for MPAndroidChart 3.1 (com.github.mikephil.charting), which no Maven registry serves:
// a small own chart that draws bars, lines and pie slices from its data.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

/** Draws pie slices (ring segments when there is a hole), each its share of the sum. */
public class PieChartRenderer extends DataRenderer {
    protected PieChart mChart;
    private final Path mPath = new Path();
    private final RectF mOuter = new RectF();
    private final RectF mInner = new RectF();
    private final Paint mHolePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PieChartRenderer(PieChart chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        mChart = chart;
    }

    @Override
    public void initBuffers() {
    }

    @Override
    public void drawData(Canvas c) {
        PieData data = mChart.getData();
        PieDataSet set = data != null ? data.getDataSet() : null;
        if (set == null || set.getEntryCount() == 0) {
            return;
        }
        float total = 0f;
        for (int i = 0; i < set.getEntryCount(); i++) {
            total += Math.abs(set.getEntryForIndex(i).getValue());
        }
        if (total <= 0f) {
            return;
        }
        float cx = mViewPortHandler.getContentRect().centerX();
        float cy = mViewPortHandler.getContentRect().centerY();
        float radius = Math.min(mViewPortHandler.contentWidth(), mViewPortHandler.contentHeight()) / 2f;
        float holeRadius = mChart.isDrawHoleEnabled() ? radius * mChart.getHoleRadius() / 100f : 0f;
        mOuter.set(cx - radius, cy - radius, cx + radius, cy + radius);
        mInner.set(cx - holeRadius, cy - holeRadius, cx + holeRadius, cy + holeRadius);

        float angle = mChart.getRotationAngle();
        float phase = mAnimator.getPhaseY();
        for (int i = 0; i < set.getEntryCount(); i++) {
            float sweep = Math.abs(set.getEntryForIndex(i).getValue()) / total * 360f * phase;
            if (sweep > 0f) {
                mRenderPaint.setColor(set.getColor(i));
                mPath.reset();
                if (sweep >= 360f) {
                    mPath.addCircle(cx, cy, radius, Path.Direction.CW);
                    if (holeRadius > 0f) {
                        mPath.addCircle(cx, cy, holeRadius, Path.Direction.CCW);
                    }
                } else {
                    // the slice space (dp) is left empty at the end of each slice
                    float space = Math.min(sweep / 2f,
                            (float) Math.toDegrees(Utils.convertDpToPixel(set.getSliceSpace()) / radius));
                    mPath.arcTo(mOuter, angle, sweep - space);
                    if (holeRadius > 0f) {
                        mPath.arcTo(mInner, angle + sweep - space, -(sweep - space));
                    } else {
                        mPath.lineTo(cx, cy);
                    }
                    mPath.close();
                }
                c.drawPath(mPath, mRenderPaint);
            }
            angle += sweep;
        }

        float transparentRadius = radius * mChart.getTransparentCircleRadius() / 100f;
        if (mChart.isDrawHoleEnabled() && transparentRadius > holeRadius && Color.alpha(mChart.getTransparentCircleColor()) > 0) {
            mHolePaint.setColor(mChart.getTransparentCircleColor());
            mHolePaint.setAlpha(100);
            mPath.reset();
            mPath.addCircle(cx, cy, transparentRadius, Path.Direction.CW);
            mPath.addCircle(cx, cy, holeRadius, Path.Direction.CCW);
            c.drawPath(mPath, mHolePaint);
        }
        if (holeRadius > 0f && Color.alpha(mChart.getHoleColor()) > 0) {
            mHolePaint.setColor(mChart.getHoleColor());
            c.drawCircle(cx, cy, holeRadius, mHolePaint);
        }
    }

    @Override
    public void drawValues(Canvas c) {
    }

    @Override
    public void drawHighlighted(Canvas c, Highlight[] indices) {
    }
}

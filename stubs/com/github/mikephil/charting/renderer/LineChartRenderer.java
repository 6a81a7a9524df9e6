// Stand-in for MPAndroidChart 3.1 (com.github.mikephil.charting), which no Maven registry serves:
// a small own chart that draws bars, lines and pie slices from its data.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

/** Draws each data set of a line chart: straight or smoothed lines, the area below, the points. */
public class LineChartRenderer extends DataRenderer {
    protected LineChart mChart;
    private final Path mLinePath = new Path();
    private final Path mFillPath = new Path();
    private final ValueFormatter mValueFormatter = new ValueFormatter();

    public LineChartRenderer(LineChart chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        mChart = chart;
    }

    @Override
    public void initBuffers() {
    }

    private float[] pixels(LineDataSet set) {
        int count = Math.min((int) Math.ceil(set.getEntryCount() * mAnimator.getPhaseX()), set.getEntryCount());
        float[] pts = new float[count * 2];
        for (int i = 0; i < count; i++) {
            Entry e = set.getEntryForIndex(i);
            pts[i * 2] = e.getX();
            pts[i * 2 + 1] = e.getY() * mAnimator.getPhaseY();
        }
        mChart.getTransformer(set.getAxisDependency()).pointValuesToPixel(pts);
        return pts;
    }

    @Override
    public void drawData(Canvas c) {
        LineData data = mChart.getData();
        if (data == null) {
            return;
        }
        for (LineDataSet set : data.getDataSets()) {
            if (set.getEntryCount() == 0) {
                continue;
            }
            float[] pts = pixels(set);
            if (pts.length == 0) {
                continue;
            }
            mLinePath.reset();
            mLinePath.moveTo(pts[0], pts[1]);
            int n = pts.length / 2;
            if (set.getMode() == LineDataSet.Mode.CUBIC_BEZIER) {
                float intensity = 0.2f;
                for (int i = 1; i < n; i++) {
                    float prevPrevX = pts[Math.max(i - 2, 0) * 2], prevPrevY = pts[Math.max(i - 2, 0) * 2 + 1];
                    float prevX = pts[(i - 1) * 2], prevY = pts[(i - 1) * 2 + 1];
                    float curX = pts[i * 2], curY = pts[i * 2 + 1];
                    float nextX = pts[Math.min(i + 1, n - 1) * 2], nextY = pts[Math.min(i + 1, n - 1) * 2 + 1];
                    float prevDx = (curX - prevPrevX) * intensity, prevDy = (curY - prevPrevY) * intensity;
                    float curDx = (nextX - prevX) * intensity, curDy = (nextY - prevY) * intensity;
                    mLinePath.cubicTo(prevX + prevDx, prevY + prevDy, curX - curDx, curY - curDy, curX, curY);
                }
            } else {
                for (int i = 1; i < n; i++) {
                    mLinePath.lineTo(pts[i * 2], pts[i * 2 + 1]);
                }
            }
            if (set.isDrawFilledEnabled()) {
                drawFill(c, set, pts);
            }
            mRenderPaint.setStyle(Paint.Style.STROKE);
            mRenderPaint.setStrokeWidth(set.getLineWidth());
            mRenderPaint.setColor(set.getColor());
            c.drawPath(mLinePath, mRenderPaint);
            mRenderPaint.setStyle(Paint.Style.FILL);
            if (set.isDrawCirclesEnabled()) {
                mRenderPaint.setColor(set.getCircleColor());
                for (int i = 0; i < n; i++) {
                    c.drawCircle(pts[i * 2], pts[i * 2 + 1], set.getCircleRadius(), mRenderPaint);
                }
            }
        }
    }

    /** Fills between the line and the bottom of the content area, with the drawable or the fill colour. */
    private void drawFill(Canvas c, LineDataSet set, float[] pts) {
        mFillPath.reset();
        mFillPath.addPath(mLinePath);
        float bottom = mViewPortHandler.contentBottom();
        mFillPath.lineTo(pts[pts.length - 2], bottom);
        mFillPath.lineTo(pts[0], bottom);
        mFillPath.close();
        Drawable drawable = set.getFillDrawable();
        if (drawable != null) {
            int save = c.save();
            c.clipPath(mFillPath);
            drawable.setBounds((int) mViewPortHandler.contentLeft(), (int) mViewPortHandler.contentTop(),
                    (int) mViewPortHandler.contentRight(), (int) mViewPortHandler.contentBottom());
            drawable.draw(c);
            c.restoreToCount(save);
        } else {
            mRenderPaint.setStyle(Paint.Style.FILL);
            mRenderPaint.setColor(set.getFillColor());
            mRenderPaint.setAlpha(85);
            c.drawPath(mFillPath, mRenderPaint);
            mRenderPaint.setAlpha(255);
        }
    }

    @Override
    public void drawValues(Canvas c) {
        LineData data = mChart.getData();
        if (data == null || !data.isDrawValuesEnabled()) {
            return;
        }
        mValuePaint.setTextSize(Utils.convertDpToPixel(data.getValueTextSize()));
        for (LineDataSet set : data.getDataSets()) {
            float[] pts = pixels(set);
            for (int i = 0; i < pts.length / 2; i++) {
                c.drawText(mValueFormatter.getFormattedValue(set.getEntryForIndex(i).getY()), pts[i * 2],
                        pts[i * 2 + 1] - set.getCircleRadius() * 1.75f, mValuePaint);
            }
        }
    }

    /** Draws the highlight lines through each selected point. */
    @Override
    public void drawHighlighted(Canvas c, Highlight[] indices) {
        LineData data = mChart.getData();
        if (data == null || indices == null) {
            return;
        }
        for (Highlight high : indices) {
            LineDataSet set = data.getDataSetByIndex(high.getDataSetIndex());
            if (set == null) {
                continue;
            }
            Transformer trans = mChart.getTransformer(set.getAxisDependency());
            float[] pt = new float[]{high.getX(), high.getY() * mAnimator.getPhaseY()};
            trans.pointValuesToPixel(pt);
            mHighlightPaint.setColor(set.getHighLightColor());
            if (set.isVerticalHighlightIndicatorEnabled()) {
                c.drawLine(pt[0], mViewPortHandler.contentTop(), pt[0], mViewPortHandler.contentBottom(), mHighlightPaint);
            }
            if (set.isHorizontalHighlightIndicatorEnabled()) {
                c.drawLine(mViewPortHandler.contentLeft(), pt[1], mViewPortHandler.contentRight(), pt[1], mHighlightPaint);
            }
        }
    }
}

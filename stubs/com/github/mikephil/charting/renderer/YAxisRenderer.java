// Stand-in for MPAndroidChart 3.1 (com.github.mikephil.charting), which no Maven registry serves:
// a small own chart that draws bars, lines and pie slices from its data.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/** Draws a y axis line, its grid lines and its labels beside the content area. */
public class YAxisRenderer {
    protected ViewPortHandler mViewPortHandler;
    protected YAxis mYAxis;
    protected Transformer mTrans;
    protected Paint mAxisLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public YAxisRenderer(ViewPortHandler viewPortHandler, YAxis yAxis, Transformer trans) {
        mViewPortHandler = viewPortHandler;
        mYAxis = yAxis;
        mTrans = trans;
        mLinePaint.setStyle(Paint.Style.STROKE);
    }

    private void applyLabelPaint() {
        mAxisLabelPaint.setTypeface(mYAxis.getTypeface());
        mAxisLabelPaint.setTextSize(mYAxis.getTextSize());
        mAxisLabelPaint.setColor(mYAxis.getTextColor());
    }

    /** Width the labels take beside the content area. */
    public float getRequiredWidth() {
        if (!mYAxis.isEnabled() || !mYAxis.isDrawLabelsEnabled()) {
            return 0f;
        }
        applyLabelPaint();
        float width = 0f;
        for (float v : mYAxis.computeLabelPositions()) {
            width = Math.max(width, mAxisLabelPaint.measureText(mYAxis.getValueFormatter().getAxisLabel(v, mYAxis)));
        }
        return width + mAxisLabelPaint.getTextSize() / 2f;
    }

    public void render(Canvas c) {
        if (!mYAxis.isEnabled()) {
            return;
        }
        boolean left = mYAxis.getAxisDependency() == YAxis.AxisDependency.LEFT;
        float axisX = left ? mViewPortHandler.contentLeft() : mViewPortHandler.contentRight();
        float[] values = mYAxis.computeLabelPositions();
        float[] pts = new float[values.length * 2];
        for (int i = 0; i < values.length; i++) {
            pts[i * 2 + 1] = values[i];
        }
        mTrans.pointValuesToPixel(pts);
        if (mYAxis.isDrawGridLinesEnabled()) {
            mLinePaint.setColor(mYAxis.getGridColor());
            mLinePaint.setStrokeWidth(1f);
            for (int i = 0; i < values.length; i++) {
                c.drawLine(mViewPortHandler.contentLeft(), pts[i * 2 + 1], mViewPortHandler.contentRight(), pts[i * 2 + 1], mLinePaint);
            }
        }
        if (mYAxis.isDrawAxisLineEnabled()) {
            mLinePaint.setColor(mYAxis.getAxisLineColor());
            mLinePaint.setStrokeWidth(mYAxis.getAxisLineWidth());
            c.drawLine(axisX, mViewPortHandler.contentTop(), axisX, mViewPortHandler.contentBottom(), mLinePaint);
        }
        if (mYAxis.isDrawLabelsEnabled()) {
            applyLabelPaint();
            mAxisLabelPaint.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
            float gap = mAxisLabelPaint.getTextSize() / 4f;
            float x = left ? axisX - gap : axisX + gap;
            for (int i = 0; i < values.length; i++) {
                c.drawText(mYAxis.getValueFormatter().getAxisLabel(values[i], mYAxis), x,
                        pts[i * 2 + 1] + mAxisLabelPaint.getTextSize() / 3f, mAxisLabelPaint);
            }
        }
    }
}

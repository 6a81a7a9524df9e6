// Stand-in for MPAndroidChart 3.1 (com.github.mikephil.charting), which no Maven registry serves:
// a small own chart that draws bars, lines and pie slices from its data.
package com.github.mikephil.charting.listener;

import android.graphics.Matrix;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.highlight.Highlight;

/**
 * Touch handling of bar and line charts: a tap selects the nearest value, a tap on the selected
 * value clears it. This chart neither zooms nor drags, so the touch matrix is left as it is.
 */
public class BarLineChartTouchListener extends GestureDetector.SimpleOnGestureListener implements View.OnTouchListener {
    protected BarLineChartBase<?> mChart;
    protected Matrix mMatrix;
    protected float mDragTriggerDist;
    protected Highlight mLastHighlighted;
    protected GestureDetector mGestureDetector;

    public BarLineChartTouchListener(BarLineChartBase<?> chart, Matrix touchMatrix, float dragTriggerDistance) {
        mChart = chart;
        mMatrix = touchMatrix;
        mDragTriggerDist = dragTriggerDistance;
        mGestureDetector = new GestureDetector(chart.getContext(), this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (!mChart.isTouchEnabled()) {
            return false;
        }
        mGestureDetector.onTouchEvent(event);
        return true;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        if (!mChart.isHighlightPerTapEnabled()) {
            return false;
        }
        performHighlight(mChart.getHighlightByTouchPoint(e.getX(), e.getY()));
        return true;
    }

    protected void performHighlight(Highlight h) {
        if (h == null || h.equalTo(mLastHighlighted)) {
            mChart.highlightValue(null);
            mLastHighlighted = null;
            if (mChart.getOnChartValueSelectedListener() != null) {
                mChart.getOnChartValueSelectedListener().onNothingSelected();
            }
        } else {
            mChart.highlightValue(h.getX(), h.getDataSetIndex(), -1, true);
            mLastHighlighted = h;
        }
    }
}

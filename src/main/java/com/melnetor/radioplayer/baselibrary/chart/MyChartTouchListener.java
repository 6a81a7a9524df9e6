package com.melnetor.radioplayer.baselibrary.chart;

import android.graphics.Matrix;
import android.view.MotionEvent;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.BarLineChartTouchListener;

/**
 * Touch handling for the bar charts: a tap selects the bar under it and a finger sliding along the
 * chart moves the selection with it. Once a bar is selected one stays selected: a tap on the
 * selected bar, or beside the bars, keeps it.
 */
public class MyChartTouchListener extends BarLineChartTouchListener {

    public MyChartTouchListener(BarLineChartBase<?> chart, Matrix touchMatrix, float dragTriggerDistance) {
        super(chart, touchMatrix, dragTriggerDistance);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (!mChart.isHighlightPerTapEnabled()) {
            return false;
        }
        // only a mostly sideways slide moves the selection
        if (Math.abs(e2.getX() - e1.getX()) < mDragTriggerDist || Math.abs(distanceX) < Math.abs(distanceY)) {
            return false;
        }
        performHighlight(mChart.getHighlightByTouchPoint(e2.getX(), e2.getY()));
        return true;
    }

    @Override
    protected void performHighlight(Highlight h) {
        if (h == null || h.equalTo(mLastHighlighted)) {
            return;
        }
        mChart.highlightValue(h, true);
        mLastHighlighted = h;
    }
}

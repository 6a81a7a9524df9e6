package com.melnetor.radioplayer.baselibrary.chart;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.renderer.BarChartRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Bar renderer that marks the selected bar with a drawable: the drawable fills the bar's column
 * over the whole height of the content area, and the bar is drawn again on top of it. Without a
 * drawable the selection is drawn the default way.
 */
public class MyBarChartRenderer extends BarChartRenderer {

    private final Drawable mHighlightDrawable;

    public MyBarChartRenderer(BarDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler,
                              Drawable highlightDrawable) {
        super(chart, animator, viewPortHandler);
        mHighlightDrawable = highlightDrawable;
    }

    @Override
    public void drawHighlighted(Canvas c, Highlight[] indices) {
        if (mHighlightDrawable == null) {
            super.drawHighlighted(c, indices);
            return;
        }
        BarData barData = mChart.getBarData();
        if (barData == null || indices == null) {
            return;
        }
        float half = barData.getBarWidth() / 2f;
        for (Highlight high : indices) {
            IBarDataSet set = barData.getDataSetByIndex(high.getDataSetIndex());
            if (set == null) {
                continue;
            }
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                if (e.getX() != high.getX()) {
                    continue;
                }
                Transformer trans = mChart.getTransformer(set.getAxisDependency());
                mBarRect.set(e.getX() - half, Math.max(e.getY(), 0f), e.getX() + half, Math.min(e.getY(), 0f));
                trans.rectValueToPixel(mBarRect);
                mHighlightDrawable.setBounds((int) mBarRect.left, (int) mViewPortHandler.contentTop(),
                        (int) mBarRect.right, (int) mViewPortHandler.contentBottom());
                mHighlightDrawable.draw(c);
                // the bar itself stays in front of the mark
                mRenderPaint.setColor(set.getColor(i));
                c.drawRect(mBarRect, mRenderPaint);
                break;
            }
        }
    }
}

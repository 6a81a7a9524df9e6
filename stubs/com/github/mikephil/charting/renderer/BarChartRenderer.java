// Stand-in for MPAndroidChart 3.1 (com.github.mikephil.charting), which no Maven registry serves:
// a small own chart that draws bars, lines and pie slices from its data.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.buffer.BarBuffer;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.Fill;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

/** Draws each data set of a bar chart as bars; subclasses may replace drawDataSet. */
public class BarChartRenderer extends DataRenderer {
    protected BarDataProvider mChart;
    protected BarBuffer[] mBarBuffers;
    protected Paint mShadowPaint;
    protected Paint mBarBorderPaint;
    protected RectF mBarRect = new RectF();
    private final ValueFormatter mValueFormatter = new ValueFormatter();

    public BarChartRenderer(BarDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        mChart = chart;
        mHighlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mHighlightPaint.setStyle(Paint.Style.FILL);
        mHighlightPaint.setColor(Color.rgb(0, 0, 0));
        mHighlightPaint.setAlpha(120);
        mShadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mShadowPaint.setStyle(Paint.Style.FILL);
        mBarBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBarBorderPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public void initBuffers() {
        BarData barData = mChart.getBarData();
        if (barData == null) {
            mBarBuffers = new BarBuffer[0];
            return;
        }
        mBarBuffers = new BarBuffer[barData.getDataSetCount()];
        for (int i = 0; i < mBarBuffers.length; i++) {
            IBarDataSet set = barData.getDataSetByIndex(i);
            mBarBuffers[i] = new BarBuffer(set.getEntryCount() * 4);
        }
    }

    @Override
    public void drawData(Canvas c) {
        BarData barData = mChart.getBarData();
        if (barData == null) {
            return;
        }
        if (mBarBuffers == null || mBarBuffers.length != barData.getDataSetCount()) {
            initBuffers();
        }
        for (int i = 0; i < barData.getDataSetCount(); i++) {
            IBarDataSet set = barData.getDataSetByIndex(i);
            if (set.getEntryCount() > 0) {
                drawDataSet(c, set, i);
            }
        }
    }

    protected void drawDataSet(Canvas c, IBarDataSet dataSet, int index) {
        Transformer trans = mChart.getTransformer(dataSet.getAxisDependency());
        mBarBorderPaint.setColor(dataSet.getBarBorderColor());
        mBarBorderPaint.setStrokeWidth(Utils.convertDpToPixel(dataSet.getBarBorderWidth()));
        boolean drawBorder = dataSet.getBarBorderWidth() > 0.f;
        float phaseX = mAnimator.getPhaseX();
        float phaseY = mAnimator.getPhaseY();

        if (mChart.isDrawBarShadowEnabled()) {
            mShadowPaint.setColor(dataSet.getBarShadowColor());
            float half = mChart.getBarData().getBarWidth() / 2f;
            int count = Math.min((int) Math.ceil(dataSet.getEntryCount() * phaseX), dataSet.getEntryCount());
            for (int i = 0; i < count; i++) {
                float x = dataSet.getEntryForIndex(i).getX();
                mBarRect.set(x - half, 0f, x + half, 0f);
                trans.rectValueToPixel(mBarRect);
                if (!mViewPortHandler.isInBoundsLeft(mBarRect.right)) continue;
                if (!mViewPortHandler.isInBoundsRight(mBarRect.left)) break;
                mBarRect.top = mViewPortHandler.contentTop();
                mBarRect.bottom = mViewPortHandler.contentBottom();
                c.drawRect(mBarRect, mShadowPaint);
            }
        }

        BarBuffer buffer = mBarBuffers[index];
        buffer.setPhases(phaseX, phaseY);
        buffer.setDataSet(index);
        buffer.setInverted(mChart.isInverted(dataSet.getAxisDependency()));
        buffer.setBarWidth(mChart.getBarData().getBarWidth());
        buffer.feed(dataSet);
        trans.pointValuesToPixel(buffer.buffer);

        boolean isSingleColor = dataSet.getColors().size() == 1;
        boolean isInverted = mChart.isInverted(dataSet.getAxisDependency());
        if (isSingleColor) {
            mRenderPaint.setColor(dataSet.getColor());
        }
        for (int j = 0, pos = 0; j < buffer.size(); j += 4, pos++) {
            if (!mViewPortHandler.isInBoundsLeft(buffer.buffer[j + 2])) continue;
            if (!mViewPortHandler.isInBoundsRight(buffer.buffer[j])) break;
            float[] stack = dataSet.getEntryForIndex(pos).getYVals();
            if (stack != null && stack.length > 1) {
                drawStack(c, trans, dataSet.getEntryForIndex(pos).getX(), stack, dataSet, phaseY);
                continue;
            }
            if (!isSingleColor) {
                mRenderPaint.setColor(dataSet.getColor(pos));
            }
            if (dataSet.getFills() != null && !dataSet.getFills().isEmpty()) {
                dataSet.getFill(pos).fillRect(c, mRenderPaint, null, buffer.buffer[j], buffer.buffer[j + 1],
                        buffer.buffer[j + 2], buffer.buffer[j + 3], isInverted ? Fill.Direction.DOWN : Fill.Direction.UP);
            } else {
                c.drawRect(buffer.buffer[j], buffer.buffer[j + 1], buffer.buffer[j + 2], buffer.buffer[j + 3], mRenderPaint);
            }
            if (drawBorder) {
                c.drawRect(buffer.buffer[j], buffer.buffer[j + 1], buffer.buffer[j + 2], buffer.buffer[j + 3], mBarBorderPaint);
            }
        }
    }

    /** A stacked bar: its parts one on another from 0, part k in the data set's colour k. */
    protected void drawStack(Canvas c, Transformer trans, float x, float[] stack, IBarDataSet dataSet, float phaseY) {
        float half = mChart.getBarData().getBarWidth() / 2f;
        float bottom = 0f;
        for (int k = 0; k < stack.length; k++) {
            float top = bottom + stack[k];
            mBarRect.set(x - half, top * phaseY, x + half, bottom * phaseY);
            trans.rectValueToPixel(mBarRect);
            mRenderPaint.setColor(dataSet.getColor(k));
            c.drawRect(mBarRect, mRenderPaint);
            bottom = top;
        }
    }

    /** Writes each bar's value above its top (or inside, when values are not drawn above bars). */
    @Override
    public void drawValues(Canvas c) {
        BarData barData = mChart.getBarData();
        if (barData == null || !barData.isDrawValuesEnabled()) {
            return;
        }
        mValuePaint.setTextSize(Utils.convertDpToPixel(barData.getValueTextSize()));
        float offset = Utils.convertDpToPixel(4.5f);
        for (int i = 0; i < barData.getDataSetCount() && mBarBuffers != null && i < mBarBuffers.length; i++) {
            IBarDataSet set = barData.getDataSetByIndex(i);
            BarBuffer buffer = mBarBuffers[i];
            for (int j = 0, pos = 0; j < buffer.size() && pos < set.getEntryCount(); j += 4, pos++) {
                BarEntry e = set.getEntryForIndex(pos);
                float x = (buffer.buffer[j] + buffer.buffer[j + 2]) / 2f;
                float top = Math.min(buffer.buffer[j + 1], buffer.buffer[j + 3]);
                float y = mChart.isDrawValueAboveBarEnabled() ? top - offset : top + offset + mValuePaint.getTextSize();
                c.drawText(mValueFormatter.getFormattedValue(e.getY()), x, y, mValuePaint);
            }
        }
    }

    /** Covers each selected bar with the data set's highlight colour. */
    @Override
    public void drawHighlighted(Canvas c, Highlight[] indices) {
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
                mHighlightPaint.setColor(set.getHighLightColor());
                mHighlightPaint.setAlpha(set.getHighLightAlpha());
                mBarRect.set(e.getX() - half, Math.max(e.getY(), 0f), e.getX() + half, Math.min(e.getY(), 0f));
                trans.rectValueToPixel(mBarRect);
                c.drawRect(mBarRect, mHighlightPaint);
                break;
            }
        }
    }
}

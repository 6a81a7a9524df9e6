package com.melnetor.radioplayer.baselibrary.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * X-axis renderer whose labels may hold line feeds ("\n"): each line is drawn below the one
 * before, and the room kept below the chart grows with the number of lines.
 */
public class LineFeedXAxisRenderer extends XAxisRenderer {

    public LineFeedXAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans) {
        super(viewPortHandler, xAxis, trans);
    }

    @Override
    public float getRequiredHeight() {
        float height = super.getRequiredHeight();
        if (height == 0f) {
            return 0f;
        }
        int lines = 1;
        float[] values = mXAxis.computeLabelPositions();
        for (float value : values) {
            String label = mXAxis.getValueFormatter().getAxisLabel(value, mXAxis);
            if (label != null) {
                lines = Math.max(lines, label.split("\n", -1).length);
            }
        }
        return height + (lines - 1) * lineHeight();
    }

    private float lineHeight() {
        Paint.FontMetrics fm = mAxisLabelPaint.getFontMetrics();
        return fm.descent - fm.ascent;
    }

    @Override
    protected void drawLabel(Canvas c, String formattedLabel, float x, float y) {
        if (formattedLabel == null) {
            return;
        }
        String[] lines = formattedLabel.split("\n");
        float lineHeight = lineHeight();
        for (int i = 0; i < lines.length; i++) {
            super.drawLabel(c, lines[i], x, y + i * lineHeight);
        }
    }
}

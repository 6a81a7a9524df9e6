package com.melnetor.radioplayer.baselibrary.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * The still picture of a wave shown while the live visualizer is hidden: visualizerCount rounded
 * columns of fixed, varied heights, mirrored around the vertical center, laid out like the live
 * columns so switching between the two does not jump.
 */
public class StaticVisualizerImageView extends AppCompatImageView {

    /** Column heights as a share of half the view height, repeated along the row. */
    private static final float[] HEIGHTS = {0.15f, 0.3f, 0.5f, 0.35f, 0.6f, 0.25f, 0.45f, 0.2f};

    private int visualizerCount = 40;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF column = new RectF();
    private final float radius;

    public StaticVisualizerImageView(Context context) {
        this(context, null);
    }

    public StaticVisualizerImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StaticVisualizerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(0xFF353535);
        radius = 2 * getResources().getDisplayMetrics().density;
    }

    public void setVisualizerCount(int visualizerCount) {
        if (visualizerCount <= 0 || this.visualizerCount == visualizerCount) {
            return;
        }
        this.visualizerCount = visualizerCount;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (width <= 0 || height <= 0) {
            return;
        }
        // one column and one gap of the same width per item, plus a leading gap
        float unit = width / (visualizerCount * 2f + 1);
        float centerY = getPaddingTop() + height / 2f;
        float halfHeight = height / 2f;
        for (int i = 0; i < visualizerCount; i++) {
            float left = getPaddingLeft() + unit * (2 * i + 1);
            float half = Math.max(unit / 2f, halfHeight * HEIGHTS[i % HEIGHTS.length]);
            column.set(left, centerY - half, left + unit, centerY + half);
            canvas.drawRoundRect(column, radius, radius, paint);
        }
    }
}

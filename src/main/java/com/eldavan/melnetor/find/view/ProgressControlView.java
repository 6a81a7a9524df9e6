package com.eldavan.melnetor.find.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 旋转解锁的进度条，进度 0 到 50。
 */
public class ProgressControlView extends View {

    private static final int MAX = 50;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mProgress;

    public ProgressControlView(Context context) {
        this(context, null);
    }

    public ProgressControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.parseColor("#6547A3"));
    }

    public void setProgress(int progress) {
        mProgress = Math.max(0, Math.min(MAX, progress));
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(0, 0, getWidth() * mProgress / (float) MAX, getHeight(), mPaint);
    }
}

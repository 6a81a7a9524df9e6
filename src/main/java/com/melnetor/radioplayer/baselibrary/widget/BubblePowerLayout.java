package com.melnetor.radioplayer.baselibrary.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The speech bubble behind the power hint popup: a rounded box with a small arrow on top pointing
 * up at the anchor. Children are laid out inside the box, below the arrow.
 */
public class BubblePowerLayout extends FrameLayout {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private final RectF mRect = new RectF();
    private final float mRadius;
    private final float mArrowWidth;
    private final float mArrowHeight;

    public BubblePowerLayout(Context context) {
        this(context, null);
    }

    public BubblePowerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BubblePowerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        mRadius = 8 * density;
        mArrowWidth = 12 * density;
        mArrowHeight = 6 * density;
        mPaint.setColor(0xFFFFFFFF);
        mPaint.setStyle(Paint.Style.FILL);
        setWillNotDraw(false);
        setPadding(getPaddingLeft(), getPaddingTop() + (int) mArrowHeight, getPaddingRight(), getPaddingBottom());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth();
        float height = getHeight();
        if (width <= 0 || height <= mArrowHeight) {
            return;
        }
        mPath.reset();
        mRect.set(0, mArrowHeight, width, height);
        mPath.addRoundRect(mRect, mRadius, mRadius, Path.Direction.CW);
        float centerX = width / 2f;
        mPath.moveTo(centerX - mArrowWidth / 2f, mArrowHeight + 1);
        mPath.lineTo(centerX, 0);
        mPath.lineTo(centerX + mArrowWidth / 2f, mArrowHeight + 1);
        mPath.close();
        canvas.drawPath(mPath, mPaint);
        super.onDraw(canvas);
    }
}

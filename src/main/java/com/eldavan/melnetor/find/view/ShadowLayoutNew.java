package com.eldavan.melnetor.find.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A relative layout (the discover tab's podcast cards lay out its image by RelativeLayout's params) that draws a soft shadow of its own bounds behind its children, offset by shadowDx and
 * shadowDy in the shadow colour.
 */
public class ShadowLayoutNew extends RelativeLayout {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private int mShadowColor = Color.parseColor("#33000000");
    private float mShadowDx;
    private float mShadowDy;
    private float mRadius;

    public ShadowLayoutNew(Context context) {
        this(context, null);
    }

    public ShadowLayoutNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        mRadius = 6 * context.getResources().getDisplayMetrics().density;
        mPaint.setColor(Color.TRANSPARENT);
    }

    public void setShadowColor(int color) {
        mShadowColor = color;
        invalidate();
    }

    public void setShadowDx(float dx) {
        mShadowDx = dx;
        invalidate();
    }

    public void setShadowDy(float dy) {
        mShadowDy = dy;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mPaint.setShadowLayer(mRadius, mShadowDx, mShadowDy, mShadowColor);
        mRect.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        canvas.drawRoundRect(mRect, mRadius, mRadius, mPaint);
        super.onDraw(canvas);
    }
}

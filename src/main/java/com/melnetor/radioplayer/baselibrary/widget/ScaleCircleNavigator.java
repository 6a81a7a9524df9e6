package com.melnetor.radioplayer.baselibrary.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import net.lucode.hackware.magicindicator.abs.IPagerNavigator;
import net.lucode.hackware.magicindicator.buildins.UIUtil;

/**
 * A row of dots for a MagicIndicator: the dot of the current page is larger and takes the selected
 * color, and the dots grow and shrink while the pager scrolls between pages.
 */
public class ScaleCircleNavigator extends View implements IPagerNavigator {

    private int mMinRadius;
    private int mMaxRadius;
    private int mCircleSpacing;
    private int mCircleCount;
    private int mNormalCircleColor = 0xFF888888;
    private int mSelectedCircleColor = 0xFF333333;
    private int mCurrentIndex;
    private float mCurrentOffset;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private OnCircleClickListener mCircleClickListener;
    private float mDownX;
    private float mDownY;
    private final int mTouchSlop;

    public ScaleCircleNavigator(Context context) {
        super(context);
        mMinRadius = UIUtil.dip2px(context, 3);
        mMaxRadius = UIUtil.dip2px(context, 4);
        mCircleSpacing = UIUtil.dip2px(context, 8);
        mTouchSlop = UIUtil.dip2px(context, 8);
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(measureSize(widthMeasureSpec, measureWidth()), measureSize(heightMeasureSpec, measureHeight()));
    }

    private int measureSize(int spec, int wanted) {
        int mode = MeasureSpec.getMode(spec);
        int size = MeasureSpec.getSize(spec);
        if (mode == MeasureSpec.EXACTLY) {
            return size;
        }
        if (mode == MeasureSpec.AT_MOST) {
            return Math.min(wanted, size);
        }
        return wanted;
    }

    private int measureWidth() {
        if (mCircleCount <= 0) {
            return getPaddingLeft() + getPaddingRight();
        }
        return (mCircleCount - 1) * mCircleSpacing + mCircleCount * 2 * mMaxRadius
                + getPaddingLeft() + getPaddingRight();
    }

    private int measureHeight() {
        return mMaxRadius * 2 + getPaddingTop() + getPaddingBottom();
    }

    private float centerX(int index) {
        float contentWidth = measureWidth() - getPaddingLeft() - getPaddingRight();
        float start = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - contentWidth) / 2f;
        return start + mMaxRadius + index * (2 * mMaxRadius + mCircleSpacing);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < mCircleCount; i++) {
            // 1 for the selected dot, 0 for the others, in between while scrolling
            float fraction = 0f;
            if (i == mCurrentIndex) {
                fraction = 1f - mCurrentOffset;
            } else if (i == mCurrentIndex + 1) {
                fraction = mCurrentOffset;
            }
            float radius = mMinRadius + (mMaxRadius - mMinRadius) * fraction;
            mPaint.setColor(evaluateColor(fraction, mNormalCircleColor, mSelectedCircleColor));
            canvas.drawCircle(centerX(i), centerY, radius, mPaint);
        }
    }

    private static int evaluateColor(float fraction, int start, int end) {
        int a = (start >>> 24) + (int) (((end >>> 24) - (start >>> 24)) * fraction);
        int r = ((start >> 16) & 0xff) + (int) ((((end >> 16) & 0xff) - ((start >> 16) & 0xff)) * fraction);
        int g = ((start >> 8) & 0xff) + (int) ((((end >> 8) & 0xff) - ((start >> 8) & 0xff)) * fraction);
        int b = (start & 0xff) + (int) (((end & 0xff) - (start & 0xff)) * fraction);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mCircleClickListener == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                if (Math.abs(event.getX() - mDownX) <= mTouchSlop && Math.abs(event.getY() - mDownY) <= mTouchSlop) {
                    int index = -1;
                    float best = Float.MAX_VALUE;
                    for (int i = 0; i < mCircleCount; i++) {
                        float distance = Math.abs(centerX(i) - event.getX());
                        if (distance < best) {
                            best = distance;
                            index = i;
                        }
                    }
                    if (index >= 0) {
                        mCircleClickListener.onClick(index);
                    }
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        mCurrentIndex = position;
        mCurrentOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        mCurrentIndex = position;
        mCurrentOffset = 0f;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onAttachToMagicIndicator() {
    }

    @Override
    public void onDetachFromMagicIndicator() {
    }

    @Override
    public void notifyDataSetChanged() {
        requestLayout();
        invalidate();
    }

    public void setCircleCount(int count) {
        mCircleCount = count;
        notifyDataSetChanged();
    }

    public void setNormalCircleColor(int normalCircleColor) {
        mNormalCircleColor = normalCircleColor;
        invalidate();
    }

    public void setSelectedCircleColor(int selectedCircleColor) {
        mSelectedCircleColor = selectedCircleColor;
        invalidate();
    }

    public void setCircleClickListener(OnCircleClickListener circleClickListener) {
        mCircleClickListener = circleClickListener;
    }

    public interface OnCircleClickListener {
        void onClick(int index);
    }
}

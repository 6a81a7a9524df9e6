// Stand-in for WheelPicker (com.aigestudio.wheelpicker, not served by any registry): a vertical
// wheel of the data's texts; dragging or flinging scrolls it, it settles on the nearest item and
// then reports that item to the OnItemSelectedListener.
package com.aigestudio.wheelpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.List;

public class WheelPicker extends View {
    private static final int VISIBLE_ITEM_COUNT = 7;

    public interface OnItemSelectedListener {
        void onItemSelected(WheelPicker picker, Object data, int position);
    }

    private List mData = new ArrayList();
    private OnItemSelectedListener mOnItemSelectedListener;
    private boolean mCyclic;
    private Typeface mSelectedItemTypeface;
    private int mCurrentItemPosition;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
    private final int mItemHeight;
    private final int mItemTextColor = 0xFF888888;
    private final int mSelectedItemTextColor = Color.BLACK;
    private final OverScroller mScroller;
    private final int mMinFlingVelocity;
    private final int mMaxFlingVelocity;
    private VelocityTracker mTracker;
    private float mLastY;
    private int mScrollY;
    private boolean mUserScrolling;
    private boolean mTouching;

    public WheelPicker(Context context) {
        this(context, null);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics());
        mPaint.setTextSize(textSize);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mItemHeight = (int) (textSize * 2.2f);
        mScroller = new OverScroller(context);
        ViewConfiguration conf = ViewConfiguration.get(context);
        mMinFlingVelocity = conf.getScaledMinimumFlingVelocity();
        mMaxFlingVelocity = conf.getScaledMaximumFlingVelocity();
    }

    public List getData() {
        return mData;
    }

    public void setData(List data) {
        mData = data == null ? new ArrayList() : data;
        mScroller.forceFinished(true);
        mScrollY = mCurrentItemPosition * mItemHeight;
        requestLayout();
        invalidate();
    }

    public int getCurrentItemPosition() {
        return mCurrentItemPosition;
    }

    public void setSelectedItemPosition(int position) {
        setSelectedItemPosition(position, false);
    }

    public void setSelectedItemPosition(int position, boolean animated) {
        mScroller.forceFinished(true);
        int target = position * mItemHeight;
        if (animated) {
            mUserScrolling = false;
            mScroller.startScroll(0, mScrollY, 0, target - mScrollY, 250);
        } else {
            mScrollY = target;
            mCurrentItemPosition = position;
        }
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        mCyclic = cyclic;
        invalidate();
    }

    public void setSelectedItemTypeface(Typeface typeface) {
        mSelectedItemTypeface = typeface;
        invalidate();
    }

    public OnItemSelectedListener getOnItemSelectedListener() {
        return mOnItemSelectedListener;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mOnItemSelectedListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float maxWidth = 0;
        for (Object o : mData) {
            maxWidth = Math.max(maxWidth, mPaint.measureText(String.valueOf(o)));
        }
        int width = (int) maxWidth + getPaddingLeft() + getPaddingRight();
        int height = mItemHeight * VISIBLE_ITEM_COUNT + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    private int indexOf(int i) {
        int n = mData.size();
        if (mCyclic) {
            return ((i % n) + n) % n;
        }
        return i;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int n = mData.size();
        if (n == 0) {
            return;
        }
        float centerX = (getWidth() + getPaddingLeft() - getPaddingRight()) / 2f;
        float centerY = (getHeight() + getPaddingTop() - getPaddingBottom()) / 2f;
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        float textOffset = -(fm.ascent + fm.descent) / 2f;
        int selected = Math.round((float) mScrollY / mItemHeight);
        int first = (int) Math.floor((float) mScrollY / mItemHeight) - VISIBLE_ITEM_COUNT / 2 - 1;
        for (int i = first; i <= first + VISIBLE_ITEM_COUNT + 2; i++) {
            int index = indexOf(i);
            if (index < 0 || index >= n) {
                continue;
            }
            float y = centerY + i * mItemHeight - mScrollY;
            float distance = Math.abs(y - centerY) / (mItemHeight * (VISIBLE_ITEM_COUNT / 2f + 1));
            boolean isSelected = i == selected;
            mPaint.setTypeface(isSelected && mSelectedItemTypeface != null ? mSelectedItemTypeface : Typeface.DEFAULT);
            mPaint.setColor(isSelected ? mSelectedItemTextColor : mItemTextColor);
            mPaint.setAlpha((int) (255 * Math.max(0f, 1f - distance)));
            canvas.drawText(String.valueOf(mData.get(index)), centerX, y + textOffset, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || mData.isEmpty()) {
            return false;
        }
        if (mTracker == null) {
            mTracker = VelocityTracker.obtain();
        }
        mTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                mScroller.forceFinished(true);
                mLastY = event.getY();
                mUserScrolling = true;
                mTouching = true;
                return true;
            case MotionEvent.ACTION_MOVE:
                mScrollY = clamp(mScrollY + (int) (mLastY - event.getY()));
                mLastY = event.getY();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mTouching = false;
                mTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
                int velocity = (int) mTracker.getYVelocity();
                mTracker.recycle();
                mTracker = null;
                if (Math.abs(velocity) > mMinFlingVelocity) {
                    int min = mCyclic ? Integer.MIN_VALUE / 2 : 0;
                    int max = mCyclic ? Integer.MAX_VALUE / 2 : (mData.size() - 1) * mItemHeight;
                    mScroller.fling(0, mScrollY, 0, -velocity, 0, 0, min, max);
                } else {
                    snap();
                }
                invalidate();
                return true;
            default:
                return true;
        }
    }

    private int clamp(int scrollY) {
        if (mCyclic) {
            return scrollY;
        }
        return Math.max(0, Math.min(scrollY, (mData.size() - 1) * mItemHeight));
    }

    private void snap() {
        int target = clamp(Math.round((float) mScrollY / mItemHeight) * mItemHeight);
        mScroller.startScroll(0, mScrollY, 0, target - mScrollY, 200);
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            mScrollY = mScroller.getCurrY();
            if (mScroller.isFinished() && mScrollY % mItemHeight != 0) {
                snap();
            }
            postInvalidateOnAnimation();
            return;
        }
        if (!mTouching && mScrollY % mItemHeight == 0 && !mData.isEmpty()) {
            int position = indexOf(mScrollY / mItemHeight);
            if (position != mCurrentItemPosition || mUserScrolling) {
                mUserScrolling = false;
                mCurrentItemPosition = position;
                if (mCyclic) {
                    mScrollY = position * mItemHeight;
                }
                if (mOnItemSelectedListener != null && position >= 0 && position < mData.size()) {
                    mOnItemSelectedListener.onItemSelected(this, mData.get(position), position);
                }
            }
        }
    }
}

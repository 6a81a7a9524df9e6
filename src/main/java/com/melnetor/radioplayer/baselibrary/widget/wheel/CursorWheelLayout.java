package com.melnetor.radioplayer.baselibrary.widget.wheel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Checkable;

/**
 * A wheel of menu items laid out on a circle. The item turned to the cursor at the top is the
 * selected one and lights up (it is set selected, and a Checkable inside it checked). The wheel is
 * turned by dragging around its center; on release, or after a fling, it settles on the nearest
 * item and tells the OnMenuSelectedListener. In disabled mode (setEnableMode(false)) touches are
 * ignored.
 */
public class CursorWheelLayout extends ViewGroup {

    /** The cursor angle, 12 o'clock, in degrees clockwise from 3 o'clock. */
    private static final float CURSOR_ANGLE = 270f;
    private static final int SETTLE_DURATION = 300;
    /** Degrees per second of fling velocity kept as extra turning. */
    private static final float FLING_FACTOR = 0.25f;

    private CycleWheelAdapter mAdapter;
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            populate();
        }

        @Override
        public void onInvalidated() {
            populate();
        }
    };

    /** Rotation of item 0, in degrees clockwise from the cursor. */
    private float mStartAngle;
    private int mSelectedPosition = -1;
    private boolean mEnableMode = true;
    private boolean mLight = true;
    private boolean mFling;

    private OnMenuSelectedListener mOnMenuSelectedListener;
    private ValueAnimator mAnimator;

    private VelocityTracker mVelocityTracker;
    private float mLastAngle;
    private float mDownX;
    private float mDownY;
    private boolean mDragging;
    private final int mTouchSlop;

    public CursorWheelLayout(Context context) {
        this(context, null);
    }

    public CursorWheelLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CursorWheelLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(CycleWheelAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        populate();
    }

    private void populate() {
        removeAllViews();
        int count = getCount();
        for (int i = 0; i < count; i++) {
            View child = mAdapter.getView(null, i);
            if (child.getLayoutParams() == null) {
                child.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            }
            addView(child);
        }
        if (mSelectedPosition >= count) {
            mSelectedPosition = count > 0 ? 0 : -1;
        }
        if (mSelectedPosition >= 0) {
            mStartAngle = -mSelectedPosition * itemAngle();
        }
        updateLight();
        requestLayout();
    }

    private int getCount() {
        return mAdapter == null ? 0 : mAdapter.getCount();
    }

    private float itemAngle() {
        int count = getCount();
        return count == 0 ? 0 : 360f / count;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int childSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int maxChild = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(childSpec, childSpec);
            maxChild = Math.max(maxChild, Math.max(child.getMeasuredWidth(), child.getMeasuredHeight()));
        }
        // wrap_content: a circle wide enough for the items side by side, at least three of them
        int wanted = Math.max(3, getChildCount()) * maxChild / 2 + maxChild;
        int width = resolveSize(wanted + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(wanted + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        int size = Math.min(width, height);
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
            width = size;
        }
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            height = size;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutItems();
    }

    private void layoutItems() {
        int count = getChildCount();
        if (count == 0) {
            return;
        }
        float cx = centerX();
        float cy = centerY();
        int maxChild = 0;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            maxChild = Math.max(maxChild, Math.max(child.getMeasuredWidth(), child.getMeasuredHeight()));
        }
        float radius = Math.min(cx - getPaddingLeft(), cy - getPaddingTop()) - maxChild / 2f;
        float step = itemAngle();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            double angle = Math.toRadians(CURSOR_ANGLE + mStartAngle + i * step);
            int x = (int) (cx + radius * Math.cos(angle) - child.getMeasuredWidth() / 2f);
            int y = (int) (cy + radius * Math.sin(angle) - child.getMeasuredHeight() / 2f);
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
        }
    }

    private void setStartAngle(float startAngle) {
        mStartAngle = normalize(startAngle);
        layoutItems();
        invalidate();
    }

    private static float normalize(float angle) {
        angle %= 360f;
        return angle < 0 ? angle + 360f : angle;
    }

    /** The item nearest to the cursor for the current rotation. */
    private int positionAtCursor() {
        int count = getCount();
        if (count == 0) {
            return -1;
        }
        int position = Math.round(normalize(-mStartAngle) / itemAngle()) % count;
        return position < 0 ? position + count : position;
    }

    /** The centre of the area inside the padding, around which the items turn. */
    private float centerX() {
        return getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
    }

    private float centerY() {
        return getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
    }

    private float angleOf(float x, float y) {
        return (float) Math.toDegrees(Math.atan2(y - centerY(), x - centerX()));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!mEnableMode) {
            return true;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getX() - mDownX) > mTouchSlop || Math.abs(ev.getY() - mDownY) > mTouchSlop) {
                    mDragging = true;
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    private void startTouch(MotionEvent ev) {
        cancelAnimation();
        mFling = false;
        mDownX = ev.getX();
        mDownY = ev.getY();
        mLastAngle = angleOf(ev.getX(), ev.getY());
        mDragging = false;
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.clear();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mEnableMode) {
            return true;
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(event);
                mVelocityTracker.addMovement(event);
                return true;
            case MotionEvent.ACTION_MOVE: {
                mVelocityTracker.addMovement(event);
                float angle = angleOf(event.getX(), event.getY());
                float delta = angle - mLastAngle;
                if (delta > 180) {
                    delta -= 360;
                } else if (delta < -180) {
                    delta += 360;
                }
                mLastAngle = angle;
                if (!mDragging && (Math.abs(event.getX() - mDownX) > mTouchSlop || Math.abs(event.getY() - mDownY) > mTouchSlop)) {
                    mDragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (mDragging) {
                    setStartAngle(mStartAngle + delta);
                }
                return true;
            }
            case MotionEvent.ACTION_UP: {
                mVelocityTracker.addMovement(event);
                mVelocityTracker.computeCurrentVelocity(1000);
                if (mDragging) {
                    float vx = mVelocityTracker.getXVelocity();
                    float vy = mVelocityTracker.getYVelocity();
                    // tangential speed turned into degrees per second
                    float rx = event.getX() - centerX();
                    float ry = event.getY() - centerY();
                    float r = (float) Math.max(1, Math.hypot(rx, ry));
                    float angularVelocity = (float) Math.toDegrees((rx * vy - ry * vx) / (r * r));
                    int minFling = ViewConfiguration.get(getContext()).getScaledMinimumFlingVelocity();
                    if (Math.hypot(vx, vy) > minFling * 4) {
                        mFling = true;
                        settleTo(mStartAngle + angularVelocity * FLING_FACTOR, SETTLE_DURATION * 3, true);
                    } else {
                        settleTo(mStartAngle, SETTLE_DURATION, true);
                    }
                } else {
                    selectTouchedChild(event);
                }
                mDragging = false;
                return true;
            }
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    settleTo(mStartAngle, SETTLE_DURATION, true);
                }
                mDragging = false;
                return true;
            default:
                return true;
        }
    }

    private void selectTouchedChild(MotionEvent event) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (event.getX() >= child.getLeft() && event.getX() <= child.getRight()
                    && event.getY() >= child.getTop() && event.getY() <= child.getBottom()) {
                setSelectionAnimation(i, 0, true);
                return;
            }
        }
    }

    /**
     * Turns the wheel from the current rotation to the item nearest to targetAngle.
     */
    private void settleTo(float targetAngle, int duration, final boolean notify) {
        int count = getCount();
        if (count == 0) {
            return;
        }
        float step = itemAngle();
        float snapped = Math.round(targetAngle / step) * step;
        animateTo(snapped, duration, notify);
    }

    private void animateTo(float targetAngle, int duration, final boolean notify) {
        cancelAnimation();
        final float from = mStartAngle;
        final float to = targetAngle;
        if (duration <= 0 || from == to) {
            setStartAngle(to);
            onSettled(notify);
            return;
        }
        mAnimator = ValueAnimator.ofFloat(from, to);
        mAnimator.setDuration(duration);
        mAnimator.setInterpolator(new DecelerateInterpolator());
        mAnimator.addUpdateListener(animation -> setStartAngle((Float) animation.getAnimatedValue()));
        mAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean mCanceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                mCanceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!mCanceled) {
                    onSettled(notify);
                }
            }
        });
        mAnimator.start();
    }

    private void cancelAnimation() {
        if (mAnimator != null && mAnimator.isRunning()) {
            mAnimator.cancel();
        }
        mAnimator = null;
    }

    private void onSettled(boolean notify) {
        mFling = false;
        mSelectedPosition = positionAtCursor();
        mLight = true;
        updateLight();
        if (notify && mOnMenuSelectedListener != null && mSelectedPosition >= 0) {
            mOnMenuSelectedListener.onItemSelected(this, getChildAt(mSelectedPosition), mSelectedPosition);
        }
    }

    private void updateLight() {
        for (int i = 0; i < getChildCount(); i++) {
            boolean on = mLight && i == mSelectedPosition;
            View child = getChildAt(i);
            child.setSelected(on);
            setChecked(child, on);
        }
    }

    private static void setChecked(View view, boolean checked) {
        if (view instanceof Checkable) {
            ((Checkable) view).setChecked(checked);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setChecked(group.getChildAt(i), checked);
            }
        }
    }

    /**
     * Jumps to position. A negative delay jumps at once; otherwise the wheel turns there after
     * delay milliseconds. The listener is not told.
     */
    public void setSelection(int position, int delay) {
        if (delay < 0) {
            setSelection(position, false);
        } else {
            setSelectionAnimation(position, delay, false);
        }
    }

    /**
     * Jumps to position at once, telling the listener when notify is true.
     */
    public void setSelection(int position, boolean notify) {
        if (position < 0 || position >= getCount()) {
            return;
        }
        cancelAnimation();
        setStartAngle(-position * itemAngle());
        onSettled(notify);
    }

    /**
     * Turns the wheel the short way round to position, starting after delay milliseconds, and
     * tells the listener at the end when notify is true.
     */
    public void setSelectionAnimation(final int position, int delay, final boolean notify) {
        if (position < 0 || position >= getCount()) {
            return;
        }
        Runnable turn = () -> {
            float target = -position * itemAngle();
            float diff = normalize(target - mStartAngle);
            if (diff > 180) {
                diff -= 360;
            }
            animateTo(mStartAngle + diff, SETTLE_DURATION, notify);
        };
        if (delay > 0) {
            postDelayed(turn, delay);
        } else {
            turn.run();
        }
    }

    public int getSelectedPosition() {
        return mSelectedPosition;
    }

    /**
     * Whether the selected item is lit; cleared by setLight(false) until the next selection.
     */
    public void setLight(boolean light) {
        mLight = light;
        updateLight();
    }

    public boolean isEnableMode() {
        return mEnableMode;
    }

    public void setEnableMode(boolean enableMode) {
        mEnableMode = enableMode;
        if (!enableMode) {
            mDragging = false;
        }
    }

    /**
     * True while the wheel runs on after a fling.
     */
    public boolean isFling() {
        return mFling;
    }

    public void setOnMenuSelectedListener(OnMenuSelectedListener listener) {
        mOnMenuSelectedListener = listener;
    }

    @Override
    protected void onDetachedFromWindow() {
        cancelAnimation();
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
        super.onDetachedFromWindow();
    }

    public interface OnMenuSelectedListener {
        void onItemSelected(CursorWheelLayout parent, View view, int pos);
    }

    /**
     * Supplies the wheel's items; notifyDataSetChanged rebuilds them.
     */
    public abstract static class CycleWheelAdapter {

        private final DataSetObservable mDataSetObservable = new DataSetObservable();

        public abstract int getCount();

        public abstract Object getItem(int position);

        public abstract View getView(View convertView, int position);

        public void notifyDataSetChanged() {
            mDataSetObservable.notifyChanged();
        }

        void registerDataSetObserver(DataSetObserver observer) {
            mDataSetObservable.registerObserver(observer);
        }

        void unregisterDataSetObserver(DataSetObserver observer) {
            mDataSetObservable.unregisterObserver(observer);
        }
    }
}

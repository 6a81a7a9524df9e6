package com.eldavan.melnetor.find.discretescrollview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.eldavan.melnetor.find.discretescrollview.transform.DiscreteScrollItemTransformer;

import java.util.ArrayList;
import java.util.List;

/**
 * A horizontal carousel that always settles with one item centred. Listeners hear when a scroll
 * starts, how far it has gone between the current and the next item, and which item it ended on;
 * the item transformer is applied to every visible child as it moves.
 */
public class DiscreteScrollView extends RecyclerView {
    private final LinearLayoutManager mLayoutManager;
    private final List<ScrollStateChangeListener> mListeners = new ArrayList<>();
    private DiscreteScrollItemTransformer mTransformer;
    private boolean mSlideOnFling = true;
    private int mTransitionTime = 150;
    private int mCurrent = NO_POSITION;

    public DiscreteScrollView(Context context) {
        this(context, null);
    }

    public DiscreteScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false) {
            @Override
            public void smoothScrollToPosition(RecyclerView recyclerView, State state, int position) {
                LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
                    @Override
                    public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                        return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
                    }

                    @Override
                    protected int calculateTimeForScrolling(int dx) {
                        return Math.max(1, mTransitionTime * Math.abs(dx) / Math.max(1, getWidth()));
                    }
                };
                scroller.setTargetPosition(position);
                startSmoothScroll(scroller);
            }
        };
        setLayoutManager(mLayoutManager);
        new LinearSnapHelper().attachToRecyclerView(this);
        addOnScrollListener(new OnScrollListener() {
            private int mLastState = SCROLL_STATE_IDLE;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                int prevState = mLastState;
                mLastState = newState;
                if (newState == SCROLL_STATE_DRAGGING || (newState == SCROLL_STATE_SETTLING && prevState == SCROLL_STATE_IDLE)) {
                    ViewHolder holder = holderAt(mCurrent);
                    if (holder != null) {
                        for (ScrollStateChangeListener l : mListeners) {
                            l.onScrollStart(holder, mCurrent);
                        }
                    }
                } else if (newState == SCROLL_STATE_IDLE) {
                    int pos = centerPosition();
                    if (pos != NO_POSITION) {
                        mCurrent = pos;
                        ViewHolder holder = holderAt(pos);
                        for (ScrollStateChangeListener l : mListeners) {
                            l.onScrollEnd(holder, pos);
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                applyTransform();
                if (dx == 0 || mListeners.isEmpty()) {
                    return;
                }
                int next = centerPosition();
                View child = next == NO_POSITION ? null : mLayoutManager.findViewByPosition(next);
                float offset = child == null ? 0f : childOffset(child);
                for (ScrollStateChangeListener l : mListeners) {
                    l.onScroll(offset, mCurrent, next, holderAt(mCurrent), holderAt(next));
                }
            }
        });
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Half a width of padding on each side lets the first and last items reach the centre.
        View first = getChildCount() > 0 ? getChildAt(0) : null;
        if (first != null && first.getWidth() > 0) {
            int pad = (getWidth() - first.getWidth()) / 2;
            if (pad >= 0 && getPaddingLeft() != pad) {
                setClipToPadding(false);
                setPadding(pad, getPaddingTop(), pad, getPaddingBottom());
            }
        }
        if (mCurrent == NO_POSITION) {
            mCurrent = centerPosition();
        }
        applyTransform();
    }

    @Override
    public void scrollToPosition(int position) {
        mCurrent = position;
        mLayoutManager.scrollToPositionWithOffset(position, 0);
        post(() -> {
            View child = mLayoutManager.findViewByPosition(position);
            if (child != null) {
                scrollBy(-(int) (childOffset(child) * child.getWidth()), 0);
            }
        });
    }

    public void setSlideOnFling(boolean result) {
        mSlideOnFling = result;
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        if (!mSlideOnFling) {
            // Without sliding on fling the carousel moves at most one item per gesture.
            int target = centerPosition();
            if (target == NO_POSITION) {
                return false;
            }
            target += velocityX > 0 ? 1 : velocityX < 0 ? -1 : 0;
            if (getAdapter() != null && target >= 0 && target < getAdapter().getItemCount()) {
                smoothScrollToPosition(target);
                return true;
            }
            return false;
        }
        return super.fling(velocityX, velocityY);
    }

    public void setItemTransitionTimeMillis(int millis) {
        mTransitionTime = millis;
    }

    public void setItemTransformer(DiscreteScrollItemTransformer transformer) {
        mTransformer = transformer;
    }

    public void addScrollStateChangeListener(@NonNull ScrollStateChangeListener<?> listener) {
        mListeners.add(listener);
    }

    public int getCurrentItem() {
        return mCurrent;
    }

    /** Distance of the child's centre from the view's centre, in item widths. */
    private float childOffset(View child) {
        float center = getWidth() / 2f;
        float childCenter = (mLayoutManager.getDecoratedLeft(child) + mLayoutManager.getDecoratedRight(child)) / 2f;
        return child.getWidth() == 0 ? 0f : (childCenter - center) / child.getWidth();
    }

    private int centerPosition() {
        int best = NO_POSITION;
        float bestDist = Float.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float d = Math.abs(childOffset(child));
            if (d < bestDist) {
                bestDist = d;
                best = getChildAdapterPosition(child);
            }
        }
        return best;
    }

    private ViewHolder holderAt(int position) {
        return position == NO_POSITION ? null : findViewHolderForAdapterPosition(position);
    }

    private void applyTransform() {
        if (mTransformer == null) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            mTransformer.transformItem(child, childOffset(child));
        }
    }

    public interface ScrollStateChangeListener<T extends ViewHolder> {
        void onScrollStart(@NonNull T currentItemHolder, int adapterPosition);

        void onScrollEnd(@NonNull T currentItemHolder, int adapterPosition);

        void onScroll(float scrollPosition, int currentPosition, int newPosition, T currentHolder, T newCurrent);
    }

    public interface ScrollListener<T extends ViewHolder> {
        void onScroll(float scrollPosition, int currentPosition, int newPosition, T currentHolder, T newCurrent);
    }
}

package com.eldavan.melnetor.find.baby.cardmanager;

import android.graphics.Canvas;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedList;
import java.util.List;

/**
 * 卡片堆：RecyclerView 只叠放数据源前 cardCount 张卡片，顶部卡片可左右滑走（翻到下一张），
 * 滑走的数据压入 removeDataStack，doBack 时再取回。数据源最后一张是"没有更多"卡片，所以剩一张时不能再翻。
 */
public class CardLayoutHelper<T> {

    public enum State {IDLE, SWIPE, LEAVE_ANIM}

    public interface BindDataSource<T> {
        List<T> bind();
    }

    public static class Config {
        int cardCount = 2;
        float maxRotation = 20f;
        int offset = 10;
        float swipeThreshold = 0.2f;
        long duration = 200;

        public Config setCardCount(int cardCount) {
            this.cardCount = cardCount;
            return this;
        }

        public Config setMaxRotation(float maxRotation) {
            this.maxRotation = maxRotation;
            return this;
        }

        public Config setOffset(int offset) {
            this.offset = offset;
            return this;
        }

        public Config setSwipeThreshold(float swipeThreshold) {
            this.swipeThreshold = swipeThreshold;
            return this;
        }

        public Config setDuration(long duration) {
            this.duration = duration;
            return this;
        }
    }

    private Config mConfig = new Config();
    private RecyclerView mRecyclerView;
    private BindDataSource<T> mDataSource;
    private OnCardLayoutListener mListener;
    private final LinkedList<T> mRemoveDataStack = new LinkedList<>();

    public void setConfig(Config config) {
        mConfig = config;
    }

    public void attachToRecyclerView(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        recyclerView.setLayoutManager(new CardLayoutManager());
        new ItemTouchHelper(new SwipeCallback()).attachToRecyclerView(recyclerView);
    }

    public void bindDataSource(BindDataSource<T> dataSource) {
        mDataSource = dataSource;
    }

    public void setOnCardLayoutListener(OnCardLayoutListener listener) {
        mListener = listener;
    }

    public LinkedList<T> getRemoveDataStack() {
        return mRemoveDataStack;
    }

    public void clearRemovedStack() {
        mRemoveDataStack.clear();
    }

    public boolean canNext() {
        List<T> list = data();
        return list != null && list.size() > 1;
    }

    public boolean canBack() {
        return !mRemoveDataStack.isEmpty();
    }

    public boolean noBack() {
        return mRemoveDataStack.isEmpty();
    }

    /**
     * 带动画地把顶部卡片移走
     */
    public void doNext() {
        if (!canNext()) return;
        View top = mRecyclerView.getLayoutManager().findViewByPosition(0);
        if (top == null) {
            dataDoNext();
            return;
        }
        setState(State.LEAVE_ANIM);
        top.animate().translationX(-mRecyclerView.getWidth()).rotation(-mConfig.maxRotation)
                .setDuration(mConfig.duration).withEndAction(() -> {
                    top.setTranslationX(0);
                    top.setRotation(0);
                    dataDoNext();
                }).start();
    }

    public void dataDoNext() {
        if (!canNext()) return;
        mRemoveDataStack.push(data().remove(0));
        mRecyclerView.getAdapter().notifyDataSetChanged();
        setState(State.IDLE);
    }

    public void doBack() {
        dataDoBack();
    }

    public void dataDoBack() {
        if (!canBack()) return;
        data().add(0, mRemoveDataStack.pop());
        mRecyclerView.getAdapter().notifyDataSetChanged();
        setState(State.IDLE);
    }

    private List<T> data() {
        return mDataSource == null ? null : mDataSource.bind();
    }

    private void setState(State state) {
        if (mListener != null) mListener.onStateChanged(state);
    }

    private int offsetPx() {
        return (int) (mConfig.offset * mRecyclerView.getResources().getDisplayMetrics().density);
    }

    private class CardLayoutManager extends RecyclerView.LayoutManager {
        @Override
        public RecyclerView.LayoutParams generateDefaultLayoutParams() {
            return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            detachAndScrapAttachedViews(recycler);
            int count = Math.min(getItemCount(), mConfig.cardCount);
            // 从底部往上加，顶部卡片最后加入，盖在最上面
            for (int i = count - 1; i >= 0; i--) {
                View view = recycler.getViewForPosition(i);
                addView(view);
                measureChildWithMargins(view, 0, 0);
                int w = getDecoratedMeasuredWidth(view);
                int h = getDecoratedMeasuredHeight(view);
                int left = (getWidth() - w) / 2;
                int top = (getHeight() - h) / 2;
                layoutDecoratedWithMargins(view, left, top, left + w, top + h);
                view.setTranslationY(i * offsetPx());
                view.setScaleX(1 - i * 0.05f);
                view.setScaleY(1 - i * 0.05f);
            }
        }
    }

    private class SwipeCallback extends ItemTouchHelper.SimpleCallback {
        SwipeCallback() {
            super(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
        }

        @Override
        public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
            return false;
        }

        @Override
        public int getSwipeDirs(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
            // 只有顶部卡片、且后面还有卡片时才能滑
            if (viewHolder.getAdapterPosition() != 0 || !canNext()) return 0;
            return super.getSwipeDirs(recyclerView, viewHolder);
        }

        @Override
        public float getSwipeThreshold(@NonNull RecyclerView.ViewHolder viewHolder) {
            return mConfig.swipeThreshold;
        }

        @Override
        public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
            viewHolder.itemView.setRotation(0);
            dataDoNext();
        }

        @Override
        public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                                float dX, float dY, int actionState, boolean isCurrentlyActive) {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            float ratio = recyclerView.getWidth() == 0 ? 0 : Math.max(-1, Math.min(1, dX / recyclerView.getWidth()));
            viewHolder.itemView.setRotation(ratio * mConfig.maxRotation);
            if (isCurrentlyActive) {
                setState(State.SWIPE);
                if (mListener != null) mListener.onSwipe(dX, dY);
            }
        }
    }
}

package com.eldavan.melnetor.find.view.recyclecoverflow;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

//横向画廊：离中心越远的项缩得越小（可选变暗），停止滑动时回调居中的位置
public class CoverFlowLayoutManger extends LinearLayoutManager {
    private static final float MIN_SCALE = 0.8f;
    private OnSelected mSelectedListener;
    private boolean mGreyItem;
    private int mSelectPosition = RecyclerView.NO_POSITION;

    public interface OnSelected {
        void onItemSelected(int position);
    }

    public CoverFlowLayoutManger(Context context) {
        super(context, HORIZONTAL, false);
    }

    void setOnSelected(OnSelected selectedListener) {
        mSelectedListener = selectedListener;
    }

    void setGreyItem(boolean greyItem) {
        mGreyItem = greyItem;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
        transformChildren();
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        if (mSelectPosition == RecyclerView.NO_POSITION) {
            dispatchSelected();
        }
    }

    //代码滚到的项即为选中项，布局完成时不再另报居中项（否则打开页面即触发选中回调）
    @Override
    public void scrollToPosition(int position) {
        super.scrollToPosition(position);
        mSelectPosition = position;
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollHorizontallyBy(dx, recycler, state);
        transformChildren();
        return scrolled;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            dispatchSelected();
        }
    }

    private View centerChild() {
        float center = getWidth() / 2f;
        View nearest = null;
        float minDistance = Float.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float distance = Math.abs((getDecoratedLeft(child) + getDecoratedRight(child)) / 2f - center);
            if (distance < minDistance) {
                minDistance = distance;
                nearest = child;
            }
        }
        return nearest;
    }

    private void dispatchSelected() {
        View child = centerChild();
        if (child == null) {
            return;
        }
        int position = getPosition(child);
        if (position != mSelectPosition) {
            mSelectPosition = position;
            if (mSelectedListener != null) {
                mSelectedListener.onItemSelected(position);
            }
        }
    }

    private void transformChildren() {
        float center = getWidth() / 2f;
        if (center <= 0) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float childCenter = (getDecoratedLeft(child) + getDecoratedRight(child)) / 2f;
            float fraction = Math.min(1f, Math.abs(childCenter - center) / center);
            float scale = 1f - (1f - MIN_SCALE) * fraction;
            child.setScaleX(scale);
            child.setScaleY(scale);
            child.setAlpha(mGreyItem ? 1f - 0.5f * fraction : 1f);
        }
    }
}

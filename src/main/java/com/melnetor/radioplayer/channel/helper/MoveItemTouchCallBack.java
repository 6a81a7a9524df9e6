/*
 * Lets a list item be dragged in any direction without reordering anything, because onMove accepts
 * every target but changes no data. When a drag starts, onSelectedChanged keeps the dragged item
 * view and notifies the OnViewMoveListener. On the next animation-duration query, the listener
 * decides whether the drop is accepted, and the stored view is then cleared. Both calls expect the
 * listener to be set before any drag begins.
 */
package com.melnetor.radioplayer.channel.helper;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

public class MoveItemTouchCallBack extends ItemTouchHelper.Callback {
    private OnViewMoveListener onViewMoveListener;

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int dragFlag = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        int swipeFlag = 0;
        return makeMovementFlags(dragFlag, swipeFlag);
    }

    /**
     * Returns true without moving any data, so positions in the adapter stay unchanged while the
     * view is dragged.
     */
    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        //拖拽item的回调方法
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // A swipe fades the view with distance: with a width of 300 and dX of 150, alpha is 0.5.
        // Drag uses the default drawing.
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            float alpha = 1.0f - Math.abs(dX) / (float) viewHolder.itemView.getWidth();
            viewHolder.itemView.setAlpha(alpha);
            viewHolder.itemView.setTranslationX(dX);
        } else {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }

    //开始拖动时记录被拖动的view并通知监听者
    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            view = viewHolder.itemView;
            onViewMoveListener.onViewStartMove();
        }
        super.onSelectedChanged(viewHolder, actionState);
    }


    /**
     * Holds the dragged item view from the start of the drag until the first getAnimationDuration
     * call after it. Null means no drop is waiting to be decided.
     */
    private View view;

    @Override
    public long getAnimationDuration(RecyclerView recyclerView, int animationType, float animateDx, float animateDy) {
        // The listener is asked only once per drag, because the view is cleared before returning.
        if (view != null) {
            boolean canDrop = onViewMoveListener.onViewMoveDone(view);
            view = null;
            if (canDrop) {
                // An accepted drop gets a 10000 ms animation, so the view takes ten seconds to
                // return to its slot instead of the default duration.
                return 10000;
            } else {
                return super.getAnimationDuration(recyclerView, animationType, animateDx, animateDy);
            }
        }
        return super.getAnimationDuration(recyclerView, animationType, animateDx, animateDy);
    }

    @Override
    public int interpolateOutOfBoundsScroll(RecyclerView recyclerView, int viewSize, int viewSizeOutOfBounds, int totalSize, long msSinceStartScroll) {
        //当前拖动item边缘碰到RecyclerView边缘的一些属性设置回调
        return super.interpolateOutOfBoundsScroll(recyclerView, viewSize, viewSizeOutOfBounds, totalSize, msSinceStartScroll);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
    }

    /**
     * Must be set before a drag starts, because both drag start and drop call the listener.
     */
    public void setOnViewMoveListener(OnViewMoveListener onViewMoveListener) {
        this.onViewMoveListener = onViewMoveListener;
    }

    /**
     * item移动的回调接口
     */
    public interface OnViewMoveListener {
        //移动item开始的回调
        void onViewStartMove();

        //移动item停止的回调
        boolean onViewMoveDone(View view);
    }
}

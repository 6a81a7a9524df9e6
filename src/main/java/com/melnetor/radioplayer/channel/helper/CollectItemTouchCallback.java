/*
 * Connects an item-touch helper to a list adapter: dragging, swiping and merging one item onto
 * another become calls with adapter positions on an ItemTouchAdapter, which owns the data. A drag
 * begins in onSelectedChanged, which records the start position. Each onMove or onMergeBefore then
 * updates the target, and clearView reports the start and end positions to an optional
 * OnDragListener. The two position fields are the only state these callbacks share, so they
 * describe only the drag in progress.
 */
package com.melnetor.radioplayer.channel.helper;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;

import com.melnetor.radioplayer.baselibrary.helper.ItemTouchHelper;
import com.melnetor.radioplayer.baselibrary.log.LogUtil;

/**
 * 拖拽帮助类回调
 */
public class CollectItemTouchCallback extends ItemTouchHelper.Callback {

    /**
     * Positions from the drag start and the latest onMove, or from onMergeBefore; clearView
     * passes them to the drag listener once the item is released.
     */
    private int fromPosition;
    private int toPosition;

    private Drawable background = null;
    private int bkcolor = Color.WHITE;

    public interface OnDragListener {
        void onFinishDrag(int startPos, int endPos);
    }

    private OnDragListener onDragListener;

    private ItemTouchAdapter itemTouchAdapter;

    public CollectItemTouchCallback(ItemTouchAdapter itemTouchAdapter) {
        this.itemTouchAdapter = itemTouchAdapter;
    }

    /**
     * Long press never starts a drag here, so a drag has to be started explicitly on the helper.
     */
    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return true;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Dragging is allowed in all four directions, and the swipe flags are zero.
        final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        final int swipeFlags = 0;
        return makeMovementFlags(dragFlags, swipeFlags);
   }

    /**
     * Only the target is saved, because fromPosition keeps the position from the start of the
     * drag. After moves 2→3→4 the listener therefore gets (2, 4), not (3, 4). Returning true
     * reports the move as done once the adapter has handled it.
     */
    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        int from = source.getAdapterPosition();
        toPosition = target.getAdapterPosition();
        itemTouchAdapter.onMove(from, toPosition);
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        int position = viewHolder.getAdapterPosition();
        LogUtil.debug("onSwiped position:" + position);
        itemTouchAdapter.onSwiped(viewHolder.getAdapterPosition());

    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // During a swipe the item fades with distance: with a width of 400 and dX of -100, alpha
        // is 1 - 100/400 = 0.75, and it reaches 0 at a full-width swipe. Other states keep the
        // default drawing.
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            float alpha = 1.0f - Math.abs(dX) / viewHolder.itemView.getWidth();
            viewHolder.itemView.setAlpha(alpha);
            viewHolder.itemView.setTranslationX(dX);
        } else {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }


    @Override
    public void onMergeBefore(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // A pending merge overwrites both positions, so if the item is released now the listener
        // gets the dragged item's current position and the merge target.
        fromPosition = source.getAdapterPosition();
        toPosition = target.getAdapterPosition();
        itemTouchAdapter.onMergeBefore(toPosition);
    }

    @Override
    public void onCancelMerge(int pos) {
        itemTouchAdapter.onCancelMerge(pos);
    }

    @Override
    public boolean onMerge(RecyclerView recyclerView, int dragPos, int targetPos) {
        // Returning true reports that the adapter has handled the merge.
        itemTouchAdapter.onMerge(dragPos, targetPos);
        return true;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // The view holder can be null when the selection ends, so positions are captured only when
        // a drag begins.
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && viewHolder != null) {
            fromPosition = viewHolder.getAdapterPosition();
            toPosition = fromPosition;
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    /**
     * The listener runs after the default cleanup; if this drag never moved or merged, both
     * positions are the start position.
     */
    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        if (onDragListener != null) {
            onDragListener.onFinishDrag(fromPosition, toPosition);
        }
    }

    /**
     * Returns this so the call can be chained after the constructor.
     */
    public CollectItemTouchCallback setOnDragListener(OnDragListener onDragListener) {
        this.onDragListener = onDragListener;
        return this;
    }

    /**
     * Implemented by the adapter that owns the list data; every method receives adapter positions.
     */
    public interface ItemTouchAdapter {

        void onMove(int from, int to);

        void onSwiped(int adapterPosition);

        /**
         *添加进去一个背景，表示是合并item
         * @param pos 被合并的item
         */
        void onMergeBefore(int pos);

        /**
         *取消合并的时候，取消背景
         * @param pos 被合并的item
         */
        void onCancelMerge(int pos);

        /**
         *合并的动作回调
         * @param fromPos 拖动的item
         * @param toPos 被合并的item
         */
        void onMerge(int fromPos, int toPos);



    }
}

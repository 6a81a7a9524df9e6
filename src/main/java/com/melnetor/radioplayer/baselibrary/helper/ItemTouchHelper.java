package com.melnetor.radioplayer.baselibrary.helper;

import android.graphics.Canvas;
import android.os.Build;
import android.support.v7.widget.RecyclerView;

/**
 * Drag and swipe support for RecyclerView items, with one addition to the usual callback: an item
 * dragged onto another can be merged with it (onMergeBefore, onCancelMerge, onMerge).
 * <p>
 * Holds the direction and action-state flags and the {@link Callback} that describes what the
 * items allow and how they are drawn while they move.
 */
public class ItemTouchHelper {

    /** Up direction, used for swipe and drag control. */
    public static final int UP = 1;

    /** Down direction, used for swipe and drag control. */
    public static final int DOWN = 1 << 1;

    /** Left direction, used for swipe and drag control. */
    public static final int LEFT = 1 << 2;

    /** Right direction, used for swipe and drag control. */
    public static final int RIGHT = 1 << 3;

    /** No item is being dragged or swiped. */
    public static final int ACTION_STATE_IDLE = 0;

    /** An item is being swiped. */
    public static final int ACTION_STATE_SWIPE = 1;

    /** An item is being dragged. */
    public static final int ACTION_STATE_DRAG = 2;

    /** Bits per action state in the movement flags. */
    static final int DIRECTION_FLAG_COUNT = 8;

    /**
     * What the items of a RecyclerView allow while they are dragged or swiped, and what happens
     * when they are moved, swiped or merged.
     */
    public abstract static class Callback {

        private static final ItemTouchUIUtil sUICallback = Build.VERSION.SDK_INT >= 21
                ? new ItemTouchUIUtilImpl.Api21Impl() : new ItemTouchUIUtilImpl.BaseImpl();

        /**
         * Movement flags for an item: the directions it can be dragged and swiped in, built with
         * {@link #makeMovementFlags(int, int)}.
         */
        public abstract int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder);

        /**
         * Called when the dragged item (source) passes over target; true if the item was moved to
         * target's position.
         */
        public abstract boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target);

        /**
         * Called when an item has been swiped away in direction.
         */
        public abstract void onSwiped(RecyclerView.ViewHolder viewHolder, int direction);

        /**
         * Packs drag and swipe directions into movement flags: the idle state holds both, the swipe
         * and drag states each their own.
         */
        public static int makeMovementFlags(int dragFlags, int swipeFlags) {
            return makeFlag(ACTION_STATE_IDLE, swipeFlags | dragFlags)
                    | makeFlag(ACTION_STATE_SWIPE, swipeFlags)
                    | makeFlag(ACTION_STATE_DRAG, dragFlags);
        }

        /**
         * Shifts directions into the bits of actionState.
         */
        public static int makeFlag(int actionState, int directions) {
            return directions << (actionState * DIRECTION_FLAG_COUNT);
        }

        /**
         * Whether a long press on an item starts dragging it.
         */
        public boolean isLongPressDragEnabled() {
            return true;
        }

        /**
         * Whether a swipe on an item's view starts swiping it.
         */
        public boolean isItemViewSwipeEnabled() {
            return true;
        }

        /**
         * Called when the dragged item (source) is held over target long enough to merge with
         * it, before it is dropped.
         */
        public void onMergeBefore(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        }

        /**
         * Called when the dragged item leaves the item at pos that it would have merged with.
         */
        public void onCancelMerge(int pos) {
        }

        /**
         * Called when the item at dragPos is dropped on the item at targetPos; true if the merge
         * was done.
         */
        public boolean onMerge(RecyclerView recyclerView, int dragPos, int targetPos) {
            return false;
        }

        /**
         * Called when an item starts (or stops, with a null viewHolder) being dragged or swiped.
         */
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            if (viewHolder != null) {
                sUICallback.onSelected(viewHolder.itemView);
            }
        }

        /**
         * Draws the item moved by dX, dY.
         */
        public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                float dX, float dY, int actionState, boolean isCurrentlyActive) {
            sUICallback.onDraw(c, recyclerView, viewHolder.itemView, dX, dY, actionState, isCurrentlyActive);
        }

        /**
         * Called when the interaction with an item is over and its animation ended; puts the view
         * back as it was.
         */
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            sUICallback.clearView(viewHolder.itemView);
        }
    }
}

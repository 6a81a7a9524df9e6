/*
 * Detects taps and long presses on list items. It feeds every touch event the RecyclerView passes
 * in to a gesture detector, then maps the touch point to the child view under it. It never
 * intercepts, so scrolling and child clicks still work. Subclasses get the results by overriding
 * the two empty hooks.
 */
package com.melnetor.radioplayer.channel.helper;

import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class OnRecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    private RecyclerView recyclerView;

    private GestureDetectorCompat mGestureDetector;

    public OnRecyclerItemClickListener(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // The detector's listener is an inner class, so it reads this object's recyclerView field
        // to find children.
        this.mGestureDetector = new GestureDetectorCompat(recyclerView.getContext(), new ItemTouchHelperGestureListener());
    }


    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
        // Events are only observed here; returning false leaves them to the RecyclerView and its
        // children.
        mGestureDetector.onTouchEvent(motionEvent);
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
        mGestureDetector.onTouchEvent(motionEvent);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean b) {

    }

    /**
     * GestureDetectorCompat 提供了 onSingleTapUp,onLongPress等事件的 回调方法
     *
     */
    private class ItemTouchHelperGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapUp(MotionEvent motionEvent) {
            // Taps between or outside items find no child and are ignored.
            View child = recyclerView.findChildViewUnder(motionEvent.getX(), motionEvent.getY());
            if (child != null) {
                RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(child);
                // 未做点击处理
                onItemClick(viewHolder);
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent motionEvent) {
            // A long press is mapped to the item under the finger in the same way as a tap.
            View child = recyclerView.findChildViewUnder(motionEvent.getX(), motionEvent.getY());
            if (child != null) {
                RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(child);
                onLongClick(viewHolder);
            }
        }
    }

    /**
     * Empty here; a subclass overrides these to react to a tap or long press, and each receives
     * the view holder of the item under the gesture.
     */
    public void onItemClick(RecyclerView.ViewHolder vh) {

    }

    public void onLongClick(RecyclerView.ViewHolder vh) {
    }
}

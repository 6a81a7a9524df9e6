/*
 * Supplies both ItemTouchUIUtil implementations. BaseImpl moves an item only by translation, and
 * Api21Impl also raises the item above its siblings while it is active. onDraw stores the
 * elevation from before the lift in a view tag, and clearView restores it, so clearView must
 * follow the drag for the original elevation to return.
 */
package com.melnetor.radioplayer.baselibrary.helper;

import android.graphics.Canvas;
import android.support.v4.view.ViewCompat;
import android.support.v7.recyclerview.R;
import android.support.v7.widget.RecyclerView;
import android.view.View;

class ItemTouchUIUtilImpl {

    /**
     * The default implementation of {@link ItemTouchUIUtil}, which only translates the view.
     */
    static class BaseImpl implements ItemTouchUIUtil {

        @Override
        public void clearView(View view) {
            view.setTranslationX(0f);
            view.setTranslationY(0f);
        }

        @Override
        public void onSelected(View view) {

        }

        @Override
        public void onDraw(Canvas c, RecyclerView recyclerView, View view, float dX, float dY,
                int actionState, boolean isCurrentlyActive) {
            view.setTranslationX(dX);
            view.setTranslationY(dY);
        }

        @Override
        public void onDrawOver(Canvas c, RecyclerView recyclerView, View view, float dX, float dY,
                int actionState, boolean isCurrentlyActive) {

        }
    }

    /**
     * The implementation of {@link ItemTouchUIUtil} that lifts the active view above its
     * siblings through elevation and restores the previous elevation when cleared.
     */
    static class Api21Impl extends BaseImpl {

        @Override
        public void onDraw(Canvas c, RecyclerView recyclerView, View view, float dX, float dY,
                int actionState, boolean isCurrentlyActive) {
            if (isCurrentlyActive) {
                // The tag also acts as a flag: once it is set, later frames of the same
                // interaction skip recomputing, so the elevation is raised once per drag.
                Object originalElevation = view.getTag(R.id.item_touch_helper_previous_elevation);
                if (originalElevation == null) {
                    originalElevation = ViewCompat.getElevation(view);
                    // For example, siblings at elevations 0, 2 and 4 give the active view 5, one
                    // above the highest.
                    float newElevation = 1f + findMaxElevation(recyclerView, view);
                    ViewCompat.setElevation(view, newElevation);
                    view.setTag(R.id.item_touch_helper_previous_elevation, originalElevation);
                }
            }
            super.onDraw(c, recyclerView, view, dX, dY, actionState, isCurrentlyActive);
        }

        /**
         * The dragged item itself is skipped so its own raised value is not counted; with no other
         * children the result is 0.
         */
        private float findMaxElevation(RecyclerView recyclerView, View itemView) {
            final int childCount = recyclerView.getChildCount();
            float max = 0;
            for (int i = 0; i < childCount; i++) {
                final View child = recyclerView.getChildAt(i);
                if (child == itemView) {
                    continue;
                }
                final float elevation = ViewCompat.getElevation(child);
                if (elevation > max) {
                    max = elevation;
                }
            }
            return max;
        }

        @Override
        public void clearView(View view) {
            final Object tag = view.getTag(R.id.item_touch_helper_previous_elevation);
            // Only a stored Float is restored. The tag is cleared in every case so the next drag
            // records a fresh original elevation.
            if (tag != null && tag instanceof Float) {
                ViewCompat.setElevation(view, (Float) tag);
            }
            view.setTag(R.id.item_touch_helper_previous_elevation, null);
            super.clearView(view);
        }
    }
}

package com.melnetor.radioplayer.baselibrary.helper;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Version dependent callbacks used while an item is dragged or swiped, so the caller can
 * use them without doing a version check.
 * <p>
 * {@link ItemTouchUIUtilImpl.BaseImpl} moves the {@link View} via
 * {@link View#setTranslationX(float)} and {@link View#setTranslationY(float)}.
 * {@link ItemTouchUIUtilImpl.Api21Impl} additionally raises the elevation of the active view
 * above its siblings and restores it in {@link #clearView(View)}.
 */
public interface ItemTouchUIUtil {

    /**
     * Called when the given View is no longer being interacted by the UI.
     *
     * @param view The View which is no longer being interacted by the ItemTouchHelper.
     */
    void clearView(View view);

    /**
     * Draws the current state of the given View that will be reset to default state
     * by a call to {@link #clearView}.
     *
     * @param c              The canvas which RecyclerView is drawing its children
     * @param recyclerView   The RecyclerView to which ItemTouchHelper is attached to.
     * @param view           The Category View that is interacting with the item
     * @param dX             The amount of horizontal displacement caused by user's interaction
     * @param dY             The amount of vertical displacement caused by user's interaction
     * @param actionState    The type of interaction on the View.
     * @param isCurrentlyActive True if this view is currently being interacted by the user or it is
     *                          in idle mode after user interacted with it.
     */
    void onDraw(Canvas c, RecyclerView recyclerView, View view,
                float dX, float dY, int actionState, boolean isCurrentlyActive);

    /**
     * Draws the UI that will be drawn on top of all items in the RecyclerView.
     *
     * @param c              The canvas which RecyclerView is drawing its children
     * @param recyclerView   The RecyclerView to which ItemTouchHelper is attached to.
     * @param view           The Category View that is interacting with the item
     * @param dX             The amount of horizontal displacement caused by user's interaction
     * @param dY             The amount of vertical displacement caused by user's interaction
     * @param actionState    The type of interaction on the View.
     * @param isCurrentlyActive True if this view is currently being interacted by the user or it is
     *                          in idle mode after user interacted with it.
     */
    void onDrawOver(Canvas c, RecyclerView recyclerView,
                    View view, float dX, float dY, int actionState,
                    boolean isCurrentlyActive);

    /**
     * Called when an item becomes interacted by the user.
     *
     * @param view going to be drawn.
     */
    void onSelected(View view);


}

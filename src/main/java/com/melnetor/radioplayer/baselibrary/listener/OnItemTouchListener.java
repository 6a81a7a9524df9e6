/*
 * RecyclerView item callbacks: move receives the ViewHolder, while click and more-click receive an
 * int position.
 */
package com.melnetor.radioplayer.baselibrary.listener;

import android.support.v7.widget.RecyclerView;

public interface OnItemTouchListener {
    /**
     * item拖动
     */
    void onItemMove(RecyclerView.ViewHolder viewHolder);

    void onItemClick(int position);

    void onItemMoreClick(int position);

}

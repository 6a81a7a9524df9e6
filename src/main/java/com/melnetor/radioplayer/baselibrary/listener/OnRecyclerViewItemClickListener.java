/*
 * Item click callback carrying only the clicked position as an int.
 */
package com.melnetor.radioplayer.baselibrary.listener;

public interface OnRecyclerViewItemClickListener {
    void onItemClick(int pos);
}

/*
 * Caches three views of one row: its title text, a LinearLayout and a nested RecyclerView. An
 * adapter then binds them through these fields instead of searching the row each time.
 */
package com.eldavan.melnetor.find.radio.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldavan.melnetor.find.R;

public class HotAnchorHolder extends RecyclerView.ViewHolder{

    public TextView tv_item_title;
    public LinearLayout ll_change;
    public RecyclerView recyclerView;

    public HotAnchorHolder(View itemView) {
        super(itemView);
        tv_item_title = (TextView) itemView.findViewById(R.id.itemHA_tv_item_title);
        recyclerView = (RecyclerView) itemView.findViewById(R.id.itemHA_recyclerView);
        ll_change = (LinearLayout) itemView.findViewById(R.id.itemHA_ll_change);
    }


}

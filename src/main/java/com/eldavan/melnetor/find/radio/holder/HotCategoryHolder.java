/*
 * Caches the title TextView, a LinearLayout and a nested RecyclerView of one category row. All
 * three are found by id once, in the constructor, and reused on every bind.
 */
package com.eldavan.melnetor.find.radio.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldavan.melnetor.find.R;

public class HotCategoryHolder extends RecyclerView.ViewHolder{

    public TextView tv_item_title;
    public LinearLayout ll_more;
    public RecyclerView recyclerView;

    public HotCategoryHolder(View itemView) {
        super(itemView);
        tv_item_title = (TextView) itemView.findViewById(R.id.itemHC_tv_item_title);
        ll_more = (LinearLayout) itemView.findViewById(R.id.itemHC_ll_more);
        recyclerView = (RecyclerView) itemView.findViewById(R.id.itemHC_recyclerView);
    }


}

/*
 * Caches the title TextView and the SpecialRecyclerView list of one row. The list field keeps the
 * custom type, so callers reach its own methods without casting.
 */
package com.eldavan.melnetor.find.radio.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.eldavan.melnetor.find.R;
import com.eldavan.melnetor.find.view.SpecialRecyclerView;

public class SpecialFMHolder extends RecyclerView.ViewHolder{

    public TextView tv_item_title;
    public SpecialRecyclerView recyclerView;

    public SpecialFMHolder(View itemView) {
        super(itemView);
        tv_item_title = (TextView) itemView.findViewById(R.id.itemSF_tv_item_title);
        recyclerView = (SpecialRecyclerView) itemView.findViewById(R.id.itemSF_recyclerView);
    }


}

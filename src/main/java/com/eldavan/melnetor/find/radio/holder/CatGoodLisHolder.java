/*
 * Caches the title text and the nested RecyclerView of one category row, found once by id, so an
 * adapter can fill the title and give the inner list its own adapter.
 */
package com.eldavan.melnetor.find.radio.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.eldavan.melnetor.find.R;

public class CatGoodLisHolder extends RecyclerView.ViewHolder{

    public TextView tv_item_title;
    public RecyclerView recyclerView;

    public CatGoodLisHolder(View itemView) {
        super(itemView);
        tv_item_title = (TextView) itemView.findViewById(R.id.itemCGL_tv_item_title);
        recyclerView = (RecyclerView) itemView.findViewById(R.id.itemCGL_recyclerView);
    }


}

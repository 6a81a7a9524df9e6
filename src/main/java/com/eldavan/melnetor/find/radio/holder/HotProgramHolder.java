/*
 * Keeps the nested RecyclerView and the LinearLayout of one hot-program row. Both are found by id
 * once, when the holder is constructed.
 */
package com.eldavan.melnetor.find.radio.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.eldavan.melnetor.find.R;

public class HotProgramHolder extends RecyclerView.ViewHolder{

    public RecyclerView hotRecyclerView;
    public LinearLayout ll_more;

    public HotProgramHolder(View itemView) {
        super(itemView);
        hotRecyclerView = (RecyclerView) itemView.findViewById(R.id.itemAR_hot_recyclerView);
        ll_more = (LinearLayout) itemView.findViewById(R.id.itemAR_hot_ll_more);
    }


}

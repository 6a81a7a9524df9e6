/*
 * Caches the views of one radio carousel row: a DiscreteScrollView for the scrolling items, a play
 * ImageView and a TextView. Each is found by id once in the constructor and reused on every bind.
 */
package com.eldavan.melnetor.find.radio.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldavan.melnetor.find.R;
import com.eldavan.melnetor.find.discretescrollview.DiscreteScrollView;

public class RadioHolder extends RecyclerView.ViewHolder{

    public DiscreteScrollView recyclerView;
    public ImageView iv_play;
    public TextView tv_more;

    public RadioHolder(View itemView) {
        super(itemView);
        recyclerView = (DiscreteScrollView) itemView.findViewById(R.id.itemFR_discreteScrollView);
        iv_play = (ImageView) itemView.findViewById(R.id.itemFR_iv_play);
        tv_more = (TextView) itemView.findViewById(R.id.itemFR_tv_more);
    }


}

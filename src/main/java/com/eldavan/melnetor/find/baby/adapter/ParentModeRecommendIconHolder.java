/*
 * Holds the nested RecyclerView of module 2, which ParentModeAdapter gives a four-column grid and
 * a fresh icon adapter on each bind.
 */
package com.eldavan.melnetor.find.baby.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.eldavan.melnetor.find.R;

public class ParentModeRecommendIconHolder extends RecyclerView.ViewHolder {
    RecyclerView rvRecommendIcon;

    public ParentModeRecommendIconHolder(View itemView) {
        super(itemView);
        rvRecommendIcon = itemView.findViewById(R.id.rvRecommendIcon);
    }
}

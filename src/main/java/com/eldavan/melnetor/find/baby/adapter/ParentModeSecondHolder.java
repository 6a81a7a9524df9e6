/*
 * Holds the two shortcut labels of module 1, to which ParentModeAdapter attaches listeners that
 * start BabyOftenListenActivity and BabyCollectActivity.
 */
package com.eldavan.melnetor.find.baby.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.eldavan.melnetor.find.R;

public class ParentModeSecondHolder extends RecyclerView.ViewHolder {
    TextView tvBabyListen;
    TextView tvFavorites;

    public ParentModeSecondHolder(View itemView) {
        super(itemView);
        tvBabyListen = itemView.findViewById(R.id.tvBabyListen);
        tvFavorites = itemView.findViewById(R.id.tvFavorites);

    }
}

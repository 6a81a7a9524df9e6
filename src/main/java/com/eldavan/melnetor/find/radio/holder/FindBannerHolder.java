/*
 * Keeps the Banner carousel view of one feed row, looked up once when the holder is created.
 */
package com.eldavan.melnetor.find.radio.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.eldavan.melnetor.find.R;
import com.youth.banner.Banner;

public class FindBannerHolder extends RecyclerView.ViewHolder{

    public Banner banner;

    public FindBannerHolder(View itemView) {
        super(itemView);
        banner = (Banner) itemView.findViewById(R.id.findB_banner);
    }


}

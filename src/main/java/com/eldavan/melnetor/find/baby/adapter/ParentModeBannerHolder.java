/*
 * Holds the banner widget of module 0, which ParentModeAdapter configures and fills with banner
 * items on each bind.
 */
package com.eldavan.melnetor.find.baby.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.eldavan.melnetor.find.R;
import com.youth.banner.Banner;

public class ParentModeBannerHolder extends RecyclerView.ViewHolder {
    Banner banner;

    public ParentModeBannerHolder(View itemView) {
        super(itemView);
        banner = itemView.findViewById(R.id.bannerParentMode);
    }
}

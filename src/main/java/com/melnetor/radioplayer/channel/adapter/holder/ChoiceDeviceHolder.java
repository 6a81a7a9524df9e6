/*
 * Caches the three child views of one device-choice list row, so a RecyclerView adapter can bind
 * data to them without repeated lookups.
 */
package com.melnetor.radioplayer.channel.adapter.holder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnetor.radioplayer.channel.R;

public class ChoiceDeviceHolder extends RecyclerView.ViewHolder {

    public LinearLayout llContent;

    public ImageView ivDevice;

    public TextView tvDevice;

    /**
     * Each view is looked up by id once per holder; a field stays null if the inflated row lacks
     * that id.
     */
    public ChoiceDeviceHolder(@NonNull View itemView) {
        super(itemView);

        llContent = itemView.findViewById(R.id.llContent);
        ivDevice = itemView.findViewById(R.id.ivDevice);
        tvDevice = itemView.findViewById(R.id.tvDevice);
    }
}

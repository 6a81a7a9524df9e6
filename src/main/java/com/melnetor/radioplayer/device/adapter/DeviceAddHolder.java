/*
 * Holds the add row's layout, looked up once per holder; the field is package-private so adapters
 * in this package can reach it.
 */
package com.melnetor.radioplayer.device.adapter;

import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melnetor.radioplayer.device.R;

public class DeviceAddHolder extends RecyclerView.ViewHolder {
    ConstraintLayout clAdd;

    public DeviceAddHolder(View view) {
        super(view);
        clAdd = view.findViewById(R.id.clAdd);
    }
}

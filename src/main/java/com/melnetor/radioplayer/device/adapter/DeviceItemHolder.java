/*
 * Caches the views of one device list row, looking each up by id once when the holder is created.
 * The fields are package-private, so an adapter in this package reads and fills them directly.
 * They cover the device image, the name, the battery text, a second name block with an edit icon,
 * a more icon and a delete label.
 */
package com.melnetor.radioplayer.device.adapter;

import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnetor.radioplayer.device.R;

public class DeviceItemHolder extends RecyclerView.ViewHolder {

    ConstraintLayout clItem;

    ImageView ivDevice;

    ImageView ivMore;

    TextView tvBattery;

    TextView tvDeviceName;

    RelativeLayout rlVMName;

    TextView tvVMDeviceName;

    ImageView ivEditName;

    TextView tvDeleteDevice;

    public DeviceItemHolder(View view) {
        super(view);
        clItem = view.findViewById(R.id.clItem);
        ivDevice = view.findViewById(R.id.ivDevice);
        ivMore = view.findViewById(R.id.ivMore);
        tvBattery = view.findViewById(R.id.tvBattery);
        tvDeviceName = view.findViewById(R.id.tvDeviceName);
        rlVMName = view.findViewById(R.id.rlVMName);
        tvVMDeviceName = view.findViewById(R.id.tvVMDeviceName);
        ivEditName = view.findViewById(R.id.ivEditName);
        tvDeleteDevice = view.findViewById(R.id.tv_delete_device);
    }
}

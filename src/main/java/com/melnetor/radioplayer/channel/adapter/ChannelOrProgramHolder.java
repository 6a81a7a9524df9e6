/*
 * Holds the views of one item_channel_or_program row. It looks each view up once by id in the
 * constructor so the adapter's bind methods can reuse them on every rebind.
 */
package com.melnetor.radioplayer.channel.adapter;

import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnetor.radioplayer.baselibrary.widget.YLCircleImageView;
import com.melnetor.radioplayer.channel.R;

import pl.droidsonroids.gif.GifImageView;

public class ChannelOrProgramHolder extends RecyclerView.ViewHolder {

    ConstraintLayout clItem;
    /**
     * Shown only in edit mode. The adapter sets its checked state from checkPositions and flips it
     * directly on a "check" payload.
     */
    CheckBox cbChannel;
    YLCircleImageView ivChannelIcon;
    ImageView ivMask;
    TextView tvChannelNumber;
    TextView tvChannelType;
    TextView tvChannelName;
    GifImageView ivProgramPlaying;

    /**
     * Shown only for programs whose free flag is 1.
     */
    ImageView ivBuy;
    /**
     * Acts as the more button in normal mode and as the drag handle in edit mode.
     */
    ImageView ivMore;

    /**
     * Package-private, so only code in this package, such as the adapter's onCreateViewHolder,
     * creates holders.
     */
    ChannelOrProgramHolder(View itemView) {
        super(itemView);
        clItem = itemView.findViewById(R.id.clItem);
        cbChannel = itemView.findViewById(R.id.cbChannel);
        ivChannelIcon = itemView.findViewById(R.id.ivChannelIcon);
        ivMask = itemView.findViewById(R.id.ivMask);
        tvChannelNumber = itemView.findViewById(R.id.tvChannelNumber);
        tvChannelType = itemView.findViewById(R.id.tvChannelType);
        tvChannelName = itemView.findViewById(R.id.tvChannelName);
        ivProgramPlaying = itemView.findViewById(R.id.ivProgramPlaying);
        ivBuy = itemView.findViewById(R.id.ivBuy);
        ivMore = itemView.findViewById(R.id.ivMore);
    }
}

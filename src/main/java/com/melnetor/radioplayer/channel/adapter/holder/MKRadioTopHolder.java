/*
 * Caches the views of the top row of a program list, so an adapter can bind them by field: a round
 * cover image, title, artist and progress texts, more/collect/next/share buttons, and a pay area
 * with a buy label.
 */
package com.melnetor.radioplayer.channel.adapter.holder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnetor.radioplayer.baselibrary.widget.YLCircleImageView;
import com.melnetor.radioplayer.channel.R;

public class MKRadioTopHolder extends RecyclerView.ViewHolder {

    public YLCircleImageView ivProgram;
    public TextView tvProgram;
    public TextView tvArtist;
    public TextView tvProgress;
    public ImageView ivMore;
    public ImageView ivCollect;
    public ImageView ivNext;
    public ImageView ivShare;
    public LinearLayout llPay;
    public TextView tvBuy;

    /**
     * Each view is found by id once, when the holder is created; the row layout must contain all
     * ten ids, or the matching field is null.
     */
    public MKRadioTopHolder(@NonNull View itemView) {
        super(itemView);

        ivProgram = itemView.findViewById(R.id.ivProgram);
        tvProgram = itemView.findViewById(R.id.tvProgram);
        tvArtist = itemView.findViewById(R.id.tvArtist);
        tvProgress = itemView.findViewById(R.id.tvProgress);
        ivMore = itemView.findViewById(R.id.ivMore);
        ivCollect = itemView.findViewById(R.id.ivCollect);
        ivNext = itemView.findViewById(R.id.ivNext);
        ivShare = itemView.findViewById(R.id.ivShare);
        llPay = itemView.findViewById(R.id.llPay);
        tvBuy = itemView.findViewById(R.id.tvBuy);
    }
}

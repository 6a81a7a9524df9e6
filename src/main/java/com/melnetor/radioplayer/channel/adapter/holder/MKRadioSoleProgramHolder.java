/*
 * Holds the views of a list row that shows one program title above a nested RecyclerView; an
 * adapter creates one per row and binds data through its public fields.
 */
package com.melnetor.radioplayer.channel.adapter.holder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnetor.radioplayer.channel.R;

public class MKRadioSoleProgramHolder extends RecyclerView.ViewHolder {

    public TextView tvSoleProgram;
    public TextView tvProgress;
    public ImageView ivMore;
    public ImageView ivCollect;
    public ImageView ivNext;
    public ImageView ivShare;
    public LinearLayout llPay;
    public TextView tvBuy;

    public RecyclerView rvSoleProgram;

    /**
     * Only tvSoleProgram and rvSoleProgram are looked up here; the remaining public fields start
     * as null.
     */
    public MKRadioSoleProgramHolder(@NonNull View itemView) {
        super(itemView);

        tvSoleProgram = itemView.findViewById(R.id.tvSoleProgram);
        rvSoleProgram = itemView.findViewById(R.id.rvSoleProgram);
    }
}

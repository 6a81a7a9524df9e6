/*
 * Shows podcast entries, each with a Glide-loaded thumbnail and the podcast name. The list is held
 * by reference and may be null, in which case getItemCount reports zero and no row is bound. Taps
 * report the row position to an optional OnRecyclerViewItemClickListener; MKRadioAdapter uses this
 * adapter for its nested programme grid.
 */
package com.melnetor.radioplayer.channel.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melnetor.radioplayer.baselibrary.listener.OnRecyclerViewItemClickListener;
import com.melnetor.radioplayer.baselibrary.widget.YLCircleImageView;
import com.melnetor.radioplayer.channel.R;

import java.util.List;

import main.player.FindRadio;

public class MKRadioProgramAdapter extends RecyclerView.Adapter<MKRadioProgramAdapter.MKRadioProgramHolder> {


    private Context mContext;
    private List<FindRadio.AppPodcast> podCastList;

    private OnRecyclerViewItemClickListener onRecyclerViewItemClickListener;

    public MKRadioProgramAdapter(Context mContext, List<FindRadio.AppPodcast> podCastList) {
        this.mContext = mContext;
        this.podCastList = podCastList;
    }

    @NonNull
    @Override
    public MKRadioProgramHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MKRadioProgramHolder(LayoutInflater.from(mContext)
        .inflate(R.layout.channel_item_mk_program, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MKRadioProgramHolder holder, int position) {
        // This line is reached only for positions below getItemCount, so a null list is never
        // indexed here.
        FindRadio.AppPodcast appPodcast = podCastList.get(position);
        String thumb = appPodcast.getThumb();
        // The same placeholder shows while the image loads and when the load fails.
        Glide.with(mContext).load(thumb).placeholder(R.mipmap.ic_place_holder)
                .error(R.mipmap.ic_place_holder)
                .into(holder.ivProgram);
        holder.tvProgram.setText(appPodcast.getName());
        // The position is fixed at bind time, and the listener is checked on each tap, so taps
        // made before it is set are ignored.
        holder.itemView.setOnClickListener(v->{
            if (null != onRecyclerViewItemClickListener) {
                onRecyclerViewItemClickListener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // the list may be null when the adapter is created without data
        return podCastList == null ? 0 : podCastList.size();
    }

    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener onRecyclerViewItemClickListener) {
        this.onRecyclerViewItemClickListener = onRecyclerViewItemClickListener;
    }

    class MKRadioProgramHolder extends RecyclerView.ViewHolder {

        YLCircleImageView ivProgram;
        TextView tvProgramLabel;
        TextView tvProgram;

        public MKRadioProgramHolder(View itemView) {
            super(itemView);
            ivProgram = itemView.findViewById(R.id.ivProgram);
            tvProgramLabel = itemView.findViewById(R.id.tvProgramLabel);
            tvProgram = itemView.findViewById(R.id.tvProgram);
        }
    }
}

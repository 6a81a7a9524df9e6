/*
 * Displays a list of featured stations, each with a Glide-loaded thumbnail and a name, and marks
 * one row as playing. playPosition holds the marked index, starting at 0, and onBindViewHolder
 * shows clPlaying only for that row. setPlayPosition and notifyData both rebind every row. Row
 * taps go to the listener set through setOnRecyclerItemClickListener, which receives the adapter
 * position.
 */
package com.melnetor.radioplayer.channel.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melnetor.radioplayer.baselibrary.entity.MKFeaturedBean;
import com.melnetor.radioplayer.baselibrary.listener.OnRecyclerViewItemClickListener;
import com.melnetor.radioplayer.baselibrary.widget.YLCircleImageView;
import com.melnetor.radioplayer.channel.R;

import java.util.List;

public class MKFeaturedRadioAdapter extends RecyclerView.Adapter<MKFeaturedRadioAdapter.MKFeaturedRadioHolder> {

    private Context mContext;
    private List<MKFeaturedBean> radios;
    /**
     * Index of the row that shows the playing overlay; 0 means the first station is marked before
     * any call to setPlayPosition.
     */
    private int playPosition = 0;

    private OnRecyclerViewItemClickListener onRecyclerItemClickListener;

    public MKFeaturedRadioAdapter(Context mContext, List<MKFeaturedBean> radios) {
        this.mContext = mContext;
        this.radios = radios;
    }

    @Override
    public MKFeaturedRadioHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MKFeaturedRadioHolder(LayoutInflater.from(mContext)
        .inflate(R.layout.channel_item_mk_featured_radio, parent, false)
        );
    }

    @Override
    public void onBindViewHolder(@NonNull MKFeaturedRadioHolder holder, int position) {
        MKFeaturedBean mkFeaturedBean = radios.get(position);
        Glide.with(mContext).load(mkFeaturedBean.getThumb())
                .placeholder(R.mipmap.ic_place_holder)
                .error(R.mipmap.ic_place_holder)
                .into(holder.ivRadioIcon);
        holder.tvRadio.setText(mkFeaturedBean.getName());
        // The lambda captures the position at bind time and invokes the listener directly, so
        // setOnRecyclerItemClickListener must be called before the first tap.
        holder.itemView.setOnClickListener(v -> {
            onRecyclerItemClickListener.onItemClick(position);
        });
        // Both branches are set because a recycled holder keeps the previous row's visibility;
        // GONE also removes the space the overlay takes up.
        if (position == playPosition) {
            holder.clPlaying.setVisibility(View.VISIBLE);
        }else {
            holder.clPlaying.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces the contents in place, so the list passed to the constructor and returned by
     * getRadios is the one that changes.
     */
    public void notifyData(List<MKFeaturedBean> list) {
        radios.clear();
        radios.addAll(list);
        notifyDataSetChanged();
    }

    public List<MKFeaturedBean> getRadios() {
        return radios;
    }

    /**
     * A full refresh lets both the old and the new playing row update their overlays.
     */
    public void setPlayPosition(int position) {
        playPosition = position;
        notifyDataSetChanged();
    }

    public int getPlayPosition() {
        return playPosition;
    }

    @Override
    public int getItemCount() {
        return radios.size();
    }

    public void setOnRecyclerItemClickListener(OnRecyclerViewItemClickListener onRecyclerItemClickListener) {
        this.onRecyclerItemClickListener = onRecyclerItemClickListener;
    }

    class MKFeaturedRadioHolder extends RecyclerView.ViewHolder {

        YLCircleImageView ivRadioIcon;
        ConstraintLayout clPlaying;
        TextView tvRadio;

        public MKFeaturedRadioHolder(View itemView) {
            super(itemView);
            ivRadioIcon = itemView.findViewById(R.id.ivRadioIcon);
            clPlaying = itemView.findViewById(R.id.clPlaying);
            tvRadio = itemView.findViewById(R.id.tvRadio);
        }
    }
}

/*
 * Shows channels as single-choice rows with an icon, number, name and check box, for picking one
 * channel. setResults replaces the rows and clears the choice. A row click stores its index in
 * check and rebinds the list so that one box is ticked. Callers read getCheck against getResults
 * to find the chosen channel, with -1 meaning nothing was picked.
 */
package com.melnetor.radioplayer.channel.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melnetor.radioplayer.baselibrary.widget.YLCircleImageView;
import com.melnetor.radioplayer.channel.R;
import com.melnetor.radioplayer.database.channel.ChannelBean;

import java.util.ArrayList;
import java.util.List;

public class ChannelMoveProgramAdapter extends RecyclerView.Adapter<ChannelMoveProgramAdapter.ChannelMoveProgramHolder> {

    private Context mContext;
    /**
     * Owned list: setResults copies the given elements into it rather than keeping the caller's
     * list, and getResults hands out this same list.
     */
    private List<ChannelBean> results = new ArrayList<>();
    /**
     * -1 means no row is checked. setResults resets it, since a new list may hold different channels.
     */
    private int check = -1;

    public ChannelMoveProgramAdapter(Context context) {
        mContext = context;
    }

    @NonNull
    @Override
    public ChannelMoveProgramHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ChannelMoveProgramHolder(LayoutInflater.from(mContext).inflate(R.layout.channel_item_single_choise, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ChannelMoveProgramHolder holder, int position) {
        String channelNumer = String.format(mContext.getResources().getString(R.string.string_channel_format), results.get(position).getChannelNumber());
        holder.tvChannelNumber.setText(channelNumer);
        holder.tvChannelName.setText(results.get(position).getChannelName());
        // Both branches set the box because a recycled holder keeps the previous row's tick.
        if (check == position) {
            holder.cbChannel.setChecked(true);
        } else {
            holder.cbChannel.setChecked(false);
        }
        String channelIcon = results.get(position).getChannelIcon();
        // Glide loads the icon asynchronously; the placeholder shows while it loads and stays if
        // the load fails.
        Glide.with(mContext)
                .load(channelIcon)
                .placeholder(R.mipmap.ic_place_holder)
                .error(R.mipmap.ic_place_holder)
                .into(holder.ivChannelIcon);
        // A click on the ticked row does nothing, so a choice can be changed but not cleared; any
        // other click rebinds every row to move the tick.
        holder.itemView.setOnClickListener(v -> {
            if (check != position) {
                check = position;
                notifyDataSetChanged();
            }
        });
    }

    public int getCheck() {
        return check;
    }

    public void setResults(List<ChannelBean> list) {
        // Clearing before adding makes the new list fully replace the old one; an empty list
        // leaves no rows and no choice.
        results.clear();
        results.addAll(list);
        check = -1;
        notifyDataSetChanged();
    }

    public List<ChannelBean> getResults() {
        return results;
    }

    @Override
    public int getItemCount() {
        return results.size();
    }

    class ChannelMoveProgramHolder extends RecyclerView.ViewHolder {
        YLCircleImageView ivChannelIcon;
        TextView tvChannelNumber, tvChannelName, tvChannelType;
        CheckBox cbChannel;

        public ChannelMoveProgramHolder(@NonNull View itemView) {
            super(itemView);
            ivChannelIcon = itemView.findViewById(R.id.ivChannelIcon);
            tvChannelNumber = itemView.findViewById(R.id.tvChannelNumber);
            tvChannelType = itemView.findViewById(R.id.tvChannelType);
            tvChannelName = itemView.findViewById(R.id.tvChannelName);
            cbChannel = itemView.findViewById(R.id.cbChannel);
        }
    }
}

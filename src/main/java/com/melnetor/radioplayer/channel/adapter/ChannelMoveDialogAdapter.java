/*
 * Binds a list of channels into the rows of a single-choice dialog list. A row can be picked only
 * if its channel type is 3 or equals the type given to the constructor. onBindViewHolder draws
 * each row's check mark, number, name and type label, greys out rows that cannot be picked, and
 * attaches a click listener that moves the selection. The chosen index is kept in checkPosition
 * and stays -1 until a pickable row is clicked. Callers match getCheckPosition against
 * getChannelBeans to learn which channel was chosen.
 */
package com.melnetor.radioplayer.channel.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnetor.radioplayer.channel.R;
import com.melnetor.radioplayer.database.channel.ChannelBean;

import java.util.List;

public class ChannelMoveDialogAdapter extends RecyclerView.Adapter<ChannelMoveDialogAdapter.ChannelMoveDialogHolder> {
    private Context mContext;
    private List<ChannelBean> channelBeans;

    /**
     * Index of the selected row, or -1 while none is; only the row click listener changes it, and
     * nothing here resets it.
     */
    private int checkPosition = -1;
    /**
     * Channel type that, besides type 3, makes a row pickable and drawn in normal colours.
     */
    private int oldThreeType;

    public ChannelMoveDialogAdapter(Context context, List<ChannelBean> mChannelBeans, int mOldThreeType) {
        mContext = context;
        channelBeans = mChannelBeans;
        oldThreeType = mOldThreeType;
    }

    @NonNull
    @Override
    public ChannelMoveDialogHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ChannelMoveDialogHolder(LayoutInflater.from(mContext).inflate(R.layout.channel_item_move_dialog, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ChannelMoveDialogHolder holder, int position) {
        // Recycled holders may still show an earlier row's mark, so both branches set visibility;
        // INVISIBLE hides the icon but keeps its layout space.
        if (checkPosition == position) {
            holder.ivCheck.setVisibility(View.VISIBLE);
        } else {
            holder.ivCheck.setVisibility(View.INVISIBLE);
        }
        ChannelBean bean = channelBeans.get(position);
        String channelNumber = String.format(mContext.getResources().getString(R.string.string_channel_format), bean.getChannelNumber());
        holder.tvChannelNumber.setText(channelNumber);
        holder.tvChannelName.setText(bean.getChannelName());
        // Types 1 and 2 get a label; any other type, including 3, leaves the label empty.
        String label = "";
        switch (bean.getChannelType()) {
            case 1:
                label = mContext.getResources().getString(R.string.string_live2);
                break;
            case 2:
                label = mContext.getResources().getString(R.string.string_demand2);
                break;
        }
        holder.tvLabel.setText(label);
        // With oldThreeType 2, a type 2 or type 3 row is drawn in normal colours and a type 1 row
        // is greyed; the click listener below uses the same rule, so greyed rows cannot be
        // selected.
        if (bean.getChannelType() == 3) {
            changeColor(holder, true);
        } else {
            boolean isEnable = bean.getChannelType() == oldThreeType ? true : false;
            changeColor(holder, isEnable);
        }

        int channelType = bean.getChannelType();
        // Clicking the row already selected, or a greyed row, does nothing; otherwise the whole
        // list is rebound so the old row loses its mark and the new one gains it.
        holder.itemView.setOnClickListener(v -> {
            if (checkPosition != position) {
                if (channelType == oldThreeType || channelType == 3) {
                    checkPosition = position;
                    notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Enabled rows get dark number and name text with a lighter label; disabled rows put all three
     * texts in the same pale colour.
     */
    private void changeColor(ChannelMoveDialogHolder holder, boolean isEnable) {
        if (isEnable) {
            holder.tvLabel.setTextColor(mContext.getResources().getColor(R.color.color_999999));
            holder.tvChannelNumber.setTextColor(mContext.getResources().getColor(R.color.color_353535));
            holder.tvChannelName.setTextColor(mContext.getResources().getColor(R.color.color_353535));
        } else {
            holder.tvLabel.setTextColor(mContext.getResources().getColor(R.color.color_cccccc));
            holder.tvChannelNumber.setTextColor(mContext.getResources().getColor(R.color.color_cccccc));
            holder.tvChannelName.setTextColor(mContext.getResources().getColor(R.color.color_cccccc));
        }
    }

    @Override
    public int getItemCount() {
        return channelBeans.size();
    }

    class ChannelMoveDialogHolder extends RecyclerView.ViewHolder {
        ImageView ivCheck;
        TextView tvChannelNumber, tvChannelName, tvLabel;

        public ChannelMoveDialogHolder(@NonNull View itemView) {
            super(itemView);
            ivCheck = itemView.findViewById(R.id.ivCheck);
            tvChannelNumber = itemView.findViewById(R.id.tvChannelNumber);
            tvChannelName = itemView.findViewById(R.id.tvChannelName);
            tvLabel = itemView.findViewById(R.id.tvLabel);
        }
    }

    public int getCheckPosition() {
        return checkPosition;
    }

    public List<ChannelBean> getChannelBeans() {
        return channelBeans;
    }
}

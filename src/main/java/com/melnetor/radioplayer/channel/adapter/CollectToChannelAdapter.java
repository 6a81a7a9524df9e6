/*
 * Lists collected items with a name, a live or on-demand label, a formatted count and a picture,
 * and lets rows be hidden in place while they are being moved. Hidden state lives in isMoveMap,
 * keyed by adapter position and seeded false for each item present at construction. Partial binds
 * with a "move" or "goBack" payload, the two batch methods and full binds all read or write that
 * map, so a hidden row stays INVISIBLE across rebinds until it is set back. Tapping a row's move
 * icon passes its position to the MoveCollect callback, which must be set first.
 */
package com.melnetor.radioplayer.channel.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melnetor.radioplayer.baselibrary.entity.OldCollectData;
import com.melnetor.radioplayer.baselibrary.log.LogUtil;
import com.melnetor.radioplayer.baselibrary.widget.YLCircleImageView;
import com.melnetor.radioplayer.channel.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CollectToChannelAdapter extends RecyclerView.Adapter<CollectToChannelAdapter.CollectToChannelHolder> {
    private List<OldCollectData> dataList;
    private Context mContext;
    /**
     * Maps position to a hidden flag. INVISIBLE rather than GONE keeps the row's space, so the
     * layout does not shift while items are hidden.
     */
    private Map<Integer, Boolean> isMoveMap = new HashMap<>();
    private MoveCollect moveCollect;

    public CollectToChannelAdapter(Context context, List<OldCollectData> dataList) {
        this.mContext = context;
        this.dataList = dataList;
        // Only positions present at construction get an entry here.
        for (int i = 0; i < dataList.size(); i++) {
            isMoveMap.put(i, false);
        }
    }

    @Override
    public CollectToChannelHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CollectToChannelHolder(LayoutInflater.from(mContext).inflate(R.layout.item_collect_to_channel, parent, false));
    }

    /**
     * With empty payloads this does a full bind. Otherwise only the first payload is read, and any
     * string other than the two below changes nothing.
     */
    @Override
    public void onBindViewHolder(CollectToChannelHolder holder, int position, List<Object> payloads) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            String type = (String) payloads.get(0);
            if (type.equals("move")) {
                holder.itemView.setVisibility(View.INVISIBLE);
                isMoveMap.put(position, true);
            } else if (type.equals("goBack")) {
                holder.itemView.setVisibility(View.VISIBLE);
                isMoveMap.put(position, false);
            }
        }
    }

    @Override
    public void onBindViewHolder(CollectToChannelHolder holder, int position) {
        OldCollectData collectData = dataList.get(position);
        // Read from the map, so a row hidden by a payload or batch call is hidden again when it is
        // rebound after scrolling.
        Boolean isMove = isMoveMap.get(position);
        LogUtil.debug("类型：" + collectData.getType() + "下标：" + position + ",isMove：" + isMove);
        if (isMove) {
            holder.itemView.setVisibility(View.INVISIBLE);
        } else {
            holder.itemView.setVisibility(View.VISIBLE);
        }
        holder.tvProgram.setText(collectData.getName());
        String string;
        // Type 2 gets the on-demand label and unit string. Every other type value falls to the
        // live label.
        if (collectData.getType() == 2) {
            string = String.format(mContext.getResources().getString(R.string.string_demand_unit), collectData.getCount());
            holder.tvLabel.setText(mContext.getResources().getString(R.string.string_demand));
        } else {
            string = String.format(mContext.getResources().getString(R.string.string_live_unit2), collectData.getCount());
            holder.tvLabel.setText(mContext.getResources().getString(R.string.string_live));
        }
        holder.tvTotal.setText(string);
        // The same placeholder is shown while loading and on error, so a failed picture looks like
        // one still loading.
        Glide.with(mContext).load(collectData.getPic())
                .placeholder(R.mipmap.ic_place_holder)
                .error(R.mipmap.ic_place_holder)
                .into(holder.ivProgram);
        // The callback receives the position this row was bound with.
        holder.ivMoveCollect.setOnClickListener((View v) -> moveCollect.moveCollect(position));
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    class CollectToChannelHolder extends RecyclerView.ViewHolder {
        YLCircleImageView ivProgram;
        TextView tvLabel;
        TextView tvTotal;
        TextView tvProgram;
        ImageView ivMoveCollect;

        CollectToChannelHolder(View itemView) {
            super(itemView);
            ivProgram = (YLCircleImageView) itemView.findViewById(R.id.ivProgram);
            tvLabel = (TextView) itemView.findViewById(R.id.tvLabel);
            tvTotal = (TextView) itemView.findViewById(R.id.tvTotal);
            tvProgram = (TextView) itemView.findViewById(R.id.tvProgram);
            ivMoveCollect = (ImageView) itemView.findViewById(R.id.ivMoveCollect);
        }
    }

    //批量把某些选中的隐藏掉
    public void batchMoveItem(List<Integer> item) {
        // Marks each listed position hidden, adding the key if absent, then rebinds all rows so
        // they take the new state.
        for (int i = 0; i < item.size(); i++) {
            isMoveMap.put(item.get(i), true);
        }
        notifyDataSetChanged();
    }

    //批量将某些选中的隐藏取消掉
    public void batchGoBackItem(List<Integer> item) {
        // Reverses batchMoveItem for the listed positions and rebinds all rows.
        for (int i = 0; i < item.size(); i++) {
            isMoveMap.put(item.get(i), false);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list field, so changes made to it show on the next bind.
     */
    public List<OldCollectData> getDataList() {
        return dataList;
    }

    public void setMoveCollect(MoveCollect moveCollect) {
        this.moveCollect = moveCollect;
    }

    public interface MoveCollect {
        void moveCollect(int listPosition);
    }
}

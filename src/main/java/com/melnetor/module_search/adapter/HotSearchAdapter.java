/*
 * Shows a ranked list of hot search terms in a RecyclerView. The adapter keeps its own list, and
 * updateData replaces it wholesale before redrawing all rows. Each row shows its one-based rank,
 * the term and its description. A tap passes the row position to an optional click listener.
 */
package com.melnetor.module_search.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melnetor.module_search.R;
import com.melnetor.radioplayer.baselibrary.listener.OnRecyclerViewItemClickListener;

import java.util.ArrayList;
import java.util.List;

import main.player.Search;

public class HotSearchAdapter extends RecyclerView.Adapter<HotSearchAdapter.HotSearchHolder> {

    /**
     * Starts empty, so the list shows no rows until updateData is called.
     */
    private List<Search.TopSearch> hotSearchList = new ArrayList<>();
    private Context mContext;
    private OnRecyclerViewItemClickListener onRecyclerViewItemClickListener;

    public HotSearchAdapter(Context context) {
        mContext = context;
    }
    @NonNull
    @Override
    public HotSearchHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new HotSearchHolder(LayoutInflater.from(mContext).inflate(R.layout.item_hot_search, parent, false));
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull final HotSearchHolder holder, final int position) {
        // The rank comes from the row position, not from the data: position 0 shows "1" and
        // position 4 shows "5".
        holder.tvOrder.setText(String.valueOf(position + 1));
        Search.TopSearch topSearch = hotSearchList.get(position);
        holder.tvHotSearch.setText(topSearch.getWord());
        holder.tvDescribe.setText(topSearch.getDescription());
        holder.itemView.setOnClickListener(v -> {
            // The listener is optional; with none set, taps are ignored.
            if (null != onRecyclerViewItemClickListener) {
                onRecyclerViewItemClickListener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return hotSearchList.size();
    }

    class HotSearchHolder extends RecyclerView.ViewHolder {
        TextView tvOrder;
        TextView tvHotSearch;
        TextView tvDescribe;
        HotSearchHolder(View itemView) {
            super(itemView);
            tvOrder = itemView.findViewById(R.id.tvOrder);
            tvHotSearch = itemView.findViewById(R.id.tvHotSearch);
            tvDescribe = itemView.findViewById(R.id.tvDescribe);
        }
    }

    /**
     * Returns the adapter's own list, not a copy; edits made through it do not appear until a
     * notify call.
     */
    public List<Search.TopSearch> getHotSearchList() {
        return hotSearchList;
    }

    /**
     * Copies the given list's elements into the adapter's list, so later changes to the caller's
     * list have no effect; a null argument would throw from addAll.
     */
    public void updateData(List<Search.TopSearch> hotSearchList) {
        this.hotSearchList.clear();
        this.hotSearchList.addAll(hotSearchList);
        notifyDataSetChanged();
    }

    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener onRecyclerViewItemClickListener) {
        this.onRecyclerViewItemClickListener = onRecyclerViewItemClickListener;
    }
}

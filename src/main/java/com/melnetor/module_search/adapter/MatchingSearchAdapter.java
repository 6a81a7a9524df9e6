/*
 * Supplies a RecyclerView with rows inflated from the matching-search item layout. Binding sets no
 * content and only attaches a click handler, which passes the row position to an optional
 * listener. The row count comes from getItemCount rather than from any data.
 */
package com.melnetor.module_search.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melnetor.module_search.R;
import com.melnetor.radioplayer.baselibrary.listener.OnRecyclerViewItemClickListener;

public class MatchingSearchAdapter extends RecyclerView.Adapter<MatchingSearchAdapter.MatchingSearchHolder> {

    private Context mContext;
    private OnRecyclerViewItemClickListener onRecyclerViewItemClickListener;

    public MatchingSearchAdapter(Context context) {
        mContext = context;

    }

    @NonNull
    @Override
    public MatchingSearchHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MatchingSearchHolder(LayoutInflater.from(mContext).inflate(R.layout.item_matching_search, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MatchingSearchHolder holder, final int position) {
        // The cast requires the root view of the matching-search item layout to be a TextView.
        TextView textView = (TextView) holder.itemView;
        textView.setOnClickListener(v -> {
            // With no listener set, taps do nothing.
            if (null != onRecyclerViewItemClickListener) {
                onRecyclerViewItemClickListener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return 10;
    }

    class MatchingSearchHolder extends RecyclerView.ViewHolder {
        public MatchingSearchHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * This can be set before or after rows are bound, because each click reads the field when the
     * tap happens.
     */
    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener onRecyclerViewItemClickListener) {
        this.onRecyclerViewItemClickListener = onRecyclerViewItemClickListener;
    }
}

/*
 * Feeds the four-column category grid of module 2 with one cell per category item plus a trailing
 * cell for all categories. Category cells load their image with Glide and show the item's name,
 * while the trailing cell uses fixed resources. Clicks report the cell position, and
 * ParentModeAdapter compares it with the last index to pick out the trailing cell.
 */
package com.eldavan.melnetor.find.baby.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melnetor.radioplayer.baselibrary.listener.OnRecyclerViewItemClickListener;
import com.melnetor.radioplayer.baselibrary.widget.YLCircleImageView;
import com.eldavan.melnetor.find.R;

import java.util.List;

import main.player.FindRadio;

public class ParentModeRecommendIconAdapter extends RecyclerView.Adapter<ParentModeRecommendIconAdapter.ParentModeRecommendIconHolder> {
    private Context mContext;
    /**
     * Used as given and must not be null, because the cell count and each bind read its size.
     */
    private List<FindRadio.MPCChildrenCategoryItem> categoryItemList;
    private OnRecyclerViewItemClickListener onRecyclerViewItemClickListener;

    public ParentModeRecommendIconAdapter(Context mContext, List<FindRadio.MPCChildrenCategoryItem> categoryItemList) {
        this.mContext = mContext;
        this.categoryItemList = categoryItemList;
    }

    @Override
    public ParentModeRecommendIconHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ParentModeRecommendIconHolder(LayoutInflater.from(mContext).inflate(R.layout.item_hodler_recommend_icon, parent, false));
    }

    @Override
    public void onBindViewHolder(ParentModeRecommendIconHolder holder, int position) {
        // A position equal to the list size is the extra cell. With 5 items, positions 0 to 4 are
        // categories and position 5 is the all-classes cell.
        if (position == categoryItemList.size()) {
            holder.ivRecommendIcon.setImageResource(R.mipmap.parent_mode_img_all_classes);
            holder.tvRecommendIconName.setText(mContext.getResources().getString(R.string.string_all_classes));
        } else {
            FindRadio.MPCChildrenCategoryItem mpcChildrenCategoryItem = categoryItemList.get(position);
            Glide.with(mContext)
                    .load(mpcChildrenCategoryItem.getImage())
                    .placeholder(R.mipmap.ic_place_holder)
                    .error(R.mipmap.ic_place_holder)
                    .into(holder.ivRecommendIcon);
            holder.tvRecommendIconName.setText(mpcChildrenCategoryItem.getName());
        }
        // Both kinds of cell report through the same listener, so the receiver tells them apart by
        // position alone.
        holder.itemView.setOnClickListener(v -> {
            if (onRecyclerViewItemClickListener != null) {
                onRecyclerViewItemClickListener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // One more than the list size for the trailing cell, so an empty list still yields a
        // single cell.
        return categoryItemList.size() + 1;
    }

    public List<FindRadio.MPCChildrenCategoryItem> getCategoryItemList() {
        return categoryItemList;
    }

    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener onRecyclerViewItemClickListener) {
        this.onRecyclerViewItemClickListener = onRecyclerViewItemClickListener;
    }

    class ParentModeRecommendIconHolder extends RecyclerView.ViewHolder {
        YLCircleImageView ivRecommendIcon;
        TextView tvRecommendIconName;

        public ParentModeRecommendIconHolder(View itemView) {
            super(itemView);
            ivRecommendIcon = itemView.findViewById(R.id.ivRecommendIcon);
            tvRecommendIconName = itemView.findViewById(R.id.tvRecommendIconName);
        }
    }
}

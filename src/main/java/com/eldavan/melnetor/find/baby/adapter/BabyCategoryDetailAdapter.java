/*
 * Shows album entries (FindRadio.AppPodcast) in a RecyclerView: name, podcasters, description,
 * program count, a price for paid albums not yet purchased, and a Glide thumbnail. The adapter
 * owns its list: updateData replaces the contents and addMoreData appends a page with a
 * range-insert notification. Row clicks are reported to the optional listener by adapter position.
 */
package com.eldavan.melnetor.find.baby.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.melnetor.radioplayer.baselibrary.listener.OnRecyclerViewItemClickListener;
import com.melnetor.radioplayer.baselibrary.util.GeneralUtil;
import com.melnetor.radioplayer.baselibrary.widget.YLCircleImageView;
import com.eldavan.melnetor.find.R;

import java.util.ArrayList;
import java.util.List;

import main.player.FindRadio;

/**
 * class discription：专辑 专辑详情适配器
 */
public class BabyCategoryDetailAdapter extends RecyclerView.Adapter<BabyCategoryDetailAdapter.BabyCategoryDetailHolder> {

    /**
     * Owned by the adapter; callers' lists are copied in by reference. getAppPodCasts returns this
     * same list, so editing it without a notify call puts the adapter out of step.
     */
    private List<FindRadio.AppPodcast> appPodCasts = new ArrayList<>();
    private Context mContext;
    private OnRecyclerViewItemClickListener onRecyclerViewItemClickListener;

    public BabyCategoryDetailAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public BabyCategoryDetailHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new BabyCategoryDetailHolder(LayoutInflater.from(mContext)
                .inflate(R.layout.item_category_detail, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(BabyCategoryDetailHolder holder, int position) {

        // position indexes directly into appPodCasts, so it must be below getItemCount.
        FindRadio.AppPodcast appPodCast = appPodCasts.get(position);
        holder.tvTitle.setText(appPodCast.getName());
        holder.tvAuthor.setText(appPodCast.getPodcasters());
        holder.tvDesc.setText(appPodCast.getDescription());
        // A program count of 12 gives "共12期".
        holder.tvCount.setText("共" + appPodCast.getProgramCount() + "期");
        // Both branches set the visibility of the label and coin views, because recycled holders
        // keep whatever the previous album set.
        if (isFree(appPodCast.getChargingType(), appPodCast.getPurchased())) {
            holder.tvLabel.setVisibility(View.GONE);
            holder.tvCoin.setVisibility(View.GONE);
        } else {
            // The discounted price, not a list price, is shown after GeneralUtil.priceFormat.
            int price = appPodCast.getDiscountedPrice();
            String priceStr = GeneralUtil.priceFormat(price);
            holder.tvCoin.setText(priceStr);
            holder.tvLabel.setVisibility(View.VISIBLE);
            holder.tvCoin.setVisibility(View.VISIBLE);
        }

        ((RequestBuilder) ((RequestBuilder) Glide.with(mContext)
                .load(appPodCast.getThumb())
                .placeholder(R.mipmap.ic_place_holder))
                .error(R.mipmap.ic_place_holder))
                .into(holder.ivCategory);

        // Position is captured at bind time; appends insert after existing rows, so positions
        // already captured stay valid.
        holder.itemView.setOnClickListener(v -> {
            if (onRecyclerViewItemClickListener != null) {
                onRecyclerViewItemClickListener.onItemClick(position);
            }
        });


    }

    @Override
    public int getItemCount() {
        return appPodCasts.size();
    }

    /**
     * Clear runs before addAll, so passing getAppPodCasts() itself empties the adapter.
     */
    public void updateData(List<FindRadio.AppPodcast> appPodCasts) {
        this.appPodCasts.clear();
        this.appPodCasts.addAll(appPodCasts);
        notifyDataSetChanged();
    }

    public void addMoreData(List<FindRadio.AppPodcast> appPodCasts) {
        // With 20 rows and 10 new ones, start is 20 and rows 20–29 are reported as inserted.
        int start = this.appPodCasts.size();
        this.appPodCasts.addAll(appPodCasts);
        notifyItemRangeInserted(start, appPodCasts.size());
    }

    public List<FindRadio.AppPodcast> getAppPodCasts() {
        return appPodCasts;
    }

    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.onRecyclerViewItemClickListener = listener;
    }

    /**
     * Charging type 1 counts as free whatever the purchase flag; every other type is free only
     * once purchased.
     */
    private boolean isFree(int chargingType, boolean purchased) {
        if (chargingType == 1) {
            return true;
        }
        return purchased;
    }

    /**
     * Looks up each row's views once, when the row is inflated, so binding only sets values.
     */
    class BabyCategoryDetailHolder extends RecyclerView.ViewHolder {

        private YLCircleImageView ivCategory;
        private TextView tvLabel, tvTitle, tvAuthor, tvDesc, tvCount, tvCoin;

        BabyCategoryDetailHolder(View itemView) {
            super(itemView);
            ivCategory = (YLCircleImageView) itemView.findViewById(R.id.ivCategory);
            tvLabel = (TextView) itemView.findViewById(R.id.tvLabel);
            tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
            tvDesc = (TextView) itemView.findViewById(R.id.tvDesc);
            tvAuthor = (TextView) itemView.findViewById(R.id.tvAuthor);
            tvCount = (TextView) itemView.findViewById(R.id.tvCount);
            tvCoin = (TextView) itemView.findViewById(R.id.tvCoin);
        }
    }
}

/*
 * Feeds the recommendation grid: each AppPodcast becomes a cell with its thumbnail, its name, and
 * a label shown for paid items that are not yet purchased. The list is kept by reference, so
 * addMoreData appends pages into it and getPodCasts hands back that same list. Cell clicks report
 * only the position to the optional listener.
 */
package com.eldavan.melnetor.find.baby.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melnetor.radioplayer.baselibrary.listener.OnRecyclerViewItemClickListener;
import com.melnetor.radioplayer.baselibrary.widget.YLCircleImageView;
import com.eldavan.melnetor.find.R;

import java.util.ArrayList;
import java.util.List;

import main.player.FindRadio;

public class ParentModeRecommendAdapter extends RecyclerView.Adapter<ParentModeRecommendAdapter.ParentModeRecommendHolder> {

    private Context mContext;
    /**
     * Never null: both constructors start from an empty list and replace it only with a non-null
     * argument.
     */
    private List<FindRadio.AppPodcast> podCasts;
    private OnRecyclerViewItemClickListener onRecyclerViewItemClickListener;

    public ParentModeRecommendAdapter(Context mContext) {
        podCasts = new ArrayList<>();
        this.mContext = mContext;
    }

    /**
     * A non-null list is kept as given, not copied, so its owner sees items that addMoreData
     * appends.
     */
    public ParentModeRecommendAdapter(Context mContext, List<FindRadio.AppPodcast> podCasts) {
        this.podCasts = new ArrayList<>();
        this.mContext = mContext;
        if (podCasts != null) {
            this.podCasts = podCasts;
        }
    }

    @Override
    public ParentModeRecommendHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ParentModeRecommendHolder(LayoutInflater.from(mContext).inflate(R.layout.item_holder_recommend, parent, false));
    }


    @Override
    public void onBindViewHolder(ParentModeRecommendHolder holder, int position) {

        /**
         * 计算换行动作
         */
        holder.tvRecommendName.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Runs at the first draw after this bind only, so rebinding a recycled holder adds
                // no further listener to the ones already running.
                holder.tvRecommendName.getViewTreeObserver().removeOnPreDrawListener(this);
                // The line count is read just before drawing, after layout has taken the new text.
                // One line is centered, while two or more are aligned to the start and centered
                // vertically.
                int measuredHeight = holder.tvRecommendName.getLineCount();
                if (measuredHeight <= 1) {
                    holder.tvRecommendName.setGravity(Gravity.CENTER);
                } else {
                    holder.tvRecommendName.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                }
                // Returning true lets this draw go ahead with the new gravity.
                return true;
            }
        });


        FindRadio.AppPodcast appPodcast = podCasts.get(position);
        holder.tvRecommendName.setText(appPodcast.getName());
        final int chargingType = appPodcast.getChargingType();
        final boolean purchased = appPodcast.getPurchased();
        // For example, chargingType 2 with purchased false shows the label, while chargingType 1
        // hides it whatever purchased holds.
        if (chargingType != 1 && !purchased) {
            holder.tvLabel.setVisibility(View.VISIBLE);
        } else {
            holder.tvLabel.setVisibility(View.GONE);
        }
        // The placeholder shows while loading and stays if the image fails.
        Glide.with(mContext)
                .load(appPodcast.getThumb())
                .placeholder(R.mipmap.ic_place_holder)
                .error(R.mipmap.ic_place_holder)
                .into(holder.ivRecommend);
        // The position is captured at this bind and reported as is.
        holder.itemView.setOnClickListener(v -> {
            if (onRecyclerViewItemClickListener != null) {
                onRecyclerViewItemClickListener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return podCasts.size();
    }

    void addMoreData(List<FindRadio.AppPodcast> mPodCasts) {
        if (this.podCasts != null) {
            int posi = this.podCasts.size();
            this.podCasts.addAll(mPodCasts);
            // This marks the appended range as inserted. For example, with 10 existing items and 5
            // new ones, the range is 10 to 14. A null argument throws at addAll.
            notifyItemRangeInserted(posi, mPodCasts.size());
        }
    }


    public List<FindRadio.AppPodcast> getPodCasts() {
        return podCasts;
    }

    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener onRecyclerViewItemClickListener) {
        this.onRecyclerViewItemClickListener = onRecyclerViewItemClickListener;
    }

    /**
     * Looks up its three views once per inflated cell, so binds reuse them.
     */
    class ParentModeRecommendHolder extends RecyclerView.ViewHolder {
        private YLCircleImageView ivRecommend;
        private TextView tvLabel;
        private TextView tvRecommendName;

        public ParentModeRecommendHolder(View itemView) {
            super(itemView);
            ivRecommend = itemView.findViewById(R.id.ivRecommend);
            tvLabel = itemView.findViewById(R.id.tvLabel);
            tvRecommendName = itemView.findViewById(R.id.tvRecommendName);
        }
    }
}

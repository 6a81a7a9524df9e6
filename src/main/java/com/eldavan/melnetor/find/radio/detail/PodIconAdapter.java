/*
 * Shows a horizontal-style list of podcaster avatars, loaded with Glide, and reports taps by
 * adapter position to an optional IViewClickListener. The backing list is either an empty
 * ArrayList the adapter creates or the caller's list passed to the second constructor. updateData
 * rewrites that same list in place and redraws every row, so a list supplied by the caller is
 * changed as well.
 */
package com.eldavan.melnetor.find.radio.detail;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.eldavan.melnetor.find.R;
import com.eldavan.melnetor.find.listener.IViewClickListener;

import java.util.ArrayList;
import java.util.List;

import main.player.FindRadio;

public class PodIconAdapter extends RecyclerView.Adapter<PodIconAdapter.MyHolder> {
    private Activity mActivity;
    /**
     * Starts as an empty list so an adapter built with the one-argument constructor reports zero
     * items instead of failing in getItemCount.
     */
    private List<FindRadio.AppPodcaster> mList = new ArrayList<>();
    private IViewClickListener mItemClickListener;

    public PodIconAdapter(Activity mContext) {
        this.mActivity = mContext;
    }

    public PodIconAdapter(Activity mActivity, List<FindRadio.AppPodcaster> mList) {
        this.mActivity = mActivity;
        this.mList = mList;
    }


    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the row the parent's layout params
        // while leaving it to RecyclerView to attach the view.
        View itemView = LayoutInflater.from(mActivity).inflate(R.layout.find_item_pod_icon, parent, false);
        return new MyHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyHolder holder, final int position) {
        FindRadio.AppPodcaster item=mList.get(position);
        // The same placeholder is used while loading and on error, so a recycled holder shows the
        // default image rather than the previous podcaster's avatar.
        Glide.with(mActivity)
                .load(item.getAvatar())
                .placeholder(R.mipmap.ic_place_holder)
                .error(R.mipmap.ic_place_holder)
                .into(holder.iv_thumb);
        // The listener field is read at click time, so a listener set after binding still receives
        // taps; the position is the one captured when the row was bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.viewClick(v, position);
                }
            }
        });

    }

    public void updateData(List<FindRadio.AppPodcaster> podcasters) {
        // mList is null only if null was passed to the second constructor; in that case the call
        // does nothing and no redraw happens.
        if (mList != null) {
            mList.clear();
            // podcasters must not be null and must not be the same list as mList, since clear would
            // empty it before addAll.
            mList.addAll(podcasters);
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the adapter's live list rather than a copy; the new empty list is returned only when
     * mList is null.
     */
    public List<FindRadio.AppPodcaster> getData() {
        List<FindRadio.AppPodcaster> list = new ArrayList<>();
        if (mList == null) {
            return list;
        }
        return mList;
    }


    @Override
    public int getItemCount() {
        return mList.size();
    }


    public class MyHolder extends RecyclerView.ViewHolder {
        private ImageView iv_thumb;

        public MyHolder(View itemView) {
            super(itemView);
            iv_thumb = itemView.findViewById(R.id.itemPI_iv_thumb);
        }
    }

    public void setItemClickListener(IViewClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }
}

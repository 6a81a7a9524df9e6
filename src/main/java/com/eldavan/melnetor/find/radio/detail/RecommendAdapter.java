/*
 * Shows a scrolling list of podcasts, one row each, with a thumbnail, name, description,
 * podcasters and an optional pay tag. The adapter keeps the caller's list object rather than a
 * copy, so the owner must change that list in place and then notify the adapter. Row taps are
 * passed to an optional listener together with the row position.
 */
package com.eldavan.melnetor.find.radio.detail;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.eldavan.melnetor.find.R;
import com.eldavan.melnetor.find.listener.IViewClickListener;

import java.util.List;

import main.player.FindRadio;

public class RecommendAdapter extends RecyclerView.Adapter<RecommendAdapter.MyHolder> {

    /**
     * Used both for inflating rows and for Glide loads, so it must stay valid while rows are
     * bound.
     */
    private Context mContext;
    private List<FindRadio.AppPodcast> mRecList;
    private IViewClickListener mViewClickListener;

    public RecommendAdapter(Context mContext, List<FindRadio.AppPodcast> mRecList) {
        this.mContext = mContext;
        this.mRecList = mRecList;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.find_item_anchor_recommend, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, final int position) {
        // The position must be inside mRecList, so the list can only change together with a notify
        // call.
        FindRadio.AppPodcast appPodcast = mRecList.get(position);
        // The same placeholder covers both the loading state and a failed load, so a broken
        // thumbnail URL still shows an image.
        Glide.with(mContext).load(appPodcast.getThumb())
                .placeholder(R.mipmap.ic_place_holder)
                .error(R.mipmap.ic_place_holder)
                .into(holder.iv_thumb);
        holder.tv_title.setText(appPodcast.getName());
        holder.tv_desc.setText(appPodcast.getDescription());
        holder.tv_message.setText(appPodcast.getPodcasters());
        // A purchased podcast shows the purchased text even when its charging type is 2. Charging
        // type 2 without a purchase shows the pay text.
        if (appPodcast.getPurchased()){
            holder.pay_Flag.setVisibility(View.VISIBLE);
            holder.pay_Flag.setText(mContext.getText(R.string.find_music_payed));
        }else if (appPodcast.getChargingType()==2){
            holder.pay_Flag.setVisibility(View.VISIBLE);
            holder.pay_Flag.setText(mContext.getText(R.string.find_music_pay));
        }else {
            // Holders are recycled, so the tag has to be hidden explicitly here. Otherwise a row
            // could keep the tag left by an item it showed earlier.
            holder.pay_Flag.setVisibility(View.GONE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The field is read at tap time, so a listener set after binding still gets taps.
                // With no listener set, taps are ignored.
                if (mViewClickListener != null){
                    mViewClickListener.viewClick(view, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mRecList.size();
    }

    public class MyHolder extends RecyclerView.ViewHolder {

        private ImageView iv_thumb;
        private TextView tv_title;
        private TextView tv_desc;
        private TextView tv_message;
        private TextView pay_Flag;

        /**
         * Looks up the child views once per holder so that binding does not search the layout
         * again for every row.
         */
        public MyHolder(@NonNull View itemView) {
            super(itemView);
            iv_thumb = itemView.findViewById(R.id.itemRD_iv_thumb);
            tv_title = itemView.findViewById(R.id.itemRD_tv_title);
            tv_desc = itemView.findViewById(R.id.itemRD_tv_desc);
            tv_message = itemView.findViewById(R.id.itemRD_tv_message);
            pay_Flag=itemView.findViewById(R.id.album_pay_flag);
            itemView.setBackgroundResource(R.drawable.recycler_bg);
        }
    }

    public void setViewClickListener(IViewClickListener listener){
        mViewClickListener = listener;
    }
}

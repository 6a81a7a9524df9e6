/*
 * Binds each related podcast to a card showing its thumbnail, name, description and a pay label,
 * and opens that podcast's anchor detail when the card is tapped. It reads straight from the list
 * object it was given, so it shows whatever that list holds at bind time. The isBaby flag selects
 * which goAnchorDetail overload runs.
 */
package com.eldavan.melnetor.find.radio.detail;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.eldavan.melnetor.find.R;
import com.eldavan.melnetor.find.utils.StartAcUtil;

import java.util.List;

import main.player.FindRadio;

public class AnchorCorrelateAdapter extends RecyclerView.Adapter<AnchorCorrelateAdapter.MyHolder>{

    private Activity mActivity;
    private List<FindRadio.AppPodcast> correlateList;
    private boolean isBaby;

    public AnchorCorrelateAdapter(Activity context, List<FindRadio.AppPodcast> correlateList,boolean isBaby){
        this.mActivity=context;
        this.correlateList=correlateList;
        this.isBaby=isBaby;
    }
    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(mActivity).inflate(R.layout.find_item_anchor_correlate_child,parent,false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        final FindRadio.AppPodcast item=correlateList.get(position);
        // Glide shows the placeholder image both while loading and when the load fails.
        Glide.with(mActivity)
                .load(item.getThumb())
                .placeholder(R.mipmap.ic_place_holder)
                .error(R.mipmap.ic_place_holder)
                .into(holder.iv_thumb);

        holder.tv_title.setText(item.getName());
        holder.tv_desc.setText(item.getDescription());

        // Purchased wins and shows the "payed" text. Otherwise, charging type 2 shows the "pay"
        // text, and any other type hides the label. Every branch sets visibility explicitly
        // because a recycled holder keeps its last bound state.
        if(item.getPurchased())  {
            holder.itemACCFlag.setVisibility(View.VISIBLE);
            holder.itemACCFlag.setText(mActivity.getText(R.string.find_music_payed));
        }else {
            if (item.getChargingType()==2) {/** 付费*/

                holder.itemACCFlag.setVisibility(View.VISIBLE);
                holder.itemACCFlag.setText(mActivity.getText(R.string.find_music_pay));
            }else {
                holder.itemACCFlag.setVisibility(View.GONE);
            }
        }

        // The listener captures this row's final item. Each bind replaces the previous listener,
        // so a recycled view never opens an older podcast.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With isBaby set, the three-argument overload is called with true; otherwise the
                // two-argument overload is used.
                if (isBaby)
                    StartAcUtil.getInstance().goAnchorDetail(mActivity,item.getId(),true);
                else
                    StartAcUtil.getInstance().goAnchorDetail(mActivity,item.getId());
            }
        });
    }

    @Override
    public int getItemCount() {
        return correlateList.size();
    }

    public class MyHolder extends RecyclerView.ViewHolder{
        private ImageView iv_thumb;
        private TextView tv_title;
        private TextView tv_desc,itemACCFlag;

        public MyHolder(View itemView) {
            super(itemView);
            iv_thumb=itemView.findViewById(R.id.itemACC_iv_thumb);
            tv_title=itemView.findViewById(R.id.itemACC_tv_title);
            tv_desc=itemView.findViewById(R.id.itemACC_tv_desc);
            itemACCFlag=itemView.findViewById(R.id.itemACC_tv_pay_flag);
        }
    }

}

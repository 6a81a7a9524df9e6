/*
 * Fills the two-column grid of podcasts with cards showing thumbnail, name, description and a pay
 * label. Tapping a card opens that podcast's anchor detail through StartAcUtil, with isBaby
 * choosing the overload. The list object comes from the outer adapter and is read directly, so its
 * size at bind time sets the item count.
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

public class AnchorTopAllAdapter extends RecyclerView.Adapter<AnchorTopAllAdapter.MyHolder>{

    private Activity mActivity;
    private List<FindRadio.AppPodcast> podCastsList;
    private boolean isBaby;
    public AnchorTopAllAdapter(Activity context, List<FindRadio.AppPodcast> podCastsList,boolean isBaby){
        this.mActivity=context;
        this.podCastsList=podCastsList;
        this.isBaby=isBaby;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(mActivity).inflate(R.layout.find_item_anchor_all,parent,false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        final FindRadio.AppPodcast item=podCastsList.get(position);
        // The same placeholder drawable covers both the loading state and a failed load.
        Glide.with(mActivity)
                .load(item.getThumb())
                .placeholder(R.mipmap.ic_place_holder)
                .error(R.mipmap.ic_place_holder)
                .into(holder.iv_thumb);

        holder.tv_title.setText(item.getName());
        holder.tv_desc.setText(item.getDescription());

        // The label follows the same order as the related strip: purchased first, then charging
        // type 2, otherwise hidden. For example, an unpurchased item with type 2 shows "pay",
        // while one with type 1 shows nothing.
        if(item.getPurchased())  {
            holder.itemALPayFlag.setVisibility(View.VISIBLE);
            holder.itemALPayFlag.setText(mActivity.getText(R.string.find_music_payed));
        }else {
            if (item.getChargingType()==2) {/** 付费*/

                holder.itemALPayFlag.setVisibility(View.VISIBLE);
                holder.itemALPayFlag.setText(mActivity.getText(R.string.find_music_pay));
            }else {
                holder.itemALPayFlag.setVisibility(View.GONE);
            }
        }

        // The item is final, so each card's listener opens the podcast bound at that moment, even
        // after scrolling recycles other views.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isBaby)
                    StartAcUtil.getInstance().goAnchorDetail(mActivity,item.getId(),true);
                else
                    StartAcUtil.getInstance().goAnchorDetail(mActivity,item.getId());
            }
        });
    }

    @Override
    public int getItemCount() {
        // An empty list gives an empty grid with no rows.
        return podCastsList.size();
    }

    public class MyHolder extends RecyclerView.ViewHolder{
        private ImageView iv_thumb;
        private TextView tv_title;
        private TextView tv_desc,itemALPayFlag;

        public MyHolder(View itemView) {
            super(itemView);
            iv_thumb=itemView.findViewById(R.id.itemAL_iv_thumb);
            tv_title=itemView.findViewById(R.id.itemAL_tv_title);
            tv_desc=itemView.findViewById(R.id.itemAL_tv_desc);
            itemALPayFlag=itemView.findViewById(R.id.itemAL_iv_pay_flag);

        }
    }

}

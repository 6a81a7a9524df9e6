/*
 * Binds the rows of baby-search program results and keeps track of one highlighted row, the last
 * one clicked. Each bind loads the thumbnail, title and subtitle, shows a label when the buy
 * status is 0, and attaches a click handler. When the label is shown and qinziBuyStatus is 3, a
 * click opens a package dialog instead of calling the listener. A click on a new row calls the
 * listener and then sends partial-update payloads that recolor only the old and new rows. The list
 * belongs to the caller and is only read here.
 */
package com.eldavan.melnetor.find.baby;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melnetor.radio.magichttplibrary.util.MagicUtil;
import com.melnetor.radioplayer.baselibrary.activity.BaseActivity;
import com.melnetor.radioplayer.baselibrary.entity.BabyDetailProgramBean;
import com.eldavan.melnetor.debug.IItemClickListener;
import com.eldavan.melnetor.find.R;

import java.util.List;

/**
 * 搜索节目
 */
public class BabySearchProgramAdapter extends RecyclerView.Adapter<BabySearchProgramAdapter.MyHolder> {
    /**
     * Index of the highlighted row, or -1 when none is highlighted.
     */
    private int clickPosition = -1;
    private Context mContext;
    private List<BabyDetailProgramBean> mProgramList;
    private IItemClickListener mItemClickListener;

    /**
     * Starts at 3, the same default as the fragment, which overwrites it from each response.
     */
    private int qinziBuyStatus = 3;

    public void setQinziBuyStatus(int qinziBuyStatus) {
        this.qinziBuyStatus = qinziBuyStatus;
    }

    public BabySearchProgramAdapter(Context context, List<BabyDetailProgramBean> mProgramList) {
        this.mContext = context;
        this.mProgramList = mProgramList;
    }

    @Override
    public BabySearchProgramAdapter.MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_baby_search, parent, false);
        BabySearchProgramAdapter.MyHolder holder = new BabySearchProgramAdapter.MyHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(BabySearchProgramAdapter.MyHolder holder, int position, List<Object> payloads) {
        // With no payload this does a full bind; with a payload only the title color changes:
        // "click" gets the highlight color, and any other payload, such as "cancelClick", gets the
        // normal color.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            if (payloads.get(0).equals("click")) {
                holder.tv_title.setTextColor(mContext.getResources().getColor(R.color.clr_6547a3));
            } else {
                holder.tv_title.setTextColor(mContext.getResources().getColor(R.color.clr_2e1b1f));
            }
        }
    }

    @Override
    public void onBindViewHolder(BabySearchProgramAdapter.MyHolder holder, int getAdapterPosition) {
        BabyDetailProgramBean itemBean = mProgramList.get(getAdapterPosition);
        Glide.with(mContext)
                .load(itemBean.getImage_url())
                .placeholder(R.mipmap.bg_place_holder)
                .error(R.mipmap.bg_place_holder)
                .into(holder.iv_thumb);
        holder.tv_title.setText(itemBean.getName());
        if (!MagicUtil.isEmpty(itemBean.getPodcasters_name())) {
            holder.tv_desc.setText(itemBean.getPodcasters_name());
        } else {
            holder.tv_desc.setText("蜻蜓FM");
        }

        // The label shows only for buy status 0, which the fragment assigns to items that are
        // neither purchased nor free.
        int state = itemBean.getBuy_info().getBuy_status();
        if (state == 0) {
            holder.tvLabel.setVisibility(View.VISIBLE);
        } else {
            holder.tvLabel.setVisibility(View.GONE);
        }

        // The handler captures state and the bind-time position; these stay valid because the
        // fragment rebinds every row with notifyDataSetChanged after changing the list.
        holder.itemView.setOnClickListener(v -> {
            if (mItemClickListener == null) {
                return;
            }
            // These rows never reach the listener or the highlight; the dialog opens only when the
            // context is a BaseActivity, for the item's column id.
            if (state == 0 && qinziBuyStatus == 3) {
                if (mContext instanceof BaseActivity) {
                    ((BaseActivity) mContext).showBabyPackageDialog(itemBean.getColumn_id(), null, null, null, false);
                }
                return;
            }
            // A tap on the row already highlighted does nothing. Example: row 2 is highlighted and
            // row 5 is tapped; the listener gets 5, row 2 receives "cancelClick", clickPosition
            // becomes 5, and row 5 receives "click".
            if (clickPosition != getAdapterPosition) {
                mItemClickListener.itemClick(v, getAdapterPosition);
                if (clickPosition != -1)
                    notifyItemChanged(clickPosition, "cancelClick");
                clickPosition = getAdapterPosition;
                notifyItemChanged(getAdapterPosition, "click");
            }
        });

        // A full bind reapplies the color from clickPosition, because a recycled holder may still
        // show the other color.
        if(clickPosition == getAdapterPosition){
            holder.tv_title.setTextColor(mContext.getResources().getColor(R.color.clr_6547a3));
        }else {
            holder.tv_title.setTextColor(mContext.getResources().getColor(R.color.clr_2e1b1f));
        }
    }

    /**
     * Only clears the index and sends no notify, so the caller must rebind afterwards, as the
     * fragment does with notifyDataSetChanged.
     */
    public void resetClick() {
        clickPosition = -1;
    }

    @Override
    public int getItemCount() {
        return mProgramList.size();
    }

    public class MyHolder extends RecyclerView.ViewHolder {
        private ImageView iv_thumb;
        private TextView tv_title, tv_desc, tvLabel;

        public MyHolder(View itemView) {
            super(itemView);
            iv_thumb = itemView.findViewById(R.id.itemBS_iv_thumb);
            tv_title = itemView.findViewById(R.id.itemBS_tv_title);
            tv_desc = itemView.findViewById(R.id.itemBS_tv_desc);
            tvLabel = itemView.findViewById(R.id.tvLabel);
            itemView.setBackgroundResource(R.drawable.recycler_bg);
        }
    }

    public void setItemClickListener(IItemClickListener listener) {
        this.mItemClickListener = listener;
    }
}

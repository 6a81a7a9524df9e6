/*
 * Shows one label's attributes as tappable chips, styles each by its checked flag and reports taps
 * by index only. Selection state is not changed here: the click listener decides what a tap does,
 * and the list must be rebound to show a new checked value.
 */
package com.eldavan.melnetor.find.baby;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldavan.melnetor.find.R;
import com.eldavan.melnetor.find.baby.bean.BabyLabelBean;
import com.eldavan.melnetor.find.listener.IViewClickListener;

import java.util.List;

public class BabyLabelChildAdapter extends RecyclerView.Adapter<BabyLabelChildAdapter.MyHolder> {

    private Context mContext;
    /**
     * Must be non-null, since the count and each bind read it directly; BabyLabelAdapter builds
     * this adapter only for non-null lists.
     */
    private List<BabyLabelBean.AttributesBean> attributes;
    private IViewClickListener mTypeClickListener;

    public BabyLabelChildAdapter(Context mContext, List<BabyLabelBean.AttributesBean> attributes) {
        this.mContext = mContext;
        this.attributes = attributes;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_category_filter, viewGroup, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        BabyLabelBean.AttributesBean bean = attributes.get(position);
        holder.tvFilter.setText(bean.getName());
        // Only a checked value of exactly 1 counts as selected; 0 or any other value falls to the
        // unchecked style.
        if (bean.getChecked() == 1) {
            holder.tvFilter.setBackgroundResource(R.drawable.shape_filter_check);
            holder.tvFilter.setTextColor(mContext.getResources().getColor(R.color.color_6547A3));
        } else {
            holder.tvFilter.setBackgroundResource(R.drawable.shape_filter_uncheck);
            holder.tvFilter.setTextColor(mContext.getResources().getColor(R.color.color_999999));
        }
        // The click listener is replaced on each bind, so a recycled chip reports the position it
        // was last bound to.
        holder.tvFilter.setOnClickListener(v -> {
            if (mTypeClickListener != null) {
                mTypeClickListener.viewClick(v, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return attributes.size();
    }

    public class MyHolder extends RecyclerView.ViewHolder {
        private TextView tvFilter;

        public MyHolder(View itemView) {
            super(itemView);
            tvFilter = itemView.findViewById(R.id.tvFilter);
        }
    }


    public void setTypeClickListener(IViewClickListener typeClickListener) {
        mTypeClickListener = typeClickListener;
    }
}

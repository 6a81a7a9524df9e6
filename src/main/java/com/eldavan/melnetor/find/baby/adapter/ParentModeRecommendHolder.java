/*
 * Holds the views of module 3: a loading group and the recommendation grid, which
 * ParentModeAdapter shows one at a time, plus two tab labels. setTagPressed marks one tab as
 * selected with dark text and a drawable under it, and gives the other grey text with no drawable.
 */
package com.eldavan.melnetor.find.baby.adapter;

import android.graphics.drawable.Drawable;
import android.support.constraint.Group;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils;
import com.eldavan.melnetor.find.R;

public class ParentModeRecommendHolder extends RecyclerView.ViewHolder {
    Group groupLoading;
    RecyclerView rvRecommend;
    TextView tvTitle;
    TextView tvPay;

    public ParentModeRecommendHolder(View itemView) {
        super(itemView);
        groupLoading = itemView.findViewById(R.id.groupLoading);
        rvRecommend = itemView.findViewById(R.id.rvRecommend);
        tvTitle = itemView.findViewById(R.id.tvTitle);
        tvPay = itemView.findViewById(R.id.tvPay);
    }

    /**
     * Type 1 selects tvTitle; any other value, such as the 3 sent by the tvPay click, selects
     * tvPay. Both labels are restyled on each call, so no earlier styling is left behind.
     */
    public void setTagPressed(int type) {
        Drawable drawable = ApplicationUtils.getCompoundDrawable(R.drawable.baby_recommend_tag_shape);
        if (type == 1) {
            tvTitle.setTextColor(ApplicationUtils.getColor(R.color.color_353535));
            tvTitle.setCompoundDrawables(null, null, null, drawable);
            tvPay.setTextColor(ApplicationUtils.getColor(R.color.color_999999));
            tvPay.setCompoundDrawables(null, null, null, null);
        } else {
            tvPay.setTextColor(ApplicationUtils.getColor(R.color.color_353535));
            tvPay.setCompoundDrawables(null, null, null, drawable);
            tvTitle.setTextColor(ApplicationUtils.getColor(R.color.color_999999));
            tvTitle.setCompoundDrawables(null, null, null, null);
        }
    }
}

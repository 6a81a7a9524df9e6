/*
 * Holds the views of one anchor radio row in a RecyclerView. Each view is looked up once in the
 * constructor, so binding code sets them through the public fields without repeated findViewById
 * calls.
 */
package com.eldavan.melnetor.find.radio.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldavan.melnetor.find.R;

public class AnchorRadioHolder extends RecyclerView.ViewHolder{

    public TextView tv_item_title;

    public TextView tv_small_title;
    public TextView tv_desc;
    public ImageView iv_head;
    public TextView tv_see_detail;
    public RecyclerView specialRecyclerView;
    public RelativeLayout rl_parent;

    public TextView tv_title1;
    public TextView tv_title2;
    public TextView tv_title3;

    /**
     * Looks up each view by id. A cast throws ClassCastException if the layout puts a different
     * widget type under that id.
     */
    public AnchorRadioHolder(View itemView) {
        super(itemView);
        tv_item_title = (TextView) itemView.findViewById(R.id.itemAR_tv_item_title);

        tv_small_title = (TextView) itemView.findViewById(R.id.itemAR_tv_title);
        tv_desc = (TextView) itemView.findViewById(R.id.itemAR_tv_desc);
        iv_head = (ImageView) itemView.findViewById(R.id.itemAR_iv_thumb);
        tv_see_detail = (TextView) itemView.findViewById(R.id.itemAR_tv_see_old);

        rl_parent = (RelativeLayout) itemView.findViewById(R.id.itemAR_rl_parent);
    }
}

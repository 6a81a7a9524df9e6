/*
 * Draggable list adapter for the collect edit screen. The base adapter inflates one item layout
 * per row and calls convert with each card, which loads the cover with Glide, fills in the name
 * and program count, and draws the checkbox from the card's check flag. The edit screen sets those
 * flags and triggers refreshes; this class only reflects that state and never changes it.
 */
package com.eldavan.melnetor.find.baby;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.eldavan.melnetor.find.R;
import com.eldavan.melnetor.find.baby.bean.BabyCardBean;

import java.util.List;

/**
 * <p> 儿童App 收藏整理列表 适配器 </P>
 */

public class BabyEditCollectAdapter extends BaseItemDraggableAdapter<BabyCardBean, BabyEditCollectAdapter.MyHolder> {

    private Context mContext;
    List<BabyCardBean> mCollectList;

    public BabyEditCollectAdapter(Context context, List<BabyCardBean> list) {
        super(R.layout.item_baby_edit_collect, list);
        this.mContext = context;
        this.mCollectList = list;
    }

    @Override
    protected void convert(MyHolder holder, BabyCardBean cardBean) {
        // The same placeholder is used while loading and on error, so a failed or missing picture
        // still leaves the image slot filled.
        Glide.with(mContext)
                .load(cardBean.getPic())
                .placeholder(R.mipmap.bg_place_holder)
                .error(R.mipmap.bg_place_holder)
                .into(holder.iv_thumb);

        holder.tv_title.setText(cardBean.getName());
        holder.tv_desc.setText(cardBean.getProgram_count() + "个节目");
        // Both branches set an image because holders are reused across rows, and a skipped branch
        // would keep the previous row's checkbox.
        if (cardBean.isCheck()) {
            holder.iv_check.setImageResource(R.mipmap.ic_checkboxon);
        } else {
            holder.iv_check.setImageResource(R.mipmap.ic_checkboxoff);
        }

        //免费专辑 显示标签
        if (cardBean.getIs_free() == 1) {
            holder.tvLabel.setVisibility(View.VISIBLE);
        } else {
            holder.tvLabel.setVisibility(View.GONE);
        }
    }

    public class MyHolder extends BaseViewHolder {

        private ImageView iv_thumb;
        private ImageView iv_check;
        private TextView tv_title, tv_desc, tvLabel;

        public MyHolder(View itemView) {
            super(itemView);
            iv_check = itemView.findViewById(R.id.itemBE_iv_check_state);
            iv_thumb = itemView.findViewById(R.id.itemBE_iv_thumb);
            tv_title = itemView.findViewById(R.id.itemBE_tv_title);
            tv_desc = itemView.findViewById(R.id.itemBE_tv_desc);
            tvLabel = itemView.findViewById(R.id.tvLabel);
            itemView.setBackgroundResource(R.drawable.recycler_bg);
        }
    }
}

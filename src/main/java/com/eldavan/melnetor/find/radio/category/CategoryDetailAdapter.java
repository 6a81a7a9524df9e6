/*
 * Binds podcasts to list rows showing a thumbnail, name, description, a paid or purchased label,
 * and a line with the podcasters and the program count. Tapping a row opens that podcast's detail
 * page by its id. The list is kept as given, so whoever owns it adds items and notifies this
 * adapter.
 */
package com.eldavan.melnetor.find.radio.category;

import android.app.Activity;
import android.support.annotation.NonNull;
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

/**
 * 分类详情
 */
public class CategoryDetailAdapter extends RecyclerView.Adapter<CategoryDetailAdapter.MyHolder> {
    private Activity mActivity;
    private List<FindRadio.AppPodcast> mAlbumList;

    public CategoryDetailAdapter(Activity activity, List<FindRadio.AppPodcast> albumList) {
        this.mActivity = activity;
        this.mAlbumList = albumList;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.find_item_category_detail, viewGroup, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {
        // item is final so the click listener below can capture it.
        final FindRadio.AppPodcast item = mAlbumList.get(position);
        Glide.with(mActivity).load(item.getThumb()).placeholder(R.mipmap.ic_place_holder).error(R.mipmap.ic_place_holder).into(holder.iv_thumb);

        holder.tv_title.setText(item.getName());
        holder.tv_desc.setText(item.getDescription());

        // Purchased is checked first, so a podcast that is both purchased and of charging type 2
        // shows the purchased label, not the pay label.
        if (item.getPurchased()) {
            holder.typePayFlag.setVisibility(View.VISIBLE);
            holder.typePayFlag.setText(mActivity.getText(R.string.find_music_payed));
        }else if (item.getChargingType() == 2) {
            //收费的
            holder.typePayFlag.setVisibility(View.VISIBLE);
            holder.typePayFlag.setText(mActivity.getText(R.string.find_music_pay));
        } else {
            //都不是隐藏控件
            holder.typePayFlag.setVisibility(View.GONE);
        }

        // With a count of 5 the row shows the podcasters, four spaces, then total_program filled
        // with 5; with 0 or a negative count it shows only the podcasters.
        if (item.getProgramCount() > 0) {
            holder.tv_info.setText(item.getPodcasters() + "    " + mActivity.getString(R.string.total_program, item.getProgramCount()));
        } else {
            holder.tv_info.setText(item.getPodcasters());
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the podcast id is passed to the detail page.
                StartAcUtil.getInstance().goAnchorDetail(mActivity,item.getId());
            }
        });
    }

    @Override
    public int getItemCount() { return mAlbumList.size(); }


    /**
     * The fields are private but can still be read from onBindViewHolder, since this is an inner
     * class of the adapter.
     */
    public class MyHolder extends RecyclerView.ViewHolder {
        private ImageView iv_thumb;
        private TextView tv_title,tv_desc,tv_info,typePayFlag;
        public MyHolder(@NonNull View itemView) {
            super(itemView);
            iv_thumb=itemView.findViewById(R.id.itemCD_iv_thumb);
            tv_title=itemView.findViewById(R.id.itemCD_tv_title);
            tv_desc=itemView.findViewById(R.id.itemCD_tv_desc);
            tv_info=itemView.findViewById(R.id.itemCD_tv_info);
            typePayFlag = itemView.findViewById(R.id.type_pay_flag);
            // The row background is set once here, when the holder is created, not on each bind.
            itemView.setBackgroundResource(R.drawable.recycler_bg);
        }
    }


}

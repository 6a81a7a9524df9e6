/*
 * Binds hot categories to grid cells, each with a thumbnail loaded through Glide and a name. A
 * tapped cell opens the category's detail page with its name and id and logs a category event.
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
import com.melnetor.radioplayer.baselibrary.push.DataCollectionManager;
import com.eldavan.melnetor.find.R;
import com.eldavan.melnetor.find.utils.StartAcUtil;

import java.util.List;

import main.player.FindRadio;

/**
 * 热门（推荐）分类
 */
public class AnchorHotCategoryAdapter extends RecyclerView.Adapter<AnchorHotCategoryAdapter.MyHolder> {

    private Activity mActivity;
    private List<FindRadio.Category> mHotList;

    /**
     * The list is stored as given, not copied, so items the activity adds to it later show up
     * after it calls notifyDataSetChanged.
     */
    public AnchorHotCategoryAdapter(Activity activity, List<FindRadio.Category> hotList) {
        this.mActivity = activity;
        this.mHotList = hotList;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.find_anchor_item_hot_category, viewGroup, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {
        // position must be below getItemCount, which reads the same shared list.
        FindRadio.Category category = mHotList.get(position);
        holder.tv_title.setText(category.getName());
        // The placeholder is shown while the image loads and also when loading fails.
        Glide.with(mActivity).load(category.getThumb()).placeholder(R.mipmap.ic_place_holder).error(R.mipmap.ic_place_holder).into(holder.iv_thumb);
        // A new listener is set on every bind, so a recycled cell always opens the category it now
        // shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StartAcUtil.getInstance().goCategoryDetail(mActivity,category.getName(),category.getId());
                // The detail page is opened before the event is logged, using the same name.
                DataCollectionManager.getInstance().moreTypeEvent(category.getName());
            }
        });
    }

    @Override
    public int getItemCount() { return mHotList.size(); }


    /**
     * Looks up the two views once per cell so binding doesn't search the layout again.
     */
    public class MyHolder extends RecyclerView.ViewHolder {
        public ImageView iv_thumb;
        public TextView tv_title;
        public MyHolder(@NonNull View itemView) {
            super(itemView);
            iv_thumb=itemView.findViewById(R.id.itemAHC_iv_thumb);
            tv_title=itemView.findViewById(R.id.itemAHC_tv_title);
        }
    }


}

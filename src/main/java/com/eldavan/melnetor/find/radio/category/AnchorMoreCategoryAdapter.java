/*
 * Binds the other categories, which have no thumbnails, to text-only grid cells. A tapped cell
 * opens the category's detail page with its name and id and logs the same category event as the
 * hot grid does.
 */
package com.eldavan.melnetor.find.radio.category;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melnetor.radioplayer.baselibrary.push.DataCollectionManager;
import com.eldavan.melnetor.find.R;
import com.eldavan.melnetor.find.utils.StartAcUtil;

import java.util.List;

import main.player.FindRadio;

/**
 * 更多分类
 */
public class AnchorMoreCategoryAdapter extends RecyclerView.Adapter<AnchorMoreCategoryAdapter.MyHolder> {

    private Activity mActivity;
    private List<FindRadio.Category> mOtherList;

    /**
     * The activity's list is kept as given, so its later additions reach this adapter.
     */
    public AnchorMoreCategoryAdapter(Activity activity, List<FindRadio.Category> otherList) {
        this.mActivity = activity;
        this.mOtherList = otherList;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.find_item_anchor_more_category, viewGroup, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {
        // Each item's name is its only visible field; its id is used only when it is tapped.
        FindRadio.Category category = mOtherList.get(position);
        holder.tv_title.setText(category.getName());
        // The click listener is replaced on every bind, so recycled cells never keep an older
        // category.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StartAcUtil.getInstance().goCategoryDetail(mActivity,category.getName(),category.getId());
                DataCollectionManager.getInstance().moreTypeEvent(category.getName());
            }
        });
    }

    /**
     * The count follows the shared list, so it is zero until the activity's request fills it.
     */
    @Override
    public int getItemCount() { return mOtherList.size(); }


    /**
     * Holds the single title view looked up from the item layout.
     */
    public class MyHolder extends RecyclerView.ViewHolder {
        public TextView  tv_title;
        public MyHolder(@NonNull View itemView) {
            super(itemView);
            tv_title= itemView.findViewById(R.id.itemAMC_tv_title);
        }
    }


}

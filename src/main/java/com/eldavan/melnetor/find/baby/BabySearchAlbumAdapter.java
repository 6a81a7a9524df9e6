/*
 * Supplies RecyclerView rows for album search results, one row per BabyAlbumBean in the list given
 * to the constructor. Each row shows a thumbnail loaded with Glide, the album name and the program
 * count. A row click is forwarded to the listener set through setItemClickListener, if one has
 * been set.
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
import com.eldavan.melnetor.debug.IItemClickListener;
import com.eldavan.melnetor.find.R;
import com.eldavan.melnetor.find.baby.bean.BabyAlbumBean;

import java.util.List;

public class BabySearchAlbumAdapter extends RecyclerView.Adapter<BabySearchAlbumAdapter.MyHolder>{

    private IItemClickListener mItemClickListener;
    private Context mContext;
    private List<BabyAlbumBean> mAlbumList;

    public BabySearchAlbumAdapter(Context mContext, List<BabyAlbumBean> mAlbumList) {
        this.mContext = mContext;
        this.mAlbumList = mAlbumList;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.item_baby_search, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(MyHolder holder, final int position) {
        BabyAlbumBean info = mAlbumList.get(position);

        // The same placeholder image is shown while loading and when loading fails.
        Glide.with(mContext).load(info.getThumbs_small_thumb())
                .placeholder(R.mipmap.bg_place_holder)
                .error(R.mipmap.bg_place_holder)
                .into(holder.iv_thumb);
        holder.tv_title.setText(info.getName());
        // Shows the count with the suffix 个节目, for example 12 shows 12个节目.
        holder.tv_desc.setText(info.getProgram_count()+"个节目");

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mItemClickListener != null) {
                    // Reports the position captured when this row was bound; no click is reported
                    // until setItemClickListener has been called.
                    mItemClickListener.itemClick(view, position);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // The row count always follows the size of the list passed in, so that list must not be
        // null.
        return mAlbumList.size();
    }

    public void setItemClickListener(IItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    public class MyHolder extends RecyclerView.ViewHolder {
        ImageView iv_thumb;
        TextView tv_title;
        TextView tv_desc;
        TextView tvLabel;

        public MyHolder(View itemView) {
            super(itemView);
            iv_thumb = itemView.findViewById(R.id.itemBS_iv_thumb);
            tv_title = itemView.findViewById(R.id.itemBS_tv_title);
            tv_desc = itemView.findViewById(R.id.itemBS_tv_desc);
            tvLabel = itemView.findViewById(R.id.tvLabel);

            // The row background is set once, when the holder is created, rather than on every
            // bind.
            itemView.setBackgroundResource(R.drawable.recycler_bg);
        }
    }
}

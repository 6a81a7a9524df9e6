/*
 * Shows up to ten top broadcast radios, each with a name, a thumbnail and a playing marker on the
 * row at playIndex. The list is the caller's own reference, not a copy. When the list is empty,
 * three rows are reported and binding leaves them as inflated. Row clicks pass the bound position
 * to the item listener, and the RecyclerView the adapter is attached to is kept for
 * getParentRecycler.
 */
package com.eldavan.melnetor.find.radio;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.melnetor.radioplayer.baselibrary.entity.TopBroadcastRadio;
import com.eldavan.melnetor.find.R;
import com.eldavan.melnetor.find.listener.IViewClickListener;

import java.util.List;

public class ScrollRadioAdapter extends RecyclerView.Adapter<ScrollRadioAdapter.MyHolder> {
    private Activity mActivity;
    /**
     * The caller's list; changes made to it appear only after a notify.
     */
    private List<TopBroadcastRadio> mTopRadioList;
    private IViewClickListener mItemClickListener;
    private RecyclerView parentRecycler;
    /**
     * -1 marks no row, since positions start at 0.
     */
    private int playIndex = -1;

    public ScrollRadioAdapter(Activity activity, List<TopBroadcastRadio> list) {
        this.mActivity = activity;
        mTopRadioList = list;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Stays null until the adapter is attached to a RecyclerView.
        parentRecycler = recyclerView;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(mActivity).inflate(R.layout.find_item_scroll_radio, parent, false);
        return new MyHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, final int position) {
        // getItemCount reports 3 for an empty list, and get(position) on it would throw, so those
        // rows are skipped.
        if (mTopRadioList.size() > 0) {
            final TopBroadcastRadio radio = mTopRadioList.get(position);
            holder.tv_name.setText(radio.getName());
            RequestOptions options = new RequestOptions().
                    placeholder(R.mipmap.ic_place_holder).error(R.mipmap.ic_place_holder);
            Glide.with(mActivity).load(radio.getThumb()).apply(options).into(holder.iv_thumb);

            // Visibility is set both ways because holders are reused.
            if (position == playIndex) {
                holder.tv_is_play.setVisibility(View.VISIBLE);
            }else {
                holder.tv_is_play.setVisibility(View.GONE);
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mItemClickListener != null) {
                        // Passes the position captured at bind; setPlayIndex rebinds every row,
                        // which keeps it current.
                        mItemClickListener.viewClick(v, position);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Example: an empty list gives 3, 15 radios give 10, and 6 give 6.
        if (mTopRadioList.size() <= 0) {
            return 3;
        }else {
            if (mTopRadioList.size() >= 10) {
                return 10;
            }else{
                return mTopRadioList.size();
            }
        }
    }

    public class MyHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView iv_thumb, iv_bg;
        private TextView tv_name, tv_is_play;

        public MyHolder(View itemView) {
            super(itemView);
            iv_thumb = itemView.findViewById(R.id.itemSR_iv_thumb);
            iv_bg = itemView.findViewById(R.id.itemSR_iv_bg);
            tv_name = itemView.findViewById(R.id.itemSR_tv_name);
            tv_is_play = itemView.findViewById(R.id.itemSR_tv_is_play);
        }

        @Override
        public void onClick(View v) {
        }
    }

    public void setItemClickListener(IViewClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }

    public RecyclerView getParentRecycler() {
        return parentRecycler;
    }

    /**
     * Rebinds every row, so the old marker is hidden and the new one shown; -1 clears the marker.
     */
    public void setPlayIndex(int playIndex) {
        this.playIndex = playIndex;
        notifyDataSetChanged();
    }
}

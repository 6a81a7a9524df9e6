/*
 * Shows often-listened stations, held as BabyOftenBean items, as rows with a cover image and a
 * name. Just before each row is drawn, the name's alignment is chosen from its laid-out line
 * count. A row tap reports the bound position to an OnRecyclerViewItemClickListener.
 */
package com.eldavan.melnetor.find.baby.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melnetor.radioplayer.baselibrary.listener.OnRecyclerViewItemClickListener;
import com.melnetor.radioplayer.baselibrary.widget.YLCircleImageView;
import com.melnetor.radioplayer.database.baby.BabyOftenBean;
import com.eldavan.melnetor.find.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @describe 常听电台 适配器
 */
public class BabyOftenListenAdapter extends RecyclerView.Adapter<BabyOftenListenAdapter.BabyOftenListenHolder> {

    /**
     * The adapter's own list, filled only through updateData; it starts empty, so getItemCount
     * returns 0 before the first update.
     */
    private List<BabyOftenBean> oftenListenList = new ArrayList<>();
    private Context mContext;
    private OnRecyclerViewItemClickListener onRecyclerViewItemClickListener;

    public BabyOftenListenAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public BabyOftenListenHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new BabyOftenListenHolder(LayoutInflater.from(mContext).inflate(R.layout.item_holder_recommend, parent, false));
    }

    @Override
    public void onBindViewHolder(BabyOftenListenHolder holder, int position) {
        // Alignment depends on the laid-out line count, known only before drawing: one line is
        // centered and two lines align left. Each bind adds a listener that removes itself after
        // its first run, so recycled views do not build them up; returning true lets drawing go on.
        holder.tvRecommendName.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                holder.tvRecommendName.getViewTreeObserver().removeOnPreDrawListener(this);
                // Zero or one line takes the centered case.
                if (holder.tvRecommendName.getLineCount() <= 1) {//一行的情况
                    //居中显示
                    holder.tvRecommendName.setGravity(Gravity.CENTER);
                } else {//两行的情况
                    //居左显示
                    holder.tvRecommendName.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                }
                return true;
            }
        });
        BabyOftenBean bean = oftenListenList.get(position);
        // The text is set after the listener is added; the listener reads the line count only at
        // pre-draw, once this text has been laid out.
        holder.tvRecommendName.setText(bean.getName());

        // Glide shows ic_place_holder while loading and also when the load fails.
        Glide.with(this.mContext)
                .load(bean.getPic())
                .placeholder(R.mipmap.ic_place_holder)
                .error(R.mipmap.ic_place_holder)
                .into(holder.ivRecommend);


        // Passes the position captured at bind time; nothing happens when no listener is set.
        holder.itemView.setOnClickListener(view -> {
            if (onRecyclerViewItemClickListener != null) {
                onRecyclerViewItemClickListener.onItemClick(position);
            }

        });

    }

    /**
     * Copies the given items into the adapter's own list, so later changes to the caller's list
     * are not seen; a null argument fails at addAll.
     */
    public void updateData(List<BabyOftenBean> data) {
        oftenListenList.clear();
        oftenListenList.addAll(data);
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return oftenListenList.size();
    }

    class BabyOftenListenHolder extends RecyclerView.ViewHolder {

        private YLCircleImageView ivRecommend;
        private TextView tvLabel;
        private TextView tvRecommendName;

        public BabyOftenListenHolder(View itemView) {
            super(itemView);
            ivRecommend = (YLCircleImageView) itemView.findViewById(R.id.ivRecommend);
            tvLabel = (TextView) itemView.findViewById(R.id.tvLabel);
            tvRecommendName = (TextView) itemView.findViewById(R.id.tvRecommendName);
        }

    }

    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.onRecyclerViewItemClickListener = listener;
    }
}

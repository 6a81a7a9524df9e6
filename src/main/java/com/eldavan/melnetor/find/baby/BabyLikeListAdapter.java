/*
 * Binds each BabyCardBean to a row of a like list through BaseQuickAdapter's convert callback,
 * which fills in the thumbnail, title, program count and free label on every bind. Play state
 * lives in two fields shared by all rows, so setPlayState redraws every row and convert picks each
 * row's playing look from them. Taps are not handled here; they are forwarded as the view plus
 * adapter position to two optional IViewClickListener callbacks that the owner registers with the
 * two setters.
 */
package com.eldavan.melnetor.find.baby;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.eldavan.melnetor.find.R;
import com.eldavan.melnetor.find.baby.bean.BabyCardBean;
import com.eldavan.melnetor.find.listener.IViewClickListener;

import java.util.List;

import pl.droidsonroids.gif.GifImageView;

public class BabyLikeListAdapter extends BaseQuickAdapter<BabyCardBean, BabyLikeListAdapter.MyHolder> {

    private Context mContext;
    private List<BabyCardBean> mLikeList;
    //0 表示停止播放
    private int playState = 0;
    /**
     * Row index shown as playing; -1 matches no row, and it is read only while playState is
     * non-zero.
     */
    private int playPosition = -1;
    private IViewClickListener mPlayClickListener;
    private IViewClickListener mCustomItemListener;

    public BabyLikeListAdapter(Context mContext, List<BabyCardBean> mLikeList) {
        super(R.layout.item_baby_like_list, mLikeList);
        this.mContext = mContext;
        this.mLikeList = mLikeList;
    }

    @Override
    protected void convert(final MyHolder holder, BabyCardBean item) {
        // Only the row at adapter position 0 shows the corner flag; rows are recycled, so every
        // other row must hide it explicitly.
        if (holder.getAdapterPosition() == 0) {
            holder.tv_corner_flag.setVisibility(View.VISIBLE);
        } else {
            holder.tv_corner_flag.setVisibility(View.GONE);
        }
        Glide.with(mContext).load(item.getPic())
                .placeholder(R.mipmap.bg_place_holder)
                .error(R.mipmap.bg_place_holder)
                .into(holder.iv_thumb);
        holder.tv_title.setText(item.getName());
        holder.tv_desc.setText(item.getProgram_count() + "个节目");


        // With playState 0 every row gets the idle icon and the default background. Otherwise only
        // the row whose position equals playPosition gets the playing drawable and the tinted
        // background; for example setPlayState(1, 2, true) highlights row 2 and resets rows 0, 1
        // and 3.
        if (playState == 0) {
            holder.iv_play.setImageResource(R.mipmap.ic_baby_like_play);
            holder.rl_item.setBackgroundResource(R.drawable.recycler_bg);
        } else {
            if (playPosition == holder.getAdapterPosition()) {
                holder.iv_play.setImageResource(R.drawable.ic_state_playing);
                holder.rl_item.setBackgroundColor(mContext.getResources().getColor(R.color.clr_faf4ec));
            } else {
                holder.iv_play.setImageResource(R.mipmap.ic_baby_like_play);
                holder.rl_item.setBackgroundResource(R.drawable.recycler_bg);
            }
        }
        if (item.getIs_free() == 1) {
            holder.tvLabel.setVisibility(View.VISIBLE);
        } else {
            holder.tvLabel.setVisibility(View.GONE);
        }
        holder.rl_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCustomItemListener != null) {
                    int position = holder.getAdapterPosition();
                    // getAdapterPosition returns -1 (RecyclerView.NO_POSITION) while the row is
                    // being laid out or removed; the click is then reported as position 0 rather
                    // than dropped.
                    if (position < 0) {
                        position = 0;
                    }
                    mCustomItemListener.viewClick(v, position);
                }
            }
        });
        holder.iv_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPlayClickListener != null) {
                    // Unlike the row click, the raw position is passed on, so it can be -1.
                    mPlayClickListener.viewClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    /**
     * State and position are stored first, so a skipped or failed redraw still leaves them for the
     * next bind. With isNotify false nothing changes on screen until rows rebind, and any
     * exception from notifyDataSetChanged is printed and swallowed.
     */
    public void setPlayState(int state, int playPosition, boolean isNotify) {
        this.playState = state;
        this.playPosition = playPosition;
        if (isNotify) {
            try {
                notifyDataSetChanged();
            } catch (java.lang.Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setPlayClickListener(IViewClickListener listener) {
        this.mPlayClickListener = listener;
    }

    public void setCustomItemListener(IViewClickListener customItemListener) {
        this.mCustomItemListener = customItemListener;
    }

    public class MyHolder extends BaseViewHolder {

        private ImageView iv_thumb;
        private GifImageView iv_play;
        private TextView tv_title;
        private TextView tv_desc;
        private TextView tv_corner_flag;
        private RelativeLayout rl_item;
        private TextView tvLabel;

        public MyHolder(View itemView) {
            super(itemView);

            iv_thumb = itemView.findViewById(R.id.itemLKL_iv_thumb);
            iv_play = itemView.findViewById(R.id.babyLKL_iv_play);
            tv_title = itemView.findViewById(R.id.itemLKL_tv_title);
            tv_desc = itemView.findViewById(R.id.itemLKL_tv_desc);
            tv_corner_flag = itemView.findViewById(R.id.itemLKL_tv_top_flag);
            rl_item = itemView.findViewById(R.id.itemLKL_rl_item);
            tvLabel = itemView.findViewById(R.id.tvLabel);
        }
    }
}

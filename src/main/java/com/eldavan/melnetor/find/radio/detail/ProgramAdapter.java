/*
 * Binds a list of programs into rows showing the title, formatted duration and update time, and
 * highlights the row whose id matches the current MusicBean. The highlight depends on two pieces
 * of shared state, musicBean from setMusicBean and playState from setPlayState. Each setter
 * redraws all rows only when its boolean argument is true, so a caller updating both can pass
 * false to the first and true to the second and redraw once. Row taps go to the play listener and
 * detail-icon taps go to the detail listener, both by bound position. setBaby hides the detail
 * icon and also blocks its callback.
 */
package com.eldavan.melnetor.find.radio.detail;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnetor.radio.magichttplibrary.util.MagicLog;
import com.melnetor.radioplayer.database.music.MusicBean;
import com.eldavan.melnetor.find.R;
import com.eldavan.melnetor.find.listener.IViewClickListener;
import com.eldavan.melnetor.find.utils.TigerUtil;

import java.util.List;

import main.player.FindRadio;

import pl.droidsonroids.gif.GifImageView;

public class ProgramAdapter extends RecyclerView.Adapter<ProgramAdapter.MyHolder> {
    private Context mContext;
    /**
     * The caller's list is held directly; after changing it, the caller must trigger a notify,
     * because this adapter has no method to replace the list.
     */
    private List<FindRadio.AppProgram> mProgramList;
    private String albumPicUrl;
    private IViewClickListener mDetailClickListener;
    private IViewClickListener mPlayClickListener;
    /**
     * The track currently loaded in the player; null means no row is highlighted.
     */
    private MusicBean musicBean;
    /**
     * Only the value 1 is drawn as playing. Any other value, including the default 0, shows the
     * paused icon.
     */
    private int playState;
    private boolean isBaby;

    public ProgramAdapter(Context context, List<FindRadio.AppProgram> mList, String picUrl) {
        mContext = context;
        mProgramList = mList;
        albumPicUrl = picUrl;

    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.find_item_anchor_program, parent, false);
        return new MyHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {
        FindRadio.AppProgram item = mProgramList.get(position);
        holder.tv_title.setText(item.getName());
        holder.tv_duration.setText(TigerUtil.timeParse(item.getDuration()));
        holder.tv_date.setText(TigerUtil.formatHMS(item.getUpdateTime()));
        if (musicBean != null) {
            // The program id is turned into its decimal text before comparing with the string song
            // id; for example, id 305 matches song id "305".
            if (musicBean.getSongInfoID().equals(item.getId() + "")) {
                holder.tv_title.getPaint().setFakeBoldText(true);
                holder.iv_play_state.setVisibility(View.VISIBLE);
                holder.itemView.setBackgroundColor(mContext.getResources().getColor(R.color.clr_faf4ec));
                // 1: playing
                if (playState == 1) {
                    holder.iv_play_state.setImageResource(R.drawable.ic_state_playing);
                } else {
                    holder.iv_play_state.setImageResource(R.mipmap.ic_detail_pause_state);
                }

            } else {
                // Both non-matching branches reset bold, icon and background because holders are
                // recycled. Without this, a row reused from the playing item would keep its
                // highlight.
                holder.tv_title.getPaint().setFakeBoldText(false);
                holder.iv_play_state.setVisibility(View.GONE);
                holder.itemView.setBackgroundResource(R.drawable.recycler_bg);
            }
        } else {
            holder.tv_title.getPaint().setFakeBoldText(false);
            holder.iv_play_state.setVisibility(View.GONE);
            holder.itemView.setBackgroundResource(R.drawable.recycler_bg);
        }

        // mPlayClickListener is read when the tap happens, so it can be set or replaced after rows
        // are bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPlayClickListener != null) {
                    MagicLog.d("节目点击----getIsFree:" + item.getIsFree() + "-----getPurchased:" + item.getPurchased());
                    mPlayClickListener.viewClick(v, position);
                }
            }
        });

        // Visibility is set on every bind in both directions so a recycled holder does not keep
        // the previous mode's state.
        if (isBaby) {
            holder.iv_detail.setVisibility(View.GONE);
        } else {
            holder.iv_detail.setVisibility(View.VISIBLE);
        }

        holder.iv_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isBaby is checked again at tap time, so calling setBaby(true) without a redraw
                // still blocks the callback even while an old row's icon is visible.
                if (mDetailClickListener != null && !isBaby) {
                    mDetailClickListener.viewClick(v, position);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return mProgramList.size();
    }

    /**
     * Does not redraw; rows bound earlier keep their icon visibility until the next bind.
     */
    public void setBaby(boolean baby) {
        isBaby = baby;
    }

    /**
     * With notify false, only rows bound from now on reflect the new track; the caller must redraw
     * the others.
     */
    public void setMusicBean(MusicBean music, boolean notify) {
        musicBean = music;
        if (notify) {
            notifyDataSetChanged();
        }

    }

    /**
     * The boolean works like notify in setMusicBean: false stores the state without redrawing.
     */
    public void setPlayState(int serviceState, boolean b) {
        playState = serviceState;
        if (b) {
            notifyDataSetChanged();
        }
    }

    public class MyHolder extends RecyclerView.ViewHolder {
        private TextView tv_num, tv_title, tv_duration, tv_lis_count, tv_date;
        private GifImageView iv_play_state;
        private ImageView iv_detail;

        public MyHolder(View itemView) {
            super(itemView);
            tv_num = itemView.findViewById(R.id.itemAP_tv_num);
            tv_title = itemView.findViewById(R.id.itemAP_tv_title);
            tv_duration = itemView.findViewById(R.id.itemAP_tv_duration);
            tv_lis_count = itemView.findViewById(R.id.itemAP_tv_lis_count);
            tv_date = itemView.findViewById(R.id.itemAP_tv_date);
            iv_play_state = itemView.findViewById(R.id.itemAP_iv_play_state);
            iv_detail = itemView.findViewById(R.id.itemAP_iv_detail);
            // Sets the default background once at creation; onBindViewHolder sets the background
            // again on every bind according to the highlight.
            itemView.setBackgroundResource(R.drawable.recycler_bg);
        }
    }

    public void setPlayClickListener(IViewClickListener itemClickListener) {
        this.mPlayClickListener = itemClickListener;
    }

    public void setDetailClickListener(IViewClickListener itemClickListener) {
        this.mDetailClickListener = itemClickListener;
    }
}

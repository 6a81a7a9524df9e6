/*
 * Lists a paid podcaster's programs in a single list that mixes section headers and programs, told
 * apart by itemType. Type 1 shows the free-trial header, type 2 shows the all-programs header with
 * the count from setTotalCount, and any other type shows a program row. The lock and detail icons
 * follow the item's free and purchased flags and the baby mode. Row taps act only for type 0: free
 * or purchased items go to the IProgramClickListener with the item and position, and other items
 * post a BaseEvent on the default EventBus. The playing highlight and its setters behave as in
 * ProgramAdapter.
 */
package com.eldavan.melnetor.find.radio.detail;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnetor.radio.magichttplibrary.util.MagicLog;
import com.melnetor.radioplayer.baselibrary.entity.BaseEvent;
import com.melnetor.radioplayer.baselibrary.log.LogUtil;
import com.melnetor.radioplayer.database.music.MusicBean;
import com.eldavan.melnetor.find.R;
import com.eldavan.melnetor.find.listener.IProgramClickListener;
import com.eldavan.melnetor.find.listener.IViewClickListener;
import com.eldavan.melnetor.find.utils.TigerUtil;

import java.util.List;

import main.player.FindRadio;

import org.greenrobot.eventbus.EventBus;

import pl.droidsonroids.gif.GifImageView;

/**
 * 付费主播adapter
 */
public class ProgramChargeAdapter extends RecyclerView.Adapter<ProgramChargeAdapter.MyHolder> {
    private Context mContext;
    private List<FindRadio.AppProgram> mProgramList;
    private String albumPicUrl;
    private IViewClickListener mDetailClickListener;
    private IProgramClickListener mPlayClickListener;
    private MusicBean musicBean;
    private int playState;
    private boolean isBaby;
    /**
     * Read only when a type 2 header is bound; setTotalCount does not redraw, so set it before the
     * list is shown or notify afterward.
     */
    private int totalCount;

    public ProgramChargeAdapter(Context context, List<FindRadio.AppProgram> mList, String picUrl) {
        mContext = context;
        mProgramList = mList;
        albumPicUrl = picUrl;

    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.find_item_anchor_program_charge, parent, false);
        return new MyHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {
        FindRadio.AppProgram item = mProgramList.get(position);
        // Kept in a local so the click handler uses the type the row was bound with.
        int itemType = item.getItemType();

        LogUtil.d("付费节目itemType===ProgramChargeAdapter===:" + itemType);

        if (itemType == 1) {
            holder.tv_programType.setText("免费试听");
            holder.rl_program_type.setVisibility(View.VISIBLE);
            holder.rl_item.setVisibility(View.GONE);
            // Clears the count text that a recycled holder may still show from an earlier type 2
            // header.
            holder.tv_total_count.setText("");
        } else if (itemType == 2) {
            holder.tv_programType.setText("全部节目");
            holder.rl_program_type.setVisibility(View.VISIBLE);
            holder.rl_item.setVisibility(View.GONE);
            // Formats the all_item_count string resource with totalCount; for example, a count of
            // 12 is placed into that text.
            holder.tv_total_count.setText(mContext.getString(R.string.all_item_count, totalCount));
        } else {
            holder.tv_programType.setText("");
            // Program rows hide the header block instead of clearing the count, so any old count
            // text stays hidden.
            holder.rl_program_type.setVisibility(View.GONE);
            holder.rl_item.setVisibility(View.VISIBLE);
        }

        // The lock appears only for items that are neither free nor purchased. For example,
        // free=false and purchased=false shows the lock and makes the detail icon INVISIBLE, which
        // keeps its space, the same as in baby mode.
        if (item.getIsFree()) {
            holder.iv_lock.setVisibility(View.GONE);
            if (isBaby) {
                holder.iv_detail.setVisibility(View.INVISIBLE);
            } else {
                holder.iv_detail.setVisibility(View.VISIBLE);
            }

        } else {
            if (item.getPurchased()) {
                holder.iv_lock.setVisibility(View.GONE);
                if (isBaby) {
                    holder.iv_detail.setVisibility(View.INVISIBLE);
                } else {
                    holder.iv_detail.setVisibility(View.VISIBLE);
                }
            } else {
                holder.iv_lock.setVisibility(View.VISIBLE);
                holder.iv_detail.setVisibility(View.INVISIBLE);
            }
        }

        holder.tv_title.setText(item.getName());
        holder.tv_duration.setText(TigerUtil.timeParse(item.getDuration()));
        holder.tv_date.setText(TigerUtil.formatHMS(item.getUpdateTime()));
        if (musicBean != null) {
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
                holder.tv_title.getPaint().setFakeBoldText(false);
                holder.iv_play_state.setVisibility(View.GONE);
                holder.itemView.setBackgroundResource(R.drawable.recycler_bg);
            }
        } else {
            holder.tv_title.getPaint().setFakeBoldText(false);
            holder.iv_play_state.setVisibility(View.GONE);
            holder.itemView.setBackgroundResource(R.drawable.recycler_bg);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check is for exactly 0, so header rows and any other type ignore taps even
                // if a listener is set.
                if (mPlayClickListener != null && itemType == 0) {
                    MagicLog.d("付费主播节目点击----getIsFree:" + item.getIsFree() + "-----getPurchased:" + item.getPurchased());
                    // An unpurchased paid item never reaches the play listener. The click instead
                    // posts event code 2094 with the item's podcast id.
                    if (item.getIsFree()) {
                        mPlayClickListener.viewClick(v, item, position);
                    } else {
                        if (item.getPurchased()) {
                            mPlayClickListener.viewClick(v, item, position);
                        } else {
                            // 跳转付费
                            EventBus.getDefault().post(new BaseEvent(2094, Long.valueOf(item.getPodcastId())));
                        }
                    }
                }
            }
        });

        // Requiring the icon to be VISIBLE when tapped ties the callback to the same free,
        // purchased and baby rules that decided its visibility at bind time.
        holder.iv_detail.setOnClickListener(v -> {
            if (mDetailClickListener != null && holder.iv_detail.getVisibility() == View.VISIBLE) {
                mDetailClickListener.viewClick(v, position);
            }
        });

    }

    @Override
    public int getItemCount() {
        return mProgramList.size();
    }

    public void setBaby(boolean baby) {
        isBaby = baby;
    }

    public void setMusicBean(MusicBean music, boolean notify) {
        musicBean = music;
        if (notify) {
            notifyDataSetChanged();
        }

    }

    public void setPlayState(int serviceState, boolean b) {
        playState = serviceState;
        if (b) {
            notifyDataSetChanged();
        }
    }

    /**
     * Stores the value without redrawing; headers already bound keep their old count until they
     * are bound again.
     */
    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public class MyHolder extends RecyclerView.ViewHolder {
        private TextView tv_num, tv_title, tv_duration, tv_lis_count, tv_date;
        private GifImageView iv_play_state;
        private ImageView iv_detail;
        private TextView tv_programType;
        private TextView tv_total_count;
        private RelativeLayout rl_program_type;
        private RelativeLayout rl_item;
        private ImageView iv_lock;

        public MyHolder(View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.itemAP_tv_title);
            tv_duration = itemView.findViewById(R.id.itemAP_tv_duration);
            tv_lis_count = itemView.findViewById(R.id.itemAP_tv_lis_count);
            tv_date = itemView.findViewById(R.id.itemAP_tv_date);
            iv_play_state = itemView.findViewById(R.id.itemAP_iv_play_state);
            iv_detail = itemView.findViewById(R.id.itemAP_iv_detail);
            tv_programType = itemView.findViewById(R.id.itemAP_tv_program_type);
            tv_total_count = itemView.findViewById(R.id.itemAP_tv_total_count);
            rl_program_type = itemView.findViewById(R.id.itemAP_rl_program_type);
            rl_item = itemView.findViewById(R.id.itemAP_rl_item);
            iv_lock = itemView.findViewById(R.id.itemAP_iv_lock);
            itemView.setBackgroundResource(R.drawable.recycler_bg);
        }
    }

    public void setPlayClickListener(IProgramClickListener itemClickListener) {
        this.mPlayClickListener = itemClickListener;
    }

    public void setDetailClickListener(IViewClickListener itemClickListener) {
        this.mDetailClickListener = itemClickListener;
    }
}

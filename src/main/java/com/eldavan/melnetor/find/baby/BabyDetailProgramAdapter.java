/*
 * Binds a list of program entries to rows that show title, duration, listen count, formatted add
 * time and a paid or limited-free flag, and passes row taps to a registered listener. The title is
 * highlighted in one of two ways: by a selected row index set through setSelectIndex, or by
 * matching the row's program id and source against a playing track passed to changePlayState. Each
 * of those setters clears the other's state and redraws the whole list. The album purchase status,
 * set from outside, decides whether per-program flags are shown at all. A per-program buy status
 * of zero blocks playback and shows a toast instead of calling the listener.
 */
package com.eldavan.melnetor.find.baby;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnetor.radioplayer.baselibrary.entity.BabyDetailProgramBean;
import com.melnetor.radioplayer.baselibrary.toast.ToastUtil;
import com.melnetor.radioplayer.database.music.MusicBean;
import com.eldavan.melnetor.debug.IItemClickListener;
import com.eldavan.melnetor.find.R;
import com.eldavan.melnetor.find.utils.TigerUtil;

import java.util.List;

/**
 * <p> 儿童App内部列表适配器 </P>
 */

public class BabyDetailProgramAdapter extends RecyclerView.Adapter<BabyDetailProgramAdapter.MyHolder> {

    private Context mContext;
    private List<BabyDetailProgramBean> mList;
    private IItemClickListener mItemClickListener;

    /**
     * Row position to highlight in the title color; -1 matches no position, so no row is
     * highlighted by index.
     */
    private int selectIndex = -1;
    /**
     * Track currently playing; while set, rows are highlighted by matching its id and source
     * instead of by index.
     */
    private MusicBean mMusicBean;
    /**
     * Album-level purchase status; values 1 and 2 hide every per-program flag. It is read only
     * while a row is being bound.
     */
    private int albumBuyStatus;

    public BabyDetailProgramAdapter(Context context, List<BabyDetailProgramBean> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.item_baby_detail_program, parent, false);
        MyHolder itemHolder = new MyHolder(view);
        return itemHolder;
    }

    @Override
    public void onBindViewHolder(MyHolder holder, final int position) {
        final BabyDetailProgramBean programBean = mList.get(position);
        BabyDetailProgramBean.GoodsInfoBean goods_info = programBean.getGoods_info();
        BabyDetailProgramBean.BuyInfoBean buy_info = programBean.getBuy_info();

        holder.tv_title.setText(programBean.getProgram_name());
        holder.tv_duration.setText(programBean.getDuration_str());
        holder.tv_play_count.setText(programBean.getListen_count() + "");
        holder.tv_add_time.setText(TigerUtil.formatAddTime(programBean.getAdd_time()));

        //付费
        int isFree = goods_info.getIs_free();
        int status = goods_info.getStatus();
        final int buyStatus = buy_info.getBuy_status();
        boolean canBuy = buy_info.getCan_buy() == 1;
        //需要购买专辑  不需要显示标签
        if (albumBuyStatus == 1 || albumBuyStatus == 2) {
            holder.tv_free_flag.setVisibility(View.GONE);
            holder.iv_not_free_flag.setVisibility(View.GONE);
        } else {
            //不需要购买专辑
            if (buyStatus == 1) {
                //免费   可以点击播放
                holder.tv_free_flag.setVisibility(View.GONE);
                holder.iv_not_free_flag.setVisibility(View.GONE);
            } else if (buyStatus == 2) {
                //限免  可以点击播放
                holder.tv_free_flag.setVisibility(View.VISIBLE);
                holder.iv_not_free_flag.setVisibility(View.GONE);
            } else {
                holder.tv_free_flag.setVisibility(View.GONE);
                holder.iv_not_free_flag.setVisibility(View.VISIBLE);
            }
        }

        // The color is set in both branches because row views are recycled, and a reused holder
        // would otherwise keep the previous row's highlight.
        if (selectIndex == position) {
            holder.tv_title.setTextColor(mContext.getResources().getColor(R.color.clr_694ea7));
            //重复播放  在 change 时 修改颜色
        } else {
            holder.tv_title.setTextColor(mContext.getResources().getColor(R.color.clr_2e1b1f));
        }

        String songInfoID = "";
        String songFrom = "-1";
        if (mMusicBean != null) {
            songInfoID = mMusicBean.getSongInfoID();
            songFrom = mMusicBean.getSongFrom();
        }
        // A row matches the playing track only when its program id as text equals the track id,
        // its source as text equals the track source, and its buy status is not 0. For example,
        // program 42 from source 3 matches a track with id "42" from "3".
        if (String.valueOf(programBean.getProgram_id()).equals(songInfoID)
                && songFrom.equals(String.valueOf(programBean.getSource())) && buyStatus != 0) {
            //播放这条数据
            holder.tv_title.setTextColor(mContext.getResources().getColor(R.color.clr_694ea7));
        }


        // Position is captured when the row is bound, so any data change needs a notify call to
        // rebind rows with fresh positions. With no listener registered, taps do nothing, and that
        // includes the purchase toast.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    if (buyStatus == 0) {
                        //待购买 不应该有这条数据
                        ToastUtil.showToast(mContext.getString(R.string.please_buy_album_to_listen));
                    } else {
                        mItemClickListener.itemClick(v, position);
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public void setItemClickListener(IItemClickListener clickListener) {
        this.mItemClickListener = clickListener;
    }

    /**
     * Highlights a row by index, drops any playing-track match, then rebinds every row.
     */
    public void setSelectIndex(int position) {
        selectIndex = position;
        mMusicBean = null;
        notifyDataSetChanged();
    }

    /**
     * Switches highlighting to the given track and clears the index, so a row is highlighted only
     * when its id and source match.
     */
    public void changePlayState(MusicBean musicBeanObject) {
        selectIndex = -1;
        mMusicBean = musicBeanObject;
        notifyDataSetChanged();
    }

    /**
     * Only stores the value, so rows pick it up on their next bind; a later refresh such as
     * setSelectIndex or changePlayState is needed to show it.
     */
    public void setAlbumBuyStatus(int status) {
        albumBuyStatus = status;
    }

    public class MyHolder extends RecyclerView.ViewHolder {

        private TextView tv_title;
        private TextView tv_free_flag;
        private ImageView iv_not_free_flag;
        private TextView tv_duration;
        private TextView tv_add_time;
        private TextView tv_play_count;

        public MyHolder(View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.itemBP_tv_title);
            tv_free_flag = itemView.findViewById(R.id.itemBP_tv_freeFlag);
            iv_not_free_flag = itemView.findViewById(R.id.itemBP_iv_not_free_flag);
            tv_duration = itemView.findViewById(R.id.itemBP_tv_duration);
            tv_add_time = itemView.findViewById(R.id.itemBP_tv_addTime);
            tv_play_count = itemView.findViewById(R.id.itemBP_tv_playCount);
            itemView.setBackgroundResource(R.drawable.recycler_bg);
        }
    }


}

/*
 * Lists hot programs in a RecyclerView, one row per FindRadio.AppProgram in the list given to the
 * constructor. Each bind shows the title, the podcast name and the thumbnail, a pay tag driven by
 * the free and purchased flags, and a play or pause icon chosen from the current MusicBean and
 * play state. Callers update those two values through setMusicBean and setPlayState, and they
 * receive row taps through the IViewClickListener set with setPlayClickListener.
 */
package com.eldavan.melnetor.find.radio.hotprogram;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melnetor.radioplayer.baselibrary.log.LogUtil;
import com.melnetor.radioplayer.database.music.MusicBean;
import com.eldavan.melnetor.find.R;
import com.eldavan.melnetor.find.listener.IViewClickListener;

import java.util.List;

import main.player.FindRadio;

public class HotProgramDetailAdapter extends RecyclerView.Adapter<HotProgramDetailAdapter.MyHolder>{

    private Activity mActivity;
    private List<FindRadio.AppProgram> mProgramList;

    private MusicBean musicBean;
    /**
     * A play state shared by all rows. It only affects the row whose program matches musicBean.
     */
    private int playState;

    private IViewClickListener mPlayClickListener;

    public HotProgramDetailAdapter(Activity activity, List<FindRadio.AppProgram> programList){
        mActivity = activity;
        // The list is kept by reference, not copied, so the caller's later changes show after a
        // notify call. getItemCount reads its size.
        mProgramList = programList;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.find_item_hot_p_detail, parent, false);
        MyHolder holder = new MyHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyHolder holder, final int position) {
        final FindRadio.AppProgram appProgram = mProgramList.get(position);
        LogUtil.d("我是电台---热门节目---名称:"+appProgram.getName()+"是否收费标记getIsFree:"+appProgram.getIsFree()+"  是否已购:"+appProgram.getPurchased());
        // The tag is hidden for free programs, but its text is still set below from the purchased
        // flag, to either bought or pay.
        if(appProgram.getIsFree()){
            holder.tv_pay_flag.setVisibility(View.GONE);
        }else {
            holder.tv_pay_flag.setVisibility(View.VISIBLE);
        }
        if(appProgram.getPurchased()){
            holder.tv_pay_flag.setText(mActivity.getString(R.string.anchor_have_buy));
        }else{
            holder.tv_pay_flag.setText(mActivity.getString(R.string.anchor_pay));
        }
        holder.tv_title.setText(appProgram.getName());
        holder.tv_desc.setText(appProgram.getPodcastName());
        //加载图片
        Glide.with(mActivity).load(appProgram.getPodcastThumb()).placeholder(R.mipmap.ic_place_holder).error(R.mipmap.ic_place_holder).into(holder.iv_thumb);
        if (musicBean != null) {
            // Matching is by text: program id 42 matches a song info id of "42". When musicBean is
            // null, every row shows the play icon.
            if (musicBean.getSongInfoID().equals(""+appProgram.getId())) {
                //状态为播放，显示播放UI，其他状态为停止UI
                if (playState == 1) {
                    holder.iv_play.setImageResource(R.drawable.find_pause_blue_selector);
                } else {
                    holder.iv_play.setImageResource(R.drawable.find_play_blue_selector);
                }
            } else {
                // 默认为停止UI
                holder.iv_play.setImageResource(R.drawable.find_play_blue_selector);
            }
        } else {
            // 默认为停止UI
            holder.iv_play.setImageResource(R.drawable.find_play_blue_selector);
        }

        // recycleView的Item点击事件
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps on the whole row go to the listener with the position captured when the row
                // was bound. With no listener set, taps do nothing.
                if (mPlayClickListener != null) {
                    mPlayClickListener.viewClick(view, position);
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        return mProgramList.size();
    }


    public void setMusicBean(MusicBean musicBean, boolean isNotify) {
        this.musicBean = musicBean;
        // Passing false lets a caller change both the track and the state and then refresh once,
        // for example setMusicBean(bean, false) followed by setPlayState(1, true).
        if (isNotify) {
            notifyDataSetChanged();
        }
    }

    public void setPlayState(int playState, boolean isNotify) {
        this.playState = playState;
        if (isNotify) {
            notifyDataSetChanged();
        }
    }

    public void setPlayClickListener(IViewClickListener listener) {
        mPlayClickListener = listener;
    }


    public class MyHolder extends RecyclerView.ViewHolder{

        private ImageView iv_thumb;
        private ImageView iv_play;
        private TextView tv_title;
        private TextView tv_desc;

        private TextView tv_pay_flag;// 付费标记

        public MyHolder(View itemView) {
            super(itemView);
            iv_play = (ImageView) itemView.findViewById(R.id.itemHPD_iv_play);
            iv_thumb = (ImageView) itemView.findViewById(R.id.itemHPD_iv_thumb);
            tv_title = (TextView) itemView.findViewById(R.id.itemHPD_tv_title);
            tv_desc = (TextView) itemView.findViewById(R.id.itemHPD_tv_desc);
            tv_pay_flag = itemView.findViewById(R.id.itemHPD_tv_pay_flag);

            //用于item点击波纹效果，RecyclerView需要设置背景
            itemView.setBackgroundResource(R.drawable.recycler_bg);
        }
    }
}

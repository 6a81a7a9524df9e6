/*
 * Shows a numbered list of broadcast programmes and highlights any that are airing now. The
 * constructor keeps the given list by reference, getItemCount follows its size, and
 * getProgramsList returns that same list. For each row, onBindViewHolder writes the rank,
 * programme name, broadcast name and formatted start time. It then compares the current time with
 * the item's start and end and calls the holder's changeStatus to switch the row between its
 * playing and normal look.
 */
package com.melnetor.radioplayer.channel.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melnetor.radioplayer.baselibrary.log.LogUtil;
import com.melnetor.radioplayer.baselibrary.util.TimeUtil;
import com.melnetor.radioplayer.channel.R;

import java.util.List;

import main.player.FindRadio;

import pl.droidsonroids.gif.GifImageView;

public class MKFeaturedProgramAdapter extends RecyclerView.Adapter<MKFeaturedProgramAdapter.MKFeaturedProgramHolder> {

    private Context mContext;
    private List<FindRadio.AppSubbroadcast> programsList;

    public MKFeaturedProgramAdapter(Context mContext, List<FindRadio.AppSubbroadcast> programsList) {
        this.mContext = mContext;
        this.programsList = programsList;
    }

    @Override
    public MKFeaturedProgramHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MKFeaturedProgramHolder(LayoutInflater.from(mContext)
        .inflate(R.layout.channel_item_mk_featured_program, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MKFeaturedProgramHolder holder, int position) {
        // The rank is one-based and set before the item lookup, so position 0 shows "1" even when
        // no item is found for that row.
        holder.tvNumber.setText(""+(position+1));
        FindRadio.AppSubbroadcast subbroadcast = null;
        // Guards against a position past the end of the list; in that case the method returns
        // after setting only the number.
        if (programsList.size() > position) {
            subbroadcast = programsList.get(position);
        }
        if (null == subbroadcast) {
            return;
        }
        String programName = subbroadcast.getProgramName();
        holder.tvProgram.setText(programName);
        String broadcastName = subbroadcast.getBroadcastName();
        holder.tvArtist.setText(broadcastName);
        // The long now value is compared directly with the int start and end values, so all three
        // must be in the same time unit.
        long nowTime = TimeUtil.getNowTime();
        int startTime = subbroadcast.getStartTime();
        int endTime = subbroadcast.getEndTime();
        String ftStartTime = TimeUtil.formatSecond(startTime);
        holder.tvTime.setText(ftStartTime);
        LogUtil.debug("精选电台节目列表，当前节目："+programName+"，当前时间："+nowTime
                +"，开始时间："+startTime+",结束时间："+endTime);
        // The window is half-open: with start 3600 and end 7200, a now of 3600 counts as playing
        // and a now of 7200 does not.
        if (nowTime < endTime && nowTime >= startTime) {//判断当前节目是否正在播放
            holder.changeStatus(true);
        }else {
            holder.changeStatus(false);
        }
    }

    @Override
    public int getItemCount() {
        return programsList.size();
    }

    public List<FindRadio.AppSubbroadcast> getProgramsList() {
        return programsList;
    }

    /**
     * Looks up the row's views once per inflated layout, so binding does not repeat findViewById.
     */
    class MKFeaturedProgramHolder extends RecyclerView.ViewHolder {

        GifImageView ivPlaying;
        TextView tvNumber;
        TextView tvProgram;
        TextView tvArtist;
        TextView tvTime;

        public MKFeaturedProgramHolder(View itemView) {
            super(itemView);
            ivPlaying = itemView.findViewById(R.id.ivPlaying);
            tvNumber = itemView.findViewById(R.id.tvNumber);
            tvProgram = itemView.findViewById(R.id.tvProgram);
            tvArtist = itemView.findViewById(R.id.tvArtist);
            tvTime = itemView.findViewById(R.id.tvTime);
        }

        /**
         * Both branches set every view because holders are recycled, and a row that was playing
         * must get its number, white text and hidden icon back when it is rebound to another item.
         * The playing state shows the icon_playing image in place of the number and tints all
         * three texts with color_AB82FF.
         */
        void changeStatus(boolean status) {
            if (status) {
                ivPlaying.setVisibility(View.VISIBLE);
                ivPlaying.setImageResource(R.drawable.icon_playing);
                tvNumber.setVisibility(View.INVISIBLE);
                tvProgram.setTextColor(
                        itemView.getContext().getResources().getColor(R.color.color_AB82FF));
                tvArtist.setTextColor(
                        itemView.getContext().getResources().getColor(R.color.color_AB82FF));
                tvTime.setTextColor(
                        itemView.getContext().getResources().getColor(R.color.color_AB82FF));
            }else {
                ivPlaying.setVisibility(View.INVISIBLE);
                ivPlaying.setImageResource(R.mipmap.test_icon_playing);
                tvNumber.setVisibility(View.VISIBLE);
                tvProgram.setTextColor(
                        itemView.getContext().getResources().getColor(R.color.white));
                tvArtist.setTextColor(
                        itemView.getContext().getResources().getColor(R.color.white));
                tvTime.setTextColor(
                        itemView.getContext().getResources().getColor(R.color.white));
            }
        }
    }
}

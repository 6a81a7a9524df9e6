/*
 * Binds each program of one day to a row showing its name and its start–end time, formatted by
 * TigerUtil.getHm. Only today's list (type 2) gets highlights: the selectIndex row is bold, tinted
 * and shows the live flag and play icon, and otherwise the live flag appears only on
 * currentRadioIndex. Yesterday and tomorrow rows are always plain, and yesterday's titles are
 * grey. The list and both indices are owned and updated by the fragment.
 */
package com.eldavan.melnetor.find.radio.broad;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldavan.melnetor.find.R;
import com.eldavan.melnetor.find.utils.TigerUtil;

import java.util.List;

import main.player.FindRadio;

public class DayRadioAdapter extends RecyclerView.Adapter<DayRadioAdapter.MyHolder> {

    private Context mContext;
    private List<FindRadio.AppBroadcastProgram> mProgramList;
    private int type;// 1昨天 2今天 3明天
    /**
     * setSelectIndex redraws at once, so the fragment's play-state handler needs no separate
     * notify.
     */
    private int selectIndex = -1;//当前选中的条目,选中-1是不选中
    /**
     * Has no notify of its own; the caller must refresh the adapter after setting it.
     */
    private int currentRadioIndex = -1;//当前时间所在节目的position,即直播标签的位置

    public DayRadioAdapter(Context context, int type, List<FindRadio.AppBroadcastProgram> programList) {
        mContext = context;
        this.type = type;
        mProgramList = programList;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.find_item_day_radio, viewGroup, false);
        MyHolder holder = new MyHolder(itemView);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyHolder myViewHolder, int position) {
        FindRadio.AppBroadcastProgram program = mProgramList.get(position);
        if (type == 2) {//今天
            // Each branch sets bold, visibility and background explicitly, because recycled
            // holders would otherwise keep a highlight from another row.
            if (position == selectIndex) {
                myViewHolder.tv_title.getPaint().setFakeBoldText(true);
                myViewHolder.tv_live_flag.setVisibility(View.VISIBLE);
                myViewHolder.iv_play_state.setVisibility(View.VISIBLE);
                myViewHolder.itemView.setBackgroundColor(mContext.getResources().getColor(R.color.clr_faf4ec));
            } else {
                myViewHolder.tv_title.getPaint().setFakeBoldText(false);
                myViewHolder.iv_play_state.setVisibility(View.INVISIBLE);
                myViewHolder.itemView.setBackgroundColor(mContext.getResources().getColor(R.color.app_main_color));
                if (currentRadioIndex == position) {
                    myViewHolder.tv_live_flag.setVisibility(View.VISIBLE);
                } else {
                    myViewHolder.tv_live_flag.setVisibility(View.INVISIBLE);
                }
            }
        } else {//昨天、明天
            myViewHolder.tv_title.getPaint().setFakeBoldText(false);
            myViewHolder.tv_live_flag.setVisibility(View.INVISIBLE);
            myViewHolder.iv_play_state.setVisibility(View.INVISIBLE);
            myViewHolder.itemView.setBackgroundColor(mContext.getResources().getColor(R.color.app_main_color));
        }
        // Text colour is set for every type, so a recycled row never keeps the wrong day's colour.
        if (type == 1) {//昨天
            myViewHolder.tv_title.setTextColor(mContext.getResources().getColor(R.color.clr_999999));
        } else {
            myViewHolder.tv_title.setTextColor(mContext.getResources().getColor(R.color.clr_353535));
        }
        myViewHolder.tv_title.setText(program.getName());
        String startTime = TigerUtil.getHm(program.getStartTime());
        String endTime = TigerUtil.getHm(program.getEndTime());
        myViewHolder.tv_time.setText(startTime + "-" + endTime);
    }

    @Override
    public int getItemCount() {
        // Reads the shared list directly, so any change the fragment makes must be followed by a
        // notify before the next layout.
        return mProgramList.size();
    }

    public class MyHolder extends RecyclerView.ViewHolder {
        private TextView tv_time;
        private TextView tv_title;
        private TextView tv_live_flag;//直播标签
        private ImageView iv_play_state;

        public MyHolder(View itemView) {
            super(itemView);
            tv_time = itemView.findViewById(R.id.itemDR_tv_time);
            tv_title = itemView.findViewById(R.id.itemDR_tv_title);
            tv_live_flag = itemView.findViewById(R.id.itemDR_tv_live_flag);
            iv_play_state = itemView.findViewById(R.id.itemDR_iv_play_state);
            itemView.setBackgroundResource(R.drawable.recycler_bg);
        }
    }

    /**
     * Passing -1 clears the selection, since no position equals -1.
     */
    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
        notifyDataSetChanged();
    }

    public void setCurrentRadioIndex(int index) {
        currentRadioIndex = index;
    }
}

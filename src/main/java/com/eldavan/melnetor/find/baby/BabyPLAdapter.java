/*
 * Lists the programs of a baby album, showing title, duration, formatted add time, a collect icon
 * and a mark for programs not bought (buy_status 0). Row highlight comes from two shared fields:
 * selectIndex, set by setSelectIndex, and mMusicBean, set by changePlayState; each setter clears
 * the other and redraws every row. Row taps go to the IItemClickListener for bought programs and
 * open the package dialog for unbought ones, while taps on the collect icon go to a separate
 * IViewClickListener. updateData replaces the rows and updateMoreData appends a page.
 */
package com.eldavan.melnetor.find.baby;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnetor.radioplayer.baselibrary.activity.BaseActivity;
import com.melnetor.radioplayer.baselibrary.entity.BabyDetailProgramBean;
import com.melnetor.radioplayer.database.music.MusicBean;
import com.eldavan.melnetor.debug.IItemClickListener;
import com.eldavan.melnetor.find.R;
import com.eldavan.melnetor.find.listener.IViewClickListener;
import com.eldavan.melnetor.find.utils.TigerUtil;

import java.util.ArrayList;
import java.util.List;

public class BabyPLAdapter extends RecyclerView.Adapter<BabyPLAdapter.MyHolder> {

    private Context mContext;

    private List<BabyDetailProgramBean> mList = new ArrayList<>();

    private IItemClickListener mItemClickListener;

    /**
     * Highlighted row, where -1 means none; onBindViewHolder also overwrites it with the row that
     * matches the playing MusicBean.
     */
    private int selectIndex = -1;

    private MusicBean mMusicBean;

    private IViewClickListener mCollectClickListener;

    public BabyPLAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * The given list is kept by reference, not copied, so updateData and updateMoreData also
     * change the caller's list.
     */
    public BabyPLAdapter(Context context, List<BabyDetailProgramBean> list) {
        this.mContext = context;
        this.mList = list;
    }


    @Override
    public MyHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_baby_playlist, viewGroup, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyHolder holder, final int position) {
        final BabyDetailProgramBean bean = mList.get(position);
        holder.tv_title.setText(bean.getProgram_name());
        holder.tv_duration.setText(bean.getDuration_str());
        holder.tv_add_time.setText(TigerUtil.formatAddTime(bean.getAdd_time()));
        Long collID = bean.getColl_id();
        // The null test must come first, because comparing a Long with 0 unboxes it and would
        // throw on null.
        if (collID == null || collID == 0) {
            holder.iv_collect_state.setImageResource(R.mipmap.ic_child_collect_act);
        } else {
            holder.iv_collect_state.setImageResource(R.mipmap.ic_child_collect_nor);
        }
        int buyStatus = bean.getBuy_info().getBuy_status();
        if (buyStatus == 0) {
            holder.iv_not_free.setVisibility(View.VISIBLE);
        } else {
            holder.iv_not_free.setVisibility(View.GONE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    // Both branches sit behind the listener check, so with no item listener
                    // registered, tapping an unbought program shows no dialog either.
                    if (buyStatus == 0) {
                        //弹出包月提示操作
                        showBabyPackageDialog(bean);
                    } else {
                        mItemClickListener.itemClick(v, position);
                    }
                }
            }
        });

        //默认选中样式
        if (selectIndex == position) {
            holder.tv_title.setTextColor(mContext.getResources().getColor(R.color.color_6547A3));
        } else {
            holder.tv_title.setTextColor(mContext.getResources().getColor(R.color.color_353535));
        }

        // Without a MusicBean, the comparison below uses an empty id and the source "-1".
        String progId = "";
        String source = "-1";
        if (mMusicBean != null) {
            progId = mMusicBean.getSongInfoID();
            source = mMusicBean.getSongFrom();
        }
        //高亮当前播放的已购节目
        if (String.valueOf(bean.getProgram_id()).equals(progId) && source.equals(String.valueOf(bean.getSource())) && buyStatus != 0) {
            holder.tv_title.setTextColor(mContext.getResources().getColor(R.color.color_6547A3));
            selectIndex = position;
        }

        holder.iv_collect_state.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCollectClickListener != null) {
                    // Uses the position captured at bind time, as the row click does.
                    mCollectClickListener.viewClick(v, position);
                }
            }
        });
    }

    /**
     * The dialog only opens when the context is a BaseActivity. It offers the package of the
     * tapped program's album, whatever is playing.
     */
    void showBabyPackageDialog(BabyDetailProgramBean bean) {
        if (mContext instanceof BaseActivity) {
            ((BaseActivity) mContext).showBabyPackageDialog(bean.getColumn_id(), null, null, null, false);
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public void updateData(List<BabyDetailProgramBean> list) {
        if (mList != null) {
            mList.clear();
            mList.addAll(list);
            notifyDataSetChanged();
        }
    }

    public void updateMoreData(List<BabyDetailProgramBean> list) {
        if (mList != null) {
            // Appends after the current last row and notifies only that range; with 20 rows and 10
            // new ones, lastIndex is 20 and rows 20 to 29 are inserted without rebinding the first
            // 20.
            int lastIndex = mList.size();
            mList.addAll(list);
            notifyItemRangeInserted(lastIndex, list.size());
        }
    }

    public List<BabyDetailProgramBean> getData() {
        // A null list yields a fresh empty list that is not stored, so changes made to it never
        // reach the adapter.
        return mList == null ? new ArrayList<BabyDetailProgramBean>() : mList;
    }

    public void setSelectIndex(int index) {
        this.selectIndex = index;
        mMusicBean = null;
        notifyDataSetChanged();
    }

    public void changePlayState(MusicBean bean) {
        this.selectIndex = -1;
        this.mMusicBean = bean;
        notifyDataSetChanged();
    }

    public void setItemClickListener(IItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    public void setCollectClickListener(IViewClickListener listener) {
        this.mCollectClickListener = listener;
    }

    public class MyHolder extends RecyclerView.ViewHolder {

        private TextView tv_title;
        private TextView tv_duration;
        private TextView tv_add_time;
        private ImageView iv_collect_state;
        private ImageView iv_not_free;

        public MyHolder(View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.itemBPL_tv_title);
            tv_duration = itemView.findViewById(R.id.itemBPL_tv_duration);
            tv_add_time = itemView.findViewById(R.id.itemBPL_tv_addTime);
            iv_collect_state = itemView.findViewById(R.id.itemBPL_iv_collect_state);
            iv_not_free = itemView.findViewById(R.id.itemBPL_iv_not_free);
        }
    }
}

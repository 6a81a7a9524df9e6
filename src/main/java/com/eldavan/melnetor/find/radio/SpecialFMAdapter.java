/*
 * Lists featured FM themes, each with a name, a thumbnail, a flag on the first row and a
 * play/pause icon. The icon depends on musicBean and playState, which come either from
 * setMusicBean and setPlayState or from EventMusicState events passed to acceptMusicState. The row
 * whose id, as text, equals the current song's info id shows pause while playState is 1. Tapping
 * the icon forwards the position to a listener. Tapping the row checks the network and the device,
 * routes to the featured radio screen with the theme id, and records a choose-FM event. When the
 * list is empty, four rows are reported.
 */
package com.eldavan.melnetor.find.radio;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.melnetor.radio.magichttplibrary.util.MagicLog;
import com.melnetor.radioplayer.baselibrary.entity.EventMusicState;
import com.melnetor.radioplayer.baselibrary.entity.FindSpecialBean;
import com.melnetor.radioplayer.baselibrary.push.DataCollectionManager;
import com.melnetor.radioplayer.baselibrary.toast.ToastUtil;
import com.melnetor.radioplayer.baselibrary.util.GeneralUtil;
import com.melnetor.radioplayer.baselibrary.util.ZConstant;
import com.melnetor.radioplayer.baselibrary.util.aroute.RouteUtils;
import com.melnetor.radioplayer.database.music.MusicBean;
import com.eldavan.melnetor.find.R;
import com.eldavan.melnetor.find.listener.IViewClickListener;
import com.eldavan.melnetor.find.utils.TigerUtil;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SpecialFMAdapter extends RecyclerView.Adapter<SpecialFMAdapter.MyHolder> {
    private Context mContext;
    /**
     * The caller's list, not a copy.
     */
    private List<FindSpecialBean> mSpecialFMList;
    private IViewClickListener mSpecialPlayClickListener;
    /**
     * Only the value 1 shows pause, and only on the row matching musicBean.
     */
    private int playState;
    /**
     * Current song; while it is null every row shows play.
     */
    private MusicBean musicBean;

    public SpecialFMAdapter(Context context,  List<FindSpecialBean> list) {
        this.mContext = context;
        this.mSpecialFMList = list;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.find_item_sepcial_fm_child, parent, false);
        return new MyHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, final int position) {
        // The flag depends only on position, so the first row shows it even when the list is
        // empty.
        if (position == 0) {
            holder.tv_flag.setVisibility(View.VISIBLE);
        }else {
            holder.tv_flag.setVisibility(View.GONE);
        }

        // getItemCount reports 4 for an empty list; this guard keeps get(position) from throwing
        // on those rows.
        if (mSpecialFMList.size() > 0) {
            final FindSpecialBean radio = mSpecialFMList.get(position);
            holder.tv_name.setText(radio.getName());
            RequestOptions options = new RequestOptions().
                    placeholder(R.mipmap.ic_place_holder).error(R.mipmap.ic_place_holder);
            Glide.with(mContext).load(radio.getThumb()).apply(options).into(holder.iv_thumb);

            if (musicBean != null) {
                // The id is turned into text before the compare. Example: theme id 42 matches a
                // song info id of "42".
                if (musicBean.getSongInfoID().equals("" + radio.getId())) {
                    if (playState == 1) {
                        holder.iv_play.setImageResource(R.drawable.find_state_pause);
                    }else {
                        holder.iv_play.setImageResource(R.drawable.find_state_play);
                    }
                }else{
                    holder.iv_play.setImageResource(R.drawable.find_state_play);
                }
            }else {
                holder.iv_play.setImageResource(R.drawable.find_state_play);
            }

            holder.iv_play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mSpecialPlayClickListener != null) {
                        // Without a listener the tap is ignored.
                        mSpecialPlayClickListener.viewClick(v, position);
                    }
                }
            });

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no network, the tap neither navigates nor records the choose-FM event.
                    if (GeneralUtil.noNetwork(mContext)) {
                        return;
                    }

                    // When online, the featured radio screen is opened by route with the theme id
                    // under the key "themeId"; otherwise a toast is shown and nothing opens.
                    if (TigerUtil.isOnline()) {
                        Bundle bundle = new Bundle();
                        bundle.putLong("themeId", radio.getId());
                        RouteUtils.getUtilInstance().goActivity("/channel/MKFeaturedRadioActivity", bundle);
                    } else {
                        ToastUtil.showToast("请连接设备");
                    }

                    // Recorded whenever there is network, whether or not the screen was opened.
                    DataCollectionManager.getInstance().chooseFmEvent(radio.getName());
                }
            });
        }
    }

    /**
     * Delivered on the main thread. A change event with a non-null bean replaces musicBean without
     * checking which list the song came from; a play-state event replaces playState. Either one
     * rebinds every row.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void acceptMusicState(EventMusicState bean) {
        if (bean.getEventFrom() == ZConstant.MUSIC_CHANGE) {
            MusicBean musicBean1 = bean.getMusicBean();
            if (musicBean1 != null) {
                musicBean = musicBean1;
                notifyDataSetChanged();
            }
        }else if (bean.getEventFrom() == ZConstant.MUSIC_PLAY_STATE) {
            MagicLog.d("-------播放状态改变:" + bean.getPlayState());
            playState = bean.getPlayState();
            notifyDataSetChanged();
        }
    }


    @Override
    public int getItemCount() {
        // Empty gives 4 rows; otherwise every item is shown, with no cap.
        if (mSpecialFMList.size() <= 0) {
            return 4;
        }else{
            return mSpecialFMList.size();
        }
    }

    public class MyHolder extends RecyclerView.ViewHolder {
        private ImageView iv_play, iv_thumb;
        private TextView tv_name, tv_flag;

        public MyHolder(View itemView) {
            super(itemView);
            iv_play = itemView.findViewById(R.id.itemSFC_iv_plat_state);
            iv_thumb = itemView.findViewById(R.id.itemSFC_iv_thumb);
            tv_name = itemView.findViewById(R.id.itemSFC_tv_name);
            tv_flag = itemView.findViewById(R.id.itemSFC_tv_flag);
        }
    }

    public void setSpecialPlayClickListener(IViewClickListener specialPlayClickListener) {
        this.mSpecialPlayClickListener = specialPlayClickListener;
    }

    /**
     * Passing false stores the bean without a refresh, so musicBean and playState can both be set
     * with one rebind by passing true only on the last call.
     */
    public void setMusicBean(MusicBean bean, boolean isWork) {
        this.musicBean = bean;
        if (isWork) {
            notifyDataSetChanged();
        }
    }

    /**
     * Same as setMusicBean: the rows are rebound only when isWork is true.
     */
    public void setPlayState(int playState, boolean isWork) {
        this.playState = playState;
        if (isWork) {
            notifyDataSetChanged();
        }
    }
}

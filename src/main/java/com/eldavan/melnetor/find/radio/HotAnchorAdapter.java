/*
 * Shows at most three podcasters from a list the caller owns. Tapping a row opens that anchor's
 * page and logs a hot-anchor event, and tapping the icon passes the row position to the play
 * listener. The icon depends on podId, set through setPodId, and on playState, taken from received
 * events: only the row whose podcast id equals podId shows pause, and only while playState is 1. A
 * track change from another source clears podId.
 */
package com.eldavan.melnetor.find.radio;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melnetor.radio.magichttplibrary.util.MagicLog;
import com.melnetor.radioplayer.baselibrary.entity.EventMusicState;
import com.melnetor.radioplayer.baselibrary.push.DataCollectionManager;
import com.melnetor.radioplayer.baselibrary.util.GeneralUtil;
import com.melnetor.radioplayer.baselibrary.util.ZConstant;
import com.melnetor.radioplayer.database.music.MusicBean;
import com.eldavan.melnetor.find.R;
import com.eldavan.melnetor.find.listener.IViewClickListener;
import com.eldavan.melnetor.find.utils.StartAcUtil;

import java.util.List;

import main.player.FindRadio;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HotAnchorAdapter extends RecyclerView.Adapter<HotAnchorAdapter.MyHolder> {
    private Activity mActivity;
    private List<FindRadio.MPCPodcasterItem> anchorList;
    private IViewClickListener mPlayClickListener;
    /**
     * -1 marks that no podcast is current.
     */
    private long podId = -1;
    private MusicBean musicBean;
    private int playState;

    public HotAnchorAdapter(Activity activity, List<FindRadio.MPCPodcasterItem> list) {
        this.mActivity = activity;
        // The caller's list is kept by reference, so changes the caller makes show on the next
        // notify.
        this.anchorList = list;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.find_item_hot_anchor_child, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        FindRadio.MPCPodcasterItem item = anchorList.get(position);
        Glide.with(mActivity).load(item.getAvatar()).placeholder(R.mipmap.ic_place_holder).error(R.mipmap.ic_place_holder).into(holder.iv_thumb);
        holder.tv_title.setText(item.getName());
        holder.tv_desc.setText(item.getPodcastName());
        // With podId 42 and playState 1, the row for podcast 42 shows pause and every other row
        // shows play.
        if (podId == item.getPodcastId()) {
            if (playState == 1) {//播放中
                holder.iv_play.setImageResource(R.drawable.find_state_pause);
            } else {
                holder.iv_play.setImageResource(R.drawable.find_state_play);
            }
        } else {
            holder.iv_play.setImageResource(R.drawable.find_state_play);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a network the tap is ignored, with no navigation and no event logged.
                if (GeneralUtil.noNetwork(mActivity)) {
                    return;
                }
                StartAcUtil.getInstance().goAnchorAll(mActivity, item.getName(), item.getAvatar(), item.getId());
                DataCollectionManager.getInstance().hotAnchorEvent(item.getName());

            }
        });
        holder.iv_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mPlayClickListener != null) {
                    // The position passed is the one captured when the row was bound.
                    mPlayClickListener.viewClick(view, position);
                }
            }
        });

    }

    @Override
    public int getItemCount() {

        // Five items give three rows, and two items give two.
        if (anchorList.size() >= 3) {
            return 3;
        } else {
            return anchorList.size();
        }


    }

    public class MyHolder extends RecyclerView.ViewHolder {
        private ImageView iv_thumb, iv_play;
        private TextView tv_title, tv_desc;

        public MyHolder(View itemView) {
            super(itemView);
            iv_thumb = itemView.findViewById(R.id.itemHAC_iv_thumb);
            iv_play = itemView.findViewById(R.id.itemHAC_iv_play);
            tv_title = itemView.findViewById(R.id.itemHAC_tv_title);
            tv_desc = itemView.findViewById(R.id.itemHAC_tv_desc);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void acceptMusicState(EventMusicState musicState) {
        if (musicState.getEventFrom() == ZConstant.MUSIC_CHANGE) {
            MusicBean musicBean = musicState.getMusicBean();
            if (musicBean != null) {
                this.musicBean = musicBean;
                // A track tagged "findHotAnchor" keeps podId and causes no rebind here. Its icon
                // refreshes on the next play-state event.
                if (!musicBean.getSongIP().equals("findHotAnchor")) {
                    podId = -1;
                    notifyDataSetChanged();
                }
            }
        } else if (musicState.getEventFrom() == ZConstant.MUSIC_PLAY_STATE) {
            MagicLog.d("-------播放状态改变:" + musicState.getPlayState());
            playState = musicState.getPlayState();
            notifyDataSetChanged();
        }
    }

    public void setPlayClickListener(IViewClickListener listener) {
        mPlayClickListener = listener;
    }

    public void setPodId(long podId) {
        // No notify here, so the rows change only on the next rebind, for example after a
        // play-state event.
        this.podId = podId;
    }

    public long getPodId() {
        return podId;
    }

    public void unRegisterAnchor() {
    }
}

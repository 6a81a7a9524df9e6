/*
 * Rows come from updateList, and each bind picks the row's play or pause icon by comparing the
 * current track from the last change event with the row's program id. A tap either toggles the
 * player for the row tapped last, or sends an asynchronous program request. A successful reply is
 * turned into a queue that the player starts from its first entry. Change events tagged with
 * another source reset the last-tapped row, and every event rebinds all rows.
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
import com.google.protobuf.InvalidProtocolBufferException;
import com.melnetor.radio.magichttplibrary.listener.SocketListener;
import com.melnetor.radio.magichttplibrary.network.MagicNet;
import com.melnetor.radio.magichttplibrary.util.MagicLog;
import com.melnetor.radio.magichttplibrary.util.MagicUtil;
import com.melnetor.radioplayer.baselibrary.entity.EventMusicState;
import com.melnetor.radioplayer.baselibrary.util.ZConstant;
import com.melnetor.radioplayer.database.music.MusicBean;
import com.melnetor.radioplayer.playercontrol.PlayerControlManager;
import com.melnetor.radioplayer.playercontrol.PlayerInfoManager;
import com.eldavan.melnetor.find.R;
import com.eldavan.melnetor.find.listener.IViewClickListener;
import com.eldavan.melnetor.find.utils.StartAcUtil;

import java.util.ArrayList;
import java.util.List;

import main.player.FindRadio;
import main.player.Magic;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Shows one anchor's program list and starts playback of a program's podcast queue on tap.
 * Registers itself with the default EventBus in the constructor and stays subscribed to play-state
 * events until unRegisterRadio is called.
 */
public class AnchorRadioAdapter extends RecyclerView.Adapter<AnchorRadioAdapter.MyHolder> {
    private Activity mActivity;
    private List<FindRadio.MPCProgramItem> programList;
    private IViewClickListener mItemClickListener;
    private MusicBean musicBean;
    /**
     * Stored from play-state events, but the icon choice in onBindViewHolder reads the status from
     * PlayerInfoManager instead of this field.
     */
    private int playState;
    /**
     * Adapter position of the last tapped row. -1 matches no position, so the first tap always
     * takes the fetch path.
     */
    private int clickIndex = -1;
    /**
     * Playback queue rebuilt after each successful fetch, with the tapped program first and the
     * server's list after it.
     */
    private List<FindRadio.AppProgram> mAnchorRadioList;

    public AnchorRadioAdapter(Activity activity) {
        this.mActivity = activity;
        programList = new ArrayList<>();
        mAnchorRadioList = new ArrayList<>();
        EventBus.getDefault().register(this);
    }

    /**
     * Clearing before addAll makes this a full replacement, and an empty list leaves no rows.
     */
    public void updateList(List<FindRadio.MPCProgramItem> list) {
        programList.clear();
        programList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.find_item_anchor_radio_child, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        FindRadio.MPCProgramItem anchorRadioItem = programList.get(position);
        Glide.with(mActivity).load(anchorRadioItem.getThumb()).placeholder(R.mipmap.ic_place_holder).error(R.mipmap.ic_place_holder).into(holder.iv_thumb);
        holder.tv_desc.setText(anchorRadioItem.getName());
        if (musicBean != null) {
            // The track's id string is compared with the program id in decimal, so id 123 matches
            // "123". Status 1 counts as playing and shows the pause icon.
            if (musicBean.getSongInfoID().equals((anchorRadioItem.getId() + ""))) {
                //当前歌曲，判断播放状态
                if (PlayerInfoManager.getManagerInstance().getPlayStatus() == 1) {
                    holder.iv_play.setImageResource(R.drawable.find_state_pause);
                } else {
                    holder.iv_play.setImageResource(R.drawable.find_state_play);
                }
            } else {
                holder.iv_play.setImageResource(R.drawable.find_state_play);
            }
        } else {
            holder.iv_play.setImageResource(R.drawable.find_state_play);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MagicLog.d("---" + position);
                // A second tap on the same row only toggles pause and play, with no new request.
                // Any other row starts a fetch.
                if (position == clickIndex) {
                    //同一首歌
                    if (PlayerInfoManager.getManagerInstance().getPlayStatus() == 1) {
                        PlayerControlManager.getManagerInstance().setPause();
                    } else {
                        PlayerControlManager.getManagerInstance().setPlay();
                    }
                } else {
                    getAnchorRadioData(anchorRadioItem.getPodcastId(), anchorRadioItem.getId(), anchorRadioItem.getThumb(), anchorRadioItem);
                    // The music screen opens at once, while the fetch is still running, so the
                    // queue arrives after the screen is shown.
                    StartAcUtil.getInstance().goMusic(mActivity);
                }
                // Set on both paths, so the next tap on this row toggles instead of fetching
                // again.
                clickIndex = position;
            }
        });
    }

    @Override
    public int getItemCount() {
        return programList.size();
    }

    public void setItemClickListener(IViewClickListener listener) {
        mItemClickListener = listener;
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void acceptMusicState(EventMusicState musicState) {
        if (musicState.getEventFrom() == ZConstant.MUSIC_CHANGE) {//歌曲变化
            MusicBean musicBean = musicState.getMusicBean();
            if (musicBean != null) {
                this.musicBean = musicBean;
                // A track from any other source clears clickIndex, so the next tap on any row
                // fetches again instead of toggling a track this adapter did not start.
                if (!musicBean.getSongIP().equals("findAnchorRadio")) {
                    clickIndex = -1;
                }
                notifyDataSetChanged();
            }
        } else if (musicState.getEventFrom() == ZConstant.MUSIC_PLAY_STATE) {//播放状态变化
            playState = musicState.getPlayState();
            notifyDataSetChanged();
        }
    }

    public class MyHolder extends RecyclerView.ViewHolder {
        private ImageView iv_thumb, iv_play;
        private TextView tv_desc;

        public MyHolder(View itemView) {
            super(itemView);
            iv_thumb = itemView.findViewById(R.id.itemARC_iv_thumb);
            iv_play = itemView.findViewById(R.id.itemARC_iv_play);
            tv_desc = itemView.findViewById(R.id.itemARC_tv_desc);
        }
    }

    /**
     * Call when the owning screen is torn down, so the bus stops holding this adapter and its
     * Activity.
     */
    public void unRegisterRadio() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * 获得主播电台
     *
     * @param podId
     * @param progId
     */
    private void getAnchorRadioData(long podId, long progId, String albumPicUrl, FindRadio.MPCProgramItem anchorRadioItem) {
        // Asks for page 1 of 20 programs of the podcast in descending order, anchored on the
        // tapped program's id.
        FindRadio.AppGetProgramsReq req = FindRadio.AppGetProgramsReq.newBuilder()
                .setUserId(MagicUtil.getUserId(mActivity))
                .setPodcastId(podId)
                .setOrderValue(0)
                .setAsc(false)
                .setProgramId(progId)
                .setPageIndex(1)
                .setPageSize(20)
                .build();
        MagicNet.getInstance().callDataThread(MagicUtil.getRequestMapEnc(mActivity, req.toByteString(), 3, 2005), new SocketListener() {
            @Override
            public void onSuccess(byte[] result) {
                try {
                    // The reply is an envelope, and its body holds the program response, so it is
                    // parsed in two steps.
                    Magic.MsgBody msgBody = Magic.MsgBody.parseFrom(result);
                    FindRadio.AppGetProgramsRsp rsp = FindRadio.AppGetProgramsRsp.parseFrom(msgBody.getBody());
                    // Only error code 0 with a non-empty list changes the queue. Error codes,
                    // empty lists, parse failures and onFailed leave the queue and the player as
                    // they were.
                    if (rsp.getErrInfo().getErrorCode() == 0) {
                        List<FindRadio.AppProgram> dataList = rsp.getDataList();
                        MagicLog.d("---getAnchorRadioData dataList size：" + dataList.size());
                        for (int i = 0; i < dataList.size(); i++) {
                            MagicLog.d("---getAnchorRadioData getName：" + dataList.get(i).getName() + "--id:" + dataList.get(i).getId());
                        }
                        if (dataList.size() > 0) {
                            // The queue is the tapped row rebuilt as an AppProgram, followed by
                            // the server list. A reply of 20 gives a queue of 21 with the tapped
                            // program at index 0. Duplicates of it in the reply are not removed.
                            mAnchorRadioList.clear();
                            //将当前项组装成appProgram放入集合中
                            FindRadio.AppProgram appProgram = FindRadio.AppProgram
                                    .newBuilder()
                                    .setId(anchorRadioItem.getId())
                                    .setPlatformId(anchorRadioItem.getPlatformValue())
                                    .setPodcastName(anchorRadioItem.getPodcastName())
                                    .setPodcastThumb(anchorRadioItem.getThumb())
                                    .setName(anchorRadioItem.getName())
                                    .build();
                            mAnchorRadioList.add(appProgram);
                            mAnchorRadioList.addAll(dataList);
                            playAnchorRadio(albumPicUrl, podId);
                        }
                    }
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(String errorMsg) {

            }
        });
    }

    private void playAnchorRadio(String thumb, long podId) {
        // The programs are copied into a List<Object> for playMusic. Index 0 starts the tapped
        // program, and "findAnchorRadio" is the source tag that acceptMusicState checks.
        List<Object> list = new ArrayList<>();
        list.addAll(mAnchorRadioList);
        StartAcUtil.getInstance().playMusic(list, 0, thumb, podId, "findAnchorRadio", 0);
    }
}

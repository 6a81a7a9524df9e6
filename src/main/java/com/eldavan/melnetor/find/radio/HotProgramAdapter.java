/*
 * Shows at most four hot programs, each with a thumbnail, name, podcast name, pay label and
 * play/pause icon. The constructor registers the adapter with the default EventBus.
 * acceptMusicState then keeps songID and playState current, and each change rebinds every row, so
 * the row whose id equals songID shows pause while playState is 1. When the matching listener is
 * set, clicks on a chargeable, unpurchased program open the charge detail screen and do not reach
 * the listener. unRegisterProgram ends the subscription the constructor started.
 */
package com.eldavan.melnetor.find.radio;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.melnetor.radio.magichttplibrary.util.MagicLog;
import com.melnetor.radioplayer.baselibrary.entity.EventMusicState;
import com.melnetor.radioplayer.baselibrary.util.ZConstant;
import com.melnetor.radioplayer.database.music.MusicBean;
import com.eldavan.melnetor.find.R;
import com.eldavan.melnetor.find.listener.IViewClickListener;
import com.eldavan.melnetor.find.utils.StartAcUtil;

import java.util.ArrayList;
import java.util.List;

import main.player.FindRadio;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HotProgramAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used to inflate rows, to load images with Glide, to look up strings and to open the charge
     * detail screen.
     */
    private Activity mActivity;
    /**
     * Owned by the adapter and never null; updateData replaces its contents.
     */
    private List<FindRadio.MPCProgramItem> programList;
    private IViewClickListener mPlayClickListener;
    private IViewClickListener mItemClickListener;
    /**
     * Set by setSongPodId and read by getSongPodId; acceptMusicState sets it to 0 when the playing
     * song no longer belongs to this list.
     */
    private long podId = 0;
    /**
     * Id of the program treated as playing; onBindViewHolder compares it with each row's id, and 0
     * marks no row unless a program has id 0.
     */
    private long songID = 0;
    /**
     * Compared with the name of each newly playing song; it starts empty, so a change event with a
     * non-empty name clears songID until setSongName is called.
     */
    private String songName = "";
    /**
     * Last play state from the event bus; only the value 1 turns the matching row's icon to pause.
     */
    private int playState;
    private MusicBean musicBean;

    public HotProgramAdapter(Activity activity) {
        this.mActivity = activity;
        programList = new ArrayList<>();
        // Without this registration acceptMusicState is never called and the play icons would not
        // follow the player.
        EventBus.getDefault().register(this);
    }

    /**
     * Copies the elements into the owned list, so later changes to rsp are not shown; a null rsp
     * makes addAll throw.
     */
    public void updateData(List<FindRadio.MPCProgramItem>  rsp) {
        programList.clear();
        programList.addAll(rsp);
        // getItemCount still caps what is shown at four rows.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(mActivity).inflate(R.layout.find_item_hot_program_new, parent, false);
        return new ProgramHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // position is below getItemCount, so only the first four programs are ever read.
        final FindRadio.MPCProgramItem programItem = programList.get(position);
        RequestOptions options = new RequestOptions().
                placeholder(R.mipmap.ic_place_holder).error(R.mipmap.ic_place_holder);
        RequestBuilder<Drawable> builder = Glide.with(mActivity).load(programItem.getThumb()).apply(options);
        ProgramHolder holder1 = (ProgramHolder)holder;
        builder.into(holder1.iv_thumb);
        holder1.tv_title.setText(programItem.getName());
        holder1.tv_desc.setText(programItem.getPodcastName());
        // The label is visible only for chargeable programs, but its text is set either way, to
        // bought or to pay.
        if (programItem.getChargeable()) {
            holder1.tv_pay_flag.setVisibility(View.VISIBLE);
        }else {
            holder1.tv_pay_flag.setVisibility(View.GONE);
        }
        if(programItem.getPurchased()){
            holder1.tv_pay_flag.setText(mActivity.getString(R.string.anchor_have_buy));
        }else {
            holder1.tv_pay_flag.setText(mActivity.getString(R.string.anchor_pay));
        }

        // Every branch sets an image because holders are reused. Example: songID 7 and playState 1
        // give pause on the row with id 7 and play on every other row.
        if (songID == programItem.getId()) {
            if (playState == 1) {
                holder1.iv_play.setImageResource(R.drawable.find_state_pause);
            }else {
                holder1.iv_play.setImageResource(R.drawable.find_state_play);
            }
        }else{
            holder1.iv_play.setImageResource(R.drawable.find_state_play);
        }

        // position and programItem are captured at bind time; notifyDataSetChanged rebinds all
        // rows, which keeps them current.
        holder1.iv_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When no listener is set the click does nothing, even for a paid program.
                if (mPlayClickListener != null) {
                    // Chargeable and not purchased: opens the charge detail for the program's
                    // podcast instead of calling the listener.
                    if(programItem.getChargeable() && !programItem.getPurchased()){
                        MagicLog.d("付费  未购买的热门节目");
                        StartAcUtil.getInstance().goChargeAnchorDetail(mActivity,programItem.getPodcastId());
                    }else {
                        mPlayClickListener.viewClick(v, position);
                    }
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    if(programItem.getChargeable() && !programItem.getPurchased()){
                        MagicLog.d("付费  未购买的热门节目");
                        StartAcUtil.getInstance().goChargeAnchorDetail(mActivity,programItem.getPodcastId());
                    }else {
                        mItemClickListener.viewClick(v, position);
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Example: 10 programs give 4, 2 give 2, and an empty list gives 0.
        if (programList.size() >= 4) {
            return 4;
        }else{
            return programList.size();
        }
    }

    public void setPlayClickListener(IViewClickListener playClickListener) {
        this.mPlayClickListener = playClickListener;
    }

    public void setItemClickListener(IViewClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }

    public class ProgramHolder extends RecyclerView.ViewHolder {
        private ImageView iv_thumb, iv_play;
        private TextView tv_title, tv_desc,tv_pay_flag;

        public ProgramHolder(View itemView){
            super(itemView);
            iv_thumb = itemView.findViewById(R.id.itemHP_iv_thumb);
            iv_play = itemView.findViewById(R.id.itemHP_iv_play);
            tv_title = itemView.findViewById(R.id.itemHP_tv_title);
            tv_desc = itemView.findViewById(R.id.itemHP_tv_desc);
            tv_pay_flag = itemView.findViewById(R.id.itemHP_tv_pay_flag);
            itemView.setBackgroundResource(R.drawable.recycler_bg);
        }
    }

    /**
     * Delivered on the main thread, so notifyDataSetChanged runs on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void acceptMusicState(EventMusicState bean) {
        // A change event with a null bean is ignored. When the new song's songIP is not
        // "findHotProgram", or its name differs from songName, songID is cleared so no row shows
        // pause. A song from this list with the same name keeps songID and causes no refresh.
        if (bean.getEventFrom() == ZConstant.MUSIC_CHANGE) {
            MusicBean musicBean1 = bean.getMusicBean();
            if (musicBean1 != null) {
                musicBean = musicBean1;

                //判断当前播放的是否为本列表中的节目
                if (!musicBean1.getSongIP().equals("findHotProgram")) {
                    podId = 0;
                    songID = 0;
                    notifyDataSetChanged();
                }else {
                    if (!songName.equals(musicBean1.getSongName())) {
                        podId = 0;
                        songID = 0;
                        notifyDataSetChanged();
                    }
                }
            }

        }else if (bean.getEventFrom() == ZConstant.MUSIC_PLAY_STATE) {
            MagicLog.d("-------播放状态改变:" + bean.getPlayState());
            // Only the state changes here; songID is kept, so the same row switches between pause
            // and play.
            playState = bean.getPlayState();
            notifyDataSetChanged();
        }
    }

    /**
     * These setters do not call notifyDataSetChanged, so the icons change only at the next rebind,
     * for example after updateData or the next play-state event.
     */
    public void setSongPodId(long podId) {
        this.podId = podId;
    }

    public long getSongPodId() {
        return podId;
    }

    public void setSongId(long id) {
        this.songID = id;
    }

    public void setSongName(String name) {
        songName = name;
    }

    /**
     * After this call the adapter no longer reacts to music events.
     */
    public void unRegisterProgram() {
        EventBus.getDefault().unregister(this);
    }
}

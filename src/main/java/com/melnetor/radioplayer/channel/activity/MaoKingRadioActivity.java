/*
 * Shows a grid of free radio programs and a playback bar for the shared player, and keeps the two
 * in step. initData registers this activity as the PlayerInfoManager listener and syncs the bar
 * when channel number is 0; on any other channel it posts a PLAY_CHANNEL event. It then loads the
 * program list into podCasts, the list the adapter reads. Most player callbacks touch the views
 * only on channel number 0, and onPause sets isStopUpdate to mute callBackPlayInfo. The collect
 * button adds or removes the current program through the first local channel record found for
 * channel number 3, and the collected state is re-queried on each onResume.
 */
package com.melnetor.radioplayer.channel.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.billy.android.loading.Gloading;
import com.bumptech.glide.Glide;
import com.melnetor.radioplayer.baselibrary.activity.BaseTitleActivity;
import com.melnetor.radioplayer.baselibrary.entity.BaseEvent;
import com.melnetor.radioplayer.baselibrary.entity.PlayEvent;
import com.melnetor.radioplayer.baselibrary.gloading.StatusConstant;
import com.melnetor.radioplayer.baselibrary.helper.ChannelNetWorkHelper;
import com.melnetor.radioplayer.baselibrary.listener.IPlayInfoListener;
import com.melnetor.radioplayer.baselibrary.listener.OnResponseState;
import com.melnetor.radioplayer.baselibrary.log.LogUtil;
import com.melnetor.radioplayer.baselibrary.toast.ToastUtil;
import com.melnetor.radioplayer.baselibrary.util.EventTypeUtils;
import com.melnetor.radioplayer.baselibrary.util.StringFormatUtil;
import com.melnetor.radioplayer.baselibrary.util.TimeUtil;
import com.melnetor.radioplayer.baselibrary.util.UserInfoManager;
import com.melnetor.radioplayer.baselibrary.util.aroute.RouteUtils;
import com.melnetor.radioplayer.baselibrary.widget.SpacesItemDecoration;
import com.melnetor.radioplayer.baselibrary.widget.YLCircleImageView;
import com.melnetor.radioplayer.channel.R;
import com.melnetor.radioplayer.channel.adapter.MKRadioProgramAdapter;
import com.melnetor.radioplayer.channel.dialog.MKRadioBottomDialog;
import com.melnetor.radioplayer.database.channel.ChannelBean;
import com.melnetor.radioplayer.database.channel.ChannelDBManager;
import com.melnetor.radioplayer.database.music.MusicBean;
import com.melnetor.radioplayer.playercontrol.PlayerControlManager;
import com.melnetor.radioplayer.playercontrol.PlayerInfoManager;
import com.eldavan.melnetor.device.DeviceManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import main.player.FindRadio;
import main.player.Magic;

import org.greenrobot.eventbus.EventBus;

public class MaoKingRadioActivity extends BaseTitleActivity implements IPlayInfoListener {

    /**
     * This screen's own view of whether the player is playing. It decides whether the play button
     * pauses or starts, and which path the next button takes. It is set by initData, the player
     * callbacks and onResume, never by the click handlers themselves.
     */
    private boolean isPlay = false;
    private MKRadioProgramAdapter adapter;
    private GridLayoutManager gridLayoutManager;
    private ImageView ivCollect,ivPlayOrPause,ivNext,ivShare,ivMore;
    /**
     * Whether the current program counts as collected. Only the responses to isCollect,
     * collectAudio and cancelCollectAudio change it, and it picks which request the collect button
     * sends.
     */
    private boolean isCollect;
    private LinearLayout llPay;
    private RecyclerView rvMKRadioProgram;
    private TextView tvArtist,tvProgress,tvBuy,tvProgram;
    private YLCircleImageView ivProgram;
    private MKRadioBottomDialog dialog;

    /**
     * The same list instance is handed to the adapter in initView, so getProgramList refills it in
     * place rather than replacing it. Item clicks index into it by adapter position.
     */
    private List<FindRadio.AppPodcast> podCasts=new ArrayList<>();
    private PlayerControlManager playerControlManager;
    /**
     * True between onPause and onResume or onRestart; callBackPlayInfo skips all its work while it
     * is true.
     */
    private boolean isStopUpdate=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAndroidNativeLightStatusBar(this, false);
    }

    @Override
    protected void setTranslucentStatus() {
        super.setTranslucentStatus();
        // Runs after the base setup so the transparent colour is the one that stays on the status
        // bar.
        getWindow().setStatusBarColor(getResources().getColor(com.melnetor.radioplayer.baselibrary.R.color.transparent));
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_mao_king_radio;
    }

    /**
     * 初始化加载动画
     */
    @Override
    protected void initLoadingStatusView() {
        // The holder is built once and wraps only rvMKRadioProgram, so the loading, empty and
        // failed states cover the grid and not the playback bar. rvMKRadioProgram must already be
        // assigned by initView when this runs. Retry goes to onLoadRetry, which refetches.
        if (mHolder == null) {
            Map<String, Object> map = new HashMap<>();
            map.put("dark2", "dark2");
            map.put("empty", StatusConstant.EMPTY_CHANNEL_DARK);
            mHolder = Gloading.getDefault().wrap(rvMKRadioProgram)
                    .withData(map)
                    .withRetry(this::onLoadRetry);
        }
    }

    @Override
    protected void onLoadRetry() {
        super.onLoadRetry();
        getProgramList();
    }

    @Override
    protected void initView() {
        ivProgram=findViewById(R.id.ivProgram);
        tvProgram=findViewById(R.id.tvProgram);
        tvArtist=findViewById(R.id.tvArtist);
        tvProgress=findViewById(R.id.tvProgress);

        ivMore=findViewById(R.id.ivMore);
        ivCollect=findViewById(R.id.ivCollect);
        ivPlayOrPause=findViewById(R.id.ivPlayOrPause);
        ivNext=findViewById(R.id.ivNext);
        ivShare=findViewById(R.id.ivShare);

        llPay=findViewById(R.id.llPay);
        tvBuy=findViewById(R.id.tvBuy);

        rvMKRadioProgram=findViewById(R.id.rvMKRadioProgram);
        // Three programs per row.
        gridLayoutManager=new GridLayoutManager(this,3);
        rvMKRadioProgram.setLayoutManager(gridLayoutManager);
        adapter=new MKRadioProgramAdapter(this,podCasts);
        rvMKRadioProgram.setAdapter(adapter);
        // The dimension comes back in pixels as a float and is truncated to an int for the spacing
        // decoration.
        float offset_20 = getResources().getDimension(R.dimen.dp_15);
        int toInt = (int) offset_20;
        rvMKRadioProgram.addItemDecoration(new SpacesItemDecoration(toInt));

        addListener();
    }

    private void addListener() {
        ivMore.setOnClickListener(v -> showDialog());
        ivCollect.setOnClickListener(v -> {
            // A null or non-numeric program id makes parseLong throw, leaving id at 0. Zero is
            // treated as no current program, so the click is ignored.
            String programId = PlayerInfoManager.getManagerInstance().getCurrentProgramId();
            long id=0;
            try {
                id=Long.parseLong(programId);
            } catch (Exception e) {

            }
            if(id==0) return;
            if(isCollect){
                cancelCollectAudio(id);
            }else {
                collectAudio(id);
            }
        });
        ivNext.setOnClickListener(v -> {
            // A click that TimeUtil.isFastDoubleClick(500) reports as a fast repeat is dropped
            // before any device or player call.
            if (TimeUtil.isFastDoubleClick(500)) {
                return;
            }
            // The null check must come first so getDeviceOnLine is never called on a missing
            // device; both cases show the same toast.
            if (DeviceManager.getInstance().getCheckedNewDeviceBean() == null) {
                ToastUtil.showToast(getString(R.string.no_device_no_play));
                return;
            }
            if (DeviceManager.getInstance().getCheckedNewDeviceBean().getDeviceOnLine() == 0) {
                //音响设备不在线
                ToastUtil.showToast(getString(R.string.no_device_no_play));
                return;
            }
            // When not playing, the next button skips only if the player is on channel number 0;
            // on any other channel it posts PLAY_CHANNEL instead. When playing, it always skips
            // with the same argument.
            if (!isPlay) {
                if(PlayerInfoManager.getManagerInstance().getChannelNumber()==0){
                    playerControlManager.setPlayNextAndPrevious(18030);
                }else {
                    EventBus.getDefault().post(new PlayEvent(EventTypeUtils.PLAY_CHANNEL, 0,0));
                }
            } else {
                playerControlManager.setPlayNextAndPrevious(18030);
            }
        });
        ivPlayOrPause.setOnClickListener(v -> {
            if (DeviceManager.getInstance().getCheckedNewDeviceBean() == null) {
                ToastUtil.showToast(getString(R.string.no_device_no_play));
                return;
            }
            if (DeviceManager.getInstance().getCheckedNewDeviceBean().getDeviceOnLine() == 0) {
                //音响设备不在线
                ToastUtil.showToast(getString(R.string.no_device_no_play));
                return;
            }
            mkRadioPlay();
        });
        ivShare.setOnClickListener(v -> ToastUtil.showToast("分享"));
        tvBuy.setOnClickListener(v -> ToastUtil.showToast("去购买"));
        // Opens the anchor detail route with the clicked podcast's id; position must be within
        // podCasts.
        adapter.setOnRecyclerViewItemClickListener(position -> {
            FindRadio.AppPodcast appPodcast = podCasts.get(position);
            RouteUtils.getUtilInstance().goActivity("/find/AnchorDetailActivity","",appPodcast.getId(),"");
        });
    }


    /**
     * Pauses if isPlay is set. Otherwise it resumes with setPlay on channel number 0, or posts
     * PLAY_CHANNEL on other channels. The icon and isPlay are left for the player callbacks to
     * update.
     */
    private void mkRadioPlay(){
        if(isPlay){
            playerControlManager.setPause();
        }else {
            if(PlayerInfoManager.getManagerInstance().getChannelNumber()==0){
                playerControlManager.setPlay();
            }else {
                EventBus.getDefault().post(new PlayEvent(EventTypeUtils.PLAY_CHANNEL, 0,0));
            }
        }
    }

    /**
     * The first call builds and shows the dialog; later calls reuse and reshow the same instance.
     */
    private void showDialog() {
        if(dialog==null){
            initDialog();
        }else {
            dialog.showDialog();
        }
    }

    private void initDialog() {
        dialog = new MKRadioBottomDialog(this);
        // Reason codes 0 to 3 each show a toast; any other code does nothing.
        dialog.setOnDialogDismissListener(reason -> {
            switch (reason) {
                case 0:
                    ToastUtil.showToast("其它原因");
                    break;
                case 1:
                    ToastUtil.showToast("不喜欢主播");
                    break;
                case 2:
                    ToastUtil.showToast("不感兴趣");
                    break;
                case 3:
                    ToastUtil.showToast("节目重复");
                    break;
                default:
                    break;
            }
        });
        dialog.showDialog();
    }

    @Override
    protected void initTitle() {

        setTitleTextColor(Color.WHITE);
        setRootLayoutBackground(getDrawable(R.drawable.device_home_content_bg));
        setLeftButton(R.mipmap.icon_white_back);
        setTitleText(R.string.mao_king_music_channel);
        setRightButton(R.mipmap.ic_music_white);
        // The title animation starts only if the player is already playing when the title is set
        // up.
        if (PlayerControlManager.getManagerInstance().isPlaying()) {
            startAnimate();
        }
    }

    @Override
    protected void initData() {
        // playerControlManager must be set here, before any click handler or callback dereferences
        // it.
        playerControlManager = PlayerControlManager.getManagerInstance();
        PlayerInfoManager.getManagerInstance().setIPlayInfoListener(this);
        // On channel number 0 the bar mirrors the player: for example, if isPlaying is true,
        // isPlay becomes true and the pause icon shows. On other channels the bar shows the play
        // icon and PLAY_CHANNEL is posted with zero arguments.
        if(PlayerInfoManager.getManagerInstance().getChannelNumber()==0){
            if(playerControlManager.isPlaying()){
                isPlay=true;
                ivPlayOrPause.setImageResource(R.mipmap.mk_radio_btn_pause);
            }else {
                isPlay=false;
                ivPlayOrPause.setImageResource(R.mipmap.mk_radio_btn_play);
            }
            tvProgram.setText(PlayerInfoManager.getManagerInstance().getCurrentPlayProgramName());
            tvArtist.setText(PlayerInfoManager.getManagerInstance().getCurrentProgramArtist());
            Glide.with(this).load(PlayerInfoManager.getManagerInstance().getCurrentProgramAlbumCover()).placeholder(R.mipmap.ic_place_holder).error(R.mipmap.ic_place_holder).into(ivProgram);
        }else {
            isPlay=false;
            ivPlayOrPause.setImageResource(R.mipmap.mk_radio_btn_play);
            EventBus.getDefault().post(new PlayEvent(EventTypeUtils.PLAY_CHANNEL, 0,0));
        }

        // The loading state is shown before the request so that the success, empty or failed
        // callback replaces it.
        showLoading();
        getProgramList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isStopUpdate=false;
        // The collected state is re-queried on every resume, since it may have changed while the
        // screen was away. An unparsable id is queried as 0.
        String ids = PlayerInfoManager.getManagerInstance().getCurrentProgramId();
        long id=0;
        try {
            id = Long.parseLong(ids);
        } catch (Exception e) {
        }
        isCollect(id);
        LogUtil.d("正在播放频道Number:"+PlayerInfoManager.getManagerInstance().getChannelNumber());
        // Channel number 12 always resets the bar to the play icon with isPlay false.
        if(PlayerInfoManager.getManagerInstance().getChannelNumber()==12){
            ivPlayOrPause.setImageResource(R.mipmap.mk_radio_btn_play);
            isPlay=false;
        }
    }

    /**
     * On success the response object is cast to a program list. The list is cleared before addAll,
     * so a retry does not duplicate rows. An empty response shows the empty view, and a failure
     * shows the failed view with its retry.
     */
    private void getProgramList() {
        ChannelNetWorkHelper.getHelper().getMKRadioFreePrograms(new OnResponseState() {
            @Override
            public void onResponseSuccess(Object object) {
                List<FindRadio.AppPodcast> programs= (List<FindRadio.AppPodcast>) object;
                podCasts.clear();
                podCasts.addAll(programs);
                adapter.notifyDataSetChanged();
                showLoadSuccess();
            }

            @Override
            public void onResponseEmpty() {
                showEmpty();
            }

            @Override
            public void onResponseFailed() {
                showLoadFailed();
            }
        });
    }

    /**
     * Sends a one-element id list. Any success response marks the program as collected, while both
     * an empty response and a failure mark it as not collected.
     */
    private void isCollect(long programId){
        List<Long> list=new ArrayList<>();
        list.add(programId);
        ChannelNetWorkHelper.getHelper().audioHasCollect(UserInfoManager.INSTANCE.getUserId(), list, new OnResponseState() {
            @Override
            public void onResponseSuccess(Object object) {
                isCollect=true;
                ivCollect.setImageResource(R.mipmap.btn_collection_pre);
            }

            @Override
            public void onResponseEmpty() {
                isCollect=false;
                ivCollect.setImageResource(R.mipmap.channel_mao_king_collect_unpre);
            }

            @Override
            public void onResponseFailed() {
                isCollect=false;
                ivCollect.setImageResource(R.mipmap.channel_mao_king_collect_unpre);
            }
        });
    }

    /**
     * Looks up local channel records for channel number 3 and this user, keyed by the checked
     * device's UID or by "vm_device" when no device is checked. Only the first record is used.
     * With no record, channel id 0 is sent and also carried in the ADD_AUDIO_SUCCESS event. An
     * empty response leaves isCollect and the icon unchanged.
     */
    private void collectAudio(long programId) {
        int userId = UserInfoManager.INSTANCE.getUserId();
        List<ChannelBean> channelBeans;
        if (DeviceManager.getInstance().getCheckedNewDeviceBean() == null) {
            channelBeans=ChannelDBManager.getInstance().getChannelBeanByChannelNum(
                    3,userId,"vm_device");
        } else {
            channelBeans=ChannelDBManager.getInstance().getChannelBeanByChannelNum(
                    3,userId,DeviceManager.getInstance().getCheckedNewDeviceBean().getDeviceUID());
        }
        ChannelBean channelBean=null;
        if(channelBeans!=null&&!channelBeans.isEmpty()){
            channelBean=channelBeans.get(0);
        }
        long finalChannelId=channelBean!=null?channelBean.getChannelId():0;
        List<Long>ids=new ArrayList<>();
        ids.add(programId);
        ChannelNetWorkHelper.getHelper().addAudioToChannel(userId, finalChannelId, 2, ids, Magic.audio_type.RADIO_PROGRAM, new OnResponseState() {
            @Override
            public void onResponseSuccess(Object object) {
                isCollect=true;
                ivCollect.setImageResource(R.mipmap.btn_collection_pre);
                EventBus.getDefault().post(new BaseEvent(EventTypeUtils.ADD_AUDIO_SUCCESS, finalChannelId));
                ToastUtil.showToast("已加入红心频道");
            }

            @Override
            public void onResponseEmpty() {

            }

            @Override
            public void onResponseFailed() {
                ToastUtil.showToast("收藏失败，请稍后重试");
            }
        });
    }

    /**
     * Uses the same channel lookup as collectAudio. Only a success response changes isCollect and
     * the icon; empty and failed responses leave them as they were.
     */
    private void cancelCollectAudio(long programId){
        int userId = UserInfoManager.INSTANCE.getUserId();
        List<ChannelBean> channelBeans;
        if (DeviceManager.getInstance().getCheckedNewDeviceBean() == null) {
            channelBeans=ChannelDBManager.getInstance().getChannelBeanByChannelNum(
                    3,userId,"vm_device");
        } else {
            channelBeans=ChannelDBManager.getInstance().getChannelBeanByChannelNum(
                    3,userId,DeviceManager.getInstance().getCheckedNewDeviceBean().getDeviceUID());
        }
        ChannelBean channelBean=null;
        if(channelBeans!=null&&!channelBeans.isEmpty()){
            channelBean=channelBeans.get(0);
        }
        // no local red-heart channel to remove the program from
        if(channelBean==null) return;
        List<Long>ids=new ArrayList<>();
        ids.add(programId);
        ChannelNetWorkHelper.getHelper().deleteChannelAudio(channelBean.getChannelId(), userId, ids, new OnResponseState() {
            @Override
            public void onResponseSuccess(Object object) {
                isCollect=false;
                ivCollect.setImageResource(R.mipmap.channel_mao_king_collect_unpre);
                ToastUtil.showToast("已取消收藏");
            }

            @Override
            public void onResponseEmpty() {

            }

            @Override
            public void onResponseFailed() {

            }
        });
    }

    @Override
    public void callBackChannelNumber(int channelNumber, boolean pushFlag) {

    }

    @Override
    public void callBackPlayInfo(String programName, String artistName) {
        LogUtil.debug("tester_猫王音乐台 callBackPlayInfo 当前频道："+PlayerInfoManager.getManagerInstance().getChannelNumber()+"，当前播放的节目："+programName+"   isStopUpdate:"+(!isStopUpdate));
        // isStopUpdate is set in onPause and cleared in onResume, so while the screen is in the
        // background, program info changes the UI and player state here no more.
        if(!isStopUpdate){
            // On channel number 0 the new names are shown and the bar switches to playing. On any
            // other channel, if this screen still thinks it is playing, the player is paused and
            // the bar is reset.
            if(PlayerInfoManager.getManagerInstance().getChannelNumber()==0){
                tvProgram.setText(programName);
                tvArtist.setText(artistName);
                ivPlayOrPause.setImageResource(R.mipmap.mk_radio_btn_pause);
                isPlay=true;
            }else {
                if(isPlay){
                    LogUtil.d("CNM-----终于找到你了吧============");
                    playerControlManager.setPause();
                    ivPlayOrPause.setImageResource(R.mipmap.mk_radio_btn_play);
                    isPlay=false;
                }

            }
        }

    }

    @Override
    public void callBackPlayStatus(int state) {
        LogUtil.d("设备暂停啦啦啦===="+"playStatus:"+state);
        LogUtil.d("设备暂停啦啦啦===="+"getChannelNumber:"+PlayerInfoManager.getManagerInstance().getChannelNumber());
        // A state of 1 is treated as playing; any other value is treated as paused. Channel number
        // 12 always shows paused, and other channels leave the bar untouched.
        if(PlayerInfoManager.getManagerInstance().getChannelNumber()==0){
            if(state==1){
                ivPlayOrPause.setImageResource(R.mipmap.mk_radio_btn_pause);
                isPlay=true;
            }else {
                ivPlayOrPause.setImageResource(R.mipmap.mk_radio_btn_play);
                isPlay=false;
            }
        }else if(PlayerInfoManager.getManagerInstance().getChannelNumber()==12){
            ivPlayOrPause.setImageResource(R.mipmap.mk_radio_btn_play);
            isPlay=false;
        }
    }

    @Override
    public void callBackPlayProgress(String position, String duration) {
            // Shows the remaining time, not the elapsed time. For example, if duration is 180000
            // ms and position is 60000 ms, then 120000 ms is passed to formatDuration. It updates
            // only on channel number 0 while the player reports playing.
            if(PlayerInfoManager.getManagerInstance().getChannelNumber()==0&& playerControlManager.isPlaying()){
                long allTime = TimeUtil.getMillisecondTime(duration) - TimeUtil.getMillisecondTime(position);
                tvProgress.setText(StringFormatUtil.formatDuration(allTime));
            }
    }

    @Override
    public void callBackPlayUrl(String url, String coverUrl) {
        // The placeholder is used both while the cover loads and if it fails.
        if(PlayerInfoManager.getManagerInstance().getChannelNumber()==0){
            Glide.with(this).load(coverUrl).placeholder(R.mipmap.ic_place_holder).error(R.mipmap.ic_place_holder).into(ivProgram);
        }
    }

    @Override
    public void callBackCheckUrl(String url, MusicBean musicBean) {

    }

    @Override
    public void callBackSongChange(MusicBean musicBean) {

    }

    @Override
    public void callBackSongAutoChange(boolean flag) {

    }

    @Override
    public void callBackPlayErr(int playfalg, MusicBean musicBean) {

    }

    @Override
    public void callBackPlayResourceFromAndId(String from, String id, int resource) {
        // When the playing resource changes on channel number 0, the collect icon is refreshed for
        // the new id. An unparsable id is queried as 0.
        if(PlayerInfoManager.getManagerInstance().getChannelNumber()==0){
            long Id=0;
            try {
                Id=Long.parseLong(id);
            } catch (Exception e) {

            }
            isCollect(Id);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so the manager stops delivering callbacks to a destroyed activity whose
        // views are gone.
        PlayerInfoManager.getManagerInstance().removeIPlayInfoListener(MaoKingRadioActivity.this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtil.d("挂起啦啦啦啦=====onPause======");
        // From here until the next onResume or onRestart, callBackPlayInfo leaves the bar and the
        // player alone.
        isStopUpdate=true;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Clears the flag as soon as the activity comes back from being stopped, ahead of the same
        // reset in onResume.
        isStopUpdate=false;
    }
}

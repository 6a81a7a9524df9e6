package com.melnetor.radioplayer.channel.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;

import com.billy.android.loading.Gloading;
import com.melnetor.radioplayer.baselibrary.activity.BaseTitleActivity;
import com.melnetor.radioplayer.baselibrary.convert.DataConversion;
import com.melnetor.radioplayer.baselibrary.gloading.StatusConstant;
import com.melnetor.radioplayer.baselibrary.helper.ChannelNetWorkHelper;
import com.melnetor.radioplayer.baselibrary.listener.OnItemTouchListener;
import com.melnetor.radioplayer.baselibrary.listener.OnResponseState;
import com.melnetor.radioplayer.baselibrary.toast.ToastUtil;
import com.melnetor.radioplayer.baselibrary.util.UserInfoManager;
import com.melnetor.radioplayer.channel.R;
import com.melnetor.radioplayer.channel.adapter.ChannelOrProgramAdapter;
import com.melnetor.radioplayer.database.channel.ChannelBean;
import com.melnetor.radioplayer.database.music.MusicBean;
import com.melnetor.radioplayer.playercontrol.PlayerControlManager;
import com.eldavan.melnetor.device.DeviceManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import main.player.Channel;

/**
 * 频道详情：显示频道名称和频道下的节目，点击节目在当前选中的设备上播放。
 * Opened from the channel list and the device tab with the "channel" extra (a ChannelBean).
 */
public class ChannelDetailActivity extends BaseTitleActivity {

    private LinearLayout llContent;
    private RecyclerView rvChannel;
    private ChannelOrProgramAdapter<Channel.channel_audio> programAdapter;
    private ChannelBean channel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAndroidNativeLightStatusBar(this, false);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.channel_activity_my;
    }

    @Override
    protected void initView() {
        channel = (ChannelBean) getIntent().getSerializableExtra("channel");
        llContent = findViewById(R.id.llContent);
        rvChannel = findViewById(R.id.rvChannel);
        showLoading();
    }

    @Override
    protected void initLoadingStatusView() {
        if (mHolder == null) {
            Map<String, Object> map = new HashMap<>();
            map.put("dark", "dark");
            map.put("empty", StatusConstant.EMPTY_CHANNEL_DARK);
            mHolder = Gloading.getDefault().wrap(llContent).withData(map);
        }
    }

    @Override
    protected void initTitle() {
        setTitleTextColor(Color.WHITE);
        setRootLayoutBackground(getDrawable(R.drawable.device_home_content_bg));
        setLeftButton(R.mipmap.icon_white_back);
        if (channel != null) {
            setTitleText(channel.getChannelName());
        }
    }

    @Override
    protected void initData() {
        rvChannel.setLayoutManager(new LinearLayoutManager(this));
        // Any type other than 0 makes the adapter show programs.
        programAdapter = new ChannelOrProgramAdapter<>(this, 1);
        rvChannel.setAdapter(programAdapter);
        programAdapter.setOnItemTouchListener(new OnItemTouchListener() {
            @Override
            public void onItemClick(int position) {
                playProgram(position);
            }

            @Override
            public void onItemMoreClick(int position) {
            }

            @Override
            public void onItemMove(RecyclerView.ViewHolder viewHolder) {
            }
        });
        if (channel == null) {
            showEmpty();
            return;
        }
        // The first 50 programs, the same page the player asks for.
        ChannelNetWorkHelper.getHelper().getChannelDetail(UserInfoManager.INSTANCE.getUserId(), channel.getChannelId(), 50, 1, new OnResponseState() {
            @Override
            public void onResponseSuccess(Object body) {
                Channel.channel_audio_get_rsp rsp = (Channel.channel_audio_get_rsp) body;
                programAdapter.notifyProgramData(rsp.getListList());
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
     * Plays the channel's programs from the tapped one on the checked device, which must be
     * online.
     */
    private void playProgram(int position) {
        if (DeviceManager.getInstance().getCheckedNewDeviceBean() == null
                || DeviceManager.getInstance().getCheckedNewDeviceBean().getDeviceOnLine() == 0) {
            ToastUtil.showToast(getString(R.string.no_device_no_play));
            return;
        }
        List<MusicBean> musicList = new ArrayList<>();
        for (Channel.channel_audio audio : programAdapter.getMoveResults()) {
            musicList.add(DataConversion.convertResource(audio, channel));
        }
        programAdapter.setPlayPosition(position);
        PlayerControlManager.getManagerInstance().play(musicList, position, channel, true, false);
    }

    @Override
    protected void setTranslucentStatus() {
        super.setTranslucentStatus();
        getWindow().setStatusBarColor(getResources().getColor(com.melnetor.radioplayer.baselibrary.R.color.transparent));
    }
}

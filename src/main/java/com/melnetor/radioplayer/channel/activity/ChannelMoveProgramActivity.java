/*
 * Lets the user pick a target channel and move a set of audio items out of a source channel.
 * initData reads the source channel, move type and audio IDs from the intent extras, and it lists
 * candidate channels from the local database. The confirm button sends the move request over the
 * network. On success the activity may notify the checked device and posts events. It also deletes
 * the moved items from the source channel's local store on a worker thread, returns the move type
 * as the result and closes.
 */
package com.melnetor.radioplayer.channel.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.annimon.stream.Stream;
import com.melnetor.radioplayer.baselibrary.activity.BaseTitleActivity;
import com.melnetor.radioplayer.baselibrary.entity.BaseEvent;
import com.melnetor.radioplayer.baselibrary.entity.ChannelEvent;
import com.melnetor.radioplayer.baselibrary.helper.ChannelNetWorkHelper;
import com.melnetor.radioplayer.baselibrary.listener.OnResponseState;
import com.melnetor.radioplayer.baselibrary.threadmanager.ThreadPoolManager;
import com.melnetor.radioplayer.baselibrary.toast.ToastUtil;
import com.melnetor.radioplayer.baselibrary.util.EventTypeUtils;
import com.melnetor.radioplayer.baselibrary.util.TimeUtil;
import com.melnetor.radioplayer.baselibrary.util.UserInfoManager;
import com.melnetor.radioplayer.baselibrary.widget.dialog.LoadingDialog;
import com.melnetor.radioplayer.channel.R;
import com.melnetor.radioplayer.channel.adapter.ChannelMoveProgramAdapter;
import com.melnetor.radioplayer.database.album.AlbumDaoManager;
import com.melnetor.radioplayer.database.channel.ChannelBean;
import com.melnetor.radioplayer.database.channel.ChannelDBManager;
import com.melnetor.radioplayer.database.music.MusicDaoManager;
import com.eldavan.melnetor.device.DeviceManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChannelMoveProgramActivity extends BaseTitleActivity {

    private TextView tvTopTips;
    private RecyclerView rvChannel;

    /**
     * Source channel read from the extras; onDestroy sets it back to null.
     */
    ChannelBean fromChannel;

    private ChannelMoveProgramAdapter adapter;
    /**
     * Copied from the extras and handed back unchanged in the result bundle.
     */
    int moveType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAndroidNativeLightStatusBar(this, false);
        // The isRegistered check avoids a second registration, which EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.channel_activity_move_program;
    }

    @Override
    protected void initView() {
        rvChannel = findViewById(R.id.rvChannel);
        tvTopTips = findViewById(R.id.tvTopTips);

        tvRight.setOnClickListener(view -> {
            // getCheck returns -1 when no row is selected, so confirming without a choice only
            // shows a toast.
            int pos = adapter.getCheck();
            if (pos == -1) {
                ToastUtil.showToast("请选择频道");
                return;
            }
            // The position indexes the adapter's results, which is the filtered list that initData
            // set.
            targetChannel = adapter.getResults().get(pos);
            showLoadingDialog("正在移动");
            ChannelNetWorkHelper.getHelper().moveAudioToChannel(
                    UserInfoManager.INSTANCE.getUserId(),
                    fromChannel.getChannelId(),
                    targetChannel.getChannelId(),
                    audioIds,
                    new OnResponseState() {
                        @Override
                        public void onResponseSuccess(Object response) {
                            dissmissLoadingDialog();
                            ToastUtil.showToast("移动成功");

                            // When the checked device has type 2, it is told to update ALL
                            // channels. The call uses the device's control URL and service type,
                            // the user ID as text and a fresh timestamp.
                            if (DeviceManager.getInstance().getCheckedNewDeviceBean() != null && DeviceManager.getInstance().getCheckedNewDeviceBean().getDeviceType() == 2) {
                                String uid = String.valueOf(UserInfoManager.INSTANCE.getUserId());
                                String deviceIp = DeviceManager.getInstance().getCheckedNewDeviceBean().getDeviceCtrlURL_3();
                                String serviceType = DeviceManager.getInstance().getCheckedNewDeviceBean().getDeviceCtrlServiceTYPE();
                                String timestamp = TimeUtil.getTimeStampStr();
                                DeviceManager.getInstance().setUpdateChannel(deviceIp, uid, timestamp, "ALL", serviceType);
                            }
                            // Only a type 3 target triggers the channel-change event.
                            if (targetChannel.getChannelType() == 3) {
                                EventBus.getDefault().post(new BaseEvent(EventTypeUtils.CHANNEL_CHANGE));
                            }
                            // The source channel is copied into a final local because the worker
                            // may run after back() has finished the activity and onDestroy has set
                            // fromChannel to null.
                            final ChannelBean from = fromChannel;
                            ThreadPoolManager.executeThread(() -> {
                                // The delete methods take string IDs, so each long is converted,
                                // for example 42L to "42".
                                List<String> ids = Stream.of(audioIds)
                                        .map(String::valueOf)
                                        .toList();

                                // Type 4 sources are deleted through the album DAO; every other
                                // type goes through the music DAO, keyed by the channel key.
                                if (from.getChannelType() == 4) {
                                    AlbumDaoManager.getInstance().deleteAlbumListByAlbumIds(from.getChannelKey(), ids);
                                } else {
                                    MusicDaoManager.getInstance().deleteMusicListByIds(from.getChannelKey(), ids);
                                }
                                // The add-success event carries the target channel ID and is
                                // posted only after the local deletion has run.
                                EventBus.getDefault().post(new BaseEvent(EventTypeUtils.ADD_AUDIO_SUCCESS, targetChannel.getChannelId()));
                            });
                            Bundle bundle = new Bundle();
                            bundle.putInt("moveType", moveType);
                            // The result is sent with RESULT_CANCELED and carries moveType in its
                            // extras.
                            setResult(Activity.RESULT_CANCELED, new Intent().putExtras(bundle));
                            back();
                        }

                        @Override
                        public void onResponseFailed() {
                            dissmissLoadingDialog();
                            ToastUtil.showToast("移动失败");
                        }

                        @Override
                        public void onResponseEmpty() {

                        }
                    });
        });
        tvLeft.setOnClickListener(view -> back());
    }

    @Override
    protected void initTitle() {

        setTitleTextColor(Color.WHITE);

        setRootLayoutBackground(getDrawable(R.drawable.device_home_content_bg));

        setLeftButton(R.mipmap.icon_white_back_down);

        setTitleText(R.string.string_choose_channel);

        setRightText(R.string.string_define);
    }

    ChannelBean targetChannel;
    List<Long> audioIds = new ArrayList<>();
    LoadingDialog loadingDialog;

    @Override
    protected void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            fromChannel = (ChannelBean) bundle.getSerializable("fromChannel");
            moveType = bundle.getInt("moveType");
            // Non-positive IDs are dropped, so an array such as {5, 0, -1, 7} leaves audioIds as
            // [5, 7].
            long[] ids = bundle.getLongArray("audioIds");
            if (ids != null) {
                for (long id : ids) {
                    if (id > 0) {
                        audioIds.add(id);
                    }
                }
            }
            // Types 1 and 2 each set their own tip text; other types leave the tip as laid out.
            int type = fromChannel.getChannelType();
            if (type == 1) {//1 直播  2 点播  4专辑
                tvTopTips.setText(R.string.move_live_program_tips);
            } else if (type == 2) {
                tvTopTips.setText(R.string.move_demand_program_tips);
            }
        }
        rvChannel.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ChannelMoveProgramAdapter(this);
        rvChannel.setAdapter(adapter);
        List<ChannelBean> list = ChannelDBManager.getInstance().getChannelList(UserInfoManager.INSTANCE.getUserId());
        List<ChannelBean> newList = new ArrayList<>();
        // With no stored channels, the adapter is left with no results.
        if (list == null || list.isEmpty()) return;
        // the first two channels are never offered as targets
        for (int i = 2; i < list.size(); i++) {
            // Example: stored types are [1, 2, 2, 3, 1] and the type 2 source sits at index 2.
            // Index 2 is skipped as the source itself, index 3 is kept for being type 3, and index
            // 4 is dropped for its different type.
            if (list.get(i).getChannelId() != fromChannel.getChannelId()) {
                if (list.get(i).getChannelType() == fromChannel.getChannelType()
                        || list.get(i).getChannelType() == 3)
                    newList.add(list.get(i));
            }
        }
        adapter.setResults(newList);
    }

    @Override
    protected void setTranslucentStatus() {
        super.setTranslucentStatus();
        this.getWindow().setStatusBarColor(this.getResources().getColor(com.melnetor.radioplayer.baselibrary.R.color.transparent));
    }

    void showLoadingDialog(String message) {
        // The dialog is created once and reused; later calls only replace its message and show it
        // again.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this, true, message);
        }
        loadingDialog.setMessage(message);
        loadingDialog.show();
    }

    void dissmissLoadingDialog() {
        // Dismissal is posted to the UI thread so that network callbacks can call it, and it is
        // skipped once the activity is finishing.
        this.runOnUiThread(() -> {
            if (loadingDialog != null && !isFinishing()) {
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * Finishes with the push-down animation pair; both the back button and a successful move use
     * it.
     */
    final void back() {
        finish();
        overridePendingTransition(com.melnetor.radioplayer.baselibrary.R.anim.push_down_in,
                com.melnetor.radioplayer.baselibrary.R.anim.push_down_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        fromChannel = null;
        // Undoes the registration made in onCreate.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChannelEvent event) {

    }
}

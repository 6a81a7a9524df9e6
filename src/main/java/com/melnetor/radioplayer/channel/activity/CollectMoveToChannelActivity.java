/*
 * Lets a user assign items from an older collection list to channels and then submit every
 * assignment to the server in one request. initCollectData loads live and on-demand totals plus a
 * list of single items into a two-column grid, and initChannelData fills a side drawer of target
 * channels. Each move button stores its target in movePosition and opens the drawer. tvConfirm
 * then turns the checked channel into a HandleData entry appended to goBackList, which ivBack
 * undoes newest-first and startMove converts into collect_audio messages. Preference flags keyed
 * by user id mark the move as in progress or finished, and renouncing sends an empty list.
 */
package com.melnetor.radioplayer.channel.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Group;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.billy.android.loading.Gloading;
import com.melnetor.radioplayer.baselibrary.activity.BaseActivity;
import com.melnetor.radioplayer.baselibrary.entity.BaseEvent;
import com.melnetor.radioplayer.baselibrary.entity.HandleData;
import com.melnetor.radioplayer.baselibrary.entity.OldCollectData;
import com.melnetor.radioplayer.baselibrary.gloading.StatusConstant;
import com.melnetor.radioplayer.baselibrary.helper.ChannelNetWorkHelper;
import com.melnetor.radioplayer.baselibrary.listener.OnResponseState;
import com.melnetor.radioplayer.baselibrary.toast.ToastUtil;
import com.melnetor.radioplayer.baselibrary.util.EventTypeUtils;
import com.melnetor.radioplayer.baselibrary.util.PreferenceUtils;
import com.melnetor.radioplayer.baselibrary.util.UserInfoManager;
import com.melnetor.radioplayer.baselibrary.widget.SpacesItemDecoration;
import com.melnetor.radioplayer.baselibrary.widget.YLCircleImageView;
import com.melnetor.radioplayer.baselibrary.widget.dialog.ProgressDialogUtil;
import com.melnetor.radioplayer.baselibrary.widget.dialog.SimpleCommonDialog;
import com.melnetor.radioplayer.channel.R;
import com.melnetor.radioplayer.channel.adapter.CollectToChannelAdapter;
import com.melnetor.radioplayer.channel.adapter.DrawerChannelAdapter;
import com.melnetor.radioplayer.database.channel.ChannelBean;
import com.melnetor.radioplayer.database.channel.ChannelDBManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import main.player.Channel.collect_audio;
import main.player.Channel.collect_transfer;
import main.player.Channel.collect_transfer_get_rsp;
import main.player.Magic.audio_type;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CollectMoveToChannelActivity extends BaseActivity {
    private DrawerLayout drawerLayout;
    private View viewLine;
    private RelativeLayout llCollect;
    private YLCircleImageView ivAllDemand;
    private ImageView ivMoveAllDemand;
    private TextView tvDemandTotal;
    private TextView tvConfirm;
    private TextView tvLiveTotal;
    private ConstraintLayout clDemand;
    private YLCircleImageView ivAllLive;
    private ImageView ivMoveAllLive;
    private ConstraintLayout clLive;
    private Group groupQuick;
    private Group groupDetail;
    private RecyclerView rvCollect;
    private ImageView ivSwitch;
    private LinearLayout llChannel;
    private ImageView ivClose;
    private ImageView ivBack;
    private ImageView ivConfirmMove;
    private RecyclerView rvChannel;
    private TextView tvLeft;
    private TextView tvRight;
    private DrawerChannelAdapter channelAdapter;
    private CollectToChannelAdapter collectAdapter;
    private OldCollectData allLiveData;
    private OldCollectData allDemandData;
    /**
     * Confirmed moves in order; position -1 is a whole-live move, -2 a whole-on-demand move, any
     * other value an index into oldCollectList, and toPosition indexes channelBeans. ivBack pops
     * the last entry and startMove sends them all.
     */
    private List<HandleData> goBackList = new LinkedList<>();
    /**
     * Drawer channels, passed by reference to DrawerChannelAdapter, so adding to this list and
     * calling notifyDataSetChanged is how the drawer gets filled.
     */
    private List<ChannelBean> channelBeans = new ArrayList<>();
    /**
     * True while groupDetail (the per-item grid) is shown and groupQuick hidden; ivSwitch toggles
     * it and ivBack forces it to match the kind of move being undone.
     */
    private boolean detailIsVisible = false;
    /**
     * Pending move target written before the drawer opens and read by tvConfirm: -1 means all
     * live, -2 all on-demand, zero or more a grid index.
     */
    private int movePosition = -10;
    /**
     * Indexes into oldCollectList of items moved by a whole-category move; startMove reads these
     * to collect ids, and ivBack clears them.
     */
    private List<Integer> moveDemandPositions = new ArrayList<>();
    private List<Integer> moveLivePositions = new ArrayList<>();
    /**
     * Single items from the server, each tagged with type 1 (live) or 2 (on-demand) and from 3,
     * which keeps them apart from the two summary objects.
     */
    private List<OldCollectData> oldCollectList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAndroidNativeLightStatusBar(this, false);
        setContentView(R.layout.activity_collect_move_to_channel);
        // EventBus throws if an object registers twice, so registration is guarded; onDestroy
        // unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Marks a move as in progress for this user; startMove and renounceMove set it back to
        // false once the server accepts.
        PreferenceUtils.getInstance(this).putBoolean("finish_move_collect_" + UserInfoManager.INSTANCE.getUserId(), true);
        initView();
        initData();
    }

    @Override
    protected void initLoadingStatusView() {
        // Built once and kept in mHolder; it wraps llCollect so loading, empty and failure views
        // replace only the collection area, and its retry path reloads the collection data.
        if (null == mHolder) {
            Map<String, Object> data = new HashMap<>();
            data.put("dark", "dark");
            data.put("empty", StatusConstant.EMPTY_COLLECT_PROGRAM);
            mHolder = Gloading.getDefault().wrap(llCollect)
                    .withData(data)
                    .withRetry(this::onLoadRetry);
        }
    }

    @Override
    protected void onLoadRetry() {
        super.onLoadRetry();
        // Retry reloads the collection data only; the channel list is not requested again.
        initCollectData();
    }

    protected void initView() {
        tvLeft = findViewById(R.id.btn_left);
        tvRight = findViewById(R.id.btn_right);
        drawerLayout = findViewById(R.id.drawerLayout);
        viewLine = findViewById(R.id.viewLine);
        llCollect = findViewById(R.id.llCollect);
        ivAllDemand = findViewById(R.id.ivAllDemand);
        ivMoveAllDemand = findViewById(R.id.ivMoveAllDemand);
        tvDemandTotal = findViewById(R.id.tvDemandTotal);
        tvConfirm = findViewById(R.id.tvConfirm);
        tvLiveTotal = findViewById(R.id.tvLiveTotal);
        clDemand = findViewById(R.id.clDemand);
        ivAllLive = findViewById(R.id.ivAllLive);
        ivMoveAllLive = findViewById(R.id.ivMoveAllLive);
        clLive = findViewById(R.id.clLive);
        groupQuick = findViewById(R.id.groupQuick);
        groupDetail = findViewById(R.id.groupDetail);
        rvCollect = findViewById(R.id.rvCollect);
        ivSwitch = findViewById(R.id.ivSwitch);
        llChannel = findViewById(R.id.llChannel);
        ivClose = findViewById(R.id.ivClose);
        rvChannel = findViewById(R.id.rvChannel);
        ivBack = findViewById(R.id.ivBack);
        ivConfirmMove = findViewById(R.id.ivConfirmMove);

        // Sizes the drawer panel to half the screen width and the full height, e.g. 540 px wide on
        // a 1080 px wide screen.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;
        DrawerLayout.LayoutParams params = (DrawerLayout.LayoutParams) llChannel.getLayoutParams();
        params.width = screenWidth / 2;
        params.height = screenHeight;
        llChannel.setLayoutParams(params);
        // Locked closed so it cannot be swiped open; it opens only through the openDrawer calls in
        // the move handlers.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        setListener();
    }

    private void setListener() {
        tvLeft.setOnClickListener(v -> showRenounceDialog());
        tvRight.setOnClickListener(v -> showFinishDialog());
        // Swaps between the quick view (two summary cards) and the detail grid, updating the
        // divider and the toggle icon to match.
        ivSwitch.setOnClickListener(v -> {
            if (detailIsVisible) {
                groupDetail.setVisibility(View.GONE);
                viewLine.setVisibility(View.VISIBLE);
                ivSwitch.setImageResource(R.mipmap.btn_collect_detail_expand);
                groupQuick.setVisibility(View.VISIBLE);
            } else {
                groupDetail.setVisibility(View.VISIBLE);
                viewLine.setVisibility(View.INVISIBLE);
                ivSwitch.setImageResource(R.mipmap.btn_collect_detail_collapse);
                groupQuick.setVisibility(View.GONE);
            }
            detailIsVisible = !detailIsVisible;
        });
        ivMoveAllDemand.setOnClickListener(v -> {
            // A whole-on-demand move needs at least one on-demand item; -2 tells tvConfirm to move
            // every type 2 item, and resetCheck gets the category so the adapter can reset its
            // selection for it.
            if (allDemandData.getCount() > 0) {
                movePosition = -2;
                drawerLayout.openDrawer(llChannel);
                channelAdapter.setHaveLiveProgram(allLiveData.getCount() > 0);
                channelAdapter.resetCheck(2);
            } else {
                ToastUtil.showToast("没有可供添加的点播内容哦");
            }
        });

        ivMoveAllLive.setOnClickListener(v -> {
            // Same flow as the on-demand button, but for live items, marked by -1 and category 1.
            if (allLiveData.getCount() > 0) {
                movePosition = -1;
                drawerLayout.openDrawer(llChannel);
                channelAdapter.setHaveLiveProgram(true);
                channelAdapter.resetCheck(1);
            } else {
                ToastUtil.showToast("没有可供添加的直播电台哦");
            }
        });

        ivClose.setOnClickListener(v -> drawerLayout.closeDrawer(llChannel));

        // Undoes only the newest entry. A whole-category entry (from 1 or 2) clears its position
        // list, returns to the quick view, removes every program from that drawer channel, sends
        // back every grid item of that type and shows the summary card again. A single-item entry
        // (from 3) shows the grid, scrolls to the item, removes its name from the channel and
        // refreshes the item with the "goBack" payload 300 ms after the scroll starts.
        ivBack.setOnClickListener(v -> {
            if (goBackList.size() > 0) {
                HandleData handleData = goBackList.get(goBackList.size() - 1);
                OldCollectData collectData = handleData.getOldCollectData();
                if (collectData.getFrom() == 1) {
                    moveLivePositions.clear();
                    if (detailIsVisible) {
                        groupDetail.setVisibility(View.GONE);
                        groupQuick.setVisibility(View.VISIBLE);
                        detailIsVisible = false;
                    }
                    // Indexes are rebuilt from the type tags, so every grid item of this category
                    // is sent back, whether it was moved alone or in bulk.
                    channelAdapter.delAllProgram(handleData.getToPosition());
                    List<Integer> positions = new ArrayList<>();
                    for (int i = 0; i < oldCollectList.size(); i++) {
                        if (oldCollectList.get(i).getType() == 1) {
                            positions.add(i);
                        }
                    }
                    collectAdapter.batchGoBackItem(positions);
                    clLive.setVisibility(View.VISIBLE);
                } else if (collectData.getFrom() == 2) {
                    moveDemandPositions.clear();
                    if (detailIsVisible) {
                        groupDetail.setVisibility(View.GONE);
                        groupQuick.setVisibility(View.VISIBLE);
                        detailIsVisible = false;
                    }
                    channelAdapter.delAllProgram(handleData.getToPosition());
                    List<Integer> positions = new ArrayList<>();
                    for (int i = 0; i < oldCollectList.size(); i++) {
                        if (oldCollectList.get(i).getType() == 2) {
                            positions.add(i);
                        }
                    }
                    collectAdapter.batchGoBackItem(positions);
                    clDemand.setVisibility(View.VISIBLE);
                } else {
                    if (!detailIsVisible) {
                        groupDetail.setVisibility(View.VISIBLE);
                        groupQuick.setVisibility(View.GONE);
                        detailIsVisible = true;
                    }
                    rvCollect.smoothScrollToPosition(handleData.getPosition());
                    channelAdapter.delProgram(handleData.getToPosition(), collectData.getName());
                    Handler handler = new Handler();
                    handler.postDelayed(() -> {
                        //此处实现item的更改操作
                        collectAdapter.notifyItemChanged(handleData.getPosition(), "goBack");
                    }, 300);
                }
                // Drops the entry just undone so the next back tap reaches the one before it.
                goBackList.remove(handleData);
                drawerLayout.closeDrawer(llChannel);
            }
        });

        // getCheckPosition returns -1 when no channel is checked; a toast is shown, and the drawer
        // still closes because closeDrawer runs after both branches.
        tvConfirm.setOnClickListener(v -> {
            int checkPosition = channelAdapter.getCheckPosition();
            if (checkPosition == -1) {
                ToastUtil.showToast("请选择频道");
            } else {
                // Whole-live move: each type 1 item index is recorded and its name is added to the
                // checked channel. The card is made INVISIBLE rather than GONE, so the layout
                // keeps its space.
                if (movePosition == -1) {
                    for (int i = 0; i < oldCollectList.size(); i++) {
                        if (oldCollectList.get(i).getType() == 1) {
                            moveLivePositions.add(i);
                            channelAdapter.putProgram(checkPosition, oldCollectList.get(i).getName());
                        }
                    }
                    collectAdapter.batchMoveItem(moveLivePositions);
                    clLive.setVisibility(View.INVISIBLE);
                    // Removes earlier entries whose data is type 1, since the whole-live entry
                    // added next replaces them. Example: [single live at 4, single on-demand at 7]
                    // becomes [single on-demand at 7, whole-live]. The i-- rechecks the slot that
                    // the next element shifted into.
                    for (int i = 0; i < goBackList.size(); i++) {
                        if (goBackList.get(i).getOldCollectData().getType() == 1) {
                            goBackList.remove(goBackList.get(i));
                            i--;
                        }
                    }
                    goBackList.add(new HandleData(movePosition, allLiveData, checkPosition));
                } else if (movePosition == -2) {
                    for (int i = 0; i < oldCollectList.size(); i++) {
                        if (oldCollectList.get(i).getType() == 2) {
                            moveDemandPositions.add(i);
                            channelAdapter.putProgram(checkPosition, oldCollectList.get(i).getName());
                        }
                    }
                    collectAdapter.batchMoveItem(moveDemandPositions);
                    clDemand.setVisibility(View.INVISIBLE);
                    for (int i = 0; i < goBackList.size(); i++) {
                        if (goBackList.get(i).getOldCollectData().getType() == 2) {
                            goBackList.remove(goBackList.get(i));
                            i--;
                        }
                    }
                    goBackList.add(new HandleData(movePosition, allDemandData, checkPosition));
                } else {
                    // Single item: the grid item is redrawn with the "move" payload, and its own
                    // data is stored so startMove can send its id and audio type.
                    collectAdapter.notifyItemChanged(movePosition, "move");
                    channelAdapter.putProgram(checkPosition, oldCollectList.get(movePosition).getName());
                    goBackList.add(new HandleData(movePosition, oldCollectList.get(movePosition), checkPosition));
                }
            }
            drawerLayout.closeDrawer(llChannel);
        });

        // setOnClickListener makes a view clickable even with a null listener, so taps on the
        // drawer panel are consumed instead of reaching the content beneath it.
        llChannel.setOnClickListener(null);
    }

    private void showRenounceDialog() {
        SimpleCommonDialog dialog = new SimpleCommonDialog(this);
        dialog.setDialogText(R.string.dialog_renounce_move_title, R.string.dialog_renounce_move_content);
        dialog.setContentColorResource(R.color.color_FC4646);
        dialog.setOnDefineClickListener(v -> renounceMove());
        dialog.showDialog();
    }

    /**
     * Renouncing calls the same endpoint as startMove with an empty list. On success it writes the
     * same two flags as a finished move before closing; on failure only a toast is shown and the
     * screen stays open.
     */
    private void renounceMove() {
        final int userId = UserInfoManager.INSTANCE.getUserId();
        ChannelNetWorkHelper.getHelper().oldVersionCollectToChannel(userId, new ArrayList<>(), new OnResponseState() {
            @Override
            public void onResponseSuccess(Object response) {
                ToastUtil.showToast(R.string.renounce_success);
                PreferenceUtils.getInstance(CollectMoveToChannelActivity.this).putBoolean("finish_move_collect_" + UserInfoManager.INSTANCE.getUserId(), false);
                PreferenceUtils.getInstance(CollectMoveToChannelActivity.this).putBoolean("move_collect_" + UserInfoManager.INSTANCE.getUserId(), true);
                finish();
            }

            @Override
            public void onResponseFailed() {
                ToastUtil.showToast(R.string.ble_spp_err);
            }

            @Override
            public void onResponseEmpty() {

            }
        });
    }

    private void showFinishDialog() {
        SimpleCommonDialog dialog = new SimpleCommonDialog(this);
        dialog.setOnDefineClickListener(v -> {
            // Confirming with nothing queued only shows a toast; the dialog is dismissed in both
            // cases.
            if (goBackList == null || goBackList.isEmpty()) {
                ToastUtil.showToast("您并未选择任何内容转移哦");
            } else {
                startMove();
            }
            dialog.dismissDialog();
        });
        dialog.setDialogText(R.string.dialog_finish_move_title, R.string.dialog_finish_move_content);
        dialog.showDialog();
    }

    /**
     * Builds one request from every entry in goBackList, each entry targeting channelBeans at its
     * toPosition. Whole-category entries split their recorded items by audio type, and only
     * non-empty groups become a collect_audio. Example: two music broadcasts and one radio
     * selection produce two messages, with two ids and one id. A single-item entry becomes one
     * message with its own audio type and id.
     */
    private void startMove() {
        // The progress dialog is dismissed in both the success and failure callbacks below.
        ProgressDialogUtil.showDialog(this, getString(R.string.string_add_collect_data), true);
        List<collect_audio> collectAudios = new ArrayList<>();
        int userId = UserInfoManager.INSTANCE.getUserId();
        for (int i = 0; i < goBackList.size(); i++) {
            HandleData handleData = goBackList.get(i);
            ChannelBean channelBean = channelBeans.get(handleData.getToPosition());
            if (handleData.getPosition() == -1) {
                List<Long> music_broadcasts = new ArrayList<>();
                List<Long> radio_broadcasts = new ArrayList<>();
                List<Long> radio_selections = new ArrayList<>();
                // A live item that is neither kind of broadcast lands in the RADIO_SELECTION
                // group.
                for (int m = 0; m < moveLivePositions.size(); m++) {
                    OldCollectData collectData = oldCollectList.get(moveLivePositions.get(m));
                    if (collectData.getAudioType() == audio_type.MUSIC_BROADCAST) {
                        music_broadcasts.add(collectData.getId());
                    } else if (collectData.getAudioType() == audio_type.RADIO_BROADCAST) {
                        radio_broadcasts.add(collectData.getId());
                    } else {
                        radio_selections.add(collectData.getId());
                    }
                }
                if (!music_broadcasts.isEmpty()) {
                    collect_audio item = collect_audio.newBuilder()
                            .setChannelId(channelBean.getChannelId())
                            .setChannelType(channelBean.getChannelType())
                            .setType(audio_type.MUSIC_BROADCAST)
                            .addAllAudioId(music_broadcasts)
                            .build();
                    collectAudios.add(item);
                }
                if (!radio_broadcasts.isEmpty()) {
                    collect_audio item = collect_audio.newBuilder()
                            .setChannelId(channelBean.getChannelId())
                            .setChannelType(channelBean.getChannelType())
                            .setType(audio_type.RADIO_BROADCAST)
                            .addAllAudioId(radio_broadcasts)
                            .build();
                    collectAudios.add(item);
                }
                if (!radio_selections.isEmpty()) {
                    collect_audio item = collect_audio.newBuilder()
                            .setChannelId(channelBean.getChannelId())
                            .setChannelType(channelBean.getChannelType())
                            .setType(audio_type.RADIO_SELECTION)
                            .addAllAudioId(radio_selections)
                            .build();
                    collectAudios.add(item);
                }
            } else if (handleData.getPosition() == -2) {
                List<Long> music_unicasts = new ArrayList<>();
                List<Long> radio_unicasts = new ArrayList<>();
                List<Long> music_programs = new ArrayList<>();
                List<Long> audio_selections = new ArrayList<>();
                // On-demand items that match none of the first three types go into the last group.
                for (int m = 0; m < moveDemandPositions.size(); m++) {
                    OldCollectData collectData = oldCollectList.get(moveDemandPositions.get(m));
                    if (collectData.getAudioType() == audio_type.MUSIC_UNICAST) {
                        music_unicasts.add(collectData.getId());
                    } else if (collectData.getAudioType() == audio_type.RADIO_UNICAST) {
                        radio_unicasts.add(collectData.getId());
                    } else if (collectData.getAudioType() == audio_type.MUSIC_PROGRAM) {
                        music_programs.add(collectData.getId());
                    } else {
                        audio_selections.add(collectData.getId());
                    }
                }
                if (!music_unicasts.isEmpty()) {
                    collect_audio item = collect_audio.newBuilder()
                            .setChannelId(channelBean.getChannelId())
                            .setChannelType(channelBean.getChannelType())
                            .setType(audio_type.MUSIC_UNICAST)
                            .addAllAudioId(music_unicasts)
                            .build();
                    collectAudios.add(item);
                }
                if (!radio_unicasts.isEmpty()) {
                    collect_audio item = collect_audio.newBuilder()
                            .setChannelId(channelBean.getChannelId())
                            .setChannelType(channelBean.getChannelType())
                            .setType(audio_type.RADIO_UNICAST)
                            .addAllAudioId(radio_unicasts)
                            .build();
                    collectAudios.add(item);
                }
                if (!music_programs.isEmpty()) {
                    collect_audio item = collect_audio.newBuilder()
                            .setChannelId(channelBean.getChannelId())
                            .setChannelType(channelBean.getChannelType())
                            .setType(audio_type.MUSIC_PROGRAM)
                            .addAllAudioId(music_programs)
                            .build();
                    collectAudios.add(item);
                }
                if (!audio_selections.isEmpty()) {
                    collect_audio item = collect_audio.newBuilder()
                            .setChannelId(channelBean.getChannelId())
                            .setChannelType(channelBean.getChannelType())
                            .setType(audio_type.RADIO_PROGRAM)
                            .addAllAudioId(audio_selections)
                            .build();
                    collectAudios.add(item);
                }
            } else {
                OldCollectData collectData = handleData.getOldCollectData();
                List<Long> ids = new ArrayList<>();
                ids.add(collectData.getId());
                collect_audio item = collect_audio.newBuilder()
                        .setChannelId(channelBean.getChannelId())
                        .setChannelType(channelBean.getChannelType())
                        .setType(collectData.getAudioType())
                        .addAllAudioId(ids)
                        .build();
                collectAudios.add(item);
            }
        }

        // On success the flags mark the move as done, CHANNEL_CHANGE is posted so subscribers can
        // refresh their channels, and the screen closes; an empty response does nothing.
        ChannelNetWorkHelper.getHelper().oldVersionCollectToChannel(userId, collectAudios, new OnResponseState() {
            @Override
            public void onResponseSuccess(Object response) {
                ProgressDialogUtil.dismissDialog();
                PreferenceUtils.getInstance(CollectMoveToChannelActivity.this).putBoolean("finish_move_collect_" + UserInfoManager.INSTANCE.getUserId(), false);
                PreferenceUtils.getInstance(CollectMoveToChannelActivity.this).putBoolean("move_collect_" + UserInfoManager.INSTANCE.getUserId(), true);
                ToastUtil.showToast(R.string.add_data_success);
                EventBus.getDefault().post(new BaseEvent(EventTypeUtils.CHANNEL_CHANGE));
                finish();
            }

            @Override
            public void onResponseFailed() {
                ToastUtil.showToast(R.string.add_data_failed);
                ProgressDialogUtil.dismissDialog();
            }

            @Override
            public void onResponseEmpty() {

            }
        });
    }

    /**
     * initChannelData creates channelAdapter synchronously, before its request returns, so the
     * listener can be set right away while the collection load runs behind the loading view.
     */
    protected void initData() {
        initChannelData();
        channelAdapter.setOnRecyclerViewItemClickListener(position -> {});
        showLoading();
        initCollectData();
    }

    /**
     * Fills the summary cards, the move buttons and the grid from one response. The collection
     * adapter and its item-move callback exist only after the first success, so the grid cannot
     * trigger a move earlier.
     */
    private void initCollectData() {
        int userId = UserInfoManager.INSTANCE.getUserId();
        ChannelNetWorkHelper.getHelper().getOldVersionCollectData(userId, new OnResponseState() {
            @Override
            public void onResponseSuccess(Object o) {
                collect_transfer_get_rsp rsp = (collect_transfer_get_rsp) o;
                collect_transfer transferLive = rsp.getLive();
                if (null != transferLive) {
                    // The summary objects get type and from both equal to the category (1 live, 2
                    // on-demand); ivBack checks from to recognise whole-category entries.
                    allLiveData = new OldCollectData();
                    allLiveData.setId(transferLive.getId());
                    allLiveData.setCount(transferLive.getCount());
                    allLiveData.setName(transferLive.getName());
                    allLiveData.setType(1);
                    allLiveData.setFrom(1);
                    allLiveData.setPic(transferLive.getPic());
                    allLiveData.setAudioType(transferLive.getType());
                }
                collect_transfer transferDemand = rsp.getUnicast();
                if (null != transferDemand) {
                    allDemandData = new OldCollectData();
                    allDemandData.setId(transferDemand.getId());
                    allDemandData.setCount(transferDemand.getCount());
                    allDemandData.setName(transferDemand.getName());
                    allDemandData.setType(2);
                    allDemandData.setFrom(2);
                    allDemandData.setPic(transferDemand.getPic());
                    allDemandData.setAudioType(transferDemand.getType());
                }
                // Both totals use the same unit string, with the count substituted as its format
                // argument.
                String demandUnit = getString(R.string.string_demand_unit);
                String demandTotal = String.format(demandUnit, allDemandData.getCount());
                tvDemandTotal.setText(demandTotal);
                String liveTotal = String.format(getString(R.string.string_demand_unit), allLiveData.getCount());
                tvLiveTotal.setText(liveTotal);

                // A move-all button is shown only when its category has a count above zero.
                if (null != allLiveData && allLiveData.getCount() > 0) {
                    ivMoveAllLive.setVisibility(View.VISIBLE);
                } else {
                    ivMoveAllLive.setVisibility(View.GONE);
                }

                if (null != allDemandData && allDemandData.getCount() > 0) {
                    ivMoveAllDemand.setVisibility(View.VISIBLE);
                } else {
                    ivMoveAllDemand.setVisibility(View.GONE);
                }


                List<collect_transfer> collectTransfers = rsp.getListList();
                if (null != collectTransfers && !collectTransfers.isEmpty()) {
                    for (int i = 0; i < collectTransfers.size(); i++) {
                        collect_transfer transfer = collectTransfers.get(i);
                        OldCollectData collectData = new OldCollectData();
                        collectData.setId(transfer.getId());
                        collectData.setCount(transfer.getCount());
                        collectData.setName(transfer.getName());
                        audio_type type = transfer.getType();
                        int collectType;
                        // Broadcast types and RADIO_SELECTION count as live (type 1); every other
                        // audio type counts as on-demand (type 2). For example MUSIC_UNICAST gives
                        // 2.
                        switch (type) {
                            case MUSIC_BROADCAST:
                            case RADIO_BROADCAST:
                            case RADIO_SELECTION:
                                collectType = 1;
                                break;
                            default:
                                collectType = 2;
                                break;
                        }
                        collectData.setType(collectType);
                        collectData.setFrom(3);
                        collectData.setAudioType(type);
                        collectData.setPic(transfer.getPic());
                        oldCollectList.add(collectData);
                    }
                }

                GridLayoutManager linearLayoutManager = new GridLayoutManager(CollectMoveToChannelActivity.this, 2);
                rvCollect.setLayoutManager(linearLayoutManager);
                collectAdapter = new CollectToChannelAdapter(CollectMoveToChannelActivity.this, oldCollectList);
                rvCollect.setAdapter(collectAdapter);
                // Spacing of dp_10 between grid cells, converted to whole pixels by the cast.
                float space = getResources().getDimension(R.dimen.dp_10);
                rvCollect.addItemDecoration(new SpacesItemDecoration((int) space, 1));
                // Single-item move: the grid index becomes movePosition, and resetCheck gets the
                // item's own category.
                collectAdapter.setMoveCollect(position -> {
                    movePosition = position;
                    drawerLayout.openDrawer(llChannel);
                    channelAdapter.setHaveLiveProgram(allLiveData.getCount() > 0);
                    channelAdapter.resetCheck(oldCollectList.get(position).getType());
                });
                showLoadSuccess();
            }

            @Override
            public void onResponseEmpty() {
                CollectMoveToChannelActivity.this.showEmpty();
            }

            @Override
            public void onResponseFailed() {
                CollectMoveToChannelActivity.this.showLoadFailed();
            }
        });
    }

    private void initChannelData() {
        int userId = UserInfoManager.INSTANCE.getUserId();
        // The server result is stored through ChannelDBManager, and the returned list is used from
        // index 3 on, so drawer row 0 is the fourth channel. Example: with five channels the
        // drawer shows those at indexes 3 and 4. Empty and failed responses leave the drawer
        // empty.
        ChannelNetWorkHelper.getHelper().getServiceChannelList(userId, 0L, "", "vm_device", 0L, new OnResponseState() {
            @Override
            public void onResponseSuccess(Object response) {
                List result = (List) response;
                List<ChannelBean> channels = ChannelDBManager.getInstance().insertOrReplaceChannel(UserInfoManager.INSTANCE.getUserId(), result);
                for (int i = 3; i < channels.size(); i++) {
                    channelBeans.add(channels.get(i));
                }
                channelAdapter.notifyDataSetChanged();
            }

            @Override
            public void onResponseEmpty() {

            }

            @Override
            public void onResponseFailed() {

            }
        });
        // The adapter is attached before the response arrives; the callback fills the shared list
        // and refreshes it.
        LinearLayoutManager manager = new LinearLayoutManager(this);
        rvChannel.setLayoutManager(manager);
        channelAdapter = new DrawerChannelAdapter(this, channelBeans);
        rvChannel.setAdapter(channelAdapter);
    }

    @Override
    protected void setTranslucentStatus() {
        super.setTranslucentStatus();
        //将状态栏设置为透明色
        getWindow().setStatusBarColor(getResources().getColor(com.melnetor.radioplayer.baselibrary.R.color.transparent));
    }

    /**
     * Delivered on the main thread, so the loading view and toasts can be updated here. The
     * old-data events switch the loading view, and the collect-to-channel events either close the
     * screen or show a failure toast.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BaseEvent event) {
        switch (event.getEventType()) {
            case EventTypeUtils.GET_OLD_DATA_EMPTY:
                showEmpty();
                break;
            case EventTypeUtils.GET_OLD_DATA_FAILED:
                showLoadFailed();
                break;
            case EventTypeUtils.COLLECT_TO_CHANNEL_SUCCESS:
                finish();
                break;
            case EventTypeUtils.COLLECT_TO_CHANNEL_FAILED:
                ToastUtil.showToast("迁移失败");
                break;
        }
    }

    @Override
    public void onBackPressedSupport() {
       // Back goes through the renounce dialog, so the screen closes only after the server accepts
       // the empty move.
       showRenounceDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate so the destroyed activity stops receiving events.
        EventBus.getDefault().unregister(this);
    }
}

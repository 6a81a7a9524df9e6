/*
 * Shows the user's channel list and lets them open, drag-reorder or clear channels, and reset them
 * through a menu. onResume loads the list from the network into the adapter. Clear and reorder
 * requests record the affected channels in fields and send a request. Their results come back as
 * EventBus events in onEventMainThread, which deletes local music, tells the checked device to
 * update, and reloads the list through refreshChannel. The player and device-offline listeners
 * move or remove the highlighted playing row, and isExport makes the next onResume skip its reload
 * after an export change.
 */
package com.melnetor.radioplayer.channel.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.billy.android.loading.Gloading;
import com.melnetor.radioplayer.baselibrary.activity.BaseTitleActivity;
import com.melnetor.radioplayer.baselibrary.entity.BaseEvent;
import com.melnetor.radioplayer.baselibrary.entity.PlayEvent;
import com.melnetor.radioplayer.baselibrary.gloading.StatusConstant;
import com.melnetor.radioplayer.baselibrary.helper.ChannelNetWorkHelper;
import com.melnetor.radioplayer.baselibrary.helper.MyItemTouchCallback;
import com.melnetor.radioplayer.baselibrary.listener.IPlayInfoListener;
import com.melnetor.radioplayer.baselibrary.listener.OnItemTouchListener;
import com.melnetor.radioplayer.baselibrary.listener.OnResponseState;
import com.melnetor.radioplayer.baselibrary.log.LogUtil;
import com.melnetor.radioplayer.baselibrary.threadmanager.ThreadPoolManager;
import com.melnetor.radioplayer.baselibrary.toast.ToastUtil;
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils;
import com.melnetor.radioplayer.baselibrary.util.EventTypeUtils;
import com.melnetor.radioplayer.baselibrary.util.TimeUtil;
import com.melnetor.radioplayer.baselibrary.util.UserInfoManager;
import com.melnetor.radioplayer.baselibrary.util.aroute.RouteUtils;
import com.melnetor.radioplayer.baselibrary.widget.dialog.BottomMenuDialog;
import com.melnetor.radioplayer.baselibrary.widget.dialog.LoadingDialog;
import com.melnetor.radioplayer.baselibrary.widget.dialog.ProgressDialogUtil;
import com.melnetor.radioplayer.baselibrary.widget.dialog.UCDialog;
import com.melnetor.radioplayer.channel.R;
import com.melnetor.radioplayer.channel.adapter.ChannelOrProgramAdapter;
import com.melnetor.radioplayer.database.channel.ChannelBean;
import com.melnetor.radioplayer.database.channel.ChannelDBManager;
import com.melnetor.radioplayer.database.device.NewDeviceBean;
import com.melnetor.radioplayer.database.music.MusicBean;
import com.melnetor.radioplayer.database.music.MusicDaoManager;
import com.melnetor.radioplayer.playercontrol.PlayerInfoManager;
import com.eldavan.melnetor.device.DeviceChannelDataManager;
import com.eldavan.melnetor.device.DeviceManager;
import com.eldavan.melnetor.listeners.OnDeviceOffLineListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import main.player.Channel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registers as the player-info listener in initData and as the device-offline listener, and
 * removes both in onDestroy, so the singletons stop calling back once the activity is gone.
 */
public class MyChannelActivity extends BaseTitleActivity implements IPlayInfoListener, OnDeviceOffLineListener {
    /**
     * These labels are both the text shown in the bottom menu and the keys that showMenuDialog
     * compares the clicked name against, so a label and its action always stay paired.
     */
    public static final String CHANNEL_MGR = "管理排序";
    public static final String CHANNEL_INIT = "我的频道偏好";
    public static final String MK_RECOMMEND = "官方精选推荐";
    public static final String CHANNEL_IMPORT = "导入频道";
    private RecyclerView rvChannel;
    private ChannelOrProgramAdapter<ChannelBean> channelAdapter;
    private TextView tvClearChannel;
    /**
     * Set by the drag listener when a row is dragged to a new position other than 0. channelMove
     * reads it and resets it, so a reorder request is sent only if a drag happened while in select
     * mode.
     */
    private boolean isMove = false;
    private LinearLayout llContent;
    private ItemTouchHelper itemTouchHelper;
    /**
     * Set true by CHANNEL_EXPORT_CHANGE, which refreshes the list itself. The next onResume then
     * skips its network reload and resets the flag, and CHANNEL_CHANGED_NOTIFY skips its reload
     * while the flag is true.
     */
    private boolean isExport = false;
    /**
     * Only when true does the menu include the CHANNEL_IMPORT entry.
     */
    private boolean canExport = false;
    /**
     * Channel numbers of the channels being cleared. Rows are appended here before a delete
     * request and read in the 1032 handler, and the list is emptied by the 1032 and 1033 handlers,
     * so each delete starts from an empty list.
     */
    private List<Integer> checkChannel = new ArrayList<>();
    /**
     * Beans of the channels in the current clear request, refilled before each request. After a
     * successful clear, clearChannelAudioList reads their channel keys to delete local music.
     */
    private List<ChannelBean> channelBeans = new ArrayList<>();
    /**
     * Created lazily by showInitDevicePrograssDialog and reused for later calls; dismissed in
     * onDestroy if it exists.
     */
    LoadingDialog initDeviceDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAndroidNativeLightStatusBar(this, false);
        // EventBus throws if a subscriber registers twice, hence the isRegistered guard; the
        // matching unregister is in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.channel_activity_my;
    }

    @Override
    protected void initView() {
        LogUtil.d("=====我的频道====");
        llContent = findViewById(R.id.llContent);
        tvClearChannel = findViewById(R.id.tvClearChannel);
        rvChannel = findViewById(R.id.rvChannel);
        tvClearChannel.setOnClickListener(v -> {
            // Checked positions are kept as strings and parsed back into indices into
            // getMoveResults below; an empty selection stops here before any dialog or request.
            List<String> checkPositions = channelAdapter.getCheckPositions();
            if (checkPositions == null || checkPositions.isEmpty()) {
                ToastUtil.showToast("请选择频道");
                return;
            }

            ProgressDialogUtil.showDialog(v.getContext(), getString(R.string.clear_channel_tips), true);
            List<Long> deleteIdsList = new ArrayList<>();
            // Cleared first so channelBeans holds only this request's channels. Example: checked
            // "3" and "5" collect the beans at indices 3 and 5, their IDs, and their channel
            // numbers.
            channelBeans.clear();
            for (int i = 0; i < checkPositions.size(); i++) {
                String item = checkPositions.get(i);

                // Integer.parseInt throws on a non-numeric entry, so the adapter must store plain
                // index strings.
                ChannelBean bean = channelAdapter.getMoveResults().get(Integer.parseInt(item));
                deleteIdsList.add(bean.getChannelId());
                checkChannel.add(bean.getChannelNumber());
                channelBeans.add(bean);

            }
            // No callback is passed; the outcome arrives as DELETE_CHANNEL_ALL_AUDIO_SUCCESS or
            // FAILED, and both of those handlers dismiss the progress dialog.
            ChannelNetWorkHelper.getHelper().deleteChannelAudio(deleteIdsList, UserInfoManager.INSTANCE.getUserId());
        });
        // The loading view stays until the fetch started in onResume reports success, empty or
        // failure.
        showLoading();
    }

    @Override
    protected void initLoadingStatusView() {
        // Built once and wrapped around llContent, so the loading, empty and failed views replace
        // only the content area; the map passes the dark style and the empty-channel status to the
        // Gloading adapter.
        if (mHolder == null) {
            Map map = new HashMap<String, String>();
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
        setTitleText(R.string.string_channel_my);
        setRightButton(R.mipmap.channel_more_icon1);
        // The title's more button opens the channel menu.
        ivRight.setOnClickListener(v -> {
            showMenuDialog();
        });
    }

    @Override
    protected void initData() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        rvChannel.setLayoutManager(mLayoutManager);
        // Needed for callBackChannelNumber to keep the highlighted row in sync with the player.
        PlayerInfoManager.getManagerInstance().setIPlayInfoListener(this);
        DeviceManager.getInstance().setOnDeviceOffLineListener(this);
        channelAdapter = new ChannelOrProgramAdapter<>(this);
        rvChannel.setAdapter(channelAdapter);
        // -1 leaves no row highlighted; the real position is set after the touch helper is
        // attached.
        channelAdapter.setPlayPosition(-1);
        channelAdapter.setOnItemTouchListener(new OnItemTouchListener() {
            @Override
            public void onItemClick(int position) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("channel", channelAdapter.getResults().get(position));
                if (position == 0) {
                    if (DeviceManager.getInstance().getCheckedNewDeviceBean() == null) {
                        ToastUtil.showToast(getString(R.string.no_device_no_play));
                        return;
                    }
                    if (DeviceManager.getInstance().getCheckedNewDeviceBean().getDeviceOnLine()==0){
                        ToastUtil.showToast(getString(R.string.no_device_no_play));
                        return;
                    }
                    // For these two model strings on device type 2, row 0 plays in place by
                    // posting PLAY_CHANNEL for channel 0, but only when the player is not already
                    // on channel 0. Other devices open MaoKingRadioActivity.
                    if ((DeviceManager.getInstance().getCheckedNewDeviceBean().getDeviceProductModel().equals("MW-RWL") || DeviceManager.getInstance().getCheckedNewDeviceBean().getDeviceProductModel().equals("MW-RLX_WL"))
                            && DeviceManager.getInstance().getCheckedNewDeviceBean().getDeviceType() == 2) {
                        if (PlayerInfoManager.getManagerInstance().getChannelNumber() != 0) {
                            EventBus.getDefault().post(new PlayEvent(EventTypeUtils.PLAY_CHANNEL, 0, 0));
                        }
                    } else {
                        goActivity(MaoKingRadioActivity.class, bundle);
                    }
                } else if (position == 1) {
                    if (DeviceManager.getInstance().getCheckedNewDeviceBean() == null) {
                        ToastUtil.showToast(getString(R.string.no_device_no_play));
                        return;
                    }
                    if (DeviceManager.getInstance().getCheckedNewDeviceBean().getDeviceOnLine()==0){
                        ToastUtil.showToast(getString(R.string.no_device_no_play));
                        return;
                    }
                    goActivity(MKFeaturedRadioActivity.class, bundle);
                } else {
                    bundle.putBoolean("isRedHeart", position == 2);
                    goActivity(ChannelDetailActivity.class, bundle);
                }
            }

            @Override
            public void onItemMoreClick(int position) {
                showBottomMenuDialog(position);
            }

            @Override
            public void onItemMove(RecyclerView.ViewHolder viewHolder) {
                itemTouchHelper.startDrag(viewHolder);
            }
        });
        // Keeps the select-all label and adapter flag in step with the checks. Example: with 5
        // rows, 4 checked shows "check all" and clears the flag; 5 checked shows "cancel" and sets
        // it. Each is changed only when the flag actually flips.
        channelAdapter.setOnCheckChange(() -> {
            List<String> checkPositions = channelAdapter.getCheckPositions();
            if (checkPositions.size() < channelAdapter.getMoveResults().size()) {
                if (channelAdapter.isAllSelect()) {
                    setLeftText(R.string.string_check_all);
                    channelAdapter.setAllSelect(false);
                }
            } else {
                if (!channelAdapter.isAllSelect()) {
                    setLeftText(R.string.string_cancel_check_all);
                    channelAdapter.setAllSelect(true);
                }
            }
        });
        MyItemTouchCallback itemTouchCallback = new MyItemTouchCallback(channelAdapter);
        // Only a real move to a position other than 0 marks the list as moved. Example: dragging 3
        // to 0 leaves isMove false, while 3 to 4 sets it. Once set, it stays until channelMove
        // runs.
        itemTouchCallback.setOnDragListener((oldPosition, newPosition) -> {
            if (oldPosition != newPosition && !isMove) {
                if (newPosition == 0) {
                    return;
                }
                isMove = true;
            }
        });
        itemTouchHelper = new ItemTouchHelper(itemTouchCallback);
        itemTouchHelper.attachToRecyclerView(rvChannel);
        // Channel numbers 0 to 11 are used directly as the row to highlight, and 12 or more
        // highlight nothing. Example: 5 highlights row 5; 12 gives -1. callBackChannelNumber
        // applies the same rule.
        int channelNumber = PlayerInfoManager.getManagerInstance().getChannelNumber();
        if (channelNumber >= 12) {
            channelAdapter.setPlayPosition(-1);
        } else {
            channelAdapter.setPlayPosition(channelNumber);
        }
        if (DeviceManager.getInstance().getCheckedNewDeviceBean() != null) {
            if (DeviceManager.getInstance().getCheckedNewDeviceBean().getDeviceOnLine() == 0) {
                //离线设备停止播放
                channelAdapter.setPlayPosition(-1);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!isExport) {
            ChannelNetWorkHelper.getHelper().getNetChannelList(UserInfoManager.INSTANCE.getUserId(), 0L, DeviceManager.getInstance().getCheckedNewDeviceBean(), 0L, new OnResponseState() {
                @Override
                public void onResponseSuccess(Object body) {
                    List<ChannelBean> channelBeanList = (List<ChannelBean>) body;
                    channelAdapter.notifyData(channelBeanList);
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
        } else {
            isExport = false;
        }
    }

    /**
     * Switches between select mode and normal mode. It reassigns both title listeners on each
     * call, so the same left and right views do different things in each mode.
     */
    private void resetTitleBar(boolean isSelect) {
        channelAdapter.selectMode(isSelect);
        if (isSelect) {
            tvClearChannel.setVisibility(View.VISIBLE);
            setLeftText(R.string.string_check_all);
            setTitleText(R.string.string_batch);
            setRightText(R.string.finish);
            tvLeft.setOnClickListener(v -> {
                // The adapter's all-select flag decides the toggle, so the label always shows the
                // opposite of the current state.
                if (channelAdapter.isAllSelect()) {
                    setLeftText(R.string.string_check_all);
                    channelAdapter.unSelectAll();
                } else {
                    setLeftText(R.string.string_cancel_check_all);
                    channelAdapter.selectAll();
                }
            });
            tvRight.setOnClickListener(v -> {
                // Finishing leaves select mode first and then sends the new order; channelMove
                // returns at once if no drag was recorded.
                channelAdapter.resetData();
                resetTitleBar(false);
                channelMove();
            });
            // Adds bottom padding only while the clear button is shown, and removes it again in
            // normal mode.
            rvChannel.setPadding(0, 0, 0, (int) getResources().getDimension(R.dimen.dp_48));
        } else {
            tvClearChannel.setVisibility(View.GONE);
            setLeftButton(R.mipmap.icon_white_back);
            setTitleText(R.string.string_channel_my);
            setRightButton(R.mipmap.channel_more_icon1);
            tvLeft.setOnClickListener(v -> {
                onBackPressedSupport();
            });
            tvRight.setOnClickListener(v -> {
                // In normal mode the right title view opens the export screen.
                goActivity(ChannelExportActivity.class);
            });
            rvChannel.setPadding(0, 0, 0, 0);
        }
    }

    /**
     * Resets isMove before sending, so a repeated finish does not resend. Each row in
     * getMoveResults gets channel index + 3: the first row becomes 3 and the fifth becomes 7. The
     * result arrives as MOVE_CHANNEL_SUCCESS or FAILED.
     */
    private void channelMove() {
        if (!isMove) return;
        isMove = false;
        List<Channel.channel_order_info> list = new ArrayList<>();
        List<ChannelBean> channelBeanList = channelAdapter.getMoveResults();
        for (int i = 0; i < channelBeanList.size(); i++) {
            ChannelBean bean = channelBeanList.get(i);
            list.add(Channel.channel_order_info.newBuilder()
                    .setChannelId(bean.getChannelId())
                    .setChannel(i + 3).build());
        }
        ProgressDialogUtil.showDialog(this, "正在移动频道数据,请稍后！", true);
        ChannelNetWorkHelper.getHelper().moveChannel(list);
    }

    BottomMenuDialog bottomMenuDialog;

    /**
     * Single-channel clear from a row's more button. It prepares the same state as the batch
     * clear, but with one entry in checkChannel, so a device of type 2 or 3 gets that channel
     * number instead of "ALL". The row is looked up in getResults, not getMoveResults.
     */
    private void showBottomMenuDialog(int position) {
        bottomMenuDialog = new BottomMenuDialog<>(this);
        String[] items = {getString(R.string.string_clear_channel)};
        bottomMenuDialog.setItems(items);
        bottomMenuDialog.setItemClickListener((dialog, position1, item) -> {
            channelBeans.clear();
            List<Long> deleteIdsList = new ArrayList<>();
            ChannelBean bean = channelAdapter.getResults().get(position);
            deleteIdsList.add(bean.getChannelId());
            checkChannel.add(bean.getChannelNumber());
            channelBeans.add(bean);
            ChannelNetWorkHelper.getHelper().deleteChannelAudio(deleteIdsList, UserInfoManager.INSTANCE.getUserId());
            bottomMenuDialog.dismiss();
            // A new dialog is built on every call, so dropping the reference after dismiss loses
            // nothing.
            bottomMenuDialog = null;
        });
        bottomMenuDialog.show();
    }

    @Override
    protected void setTranslucentStatus() {
        // The base setup runs first, then the status bar colour is overridden to transparent.
        super.setTranslucentStatus();
        Window window = getWindow();
        window.setStatusBarColor(getResources().getColor(com.melnetor.radioplayer.baselibrary.R.color.transparent));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BaseEvent event) {
        switch (event.getEventType()) {
            case EventTypeUtils.DELETE_CHANNEL_ALL_AUDIO_SUCCESS:
                ProgressDialogUtil.dismissDialog();
                ToastUtil.showToast("已清空频道音频");

                // Starts one background delete per cleared channel key; the refresh below does not
                // wait for these deletes to finish.
                clearChannelAudioList();

                if (channelAdapter.isSelect()) {
                    resetTitleBar(false);
                }
                // Device types 2 and 3 are told to update the cleared channel, or "ALL" when
                // several were cleared. Other devices only get a 2001 play event, and only when
                // the cleared single channel equals the current channel number + 1.
                // A missing checked device skips the device update.
                if (DeviceManager.getInstance().getCheckedNewDeviceBean() != null && (DeviceManager.getInstance().getCheckedNewDeviceBean().getDeviceType() == 2
                        || DeviceManager.getInstance().getCheckedNewDeviceBean().getDeviceType() == 3)) {
                    String mUserId = String.valueOf(UserInfoManager.INSTANCE.getUserId());
                    String mCtrlURL_3 = DeviceManager.getInstance().getCheckedNewDeviceBean().getDeviceCtrlURL_3();
                    String mCtrlServiceTYPE = DeviceManager.getInstance().getCheckedNewDeviceBean().getDeviceCtrlServiceTYPE();
                    String mRandomStr = TimeUtil.getTimeStampStr();
                    String channelstr;
                    // Example: clearing one channel numbered 7 sends "7", while clearing three
                    // sends "ALL". Any size other than 1, including 0, sends "ALL".
                    if (checkChannel.size() == 1) {
                        channelstr = String.valueOf(checkChannel.get(0));
                    } else {
                        channelstr = "ALL";
                    }
                    DeviceManager.getInstance().setUpdateChannel(mCtrlURL_3, mUserId, mRandomStr, channelstr, mCtrlServiceTYPE);
                } else {
                    int channelNumber = PlayerInfoManager.getManagerInstance().getChannelNumber();
                    String channel = null;
                    if (checkChannel.size() == 1) {
                        channel = String.valueOf(checkChannel.get(0));
                    }
                    // Example: with the player on channel 4, sChannel is "5", so a single cleared
                    // channel numbered 5 posts CHANNEL_AUDIO_EMPTY with 4. When several were
                    // cleared, channel stays null and nothing is posted.
                    String sChannel = channelNumber + 1 + "";

                    if (sChannel.equals(channel)) {
                        EventBus.getDefault().post(new PlayEvent(EventTypeUtils.CHANNEL_AUDIO_EMPTY, channelNumber));
                    }
                }
                // Emptied after use so the next delete starts fresh, then the list is reloaded
                // from the service and written to the database.
                checkChannel.clear();
                refreshChannel();
                break;
            case EventTypeUtils.DELETE_CHANNEL_ALL_AUDIO_FAILED:
                ProgressDialogUtil.dismissDialog();
                ToastUtil.showToast("清空频道音频失败");
                // Emptied on failure too, so these numbers do not leak into the next request.
                checkChannel.clear();
                break;
            case EventTypeUtils.CHANNEL_CHANGED_NOTIFY:
                // Reloads the same way as onResume, but only with a checked device and outside the
                // export state; isExport is not reset here.
                if (DeviceManager.getInstance().getCheckedNewDeviceBean() != null) {
                    if (!isExport) {
                        ChannelNetWorkHelper.getHelper().getNetChannelList(UserInfoManager.INSTANCE.getUserId(), 0L,
                                DeviceManager.getInstance().getCheckedNewDeviceBean(), 0L, new OnResponseState() {
                                    @Override
                                    public void onResponseSuccess(Object body) {
                                        List<ChannelBean> channelBeanList = (List<ChannelBean>) body;
                                        channelAdapter.notifyData(channelBeanList);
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
                }
                break;
            case EventTypeUtils.ADD_DEVICE_NOTIFY:
                // Ignores events that arrive while the activity is closing. It reads the list from
                // the local database rather than the network.
                if (isFinishing() || isDestroyed()) return;
                List<ChannelBean> channelBeanList = ChannelDBManager.getInstance().getChannelList(UserInfoManager.INSTANCE.getUserId());
                channelAdapter.notifyData(channelBeanList);
                break;

            case EventTypeUtils.GO_DEVICE:
                finish();
                break;
            case EventTypeUtils.MOVE_CHANNEL_SUCCESS:
                // Waits 1500 ms before dismissing the dialog and notifying. The Handler binds to
                // the main looper because this runs on the main thread. CHANNEL_CHANGE is posted
                // for other subscribers whatever the device type.
                new Handler().postDelayed(() -> {
                    ProgressDialogUtil.dismissDialog();
                    ToastUtil.showToast("移动成功");
                    //设备类型为2时，通知设备更新全部频道
                    if (DeviceManager.getInstance().getCheckedNewDeviceBean() != null && DeviceManager.getInstance().getCheckedNewDeviceBean().getDeviceType() == 2) {
                        String mUserId = String.valueOf(UserInfoManager.INSTANCE.getUserId());
                        String mCtrlURL_3 = DeviceManager.getInstance().getCheckedNewDeviceBean().getDeviceCtrlURL_3();
                        String mCtrlServiceTYPE = DeviceManager.getInstance().getCheckedNewDeviceBean().getDeviceCtrlServiceTYPE();
                        String mRandomStr = TimeUtil.getTimeStampStr();
                        String channelstr = "ALL";
                        DeviceManager.getInstance().setUpdateChannel(mCtrlURL_3, mUserId, mRandomStr, channelstr, mCtrlServiceTYPE);
                    }
                    EventBus.getDefault().post(new BaseEvent(EventTypeUtils.CHANNEL_CHANGE));
                }, 1500);
                break;
            case EventTypeUtils.MOVE_CHANNEL_FAILED:
                ProgressDialogUtil.dismissDialog();
                ToastUtil.showToast("移动失败");
                break;
            case EventTypeUtils.CHANNEL_EXPORT_CHANGE:
                // Set before refreshing so the next onResume does not start a second reload.
                isExport = true;
                refreshChannel();
                break;
        }
    }

    /**
     * Fetches the channel list from the service and writes it to the database for the user. The
     * beans returned by the database call fill the adapter and are posted with REFESH_CHANNEL for
     * other subscribers.
     */
    private void refreshChannel() {
        ChannelNetWorkHelper.getHelper().getServiceChannelList(UserInfoManager.INSTANCE.getUserId(), 0L, "", "", 0L, new OnResponseState() {
            @Override
            public void onResponseSuccess(Object body) {
                List<Channel.channel> channelBeanList = (List<Channel.channel>) body;
                List<ChannelBean> beanList = ChannelDBManager.getInstance().insertOrReplaceChannel(UserInfoManager.INSTANCE.getUserId(), channelBeanList);
                channelAdapter.notifyData(beanList);
                showLoadSuccess();
                EventBus.getDefault().post(new BaseEvent(EventTypeUtils.REFESH_CHANNEL, beanList));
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

    private void clearChannelAudioList() {
        // Iterates the beans collected by the last clear request, one background task per channel
        // key.
        for (int i = 0; i < channelBeans.size(); i++) {
            deleteChannelMusicList(channelBeans.get(i).getChannelKey());
        }
    }

    private void deleteChannelMusicList(final String channelKey) {
        // The database delete runs on the thread pool, off the UI thread, and the caller does not
        // wait for it.
        ThreadPoolManager.executeThread(() -> {
            MusicDaoManager.getInstance().deleteMusicListByKey(channelKey);
        });
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the window goes away, which avoids a leaked-window error
        // from a dialog still showing.
        if (initDeviceDialog != null) {
            initDeviceDialog.dismiss();
        }
        super.onDestroy();
        // Unregisters from EventBus and both listener singletons, so none of them keep calling
        // into a destroyed activity.
        EventBus.getDefault().unregister(this);
        PlayerInfoManager.getManagerInstance().removeIPlayInfoListener(this);
        DeviceManager.getInstance().removeOffLineListener(this);
    }

    @Override
    public void callBackCheckUrl(String url, MusicBean musicBean) {
    }

    @Override
    public void callBackPlayStatus(int status) {
    }

    @Override
    public void callBackChannelNumber(int channelNumber, boolean isAutoUpdateChannelNumber) {
        // Uses the same 0 to 11 mapping as initData, so the highlight follows the player's channel
        // changes.
        if (channelNumber >= 12) {
            channelAdapter.setPlayPosition(-1);
        } else {
            channelAdapter.setPlayPosition(channelNumber);
        }
        LogUtil.d("当前播放频道序列号channelNumber:" + channelNumber + "  isAutoUpdateChannelNumber:" + isAutoUpdateChannelNumber);
    }

    @Override
    public void callBackSongAutoChange(boolean isAutoChange) {
    }

    @Override
    public void callBackPlayResourceFromAndId(String from, String resourceId, int collectStatus) {

    }

    @Override
    public void callBackSongChange(MusicBean musicBean) {

    }

    @Override
    public void callBackPlayProgress(String progress, String songDuration) {

    }

    @Override
    public void callBackPlayUrl(String key, String playUrl) {
    }

    @Override
    public void callBackPlayErr(int errorType, MusicBean musicBean) {
    }

    @Override
    public void callBackPlayInfo(String songTitle, String singersName) {

    }

    /**
     * The menu has three items, plus CHANNEL_IMPORT when canExport is true. A click cancels the
     * menu first and then dispatches on the clicked label; the final else is reached only by
     * CHANNEL_IMPORT.
     */
    void showMenuDialog() {
        String[] items;
        if (canExport) {
            items = new String[]{CHANNEL_MGR, CHANNEL_INIT, MK_RECOMMEND, CHANNEL_IMPORT};
        } else {
            items = new String[]{CHANNEL_MGR, CHANNEL_INIT, MK_RECOMMEND};
        }
        BottomMenuDialog menuDialog = new BottomMenuDialog<>(this);
        menuDialog.setItems(items);
        menuDialog.setItemClickListener((cancelBtn, position, name) -> {
            cancelBtn.cancel();
            if (CHANNEL_MGR.equals(name)) {
                resetTitleBar(true);
            } else if (CHANNEL_INIT.equals(name)) {
                // Channel preference init needs a checked device, which is passed as a parcel with
                // isResetChannel set to the routed device screen.
                if (DeviceManager.getInstance().getCheckedNewDeviceBean() == null) {
                    ToastUtil.showToast("请选择设备");
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putBoolean("isResetChannel", true);
                bundle.putParcelable("deviceBean",  DeviceManager.getInstance().getCheckedNewDeviceBean());
                //跳转到初始化设备、初始化频道
                RouteUtils.getUtilInstance().goActivity("/device/DeviceChannelInitActivity", bundle);
            } else if(MK_RECOMMEND.equals(name)) {

                // Captured before the confirmation dialog, so the reset applies to the device that
                // was checked when the menu was used.
                final NewDeviceBean deviceBean=DeviceManager.getInstance().getCheckedNewDeviceBean();
                if (null==deviceBean){
                    ToastUtil.showToast("请选择设备");
                    return;
                }
                new UCDialog(this).setTitle("重置12个频道？").setContentText("您的12频道将会被重置， 确定要继续吗？")
                        .setPositiveButton((card, which) -> {
                            card.dismiss();
                            addDevice(deviceBean);
                        }).show();

            }else {
                goActivity(ChannelExportActivity.class);
            }
        }).show();
    }

    void addDevice(NewDeviceBean device){
        // Shows the progress dialog, then starts device init with a one-element ID list. The
        // callback dismisses the dialog and shows the returned message when the error code is not
        // 0.
        showInitDevicePrograssDialog(ApplicationUtils.getString(R.string.channel_init_info));

        DeviceChannelDataManager.getInstance().initDeviceAndGetChannelList(device, null, Arrays.asList(Long.parseLong("" + 10000)), false, true, (state_code) -> {
            dissmissInitDevicePrograssDialog();
            if (state_code.getError() != 0) {
                LogUtil.w("addDevice ERROR 添加或者初始化频道失败！");
                ToastUtil.showToast(state_code.getMsg());
            }
        });

    }

    void showInitDevicePrograssDialog(String message){
        // The dialog is reused after its first creation; its message is updated on every show.
        if(initDeviceDialog == null){
            initDeviceDialog = new LoadingDialog(this,true,message);
        }
        initDeviceDialog.setMessage(message);
        initDeviceDialog.show();
    }
    void dissmissInitDevicePrograssDialog(){
        // Posted to the UI thread so it can be called from a background callback; it skips the
        // dismiss once the activity is finishing.
        runOnUiThread(()->{
            if(initDeviceDialog != null && !isFinishing()){
                initDeviceDialog.dismiss();
            }
        });
    }

    @Override
    public void onDeviceOffLine(int errType, String deviceUid) {
        //离线设备停止播放
        runOnUiThread(()-> {
            if(DeviceManager.getInstance().getCheckedNewDeviceBean()==null) return;
            if (DeviceManager.getInstance().getCheckedNewDeviceBean().getDeviceUID().equals(deviceUid)) {
                channelAdapter.setPlayPosition(-1);
            }
        });
    }

}

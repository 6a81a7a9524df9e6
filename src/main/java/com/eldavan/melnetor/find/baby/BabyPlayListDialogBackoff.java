/*
 * Shows a bottom-sheet dialog that lists the programs of one column, with previous, play and next
 * buttons, a 200-step seek bar and a collect toggle on each row. A caller builds it with an
 * Activity, calls initView, and then calls showDialog with the first page. While the dialog is
 * visible, changePlayData, initPlayTime and setPlayStatus push later player state into it. Pulling
 * up requests further pages through a protobuf socket call, appends the converted beans and
 * reselects the playing item by song name. A manual play sets a flag for about five seconds,
 * cleared by a pooled thread, and changePlayData ignores incoming lists while it is set.
 */
package com.eldavan.melnetor.find.baby;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.protobuf.InvalidProtocolBufferException;
import com.melnetor.radio.magichttplibrary.listener.NetListener;
import com.melnetor.radio.magichttplibrary.listener.SocketListener;
import com.melnetor.radio.magichttplibrary.network.MagicNet;
import com.melnetor.radio.magichttplibrary.network.RetrofitUtil;
import com.melnetor.radio.magichttplibrary.util.MagicLog;
import com.melnetor.radio.magichttplibrary.util.MagicUtil;
import com.melnetor.radioplayer.baselibrary.entity.BabyDetailProgramBean;
import com.melnetor.radioplayer.baselibrary.log.LogUtil;
import com.melnetor.radioplayer.baselibrary.threadmanager.ThreadPoolManager;
import com.melnetor.radioplayer.baselibrary.toast.ToastUtil;
import com.melnetor.radioplayer.baselibrary.util.StringFormatUtil;
import com.melnetor.radioplayer.baselibrary.widget.dialog.ProgressDialogUtil;
import com.melnetor.radioplayer.database.music.MusicBean;
import com.melnetor.radioplayer.playercontrol.PlayerControlManager;
import com.melnetor.radioplayer.playercontrol.PlayerInfoManager;
import com.eldavan.melnetor.debug.IItemClickListener;
import com.eldavan.melnetor.device.DeviceManager;
import com.eldavan.melnetor.find.R;
import com.eldavan.melnetor.find.baby.bean.CollectIdInfo;
import com.eldavan.melnetor.find.baby.bean.EventRoleControl;
import com.eldavan.melnetor.find.listener.IViewClickListener;
import com.eldavan.melnetor.find.utils.StartAcUtil;
import com.eldavan.melnetor.find.utils.TigerUtil;
import com.eldavan.melnetor.find.view.CustomFooter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import main.player.FindRadio;
import main.player.Magic;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BabyPlayListDialogBackoff {
    private Dialog mDialog;
    private Activity mActivity;
    private RecyclerView mRecyclerView;
    private BabyPLAdapter mPlayListAdapter;
    private TextView mTvTotalCount;
    private SmartRefreshLayout mSmartRefreshLayout;
    private List<BabyDetailProgramBean> mPlayList;
    private TextView mTvTotalTime;
    private TextView mTvCurrentTime;
    private SeekBar mSeekBar;
    private ImageView mIvPre;
    private ImageView mIvStart;
    private ImageView mIvNext;
    private PlayerControlManager playControlManager;
    private DeviceManager deviceManager;

    //当前页数
    private int loadMoreStart = 1;
    /**
     * Column id and source of the list being shown. showDialog and changePlayData overwrite them,
     * and loadMore reuses them so that appended pages come from the same column. The id must parse
     * as a long before a page request can be built.
     */
    private String playColumnId = "";
    private int playColumnSource = 3;
    /**
     * Program id that operatePlay looks up, as a string compared against each item's program id,
     * to find the current position. When nothing matches, the position falls back to 0.
     */
    private String lastPlayProgramId = "0";
    private String totalTime;
    private boolean isShow = false;
    /**
     * Player state pushed in by setPlayStatus or showDialog. A value of 1 shows the stop icon and
     * makes the start button pause; any other value shows the start icon and makes the button
     * play. setPlayIcon forces it to 0 when the current program's song source is not 3 or 12.
     */
    private int playStatus;
    /**
     * Taken from the first item passed to showDialog and sent as the ascending flag of every page
     * request, so appended pages follow the same sort as the first page.
     */
    private boolean order = false;

    /**
     * True while a manual play is recent, and changePlayData returns early while it is set. It is
     * volatile because playDelayCheck's background thread clears it while the UI thread reads it
     * without the lock.
     */
    private volatile boolean isStopUpdate = false;

    /**
     * The dialog is not built here. initView must run before showDialog, which does nothing while
     * mDialog is null.
     */
    public BabyPlayListDialogBackoff(Activity activity) {
        mActivity = activity;
    }

    public void initView() {
        LogUtil.d("亲子播放列表Dialog");
        // Guarded because greenrobot EventBus throws when the same subscriber is registered twice,
        // so a repeated initView call is tolerated. unRegistEvent undoes this registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        View contentView = View.inflate(mActivity, R.layout.baby_playlist_dialog, null);
        mDialog = new Dialog(mActivity, R.style.detail_dialog);
        // The height is fixed at 350dp converted to pixels; the width is set further down from the
        // display.
        mDialog.setContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) TigerUtil.dpToPixel(350)));
        mTvTotalCount = contentView.findViewById(R.id.babyPL_tv_count);
        mSmartRefreshLayout = contentView.findViewById(R.id.babyPL_smartRefreshLayout);
        mRecyclerView = contentView.findViewById(R.id.babyPL_recyclerView);
        mTvCurrentTime = contentView.findViewById(R.id.babyPL_tv_play_time);
        mTvTotalTime = contentView.findViewById(R.id.babyPL_tv_total_time);
        mSeekBar = contentView.findViewById(R.id.babyPL_seek_bar);
        mIvPre = contentView.findViewById(R.id.babyPL_iv_pre);
        mIvStart = contentView.findViewById(R.id.babyPL_iv_start);
        mIvNext = contentView.findViewById(R.id.babyPL_iv_next);
        // The seek bar works in 200 steps, so initPlayTime scales the elapsed time into 0..200
        // rather than using seconds.
        mSeekBar.setMax(200);
        playControlManager = PlayerControlManager.getManagerInstance();
        deviceManager = DeviceManager.getInstance();
        // Both calls attach listeners to the views found above, so they must come after the
        // findViewById calls.
        initOperate();
        initRecyclerView();
        Window dialogWindow = mDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        WindowManager manager = mActivity.getWindowManager();
        Display d = manager.getDefaultDisplay();
        dialogWindow.setWindowAnimations(R.style.DialogIn);
        // Full display width. Together with bottom gravity, this places the dialog as a sheet
        // along the bottom edge.
        lp.width = (int) (d.getWidth() * 1.0);
        lp.gravity = Gravity.BOTTOM;
        mDialog.onWindowAttributesChanged(lp);
        mDialog.setCanceledOnTouchOutside(true);
        // Clearing isShow here makes changePlayData ignore updates however the dialog is closed,
        // including by a touch outside.
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                isShow = false;
            }
        });
    }

    public boolean isShow() {
        return isShow;
    }

    public void setLastPlayProgramId(String programId) {
        lastPlayProgramId = programId;
    }

    /**
     * Updates only when there is no current program or its song source is 3 or 12; otherwise the
     * bar is left unchanged. Example: if toIntTime gives 90 for playTime and 180 for totalTime,
     * per = 90 * 200 / 180 = 100, the midpoint of the 200-step bar. A zero total skips the
     * division and shows progress 0 with 00:00.
     */
    public void initPlayTime(String playTime, String totalTime) {
        MusicBean info = PlayerInfoManager.getManagerInstance().getCurrentProgram();//当前专辑信息
        if (info != null && !info.getSongFrom().equals("3") && !info.getSongFrom().equals("12")) {
            MagicLog.d("------停止进度");
            return;
        }
        int currentTime = TigerUtil.toIntTime(playTime);
        int allTime = TigerUtil.toIntTime(totalTime);
        if (allTime != 0) {
            int per = currentTime * 200 / allTime;
            // Remembered for the seek listener, which passes it to setPlaySeekTo. It is replaced
            // only when a nonzero total arrives, so a zero total keeps the previous value.
            this.totalTime = totalTime;
            // The views do not exist before initView has run, so calls made earlier only store the
            // total.
            if (mSeekBar != null) {
                mSeekBar.setProgress(per);
                mTvCurrentTime.setText(playTime);
                mTvTotalTime.setText(this.totalTime);
            }
        } else {
            if (mSeekBar != null) {
                mSeekBar.setProgress(0);
                mTvCurrentTime.setText(playTime);
                mTvTotalTime.setText("00:00");
            }
        }
    }

    public void setPlayStatus(int playStatus) {
        this.playStatus = playStatus;
        setPlayIcon();
    }

    /**
     * When the current program has song source 3 or 12, the icon follows playStatus. In every
     * other case, including no current program, playStatus is reset to 0 and the start icon is
     * shown, so the next start press goes through operatePlay instead of pausing.
     */
    private void setPlayIcon() {
        if (mIvStart == null) {
            return;
        }
        MusicBean info = PlayerInfoManager.getManagerInstance().getCurrentProgram();//当前专辑信息
        if (info != null && (info.getSongFrom().equals("3") || info.getSongFrom().equals("12"))) {

        } else {
            playStatus = 0;
            mIvStart.setImageResource(R.mipmap.ic_child_start);
            return;
        }
        if (playStatus == 1) {
            mIvStart.setImageResource(R.mipmap.ic_child_stop);
        } else {
            mIvStart.setImageResource(R.mipmap.ic_child_start);
        }
    }

    private void initOperate() {
        // Placeholder total used by the seek listener until initPlayTime supplies a nonzero one.
        totalTime = "10:10";
        mIvPre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                operatePlay("pre");
            }
        });
        mIvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                operatePlay("next");
            }
        });
        mIvStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Works as a toggle: while playing (status 1) the button pauses through the player
                // manager; otherwise it runs the same play path as list navigation.
                if (playStatus == 1) {
                    playControlManager.setPause();
                } else {
                    operatePlay("play");
                }
            }
        });

        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            float progress = 0;

            @Override
            public void onProgressChanged(SeekBar seekBar, int p, boolean fromUser) {
                progress = p;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // setPlaySeekTo derives the target from the bar itself and the remembered total;
                // the progress captured in onProgressChanged is not passed on.
                playControlManager.setPlaySeekTo(seekBar, totalTime);
            }
        });
    }

    /**
     * Chooses between two modes based on the current program. With no current program, or with
     * song source 3 or 12, the action goes to the player manager: pre calls
     * setPlayNextAndPrevious(18031), next calls it with 18030, and play calls setPlay. Otherwise
     * the position is found from lastPlayProgramId and playback starts from this list. Nothing
     * happens when the adapter's list is empty.
     */
    private void operatePlay(String action) {
        List<BabyDetailProgramBean> playList = mPlayListAdapter.getData();
        if (mPlayListAdapter != null && !playList.isEmpty()) {
            MusicBean info = PlayerInfoManager.getManagerInstance().getCurrentProgram();//当前专辑信息
            if (info != null && !info.getSongFrom().equals("3") && !info.getSongFrom().equals("12")) {

            } else {
                int statusInt = -1;
                switch (action) {
                    case "pre":
                        statusInt = 0;
                        break;
                    case "play":
                        statusInt = 2;
                        break;
                    case "next":
                        statusInt = 1;
                        break;
                }
                switch (statusInt) {
                    case 0: {
                        playControlManager.setPlayNextAndPrevious(18031);
                    }
                    break;
                    case 1: {
                        playControlManager.setPlayNextAndPrevious(18030);
                    }
                    break;
                    case 2: {
                        playControlManager.setPlay();
                    }
                    break;

                }
                return;
            }
            // Worked example with 20 items: if lastPlayProgramId matches item 0, pre wraps to 19;
            // if it matches item 19, next wraps to 0; play replays the matched item. An unmatched
            // id leaves index at 0, so next plays item 1.
            int index = 0;
            for (int i = 0; i < playList.size(); i++) {
                if (lastPlayProgramId.equals(playList.get(i).getProgram_id() + "")) {
                    index = i;
                    break;
                }
            }
            switch (action) {
                case "pre":
                    index--;
                    if (index < 0) {
                        index = playList.size() - 1;
                    }
                    break;
                case "play":
                    break;
                case "next":
                    index++;
                    if (index >= playList.size()) {
                        index = 0;
                    }
                    break;
            }
            startPlay(index);
        }
    }

    private void initRecyclerView() {
        LinearLayoutManager manager = new LinearLayoutManager(mActivity);
        mRecyclerView.setLayoutManager(manager);
        mPlayListAdapter = new BabyPLAdapter(mActivity);
        mRecyclerView.setAdapter(mPlayListAdapter);
        // Change animations are turned off so that notifyItemChanged after a collect toggle
        // redraws the row without a cross-fade.
        DefaultItemAnimator itemAnimator = (DefaultItemAnimator) mRecyclerView.getItemAnimator();
        itemAnimator.setSupportsChangeAnimations(false);
        // Only pull-up loading is enabled, and each pull calls loadMore for the next page.
        mSmartRefreshLayout.setEnableRefresh(false);
        mSmartRefreshLayout.setRefreshFooter(new CustomFooter(mActivity));
        mSmartRefreshLayout.setEnableOverScrollDrag(false);
        mSmartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadMore();
            }
        });
        mPlayListAdapter.setItemClickListener(new IItemClickListener() {
            @Override
            public void itemClick(View view, int position) {
                startPlay(position);
            }
        });
        //收藏歌曲
        mPlayListAdapter.setCollectClickListener(new IViewClickListener() {
            @Override
            public void viewClick(View view, int position) {
                if (mPlayListAdapter == null || mPlayListAdapter.getData().isEmpty()) {
                    return;
                }
                BabyDetailProgramBean info = mPlayListAdapter.getData().get(position);
                // coll_id encodes the collect state. Null or 0 means not collected, so a collect
                // request is sent. 1 is the marker collectSong writes after success, meaning
                // collected with the server id unknown, so the id is fetched first. Any other
                // value is the server id and is cancelled directly.
                Long collId = info.getColl_id();
                String collType = "4";
                if (collId == null || collId == 0) {
                    collectSong(TigerUtil.getSingleCollectJson(info.getSource() + "", info.getProgram_id() + ""), position);
                } else if (collId == 1) {//获取该资源的collId
                    getCollectId(info.getProgram_id() + "", collType, info.getSource() + "", position);
                } else {
                    cancelCollect(collId, collType, position, true);
                }
            }
        });
    }

    /**
     * A null or empty list leaves the dialog untouched, which also protects list.get(0) below.
     * Otherwise the dialog is dismissed, all per-column state is reset to page 1, the list is
     * replaced, the playing item is reselected and the dialog is shown again.
     */
    public void showDialog(int playStatus, String playColumnId, int source, int totalCount, List<BabyDetailProgramBean> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        if (mDialog != null) {
            mDialog.dismiss();
            this.playStatus = playStatus;
            setPlayIcon();
            loadMoreStart = 1;
            this.playColumnId = playColumnId;
            playColumnSource = source;
            mSmartRefreshLayout.setNoMoreData(false);
            mTvTotalCount.setText(totalCount + mActivity.getString(R.string.baby_program_count_desc));
            // The selection is cleared before updatePlayInfo runs, so a list that lacks the
            // current song shows no highlighted row.
            mPlayListAdapter.setSelectIndex(-1);
            order = list.get(0).isOrder();
            if (mPlayListAdapter != null) {
                mPlayListAdapter.updateData(list);
            }
            updatePlayInfo(list);
            isShow = true;
            mDialog.show();
        }
    }

    /**
     * Replaces the list only while the dialog is showing and no manual play happened in the last
     * few seconds, so the list the user picked from is not swapped by the player's own update.
     * Unlike showDialog, it keeps the order flag and does not reopen the dialog. It scrolls to and
     * selects the first item whose name equals the current song name.
     */
    public void changePlayData(String playColumnId, int source, int totalCount, List<BabyDetailProgramBean> list) {
        if (mDialog != null && isShow) {
            if (isStopUpdate) {
                return;
            }
            loadMoreStart = 1;
            this.playColumnId = playColumnId;
            playColumnSource = source;
            mSmartRefreshLayout.setNoMoreData(false);
            mTvTotalCount.setText(totalCount + mActivity.getString(R.string.baby_program_count_desc));
            if (mPlayListAdapter != null) {
                mPlayListAdapter.updateData(list);
            }
            MusicBean info = PlayerInfoManager.getManagerInstance().getCurrentProgram();//当前专辑信息
            for (int i = 0; i < list.size(); i++) {
                if (info != null) {
                    if (list.get(i).getProgram_name() != null && list.get(i).getProgram_name().equals(info.getSongName())) {
                        mRecyclerView.scrollToPosition(i);
                        mPlayListAdapter.setSelectIndex(i);
                        return;
                    }
                }
            }
        }
    }


    /**
     * Requests one page of 20 programs for the column, using order as the ascending flag. Every
     * failure path (empty id, nonzero error code, parse error, network failure) decrements
     * loadMoreStart, so the next pull asks for the same page again. Example: from page 1, loadMore
     * asks for page 2; a failure restores 1, and the next pull asks for page 2 again.
     */
    private void getColumnProgramData(String columnId, int source, int pageStart, boolean isMore) {
        if (TextUtils.isEmpty(columnId)) {
            loadMoreStart--;
            mSmartRefreshLayout.finishLoadMore();
            return;
        }
        FindRadio.AppGetProgramsReq req = FindRadio.AppGetProgramsReq.newBuilder()
                .setUserId(MagicUtil.getUserId(mActivity))
                .setPodcastId(Long.parseLong(columnId))
                .setOrderValue(1)
                .setAsc(order)
                .setChildMode(true)
                .setPageIndex(pageStart)
                .setPageSize(20).build();
        MagicNet.getInstance().callDataMain(MagicUtil.getRequestMapEnc(mActivity, req.toByteString(), 3, 2005), new SocketListener() {
            @Override
            public void onSuccess(byte[] bytes) {
                try {
                    LogUtil.d("加载亲子播放列表对话框-----------");
                    Magic.MsgBody body = Magic.MsgBody.parseFrom(bytes);
                    FindRadio.AppGetProgramsRsp rsp = FindRadio.AppGetProgramsRsp.parseFrom(body.getBody());
                    // A nonzero server error code finishes the footer and rolls the page counter
                    // back.
                    if (rsp.getErrInfo().getErrorCode() == 0) {
                        List<FindRadio.AppProgram> dataList = rsp.getDataList();
                        if (dataList != null && !dataList.isEmpty()) {
                            // Each program becomes a bean with source fixed at 3. Its id is stored
                            // both as program_id and as the program_url string, and its duration
                            // is multiplied by 1000 before formatting.
                            List<BabyDetailProgramBean> programList = new ArrayList<>();
                            for (int i = 0; i < dataList.size(); i++) {
                                FindRadio.AppProgram info = dataList.get(i);
                                BabyDetailProgramBean programBean = new BabyDetailProgramBean();
                                programBean.setColumn_id(Long.parseLong(columnId));
                                programBean.setDuration(info.getDuration());
                                programBean.setDuration_str(StringFormatUtil.formatDuration(info.getDuration() * 1000));
                                programBean.setAdd_time(info.getUpdateTime());
                                programBean.setProgram_name(info.getName());
                                programBean.setSource(Integer.parseInt("3"));
                                programBean.setProgram_url(String.valueOf(info.getId()));
                                BabyDetailProgramBean.BuyInfoBean buyInfoBean = new BabyDetailProgramBean.BuyInfoBean();
                                boolean isFree = info.getIsFree();
                                boolean buy = info.getPurchased();
                                //0：未购买；1：已购买；2：免费
                                if (isFree) {
                                    buyInfoBean.setBuy_status(2);
                                } else if (buy) {
                                    buyInfoBean.setBuy_status(1);
                                } else {
                                    buyInfoBean.setBuy_status(0);
                                }
                                programBean.setBuy_info(buyInfoBean);
                                programBean.setProgram_id(info.getId());
                                programList.add(programBean);
                            }
                            mSmartRefreshLayout.finishLoadMore();
                            if (mPlayListAdapter != null) {
                                // loadMore passes true, so pages are appended. The selection is
                                // then recomputed over the whole list, because the playing item
                                // may be in the new page.
                                if (isMore) {
                                    mPlayListAdapter.updateMoreData(programList);
                                    //更新选中位置
                                    updateSelectIndex();
                                } else {
                                    mPlayListAdapter.updateData(programList);
                                }
                            }
                        } else {
                            // An empty page marks the end of the data. The counter is not rolled
                            // back here, so it stays on the empty page's number.
                            mSmartRefreshLayout.finishLoadMore();
                            mSmartRefreshLayout.setNoMoreData(true);
                        }
                    } else {
                        loadMoreStart--;
                        mSmartRefreshLayout.finishLoadMore();
                    }
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                    if (mSmartRefreshLayout == null) {
                        return;
                    }
                    loadMoreStart--;
                    mSmartRefreshLayout.finishLoadMore();
                }
            }

            @Override
            public void onFailed(String s) {
                if (mSmartRefreshLayout == null) {
                    return;
                }
                loadMoreStart--;
                mSmartRefreshLayout.finishLoadMore();
            }
        });
    }

    private void loadMore() {
        // Pre-increment: while the request is in flight the counter already names the requested
        // page, and the failure paths in getColumnProgramData undo the increment.
        int start = ++loadMoreStart;
        getColumnProgramData(playColumnId, playColumnSource, start, true);
    }

    /**
     * playDelayCheck runs first, so changePlayData calls caused by the new playback are ignored
     * for a few seconds. The adapter data is copied into a new ArrayList before being handed to
     * playMusic, so pages appended to the adapter later do not change the list passed in.
     */
    private void startPlay(int index) {
        if (mPlayListAdapter == null) {
            return;
        }
        playDelayCheck();
        List<BabyDetailProgramBean> list = new ArrayList<>(mPlayListAdapter.getData());
        if (list.size() > 0) {
            mPlayListAdapter.setSelectIndex(index);
            StartAcUtil.getInstance().playMusic(list, index);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void addChannelSuccess(EventRoleControl operationBooleanEvent) {
    }

    /**
     * Undoes the registration made in initView. Until this runs, EventBus holds a reference to
     * this object and delivers events to it.
     */
    public void unRegistEvent() {
        EventBus.getDefault().unregister(this);
    }

    //收藏歌曲
    private void collectSong(String collectJson, final int position) {
        // The progress dialog stays up until either callback dismisses it. On success coll_id is
        // set to the marker 1, not the server id, so a later tap on the same row goes through
        // getCollectId before cancelling.
        ProgressDialogUtil.showDialog(mActivity, false);
        Call<ResponseBody> call = RetrofitUtil.getInstance().getApiService().collectCustomSong(MagicUtil.getBabyToken(mActivity), collectJson);
        RetrofitUtil.getInstance().callAppData(call, new NetListener() {
            @Override
            public void onSuccess(String s) {
                ProgressDialogUtil.dismissDialog();
                ToastUtil.showToast(mActivity.getString(R.string.collect_success));
                mPlayListAdapter.getData().get(position).setColl_id(1L);
                mPlayListAdapter.notifyItemChanged(position);
            }

            @Override
            public void onFailed(String error) {
                ProgressDialogUtil.dismissDialog();
                if (!MagicUtil.isEmpty(error)) {
                    ToastUtil.showToast(error);
                }
            }
        });
    }

    //取消收藏
    private void cancelCollect(Long collId, String collType, final int position, final boolean isShow) {
        // The isShow parameter shadows the field and only decides whether to open a progress
        // dialog. getCollectId passes false because its own dialog is still open, and the
        // callbacks here dismiss it.
        if (isShow) {
            ProgressDialogUtil.showDialog(mActivity, false);
        }
        Call<ResponseBody> call = RetrofitUtil.getInstance().getApiService()
                .collectDelete(MagicUtil.getBabyToken(mActivity), "zh-CN", collId, collType);
        RetrofitUtil.getInstance().callAppData(call, new NetListener() {
            @Override
            public void onSuccess(String json) {
                ProgressDialogUtil.dismissDialog();
                ToastUtil.showToast(mActivity.getString(R.string.collect_cancel));
                // Resetting coll_id to 0 makes the next tap on this row send a collect request
                // again.
                mPlayListAdapter.getData().get(position).setColl_id(0L);
                mPlayListAdapter.notifyItemChanged(position);
            }

            @Override
            public void onFailed(String message) {
                ProgressDialogUtil.dismissDialog();
                if (!MagicUtil.isEmpty(message)) {
                    ToastUtil.showToast(message);
                }
            }
        });
    }

    //获取收藏Id
    private void getCollectId(String resId, String collType, final String resPlatformId, final int position) {
        // Looks up the server collect id of a resource and then cancels it. On err 0 the data is
        // parsed into CollectIdInfo and cancelCollect runs without opening a second progress
        // dialog. Every other outcome (HTTP error, any other err code, or an exception while
        // reading or parsing) only dismisses the progress dialog.
        ProgressDialogUtil.showDialog(mActivity, false);
        RetrofitUtil.getInstance().getApiService().resourceIsCollected(MagicUtil.getBabyToken(mActivity), "zh-CN", resId, collType, resPlatformId).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.isSuccessful()) {
                        String json = response.body().string();
                        JSONObject joCommon = new JSONObject(json);
                        if (joCommon.getString("err").equals("0")) {
                            Gson gson = new GsonBuilder().create();
                            CollectIdInfo collectIdInfo = gson.fromJson(joCommon.getString("data"), CollectIdInfo.class);
                            cancelCollect(collectIdInfo.getId(), "4", position, false);
                        } else if (joCommon.getString("err").equals("1104")) {
                            ProgressDialogUtil.dismissDialog();
                        } else {
                            ProgressDialogUtil.dismissDialog();
                        }
                    } else {
                        ProgressDialogUtil.dismissDialog();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ProgressDialogUtil.dismissDialog();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                ProgressDialogUtil.dismissDialog();
            }
        });
    }


    /**
     * Selects and scrolls to the first item whose program name equals the current song name. With
     * no current program or no match, the selection is left as the caller set it.
     */
    public void updatePlayInfo(List<BabyDetailProgramBean> list) {
        MusicBean info = PlayerInfoManager.getManagerInstance().getCurrentProgram();//当前专辑信息
        if (info != null) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getProgram_name().equals(info.getSongName())) {
                    mRecyclerView.scrollToPosition(i);
                    mPlayListAdapter.setSelectIndex(i);
                    return;
                }
            }
        }
    }

    //更新选中项索引
    private void updateSelectIndex() {
        // Uses the same name match as updatePlayInfo but does not scroll, so appending a page does
        // not move the list under the user.
        MusicBean info = PlayerInfoManager.getManagerInstance().getCurrentProgram();//当前专辑信息
        for (int i = 0; i < mPlayListAdapter.getData().size(); i++) {
            if (info != null) {
                if (mPlayListAdapter.getData().get(i).getProgram_name() != null && mPlayListAdapter.getData().get(i).getProgram_name().equals(info.getSongName())) {
                    mPlayListAdapter.setSelectIndex(i);
                    break;
                }
            }
        }
    }

    /**
     * Guarded by the monitor of this object, and true while the timer thread started in
     * playDelayCheck is running.
     */
    private boolean isStopDelay = false;
    /**
     * Seconds counted since the last manual play; reaching 5 ends the suspension.
     */
    private int stopCount = 0;

    // Suspends list updates for about five seconds after a manual play
    private void playDelayCheck() {
        // Locks on this, the same monitor the timer thread uses, so resetting stopCount and
        // checking isStopDelay cannot interleave with its counting. isStopDelay keeps the timer to
        // a single thread, and a repeat call only resets the count. Example: plays at 0 s and 3.5
        // s; the thread counts at 1, 2 and 3 s, is reset, then counts at 4 through 8 s and clears
        // isStopUpdate about five seconds after the last play.
        synchronized (this) {
            isStopUpdate = true;
            stopCount = 0;
            if (!isStopDelay) {
                isStopDelay = true;
                ThreadPoolManager.executeThread(() -> {
                    while (true) {
                        try {
                            // An interrupted sleep is logged and then counted like a normal tick,
                            // so the loop still ends after five passes.
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        synchronized (BabyPlayListDialogBackoff.this) {
                            stopCount++;
                            if (stopCount >= 5) {
                                isStopUpdate = false;
                                stopCount = 0;
                                isStopDelay = false;
                                break;
                            }
                        }
                    }
                });
            }
        }
    }
}

/*
 * Shows the user's collected parent-child albums as a swipeable card stack and plays the album on
 * the top card. getBabyData loads one page of collections into mCardList, which CardLayoutHelper
 * uses as its data source and BabyCardAdapter draws, and each page that loads ends with a marker
 * card whose state is 10. Card turns from the buttons, from swipes or from device role-control
 * events lead to getColumnProgramData, which fetches up to 20 programs for the top card and passes
 * them to startPlay. The playing album's id, source, list and total are copied into
 * BabyHomeActivity. Player callbacks through IPlayInfoListener and EventBus events keep the card's
 * play icon, the floating button and the play-list dialog in step.
 */
package com.eldavan.melnetor.find.baby;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bluetooth.common.BTConstant;
import com.bluetooth.utils.BluetoothUtils;
import com.google.protobuf.InvalidProtocolBufferException;
import com.galtario.base.utils.SPUtil;
import com.melnetor.radio.magichttplibrary.listener.SocketListener;
import com.melnetor.radio.magichttplibrary.network.MagicNet;
import com.melnetor.radio.magichttplibrary.util.MagicLog;
import com.melnetor.radio.magichttplibrary.util.MagicUtil;
import com.melnetor.radioplayer.baselibrary.entity.BabyDetailProgramBean;
import com.melnetor.radioplayer.baselibrary.entity.EventBabyChangeUi;
import com.melnetor.radioplayer.baselibrary.helper.BabyNetWorkHelper;
import com.melnetor.radioplayer.baselibrary.listener.IPlayInfoListener;
import com.melnetor.radioplayer.baselibrary.listener.OnResponseState;
import com.melnetor.radioplayer.baselibrary.toast.ToastUtil;
import com.melnetor.radioplayer.baselibrary.util.StringFormatUtil;
import com.melnetor.radioplayer.baselibrary.util.UserInfoManager;
import com.melnetor.radioplayer.baselibrary.util.ZConstant;
import com.melnetor.radioplayer.baselibrary.util.aroute.RouteUtils;
import com.melnetor.radioplayer.database.baby.BabyDBManager;
import com.melnetor.radioplayer.database.baby.BabyOftenBean;
import com.melnetor.radioplayer.database.music.MusicBean;
import com.melnetor.radioplayer.playercontrol.PlayerControlManager;
import com.melnetor.radioplayer.playercontrol.PlayerInfoManager;
import com.melnetor.radioplayer.playercontrol.local.manager.PlayerWrapperProxy;
import com.eldavan.melnetor.device.DeviceManager;
import com.eldavan.melnetor.find.R;
import com.eldavan.melnetor.find.baby.bean.BabyCardBean;
import com.eldavan.melnetor.find.baby.bean.EventBBSCancelCollect;
import com.eldavan.melnetor.find.baby.bean.EventRoleControl;
import com.eldavan.melnetor.find.baby.cardmanager.CardLayoutHelper;
import com.eldavan.melnetor.find.baby.cardmanager.OnCardLayoutListener;
import com.eldavan.melnetor.find.listener.IViewClickListener;
import com.eldavan.melnetor.find.utils.AppSpUtil;
import com.eldavan.melnetor.find.utils.CollectRequest;
import com.eldavan.melnetor.find.utils.StartAcUtil;
import com.eldavan.melnetor.find.utils.TigerUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import main.player.Baby;
import main.player.FindRadio;
import main.player.Magic;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

/**
 * Acts as click listener for the header buttons and as the player-info listener that onViewCreated
 * registers with PlayerInfoManager and onDestroyView removes.
 */
public class BabyLikeCardFragment extends BaseBabyFragment implements View.OnClickListener, IPlayInfoListener{

    LinearLayout mLlSearch;
    TextView mTvSearch;
    ImageView mIvChange;
    ImageView mIvRevert;
    ImageView mIvNext;
    RecyclerView mRecyclerView;
    CardView mNoMoreCard;

    private Activity mParentActivity;
    private View rootView;

    /**
     * Program count of the current play list; set to the size of the fetched list (at most 20
     * because of the page size) or to an event's total, and copied to the activity each time.
     */
    private int mTotalProgram = 0;
    /**
     * Outer id of the album last started here or reported by a play-list event; card ids are
     * compared with the activity's copy of it to decide the play icon.
     */
    private String playColumnId = "";
    /**
     * Source of the playing album; startPlay sets it to 3, and its string form is matched against
     * the current MusicBean's songFrom to tell if the player holds one of these programs.
     */
    private int playColumnSource;

    /**
     * True between onPause and onResume; while set, getBabyData skips its adapter refresh and
     * setCache/setPlayState calls get false as their second argument.
     */
    private boolean isPause = false;
    /**
     * Counts onResume calls so that the first one, which directly follows view setup, skips the
     * refresh that later resumes need.
     */
    private int resumeCount = 0;

    private BabyHomeActivity mBabyActivity;
    private PlayerInfoManager mPlayInfoManager;

    private boolean showFloatView = false;

    /**
     * Last status reported to callBackPlayStatus; the play click handler and setAlbumPlayState
     * treat 1 as playing.
     */
    private int currentPlayStatus = 0;
    /**
     * startPlay sets this after starting a playable album, so the next setAlbumPlayState call only
     * clears it and leaves alone the icon startPlay has just set.
     */
    private boolean currentAlbumState = false;

    private boolean adapterEvent = true;

    /**
     * Compared with the top card's id when a device auto-play event arrives; on a match that
     * card's programs are fetched and the field is reset to empty.
     */
    private String clickCardId = "";

    TextView mTvNoCard;
    /**
     * Set by the device auto-play event and consumed by setPlayStatePlay, which then restarts the
     * list from its first program instead of resuming.
     */
    private boolean deviceConnectFlag = false;

    /**
     * Visibility reported by the parent through BABY_LIKE_VISIT events; the float button, the
     * guide and role-control handling all require it together with cardVisit.
     */
    private boolean likeVisit = false;
    private boolean cardVisit;//UI,control是否显示
    /**
     * Set before the guide dialog is chosen, so showGuide does its work at most once per fragment
     * instance even if no dialog ends up built.
     */
    private boolean haveShowGuide = false;
    private BabyGuideDialog guideDialog;

    //悬浮播放器悬浮按钮
    private ImageView mBabyFloatView;


    /**
     * Bound to the looper of the thread that creates the fragment; it only carries the delayed
     * start-play runnables posted by accessRoleControl, and onDestroyView drops them and nulls the
     * field.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

        }
    };

    private PlayerControlManager mPlayerControlManager;

    /**
     * Programs of the album being played; the same list instance is handed to the activity through
     * setPlayList, so clearing and refilling it changes the activity's view too.
     */
    private List<BabyDetailProgramBean> mPlayList;
    /**
     * The helper's bind() returns this exact instance and index 0 is treated as the top card
     * everywhere; page loads clear and refill it rather than replace it.
     */
    private List<BabyCardBean> mCardList;
    private CardLayoutHelper<BabyCardBean> mCardLayoutHelper;
    private CardLayoutHelper.Config mConfig;
    private BabyCardAdapter mCardAdapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_baby_like_card, null);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mParentActivity = getActivity();
        mBabyActivity = (BabyHomeActivity) getActivity();


        //注册播放器
        mPlayInfoManager = PlayerInfoManager.getManagerInstance();
        // The listener stays registered until onDestroyView removes it, so player callbacks can
        // arrive at any point after this line.
        mPlayInfoManager.setIPlayInfoListener(this);

        // initView builds the helper and adapter and starts the first page load, so it must run
        // before anything that touches mCardAdapter or mCardLayoutHelper.
        initView(view);
        initData();
        initEvent();
    }

    protected void initEvent() {

    }


    private void initView(View view) {
        mLlSearch = view.findViewById(R.id.babyMain_rl_title);
        mTvSearch = view.findViewById(R.id.babyRec_tv_search);
        mIvChange = view.findViewById(R.id.babyMain_iv_change);
        mIvRevert = view.findViewById(R.id.babyMain_iv_revert);
        mIvNext = view.findViewById(R.id.babyMain_iv_next);
        mRecyclerView = view.findViewById(R.id.babyMain_recyclerView);
        mNoMoreCard = view.findViewById(R.id.babyMain_no_more);
        mTvNoCard = view.findViewById(R.id.babyEmpty_tv_text2);

        // Needs rootView from onCreateView; the float view has to exist before setUserVisibleHint
        // or events call setFloatState, which returns early while it is null.
        createBabyFloatView(0);

        mLlSearch.setVisibility(View.GONE);
        mIvChange.setVisibility(View.INVISIBLE);

        // Created before initRecyclerView because the adapter and the helper's data source keep
        // these instances for the fragment's life.
        mCardList = new ArrayList<>();
        mPlayList = new ArrayList<>();

        mIvNext.setOnClickListener(this);
        mIvRevert.setOnClickListener(this);
        mIvChange.setOnClickListener(this);
        mTvSearch.setOnClickListener(this);

        mTvNoCard.setText(getString(R.string.baby_no_more));

        mPlayerControlManager = PlayerControlManager.getManagerInstance();

        initRecyclerView();//初始化Recycler
        // First page with isChange false, so a success clears the helper's removed stack and
        // nothing starts playing.
        getBabyData(1, false, false, false);//加载无限卡片数据


        //保存获取表格数据的标识
        AppSpUtil.putBGEnterFlag(mParentActivity, true);//已经成功进入
    }

    protected void initData() {
        startPage(getClass().getSimpleName());
    }

    /**
     * 显示引导蒙层
     */
    private void showGuide() {
        // Returns early once shown, when either visibility flag is false, or when no cards have
        // loaded yet.
        if (haveShowGuide){
            MagicLog.d("guide--- show guide 1");
            return;
        }
        MagicLog.d("guide----cardVisit"+cardVisit+"----likeVisit"+likeVisit);
        if (!(cardVisit && likeVisit)) {
            return;
        }

        if (mCardList == null || mCardList.size() <= 0){
            return;
        }

        haveShowGuide = true;
        String deviceName="";
        // The device name is only filled when a checked device exists and reports online as 1;
        // otherwise deviceName stays empty for the mode lookup.
        if(DeviceManager.getInstance().getCheckedNewDeviceBean()!=null && DeviceManager.getInstance().getCheckedNewDeviceBean().getDeviceOnLine()==1){
            deviceName=DeviceManager.getInstance().getCheckedNewDeviceBean().getDeviceName();
        }
        int deviceMode = BluetoothUtils.currentDeviceMode(deviceName);

        // Nothing is shown when the activity is finishing, although haveShowGuide is already set.
        if (!mParentActivity.isFinishing()) {
            boolean bgNoRoleFlag = AppSpUtil.getBGNoRoleFlag(mParentActivity, false);
            boolean bgFlagB612 = AppSpUtil.getBGFlagB612(mParentActivity, false);
            boolean bgFlagForEar = AppSpUtil.getBGFlagForEar(mParentActivity, false);
            boolean bgFlagSmallTail = AppSpUtil.getBGFlagSmallTail(mParentActivity, false);
            boolean bgFlagP6 = AppSpUtil.getBGFlagP6(mParentActivity, false);
            boolean bgFlagXWZ = AppSpUtil.getBGFlagXWZ(mParentActivity, false);

            // Each device mode reads its own saved flag and a dialog is built only while that flag
            // is false; any mode not listed here falls to the B612 flag.
            if (deviceMode == 0) {//未连接设备
                if (!bgNoRoleFlag) {
                    guideDialog = new BabyGuideDialog(mParentActivity).initView(deviceMode);
                }
            } else if (deviceMode == ZConstant.BLE_FOR_EAR) {
                if (!bgFlagForEar) {
                    guideDialog = new BabyGuideDialog(mParentActivity).initView(deviceMode);
                }
            } else if (deviceMode == ZConstant.BLE_SMALL_TAIL) {
                if (!bgFlagSmallTail) {
                    guideDialog = new BabyGuideDialog(mParentActivity).initView(deviceMode);
                }
            } else if (deviceMode == ZConstant.BLE_P6) {
                if (!bgFlagP6) {
                    guideDialog = new BabyGuideDialog(mParentActivity).initView(deviceMode);
                }
            } else if (deviceMode == BTConstant.BLE_XWZ) {
                if (!bgFlagXWZ) {
                    guideDialog = new BabyGuideDialog(mParentActivity).initView(deviceMode);
                }
            } else {
                if (!bgFlagB612) {
                    guideDialog = new BabyGuideDialog(mParentActivity).initView(deviceMode);
                }
            }
        }
    }


    @Override
    public void onClick(View v) {
        // Revert first makes the RecyclerView visible again, since it may be hidden behind the
        // no-more card, then steps back without fetching music; change loads the next page without
        // autoplay; the filter id does nothing.
        int i = v.getId();
        if (i == R.id.babyMain_iv_next) {
            nextPressed(false);

        } else if (i == R.id.babyMain_iv_revert) {
            setRecyclerViewState(false);
            revertPressed(false);

        } else if (i == R.id.babyMain_iv_change) {
            loadMore(false, false);

        } else if (i == R.id.babyMain_iv_filter) {

        } else if (i == R.id.babyRec_tv_search) { //顶部搜索框跳转儿童搜索界面
            startActivity(new Intent(mParentActivity, BabySearchActivity.class));
            TigerUtil.startActivityTransition(mParentActivity);

        }
    }

    /**
     * 处理卡片页收藏操作
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void accessCollect(EventBBSCancelCollect event) {
        // Runs on whatever thread posted the event, since the subscription uses POSTING mode.
        if (event.getEventFrom() == ZConstant.BABY_COLLECT) {//收藏与取消收藏亲子内容
            boolean isSuccess = event.isSuccess();
            if (isSuccess){

            }
        } else if (event.getEventFrom() == ZConstant.BABY_COLLECT_BATCH) {//收藏与取消收藏首页卡片亲子专辑
            if (event.isSuccess()) {
                if (mCardList != null && mCardList.size() > 0) {
                    // The event carries the removed ids joined by commas, e.g. "12,34".
                    List<String> columnIds = Arrays.asList(event.getColumnId().split(","));
                    // Cards already swiped away are updated as well, so a card brought back by
                    // revert shows the collect state the event reported.
                    LinkedList<BabyCardBean> removeDataStack = mCardLayoutHelper.getRemoveDataStack();
                    //优先处理移除的表格数据是否收藏或取消
                    for (int i = 0; i < removeDataStack.size(); i++) {
                        // Only a card whose outer id equals one of the event's ids is cleared.
                        if (columnIds.contains(removeDataStack.get(i).getOuter_id())) {
                            removeDataStack.get(i).setColl_id(0L);
                        }
                    }
                    //再处理显示的表格数据是否收藏或取消
                    for (int i = 0; i < mCardList.size(); i++) {
                        if (columnIds.contains(mCardList.get(i).getOuter_id())) {
                            mCardList.get(i).setColl_id(0L);
                        }
                    }
                    mCardAdapter.notifyDataSetChanged();
                }
            }


        } else if (event.getEventFrom() == ZConstant.BABY_PLAY_lIST) {//刷新播放列表
            // Replaces the local play list with the event's list and copies list and total to the
            // activity before any icon work.
            if (event.isSuccess()) {
                mPlayList.clear();
                mPlayList.addAll(event.getPlayList());
                mTotalProgram = event.getTotalCount();
                mBabyActivity.setPlayList(mPlayList);
                mBabyActivity.setTotalProgram(mTotalProgram);

                // The float button is made visible only the first time a list arrives;
                // showFloatView stays true afterwards.
                if (showFloatView) {

                } else {//显示悬浮按钮
                    if (mBabyFloatView != null) {
                        setFloatState();
                        showFloatView=true;
                    }
                }
                // The column id comes from the event while the source is taken from the top card;
                // setAlbumPlayState then redraws the top card's play icon.
                if (mCardList != null && mCardList.size() > 0) {
                    playColumnId = event.getColumnId();
                    playColumnSource = mCardList.get(0).getSource();
                    mBabyActivity.setPlayColumnId(playColumnId);
                    mBabyActivity.setPlayColumnSource(playColumnSource);

                    setAlbumPlayState();
                }

            } else {

            }
        } else if (event.getEventFrom() == 2063) {//刷新歌曲列表
            // Applies the event's list only when the activity's playing column is the top card, so
            // a list for another album cannot replace the shown one.
            if (event.isSuccess()) {
                if (mCardList != null && mCardList.size() > 0 && mBabyActivity.getPlayColumnId().equals(mCardList.get(0).getOuter_id())) {
                    mPlayList.clear();
                    mPlayList.addAll(event.getPlayList());
                    mBabyActivity.setPlayList(mPlayList);
                    mTotalProgram = event.getTotalCount();
                    mBabyActivity.setTotalProgram(mTotalProgram);
                }

            } else {

            }
        }
    }

    /**
     * 处理无助手时语音播放的时候数据逻辑
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void accessRoleControl(EventRoleControl event) {
        // Role-control commands are ignored unless they come from BABY_MODE_START and the activity
        // is still resumed.
        if (event.getEventFrom()!=ZConstant.BABY_MODE_START){
            return;
        }

        if (!mBabyActivity.isResume){//已退出亲子界面
            return;
        }

        //当前页面未在最外层,无需处理蓝牙接收
        if (!cardVisit || !likeVisit){
            // When this card page is hidden, the command is still handled if the parent
            // BabyLikeFragment reports current page 1; any other page drops it.
            if (((BabyLikeFragment) getParentFragment()).getCurrentPage() == 1){

            }else {
                return;
            }
        }

        if (event.getAction() == ZConstant.ROLE_CONTROL_NEXT) { //下一指令
            BabyGuideDialog guideDialog = this.guideDialog;
            if (guideDialog !=null && guideDialog.isShow()){
                guideDialog.dismissDialog();
            }

            MagicLog.d("---babyCard: size:"+mCardList.size());
            // With no cards loaded yet, next only resumes an existing play column; the delay is
            // 500 ms when Build.MANUFACTURER equals the string checked and 0 otherwise.
            if (mCardList.size()==0){//初次启动
                long delayMillis = 0;
                if (Build.MANUFACTURER.equals("OPPO")){
                    delayMillis = 500;
                }
                // The runnable checks the player again when it runs, so it starts playback only if
                // nothing began in the meantime and a play column id exists.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        boolean playing = mPlayerControlManager.isPlaying();
                        if (!playing && !MagicUtil.isEmpty(mBabyActivity.getPlayColumnId())) {
                            mPlayerControlManager.setPlay();
                        }
                    }
                }, delayMillis);
                return;
            }else if(mCardList.size()==2){//无卡片后的处理
                MagicLog.d("---babyCard: 这是最后一张卡片。");
                //加载更多
                loadMore(true, true);
                return;
            }
            // While resumed the helper's animated doNext path runs; while paused the helper's
            // data-only step is used, and both fetch the new top card's programs.
            if (!isPause) {
                nextPressed(true);
            } else {//已暂停，不播放音乐
                dataDoNext();
            }
        } else if (event.getAction() == ZConstant.ROLE_CONTROL_PRE) { //上一唱指令
            BabyGuideDialog guideDialog = this.guideDialog;
            if (guideDialog !=null && guideDialog.isShow()){
                guideDialog.dismissDialog();
            }

            if (mCardList.size()==0){//初次启动
                long delayMillis = 0;
                if (Build.MANUFACTURER.equals("OPPO")){
                    delayMillis = 500;
                }
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        boolean playing = mPlayerControlManager.isPlaying();
                        if (!playing && !MagicUtil.isEmpty(mBabyActivity.getPlayColumnId())) {
                            mPlayerControlManager.setPlay();
                        }
                    }
                }, delayMillis);
                return;
            }
            // Same split as next: resumed uses revertPressed(true) after making the stack visible,
            // paused uses dataDoRevert.
            if (!isPause) {
                setRecyclerViewState(false);
                revertPressed(true);
            } else {//已暂停，不播放音乐
                dataDoRevert();
            }
        } else if (event.getAction() == ZConstant.BLE_PLAY_STATE) { //暂停播放按键
            // With a loaded play list the key toggles play and pause; without one it fetches the
            // top card if any content card sits before the end marker.
            if (mPlayList == null || mCardList == null) {
                return;
            }
            if (mPlayList.size() > 0) {
                boolean playing = mPlayerControlManager.isPlaying();
                if (playing) {
                    mPlayerControlManager.setPause();
                } else {
                    mPlayerControlManager.setPlay();
                }
            } else {
                if (mCardList.size() > 1) {
                    getColumnProgramData(mCardList.get(0));
                } else {
                    // With only the marker or nothing loaded, the key toggles only when the
                    // player's current program carries the songDesc "babyLastPlayFlag".
                    if (mPlayInfoManager.getCurrentProgram()!=null && mPlayInfoManager.getCurrentProgram().getSongDesc().equals("babyLastPlayFlag")) {//播放上次播放的内容
                        boolean playing = mPlayerControlManager.isPlaying();
                        if (playing) {
                            mPlayerControlManager.setPause();
                        } else {
                            mPlayerControlManager.setPlay();
                        }
                    }
                }
            }
        } else if (event.getAction() == ZConstant.BLE_AUTO_PLAY) {//耳机连接
            // The flag is recorded even when the page is hidden, so a later play click through
            // setPlayStatePlay restarts the list from its start.
            deviceConnectFlag = true;
            if (!cardVisit || !likeVisit) {//不在可视范围
                return;
            }

            if (mCardList.size() > 1) {

                if (clickCardId.equals(mCardList.get(0).getOuter_id())) {
                    getColumnProgramData(mCardList.get(0));//获取卡片列表数据并自动播放
                    clickCardId = "";
                    MagicLog.d("----babyMain: 获取数据自动播放");
                } else { //此时需要播放歌单
                    MagicLog.d("----babyMain: 自动播放过的");
                    // The list is always started at index 0; a toast warns first when the first
                    // program has buy status 0, but playback still starts.
                    if (mPlayList.size() > 0) {
                        List<Object> magicBeans = new ArrayList<>();
                        magicBeans.addAll(mPlayList);

                        //不管是否收费，点击播放歌单都要播放
                        if (mPlayList.get(0).getBuy_info().getBuy_status() == 0) {//此时为无权限听试听一下
                            ToastUtil.showToast(getString(R.string.please_buy_album_to_listen));

                        }
                        StartAcUtil.getInstance().playMusic(magicBeans, 0);
                    }
                }
            }
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // Read by getBabyData, the role handlers and every setCache/setPlayState call.
        isPause = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        isPause = false;
        resumeCount++;

        //第一次不执行下面的操作
        if (resumeCount == 1) {
            return;
        }

        if (mCardAdapter != null) {
            mCardAdapter.notifyDataSetChanged();//刷新适配器

            if (mCardLayoutHelper != null) {
                // Redraws the buttons from the helper's position; setNextButtonState(false) also
                // triggers a next-page load unless one is pending.
                if (!mCardLayoutHelper.canNext()) {
                    setNextButtonState(false);
                    setRecyclerViewState(true);
                } else {
                    setNextButtonState(true);
                    setRecyclerViewState(false);
                }
                if (mCardLayoutHelper.canBack()) {
                    setRevertButtonState(true);
                } else if (mCardLayoutHelper.noBack()) {
                    setRevertButtonState(false);
                }
            }
        }
    }

    /**
     * 初始化控制器
     */
    private void initRecyclerView() {

        // The revert button starts gray because no card has been removed yet.
        setRevertButtonState(false);

        // 初始化配置
        mCardLayoutHelper = new CardLayoutHelper<>();

        mConfig = new CardLayoutHelper.Config()
                .setCardCount(2)//最多支持几张
                .setMaxRotation(20f)//最多旋转角度
                .setOffset(10)//间距（dp）
                .setSwipeThreshold(0.2f)//滑动距离占总滑动距离的比例
                .setDuration(200);//动画执行时间

        mCardLayoutHelper.setConfig(mConfig);

        //绑定RecyclerView
        mCardLayoutHelper.attachToRecyclerView(mRecyclerView);

        //设置数据源
        mCardLayoutHelper.bindDataSource(new CardLayoutHelper.BindDataSource<BabyCardBean>() {
            @Override
            public List<BabyCardBean> bind() {
                return mCardList;
            }
        });

        //设置回调
        mCardLayoutHelper.setOnCardLayoutListener(new OnCardLayoutListener() {
            @Override
            public void onStateChanged(CardLayoutHelper.State newState) {
                // Buttons and play icon are only updated once a swipe or animation settles;
                // reaching the end here grays next, which starts the next page load.
                if (newState == CardLayoutHelper.State.IDLE) {
                    if (!mCardLayoutHelper.canNext()) {
                        setNextButtonState(false);
                        setRecyclerViewState(true);

                    } else {
                        setNextButtonState(true);
                        setRecyclerViewState(false);
                    }
                    if (mCardLayoutHelper.canBack()) {
                        setRevertButtonState(true);
                    } else if (mCardLayoutHelper.noBack()) {
                        setRevertButtonState(false);
                    }

                    // Called after the button updates so the icon matches the card now on top.
                    afterSwipePlayState();
                }
            }

            @Override
            public void onSwipe(float progress, float direction) {

            }
        });

        //设置Adapter
        mCardAdapter = new BabyCardAdapter(mParentActivity, mCardList, true);
        mRecyclerView.setAdapter(mCardAdapter);

        //管理卡片点击事件
        manageClick();
    }

    /**
     * 滑动卡片后修改播放状态
     */
    private void afterSwipePlayState() {
        // The marker card is skipped; the top card gets icon 1 only if it is the activity's
        // playing album, the player is playing, and the current music's songFrom equals
        // playColumnSource as a string.
        if (mCardList.size() > 0) {
            BabyCardBean cardBean = mCardList.get(0);
            if (cardBean.getCardState() == 10) {//无更多卡片
                return;
            }

            String outer_id = cardBean.getOuter_id();
            if (mBabyActivity.getPlayColumnId().equals(outer_id)) {
                boolean playing = mPlayerControlManager.isPlaying();
                if (playing) {
                    MusicBean musicBean = PlayerWrapperProxy.getInstance(mParentActivity).getCurrentMusic();
                    if (musicBean != null && (playColumnSource + "").equals(musicBean.getSongFrom())) {
                        mCardAdapter.setPlayState(1,true);
                    } else {
                        mCardAdapter.setPlayState(0,true);
                    }
                } else {
                    mCardAdapter.setPlayState(0,true);
                }
            } else {
                mCardAdapter.setPlayState(0,true);
            }
        }
    }

    /**
     * 管理卡片点击事件
     */
    private void manageClick() {
        //播放事件
        mCardAdapter.setPlayClickListener(new IViewClickListener() {
            @Override
            public void viewClick(View view, int position) {
                // Work happens only when isFastClick() returns true; currentAlbumState is cleared
                // first so later status callbacks can update the icon.
                if (isFastClick()) {
                    currentAlbumState = false;
                    if (currentPlayStatus == 1) {//当前正在播放
                        // On the playing album, channel number other than 12 refetches the card;
                        // with channel 12 it pauses when the current music came from
                        // playColumnSource, else restarts the list from index 0.
                        if (mCardList.get(0).getOuter_id().equals(mBabyActivity.getPlayColumnId())) {//选中的是当前播放的专辑
                            if (mPlayList.size() > 0) {
                                //儿童计划与喜马拉雅切换
                                if (mPlayInfoManager.getChannelNumber() != 12) {
                                    getColumnProgramData(mCardList.get(0));
                                } else {
                                    MusicBean musicBean = PlayerWrapperProxy.getInstance(mParentActivity).getCurrentMusic();
                                    if (musicBean != null && (playColumnSource + "").equals(musicBean.getSongFrom())) {
                                        setPlayStatePause();
                                    } else {
                                        startPlay(playColumnId, playColumnSource, 0);
                                    }
                                }
                            }
                        } else {//选择别的播放专辑重新请求数据
                            getColumnProgramData(mCardList.get(0));
                        }
                    } else {//当前已暂停
                        // Paused path mirrors the playing one but resumes through
                        // setPlayStatePlay, and uses the activity's play list for the emptiness
                        // and buy-status checks.
                        if (mCardList.get(0).getOuter_id().equals(mBabyActivity.getPlayColumnId())) {//选中的是当前播放的卡片专辑
                            if (mBabyActivity.getPlayList().size() > 0) {
                                if (mPlayInfoManager.getChannelNumber() != 12) {//儿童计划播放与喜马拉雅切换
                                    getColumnProgramData(mCardList.get(0));
                                } else {
                                    //已有缓存数据判断是否有权限
                                    if (mBabyActivity.getPlayList().get(0).getBuy_info().getBuy_status() == 0) {//此时为无权限听试听一下
                                        ToastUtil.showToast(getString(R.string.please_buy_album_to_listen));
                                    }
                                    MusicBean musicBean = PlayerWrapperProxy.getInstance(mParentActivity).getCurrentMusic();
                                    if (musicBean != null && (playColumnSource + "").equals(musicBean.getSongFrom())) {
                                        setPlayStatePlay();
                                    } else {
                                        startPlay(playColumnId, playColumnSource, 0);
                                    }
                                }
                            }
                        } else {
                            getColumnProgramData(mCardList.get(0));
                        }
                    }
                }
            }
        });

        //详情事件
        mCardAdapter.setDetailClickListener(new IViewClickListener() {
            // Opens the detail screen for the top card; Long.valueOf requires the outer id to be
            // numeric, as the marker's "-1" is.
            @Override
            public void viewClick(View view, int position) {
                //根据专辑id跳转对应的专辑详情
                BabyCardBean cardBean = mCardList.get(0);
                RouteUtils.getUtilInstance().goActivity("/find/AnchorDetailActivity", Long.valueOf(cardBean.getOuter_id()).longValue());
                TigerUtil.startActivityTransition(mParentActivity);
            }
        });

    }


    /**
     * 播放下一个
     *
     * @param hasMusic 是否播放音频
     */
    private void nextPressed(boolean hasMusic) {
        //下一张自动播放；如果已到最后一张，调用加载更多接口
        if (mCardLayoutHelper.canNext()) {
            mCardLayoutHelper.doNext();

            if (hasMusic) {
                afterTurnCard();
            }
        } else {
            if (hasMusic) {
                //加载更多
                loadMore(true, true);
            }
        }
    }

    /**
     * 播放下一个卡片
     */
    private void dataDoNext() {
        // A size above 1 means at least one card remains besides the end marker, so the data-only
        // step is taken; otherwise the next page is requested with autoplay.
        if (mCardLayoutHelper != null) {
            if (mCardList.size()>1){
                mCardLayoutHelper.dataDoNext();
                afterTurnCard();
            }else {
                //加载更多
                loadMore(true, true);
            }
        }
    }

    /**
     * 播放上一个
     *
     * @param hasMusic 是否播放音频
     */
    private void revertPressed(boolean hasMusic) {
        //上一张卡片自动播放
        if (mCardLayoutHelper.canBack()) {
            mCardLayoutHelper.doBack();

            if (hasMusic) {
                afterTurnCard();
            }
        } else {
            if (mCardLayoutHelper.noBack()) {
                if (hasMusic) {
                    if (mPlayerControlManager.isPlaying()) {

                    } else {
                        if (mPlayList.size() > 0) {
                            mPlayerControlManager.setPlay();
                        }
                    }
                }
            }
        }
    }

    /**
     * 播放上一个数据
     */
    private void dataDoRevert() {
        // Unlike dataDoNext, this steps back without checking the list size and then fetches the
        // new top card.
        if (mCardLayoutHelper != null) {
            mCardLayoutHelper.dataDoBack();
            afterTurnCard();
        }
    }

    /**
     * 卡片翻转时
     */
    private void afterTurnCard() {
        // Skips the end marker so its "-1" id is never used for a program request.
        if (mCardList.size() > 0 && mCardList.get(0).getCardState() != 10) {
            getColumnProgramData(mCardList.get(0));

        }
    }

    /**
     * 设置RecyclerView状态
     *
     * @param gone 隐藏了吗
     */
    private void setRecyclerViewState(boolean gone) {
        // INVISIBLE keeps the RecyclerView's layout space while the no-more card takes its place;
        // GONE removes the no-more card from layout.
        if (gone) {
            mRecyclerView.setVisibility(View.INVISIBLE);
            mNoMoreCard.setVisibility(View.VISIBLE);
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
            mNoMoreCard.setVisibility(View.GONE);
        }
    }

    /**
     * 设置控件状态
     *
     * @param available 是否可用
     */
    private void setRevertButtonState(boolean available) {
        if (available) {
            mIvRevert.setImageResource(R.drawable.baby_revert_selector);
        } else {
            mIvRevert.setImageResource(R.drawable.baby_revert_gray_selector);
        }
    }

    /**
     * 设置内容为空的处理
     *
     * @param available
     */
    private void setNextButtonState(boolean available) {
        // Callers that gray the button: end of stack in onResume and on swipe idle; getBabyData
        // success always re-enables it.
        if (available) {
            mIvNext.setImageResource(R.drawable.baby_next_selector);
        } else {
            mIvNext.setImageResource(R.drawable.baby_next_gray_selector);
            // A grayed next button also starts loading the next page. Any call that marks the end
            // of the cards therefore fetches more data, unless a page request is still pending.
            if (!mNextPageLoading) {
                mNextPageLoading = true;
                loadMore(false, false);
            }
        }
    }

    /**
     * Page last requested by loadMore; it is raised before each request, lowered on failure and
     * reset to 1 on an empty page.
     */
    private int loadMoreStart = 1;
    private boolean needGoPlay = false;
    /**
     * Set when a grayed next button or the caller starts a page load; cleared by the isChange
     * success, empty and failure branches of getBabyData.
     */
    private boolean mNextPageLoading = false;

    /**
     * 获取亲子收藏的数据
     *
     * @param isChange 换一换
     * @param replaceAlbum 加载后是否播放首张卡片
     * @param isRole 无语音助手播放
     */
    private void getBabyData(int page, boolean isChange, boolean replaceAlbum, boolean isRole) {
        MagicLog.d("---babyCard5:"+isChange);
        currentAlbumState = false;
        BabyNetWorkHelper.getHelper().getBabyCollect(page, new OnResponseState() {
            @Override
            public void onResponseSuccess(Object object) {
                // isChange true marks a loadMore request; only then is the pending-load flag
                // cleared and the revert button kept enabled, while a fresh load clears the
                // helper's removed stack and grays revert.
                List<Baby.Qinzi> qinziList = ((Baby.QinziCollectGetRsp) object).getListList();
                if (isChange) {
                    mNextPageLoading = false;
                }
                setNextButtonState(true);
                setRecyclerViewState(false);

                if (!isChange) {
                    mCardLayoutHelper.clearRemovedStack();
                    setRevertButtonState(false);
                } else {
                    setRevertButtonState(true);
                }

                List<BabyCardBean> tempData = new ArrayList<>();
                for (int i = 0; i < qinziList.size(); i++) {
                    Baby.Qinzi bbsChannel = qinziList.get(i);
                    BabyCardBean book = new BabyCardBean();
                    book.setName(bbsChannel.getName());
                    book.setPic(bbsChannel.getPic());
                    book.setInfo(bbsChannel.getIntro());
                    book.setColl_id(bbsChannel.getId());
                    book.setProgram_count(bbsChannel.getProgramCount());
                    book.setOuter_id(String.valueOf(bbsChannel.getChannelId()));
                    // The server's isFree is inverted on storage: a value of 1 is saved as is_free
                    // 0, any other value as 1.
                    if (bbsChannel.getIsFree() == 1) {//收费了
                        book.setIs_free(0);
                    } else {
                        book.setIs_free(1);//免费的
                    }
                    tempData.add(book);
                }

                // Each page replaces the previous cards rather than appending to them.
                mCardList.clear();
                mCardList.addAll(tempData);

                //标记无更多表格数据卡片
                BabyCardBean card = new BabyCardBean();
                card.setCardState(10);
                card.setOuter_id("-1");
                mCardList.add(card);

                // While paused the adapter is not refreshed here; onResume's notifyDataSetChanged
                // catches up.
                if (isPause) {

                } else {
                    setAlbumPlayState();
                    mCardAdapter.notifyDataSetChanged();
                }

                // Autoplay fetches the new top card's programs through afterTurnCard, which skips
                // the marker if the page was empty of content.
                if (replaceAlbum) {
                    //自动播放首张卡片
                    afterTurnCard();
                }

            }

            //数据为空时，第一页清空卡片，加载更多时从第一页重新开始
            @Override
            public void onResponseEmpty() {
                MagicLog.d("-----isChange:"+isChange+"--page:"+page+"---isRole:"+isRole);
                // An empty first page from a fresh load clears all cards, including the marker, so
                // the stack shows nothing.
                if (page == 1 && !isChange) {
                    //清除数据
                    mCardList.clear();
                    mCardAdapter.notifyDataSetChanged();
                } else {
                    // For loadMore, an empty page resets paging; e.g. pages 1 to 3 loaded and page
                    // 4 empty gives loadMoreStart 1, so the next loadMore asks for page 2, while a
                    // role request reloads page 1 with autoplay at once.
                    if (isChange) {
                        mNextPageLoading = false;
                        loadMoreStart = 1;
                        MagicLog.d("-----");
                        if (isRole) {
                            getBabyData(1, false, true, true);
                        }
                    }
                }
            }

            @Override
            public void onResponseFailed() {

                // A failed loadMore steps the page back, e.g. loadMoreStart 3 fails and becomes 2,
                // so the next loadMore asks for page 3 again.
                if (isChange) {
                    loadMoreStart--;
                    mNextPageLoading = false;
                }
            }
        });
    }

    private Call<ResponseBody> mGetPlayListCall;
    /**
     * Raised once per program request; callbacks compare their captured value with it and drop
     * responses that are no longer the latest.
     */
    private int mProgramRequestSeq = 0;

    /**
     * 获取具体碟下面的专辑数据
     *
     * @param babyCardBean
     */
    private void getColumnProgramData(BabyCardBean babyCardBean) {
        // The card's source is passed to startPlay only for saving the last played card; the
        // programs themselves are built with source 3.
        String columnId = babyCardBean.getOuter_id();
        int source = babyCardBean.getSource();

        // Any request already sent for an earlier card is superseded so its list cannot overwrite
        // the one for the latest request.
        if (mGetPlayListCall != null && mGetPlayListCall.isExecuted()) {
            mGetPlayListCall.cancel();
        }
        final int requestSeq = ++mProgramRequestSeq;
        // This puts the adapter into its loading state. Each success, empty and network failure
        // branch below clears it again with setCache(false, ...); a parse failure leaves it set.
        mCardAdapter.setCache(true,isPause ? false : true);

        // Asks for the first page of 20 programs of the card's podcast id; Long.parseLong throws
        // for a non-numeric outer id.
        FindRadio.AppGetProgramsReq req = FindRadio.AppGetProgramsReq.newBuilder()
                .setUserId(MagicUtil.getUserId(mParentActivity))
                .setPodcastId(Long.parseLong(columnId))
                .setOrderValue(1)
                .setAsc(false)
                .setPageIndex(1)
                .setPageSize(20).build();
        MagicNet.getInstance().callDataMain(MagicUtil.getRequestMapEnc(getActivity(),req.toByteString(), 3, 2005), new SocketListener() {
            @Override
            public void onSuccess(byte[] data) {
                // E.g. a request for card A gets 1 and one for card B gets 2; A's late answer sees
                // 1 against 2 and is ignored.
                if (requestSeq != mProgramRequestSeq) {
                    return;
                }
                try {
                    Magic.MsgBody msgBody = Magic.MsgBody.parseFrom(data);
                    FindRadio.AppGetProgramsRsp temp = FindRadio.AppGetProgramsRsp.parseFrom(msgBody.getBody());
                    if (temp.getErrInfo().getErrorCode() == 0) {
                        List<FindRadio.AppProgram> dataList = temp.getDataList();
                        if (dataList!=null && !dataList.isEmpty()){
                            // Only a non-empty program list records the card in the often-listened
                            // table for the current user.
                            BabyOftenBean babyOftenBean = new BabyOftenBean();
                            babyOftenBean.setAlbumId(babyCardBean.getOuter_id());
                            babyOftenBean.setName(babyCardBean.getName());
                            babyOftenBean.setPic(babyCardBean.getPic());
                            babyOftenBean.setUserId(UserInfoManager.INSTANCE.getUserId());
                            babyOftenBean.setFree(babyCardBean.getIs_free() == 1 ? true :false);
                            BabyDBManager.getInstance().addBabyOftenListen(babyOftenBean);  //点击计划自动插入经常收听数据库
                            mTotalProgram = dataList.size();
                            mPlayList.clear();
                            for (int i = 0; i< dataList.size(); i++) {
                                FindRadio.AppProgram value = dataList.get(i);
                                BabyDetailProgramBean babyDetailProgramBean = new BabyDetailProgramBean();
                                babyDetailProgramBean.setColumn_id(Long.parseLong(babyCardBean.getOuter_id()));
                                babyDetailProgramBean.setDuration(value.getDuration());
                                babyDetailProgramBean.setDuration_str(StringFormatUtil.formatDuration(value.getDuration() * 1000));
                                babyDetailProgramBean.setAdd_time(value.getUpdateTime());
                                babyDetailProgramBean.setProgram_name(value.getName());
                                babyDetailProgramBean.setSource(Integer.parseInt("3"));
                                babyDetailProgramBean.setProgram_url(String.valueOf(value.getId()));

                                BabyDetailProgramBean.BuyInfoBean buyInfoBean = new BabyDetailProgramBean.BuyInfoBean();
                                boolean free = value.getIsFree();               //免费
                                boolean purchased = value.getPurchased();       //已购买
                                // Buy status is 2 for free, 1 for purchased and 0 otherwise; a
                                // status of 0 on the first program triggers the purchase toast
                                // when playback starts.
                                if (free) {
                                    buyInfoBean.setBuy_status(2);
                                }else if (purchased) {
                                    buyInfoBean.setBuy_status(1);
                                }else {
                                    buyInfoBean.setBuy_status(0);
                                }
                                babyDetailProgramBean.setBuy_info(buyInfoBean);

                                babyDetailProgramBean.setProgram_id(value.getId());
                                mPlayList.add(babyDetailProgramBean);
                            }

                            // The activity gets the same list instance that the loop just
                            // refilled.
                            mBabyActivity.setPlayList(mPlayList);
                            mBabyActivity.setTotalProgram(mTotalProgram);

                            int goPlayPosition = 0;
                            goPlayTotalDuration = 0;
                            // When needGoPlay is set and the saved column id equals this card, the
                            // program whose id matches the saved program id becomes the start
                            // position.
                            if (needGoPlay) {
                                String saveColumnId = SPUtil.INSTANCE.getString("babyShootColumnId", "0");//儿童拍摄时存储的专辑id
                                String saveProgramId = SPUtil.INSTANCE.getString("babyShootProgramId", "0"); //儿童拍摄时存储的节目id

                                //查询专辑链接对应的节目
                                for (int i = 0; i<mPlayList.size(); i++){
                                    if (saveColumnId.equals(columnId) && saveProgramId.equals(""+mPlayList.get(i).getProgram_id())){
                                        goPlayPosition = i;
                                        // Duration arrives in seconds and is kept in milliseconds,
                                        // e.g. 120 gives 120000, which callBackPlayInfo later uses
                                        // to compute the seek.
                                        goPlayTotalDuration = mPlayList.get(i).getDuration()*1000f;
                                        MagicLog.d("---baby goPlayPosition:"+goPlayPosition);
                                        MagicLog.d("---baby goPlayTotalDuration:"+goPlayTotalDuration);
                                        break;
                                    }
                                }
                            }

                            for (int i = 0; i< mPlayList.size(); i++){
                                // Every program takes the collection id of the requested card, so
                                // collect state in the play list follows the card.
                                mPlayList.get(i).setColl_id(babyCardBean.getColl_id());
                            }
                            // The BABY_UPDATE_F1 event makes accessLikeState refresh the float
                            // button once the activity holds the new list.
                            startPlay(columnId, source, goPlayPosition);                            EventBus.getDefault().post(new EventBabyChangeUi(ZConstant.BABY_UPDATE_F1));
                        }else {
                            mCardAdapter.setCache(false,isPause ? false : true);
                        }
                    }
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(String msg) {
                // Stale failures are dropped like stale successes; a current failure clears the
                // loading state and shows a non-empty message.
                if (requestSeq != mProgramRequestSeq) {
                    return;
                }
                mCardAdapter.setCache(false, isPause ? false : true);
                if (!MagicUtil.isEmpty(msg)) {
                    ToastUtil.showToast(msg);
                }
            }
        });
    }

    /**
     * Plays mPlayList from goPlayPosition; an empty list only clears the loading state.
     */
    private void startPlay(String column_id, int source, int goPlayPosition) {
        List<Object> magicBeans = new ArrayList<>();
        magicBeans.addAll(mPlayList);

        if (magicBeans.size()>0) {//防止空数据
            if (mPlayList.get(0).getBuy_info().getBuy_status() == 0) {//此时为无权限听试听一下
                ToastUtil.showToast(getString(R.string.please_buy_album_to_listen));
            }

            SPUtil.INSTANCE.putBoolean("mobilePlayFlag", true);//true表示手机的播放操作
            StartAcUtil.getInstance().playMusic(magicBeans, goPlayPosition);

            playColumnId = column_id;
            // Source is fixed to 3, matching the source set on each program built in
            // getColumnProgramData.
            playColumnSource = 3;
            mBabyActivity.setPlayColumnId(column_id);
            mBabyActivity.setPlayColumnSource(playColumnSource);

            // For a playable first program the icon is set to playing and currentAlbumState skips
            // the next setAlbumPlayState pass; otherwise only loading is cleared.
            if (mPlayList.get(0).getBuy_info().getBuy_status() != 0) {//有权限收听
                mCardAdapter.setCache(false,false);
                mCardAdapter.setPlayState(1,isPause ? false : true);
                currentAlbumState = true;
            } else {
                currentAlbumState = false;
                mCardAdapter.setCache(false, isPause ? false : true);
            }

            // The float button is shown on the first start only, as in the play-list event branch.
            if (showFloatView) {

            } else {//显示悬浮按钮
                if (mBabyFloatView != null) {
                    setFloatState();

                    showFloatView = true;
                }
            }

            //保存的最新播放卡片id放入相应分类，展示在儿童首页的卡片
            CollectRequest.saveBabyLastPlay(mParentActivity, column_id, source);

            //更新列表的播放按钮
            mPlayListDialog.changePlayData(playColumnId, playColumnSource, mTotalProgram, mPlayList);
        } else {
            mCardAdapter.setCache(false, isPause ? false : true);
        }
    }

    /**
     * 加载更多
     */
    private void loadMore(boolean replaceAlbum, boolean isRole) {
        //分页查询
        loadMoreStart++;
        getBabyData(loadMoreStart, true, replaceAlbum, isRole);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters the event, clears pending delayed runnables and the player listener so no
        // callback touches the released views.
        EventBus.getDefault().unregister(this);

        adapterEvent = false;

        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }

        if (mPlayInfoManager != null) {
            mPlayInfoManager.removeIPlayInfoListener(this);
        }

        if (mGetPlayListCall != null) {
            mGetPlayListCall.cancel();
        }

        if (mPlayListDialog!=null){
            mPlayListDialog.unRegistEvent();
        }
    }

    /**
     * Pauses only when PlayerInfoManager reports status 1; any other status leaves the player
     * alone.
     */
    private void setPlayStatePause(){
        int playStatus = mPlayInfoManager.getPlayStatus();
        MagicLog.d("----babyMain: 播放状态："+playStatus);
        if (playStatus == 1) {//正在播放
            PlayerControlManager.getManagerInstance().setPause();
        }
    }

    /**
     * After a device auto-play event the flag is consumed and the list restarts from index 0 with
     * the usual purchase toast; otherwise the player simply resumes.
     */
    private void setPlayStatePlay(){
        if (deviceConnectFlag){
            deviceConnectFlag = false;
            //蓝牙拔插后重新播放歌单，需判断用户是否有权限听
            List<BabyDetailProgramBean> babyDetailProgramList = mPlayList;
            if (babyDetailProgramList.size()>0){

                List<Object> magicBeans = new ArrayList<>();
                magicBeans.addAll(mPlayList);

                //不管是否收费，点击播放歌单都要播放
                if (babyDetailProgramList.get(0).getBuy_info().getBuy_status() == 0){//此时为无权限听试听一下
                    ToastUtil.showToast(getString(R.string.please_buy_album_to_listen));

                }
                StartAcUtil.getInstance().playMusic(magicBeans, 0);
            }
        }else {
            mPlayerControlManager.setPlay();
        }
    }


    /**
     * ============================有关悬浮窗========================
     */

    /**
     * 创建悬浮窗
     */
    protected void createBabyFloatView(int playStatus) {
        // The float button is added only when the layout's content view is a FrameLayout;
        // otherwise mBabyFloatView stays null and setFloatState does nothing.
        View contentView = rootView.findViewById(R.id.content);
        if (contentView instanceof FrameLayout) {
            FrameLayout frameLayout = (FrameLayout) contentView;
            LayoutInflater inflater = LayoutInflater.from(getContext());
            RelativeLayout view = (RelativeLayout) inflater.inflate(R.layout.baby_float_view, null);
            mBabyFloatView = view.findViewById(R.id.baby_iv_float);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.BOTTOM | Gravity.END;
            // Six dp converted to pixels, truncated, then multiplied by 1.5; at density 3 that is
            // 18 px and a margin of 27 px.
            layoutParams.rightMargin = (int) ((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6,
                    getResources().getDisplayMetrics()) * 1.5);
            layoutParams.bottomMargin = (int) TigerUtil.dpToPixel(95);
            RelativeLayout floatView = view;
            floatView.setLayoutParams(layoutParams);
            frameLayout.addView(floatView);

            // Starts hidden; setFloatState reveals it once a play list exists and both visibility
            // flags are true.
            mBabyFloatView.setVisibility(View.GONE);

            // Clicks within 700 ms of the previous one are ignored; the dialog opens with the
            // activity's play state and list, or a toast shows when that list is empty.
            floatView.setOnClickListener(v -> {
                if (!TigerUtil.isFastDoubleClick(700))
                    if (mBabyActivity.getPlayList().size() > 0) {
                        mPlayListDialog.showDialog(PlayerInfoManager.getManagerInstance().getPlayStatus(),
                                mBabyActivity.getPlayColumnId(), mBabyActivity.getPlayColumnSource(), mBabyActivity.getTotalProgram(), mBabyActivity.getPlayList());
                    } else {
                        ToastUtil.showToast(getString(R.string.baby_no_program));
                    }
            });
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // May be called before onViewCreated; setFloatState returns early then because the float
        // view does not exist yet.
        super.setUserVisibleHint(isVisibleToUser);
        cardVisit = isVisibleToUser;

        setFloatState();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void accessLikeState(EventBabyChangeUi event){
        // Visibility updates change likeVisit, a refresh event reloads page 1 without autoplay,
        // and BABY_UPDATE_F1 only redraws the float button.
        if (event.getEventFrom() == ZConstant.BABY_LIKE_VISIT){
            likeVisit = event.isLikeVisit();

            setFloatState();
        }else if (event.getEventFrom() == ZConstant.BABY_LIKE_REFRESH){//儿童声音拍摄结束通知刷新通知
            getBabyData(1, false, false, false);
        }else if (event.getEventFrom() == ZConstant.BABY_UPDATE_F1){
            setFloatState();
        }
    }

    /**
     * Visibility changes only while the activity's play list is non-empty; with no list the button
     * keeps its previous state.
     */
    private void setFloatState(){
        if (mBabyFloatView==null){
            return;
        }
        List<BabyDetailProgramBean> programList = mBabyActivity.getPlayList();
        if (programList!=null && programList.size()>0){
            if (cardVisit && likeVisit){
                mBabyFloatView.setVisibility(View.VISIBLE);
            }else {
                mBabyFloatView.setVisibility(View.GONE);
            }
        }
    }

    //==========================特殊========================

    private long goPlayCurrentDuration;
    /**
     * Total length in milliseconds of the program chosen as start position, reset to 0 before each
     * search.
     */
    private float goPlayTotalDuration;
    private int goPlayPosition;

    @Override
    public void callBackChannelNumber(int channelNumber, boolean isFaver) {

    }

    @Override
    public void callBackCheckUrl(String urlType, MusicBean musicBean) {

    }

    @Override
    public void callBackPlayErr(int code, MusicBean data) {

    }

    /**
     * 切换播放器内容了，刷新列表及播放状态
     *
     * @param programUrl 用于通知播放源和播放id
     * @param music      歌曲类
     */
    @Override
    public void callBackPlayInfo(String programUrl, String music) {
        // Each program change pushes the activity's current play data into the play-list dialog
        // when it exists.
        if (mPlayListDialog!=null){
            mPlayListDialog.changePlayData(mBabyActivity.getPlayColumnId(), mBabyActivity.getPlayColumnSource(), mBabyActivity.getTotalProgram(), mBabyActivity.getPlayList());
        }

        if (needGoPlay){
            needGoPlay = false;
            // The seek value is the elapsed time as a fraction of the total times 1000, e.g. 30000
            // of 120000 gives 250.
            if (goPlayTotalDuration>0){
                float seekTime = goPlayCurrentDuration/goPlayTotalDuration*1000f;
                MagicLog.d("---total seekTime:"+goPlayCurrentDuration);
                MagicLog.d("---total goPlayTotalDuration:"+goPlayTotalDuration);
                MagicLog.d("---total percent:"+seekTime);
                mPlayerControlManager.setPlaySeekTo(seekTime);
            }
        }
    }

    /**
     * 播放状态的切换
     *
     * @param callback
     */
    @Override
    public void callBackPlayStatus(int callback) {
        MagicLog.d("---babyMain---callBackPlayStatus->" + callback);
        // Any status update ends the loading state on the card before the icon is redrawn.
        currentPlayStatus = callback;
        mCardAdapter.setCache(false, false);
        if (mCardList.size() > 0) {
            // If the local list is empty but the activity already has one, the local list and play
            // column are restored from the activity so icon checks compare the same album.
            if (mPlayList.size() <= 0) {//防止拔插耳机后数据未更新完成在进入该方法，数据不一样
                if (mBabyActivity.getPlayList().size() > 0) {
                    mPlayList.clear();
                    mPlayList.addAll(mBabyActivity.getPlayList());
                    playColumnId = mBabyActivity.getPlayColumnId();
                    playColumnSource = mBabyActivity.getPlayColumnSource();
                }
            }
        }

        setAlbumPlayState();

        if (mPlayListDialog != null) {
            mPlayListDialog.setPlayStatus(callback);
        }
    }

    @Override
    public void callBackPlayProgress(String currentCount, String musicTotal) {
        if (mPlayListDialog != null && mPlayListDialog.isShow()) {
            mPlayListDialog.initPlayTime(currentCount, musicTotal);
        }
    }

    @Override
    public void callBackPlayResourceFromAndId(String playSource, String programId, int source) {
        // Only ids reported with play source "3", the source startPlay uses, are passed to the
        // dialog.
        if (playSource.equals("3") && mPlayListDialog != null) {
            mPlayListDialog.setLastPlayProgramId(programId);
        }
    }

    /**
     * 播放列表界面的播放状态
     */
    private void setAlbumPlayState() {
        // A set currentAlbumState absorbs one call; otherwise, with cards and a list loaded and a
        // content card on top, the icon shows playing only for the playing album with status 1,
        // channel 12 and a matching songFrom.
        if (currentAlbumState) {
            currentAlbumState = false;
            MagicLog.d("---babyMain---callBackPlayStatus currentAlbumState ");
        } else {
            if (mCardList.size() > 0 && mPlayList.size() > 0) {

                if (mCardList.get(0).getCardState() == 10) {//无更多卡片
                    return;
                }

                if (mCardList.get(0).getOuter_id().equals(mBabyActivity.getPlayColumnId())) {
                    if (currentPlayStatus == 1) {
                        if (mPlayInfoManager.getChannelNumber() != 12) {
                            return;
                        }
                        MusicBean musicBean = mPlayInfoManager.getCurrentProgram();
                        //从播放列表中点击切换内容的时候监听该方法
                        if (musicBean != null && (playColumnSource + "").equals(musicBean.getSongFrom())) {
                            mCardAdapter.setPlayState(1, isPause ? false : true);
                            MagicLog.d("---babyMain---callBackPlayStatus 设置 1");
                        } else {
                            MagicLog.d("---babyMain---callBackPlayStatus 非亲子歌曲");
                        }
                    } else {
                        mCardAdapter.setPlayState(0, isPause ? false : true);
                        MagicLog.d("---babyMain---callBackPlayStatus 设置 0");
                    }
                } else {
                    mCardAdapter.setPlayState(0, isPause ? false : true);
                    MagicLog.d("---babyMain---callBackPlayStatus 设置 0");
                }
            }
        }
    }

    @Override
    public void callBackSongChange(MusicBean musicBean) {

    }

    @Override
    public void callBackPlayUrl(String url, String SongFrom) {

    }

    @Override
    public void callBackSongAutoChange(boolean autoChange) {

    }
}

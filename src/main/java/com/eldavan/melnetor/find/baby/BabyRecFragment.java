/*
 * Drives the swipeable stack of recommended children's album cards. It pages card data from the
 * server into one list that the card layout helper and the adapter share, and appends a trailing
 * card with state 10 to each page. Swipes, buttons and device control events move through the
 * stack; autoplay turns request the new top card's programs, build the play list, hand it to the
 * player and mirror it on the host activity. Player callbacks and EventBus events then update the
 * top card's play or loading state, its collect marks and a floating play-list button, which a
 * polling thread adds once card thumbnails have a height. Flags such as isPause, recVisit,
 * currentAlbumState and needGoPlay are set in one callback and read in another, so the order of
 * these calls matters.
 */
package com.eldavan.melnetor.find.baby;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

import cn.meldator.utils.ThreadManage;

import com.bluetooth.utils.BluetoothUtils;
import com.google.protobuf.InvalidProtocolBufferException;
import com.galtario.base.utils.SPUtil;
import com.melnetor.radio.magichttplibrary.listener.SocketListener;
import com.melnetor.radio.magichttplibrary.network.MagicNet;
import com.melnetor.radio.magichttplibrary.util.MagicLog;
import com.melnetor.radio.magichttplibrary.util.MagicUtil;
import com.melnetor.radioplayer.baselibrary.entity.BabyCollectEvet;
import com.melnetor.radioplayer.baselibrary.entity.BabyDetailProgramBean;
import com.melnetor.radioplayer.baselibrary.entity.EventBabyChangeUi;
import com.melnetor.radioplayer.baselibrary.listener.IPlayInfoListener;
import com.melnetor.radioplayer.baselibrary.log.LogUtil;
import com.melnetor.radioplayer.baselibrary.toast.ToastUtil;
import com.melnetor.radioplayer.baselibrary.util.StringFormatUtil;
import com.melnetor.radioplayer.baselibrary.util.UserInfoManager;
import com.melnetor.radioplayer.baselibrary.util.ZConstant;
import com.melnetor.radioplayer.baselibrary.util.aroute.RouteUtils;
import com.melnetor.radioplayer.baselibrary.widget.dialog.ProgressDialogUtil;
import com.melnetor.radioplayer.database.baby.BabyDBManager;
import com.melnetor.radioplayer.database.baby.BabyOftenBean;
import com.melnetor.radioplayer.database.music.MusicBean;
import com.melnetor.radioplayer.playercontrol.PlayerControlManager;
import com.melnetor.radioplayer.playercontrol.PlayerInfoManager;
import com.eldavan.melnetor.device.DeviceManager;
import com.eldavan.melnetor.find.R;
import com.eldavan.melnetor.find.baby.bean.BabyCardBean;
import com.eldavan.melnetor.find.baby.bean.EventBBSCancelCollect;
import com.eldavan.melnetor.find.baby.bean.EventRoleControl;
import com.eldavan.melnetor.find.baby.cardmanager.CardLayoutHelper;
import com.eldavan.melnetor.find.baby.cardmanager.OnCardLayoutListener;
import com.eldavan.melnetor.find.baby.fragment.ChildrenModeFragment;
import com.eldavan.melnetor.find.listener.IViewClickListener;
import com.eldavan.melnetor.find.utils.AppSpUtil;
import com.eldavan.melnetor.find.utils.CollectRequest;
import com.eldavan.melnetor.find.utils.StartAcUtil;
import com.eldavan.melnetor.find.utils.TigerUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import main.player.FindRadio;
import main.player.Magic;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

public class BabyRecFragment extends BaseBabyFragment implements View.OnClickListener, IPlayInfoListener {

    View rootView;
    TextView mTvSearch;
    TextView mTvGoParent;
    TextView mTvFilter;
    ImageView mIvChange;
    ImageView mIvRevert;
    ImageView mIvNext;
    RecyclerView mRecyclerView;
    CardView mNoMoreCard;
    LinearLayout mLlEmpty;

    private Activity mParentActivity;
    private BabyHomeActivity mBabyActivity;
    private BabyCardAdapter mCardAdapter;
    private CardLayoutHelper<BabyCardBean> mCardLayoutHelper;
    private CardLayoutHelper.Config mConfig;
    private List<BabyCardBean> mCardList;
    private List<BabyDetailProgramBean> mPlayList;
    /**
     * Column id of the album last started here or copied from the activity. It is compared with
     * the top card's outer id to decide whether that card shows as playing.
     */
    private String playColumnId = "";
    /**
     * playColumnSource is set to 3 by startPlay and compared as a string with the current
     * program's song source. mTotalProgram holds the program count last put into the play list and
     * is passed on to the activity and the play list dialog.
     */
    private int playColumnSource, mTotalProgram = 0;

    private Call<ResponseBody> mGetPlayListCall;
    /**
     * Raised by each getColumnProgramData call; each reply compares the value it captured against
     * the current one.
     */
    private int mProgramRequestSeq = 0;

    private PlayerInfoManager mPlayInfoManager;
    private PlayerControlManager mPlayerControlManager;

    /**
     * True between onPause and onResume. While it is set, adapter state changes are made without a
     * refresh (the second setCache/setPlayState argument is !isPause), and device next/previous
     * moves only the data.
     */
    private boolean isPause = false;
    /**
     * Counts onResume calls so that the first one, which follows onViewCreated's own setup, can be
     * skipped.
     */
    private int resumeCount = 0;
    //引导弹窗
    private BabyGuideDialog guideDialog;
    //标签弹窗
    private BabyLabelDialog mLabelDialog;

    /**
     * Becomes true the first time the float button is shown after a play list arrives, so those
     * paths call setFloatState only once.
     */
    private boolean showFloatView = false;
    private ImageView mBabyFloatView;
    /**
     * Last status from callBackPlayStatus, seeded in onViewCreated; the card click and
     * setAlbumPlayState treat status 1 as playing.
     */
    private int currentPlayStatus = 0;
    private boolean haveShowGuide = false;
    /**
     * Set by startPlay when a non-trial list starts. setAlbumPlayState then skips one update and
     * clears it, unless the last program request had currentisRocker set.
     */
    private boolean currentAlbumState = false;
    /**
     * Stored by getColumnProgramData. Device turns, auto-play and the play/pause key pass true; a
     * card click passes false.
     */
    private boolean currentisRocker = false;

    /**
     * Keeps the polling loop in initEvent running; it is cleared when a thumb height is found or
     * when the view is destroyed.
     */
    private boolean adapterEvent = true;
    /**
     * Compared with the top card's outer id on auto-play after a device connects, and emptied once
     * that card's programs are requested.
     */
    private String clickCardId = "";
    /**
     * Set by the device auto-play event. setPlayStatePlay then restarts the list from its first
     * program once and clears it.
     */
    private boolean deviceConnectFlag = false;
    //我的可见状态，EventBus影响到
    private boolean recVisit = false;
    /**
     * Duration in milliseconds of the program chosen for resuming, or 0 when none matched;
     * callBackPlayInfo divides the saved progress by it.
     */
    private float goPlayTotalDuration ;
    /**
     * True when the last program request was for a top card of type 1. The next callBackPlayInfo
     * consumes it, so the saved position is sought only once.
     */
    private boolean needGoPlay = false;

    /**
     * Created on the main thread. Message 100 is posted by the polling thread in initEvent and
     * builds the float button there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100:
                    if (mCardAdapter != null) {
                        createBabyFloatView(mCardAdapter.getThumbHeight());
                    }
                    break;
            }
        }
    };
    //点击标签后的数据
    private List<Long> categoryIds = new ArrayList<>();
    /**
     * Counts consecutive protobuf parse failures in getBabyData. A parse error retries the same
     * page while the count stays under 10, which allows at most 9 retries; the count resets on
     * success or on other errors.
     */
    private int getBabyDataCount = 0;
    /**
     * Reads the same preference key that getBabyData writes, so paging continues from the page
     * last requested. loadMore increments it before each request.
     */
    private int loadMoreStart = SPUtil.INSTANCE.getInt("children_card_page_index", 1);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root view's XML layout params are not resolved against
        // the container.
        rootView = inflater.inflate(R.layout.fragment_baby_rec, null);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mParentActivity = getActivity();
        // The cast requires a BabyHomeActivity host; the play list, play column id, source and
        // total are shared through that activity.
        mBabyActivity = (BabyHomeActivity) getActivity();
        mPlayInfoManager = PlayerInfoManager.getManagerInstance();
        mPlayerControlManager = PlayerControlManager.getManagerInstance();
        // Registers for play status, info and progress callbacks; onDestroyView removes the
        // listener again.
        mPlayInfoManager.setIPlayInfoListener(this);
        currentPlayStatus = mPlayInfoManager.getPlayStatus();

        // initView runs first because it builds the card helper and adapter that initData's label
        // callback and initEvent's polling thread use.
        initView(view);
        initData();
        initEvent();
    }

    private void initView(View view) {
        mTvSearch = view.findViewById(R.id.babyRec_tv_search);
        mTvGoParent = view.findViewById(R.id.babyMain_iv_go_parent);
        mTvFilter = view.findViewById(R.id.babyMain_iv_filter);
        mIvChange = view.findViewById(R.id.babyMain_iv_change);
        mIvRevert = view.findViewById(R.id.babyMain_iv_revert);
        mIvNext = view.findViewById(R.id.babyMain_iv_next);
        mRecyclerView = view.findViewById(R.id.babyMain_recyclerView);
        mNoMoreCard = view.findViewById(R.id.babyMain_no_more);
        mLlEmpty = view.findViewById(R.id.babyRec_ll_empty);

        mCardList = new ArrayList<>();
        mPlayList = new ArrayList<>();

        mIvNext.setOnClickListener(this);
        mIvRevert.setOnClickListener(this);
        mIvChange.setOnClickListener(this);
        mTvSearch.setOnClickListener(this);
        mTvFilter.setOnClickListener(this);
        mTvGoParent.setOnClickListener(this);

        initRecyclerView();

        // The first card page loads from the saved page index (default 1), without autoplay.
        getBabyData(SPUtil.INSTANCE.getInt("children_card_page_index", 1), false, false);
    }


    protected void initData() {
        //标签弹窗
        mLabelDialog = new BabyLabelDialog(mParentActivity);
        mLabelDialog.initView();
        mLabelDialog.getLabelData(false);
        // Choosing labels replaces categoryIds and restarts paging at page 1. getBabyData then
        // sends the ids as tags and sets child mode only when the list is empty.
        mLabelDialog.setOnCategoryCheck(list -> {
            categoryIds.clear();
            if (null != list && !list.isEmpty()) {
                categoryIds.addAll(list);
            }
            loadMoreStart = 1;
            getBabyData(1, false, false);
        });

    }

    protected void initEvent() {
        // Checks once per second whether the adapter reports a positive thumb height. When it
        // does, the loop stops itself and posts message 100, so the float button is built on the
        // main thread.
        ThreadManage.getInstance().execute(() -> {
            while (adapterEvent) {
                try {
                    Thread.sleep(1000);
                    if (mCardAdapter != null) {
                        if (mCardAdapter.getThumbHeight() > 0) {
                            adapterEvent = false;
                            if (mHandler != null) {
                                mHandler.sendEmptyMessage(100);
                            }
                        }
                    }

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.babyMain_iv_next) {
            nextPressed(false);
        } else if (i == R.id.babyMain_iv_revert) {
            //恢复最后一项，RecyclerView的状态
            setRecyclerViewState(false);
            revertPressed(false);
        } else if (i == R.id.babyMain_iv_change) {
            // Fetches the next page without autoplay.
            loadMore(false);
        } else if (i == R.id.babyMain_iv_filter) {
            //点击标签
            mLabelDialog.showDialog();
        } else if (i == R.id.babyRec_tv_search) {
            //跳转搜索
            Intent searchIntent = new Intent(mParentActivity, BabySearchActivity.class);
            startActivity(searchIntent);
            TigerUtil.startActivityTransition(mParentActivity);
        } else if (i == R.id.babyMain_iv_go_parent) {
            //跳转家长模式
            mBabyActivity.changeFragment(true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BabyCollectEvet event) {
        // Collect marks are updated both in the live card list and in the helper's remove stack,
        // so a card that is brought back later shows the new state. In each list only the first
        // card with the album id is changed.
        if (null == mCardList || mCardList.isEmpty()) return;
        if (event.getEventType() == ZConstant.BABY_ALBUM_COLLECT) {
            long mAlbumId = event.getAlbumId();
            String albumId = String.valueOf(mAlbumId);
            boolean collect = event.isCollect();
            //收藏操作
            LinkedList<BabyCardBean> removeDataStack = mCardLayoutHelper.getRemoveDataStack();
            for (int i = 0; i < removeDataStack.size(); i++) {
                if (removeDataStack.get(i).getOuter_id().equals(albumId)) {
                    removeDataStack.get(i).setColl_id(collect ? mAlbumId : 0);
                    break;
                }
            }
            for (int i = 0; i < mCardList.size(); i++) {
                if (mCardList.get(i).getOuter_id().equals(albumId)) {
                    mCardList.get(i).setColl_id(collect ? mAlbumId : 0);
                    break;
                }
            }
            mCardAdapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void accessLikeState(EventBabyChangeUi event) {
        if (event.getEventFrom() == ZConstant.BABY_UPDATE_F1) {
            setFloatState();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void accessCollect(EventBBSCancelCollect event) {
        // Dispatches on the event source. A single collect stores the returned id as the card's
        // coll_id, a batch cancel sets it to 0 for every listed id, and the two play-list sources
        // copy the event's list here and to the activity.
        if (event.getEventFrom() == ZConstant.BABY_COLLECT) {
            //收藏
            if (event.isSuccess()) {
                if (null == mCardList || mCardList.size() <= 0) return;

                LinkedList<BabyCardBean> removeDataStack = mCardLayoutHelper.getRemoveDataStack();
                for (int i = 0; i < removeDataStack.size(); i++) {
                    if (removeDataStack.get(i).getOuter_id().equals(event.getColumnId())) {
                        removeDataStack.get(i).setColl_id(event.getId());
                        break;
                    }
                }
                for (int i = 0; i < mCardList.size(); i++) {
                    if (mCardList.get(i).getOuter_id().equals(event.getColumnId())) {
                        mCardList.get(i).setColl_id(event.getId());
                        break;
                    }
                }
                mCardAdapter.notifyDataSetChanged();
            }
        } else if (event.getEventFrom() == ZConstant.BABY_COLLECT_BATCH) {
            //取消收藏
            if (event.isSuccess()) {
                if (null == mCardList || mCardList.size() <= 0) return;
                // The event carries the removed ids joined by commas, e.g. "12,34".
                List<String> columnIds = Arrays.asList(event.getColumnId().split(","));

                LinkedList<BabyCardBean> removeDataStack = mCardLayoutHelper.getRemoveDataStack();
                for (int i = 0; i < removeDataStack.size(); i++) {
                    // Every card whose id is one of the listed ids is cleared.
                    if (columnIds.contains(removeDataStack.get(i).getOuter_id())) {
                        removeDataStack.get(i).setColl_id(0L);
                    }
                }
                for (int i = 0; i < mCardList.size(); i++) {
                    if (columnIds.contains(mCardList.get(i).getOuter_id())) {
                        mCardList.get(i).setColl_id(0L);
                    }
                }
                mCardAdapter.notifyDataSetChanged();
            }
        } else if (event.getEventFrom() == ZConstant.BABY_PLAY_lIST) {
            //合集下播放列表
            if (event.isSuccess()) {
                // The event's list replaces the local play list and is mirrored to the activity;
                // the float button and the device play/pause key read it there.
                mPlayList.clear();
                mPlayList.addAll(event.getPlayList());
                mBabyActivity.setPlayList(mPlayList);
                mTotalProgram = event.getTotalCount();
                mBabyActivity.setTotalProgram(mTotalProgram);
                if (!showFloatView) {
                    //显示float按钮
                    if (null != mBabyFloatView) {
                        setFloatState();
                        showFloatView = true;
                    }
                }
                if (null != mCardList && mCardList.size() > 0) {
                    // The column id comes from the event and the source from the top card;
                    // setAlbumPlayState compares both to decide the card's play state.
                    playColumnId = event.getColumnId();
                    playColumnSource = mCardList.get(0).getSource();
                    mBabyActivity.setPlayColumnId(playColumnId);
                    mBabyActivity.setPlayColumnSource(playColumnSource);

                    setAlbumPlayState();
                }
            }
        } else if (event.getEventFrom() == 2063) {
            //有数据，介绍文案
            if (event.isSuccess()) {
                if (null != mCardList && mCardList.size() > 0) {
                    boolean equals = mBabyActivity.getPlayColumnId().equals(mCardList.get(0).getOuter_id());
                    if (equals) {
                        mPlayList.clear();
                        mPlayList.addAll(event.getPlayList());
                        mBabyActivity.setPlayList(mPlayList);
                        mTotalProgram = event.getTotalCount();
                        mBabyActivity.setTotalProgram(mTotalProgram);
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void accessRoleControl(EventRoleControl event) {
        // Device control is handled only while the activity is resumed. When this page is not
        // visible, it is handled only if the parent fragment's current page is 0.
        if (event.getEventFrom() == ZConstant.BABY_MODE_START) {
            if (!mBabyActivity.isResume) return;
            if (!recVisit) {
                //不可见
                if (((ChildrenModeFragment)getParentFragment()).getCurrentPage() != 0)return;
            }
            if (event.getAction() == ZConstant.ROLE_CONTROL_NEXT) {
                //下一个
                if (guideDialog != null && guideDialog.isShow()) {
                    guideDialog.dismissDialog();
                }
                // While paused, the helper's data-only move is used. Either way the new top card's
                // programs are requested, or the next page is loaded with autoplay when no card is
                // left.
                if (!isPause) {
                    nextPressed(true);
                } else {
                    dataDoNext();
                }
                setViewClick("亲子首页-设备切换下一个内容","");
            } else if (event.getAction() == ZConstant.ROLE_CONTROL_PRE) {
                //上一个
                if (guideDialog != null && guideDialog.isShow()) {
                    guideDialog.dismissDialog();
                }
                if (!isPause) {
                    setRecyclerViewState(false);
                    revertPressed(true);
                } else {
                    dataDoRevert();
                }
                setViewClick("亲子首页-设备切换上一个内容","");
            } else if (event.getAction() == ZConstant.BLE_PLAY_STATE) {
                //播放 暂停
                if (mCardList != null) {
                    // With a play list, the key toggles the player. Without one, it requests the
                    // top card's programs; size > 1 means a real card comes before the trailing
                    // state-10 card.
                    if (mBabyActivity.getPlayList().size() > 0) {
                        if (mPlayerControlManager.isPlaying()) {
                            mPlayerControlManager.setPause();
                        } else {
                            mPlayerControlManager.setPlay();
                        }
                    } else {
                        if (mCardList.size() > 1) {
                            getColumnProgramData(mCardList.get(0), true);
                        }
                    }
                }
            } else if (event.getAction() == ZConstant.BLE_AUTO_PLAY) {
                //设备连接后播放当前专辑
                deviceConnectFlag = true;
                // The connection flag is kept even while the page is hidden, so a later card click
                // can restart the list through setPlayStatePlay.
                if (!recVisit) return;
                if (mCardList.size() > 1) {
                    // If the top card is the one recorded in clickCardId, its programs are fetched
                    // and played. Otherwise the existing play list restarts from its first
                    // program, with the purchase toast when that program has buy status 0.
                    if (clickCardId.equals(mCardList.get(0).getOuter_id())) {
                        getColumnProgramData(mCardList.get(0), true);
                        clickCardId = "";
                        MagicLog.d("----babyMain: 获取数据自动播放");
                    } else {
                        MagicLog.d("----babyMain: 自动播放过的");
                        if (mPlayList.size() > 0) {
                            List<Object> musicList = new ArrayList<>();
                            musicList.addAll(mPlayList);
                            if (mPlayList.get(0).getBuy_info().getBuy_status() == 0) {
                                ToastUtil.showToast(getString(R.string.please_buy_album_to_listen));
                            }
                            StartAcUtil.getInstance().playMusic(musicList, 0);
                        }
                    }
                }
            } else if (event.getAction() == ZConstant.FIND_CONTROL_NEXT) {
                //上下移
                mPlayerControlManager.setPlayNextAndPrevious(18030);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isPause = true;
        MagicLog.d("----baby_rec_onPause");
    }

    @Override
    public void onStop() {
        super.onStop();
        MagicLog.d("----baby_rec_onStop");
    }

    @Override
    public void onResume() {
        super.onResume();
        MagicLog.d("----baby_rec_onResume");
        isPause = false;
        resumeCount++;
        // Only later resumes refresh, because onViewCreated already set the buttons and started
        // loading data.
        if (resumeCount == 1) return;
        // Applies updates skipped while paused: the adapter redraws, the button images and the
        // no-more card follow canNext/canBack, and the float button follows visibility.
        if (null != mCardAdapter) {
            mCardAdapter.notifyDataSetChanged();
            if (null != mCardLayoutHelper) {
                if (!mCardLayoutHelper.canNext()) {
                    setNextButtonState(false);
                    setRecyclerViewState(true);
                } else {
                    setNextButtonState(true);
                    setRecyclerViewState(false);
                }
                if (mCardLayoutHelper.canBack()) {
                    setRevertButtonState(true);
                } else {
                    if (mCardLayoutHelper.noBack()) {
                        setRevertButtonState(false);
                    }
                }
            }
            setFloatState();
        }
        // Keeps the card stack hidden while the empty view shows, since the calls above may have
        // made it visible.
        if (mLlEmpty.getVisibility() == View.VISIBLE) {
            mRecyclerView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 初始化recyclerView
     */
    private void initRecyclerView() {

        //一开始按钮不可切换
        setRevertButtonState(false);
        // The helper is bound to mCardList itself, which the adapter also holds, so getBabyData
        // refills that same list in place rather than replacing it.
        mCardLayoutHelper = new CardLayoutHelper<>();

        // Lays out two cards at once; the other values are passed to the helper as they stand.
        mConfig = new CardLayoutHelper.Config()
                .setCardCount(2)
                .setMaxRotation(20)
                .setOffset(10)
                .setSwipeThreshold(0.2f)
                .setDuration(200);
        mCardLayoutHelper.setConfig(mConfig);
        mCardLayoutHelper.attachToRecyclerView(mRecyclerView);
        mCardLayoutHelper.bindDataSource(new CardLayoutHelper.BindDataSource<BabyCardBean>() {
            @Override
            public List<BabyCardBean> bind() {
                return mCardList;
            }
        });
        mCardLayoutHelper.setOnCardLayoutListener(new OnCardLayoutListener() {
            @Override
            public void onStateChanged(CardLayoutHelper.State state) {
                switch (state) {
                    // When a swipe settles, the button images and the no-more card are refreshed.
                    // A disabled next button also calls loadMore, so reaching the last card
                    // prefetches the next page. Then the top card's play state is set.
                    case IDLE:
                        if (!mCardLayoutHelper.canNext()) {
                            setNextButtonState(false);
                            setRecyclerViewState(true);
                        } else {
                            setNextButtonState(true);
                            setRecyclerViewState(false);
                        }

                        if (mCardLayoutHelper.canBack()) {
                            setRevertButtonState(true);
                        } else {
                            // When neither canBack nor noBack holds, the revert image is left
                            // unchanged.
                            if (mCardLayoutHelper.noBack()) {
                                setRevertButtonState(false);
                            }
                        }
                        afterSwipePlayState();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onSwipe(float dx, float dy) { // -> 滑动相关
            }
        });

        mCardAdapter = new BabyCardAdapter(mParentActivity, mCardList);
        mRecyclerView.setAdapter(mCardAdapter);
        manageClick();
    }

    /**
     * Shows state 1 only when the top card is the activity's play column, the player is playing
     * and the current program's source equals playColumnSource. Any other case shows 0. The
     * trailing state-10 card is skipped.
     */
    private void afterSwipePlayState() {
        if (mCardList.size() > 0) {
            BabyCardBean babyCardBean = mCardList.get(0);
            if (babyCardBean.getCardState() == 10) return;
            String outId = babyCardBean.getOuter_id();
            //滑动后检查，如果显示的是当前播放过的专辑，设置其播放状态loading or 0
            if (mBabyActivity.getPlayColumnId().equals(outId)) {
                if (mPlayerControlManager.isPlaying()) {
                    MusicBean currentProgram = PlayerInfoManager.getManagerInstance().getCurrentProgram();

                    if ((null != currentProgram && ("" + playColumnSource).equals(currentProgram.getSongFrom()))) {
                        mCardAdapter.setPlayState(1, true);
                    } else {
                        mCardAdapter.setPlayState(0, true);
                    }
                } else {
                    mCardAdapter.setPlayState(0, true);
                }
            } else {
                mCardAdapter.setPlayState(0, true);
            }
        }
    }

    private void manageClick() {
        mCardAdapter.setPlayClickListener(new IViewClickListener() {
            @Override
            public void viewClick(View v, int position) {
                // With status 1 and the top card as the playing album, a list exists and channel
                // 12 is active: the player pauses if the current program comes from
                // playColumnSource, otherwise the list restarts at 0. Other channels or albums
                // request the top card's programs. With an empty local list nothing happens. With
                // other statuses the same checks lead to setPlayStatePlay instead of pausing.
                if (isFastClick()) {
                    currentAlbumState = false;
                    MagicLog.d("----manageClick getChannelNumber: " + mPlayInfoManager.getChannelNumber());
                    //点击，判断状态，Loading，跳过
                    if (currentPlayStatus == 1) {
                        //1.播放器播放状态下
                        if (mCardList.get(0).getOuter_id().equals(mBabyActivity.getPlayColumnId())) {
                            //2. 播放器获取数据成功，专辑是当前专辑
                            if (mPlayList.size() > 0) {
                                //3. 播放列表数据有，可以开始播放, bab主页最先播放的是bab电台
                                if (mPlayInfoManager.getChannelNumber() != 12) {
                                    getColumnProgramData(mCardList.get(0), false);
                                } else {
                                    //判断 当前bab主页是否第一个播放
                                    MusicBean currentProgram = PlayerInfoManager.getManagerInstance().getCurrentProgram();
                                    if (null != currentProgram &&
                                            ("" + playColumnSource).equals(currentProgram.getSongFrom())) {
                                        //暂停播放
                                        PlayerControlManager.getManagerInstance().setPause();
                                    } else {
                                        startPlay(playColumnId, playColumnSource, 0);
                                    }
                                }
                            }
                        } else {
                            //播放器获取数据失败，播放其他接口的专辑
                            //发起请求调用start
                            getColumnProgramData(mCardList.get(0), false);
                        }
                    } else {
                        //1.播放器显示loading，获取专辑播放列表正在进行
                        //判断当前点击的item是不是请求播放列表的item
                        if (mCardList.get(0).getOuter_id().equals(mBabyActivity.getPlayColumnId()) && mBabyActivity.getPlayList().size() > 0) {
                            //当前点击cover状态设置为Loading时，开始播放列表0
                            //判断列表是否有数据
                            if (mBabyActivity.getPlayList().size() > 0) {
                                // A buy status of 0 only triggers the toast; playback still goes
                                // ahead.
                                if (mPlayInfoManager.getChannelNumber() != 12) {
                                    //播放其他列表
                                    getColumnProgramData(mCardList.get(0), false);
                                } else {
                                    //判断播放,超前校验 无权限则提示
                                    if (mBabyActivity.getPlayList().get(0).getBuy_info().getBuy_status() == 0) {
                                        //无权限,提示
                                        ToastUtil.showToast(getString(R.string.please_buy_album_to_listen));
                                    }

                                    //判断 当前bab主页是否第一个播放
                                    MusicBean currentProgram = PlayerInfoManager.getManagerInstance().getCurrentProgram();
                                    if (null != currentProgram && ("" + playColumnSource).equals(currentProgram.getSongFrom())) {
                                        setPlayStatePlay();
                                    } else {
                                        //切换播放器播放列表
                                        startPlay(playColumnId, playColumnSource, 0);
                                    }
                                }
                            }
                        } else {
                            getColumnProgramData(mCardList.get(0), false);
                        }
                    }
                }
            }
        });
        mCardAdapter.setDetailClickListener(new IViewClickListener() {
            @Override
            public void viewClick(View v, int position) {
                // Details always open the top card, whose outer id is parsed as a long for the
                // route.
                BabyCardBean item = mCardList.get(0);
                RouteUtils.getUtilInstance().goActivity("/find/AnchorDetailActivity", Long.valueOf(item.getOuter_id()));
                setViewClick("亲子首页-查看详情", "");
            }
        });
    }

    /**
     * 向左滑动
     */
    private void nextPressed(boolean autoPlay) {
        // autoPlay is true for device control. A turn then plays the new top card, and at the end
        // of the stack the next page loads and its first card plays. Without autoPlay and with no
        // next card, nothing happens here.
        if (mCardLayoutHelper.canNext()) {
            mCardLayoutHelper.doNext();
            if (autoPlay) {
                afterTurnCard();
            }
        } else {
            if (autoPlay) {
                loadMore(true);
            }
        }
    }

    private void dataDoNext() {
        if (null != mCardLayoutHelper) {
            // Needs more than one card, so the trailing state-10 card is never turned past;
            // otherwise the next page loads with autoplay.
            if (mCardList.size() > 1) {
                mCardLayoutHelper.dataDoNext();
                afterTurnCard();
            } else {
                loadMore(true);
            }
        }
    }

    /**
     * 向右滑动
     */
    private void revertPressed(boolean autoPlay) {
        if (mCardLayoutHelper.canBack()) {
            mCardLayoutHelper.doBack();
            if (autoPlay) {
                afterTurnCard();
            }
        } else {
            // At the start of the stack, a device previous key only resumes a player that is not
            // playing but already has a list.
            if (mCardLayoutHelper.noBack()) {
                if (autoPlay) {
                    //未暂停播放，开启播放
                    if (!mPlayerControlManager.isPlaying() && mPlayList.size() > 0) {
                        mPlayerControlManager.setPlay();
                    }
                }
            }
        }
    }

    private void dataDoRevert() {
        if (null != mCardLayoutHelper) {
            mCardLayoutHelper.dataDoBack();
            afterTurnCard();
        }
    }

    /**
     * 翻过卡片后调用
     */
    private void afterTurnCard() {
        // The trailing state-10 card triggers no request.
        if (mCardList.size() > 0) {
            if (mCardList.get(0).getCardState() != 10) {
                getColumnProgramData(mCardList.get(0), true);
            }

        }
    }

    /**
     * RecyclerView下一页卡片状态
     *
     * @param noMore
     */
    private void setRecyclerViewState(boolean noMore) {
        // noMore swaps the card stack for the no-more card; false restores the stack.
        if (noMore) {
            mRecyclerView.setVisibility(View.INVISIBLE);
            mNoMoreCard.setVisibility(View.VISIBLE);
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
            mNoMoreCard.setVisibility(View.GONE);
        }
    }

    private void setRevertButtonState(boolean enable) {
        if (enable) {
            mIvRevert.setImageResource(R.drawable.baby_revert_selector);
        } else {
            mIvRevert.setImageResource(R.drawable.baby_revert_gray_selector);
        }
    }

    private void setNextButtonState(boolean enable) {
        if (enable) {
            mIvNext.setImageResource(R.drawable.baby_next_selector);
        } else {
            mIvNext.setImageResource(R.drawable.baby_next_gray_selector);
            // Disabling next also fetches the next page without autoplay, so every caller that
            // finds no next card, such as IDLE or onResume, starts a request.
            loadMore(false);
        }
    }

    /**
     * 亲子模式获取数据，type=2，未选标签时childMode=true
     *
     * @param index
     */
    private void getBabyData(int index, boolean isChange, boolean needPlayNew) {
        LogUtil.d("-----儿童模式获取推荐卡片数据pageIndex:" + index);
        LogUtil.d("选中标签============categoryIds:" + categoryIds.size());
        // Child mode is sent as true only when no label is chosen, and tags only when some are.
        currentAlbumState = false;
        boolean tag = false;
        if (null != categoryIds && categoryIds.size() == 0) {
            tag = true;
        }
        ProgressDialogUtil.showDialog(mParentActivity, true);
        // The page index is saved before the request, so a restart resumes from the requested page
        // even if the request fails.
        SPUtil.INSTANCE.putInt("children_card_page_index", index);
        FindRadio.GetChildModePodcastsRequest.Builder builder = FindRadio.GetChildModePodcastsRequest.newBuilder()
                .setUserId(UserInfoManager.INSTANCE.getUserId())
                .setChildMode(tag)
                .setType(2)
                .setPageIndex(index);
        if (null != categoryIds && !categoryIds.isEmpty()) {
            builder.addAllTags(categoryIds);
        }
        FindRadio.GetChildModePodcastsRequest req = builder.build();
        MagicNet.getInstance().callDataMain(MagicUtil.getRequestMapEnc(getActivity(), req.toByteString(), 3, 2053), new SocketListener() {
            @Override
            public void onSuccess(byte[] result) {
                try {
                    ProgressDialogUtil.dismissDialog();
                    Magic.MsgBody rsq = Magic.MsgBody.parseFrom(result);
                    FindRadio.AppGetPodcastsRsp respBody = FindRadio.AppGetPodcastsRsp.parseFrom(rsq.getBody());
                    Magic.ErrorInfo errInfo = respBody.getErrInfo();
                    getBabyDataCount = 0;
                    MagicLog.net(2053, req, respBody);
                    if (0 == errInfo.getErrorCode()) {
                        List<FindRadio.AppPodcast> dataList = respBody.getDataList();
                        if (dataList != null && !dataList.isEmpty()) {
                            // A non-empty page resets the stack: revert is disabled, next is
                            // enabled and the removed cards are cleared.
                            setRevertButtonState(false);
                            setNextButtonState(true);
                            setRecyclerViewState(false);

                            //数据清除
                            mCardLayoutHelper.clearRemovedStack();

                            List<BabyCardBean> beanList = new ArrayList<>();
                            BabyCardBean babyCardBean;
                            for (int i = 0; i < dataList.size(); i++) {
                                FindRadio.AppPodcast appPodcast = dataList.get(i);
                                babyCardBean = new BabyCardBean();
                                babyCardBean.setName(appPodcast.getName());
                                babyCardBean.setPic(appPodcast.getLargeThumb());
                                babyCardBean.setInfo(appPodcast.getDescription());
                                // coll_id is set to the album id only for starred albums, the same
                                // id-or-0 convention the collect events use.
                                if (appPodcast.getStared()) {
                                    babyCardBean.setColl_id(appPodcast.getId());
                                }
                                babyCardBean.setOuter_id(String.valueOf(appPodcast.getId()));

                                int chargingType = appPodcast.getChargingType();
                                boolean purchased = appPodcast.getPurchased();
                                // is_free is 1 when the charging type is 1 or the album is
                                // purchased, and 0 otherwise; for example, charging type 2 and not
                                // purchased gives 0.
                                if (chargingType == 1) {
                                    //免费  是
                                    babyCardBean.setIs_free(1);
                                } else {
                                    if (purchased) {
                                        babyCardBean.setIs_free(1);
                                    } else {
                                        babyCardBean.setIs_free(0);
                                    }
                                }

                                beanList.add(babyCardBean);
                            }
                            mCardList.clear();
                            mCardList.addAll(beanList);
                            //末尾追加"没有更多"卡片
                            BabyCardBean moreCard = new BabyCardBean();
                            // State 10 and outer id -1 mark this card. Program requests and play
                            // state updates skip it.
                            moreCard.setCardState(10);
                            moreCard.setOuter_id("-1");
                            mCardList.add(moreCard);

                            setHaveData();
                            // While paused, the adapter is not refreshed here; onResume does it
                            // later.
                            if (!isPause) {
                                //设置专辑播放状态
                                setAlbumPlayState();
                                //更新数据
                                mCardAdapter.notifyDataSetChanged();
                            }
                            //第一次显示顶部引导按钮
                            showGuide();
                            //获取数据，自动播放
                            if (needPlayNew) {
                                // Autoplay requests the programs of the new first card.
                                afterTurnCard();
                            }
                        } else {
                            // An empty page past page 1 wraps paging back to page 1 with the same
                            // flags. An empty first page shows the empty view.
                            if (SPUtil.INSTANCE.getInt("children_card_page_index", 1) > 1) {
                                SPUtil.INSTANCE.putInt("children_card_page_index", 1);
                                loadMoreStart = 1;
                                getBabyData(1, isChange, needPlayNew);
                            } else {
                                setNoData();
                            }
                        }
                    } else {
                        setNoData();
                    }

                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                    // Only errors that MagicUtil classes as parse errors are retried, with the
                    // same arguments.
                    if (MagicUtil.isParseError(e.getMessage())) {
                        getBabyDataCount++;
                        if (getBabyDataCount < 10) {
                            getBabyData(index, isChange, needPlayNew);
                        } else {
                            getBabyDataCount = 0;
                        }
                    } else {
                        getBabyDataCount = 0;
                    }
                }
            }

            @Override
            public void onFailed(String msg) {
                ProgressDialogUtil.dismissDialog();
                // A failed loadMore request rolls the page back. For example, loadMoreStart 3
                // becomes 4 in loadMore and returns to 3 here, so the next attempt asks for page 4
                // again.
                if (isChange) {
                    loadMoreStart = loadMoreStart - 1;
                }
            }
        });

    }

    /**
     * 重新获取数据，最后一个
     */
    private void loadMore(boolean flag) {
        loadMoreStart += 1;
        getBabyData(loadMoreStart, true, flag);
    }

    /**
     * 获取专辑下节目列表
     */
    private void getColumnProgramData(BabyCardBean babyCardBean, boolean currentisRocker) {
        this.currentisRocker = currentisRocker;
        String columnId = babyCardBean.getOuter_id();
        int source = babyCardBean.getSource();
        // Uses the top card's type, not the passed card's, to decide whether to resume a saved
        // position.
        if (mCardList.get(0).getType() == 1) {
            needGoPlay = true;
        } else {
            needGoPlay = false;
        }

        // A reply to an earlier request is dropped, so it cannot replace the list of the latest one.
        final int requestSeq = ++mProgramRequestSeq;
        // Marks the card as loading; each failure path below clears it again.
        mCardAdapter.setCache(true, !isPause);

        // Requests only the first page of 20 programs with asc false, so the play list holds at
        // most 20 entries and mTotalProgram is that count.
        FindRadio.AppGetProgramsReq req = FindRadio.AppGetProgramsReq.newBuilder()
                .setUserId(MagicUtil.getUserId(mParentActivity))
                .setPodcastId(Long.parseLong(columnId))
                .setOrderValue(1)
                .setAsc(false)
                .setPageIndex(1)
                .setPageSize(20)
                .build();

        MagicNet.getInstance().callDataMain(MagicUtil.getRequestMapEnc(getActivity(), req.toByteString(), 3, 2005), new SocketListener() {
            @Override
            public void onSuccess(byte[] result) {
                if (requestSeq != mProgramRequestSeq) {
                    return;
                }
                try {
                    Magic.MsgBody rsq = Magic.MsgBody.parseFrom(result);
                    FindRadio.AppGetProgramsRsp respBody = FindRadio.AppGetProgramsRsp.parseFrom(rsq.getBody());
                    if (0 == respBody.getErrInfo().getErrorCode()) {
                        List<FindRadio.AppProgram> dataList = respBody.getDataList();
                        if (dataList != null && !dataList.isEmpty()) {
                            //成功切换播放器播放列表
                            //添加到历史收听
                            BabyOftenBean babyOftenBean = new BabyOftenBean();
                            babyOftenBean.setAlbumId(babyCardBean.getOuter_id());
                            babyOftenBean.setName(babyCardBean.getName());
                            babyOftenBean.setPic(babyCardBean.getPic());
                            babyOftenBean.setUserId(UserInfoManager.INSTANCE.getUserId());
                            babyOftenBean.setFree(babyCardBean.getIs_free() == 1);

                            // The album is added to the often-listened database only when it has
                            // programs.
                            BabyDBManager.getInstance().addBabyOftenListen(babyOftenBean);

                            mTotalProgram = dataList.size();
                            mPlayList.clear();

                            BabyDetailProgramBean babyDetailProgramBean;
                            for (int i = 0; i < dataList.size(); i++) {
                                FindRadio.AppProgram appProgram = dataList.get(i);
                                babyDetailProgramBean = new BabyDetailProgramBean();
                                babyDetailProgramBean.setColumn_id(Long.parseLong(babyCardBean.getOuter_id()));
                                babyDetailProgramBean.setDuration(appProgram.getDuration());
                                // The duration is multiplied by 1000 before formatting; for
                                // example, 185 becomes 185000, the millisecond form also used for
                                // goPlayTotalDuration.
                                babyDetailProgramBean.setDuration_str(StringFormatUtil.formatDuration(appProgram.getDuration() * 1000));
                                babyDetailProgramBean.setAdd_time(appProgram.getUpdateTime());

                                babyDetailProgramBean.setProgram_name(appProgram.getName());
                                babyDetailProgramBean.setSource(Integer.parseInt("3"));
                                babyDetailProgramBean.setProgram_url(String.valueOf(appProgram.getId()));

                                BabyDetailProgramBean.BuyInfoBean buyInfoBean = new BabyDetailProgramBean.BuyInfoBean();
                                boolean isFree = appProgram.getIsFree();
                                boolean purchased = appProgram.getPurchased();
                                // Buy status is 2 for free, 1 for purchased and 0 otherwise; only
                                // 0 triggers the buy toast when playing.
                                if (isFree) {
                                    //免费  是
                                    buyInfoBean.setBuy_status(2);
                                } else {
                                    if (purchased) {
                                        buyInfoBean.setBuy_status(1);
                                    } else {
                                        buyInfoBean.setBuy_status(0);
                                    }
                                }
                                babyDetailProgramBean.setBuy_info(buyInfoBean);
                                babyDetailProgramBean.setProgram_id(appProgram.getId());
                                mPlayList.add(babyDetailProgramBean);
                            }
                            mBabyActivity.setPlayList(mPlayList);
                            mBabyActivity.setTotalProgram(mTotalProgram);
                            //定位已保存的节目位置
                            int goPlayPosition = 0;
                            goPlayTotalDuration = 0;
                            if (needGoPlay) {
                                // A saved position applies only when the saved column id equals
                                // this album; then the program whose id matches the saved id is
                                // chosen. For example, a match at index 4 with duration 300 gives
                                // goPlayPosition 4 and goPlayTotalDuration 300000. With no match,
                                // play starts at 0 and no seek follows.
                                String babyShootColumnId = SPUtil.INSTANCE.getString("babyShootColumnId", "0");
                                String babyShootProgramId = SPUtil.INSTANCE.getString("babyShootProgramId", "0");
                                for (int i = 0; i < mPlayList.size(); i++) {
                                    if (babyShootColumnId.equals(columnId) && babyShootProgramId.equals("" + mPlayList.get(i).getProgram_id())) {
                                        goPlayPosition = i;
                                        goPlayTotalDuration = mPlayList.get(goPlayPosition).getDuration() * 1000f;
                                        MagicLog.d("---baby goPlayPosition:" + goPlayPosition);
                                        MagicLog.d("---baby goPlayTotalDuration:" + goPlayTotalDuration);
                                        break;
                                    }
                                }
                            }
                            // Each program gets the album's coll_id, so the play list carries the
                            // album's collect state.
                            for (int i = 0; i < mPlayList.size(); i++) {
                                mPlayList.get(i).setColl_id(babyCardBean.getColl_id());
                            }

                            startPlay(columnId, source, goPlayPosition);

                            // This fragment receives the event itself in accessLikeState, which
                            // updates the float button.
                            EventBus.getDefault().post(new EventBabyChangeUi(ZConstant.BABY_UPDATE_F1));
                        } else {
                            mCardAdapter.setCache(false, !isPause);
                        }
                    } else {
                        mCardAdapter.setCache(false, !isPause);
                    }
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                    mCardAdapter.setCache(false, !isPause);
                }
            }

            @Override
            public void onFailed(String msg) {
                // Stale failures are ignored too, so they cannot clear the loading state of a
                // newer request.
                if (requestSeq != mProgramRequestSeq) {
                    return;
                }
                mCardAdapter.setCache(false, !isPause);
            }
        });
    }

    /**
     * 播放
     *
     * @param columnId
     * @param source
     */
    private void startPlay(String columnId, int source, int index) {
        // Plays mPlayList from index and records it as the current album: the column id, source 3,
        // the saved last play and the play list dialog are all updated. The source argument is
        // used only for saving the last play.
        List<Object> musicList = new ArrayList<>();
        musicList.addAll(mPlayList);
        if (musicList.size() > 0) {
            if (mPlayList.get(0).getBuy_info().getBuy_status() == 0) {
                ToastUtil.showToast(getString(R.string.please_buy_album_to_listen));
            }
            //播放必须是手机播放
            SPUtil.INSTANCE.putBoolean("mobilePlayFlag", true);
            //播放数据
            StartAcUtil.getInstance().playMusic(musicList, index);

            this.playColumnId = columnId;
            playColumnSource = 3;
            mBabyActivity.setPlayColumnId(playColumnId);
            mBabyActivity.setPlayColumnSource(playColumnSource);
            // A non-trial list marks the card as playing at once and sets currentAlbumState, so
            // the next setAlbumPlayState call is skipped.
            if (mPlayList.get(0).getBuy_info().getBuy_status() != 0) {
                //不是试听
                mCardAdapter.setCache(false, false);
                mCardAdapter.setPlayState(1, !isPause);
                currentAlbumState = true;
            } else {
                currentAlbumState = false;
                mCardAdapter.setCache(false, !isPause);
            }

            if (!showFloatView) {
                //显示float按钮
                if (null != mBabyFloatView) {
                    setFloatState();
                    showFloatView = true;
                }
            }
            //保存数据
            CollectRequest.saveBabyLastPlay(mParentActivity, columnId, source);
            //更新数据
            mPlayListDialog.changePlayData(this.playColumnId, playColumnSource, mTotalProgram, mPlayList);
        } else {
            mCardAdapter.setCache(false, !isPause);
        }
    }

    //显示引导
    private void showGuide() {
        // Runs once per fragment and only while visible. The dialog is created only if the
        // preference flag for the detected device mode is false.
        if (!haveShowGuide && recVisit) {
            haveShowGuide = true;
            int currentDeviceMode = 0;
            // The device mode comes from the checked device's name only when that device reports
            // online as 1; otherwise an empty name is passed.
            if (null != DeviceManager.getInstance().getCheckedNewDeviceBean() && DeviceManager.getInstance().getCheckedNewDeviceBean().getDeviceOnLine() == 1) {
                currentDeviceMode = BluetoothUtils.currentDeviceMode(DeviceManager.getInstance().getCheckedNewDeviceBean().getDeviceName());
            } else {
                currentDeviceMode = BluetoothUtils.currentDeviceMode("");
            }
            if (mParentActivity.isFinishing()) {
                return;
            }
            boolean noRoleFlag = AppSpUtil.getBGNoRoleFlag(mParentActivity, false);
            boolean flagB612 = AppSpUtil.getBGFlagB612(mParentActivity, false);
            boolean flagForEar = AppSpUtil.getBGFlagForEar(mParentActivity, false);
            boolean flagSmallTail = AppSpUtil.getBGFlagSmallTail(mParentActivity, false);
            boolean flagForCNK = AppSpUtil.getBGFlagForCNK(mParentActivity, false);
            boolean flagForP5 = AppSpUtil.getBGFlagForP5(mParentActivity, false);
            if (currentDeviceMode == 0) {
                //无设备
                if (!noRoleFlag) {
                    guideDialog = new BabyGuideDialog(mParentActivity).initView(currentDeviceMode);
                }
            } else if (currentDeviceMode == ZConstant.BLE_FOR_EAR) {
                //小头
                if (!flagForEar) {
                    guideDialog = new BabyGuideDialog(mParentActivity).initView(currentDeviceMode);
                }
            } else if (currentDeviceMode == ZConstant.BLE_SMALL_TAIL) {
                //小尾巴
                if (!flagSmallTail) {
                    guideDialog = new BabyGuideDialog(mParentActivity).initView(currentDeviceMode);
                }
            } else if (currentDeviceMode == ZConstant.BLE_B2) {
                //超能客
                if (null != DeviceManager.getInstance().getCheckedNewDeviceBean()) {
                    int deviceSupportSpeech = DeviceManager.getInstance().getCheckedNewDeviceBean().getDeviceSupportSpeech();
                    //支持语音助手 & 显示引导标签功能
                    if (!flagForCNK && deviceSupportSpeech == 1) {
                        guideDialog = new BabyGuideDialog(mParentActivity).initView(currentDeviceMode);
                    }
                }
            } else if (currentDeviceMode == ZConstant.BLE_P5){
                //P5
                if (!flagForP5) {
                    guideDialog = new BabyGuideDialog(mParentActivity).initView(currentDeviceMode);
                }
            } else {
                if (!flagB612) {
                    guideDialog = new BabyGuideDialog(mParentActivity).initView(currentDeviceMode);
                }
            }
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the polling loop, drops pending handler messages and nulls the handler so the
        // poller cannot post, then removes the player listener.
        EventBus.getDefault().unregister(this);
        adapterEvent = false;
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }

        if (mPlayInfoManager != null) {
            mPlayInfoManager.removeIPlayInfoListener(this);
        }

        if (null != mGetPlayListCall) {
            mGetPlayListCall.cancel();
        }
        if (mPlayListDialog != null) {
            mPlayListDialog.unRegistEvent();
        }
    }

    private void setPlayStatePlay() {
        // After a device connects, the first play restarts the whole list from its first program;
        // later calls just resume the player.
        if (deviceConnectFlag) {
            deviceConnectFlag = false;
            if (mPlayList.size() > 0) {
                List<Object> musicList = new ArrayList<>();
                musicList.addAll(mPlayList);
                if (mPlayList.get(0).getBuy_info().getBuy_status() == 0) {
                    ToastUtil.showToast(getString(R.string.please_buy_album_to_listen));
                }
                StartAcUtil.getInstance().playMusic(musicList, 0);
            }
        } else {
            mPlayerControlManager.setPlay();
        }
    }

    protected void createBabyFloatView(int thumbHeight) {
        // The button is added only when R.id.content inside the root view is a FrameLayout, and it
        // is anchored bottom-end.
        View contentView = rootView.findViewById(R.id.content);
        if (contentView instanceof FrameLayout) {
            final FrameLayout rootContainer = (FrameLayout) contentView;
            RelativeLayout floatRelativeLayout = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.baby_float_view, null);
            mBabyFloatView = floatRelativeLayout.findViewById(R.id.baby_iv_float);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.BOTTOM | Gravity.END;
            // The right margin is 6dp converted to pixels, truncated, then multiplied by 1.5: at
            // density 3, 18 px becomes 27.
            int padding2 = (int) ((int) TypedValue.applyDimension(TypedValue
                    .COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics()) * 1.5);

            layoutParams.rightMargin = padding2;
            layoutParams.bottomMargin = (int) TigerUtil.dpToPixel(95);
            floatRelativeLayout.setLayoutParams(layoutParams);
            rootContainer.addView(floatRelativeLayout);
            //判断是否有专辑数据
            if (PlayerControlManager.getManagerInstance().isPlaying()&&mBabyActivity.getPlayList()!=null&& !mBabyActivity.getPlayList().isEmpty()){
                mBabyFloatView.setVisibility(View.VISIBLE);
            }else {
                mBabyFloatView.setVisibility(View.GONE);
            }

            floatRelativeLayout.setOnClickListener(v -> {
                //点击显示播放列表
                if (!TigerUtil.isFastDoubleClick(700)) {
                    if (mBabyActivity.getPlayList().size() > 0) {
                        mPlayListDialog.showDialog(PlayerInfoManager.getManagerInstance().getPlayStatus(),
                                mBabyActivity.getPlayColumnId(), mBabyActivity.getPlayColumnSource(), mBabyActivity.getTotalProgram(),
                                mBabyActivity.getPlayList());
                    } else {
                        ToastUtil.showToast(getString(R.string.baby_no_program));
                    }
                    setViewClick("亲子首页-查看播放列表", "");
                }
            });
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        MagicLog.d("推荐可见状态：" + isVisibleToUser);
        // recVisit gates showGuide, device auto-play and float button visibility.
        recVisit = isVisibleToUser;
        setFloatState();
    }

    private void setFloatState() {
        // The float view check comes first, so calls before the button exists never touch the
        // activity. With no play list, visibility is left unchanged.
        if (null != mBabyFloatView && null != mBabyActivity.getPlayList() && mBabyActivity.getPlayList().size() > 0) {
            if (recVisit) {
                mBabyFloatView.setVisibility(View.VISIBLE);
            } else {
                mBabyFloatView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void callBackPlayInfo(String action, String dataType) {
        if (mPlayListDialog != null) {
            mPlayListDialog.changePlayData(mBabyActivity.getPlayColumnId(), mBabyActivity.getPlayColumnSource(), mBabyActivity.getTotalProgram(), mBabyActivity.getPlayList());
        }
        // Seeks once after a resumed album starts, using saved progress divided by the program
        // duration, times 1000. For example, progress 60000 and duration 240000 give 250.
        if (needGoPlay){
            needGoPlay = false;
            if (goPlayTotalDuration >0){
                //根据保存的播放进度和节目总时长计算跳转位置
                long progress = SPUtil.INSTANCE.getLong("babyShootDuration", 0);
                float percent = (progress / goPlayTotalDuration) * 1000;
                MagicLog.d("---total seekTime:" + progress);
                MagicLog.d("---total goPlayTotalDuration:" + goPlayTotalDuration);
                MagicLog.d("---total percent:" + percent);
                mPlayerControlManager.setPlaySeekTo(percent);
            }
        }
    }

    @Override
    public void callBackPlayStatus(int action) {
        MagicLog.d("---babyMain---callBackPlayStatus->" + action);
        // Every status update clears the loading mark. If the local play list is empty, it is
        // restored from the activity with its column id and source before the card state is
        // recomputed.
        currentPlayStatus = action;
        mCardAdapter.setCache(false, false);
        if (mCardList != null && mCardList.size() > 0) {
            if (mPlayList != null && mPlayList.size() <= 0) {
                if (mBabyActivity.getPlayList() != null && mBabyActivity.getPlayList().size() > 0) {
                    mPlayList.clear();
                    mPlayList.addAll(mBabyActivity.getPlayList());
                    playColumnId = mBabyActivity.getPlayColumnId();
                    playColumnSource = mBabyActivity.getPlayColumnSource();
                }
            }
        }
        setAlbumPlayState();

        //播放列表对话框
        if (mPlayListDialog != null) {
            mPlayListDialog.setPlayStatus(action);
        }
    }

    @Override
    public void callBackPlayProgress(String seek, String duration) {
        //播放列表对话框
        if (mPlayListDialog != null && mPlayListDialog.isShow()) {
            mPlayListDialog.initPlayTime(seek, duration);
        }
    }

    @Override
    public void callBackPlayResourceFromAndId(String resourceFrom, String resourceId, int programId) {
        MagicLog.d("-----resourceFrom:" + resourceFrom + "-----resourceId:" + resourceId);
        // Only source 3, the source startPlay records, updates the dialog's last played id.
        if (resourceFrom.equals("3") && null != mPlayListDialog) {
            mPlayListDialog.setLastPlayProgramId(resourceId);
        }
    }

    /**
     * 设置当前专辑的播放状态
     */
    private void setAlbumPlayState() {
        // One update is skipped after startPlay sets currentAlbumState, unless the program request
        // came with currentisRocker true.
        if (currentAlbumState && !currentisRocker) {
            currentAlbumState = false;
            MagicLog.d("---babyMain---callBackPlayStatus currentAlbumState ");
            return;
        }
        // With cards and a play list, the top card shows 1 only when it is the play column, the
        // status is 1 and the program source matches. Status 1 with another source leaves the card
        // unchanged; everything else shows 0.
        if (mCardList.size() > 0 && mPlayList.size() > 0) {
            if (mCardList.get(0).getCardState() == 10) return;
            if (mCardList.get(0).getOuter_id().equals(mBabyActivity.getPlayColumnId())) {
                if (currentPlayStatus == 1) {
                    MusicBean currentProgram = mPlayInfoManager.getCurrentProgram();
                    if ((null != currentProgram && ("" + playColumnSource).equals(currentProgram.getSongFrom()))) {
                        mCardAdapter.setPlayState(1, !isPause);
                        MagicLog.d("---babyMain---callBackPlayStatus 设置 1");
                    } else {
                        MagicLog.d("---babyMain---callBackPlayStatus 非亲子歌曲");
                    }
                } else {
                    mCardAdapter.setPlayState(0, !isPause);
                    MagicLog.d("---babyMain---callBackPlayStatus 设置 0");
                }
            } else {
                mCardAdapter.setPlayState(0, !isPause);
                MagicLog.d("---babyMain---callBackPlayStatus 设置 0");
            }
        } else {
            //刚进入界面app重启，切换亲子，设置播放状态
            if (PlayerControlManager.getManagerInstance().isPlaying()) {
                MusicBean currentProgram = PlayerInfoManager.getManagerInstance().getCurrentProgram();
                if (null != currentProgram && "3".equals(currentProgram.getSongFrom())) {
                    if (null != mCardList && !mCardList.isEmpty() && mCardList.get(0).getOuter_id().equals(currentProgram.getSongAlbumID())) {
                        mBabyActivity.setPlayColumnId(mCardList.get(0).getOuter_id());
                        mCardAdapter.setPlayState(1, !isPause);
                    }
                }
            }
        }
    }

    /**
     * The empty view replaces both the stack and the no-more card; setHaveData leaves the no-more
     * card as it is.
     */
    private void setNoData() {
        if (null != mLlEmpty) {
            mRecyclerView.setVisibility(View.INVISIBLE);
            mLlEmpty.setVisibility(View.VISIBLE);
            mNoMoreCard.setVisibility(View.GONE);
        }
    }

    private void setHaveData() {
        if (null != mLlEmpty) {
            mRecyclerView.setVisibility(View.VISIBLE);
            mLlEmpty.setVisibility(View.GONE);
        }
    }

    @Override
    public void callBackChannelNumber(int channel, boolean isFromLocal) {

    }

    @Override
    public void callBackCheckUrl(String url, MusicBean bean) {

    }

    @Override
    public void callBackPlayErr(int code, MusicBean bean) {

    }

    @Override
    public void callBackPlayUrl(String url, String title) {

    }

    @Override
    public void callBackSongAutoChange(boolean autoChange) {

    }

    @Override
    public void callBackSongChange(MusicBean bean) {

    }

}

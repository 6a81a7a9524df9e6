/*
 * Drives a radio discovery tab: it requests a page layout over MagicNet and turns each protobuf
 * component into a FindRadioBean row for FindRadioAdapter. It then fetches two station lists, one
 * for the top carousel and one for the special FM row. Clicks on the carousel, the play button and
 * adapter rows compare the clicked id with the program PlayerInfoManager reports, then either
 * toggle play and pause or build a new queue through StartAcUtil. EventBus callbacks for track
 * changes, play state, device type, verification and purchases keep the views in step. Pool-thread
 * work reaches the views through mHandler messages or runOnUiThread, and lists handed to adapters
 * are cleared and refilled rather than reassigned.
 */
package com.eldavan.melnetor.find.radio;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.billy.android.loading.Gloading;
import com.bumptech.glide.Glide;
import com.google.protobuf.InvalidProtocolBufferException;
import com.galtario.base.utils.SPUtil;
import com.melnetor.radio.magichttplibrary.listener.SocketListener;
import com.melnetor.radio.magichttplibrary.network.EventVerify;
import com.melnetor.radio.magichttplibrary.network.MagicNet;
import com.melnetor.radio.magichttplibrary.util.MagicLog;
import com.melnetor.radio.magichttplibrary.util.MagicUtil;
import com.melnetor.radioplayer.baselibrary.entity.BaseEvent;
import com.melnetor.radioplayer.baselibrary.entity.EventMusicState;
import com.melnetor.radioplayer.baselibrary.entity.FindSpecialBean;
import com.melnetor.radioplayer.baselibrary.entity.TopBroadcastRadio;
import com.melnetor.radioplayer.baselibrary.fragment.BaseFragment;
import com.melnetor.radioplayer.baselibrary.gloading.StatusConstant;
import com.melnetor.radioplayer.baselibrary.log.LogUtil;
import com.melnetor.radioplayer.baselibrary.push.DataCollectionManager;
import com.melnetor.radioplayer.baselibrary.threadmanager.ThreadPoolManager;
import com.melnetor.radioplayer.baselibrary.util.GeneralUtil;
import com.melnetor.radioplayer.baselibrary.util.ZConstant;
import com.melnetor.radioplayer.baselibrary.widget.CustomMainHeader;
import com.melnetor.radioplayer.database.music.MusicBean;
import com.melnetor.radioplayer.playercontrol.PlayerControlManager;
import com.melnetor.radioplayer.playercontrol.PlayerInfoManager;
import com.eldavan.melnetor.find.R;
import com.eldavan.melnetor.find.bean.FindRadioBean;
import com.eldavan.melnetor.find.discretescrollview.DiscreteScrollView;
import com.eldavan.melnetor.find.discretescrollview.transform.ScaleTransformer;
import com.eldavan.melnetor.find.fragment.FindFragment;
import com.eldavan.melnetor.find.listener.IViewClickListener;
import com.eldavan.melnetor.find.listener.IViewClickListenerMulti;
import com.eldavan.melnetor.find.listener.ScrollUiListener;
import com.eldavan.melnetor.find.radio.radio.AllRadioActivity;
import com.eldavan.melnetor.find.radio.radio.ScaleRadioAdapter;
import com.eldavan.melnetor.find.utils.StartAcUtil;
import com.eldavan.melnetor.find.utils.TigerUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import main.player.BroadRadio;
import main.player.FindRadio;
import main.player.Magic;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FindRadioFragment extends BaseFragment {
    private Activity mParentActivity;
    private RelativeLayout mRlView;
    private RecyclerView mRecyclerView;
    private SmartRefreshLayout mSmartRefreshLayout;
    private NestedScrollView mNestedScrollView;
    private ImageView mIvTitleBg;
    private FindRadioAdapter mFindAdapter;
    private ScrollUiListener mScrollListener;
    /**
     * Rows rendered by FindRadioAdapter. The same list object is handed to the adapter in
     * initRecyclerView, so getRadioData clears and refills it in place and then posts mainData to
     * redraw.
     */
    private List<FindRadioBean> mFindRadioList;
    /**
     * Programs of the latest type 4 section. acceptBuyState scans their podcast ids to decide
     * whether a purchase should reload the page. Stays null until a page containing such a section
     * has arrived.
     */
    private List<FindRadio.MPCProgramItem> mItemsList;
    /**
     * Carousel stations, shared by reference with ScrollRadioAdapter. Its indices match the
     * carousel's adapter positions, so topSelectPosition indexes straight into it.
     */
    private List<TopBroadcastRadio> mTopRadioList;
    /**
     * Special FM stations from the second getRadioList call. The special FM click handler builds
     * its queue from this list, using the clicked row index as the start position.
     */
    private List<FindSpecialBean> mSpecialFMList;
    private List<FindRadio.AppProgram> mHotAnchorList;
    private List<FindRadio.AppProgram> mHotProgramList;
    private PlayerInfoManager mPlayerInfoManager;
    private PlayerControlManager mPlayerControlManager;
    public DiscreteScrollView recyclerView;
    public ImageView iv_play;
    public TextView tv_more;
    public TextView tv_play_name;
    /**
     * The category list as received, plus a copy used on Wi-Fi that drops entries with type value
     * 4. manageBabyEntrance decides which of the two the adapter shows.
     */
    private List<FindRadio.MPCCategoryItem> mHotCategoryListOld;
    private List<FindRadio.MPCCategoryItem> mHotCategoryListNew;
    private ScrollRadioAdapter mScrollRadioAdapter;
    /**
     * Consecutive page parse failures. It is reset to 0 after a successful page, and once it
     * passes 12 the retry loop in getRadioData stops.
     */
    private int bigCount = 0;
    /**
     * Count consecutive parse failures of the anchor and program requests. Any reply that parses
     * resets them to zero.
     */
    private int hotAnchorCount;
    private int hotProgramCount;
    private ImageView mIvFeedBack;
    /**
     * Remember which state was last reported to the scroll listener, so scrollChange fires once
     * per crossing of the header height rather than on every scroll event. Both start false.
     */
    private boolean changeTrue;
    private boolean changeFalse;
    /**
     * Set after the first successful carousel load and the first successful special FM load. While
     * either is false, load failures show the error view and verification events trigger a reload.
     */
    private boolean isGetTopData;
    private boolean isGetSpecialData;
    private int childCount = 0;

    private RecyclerView mScaleRecyclerView;
    private LinearLayoutManager mScaleManager;
    private ScaleRadioAdapter mAdapter;
    private ImageView mIvMoveFlag;
    private MusicBean musicBean;
    /**
     * Adapter position of the centred carousel item. It starts at 1 to match scrollToPosition(1),
     * so the second station sits in the middle.
     */
    private int topSelectPosition = 1;
    private boolean topCanClick = true;
    private String mLotteryUrl;
    /**
     * Section ids from the last page. mAnchorRadioId is compared with purchased ids. mSpecialFMid
     * and mTopRadioId are the tag ids for the two getRadioList calls, and mTopRadioId is also
     * passed to AllRadioActivity.
     */
    private long mAnchorRadioId;
    private long mSpecialFMid;
    private long mTopRadioId;
    /**
     * Last device type reported over EventBus. It stays false until a Wi-Fi event arrives, so the
     * full category list is shown by default.
     */
    private boolean isWifi = false;
    /**
     * Becomes true once the first page has been drawn by mainData. From then on device-type events
     * pass true as the change flag to manageBabyEntrance.
     */
    private boolean overData;
    private int[] mIcons;
    /**
     * Queue returned by the last playMusic call from this fragment. The special FM click reuses it
     * to skip within the queue, and acceptMusicState clears it when a track with a different
     * songDesc starts.
     */
    private List<MusicBean> mMusicBeans;

    @Override
    protected void initLoadingStatusView() {
        // Builds the Gloading holder only once; later calls keep the existing one. The map
        // supplies the empty-state constant, and retry goes to onLoadRetry.
        if (mHolder == null) {
            Map map = new HashMap<>();
            map.put("empty", StatusConstant.EMPTY_PROGRAM);
            mHolder = Gloading.getDefault().wrap(mSmartRefreshLayout)
                    .withData(map).withRetry(this::onLoadRetry);
        }
    }

    @Override
    protected void onLoadRetry() {
        // After the base-class retry handling, the whole page is requested again. On success this
        // also refetches both station lists.
        super.onLoadRetry();
        getRadioData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so nothing is attached here. All view lookups happen in
        // onViewCreated.
        View view = inflater.inflate(R.layout.find_fragment_radio, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered here and unregistered in onDestroyView, so events reach the fragment only
        // while its view exists.
        EventBus.getDefault().register(this);
        mParentActivity = getActivity();
        mRlView = view.findViewById(R.id.find_radio_view);
        mRecyclerView = view.findViewById(R.id.find_radio_recyclerView);
        mSmartRefreshLayout = view.findViewById(R.id.find_radio_smartRefreshLayout);
        mNestedScrollView = view.findViewById(R.id.find_radio_nestedScrollView);
        mIvTitleBg = view.findViewById(R.id.find_iv_title_bg);

        recyclerView = view.findViewById(R.id.itemFR_discreteScrollView);
        iv_play = view.findViewById(R.id.itemFR_iv_play);
        tv_more = view.findViewById(R.id.itemFR_tv_more);
        tv_play_name = view.findViewById(R.id.itemFR_tv_music_name);
        mScaleRecyclerView = view.findViewById(R.id.findTop_scale_recyclerView);
        mIvMoveFlag = view.findViewById(R.id.itemFR_iv_flag);
        mIvFeedBack = view.findViewById(R.id.itemFR_iv_feed_back);

        mPlayerInfoManager = PlayerInfoManager.getManagerInstance();
        mPlayerControlManager = PlayerControlManager.getManagerInstance();

        // Order matters: the lists must exist before the init methods run, because the adapters
        // created there keep references to them. The loading view is shown before the first
        // request is sent.
        initData();
        initScale();
        initTopRecyclerView();
        initRecyclerView();
        showLoading();
        getRadioData();
    }

    private void initData() {
        mFindRadioList = new ArrayList<>();
        mTopRadioList = new ArrayList<>();
        mSpecialFMList = new ArrayList<>();
        mHotAnchorList = new ArrayList<>();
        mHotProgramList = new ArrayList<>();
        mHotCategoryListOld = new ArrayList<>();
        mHotCategoryListNew = new ArrayList<>();
    }

    private void initScale() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mIvMoveFlag.getLayoutParams();
        // Puts the marker image at a fixed left margin. The scale strip then slides under it in 45
        // dp steps through the scaleZ and scaleF messages.
        layoutParams.leftMargin = (int) TigerUtil.dpToPixel(170.5f);
        mIvMoveFlag.setLayoutParams(layoutParams);

        mScaleManager = new LinearLayoutManager(mParentActivity, LinearLayoutManager.HORIZONTAL, false);
        mScaleRecyclerView.setLayoutManager(mScaleManager);
        mAdapter = new ScaleRadioAdapter(mParentActivity);
        mScaleRecyclerView.setAdapter(mAdapter);
        // Consuming every touch stops the user from dragging the strip. It moves only through
        // smoothScrollBy calls made from mHandler.
        mScaleRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    private void initTopRecyclerView() {
        mScrollRadioAdapter = new ScrollRadioAdapter(mParentActivity, mTopRadioList);
        recyclerView.setAdapter(mScrollRadioAdapter);
        recyclerView.scrollToPosition(1);
        // Flings move one item at a time, each transition takes 145 ms, and items away from the
        // centre shrink down to 80 percent of their size.
        recyclerView.setSlideOnFling(false);
        recyclerView.setItemTransitionTimeMillis(145);
        recyclerView.setItemTransformer(new ScaleTransformer.Builder()
                .setMinScale(0.8f)
                .build());

        mIvFeedBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps within 1000 ms of the previous one are ignored. Nothing opens until
                // getLotteryData has stored a non-empty URL.
                if (TigerUtil.isFastDoubleClick(1000)) {
                    return;
                }
                if (!MagicUtil.isEmpty(mLotteryUrl)) {
                    GeneralUtil.goLottery(mParentActivity, mLotteryUrl);
                }
            }
        });

        // Ten rank icons for carousel stations. getRadioList picks one by list index and reuses
        // the last icon for every index from 9 on.
        mIcons = new int[]{R.mipmap.ic_broad_01
                , R.mipmap.ic_broad_02,R.mipmap.ic_broad_03,
                R.mipmap.ic_broad_04,R.mipmap.ic_broad_05,
                R.mipmap.ic_broad_06,R.mipmap.ic_broad_07,
                R.mipmap.ic_broad_08,R.mipmap.ic_broad_09,
                R.mipmap.ic_broad_10};

        tv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (GeneralUtil.noNetwork(mParentActivity)) {
                    return;
                }
                // The full station list opens only when MagicNet reports verification. haveSize
                // tells the next screen how many stations the carousel already holds.
                if (MagicNet.getInstance().isVerify()) {
                    startActivity(new Intent(mParentActivity, AllRadioActivity.class)
                            .putExtra("tagId", mTopRadioId)
                            .putExtra("haveSize", mTopRadioList.size()));
                    TigerUtil.startActivityTransition(mParentActivity);
                    DataCollectionManager.getInstance().moreFmEvent();
                }
            }
        });

        mScrollRadioAdapter.setItemClickListener(new IViewClickListener() {
            @Override
            public void viewClick(View views, int position) {
                // The branch is chosen from three facts: whether the clicked station is the
                // current program, whether play status is 1, and whether the clicked item is
                // already centred. Delayed actions read topSelectPosition when they fire, not at
                // click time, so they use the index onScrollEnd stores once the scroll started
                // below settles. An IndexOutOfBoundsException is caught and logged.
                try {
                    if (TigerUtil.isFastDoubleClick(500)) {
                        return;
                    }
                    if (mTopRadioList.size() <= 0) {
                        return;
                    }
                    // Centres the clicked item. The resulting onScrollEnd moves the scale strip
                    // and may itself start playback.
                    recyclerView.smoothScrollToPosition(position);

                    TopBroadcastRadio topBroadcastRadio = mTopRadioList.get(position);
                    // The clicked station is current and playing: open the player screen. This
                    // happens at once if the item is already centred, otherwise after 700 ms so
                    // the carousel scroll can run first.
                    if (currentMusicId().equals(topBroadcastRadio.getId() + "")
                            && mPlayerInfoManager.getPlayStatus() == 1) {
                        if (topSelectPosition == position) {
                            StartAcUtil.getInstance().goMusic(mParentActivity);
                        } else {
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    StartAcUtil.getInstance().goMusic(mParentActivity);
                                }
                            }, 700L);
                        }
                    } else if (currentMusicId().equals(topBroadcastRadio.getId() + "")
                            && mPlayerInfoManager.getPlayStatus() != 1) {
                        // Same station with a play status other than 1: it is resumed instead of
                        // being queued again.
                        mPlayerControlManager.setPlay();
                    } else if (currentMusicId().equals(topBroadcastRadio.getId() + "")
                            && topSelectPosition != position) {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                playTopRadio(mTopRadioList.get(topSelectPosition));
                            }
                        }, 800L);
                    } else if (currentMusicId().equals(topBroadcastRadio.getId() + "")
                            && topSelectPosition == position) {
                        playTopRadio(mTopRadioList.get(topSelectPosition));
                    } else if (!currentMusicId().equals(topBroadcastRadio.getId() + "")) {
                        // A different station: a click on the centred item plays it now. Otherwise
                        // playback waits 800 ms, and it is skipped while a carousel station is
                        // playing, because onScrollEnd then switches stations by itself.
                        if (position == topSelectPosition) {
                            playTopRadio(mTopRadioList.get(topSelectPosition));
                        } else if (!(isPlayTop() && mPlayerInfoManager.getPlayStatus() == 1)) {
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    playTopRadio(mTopRadioList.get(topSelectPosition));
                                }
                            }, 800L);
                        }
                    }
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }
        });
        recyclerView.addScrollStateChangeListener(new DiscreteScrollView.ScrollStateChangeListener<RecyclerView.ViewHolder>() {
            @Override
            public void onScroll(float scrollPosition, int currentPosition, int newPosition, RecyclerView.ViewHolder currentHolder, RecyclerView.ViewHolder newCurrent) {

            }

            @Override
            public void onScrollStart(RecyclerView.ViewHolder currentItemHolder, int adapterPosition) {
            }

            @Override
            public void onScrollEnd(RecyclerView.ViewHolder currentItemHolder, int adapterPosition) {
                // Runs on the thread pool and does nothing if the carousel settled on the already
                // selected item. Each settle sends one scaleZ or scaleF message, moving the strip
                // 45 dp. For example, settling from 1 to 2 sends scaleZ.
                ThreadPoolManager.executeThread(new Runnable() {
                    @Override
                    public void run() {
                        if (adapterPosition == topSelectPosition) {
                            return;
                        }
                        if (adapterPosition > topSelectPosition) {
                            mHandler.sendEmptyMessage(scaleZ);
                        } else {
                            mHandler.sendEmptyMessage(scaleF);
                        }
                        // Updated before changeTopPlayState runs, so the icon and highlight
                        // reflect the new centre.
                        topSelectPosition = adapterPosition;
                        changeTopPlayState();
                        // While a carousel station is playing, playback follows the carousel.
                        // Dragging is blocked, the newly centred station starts after 700 ms, and
                        // dragging is unlocked after 2000 ms so another swipe cannot interrupt the
                        // switch.
                        if (isPlayTop() && mPlayerInfoManager.getPlayStatus() == 1) {
                            setTopScroll(true);
                            topCanClick = false;
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // A refresh may have cleared the list during the delay.
                                    if (mTopRadioList != null && !mTopRadioList.isEmpty()) {
                                        playTopRadio(mTopRadioList.get(topSelectPosition));
                                    }
                                }
                            }, 700L);
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    setTopScroll(false);
                                    topCanClick = true;
                                }
                            }, 2000);
                        }
                    }
                });
            }
        });
    }

    private void playTopRadio(TopBroadcastRadio topBroadcastRadio) {
        // Starts a one-item queue holding only this station at index 0 and keeps the returned
        // beans. The findTopRadio tag means acceptMusicState keeps that queue while the playing
        // track's songDesc matches it. The station name is then reported.
        List<Object> mTopRadioNew = new ArrayList<>();
        mTopRadioNew.add(topBroadcastRadio);
        mMusicBeans = StartAcUtil.getInstance().playMusic(mTopRadioNew, 0);
        currentPlayFlag = "findTopRadio";
        DataCollectionManager.getInstance().fmEvent(topBroadcastRadio.getName());
    }

    private void setTopScroll(boolean cannotScroll) {
        // Replaces the carousel touch listener on every call. Returning true consumes touches so
        // the user cannot drag; returning false lets them through to normal scrolling.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                return cannotScroll;
            }
        });
    }

    private void initRecyclerView() {
        //Init recyclerView
        LinearLayoutManager layoutManager = new LinearLayoutManager(mParentActivity);
        mRecyclerView.setLayoutManager(layoutManager);
        mFindAdapter = new FindRadioAdapter(mParentActivity, mParentActivity, mFindRadioList);
        mRecyclerView.setAdapter(mFindAdapter);
        // Scrolling is left to the outer NestedScrollView, which also drives the title fade set up
        // below.
        mRecyclerView.setNestedScrollingEnabled(false);

        ((DefaultItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // Seeds the adapter with whatever is already playing, passing false as the flag. Later
        // EventBus updates pass true.
        mFindAdapter.setMusicBean(PlayerInfoManager.getManagerInstance().getCurrentProgram(), false);
        mFindAdapter.setPlayState(PlayerInfoManager.getManagerInstance().getPlayStatus(), false);

        // Pull-to-refresh only. The 1000 ms delay before getRadioData keeps the header showing at
        // least that long, and the reply or failure handler closes it.
        mSmartRefreshLayout.setEnableRefresh(true);
        mSmartRefreshLayout.setEnableLoadMore(false);
        mSmartRefreshLayout.setRefreshHeader(new CustomMainHeader(mParentActivity, false));
        mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshLayout) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getRadioData();
                    }
                }, 1000);
            }
        });

        mScrollListener = ScrollUiListener.getInstance();
        mIvTitleBg.setAlpha(0f);
        // The title background fades in linearly over the first dp_230 of scroll. If that
        // dimension resolves to 600 px, scrollY 150 gives alpha 0.25, and anything past 600 stays
        // fully opaque.
        int height = (int) getResources().getDimension(R.dimen.dp_230);
        mNestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (scrollY <= height) {
                    mIvTitleBg.setAlpha((float) scrollY / (float) height);
                    // A crossing is forwarded only once: changeFalse blocks repeats while below
                    // the height, and changeTrue blocks them while above. No flag changes while
                    // ScrollUiListener has no listener, so the first event after one is registered
                    // is still sent.
                    if (mScrollListener.getScrollListener() != null && !changeFalse) {
                        changeTrue = false;
                        changeFalse = true;
                        mScrollListener.getScrollListener().scrollChange(false);
                    }
                } else {
                    mIvTitleBg.setAlpha(1f);
                    if (mScrollListener.getScrollListener() != null && !changeTrue) {
                        changeTrue = true;
                        changeFalse = false;
                        mScrollListener.getScrollListener().scrollChange(true);
                    }
                }
            }
        });

        //Click Listener
        manageClick();
    }

    private void manageClick() {
        // Each play path compares the clicked id with the player's current program. On a match it
        // toggles pause and play, treating status 1 as playing; otherwise it starts or jumps
        // within a queue.
        mFindAdapter.setSpecialPlayClickListener(new IViewClickListener() {
            @Override
            public void viewClick(View view, int position) {
                if (PlayerInfoManager.getManagerInstance().getCurrentProgram() != null
                        && PlayerInfoManager.getManagerInstance().getCurrentProgram().getSongInfoID() != null
                        && PlayerInfoManager.getManagerInstance().getCurrentProgram().getSongInfoID()
                        .equals(mSpecialFMList.get(position).getId() + "")) {
                    if (PlayerInfoManager.getManagerInstance().getPlayStatus() == 1) {
                        PlayerControlManager.getManagerInstance().setPause();
                    } else {
                        PlayerControlManager.getManagerInstance().setPlay();
                    }
                } else if (PlayerInfoManager.getManagerInstance().getCurrentProgram() != null
                        && "findSpecialFm".equals(PlayerInfoManager.getManagerInstance().getCurrentProgram().getSongIP())) {
                    PlayerControlManager.getManagerInstance().skipPlay(mMusicBeans, position);
                } else {
                    // Otherwise queue every special FM station and start at the clicked position.
                    // Clicking row 2 of 5 passes all five stations with index 2. The tag is
                    // recorded for acceptMusicState.
                    List<Object> mSpecialFMNew = new ArrayList<>();
                    mSpecialFMNew.addAll(mSpecialFMList);
                    mMusicBeans = StartAcUtil.getInstance().playMusic(mSpecialFMNew, position);
                    currentPlayFlag = "findSpecialFm";
                }
            }
        });

        iv_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (GeneralUtil.noNetwork(mParentActivity)) {
                        return;
                    }
                    // There is nothing to play until getRadioList has filled the carousel.
                    if (mTopRadioList.size() <= 0) {
                        return;
                    }
                    // If the centred station is the current program, playback is toggled. In every
                    // other case the centred station is played through playTopRadio. Any exception
                    // is caught and logged.
                    if (PlayerInfoManager.getManagerInstance().getCurrentProgram() != null
                            && PlayerInfoManager.getManagerInstance().getCurrentProgram().getSongInfoID() != null
                            && PlayerInfoManager.getManagerInstance().getCurrentProgram().getSongInfoID()
                            .equals(mTopRadioList.get(topSelectPosition).getId() + "")) {
                        if (PlayerInfoManager.getManagerInstance().getPlayStatus() == 1) {
                            PlayerControlManager.getManagerInstance().setPause();
                        } else {
                            PlayerControlManager.getManagerInstance().setPlay();
                        }
                    } else if (PlayerInfoManager.getManagerInstance().getCurrentProgram() != null
                            && PlayerInfoManager.getManagerInstance().getCurrentProgram().getSongDesc() != null
                            && PlayerInfoManager.getManagerInstance().getCurrentProgram().getSongDesc()
                            .equals("findTopRadio")) {
                        playTopRadio(mTopRadioList.get(topSelectPosition));
                    } else {
                        playTopRadio(mTopRadioList.get(topSelectPosition));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        mFindAdapter.setHotAnchorPlayClick(new IViewClickListenerMulti() {
            @Override
            public void viewClick(View view, int groupPosition, final int childPosition) {
                LogUtil.d("啦啦啦啦----开始播放啦啦啦啦------");
                // getHotAnchorPodId holds the podcast last started from this row, so a click on
                // that anchor toggles playback. Any other anchor has its programs fetched first
                // and played once they arrive.
                FindRadio.MPCPodcasterItem mpcPodcasterItem = mFindAdapter.getHotAnchorList().get(childPosition);
                //正在播放
                if (mFindAdapter.getHotAnchorPodId() == mpcPodcasterItem.getPodcastId()) {
                    if (PlayerInfoManager.getManagerInstance().getPlayStatus() == 1) {
                        PlayerControlManager.getManagerInstance().setPause();
                    } else {
                        PlayerControlManager.getManagerInstance().setPlay();
                    }
                    //未在播放
                } else {
                    getHotAnchorData(mpcPodcasterItem.getPodcastId(), mpcPodcasterItem.getAvatar());
                }
            }
        });

        mFindAdapter.setHotProgramPlayClick(new IViewClickListenerMulti() {
            @Override
            public void viewClick(View view, int groupPosition, final int childPosition) {
                // A group index equal to the row count points past the data, so the click is
                // dropped before any indexing.
                if (groupPosition == mFindRadioList.size()) {
                    return;
                }
                // The current program id is parsed to a long so it can be compared with the item's
                // numeric id.
                final long programId = GeneralUtil.stringToLong(PlayerInfoManager.getManagerInstance().getCurrentProgramId());
                final FindRadio.MPCProgramItem mpcProgramItem = mFindRadioList
                        .get(groupPosition)
                        .getProgramList()
                        .get(childPosition);
                //正在播放
                if (programId == mpcProgramItem.getId()) {
                    if (PlayerInfoManager.getManagerInstance().getPlayStatus() == 1) {
                        PlayerControlManager.getManagerInstance().setPause();
                    } else {
                        PlayerControlManager.getManagerInstance().setPlay();
                        DataCollectionManager.getInstance().hotProgramEvent(mpcProgramItem.getName());
                    }
                    //未在播放
                } else {
                    getHotProgramData(mpcProgramItem.getPodcastId()
                            , mpcProgramItem.getId()
                            , mpcProgramItem.getThumb(), mpcProgramItem);
                    DataCollectionManager.getInstance().hotProgramEvent(mpcProgramItem.getName());
                }
                // Stored whichever branch ran, so the adapter keeps the podcast, id and name of
                // the program this row last acted on.
                mFindAdapter.setHotProgramPodId(mpcProgramItem.getPodcastId());
                mFindAdapter.setHotProgramSongId(mpcProgramItem.getId());
                mFindAdapter.setHotProgramSongName(mpcProgramItem.getName());
            }
        });

        mFindAdapter.setHotProgramItemPlayClick(new IViewClickListenerMulti() {
            // Differs from the play button above: a matching program is only resumed, never
            // paused. The player screen opens every time, even while a new queue is still loading.
            @Override
            public void viewClick(View view, int groupPosition, final int childPosition) {
                if (groupPosition == mFindRadioList.size()) {
                    return;
                }
                final long programId = GeneralUtil.stringToLong(PlayerInfoManager.getManagerInstance().getCurrentProgramId());
                final FindRadio.MPCProgramItem mpcProgramItem = mFindRadioList
                        .get(groupPosition)
                        .getProgramList()
                        .get(childPosition);
                //正在播放
                if (programId == mpcProgramItem.getId()) {
                    if (PlayerInfoManager.getManagerInstance().getPlayStatus() != 1) {
                        PlayerControlManager.getManagerInstance().setPlay();
                    }
                    //未在播放
                } else {
                    getHotProgramData(mpcProgramItem.getPodcastId()
                            , mpcProgramItem.getId()
                            , mpcProgramItem.getThumb(), mpcProgramItem);
                }
                mFindAdapter.setHotProgramPodId(mpcProgramItem.getPodcastId());
                mFindAdapter.setHotProgramSongId(mpcProgramItem.getId());
                mFindAdapter.setHotProgramSongName(mpcProgramItem.getName());
                StartAcUtil.getInstance().goMusic(mParentActivity);
                DataCollectionManager.getInstance().hotProgramEvent(mpcProgramItem.getName());
            }
        });
    }

    private boolean isPlayTop() {
        // True only when the player's current program carries songDesc findTopRadio, the same
        // literal playTopRadio stores as currentPlayFlag. It is false when no program is loaded.
        return PlayerInfoManager.getManagerInstance().getCurrentProgram() != null
                && PlayerInfoManager.getManagerInstance().getCurrentProgram().getSongDesc() != null
                && PlayerInfoManager.getManagerInstance().getCurrentProgram().getSongDesc()
                .equals("findTopRadio");
    }

    private String currentMusicId() {
        // Returns the current song id, or an empty string when there is no program or id. Callers
        // can therefore call equals without a null check, and a station id rendered as text never
        // matches the fallback.
        if (PlayerInfoManager.getManagerInstance().getCurrentProgram() != null
                && PlayerInfoManager.getManagerInstance().getCurrentProgram().getSongInfoID() != null) {
            return PlayerInfoManager.getManagerInstance().getCurrentProgram().getSongInfoID();
        } else {
            return "";
        }
    }

    private String currentMusicDesc() {
        // Only a missing program yields the empty string. A program without a songDesc still
        // returns null.
        if (PlayerInfoManager.getManagerInstance().getCurrentProgram() != null) {
            return PlayerInfoManager.getManagerInstance().getCurrentProgram().getSongDesc();
        } else {
            return "";
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void acceptMusicState(EventMusicState eventMusicState) {
        if (eventMusicState.getEventFrom() == ZConstant.MUSIC_CHANGE) {
            musicBean = eventMusicState.getMusicBean();
            if (musicBean == null) {
                return;
            }
            changeTopPlayState();
            // Any track whose songIP is not findAnchorRadio clears the anchor row's selection. A
            // null songIP leaves it unchanged.
            if (musicBean.getSongIP() != null && !musicBean.getSongIP().equals("findAnchorRadio")) {
                mFindAdapter.setClickIndex(-1);
                mFindAdapter.setInitAnchor(false, true);
            }
            mFindAdapter.setMusicBean(musicBean, true);
            // When the new track's songDesc differs from the tag of the last queue started here,
            // that queue is dropped, so the special FM skip path cannot reuse it. A null songDesc
            // keeps it.
            if (musicBean.getSongDesc() != null && !musicBean.getSongDesc().equals(currentPlayFlag)) {
                mMusicBeans = null;
            }
        } else if (eventMusicState.getEventFrom() == ZConstant.MUSIC_PLAY_STATE) {
            changeTopPlayState();
            mFindAdapter.setPlayState(eventMusicState.getPlayState(), true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void accessDeviceType(BaseEvent baseEvent) {
        if (baseEvent.getEventType() == ZConstant.DEVICE_CHANGE_WIFI) {
            isWifi = true;
            manageBabyEntrance(overData);
        } else if (baseEvent.getEventType() == ZConstant.DEVICE_CHANGE_BLE) {
            isWifi = false;
            manageBabyEntrance(overData);
        }
    }

    private void manageBabyEntrance(boolean change) {
        // On Wi-Fi the filtered list is rebuilt from the original each time, so switching back and
        // forth never loses entries. For example, type values 1, 4, 2 become 1, 2 on Wi-Fi and
        // stay 1, 4, 2 otherwise.
        if (isWifi) {
            mHotCategoryListNew.clear();
            for (int i = 0; i < mHotCategoryListOld.size(); i++) {
                if (mHotCategoryListOld.get(i).getTypeValue() != 4) {
                    mHotCategoryListNew.add(mHotCategoryListOld.get(i));
                }
            }
            mFindAdapter.setHotCategoryList(mHotCategoryListNew, change);
        } else {
            mFindAdapter.setHotCategoryList(mHotCategoryListOld, change);
        }
    }

    /**
     * Message codes for mHandler. mainData redraws the page, top1 to top4 set the carousel's live
     * text, button icon and highlight, and scaleZ and scaleF move the scale strip.
     */
    private final int mainData = 10;
    private final int top1 = 11;
    private final int top2 = 12;
    private final int top3 = 13;
    private final int top4 = 14;
    private final int scaleZ = 8;
    private final int scaleF = 9;
    /**
     * Created without a Looper argument, so it binds to the thread that constructs the fragment.
     * Pool threads send it empty messages so that view changes run on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == mainData) {
                if (mSmartRefreshLayout != null) {
                    // Marks the first page as drawn, closes the refresh header and resets the
                    // anchor row before the full redraw.
                    overData = true;
                    mSmartRefreshLayout.closeHeaderOrFooter();
                    mFindAdapter.setInitAnchor(false, false);
                    mFindAdapter.notifyDataSetChanged();
                    mFindAdapter.anchorRadioNotify();
                }
            } else if (msg.what == top1) {
                // musicBean is read when the message is handled, not when it was sent.
                tv_play_name.setText("正在直播：" + musicBean.getSongName());
            } else if (msg.what == top2) {
                iv_play.setImageResource(R.drawable.find_pause_top_radio_selector);
                mScrollRadioAdapter.setPlayIndex(topSelectPosition);
            } else if (msg.what == top3) {
                iv_play.setImageResource(R.drawable.find_play_top_radio_selector);
                mScrollRadioAdapter.setPlayIndex(-1);
            } else if (msg.what == top4) {
                iv_play.setImageResource(R.drawable.find_play_top_radio_selector);
                tv_play_name.setText("");
                mScrollRadioAdapter.setPlayIndex(-1);
            } else if (msg.what == scaleZ) {
                // Positive x offset for scaleZ, negative for scaleF. Each message moves the strip
                // by exactly 45 dp.
                mScaleRecyclerView.smoothScrollBy((int) TigerUtil.dpToPixel(45f), 0);
            } else if (msg.what == scaleF) {
                mScaleRecyclerView.smoothScrollBy(-(int) TigerUtil.dpToPixel(45f), 0);
            }
        }
    };
    /**
     * Tag of the queue this fragment last started, findTopRadio or findSpecialFm. acceptMusicState
     * compares it with each new track's songDesc.
     */
    private String currentPlayFlag = "";
    private final int sort = 1;
    private final boolean order = false;

    private void changeTopPlayState() {
        // Runs on the thread pool and reports through mHandler. If the centred station's id equals
        // the current track's id, top1 sets the live text and top2 or top3 picks the pause or play
        // icon by status 1. Otherwise, including when the list has no entry at topSelectPosition,
        // top4 clears everything. With topSelectPosition 1 and a one-station list, top4 is sent.
        ThreadPoolManager.executeThread(new Runnable() {
            @Override
            public void run() {
                if (iv_play == null) {
                    return;
                }
                if (musicBean != null && mTopRadioList != null && mTopRadioList.size() > topSelectPosition) {
                    if (musicBean.getSongInfoID() != null && musicBean.getSongInfoID().equals(mTopRadioList.get(topSelectPosition).getId() + "")) {
                        mHandler.sendEmptyMessage(top1);
                        if (PlayerInfoManager.getManagerInstance().getPlayStatus() == 1) {
                            mHandler.sendEmptyMessage(top2);
                        } else {
                            mHandler.sendEmptyMessage(top3);
                        }
                    } else {
                        mHandler.sendEmptyMessage(top4);
                    }
                } else {
                    mHandler.sendEmptyMessage(top4);
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        if (mFindAdapter != null) {
            // Lets the adapter release whatever it registered itself, alongside the EventBus
            // unregistration above.
            mFindAdapter.unRegister();
        }
    }

    public void getRadioData() {
        // Requests the page layout for the current user, rebuilds mFindRadioList from its
        // components in server order, then chains the two station requests. Parse errors accepted
        // by MagicUtil.isParseError retry the whole request. Other failures show the error view
        // only while a station list has never loaded, so a failed refresh keeps the existing
        // content.
        MagicLog.d("----请求主页数据");
        FindRadio.RadioMain radioMain = FindRadio.RadioMain.newBuilder()
                .setUserId(MagicUtil.getUserId(mParentActivity))
                .build();
        MagicNet.getInstance().callDataMain(MagicUtil.getRequestMapEnc(mParentActivity, radioMain.toByteString(), 3, 2015), new SocketListener() {
            @Override
            public void onSuccess(byte[] bytes) {
                try {
                    Magic.MsgBody body = Magic.MsgBody.parseFrom(bytes);
                    FindRadio.MagicPageRsp rsp = FindRadio.MagicPageRsp.parseFrom(body.getBody());
                    Magic.ErrorInfo errorInfo = rsp.getErrInfo();
                    MagicLog.d("---geRadioData错误码：" + errorInfo.getErrorCode());
                    MagicLog.d("---geRadioData消息：" + MagicUtil.convertText(errorInfo.getErrorMessage()));
                    // Only a zero error code rebuilds the page. The loading view is still marked
                    // successful below for any reply that parses.
                    if (errorInfo.getErrorCode() == 0) {
                        FindRadio.MagicPage page = rsp.getPage();
                        List<FindRadio.MagicPageComponent> pageComponent = page.getComponentsList();
                        // Cleared before the loop, so a section missing from the new page
                        // disappears from the list.
                        mFindRadioList.clear();
                        for (int i = 0; i < pageComponent.size(); i++) {
                            MagicLog.d("findRadio--------------------分割线");
                            FindRadio.MagicPageComponent magicPageComponent = pageComponent.get(i);
                            int typeValue = magicPageComponent.getType().getNumber();
                            // The carousel gets no row of its own. Only its section id is kept,
                            // and it is saved under radioTagId.
                            if (typeValue == 0) {
                                //顶部轮播图
                                FindRadio.MPCTopBroadcastSection section =
                                        FindRadio.MPCTopBroadcastSection.parseFrom(magicPageComponent.getComponent());
                                MagicLog.d("findRadio----topRadio getTitle:" + section.getTitle());
                                mTopRadioId = section.getId();
                                SPUtil.INSTANCE.putLong("radioTagId", mTopRadioId);
                            } else if (typeValue == 1) {
                                //全部FM
                                FindRadio.MPCBroadcastSection section = FindRadio.MPCBroadcastSection.parseFrom(magicPageComponent.getComponent());
                                MagicLog.d("findRadio----specialFM getTitle:" + section.getTitle());
                                mSpecialFMid = section.getId();
                                FindRadioBean findRadioBean = new FindRadioBean();
                                findRadioBean.setModuleType(typeValue);
                                findRadioBean.setTitle(section.getTitle());
                                findRadioBean.setModuleId(mSpecialFMid);
                                findRadioBean.setMusicType(section.getContentType().getNumber());
                                mFindRadioList.add(findRadioBean);
                            } else if (typeValue == 2) {
                                //热门分类
                                FindRadio.MPCCategorySection section = FindRadio.MPCCategorySection.parseFrom(magicPageComponent.getComponent());
                                MagicLog.d("findRadio----hotCategory getTitle:" + section.getTitle());
                                List<FindRadio.MPCCategoryItem> mpcCategoryItems = section.getItemsList();
                                FindRadioBean findRadioBean = new FindRadioBean();
                                findRadioBean.setModuleType(typeValue);
                                findRadioBean.setTitle(section.getTitle());
                                findRadioBean.setHotCategoryList(mpcCategoryItems);
                                mFindRadioList.add(findRadioBean);
                                mHotCategoryListOld.clear();
                                mHotCategoryListOld.addAll(mpcCategoryItems);
                                // Passes false as the change flag because mainData redraws the
                                // whole list right after the loop.
                                manageBabyEntrance(false);
                            } else if (typeValue == 3) {
                                //推荐电台
                                FindRadio.MPCRecommendedPodcastSection section = FindRadio.MPCRecommendedPodcastSection.parseFrom(magicPageComponent.getComponent());
                                MagicLog.d("findRadio----anchorRadio getName:" + section.getName());
                                MagicLog.d("findRadio----anchorRadio getDescription:" + section.getTitle());
                                MagicLog.d("findRadio----anchorRadio getId:" + section.getId());
                                mAnchorRadioId = section.getId();
                                List<FindRadio.MPCProgramItem> mpcProgramItems = section.getItemsList();
                                FindRadioBean findRadioBean = new FindRadioBean();
                                findRadioBean.setModuleType(typeValue);
                                findRadioBean.setTitle(section.getTitle());
                                findRadioBean.setModuleId(section.getId());
                                findRadioBean.setImageUrl(section.getThumb());
                                findRadioBean.setName(section.getName());
                                findRadioBean.setDescription(section.getDescription());
                                findRadioBean.setProgramList(mpcProgramItems);
                                mFindRadioList.add(findRadioBean);
                            } else if (typeValue == 4) {
                                //热门节目
                                FindRadio.MPCProgramSection section = FindRadio.MPCProgramSection.parseFrom(magicPageComponent.getComponent());
                                MagicLog.d("findRadio----hotProgram getTitle:" + section.getTitle());
                                mItemsList = section.getItemsList();
                                FindRadioBean findRadioBean = new FindRadioBean();
                                findRadioBean.setModuleType(typeValue);
                                findRadioBean.setTitle(section.getTitle());
                                findRadioBean.setProgramList(mItemsList);
                                mFindRadioList.add(findRadioBean);
                            } else if (typeValue == 5) {
                                //热门主播
                                FindRadio.MPCPodcasterSection section = FindRadio.MPCPodcasterSection.parseFrom(magicPageComponent.getComponent());
                                MagicLog.d("findRadio----hotAnchor getTitle:" + section.getTitle());
                                List<FindRadio.MPCPodcasterItem> mpcPodcasterItems = section.getItemsList();
                                FindRadioBean findRadioBean = new FindRadioBean();
                                findRadioBean.setModuleType(typeValue);
                                findRadioBean.setTitle(section.getTitle());
                                findRadioBean.setAnchorList(mpcPodcasterItems);
                                mFindRadioList.add(findRadioBean);
                            } else if (typeValue == 6) {
                                //轮播
                                FindRadio.MPCBannerSection section = FindRadio.MPCBannerSection.parseFrom(magicPageComponent.getComponent());
                                MagicLog.d("findRadio----banner getTitle:" + section.getTitle());
                                List<FindRadio.MPCBannerItem> mpcBannerItems = section.getItemsList();
                                FindRadioBean findRadioBean = new FindRadioBean();
                                findRadioBean.setModuleType(typeValue);
                                findRadioBean.setTitle(section.getTitle());
                                findRadioBean.setBannerList(mpcBannerItems);
                                // An empty banner section adds no row.
                                if (mpcBannerItems.size() > 0) {
                                    mFindRadioList.add(findRadioBean);
                                }
                            }
                        }
                        if (mHandler != null) {
                            // The list is redrawn before the station lists arrive; each station
                            // reply updates its own adapter when it lands. bigCount is reset so a
                            // later parse failure gets the full set of retries again.
                            mHandler.sendEmptyMessage(mainData);
                        }
                        bigCount = 0;
                        getRadioList(0, mTopRadioId);
                        getRadioList(1, mSpecialFMid);
                    }
                    // Reached for any reply that parses: the parent fragment's theme is updated
                    // and the loading view is marked successful.
                    mParentActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (getParentFragment() != null) {
                                ((FindFragment) getParentFragment()).updateTheme(true);
                            }
                            showLoadSuccess();
                        }
                    });
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                    // Each parse failure closes the refresh header. If isParseError accepts the
                    // message, the request retries at once while bigCount is at most 12: failures
                    // 1 to 12 retry and the 13th gives up, so at most 13 attempts run in a row.
                    bigCount++;
                    mParentActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mSmartRefreshLayout.closeHeaderOrFooter();
                        }
                    });
                    if (MagicUtil.isParseError(e.getMessage())) {
                        if (bigCount <= 12) {
                            getRadioData();
                        } else {
                            mParentActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (!isGetTopData || !isGetSpecialData) {
                                        if (getParentFragment() != null) {
                                            ((FindFragment) getParentFragment()).updateTheme(false);
                                        }
                                        showLoadFailed();
                                    }
                                }
                            });
                        }
                    } else {
                        mParentActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!isGetTopData || !isGetSpecialData) {
                                    if (getParentFragment() != null) {
                                        ((FindFragment) getParentFragment()).updateTheme(false);
                                    }
                                    showLoadFailed();
                                }
                            }
                        });
                    }
                }
            }

            @Override
            public void onFailed(String errMsg) {
                // A transport failure only closes the header. The error view appears only if
                // either station list has never loaded.
                if (mSmartRefreshLayout != null) {
                    mSmartRefreshLayout.closeHeaderOrFooter();
                }
                if (!isGetTopData || !isGetSpecialData) {
                    if (getParentFragment() != null) {
                        ((FindFragment) getParentFragment()).updateTheme(false);
                    }
                    showLoadFailed();
                }
            }
        });
    }

    private void getRadioList(final int type, long tagId) {
        // Fetches page 1 with up to 12 stations for a tag. Type 0 fills the carousel and any other
        // value fills the special FM row. Failures only close the refresh header, and both lists
        // keep their previous content.
        FindRadio.AppGetBroadcastsWithTagReq req = FindRadio.AppGetBroadcastsWithTagReq.newBuilder()
                .setTagId(tagId)
                .setPageIndex(1)
                .setPageSize(12)
                .build();
        MagicNet.getInstance().callDataMain(MagicUtil.getRequestMapEnc(mParentActivity, req.toByteString(), 3, 2017), new SocketListener() {
            @Override
            public void onSuccess(byte[] bytes) {
                try {
                    Magic.MsgBody body = Magic.MsgBody.parseFrom(bytes);
                    FindRadio.AppGetBroadcastsWithTagRsp rsp = FindRadio.AppGetBroadcastsWithTagRsp.parseFrom(body.getBody());
                    Magic.ErrorInfo errInfo = rsp.getErrInfo();
                    MagicLog.d("---getRadioList getErrorCode：" + errInfo.getErrorCode());
                    MagicLog.d("---getRadioList getErrorMessage：" + MagicUtil.convertText(errInfo.getErrorMessage()));
                    if (errInfo.getErrorCode() == 0) {
                        List<FindRadio.AppBroadcastRadio> dataList = rsp.getDataList();
                        MagicLog.d("=---------------------getRadioList size:" + dataList.size());
                        if (type == 0) {
                            mTopRadioList.clear();
                            for (int i = 0; i < dataList.size(); i++) {
                                TopBroadcastRadio topBroadcastRadio = new TopBroadcastRadio();
                                topBroadcastRadio.setId(dataList.get(i).getId());
                                topBroadcastRadio.setName(dataList.get(i).getName());
                                topBroadcastRadio.setThumb(dataList.get(i).getThumb());
                                topBroadcastRadio.setDescription(dataList.get(i).getDescription());
                                // Stations 0 to 8 get their own icons and every later one shares
                                // the tenth. With 12 stations, positions 9, 10 and 11 all use
                                // ic_broad_10.
                                if (i >= 9) {
                                    topBroadcastRadio.setIconId(mIcons[9]);
                                } else {
                                    topBroadcastRadio.setIconId(mIcons[i]);
                                }
                                mTopRadioList.add(topBroadcastRadio);
                            }
                            // Only the first successful load recentres on position 1, and only
                            // when there are at least 3 stations. Later refreshes keep the user's
                            // centred item.
                            if (!isGetTopData && mTopRadioList.size() >= 3) {
                                topSelectPosition = 1;
                                recyclerView.scrollToPosition(1);
                            }
                            mScrollRadioAdapter.notifyDataSetChanged();
                            isGetTopData = true;
                        } else {
                            mSpecialFMList.clear();
                            for (int j = 0; j < dataList.size(); j++) {
                                FindSpecialBean findSpecialBean = new FindSpecialBean();
                                findSpecialBean.setId(dataList.get(j).getId());
                                findSpecialBean.setName(dataList.get(j).getName());
                                findSpecialBean.setThumb(dataList.get(j).getThumb());
                                findSpecialBean.setDescription(dataList.get(j).getDescription());
                                mSpecialFMList.add(findSpecialBean);
                            }
                            mFindAdapter.setSpecialFMList(mSpecialFMList, type);
                            isGetSpecialData = true;
                        }
                    }
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                    runOnUiThread(() -> mSmartRefreshLayout.closeHeaderOrFooter());
                }
            }

            @Override
            public void onFailed(String errMsg) {
                if (mSmartRefreshLayout != null) {
                    mSmartRefreshLayout.closeHeaderOrFooter();
                }
            }
        });
    }

    private void getHotAnchorData(final long podid, final String thumb) {
        // Asks for the first 20 programs of a podcast with order value 0 and the descending flag.
        // A non-empty result replaces the anchor list, is played from index 0 and stores the
        // podcast id in the adapter, so a later click on that anchor toggles instead of
        // refetching. An empty result or a failure does nothing.
        FindRadio.AppGetProgramsReq req = FindRadio.AppGetProgramsReq.newBuilder()
                .setUserId(MagicUtil.getUserId(mParentActivity))
                .setPodcastId(podid)
                .setOrderValue(0)
                .setAsc(false)
                .setPageIndex(1)
                .setPageSize(20)
                .build();
        MagicNet.getInstance().callDataThread(MagicUtil.getRequestMapEnc(mParentActivity, req.toByteString(), 3, 2005), new SocketListener() {
            @Override
            public void onSuccess(byte[] bytes) {
                try {
                    Magic.MsgBody body = Magic.MsgBody.parseFrom(bytes);
                    FindRadio.AppGetProgramsRsp rsp = FindRadio.AppGetProgramsRsp.parseFrom(body.getBody());
                    Magic.ErrorInfo errInfo = rsp.getErrInfo();
                    MagicLog.d("---getHotAnchorData getErrorCode：" + errInfo.getErrorCode());
                    MagicLog.d("---getHotAnchorData getErrorMessage：" + MagicUtil.convertText(errInfo.getErrorMessage()));
                    if (errInfo.getErrorCode() == 0) {
                        List<FindRadio.AppProgram> dataList = rsp.getDataList();
                        MagicLog.d("---getHotAnchorData dataList size：" + dataList.size());
                        runOnUiThread(() -> {
                            if (dataList.size() > 0) {
                                mHotAnchorList.clear();
                                mHotAnchorList.addAll(dataList);
                                playHotAnchor(thumb, podid);
                                mFindAdapter.setHotAnchorPodId(podid);
                            }
                        });
                    }
                    hotAnchorCount = 0;
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                    hotAnchorCount++;
                }
            }

            @Override
            public void onFailed(String errMsg) {
            }
        });
    }

    private void getHotProgramData(final long podid, final long songid, final String thumb, final FindRadio.MPCProgramItem mpcProgramItem) {
        MagicLog.d("---getHotProgramData 参数podId：" + podid + "---programId：" + songid);
        // Same request, but with order value 1 and anchored at songid. The queue built below
        // starts with the clicked program, followed by the returned list.
        FindRadio.AppGetProgramsReq req = FindRadio.AppGetProgramsReq.newBuilder()
                .setUserId(MagicUtil.getUserId(mParentActivity))
                .setPodcastId(podid)
                .setOrderValue(1)
                .setAsc(false)
                .setProgramId(songid)
                .setPageIndex(1)
                .setPageSize(20)
                .build();
        MagicNet.getInstance().callDataThread(MagicUtil.getRequestMapEnc(mParentActivity, req.toByteString(), 3, 2005), new SocketListener() {
            @Override
            public void onSuccess(byte[] bytes) {
                try {
                    Magic.MsgBody body = Magic.MsgBody.parseFrom(bytes);
                    FindRadio.AppGetProgramsRsp rsp = FindRadio.AppGetProgramsRsp.parseFrom(body.getBody());
                    Magic.ErrorInfo errInfo = rsp.getErrInfo();
                    MagicLog.d("---getHotProgramData getErrorCode：" + errInfo.getErrorCode());
                    MagicLog.d("---getHotProgramData getErrorMessage：" + MagicUtil.convertText(errInfo.getErrorMessage()));
                    if (errInfo.getErrorCode() == 0) {
                        List<FindRadio.AppProgram> dataList = rsp.getDataList();
                        // The status comes from the first returned entry, or stays 1 when nothing
                        // came back. isFree is the negation of the item's chargeable flag.
                        int status = 1;
                        if (dataList != null && !dataList.isEmpty()) {
                            MagicLog.d("---getHotProgramData dataList size：" + dataList.size());
                            status = dataList.get(0).getStatus();
                        }
                        FindRadio.AppProgram appProgram = FindRadio.AppProgram.newBuilder()
                                .setId(mpcProgramItem.getId())
                                .setPlatformId(mpcProgramItem.getPlatformValue())
                                .setPodcastName(mpcProgramItem.getPodcastName())
                                .setPodcastId(mpcProgramItem.getPodcastId())
                                .setPurchased(mpcProgramItem.getPurchased())
                                .setPodcastThumb(mpcProgramItem.getThumb())
                                .setName(mpcProgramItem.getName())
                                .setStatus(status)
                                .setIsFree(!mpcProgramItem.getChargeable())
                                .build();
                        runOnUiThread(() -> {
                            mHotProgramList.clear();
                            mHotProgramList.add(appProgram);
                            mHotProgramList.addAll(dataList);
                            playHotProgram(thumb, podid);
                        });
                    }
                    hotProgramCount = 0;
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                    hotProgramCount++;
                }
            }

            @Override
            public void onFailed(String errMsg) {
            }
        });
    }

    private void playHotAnchor(String thumb, long podId) {
        // Starts the anchor queue at index 0 with the findHotAnchor tag and a final argument of 0.
        // playHotProgram passes findHotProgram and 1.
        List<Object> hotAnchorNew = new ArrayList<>();
        hotAnchorNew.addAll(mHotAnchorList);
        StartAcUtil.getInstance().playMusic(hotAnchorNew, 0, thumb, podId, "findHotAnchor", 0);
    }

    private void playHotProgram(String thumb, long podId) {
        List<Object> list = new ArrayList<>();
        list.addAll(mHotProgramList);
        StartAcUtil.getInstance().playMusic(list, 0, thumb, podId, "findHotProgram", 1);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void accessVerify(EventVerify eventVerify) {
        // A verification event reloads the page only while one of the two station lists has never
        // loaded.
        if (eventVerify.isVerify() && (!isGetTopData || !isGetSpecialData)) {
            getRadioData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void acceptBuyState(BaseEvent event) {
        // Reacts to BaseEvent type 2092, whose extras must hold a Long id. The page reloads when
        // the id matches the recommended section or the podcast of any hot program item, and the
        // loop stops at the first matching item.
        if (event.getEventType() == 2092) {
            LogUtil.d("购买成功刷新数据1");
            long id = (long) event.getEventExtras();
            if (mAnchorRadioId == id) {
                getRadioData();
            }
            for (int i = 0; mItemsList != null && i < mItemsList.size(); i++) {
                if (id == mItemsList.get(i).getPodcastId()) {
                    getRadioData();
                    MagicLog.d("购买成功刷新数据2");
                    return;
                }
            }
        }
    }

    private void getLotteryData() {
        // Requests lottery info for the user and stores the URL read by the feedback icon's click
        // handler. The icon is shown with the returned picture only when isLottery is 1 and hidden
        // otherwise. A nonzero error code or a failure changes nothing.
        BroadRadio.lottery_url_get_req req = BroadRadio.lottery_url_get_req.newBuilder()
                .setId(MagicUtil.getUserId(mParentActivity))
                .build();
        MagicNet.getInstance().callDataThread(
                MagicUtil.getRequestMapEnc(mParentActivity, req.toByteString(), 2, 1631),
                new SocketListener() {
                    @Override
                    public void onSuccess(byte[] bytes) {
                        try {
                            Magic.MsgBody body = Magic.MsgBody.parseFrom(bytes);
                            BroadRadio.lottery_url_get_rsp rsp = BroadRadio.lottery_url_get_rsp.parseFrom(body.getBody());
                            Magic.ErrorInfo errInfo = rsp.getErrInfo();
                            MagicLog.d("---getLotteryData getErrorCode：" + errInfo.getErrorCode());
                            MagicLog.d("---getLotteryData getErrorMessage：" + MagicUtil.convertText(errInfo.getErrorMessage()));
                            if (errInfo.getErrorCode() == 0) {
                                MagicLog.d("---getLotteryData getIsLottery：" + rsp.getIsLottery());
                                MagicLog.d("---getLotteryData getIsLottery：" + rsp.getPic());
                                MagicLog.d("---getLotteryData getIsLottery：" + rsp.getUrl());
                                mLotteryUrl = rsp.getUrl();
                                runOnUiThread(() -> {
                                    if (rsp.getIsLottery() == 1) {
                                        mIvFeedBack.setVisibility(View.VISIBLE);
                                        Glide.with(mParentActivity)
                                                .load(rsp.getPic())
                                                .placeholder(R.mipmap.ic_find_placeholder)
                                                .error(R.mipmap.ic_find_placeholder)
                                                .into(mIvFeedBack);
                                    } else {
                                        mIvFeedBack.setVisibility(View.GONE);
                                    }
                                });
                            }
                        } catch (InvalidProtocolBufferException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailed(String errMsg) {

                    }
                });
    }

}

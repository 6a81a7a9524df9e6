/*
 * Shows a podcast's program list in a paged RecyclerView, combining an optional free-listen
 * section with the full program list, and starts playback when an item is tapped. When the static
 * purchased flag is false, onViewCreated first calls getFreeProgramData, whose successful response
 * always chains into getProgramData for page 1; when it is true, getProgramData is called
 * directly. Both requests deliver results off the UI thread and post them back with runOnUiThread,
 * where getProgramData fills mProgramListResult with an itemType 1 marker, the free programs, an
 * itemType 2 marker, and then the paged programs, all rendered by the adapter. A scroll listener
 * keeps a floating section bar in step with that layout. EventBus subscribers, registered in
 * onViewCreated and unregistered in onDestroyView, track the player state and react to purchase
 * events.
 */
package com.eldavan.melnetor.find.radio.detail;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.billy.android.loading.Gloading;
import com.google.protobuf.InvalidProtocolBufferException;
import com.galtario.base.utils.SPUtil;
import com.melnetor.radio.magichttplibrary.listener.SocketListener;
import com.melnetor.radio.magichttplibrary.network.MagicNet;
import com.melnetor.radio.magichttplibrary.util.MagicLog;
import com.melnetor.radio.magichttplibrary.util.MagicUtil;
import com.melnetor.radioplayer.baselibrary.entity.BaseEvent;
import com.melnetor.radioplayer.baselibrary.entity.EventMusicState;
import com.melnetor.radioplayer.baselibrary.fragment.BaseFragment;
import com.melnetor.radioplayer.baselibrary.gloading.StatusConstant;
import com.melnetor.radioplayer.baselibrary.log.LogUtil;
import com.melnetor.radioplayer.baselibrary.util.UserInfoManager;
import com.melnetor.radioplayer.baselibrary.util.ZConstant;
import com.melnetor.radioplayer.baselibrary.widget.dialog.ProgressDialogUtil;
import com.melnetor.radioplayer.database.baby.BabyDBManager;
import com.melnetor.radioplayer.database.baby.BabyOftenBean;
import com.melnetor.radioplayer.database.music.MusicBean;
import com.melnetor.radioplayer.playercontrol.PlayerInfoManager;
import com.eldavan.melnetor.find.R;
import com.eldavan.melnetor.find.listener.IProgramClickListener;
import com.eldavan.melnetor.find.listener.IViewClickListener;
import com.eldavan.melnetor.find.utils.MusicUtil;
import com.eldavan.melnetor.find.utils.StartAcUtil;
import com.eldavan.melnetor.find.utils.TigerUtil;
import com.eldavan.melnetor.find.view.CustomFooter;
import com.eldavan.melnetor.find.view.CustomHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import main.player.FindRadio;
import main.player.Magic;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProgramChargeFragment extends BaseFragment {

    /**
     * Static, so every instance shares it and it holds the value from the latest getInstance call.
     * It decides whether the free list is fetched first and how a load error maps to a loading
     * state.
     */
    private static boolean mPurchased;
    private RecyclerView mRecyclerView;
    private String albumPicUrl = "";
    private String albumName;

    private Activity mParentActivity;
    private TextView mTvProgramFlag;
    private TextView mTvTotalCount;
    private RelativeLayout mRlFloat;
    /**
     * Programs from the all-programs request (charging type 0), gathered page by page. Tap
     * positions past the free section index into this list.
     */
    private List<FindRadio.AppProgram> mProgramList;
    /**
     * This is the same list object the adapter holds, so it is only changed in place and then
     * followed by notifyDataSetChanged.
     */
    private List<FindRadio.AppProgram> mProgramListResult; //放置用于显示的数据
    private List<MusicBean> mMusicBeans;

    private int getDataCount;
    private long mAnchorId;
    private LinearLayoutManager mManager;
    private ProgramChargeAdapter mProgramAdapter;
    private SmartRefreshLayout mSmartRefreshLayout;
    /**
     * Sent as the asc flag of both requests and passed to playback, so the listed order and the
     * play order agree.
     */
    private boolean order = false;
    /**
     * Sent as the order value of both requests and passed to playback together with order.
     */
    private int sort = 1;
    private int totalCount;
    private boolean isBaby;
    List<FindRadio.AppPodcaster> mPodcastersList;
    /**
     * Number of free programs currently loaded. A nonzero value means a free section is already
     * listed, so a failed or empty all-programs load shows success instead of the error or empty
     * view.
     */
    private int freeTotal;
    /**
     * Page index of the all-programs list. Page 1 is the first load and loadMore pre-increments
     * the index, so the first pull-up asks for page 2. A failed load-more steps it back.
     */
    private int loadMoreStart = 1;
    /**
     * Free programs from the charging type 1 request. The list is replaced only when a response
     * carries data.
     */
    private List<FindRadio.AppProgram> mFreeProgramList;


    /**
     * Packs the arguments that onCreateView reads back; the anchor list is cast to Serializable,
     * so it must be one at runtime. The purchased flag goes into the static field rather than the
     * bundle, so it is not part of the saved arguments.
     */
    public static ProgramChargeFragment getInstance(long anchorId, String picUrl, boolean purchased, List<FindRadio.AppPodcaster> anchorList, boolean isBaby,String albumName) {
        ProgramChargeFragment fragment = new ProgramChargeFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("anchorId", anchorId);
        bundle.putString("albumPicUrl", picUrl);
        bundle.putString("albumName", albumName);
        bundle.putBoolean("isBaby",isBaby);
        mPurchased = purchased;
        LogUtil.d("  加载节目返回purchased:" + purchased);
        bundle.putSerializable("anchorList", (Serializable) anchorList);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Builds the loading-state holder only once, wrapping the refresh layout so the loading, empty
     * and failure views take its place. The empty view uses the program-specific constant, and a
     * retry calls onLoadRetry.
     */
    @Override
    protected void initLoadingStatusView() {
        if (mHolder == null) {
            Map<String, Object> map = new HashMap<>();
            map.put("top_weight","top_weight");
            map.put("empty", StatusConstant.EMPTY_PROGRAM);
            mHolder = Gloading.getDefault().wrap(mSmartRefreshLayout).withData(map).withRetry(this::onLoadRetry);
        }
    }

    /**
     * A retry repeats the chain from onViewCreated: purchased albums go straight to page 1 of all
     * programs, and other albums fetch the free list first.
     */
    @Override
    protected void onLoadRetry() {
        super.onLoadRetry();
        LogUtil.d("====onLoadRetry======支付列表界面====mPurchased:"+mPurchased);
        if (mPurchased) {
            getProgramData(1, false, true, false);
        }else {
            getFreeProgramData(1);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.find_fragment_program_charge, null);
        mAnchorId = getArguments().getLong("anchorId");
        albumPicUrl = getArguments().getString("albumPicUrl");
        albumName = getArguments().getString("albumName");
        isBaby = getArguments().getBoolean("isBaby",false);
        mPodcastersList = (List<FindRadio.AppPodcaster>) getArguments().getSerializable("anchorList");
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EventBus.getDefault().register(this);
        mParentActivity = getActivity();
        initView(view);
        showLoading();
        initRecyclerView();
        LogUtil.d("ProgramChargeFragment=======mPurchased:" + mPurchased);
        // For purchased albums the flag label is hidden here; the first successful page makes it
        // visible again.
        if (mPurchased) {
            getProgramData(1, false, true, false);
            mTvProgramFlag.setText(getString(R.string.anchor_all));
            mTvProgramFlag.setVisibility(View.GONE);
        } else {
            LogUtil.d("初始化免费====getFreeProgramData===>");
            getFreeProgramData(1);
            mTvProgramFlag.setText("");
        }
    }

    /**
     * Finds the views and creates the three lists. Every request callback and listener touches
     * these fields, so this must run first.
     */
    private void initView(View view) {
        mRecyclerView = view.findViewById(R.id.program_recyclerView_charge);
        mTvProgramFlag = view.findViewById(R.id.programC_tv_programState);
        mTvTotalCount = view.findViewById(R.id.programC_tv_totalCount);
        mSmartRefreshLayout = view.findViewById(R.id.program_smartRefreshLayout_charge);
        mRlFloat = view.findViewById(R.id.programC_rl_float);

        mProgramList = new ArrayList<>();
        mFreeProgramList = new ArrayList<>();
        mProgramListResult = new ArrayList<>();
    }

    /**
     * Sets up the adapter, the refresh layout and the tap listeners. The adapter is seeded with
     * the player's current program and status, so the playing row is marked before any music event
     * arrives.
     */
    private void initRecyclerView() {
        mManager = new LinearLayoutManager(mParentActivity);
        mRecyclerView.setLayoutManager(mManager);
        mProgramAdapter = new ProgramChargeAdapter(mParentActivity, mProgramListResult, albumPicUrl);
        mProgramAdapter.setBaby(isBaby);
        mRecyclerView.setAdapter(mProgramAdapter);
        mProgramAdapter.setMusicBean(PlayerInfoManager.getManagerInstance().getCurrentProgram(), false);
        mProgramAdapter.setPlayState(PlayerInfoManager.getManagerInstance().getPlayStatus(), false);

        mSmartRefreshLayout.setEnableLoadMore(true);
        // Pull-to-refresh is off; only pull-up load-more is used, and it pages the all-programs
        // list.
        mSmartRefreshLayout.setEnableRefresh(false);
        mSmartRefreshLayout.setRefreshHeader(new CustomHeader(mParentActivity,true));
        mSmartRefreshLayout.setRefreshFooter(new CustomFooter(mParentActivity));
        initScroll();
        mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Refresh only clears the no-more-data state of the footer; it loads nothing.
                mSmartRefreshLayout.resetNoMoreData();

            }
        });
        mSmartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadMore();
            }
        });

        mProgramAdapter.setPlayClickListener(new IProgramClickListener() {

            @Override
            public void viewClick(View view, FindRadio.AppProgram prog, int progPosition) {
                LogUtil.d("AnchorDetailActivity", "开始播放节目=============> prog.name = " + (prog.getName()) + " , prog.id = " + (prog.getId()));
                if (isBaby){
                    BabyOftenBean babyOftenBean = new BabyOftenBean();
                    babyOftenBean.setAlbumId(String.valueOf(mAnchorId));
                    babyOftenBean.setName(albumName);
                    babyOftenBean.setPic(albumPicUrl);
                    babyOftenBean.setUserId(UserInfoManager.INSTANCE.getUserId());
                    babyOftenBean.setFree(false);
                    // For baby albums the album is recorded in the often-listened store before
                    // playback starts, marked as not free.
                    BabyDBManager.getInstance().addBabyOftenListen(babyOftenBean);
                }

                // A free program plays from index progPosition - 1 of a copy of the free list; for
                // example, with 3 free programs a tap on position 2 plays free index 1. MusicUtil
                // builds the play list from this copy and mProgramList, and its callback starts
                // playback. Closing the dialog is posted to the UI thread.
                if (mFreeProgramList.size() > 0 && progPosition <= mFreeProgramList.size()) {
                    List<FindRadio.AppProgram> programList = new ArrayList<>();
                    programList.addAll(mFreeProgramList);
                    FindRadio.AppProgram appProgram = programList.get(progPosition - 1);

                    ProgressDialogUtil.showDialog(getActivity(), false);
                    //播放
                    MusicUtil.INSTANCE.obtProgList(appProgram, order, sort, progPosition - 1, programList, mProgramList, (position, list) -> {
                        runOnUiThread(() -> {
                            ProgressDialogUtil.dismissDialog();
                        });
                        mMusicBeans = StartAcUtil.getInstance().playMusic(list, position, albumPicUrl, mAnchorId, order, 1, sort,isBaby);
                        StartAcUtil.getInstance().goMusic(mParentActivity);
                        return null;
                    });

                } else {
                    if (mFreeProgramList.size()>0) {
                        // A program after the free section: with 3 free programs, position 5 maps
                        // to index 5 - 2 - 3 = 0, the first entry of mProgramList.
                        if (progPosition > mFreeProgramList.size()) {
                            List<FindRadio.AppProgram> programList = new ArrayList<>();
                            programList.addAll(mProgramList);
                            mMusicBeans = StartAcUtil.getInstance().playMusic(programList, progPosition - 2 -mFreeProgramList.size(), albumPicUrl, mAnchorId, order, 1, sort,isBaby);;
                        }
                    }else {
                        // With no free section, only the itemType 2 marker comes before the
                        // programs, so position 1 maps to index 0.
                        List<FindRadio.AppProgram> programList = new ArrayList<>();
                        programList.addAll(mProgramList);
                        mMusicBeans = StartAcUtil.getInstance().playMusic(programList, progPosition - 1, albumPicUrl, mAnchorId, order, 1, sort,isBaby);;

                    }
                    StartAcUtil.getInstance().goMusic(mParentActivity);
                }
            }
        });
        mProgramAdapter.setDetailClickListener(new IViewClickListener() {
            @Override
            public void viewClick(View view, int position) {
                // Taps within 1000 ms of the previous one are ignored, so a double tap opens one
                // dialog. Here position indexes mProgramListResult directly.
                if (!TigerUtil.isFastDoubleClick(1000)) {
                    new ProgramDetailDialog(mParentActivity, mPodcastersList, mProgramListResult.get(position),isBaby).initView();
                }

            }
        });
    }

    private void initScroll() {
        getResources().getDimension(R.dimen.dp_50);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // With a free section, the float bar stands in for the marker rows. It stays
                // hidden while the top of row 0, the free marker, is still on screen, and it
                // appears once that top scrolls above the list top.
                int firstVisibleItemPosition = mManager.findFirstVisibleItemPosition();
                View viewByPosition = mManager.findViewByPosition(firstVisibleItemPosition);
                if (mFreeProgramList.size() > 0) {
                    if (viewByPosition != null){
                        if (firstVisibleItemPosition == 0){
                            int top = viewByPosition.getTop();
                            if (top<0){
                                mRlFloat.setVisibility(View.VISIBLE);
                            }else {
                                mRlFloat.setVisibility(View.GONE);
                            }
                        }

                        // Rows up to position freeSize belong to the free section and later rows
                        // to the all-programs section, so the label and the total count switch at
                        // that boundary.
                        if (firstVisibleItemPosition > mFreeProgramList.size()){
                            mTvProgramFlag.setText(getString(R.string.anchor_all));
                            mTvTotalCount.setVisibility(View.VISIBLE);
                        }else {
                            mTvProgramFlag.setText(getString(R.string.baby_free_listen));
                            mTvTotalCount.setVisibility(View.GONE);

                        }
                        // When the last free program is the first visible row, the bar's Y follows
                        // that row's top, which is zero or negative, so the bar slides up as the
                        // all-programs marker reaches the top. In every other case the bar sits at
                        // 0.
                        if (firstVisibleItemPosition == mFreeProgramList.size()){
                            mRlFloat.setY(viewByPosition.getTop());
                        }else {
                            mRlFloat.setY(0);
                        }
                    }
                }else {
                    // With no free section the bar is always shown, with the all label and the
                    // total count.
                    mRlFloat.setVisibility(View.VISIBLE);
                    mTvProgramFlag.setText(getString(R.string.anchor_all));
                    mTvTotalCount.setVisibility(View.VISIBLE);
                }



            }
        });
    }

    /**
     * 加载更多
     */
    private void loadMore() {
        //上拉加载更多
        getProgramData(++loadMoreStart, true, false, false);
    }

    /**
     * 获取付费节目列表
     *
     * @param pageIndex 加载的page
     */
    private void getProgramData(int pageIndex, boolean upData, boolean firstLoad, boolean clearFree) {
        // Fetches one page of up to 20 all-programs entries (charging type 0). upData means a
        // load-more page that is appended, and firstLoad means page 1, which also adds the section
        // markers; clearFree is not read. For purchased albums a failed first load shows the error
        // view, while a failed load-more keeps the list. For other albums the error view appears
        // only when freeTotal is 0.
        FindRadio.AppGetProgramsReq programsReq = FindRadio.AppGetProgramsReq.newBuilder()
                .setPodcastId(mAnchorId)
                .setChargingTypeValue(0)
                .setOrderValue(sort).setUserId(MagicUtil.getUserId(mParentActivity))
                .setAsc(order)
                .setPageIndex(pageIndex)
                .setPageSize(20)
                .build();
        // The callback runs off the UI thread, so every view change below is posted with
        // runOnUiThread.
        MagicNet.getInstance().callDataThread(
                MagicUtil.getRequestMapEnc(mParentActivity, programsReq.toByteString(), 3, 2005),
                new SocketListener() {
                    @Override
                    public void onSuccess(byte[] result) {
                        try {
                            Magic.MsgBody msgBody = Magic.MsgBody.parseFrom(result);
                            FindRadio.AppGetProgramsRsp programsRsp = FindRadio.AppGetProgramsRsp.parseFrom(msgBody.getBody());

                            Magic.ErrorInfo respError = programsRsp.getErrInfo();
                            MagicLog.d("---getProgramData getErrorCode：" + respError.getErrorCode());
                            MagicLog.d("---getProgramData getPageIndex：" + programsRsp.getPageIndex());
                            MagicLog.d("---getProgramData getTotalCount：" + programsRsp.getTotalCount());

                            runOnUiThread(() -> {

                                // If the host activity is finishing, or the views are gone, the
                                // response is dropped after the loading state is settled by the
                                // same rules used for errors.
                                if (mParentActivity != null && mParentActivity.isFinishing()) {

                                    if (mPurchased) {
                                        if (!upData){
                                            showLoadFailed();
                                        }
                                    }else {
                                        if (freeTotal == 0){
                                            showLoadFailed();
                                        }else {
                                            showLoadSuccess();
                                        }
                                    }
                                    return;
                                }
                                if (mSmartRefreshLayout == null) {
                                    if (mPurchased) {
                                        if (!upData){
                                            showLoadFailed();
                                        }
                                    }else {
                                        if (freeTotal == 0){
                                            showLoadFailed();
                                        }else {
                                            showLoadSuccess();
                                        }
                                    }
                                    return;
                                }
                                if (respError.getErrorCode() == 0) {
                                    List<FindRadio.AppProgram> programsRspDataList = programsRsp.getDataList();
                                    LogUtil.d("返回资源集合大小:" + programsRspDataList.size());

                                    // The total count is saved under totalProgram only for the
                                    // first page.
                                    if (firstLoad) {
                                        SPUtil.INSTANCE.putInt("totalProgram", programsRsp.getTotalCount());
                                    }
                                    if (programsRspDataList.size() > 0) {

                                        // A first page replaces mProgramList, and a load-more page
                                        // appends to it.
                                        if (!upData) {
                                            mProgramList.clear();
                                        }
                                        mProgramList.addAll(programsRspDataList);
                                        // On the first page the free section is added ahead of the
                                        // programs: the itemType 1 marker, then the free items.
                                        // This happens only when this page has data, so an empty
                                        // all-programs page adds neither section.
                                        if (firstLoad) {
                                            if (mFreeProgramList.size()>0){
                                                FindRadio.AppProgram appProgram = FindRadio.AppProgram.newBuilder().setItemType(1).build();
                                                mProgramListResult.add(appProgram);
                                                mProgramListResult.addAll(mFreeProgramList);
                                                mTvProgramFlag.setText(getString(R.string.baby_free_listen));
                                            }
                                        }

                                        // The itemType 2 marker follows the free items and opens
                                        // the all-programs section, which gives the offsets used
                                        // by the tap and scroll code.
                                        if (firstLoad) {
                                            totalCount = programsRsp.getTotalCount();
                                            mTvTotalCount.setText(getString(R.string.all_item_count, totalCount));
                                            mProgramAdapter.setTotalCount(totalCount);

                                            FindRadio.AppProgram appProgram = FindRadio.AppProgram.newBuilder().setItemType(2).build();
                                            mProgramListResult.add(appProgram);
                                        }

                                        mProgramListResult.addAll(programsRspDataList);
                                        mTvProgramFlag.setText(getString(R.string.anchor_all));

                                        showLoadSuccess();
                                    } else if (upData) {
                                        mSmartRefreshLayout.finishLoadMoreWithNoMoreData();
                                    }else {
                                        if (mPurchased) {
                                            showEmpty();
                                        }else {
                                            if (freeTotal == 0){
                                                showEmpty();
                                            }else {
                                                showLoadSuccess();
                                            }
                                        }
                                    }
                                    mSmartRefreshLayout.closeHeaderOrFooter();

                                    mProgramAdapter.notifyDataSetChanged();
                                    // The first load posts an event carrying the anchor id: type 1
                                    // when there is no free section, type 2 when there is, and
                                    // type 3 as well when no programs were loaded.
                                    if (firstLoad) {
                                        if (mTvProgramFlag.getVisibility() == View.GONE) {
                                            mTvProgramFlag.setVisibility(View.VISIBLE);
                                        }
                                        if (mFreeProgramList.size() == 0) {
                                            EventBus.getDefault().post(new BaseEvent(1, Long.valueOf(mAnchorId)));
                                        } else {
                                            EventBus.getDefault().post(new BaseEvent(2, Long.valueOf(mAnchorId)));

                                        }
                                        LogUtil.d("节目集合大小:" + mProgramList.size());
                                        if (mProgramList.size() == 0) {
                                            EventBus.getDefault().post(new BaseEvent(3, Long.valueOf(mAnchorId)));
                                        }
                                    }
                                } else {
                                    // A nonzero error code follows the same loading-state rules as
                                    // a network failure, but the page index is left unchanged.
                                    if (mPurchased) {
                                        if (!upData){
                                            showLoadFailed();
                                        }
                                    }else {
                                        if (freeTotal == 0){
                                            showLoadFailed();
                                        }else {
                                            showLoadSuccess();
                                        }
                                    }
                                }
                            });

                        } catch (InvalidProtocolBufferException e) {
                            e.printStackTrace();
                            runOnUiThread(() -> {

                                if (mSmartRefreshLayout == null) {
                                    if (mPurchased) {
                                        if (!upData){
                                            showLoadFailed();
                                        }
                                    }else {
                                        if (freeTotal == 0){
                                            showLoadFailed();
                                        }else {
                                            showLoadSuccess();
                                        }
                                    }
                                    return;
                                }

                                // A parse failure on load-more steps the page back; for example,
                                // page 2 becomes 3 on pull-up and returns to 2, so the next
                                // pull-up asks for page 3 again.
                                mSmartRefreshLayout.closeHeaderOrFooter();
                                if (upData) {
                                    loadMoreStart--;
                                }

                            });
                            MagicLog.e("失败次数：" + getDataCount);
                        }
                    }

                    @Override
                    public void onFailed(String errorMsg) {
                        if (mSmartRefreshLayout == null) {
                            if (mPurchased) {
                                if (!upData){
                                    showLoadFailed();
                                }
                            }else {
                                if (freeTotal == 0){
                                    showLoadFailed();
                                }else {
                                    showLoadSuccess();
                                }
                            }
                            return;
                        }

                        // On a network failure, load-more keeps the current list and rolls the
                        // page back, while a first load applies the usual error rules.
                        mSmartRefreshLayout.closeHeaderOrFooter();
                        if (upData) {
                            loadMoreStart--;
                        } else {
                            if (!mPurchased) {
                                if (freeTotal == 0) {
                                    showLoadFailed();
                                }else{
                                    showLoadSuccess();
                                }
                            }else {
                                showLoadFailed();
                            }
                        }
                    }
                });
    }

    /**
     * 获取免费节目列表
     *
     * @param pageIndex 加载的page
     */
    private void getFreeProgramData(int pageIndex) {
        MagicLog.e("---getFreeProgramData 加载的page：" + pageIndex);
        MagicLog.e("---getFreeProgramData 加载的order：" + order);
        MagicLog.e("---getFreeProgramData 加载的 mAnchorId：" + mAnchorId);

        // Fetches up to 10 free programs (charging type 1). A response with data replaces the free
        // list, clears the display list and sets freeTotal. An empty response leaves all three as
        // they were.
        FindRadio.AppGetProgramsReq programsReq = FindRadio.AppGetProgramsReq.newBuilder()
                .setPodcastId(mAnchorId)
                .setOrderValue(sort)
                .setAsc(order)
                .setUserId(MagicUtil.getUserId(mParentActivity))
                .setChargingTypeValue(1)
                .setPageIndex(pageIndex)
                .setPageSize(10)
                .build();
        MagicNet.getInstance().callDataThread(
                MagicUtil.getRequestMapEnc(mParentActivity, programsReq.toByteString(), 3, 2005),
                new SocketListener() {
                    @Override
                    public void onSuccess(byte[] result) {
                        try {
                            Magic.MsgBody msgBody = Magic.MsgBody.parseFrom(result);

                            FindRadio.AppGetProgramsRsp programsRsp = FindRadio.AppGetProgramsRsp.parseFrom(msgBody.getBody());
                            Magic.ErrorInfo respError = programsRsp.getErrInfo();
                            MagicLog.d("---getFreeProgramData getErrorCode：" + respError.getErrorCode());
                            MagicLog.d("---getFreeProgramData getPageIndex：" + programsRsp.getPageIndex());
                            MagicLog.d("---getFreeProgramData getTotalCount：" + programsRsp.getTotalCount());

                            runOnUiThread(() -> {
                                // Any failure here shows the error view, because the all-programs
                                // request has not been sent yet.
                                if (mParentActivity != null && mParentActivity.isFinishing()) {
                                    showLoadFailed();
                                    return;
                                }
                                if (mSmartRefreshLayout == null) {
                                    showLoadFailed();
                                    return;
                                }
                                if (respError.getErrorCode() == 0) {
                                    List<FindRadio.AppProgram> dataList = programsRsp.getDataList();
                                    MagicLog.d("---getProgramData dataList size：" + dataList.size());
                                    LogUtil.d("返回资源免费集合大小:" + dataList.size());
                                    if (dataList.size() > 0) {
                                        mFreeProgramList.clear();
                                        mFreeProgramList.addAll(dataList);
                                        mProgramListResult.clear();
                                        freeTotal = mFreeProgramList.size();
                                    }

                                    // This runs even when no free programs came back, so the
                                    // all-programs list still loads and builds the display list.
                                    getProgramData(1, false, true, false);
                                } else {
                                    showLoadFailed();
                                }
                            });

                        } catch (InvalidProtocolBufferException e) {
                            e.printStackTrace();
                            runOnUiThread(() -> {
                                showLoadFailed();
                                if (mSmartRefreshLayout == null) {
                                    return;
                                }
                                mSmartRefreshLayout.closeHeaderOrFooter();
                            });
                        }
                    }

                    @Override
                    public void onFailed(String errorMsg) {
                        showLoadFailed();
                        if (mSmartRefreshLayout == null) {
                            return;
                        }
                        mSmartRefreshLayout.closeHeaderOrFooter();
                    }
                });
    }


    /**
     * Keeps the adapter's now-playing row and play state in step with the player; other event
     * sources are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void acceptMusicState(EventMusicState eventMusicState) {
        LogUtil.d(" ===acceptMusicState======>");

        if (mProgramAdapter == null) return;
        if (eventMusicState.getEventFrom() == ZConstant.MUSIC_CHANGE) {
            MusicBean currentProgram = eventMusicState.getMusicBean();
            if (currentProgram != null) {
                mProgramAdapter.setMusicBean(currentProgram, true);
            }
        } else if (eventMusicState.getEventFrom() == ZConstant.MUSIC_PLAY_STATE) {
            mProgramAdapter.setPlayState(eventMusicState.getPlayState(), true);
        }
    }

    /**
     * Event type 2092 only switches the section label, and type 2093 starts free listening from
     * the first free program.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void acceptBuyState(BaseEvent baseEvent) {
        if (baseEvent.getEventType() == 2092) {
            LogUtil.d("购买成功啦啦啦啦啦啦");
            mTvProgramFlag.setText(getString(R.string.anchor_all));

        } else if (baseEvent.getEventType() == 2093) {
            LogUtil.d("购买成功啦啦啦ANCHOR_FREE_LISTEN啦啦啦");
            freeListen();


        }
    }

    /**
     * Plays the free list from its first entry, the same way a tap on the first free row does. It
     * returns without action when no free programs are loaded. For baby albums the album is
     * recorded in the often-listened store first.
     */
    public void freeListen() {
        if (mFreeProgramList == null) return;
        if (mFreeProgramList.isEmpty()) return;
        List<FindRadio.AppProgram> programList = new ArrayList<>();
        programList.addAll(mFreeProgramList);
        if (isBaby){
            BabyOftenBean babyOftenBean = new BabyOftenBean();
            babyOftenBean.setAlbumId(String.valueOf(mAnchorId));
            babyOftenBean.setName(albumName);
            babyOftenBean.setPic(albumPicUrl);
            babyOftenBean.setUserId(UserInfoManager.INSTANCE.getUserId());
            babyOftenBean.setFree(false);
            BabyDBManager.getInstance().addBabyOftenListen(babyOftenBean);
        }
        FindRadio.AppProgram appProgram = programList.get(0);
        ProgressDialogUtil.showDialog(getActivity(), false);
        //播放
        MusicUtil.INSTANCE.obtProgList(appProgram, order, sort, 0, programList, mProgramList, (position, list) -> {
            runOnUiThread(() -> {
                ProgressDialogUtil.dismissDialog();
            });
            mMusicBeans = StartAcUtil.getInstance().playMusic(list, position, albumPicUrl, mAnchorId, order, 1, sort,isBaby);
            StartAcUtil.getInstance().goMusic(mParentActivity);
            return null;
        });

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }
}

/*
 * Shows the programs of one radio album as a paged list inside a pull-to-refresh layout, fetching
 * pages of 20 through a protobuf request sent with MagicNet. Two page cursors share the list:
 * loadMoreStart moves forward as the user pulls up and appends pages, while mStartPage moves back
 * as the user pulls down and prepends earlier pages. Picking a range in the selection dialog or
 * flipping the sort order sets both cursors to one page and replaces the list. The first
 * successful load supplies the total count that builds the dialog's ranges. EventBus play events
 * keep the adapter's current track and play state in step, and tapping a program hands a copy of
 * the list to StartAcUtil to start playback.
 */
package com.eldavan.melnetor.find.radio.detail;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.annimon.stream.Stream;
import com.billy.android.loading.Gloading;
import com.google.protobuf.InvalidProtocolBufferException;
import com.galtario.base.utils.SPUtil;
import com.melnetor.radio.magichttplibrary.listener.SocketListener;
import com.melnetor.radio.magichttplibrary.network.MagicNet;
import com.melnetor.radio.magichttplibrary.util.MagicLog;
import com.melnetor.radio.magichttplibrary.util.MagicUtil;
import com.melnetor.radioplayer.baselibrary.entity.EventMusicState;
import com.melnetor.radioplayer.baselibrary.fragment.BaseFragment;
import com.melnetor.radioplayer.baselibrary.gloading.StatusConstant;
import com.melnetor.radioplayer.baselibrary.log.LogUtil;
import com.melnetor.radioplayer.baselibrary.repository.ChannelRepositoryKt;
import com.melnetor.radioplayer.baselibrary.util.UserInfoManager;
import com.melnetor.radioplayer.baselibrary.util.ZConstant;
import com.melnetor.radioplayer.database.baby.BabyDBManager;
import com.melnetor.radioplayer.database.baby.BabyOftenBean;
import com.melnetor.radioplayer.database.music.MusicBean;
import com.melnetor.radioplayer.playercontrol.PlayerInfoManager;
import com.eldavan.melnetor.find.R;
import com.eldavan.melnetor.find.bean.SelectionInfo;
import com.eldavan.melnetor.find.listener.IViewClickListener;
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

/**
 * 电台详情-节目
 */
public class ProgramFragment extends BaseFragment implements View.OnClickListener {

    private RecyclerView mRecyclerView;
    /**
     * Owned here and handed to the adapter by reference, so every change is made in place and
     * followed by notifyDataSetChanged.
     */
    private List<FindRadio.AppProgram> mProgramList;
    private ProgramAdapter mProgramAdapter;

    private SmartRefreshLayout mSmartRefreshLayout;

    private Activity mParentActivity;
    private TextView mTvAllFlag;//全部显示
    private TextView mTvTotalCount;//共多少集
    private ImageView mIvSort;//升降序
    private LinearLayout mLlSort;
    private ImageView mIvSelection;//选集
    private LinearLayout mLlSelection;
    private RelativeLayout mRlProgramInfo;
    private SelectionDialog mSelectionDialog;
    private List<SelectionInfo> mSelectionList;
    /**
     * Set only by a first load, then reused by orderData to rebuild the selection ranges without
     * another request.
     */
    private int totalCount;

    private long mAnchorId;
    List<FindRadio.AppPodcaster> mPodcastersList;
    private String albumPicUrl = "";
    private boolean orderClick = false;
    /**
     * Sent as the request's asc flag, passed on to the player, and it also decides which
     * selection-range variant is built.
     */
    private boolean order = false;//排序：false-降序，true-升序
    /**
     * Sent as the request's order value; nothing in this class ever changes it from 1.
     */
    private int sort = 1; //排序方式

    /**
     * Last page appended by load-more; it is raised before each request and lowered again if that
     * request fails, so the next pull-up asks for the same page.
     */
    private int loadMoreStart = 1;// 加载
    /**
     * First page currently at the top of the list; pull-down lowers it before asking for the page
     * above, and a failed request raises it back.
     */
    private int mStartPage = 1;// 选集页数
    /**
     * Page most recently loaded by either path; onClick uses it to preselect the dialog entry.
     */
    private int customLoadPage = 1;
    private String albumName;
    private boolean isBaby;

    /**
     * The bundle keys here must match the ones read in onCreateView; the cast to Serializable
     * throws ClassCastException if the podcaster list type is not Serializable.
     */
    public static ProgramFragment getInstance(long albumId, String albumPicUrl, List<FindRadio.AppPodcaster> list,
                                              boolean isBaby, String albumName) {
        ProgramFragment programFragment = new ProgramFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("anchorId", albumId);
        bundle.putString("albumPicUrl", albumPicUrl);
        bundle.putString("albumName", albumName);
        bundle.putBoolean("isBaby", isBaby);
        bundle.putSerializable("anchorList", (Serializable) list);
        programFragment.setArguments(bundle);
        return programFragment;
    }

    @Override
    protected void initLoadingStatusView() {
        // Wraps the refresh layout only once, and relies on initView having already found
        // mSmartRefreshLayout.
        if (mHolder==null){
            Map<String, Object> data = new HashMap<String, Object>();
            data.put("top_weight","top_weight");
            data.put("empty", StatusConstant.EMPTY_PROGRAM);
            mHolder= Gloading.getDefault().wrap(mSmartRefreshLayout).withData(data).withRetry(() -> onLoadRetry());
        }
    }

    @Override
    protected void onLoadRetry() {
        super.onLoadRetry();
        // Retries as a first load of page 1, so the total count and the selection ranges are
        // rebuilt from the response.
        getProgramData(1, false, true, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.find_fragment_program, null);
        // getArguments is only filled when the fragment was built through getInstance; the values
        // are read here before onViewCreated uses them.
        mAnchorId = getArguments().getLong("anchorId");
        albumPicUrl = getArguments().getString("albumPicUrl");
        albumName = getArguments().getString("albumName");
        isBaby = getArguments().getBoolean("isBaby", false);
        mPodcastersList = (List<FindRadio.AppPodcaster>) getArguments().getSerializable("anchorList");
        MagicLog.d("主播id:" + mAnchorId);
        return view;
    }

    private void addProgramToCollect() {
        List<Long> ids = Stream.of(mAnchorId).toList();
        ChannelRepositoryKt.addProgarmToCollect(UserInfoManager.INSTANCE.getUserId(), 2, ids, Magic.audio_type.RADIO_UNICAST, bean -> {
            return null;
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: initView finds the views that the loading wrapper needs, and
        // initRecyclerView creates the adapter that the response callback of getProgramData
        // updates.
        EventBus.getDefault().register(this);
        mParentActivity = getActivity();
        initView(view);
        showLoading();//首次
        initRecyclerView();
        getProgramData(1, false, true, false);
    }

    private void initView(View view) {
        mRecyclerView = view.findViewById(R.id.program_recyclerView);
        mTvAllFlag =view.findViewById(R.id.itemSEL_tv_all_flag);
        mTvTotalCount = view.findViewById(R.id.itemSEL_tv_total_count);
        mIvSort = view.findViewById(R.id.itemSEL_iv_sort);
        mLlSort = view.findViewById(R.id.itemSEL_ll_sort);
        mIvSelection = view.findViewById(R.id.itemSEL_iv_selection);
        mLlSelection = view.findViewById(R.id.itemSEL_ll_selection);
        mRlProgramInfo = view.findViewById(R.id.find_rl_program_info);
        mSmartRefreshLayout = view.findViewById(R.id.program_smartRefreshLayout);

        mLlSort.setOnClickListener(this);
        mLlSelection.setOnClickListener(this);
        mProgramList = new ArrayList<>();
        mSelectionList = new ArrayList<>();
        // The dialog is created once with the shared selection list; its ranges are filled later
        // by initSelectionDialog once the total count is known.
        mSelectionDialog = new SelectionDialog(mParentActivity, mSelectionList);
        mSelectionDialog.initView();
    }

    /**
     * Rebuilds the dialog's ranges from totalCount at 20 programs per entry, using the ascending
     * or descending TigerUtil variant to match the current order, and keeps a copy in
     * mSelectionList so the click handler can look up the picked entry.
     */
    private void initSelectionDialog(int totalCount) {
        List<SelectionInfo> temSelectionList;
        if (!order) {//降序
            temSelectionList = TigerUtil.getSelectionList(totalCount, 20.0);//选集图标的列表
        } else {//升序
            temSelectionList = TigerUtil.getSelectionListInvert(totalCount, 20.0);
        }
        mSelectionList.clear();
        mSelectionList.addAll(temSelectionList);
        mSelectionDialog.updateSelectionList(temSelectionList);
        mSelectionDialog.setRangeClickListener(new IViewClickListener() {
            @Override
            public void viewClick(View view, int position) {
                // position indexes mSelectionList, which was just filled with the same entries
                // passed to the dialog.
                SelectionInfo selectionInfo = mSelectionList.get(position);
                mSelectionDialog.setSelectIndex(position);
                mSelectionDialog.dismissDialog();
                mStartPage = selectionInfo.getPage(); //选集
                MagicLog.d("mSelectionDialog 页数：" + mStartPage);

                //做一个双向控制 加载更多用的loadMoreStart,刷新用的mStartPage,页面之间会影响
                loadMoreStart = mStartPage;
                mSmartRefreshLayout.resetNoMoreData();//重置刷新状态
                // Not a load-more, so the list is replaced; not a first load, so the total count
                // and the ranges stay as they are.
                getProgramData(mStartPage, false, false, false);//刷新
            }
        });
    }

    /**
     * Binds the adapter to mProgramList, seeds it with the player's current program and play
     * state, and wires pull-down to refresh, pull-up to loadMore, and the two item click
     * callbacks.
     */
    private void initRecyclerView() {
        final LinearLayoutManager layoutManager = new LinearLayoutManager(mParentActivity);
        mRecyclerView.setLayoutManager(layoutManager);
        mProgramAdapter = new ProgramAdapter(mParentActivity, mProgramList, albumPicUrl);
        mProgramAdapter.setBaby(isBaby);
        mRecyclerView.setAdapter(mProgramAdapter);
        mProgramAdapter.setMusicBean(PlayerInfoManager.getManagerInstance().getCurrentProgram(), false);
        mProgramAdapter.setPlayState(PlayerInfoManager.getManagerInstance().getPlayStatus(), false);
        mSmartRefreshLayout.setEnableLoadMore(true);
        mSmartRefreshLayout.setEnableRefresh(true);
        mSmartRefreshLayout.setRefreshHeader(new CustomHeader(mParentActivity, true));
        mSmartRefreshLayout.setRefreshFooter(new CustomFooter(mParentActivity));
        mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Clears any earlier no-more-data state so that pull-up works again after the list
                // changes.
                mSmartRefreshLayout.resetNoMoreData();//重置刷新状态
                refresh();
            }
        });
        mSmartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadMore();
            }
        });
        mProgramAdapter.setPlayClickListener(new IViewClickListener() {
            @Override
            public void viewClick(View view, int position) {
                List<FindRadio.AppProgram> list = new ArrayList<FindRadio.AppProgram>();
                // Playback works on this snapshot, so later appends or prepends to mProgramList
                // cannot change the list the player was handed.
                list.addAll(mProgramList);//拷贝一份，防止列表数据改变而崩溃
                /**
                 * 切换到播放列表中
                 */
                mMusicBeans = StartAcUtil.getInstance().playMusic(list, position, albumPicUrl, mAnchorId, order, 1, sort, isBaby);
                // Child-mode albums are also saved to the baby often-listened table, keyed by the
                // album id as a string for the current user.
                if (isBaby) {
                    BabyOftenBean babyOften = new BabyOftenBean();
                    String albumId = String.valueOf(mAnchorId);
                    babyOften.setAlbumId(albumId);
                    babyOften.setName(albumName);
                    babyOften.setPic(albumPicUrl);
                    babyOften.setUserId(UserInfoManager.INSTANCE.getUserId());
                    babyOften.setFree(true);
                    BabyDBManager.getInstance().addBabyOftenListen(babyOften);
                }
                orderClick = false;
                StartAcUtil.getInstance().goMusic(mParentActivity);
            }
        });
        mProgramAdapter.setDetailClickListener(new IViewClickListener() {
            @Override
            public void viewClick(View view, int position) {
                LogUtil.d("开始播放========mProgramAdapter==========>");
                // Taps within 1000 ms of the previous one are dropped, so a double tap opens only
                // one detail dialog.
                if (TigerUtil.isFastDoubleClick(1000)) {
                    return;
                }
                // position indexes the live mProgramList, the same list the adapter shows.
                ProgramDetailDialog programDetailDialog = new ProgramDetailDialog(mParentActivity, mPodcastersList, mProgramList.get(position), isBaby);
                programDetailDialog.initView();
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.itemSEL_ll_sort) {//切换节目排序方式
            orderData();
        } else if (id == R.id.itemSEL_ll_selection) {//选集显示,单选
            // Highlights the entry for the last loaded page; for example, after page 3 was loaded,
            // entry 2 is preselected.
            mSelectionDialog.setSelectIndex(customLoadPage - 1);
            mSelectionDialog.showDialog();
        }
    }

    /**
     * Flips the order and its icon, rebuilds the ranges with the known totalCount for the new
     * order, resets both cursors to page 1 and reloads page 1 with isOrder set so the list scrolls
     * back to the top.
     */
    private void orderData() {
        orderClick = true;
        order = !order;
        if (order) {
            mIvSort.setImageResource(R.mipmap.ic_sort_down);// 顺序
        } else {
            mIvSort.setImageResource(R.mipmap.ic_sort_up);// 逆序
        }
        mSmartRefreshLayout.resetNoMoreData();//重置刷新状态
        // Must follow the flip of order so that the variant matching the new direction is chosen.
        initSelectionDialog(totalCount);
        loadMoreStart = 1;
        mStartPage = 1;
        getProgramData(1, false, false, true);
    }

    private void loadMore() {
        // Raised before the request; for example, from 2 it asks for page 3, and on failure the
        // callbacks lower it back to 2.
        loadMoreStart = loadMoreStart + 1;
        getProgramData(loadMoreStart, true, false, false);
    }

    private void refresh() {
        // Lowered before the request; when the top page is already page 1 it drops to 0, no
        // request is made and only the header is closed.
        mStartPage--;
        if (mStartPage < 1) {
            MagicLog.e("---refreshProgramData 越界");
            mSmartRefreshLayout.closeHeaderOrFooter();
            return;
        }
        refreshProgramData(mStartPage);
    }

    /**
     * isLoadMore appends instead of replacing and rolls loadMoreStart back on failure; isFirst
     * also stores the total count and builds the ranges; isOrder scrolls to the top. The reply is
     * parsed from the Magic.MsgBody wrapper into AppGetProgramsRsp, and the view work is done
     * through runOnUiThread.
     */
    private void getProgramData(int page, boolean isLoadMore, boolean isFirst, boolean isOrder) {
        MagicLog.e("---getProgramData 加载的page：" + page);
        MagicLog.e("---getProgramData 加载的order：" + order);
        MagicLog.e("---getProgramData 加载的 mAnchorId：" + mAnchorId);
        FindRadio.AppGetProgramsReq req = FindRadio.AppGetProgramsReq.newBuilder()
                .setUserId(UserInfoManager.INSTANCE.getUserId())
                .setChildMode(isBaby)
                .setPodcastId(mAnchorId)
                .setOrderValue(sort)
                .setAsc(order)//排序：0-降序，1-升序
                .setPageIndex(page)
                .setPageSize(20)
                .build();
        MagicNet.getInstance().callDataThread(MagicUtil.getRequestMapEnc(mParentActivity, req.toByteString(), 3, 2005), new SocketListener() {
            @Override
            public void onSuccess(byte[] responseBody) {
                try {
                    FindRadio.AppGetProgramsRsp appGetProgramsRsp = FindRadio.AppGetProgramsRsp.parseFrom(Magic.MsgBody.parseFrom(responseBody).getBody());
                    Magic.ErrorInfo errorInfo = appGetProgramsRsp.getErrInfo();
                    MagicLog.d("---getProgramData getErrorCode：" + errorInfo.getErrorCode());
                    MagicLog.d("---getProgramData getPageIndex：" + appGetProgramsRsp.getPageIndex());
                    MagicLog.d("---getProgramData getTotalCount：" + appGetProgramsRsp.getTotalCount());
                    MagicLog.net(2005, req, appGetProgramsRsp);
                    runOnUiThread(() -> {
                        // If the activity is finishing or the view is gone, nothing is drawn; only
                        // a replacing load shows the failed state, while a load-more is simply
                        // dropped.
                        if (mParentActivity != null && mParentActivity.isFinishing()) {
                            MagicLog.d("-----program销毁 getProgramData mParentActivity.isFinishing");
                            if (!isLoadMore) {//首次加载显示状态
                                showLoadFailed();
                            }
                            return;
                        }
                        if (mSmartRefreshLayout == null) {
                            if (!isLoadMore) {//首次加载显示状态
                                showLoadFailed();
                            }
                            return;
                        }
                        // An error code of 0 means success; any other code is handled like a
                        // failed request.
                        if (errorInfo.getErrorCode() == 0) {
                            List<FindRadio.AppProgram> itemsBeanList = appGetProgramsRsp.getDataList();
                            MagicLog.d("---getProgramData dataList size：" + itemsBeanList.size());
                            // An empty page changes nothing in the list, so the current programs
                            // stay on screen.
                            if (itemsBeanList.size() > 0) {
                                if (!isLoadMore) {
                                    mProgramList.clear();
                                }
                                if (isFirst) {
                                    int totalCountProgram = appGetProgramsRsp.getTotalCount();
                                    mTvTotalCount.setText(mParentActivity.getString(R.string.all_item_count, totalCountProgram));// 共集
                                    // The total is also saved under the totalProgram key in
                                    // SPUtil, and totalCount keeps it for later order toggles.
                                    SPUtil.INSTANCE.putInt("totalProgram", totalCountProgram);
                                    totalCount = appGetProgramsRsp.getTotalCount();
                                    initSelectionDialog(totalCount);
                                }
                                if (isOrder) {
                                    mRecyclerView.scrollToPosition(0);
                                }
                                mProgramList.addAll(itemsBeanList);
                                // Only set when the page had items, so an empty page leaves the
                                // dialog preselection unchanged.
                                customLoadPage = page;
                                showLoadSuccess();
                            } else {
                                // An empty load-more page means the end was reached and pull-up is
                                // turned off until resetNoMoreData; an empty replacing load shows
                                // the empty-program state.
                                if (isLoadMore) {
                                    mSmartRefreshLayout.finishLoadMoreWithNoMoreData();// 将不会再次触发加载更多事件
                                } else {
                                    showEmpty();
                                }
                            }
                            // Closes whichever of header or footer is active, then redraws for all
                            // success outcomes.
                            mSmartRefreshLayout.closeHeaderOrFooter();//关闭刷新和加载
                            mProgramAdapter.notifyDataSetChanged();
                        } else {
                            mSmartRefreshLayout.closeHeaderOrFooter();//关闭刷新和加载
                            if (isLoadMore) {
                                // Undoes the increment made in loadMore, so the next pull-up
                                // retries the same page.
                                loadMoreStart--;
                            } else {//首次加载显示状态
                                showLoadFailed();
                            }
                        }
                    });
                    // Reset after any reply that parsed, whatever its error code; it is only read
                    // by the failure log below.
                    getDataCount = 0;
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                    runOnUiThread(() -> {
                        if (mSmartRefreshLayout == null) {
                            return;
                        }
                        mSmartRefreshLayout.closeHeaderOrFooter();//关闭刷新和加载
                        if (isLoadMore) {
                            loadMoreStart--;
                        } else {//首次加载显示状态
                            showLoadFailed();
                        }
                    });
                    MagicLog.e("失败次数：" + getDataCount);
                }
            }

            @Override
            public void onFailed(String msg) {
                // Same recovery as a parse failure, but run directly in this callback rather than
                // through runOnUiThread.
                if (mSmartRefreshLayout == null) {
                    if (!isLoadMore) {//首次加载显示状态
                        showLoadFailed();
                    }
                    return;
                }
                mSmartRefreshLayout.closeHeaderOrFooter();//关闭刷新和加载
                if (isLoadMore) {
                    loadMoreStart--;
                } else {//首次加载显示状态
                    showLoadFailed();
                }
            }
        });
    }

    private int getDataCount;

    /**
     * Loads the page above the current top and inserts it at the front of the list. For example,
     * with page 3 on top, refresh lowers mStartPage to 2 and requests page 2; on success its 20
     * programs go above the current ones, and on a non-zero code or failure mStartPage goes back
     * to 3.
     */
    private void refreshProgramData(int page) {
        MagicLog.e("---refreshProgramData 加载的page：" + page);
        MagicLog.e("---refreshProgramData 加载的order：" + order);
        FindRadio.AppGetProgramsReq req = FindRadio.AppGetProgramsReq.newBuilder()
                .setPodcastId(mAnchorId)
                .setOrderValue(sort)
                .setAsc(order)//排序：0-降序，1-升序
                .setPageIndex(page)
                .setPageSize(20)
                .build();
        MagicNet.getInstance().callDataThread(MagicUtil.getRequestMapEnc(mParentActivity, req.toByteString(), 3, 2005), new SocketListener() {
            @Override
            public void onSuccess(byte[] responseBody) {
                try {
                    FindRadio.AppGetProgramsRsp appGetProgramsRsp = FindRadio.AppGetProgramsRsp.parseFrom(Magic.MsgBody.parseFrom(responseBody).getBody());
                    Magic.ErrorInfo errorInfo = appGetProgramsRsp.getErrInfo();
                    MagicLog.d("---getProgramData getErrorCode：" + errorInfo.getErrorCode());
                    MagicLog.d("---getProgramData getPageIndex：" + appGetProgramsRsp.getPageIndex());
                    MagicLog.d("---getProgramData getTotalCount：" + appGetProgramsRsp.getTotalCount());
                    runOnUiThread(() -> {
                        // On these early returns mStartPage is not raised back, so the lowered
                        // page value remains.
                        if (mParentActivity.isFinishing()) {
                            MagicLog.d("-----program销毁refreshProgramData mParentActivity.isFinishing");
                            return;
                        }
                        if (mSmartRefreshLayout == null) {
                            return;
                        }
                        if (errorInfo.getErrorCode() == 0) {
                            List<FindRadio.AppProgram> itemsBeanList = appGetProgramsRsp.getDataList();
                            MagicLog.d("---getProgramData dataList size：" + itemsBeanList.size());
                            if (itemsBeanList.size() > 0) {
                                // Inserting at index 0 keeps the page's own order while placing it
                                // above the programs already shown.
                                mProgramList.addAll(0, itemsBeanList);
                            }
                            mSmartRefreshLayout.closeHeaderOrFooter();//关闭刷新和加载
                            mProgramAdapter.notifyDataSetChanged();
                            // Set even when the page was empty, unlike getProgramData.
                            customLoadPage = page;
                        } else {
                            mSmartRefreshLayout.closeHeaderOrFooter();//关闭刷新和加载
                            mStartPage++;
                        }
                    });
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                    runOnUiThread(() -> {
                        if (mSmartRefreshLayout == null) {
                            return;
                        }
                        mSmartRefreshLayout.closeHeaderOrFooter();//关闭刷新和加载
                    });
                    // Raised here at once, not inside the posted block, so the cursor is restored
                    // before the header is closed.
                    mStartPage++;
                }
            }

            @Override
            public void onFailed(String msg) {
                if (mSmartRefreshLayout == null) {
                    return;
                }
                mSmartRefreshLayout.closeHeaderOrFooter();//关闭刷新和加载
                mStartPage++;
            }
        });
    }

    /**
     * Delivered on the main thread; the null check covers events that arrive before
     * initRecyclerView has created the adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void acceptMusicState(EventMusicState eventMusicState) {
        if (mProgramAdapter == null) {
            return;
        }
        // A MUSIC_CHANGE event moves the highlighted program, and a MUSIC_PLAY_STATE event updates
        // the play or pause state; other event kinds are ignored.
        if (eventMusicState.getEventFrom() == ZConstant.MUSIC_CHANGE) {//播放控制变化--正在播放的是上层界面调来的,可以是同一位置的
            MusicBean musicBean = eventMusicState.getMusicBean();
            if (musicBean != null) {
                mProgramAdapter.setMusicBean(musicBean, true);
            }
        } else if (eventMusicState.getEventFrom() == ZConstant.MUSIC_PLAY_STATE) {
            mProgramAdapter.setPlayState(eventMusicState.getPlayState(), true);
        }
    }

    private List<MusicBean> mMusicBeans;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in onViewCreated, so events stop reaching views that no
        // longer exist.
        EventBus.getDefault().unregister(this);
    }
}

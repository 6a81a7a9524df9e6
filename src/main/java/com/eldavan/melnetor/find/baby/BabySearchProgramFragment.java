/*
 * Shows program results for a baby-mode search, pages them with load-more, and plays a program
 * when it is tapped. A BABY_SEARCH event sets searchName, resets paging and calls getData; a reply
 * for an outdated key is dropped. A successful reply is mapped into BabyDetailProgramBean rows in
 * mProgramList, the list shared with the adapter. The buy status from each response goes into
 * qinziBuyStatus, the adapter and every bean, and is passed on when a program is played. An
 * EventBabySearch with code 2079 is posted after every successful page and after an empty or
 * failed first page. BaseEvent types 3009 and 2092 reload page 1 of the current search.
 */
package com.eldavan.melnetor.find.baby;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.annimon.stream.Stream;
import com.billy.android.loading.Gloading;
import com.melnetor.radioplayer.baselibrary.entity.BabyDetailProgramBean;
import com.melnetor.radioplayer.baselibrary.entity.BaseEvent;
import com.melnetor.radioplayer.baselibrary.gloading.StatusConstant;
import com.melnetor.radioplayer.baselibrary.helper.BabyNetWorkHelper;
import com.melnetor.radioplayer.baselibrary.listener.OnResponseState;
import com.melnetor.radioplayer.baselibrary.util.StringFormatUtil;
import com.melnetor.radioplayer.baselibrary.util.ZConstant;
import com.eldavan.melnetor.find.R;
import com.eldavan.melnetor.find.baby.bean.EventBabySearch;
import com.eldavan.melnetor.find.base.BaseResFragment;
import com.eldavan.melnetor.find.utils.CollectRequest;
import com.eldavan.melnetor.find.utils.StartAcUtil;
import com.eldavan.melnetor.find.view.CustomFooter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import main.player.Baby;
import main.player.FindRadio;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 搜索节目
 */
public class BabySearchProgramFragment extends BaseResFragment {
    RecyclerView mRecyclerView;
    SmartRefreshLayout mSmartRefreshLayout;
    RelativeLayout mRlNoData;
    private String searchName = "";
    private List<BabyDetailProgramBean> mProgramList;
    private Activity mParentActivity;
    private BabySearchProgramAdapter mProgramAdapter;
    /**
     * The 1-based page last requested: reset to 1 on each new search or reload, raised by
     * loadMore, and lowered when a load-more request fails.
     */
    private int loadMoreStart = 1;
    /**
     * Buy status from the latest response, 3 until one arrives; it is handed to the adapter and to
     * playMusic.
     */
    private int qinziBuyStatus = 3;

    /**
     * Created in onCreateView and released in onDestroyView; the views themselves are also looked
     * up with findViewById in onViewCreated.
     */
    Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.fragment_baby_program_search, null);
        unbinder = ButterKnife.bind(this, inflate);
        return inflate;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Pairs with unregister in onDestroyView, so search and buy-state events arrive only while
        // the view exists.
        EventBus.getDefault().register(this);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.babySP_recyclerView);
        mSmartRefreshLayout = (SmartRefreshLayout) view.findViewById(R.id.babySP_smartRefreshLayout);
        mRlNoData = (RelativeLayout) view.findViewById(R.id.load_rl_da_data);
        mParentActivity = getActivity();
        mProgramList = new ArrayList<>();
        initRecyclerView();
    }

    @Override
    protected void initLoadingStatusView() {
        if (mHolder == null) {
            Map<String, Object> map = new HashMap<>();
            map.put("empty", StatusConstant.EMPTY_SEARCH);
            mHolder = Gloading.getDefault().wrap(mSmartRefreshLayout).withData(map);
        }
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mParentActivity);
        mRecyclerView.setLayoutManager(layoutManager);
        mProgramAdapter = new BabySearchProgramAdapter(mParentActivity, mProgramList);
        mRecyclerView.setAdapter(mProgramAdapter);
        mSmartRefreshLayout.setEnableRefresh(false);
        mSmartRefreshLayout.setEnableLoadMore(true);
        mSmartRefreshLayout.setEnableOverScrollDrag(true);
        mSmartRefreshLayout.setRefreshFooter(new CustomFooter(mParentActivity));
        mSmartRefreshLayout.setOnLoadMoreListener(refreshLayout -> loadMore());
        mProgramAdapter.setItemClickListener((view, position) -> {
            // A tap is ignored when isFastClick returns false.
            if (!isFastClick()) {
                return;
            }
            BabyDetailProgramBean programBean = mProgramList.get(position);
            // Builds two separate single-item lists: one is posted with BABY_UPDATE_ALBUM, and the
            // other goes to playMusic starting at index 0 with the current qinziBuyStatus.
            List<Object> param = new ArrayList<>();
            param.add(programBean);
            List<Object> event = new ArrayList<>();
            event.add(programBean);
            EventBus.getDefault().post(new BaseEvent(ZConstant.BABY_UPDATE_ALBUM, event));
            StartAcUtil.getInstance().playMusic(param, 0, "", qinziBuyStatus);
            // The column id becomes a string by concatenation; the source is the 3 that getData
            // stores on every bean.
            CollectRequest.saveBabyLastPlay(mParentActivity, programBean.getColumn_id() + "", programBean.getSource());
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void accessSearchKey(EventBabySearch eventBabySearch) {
        if (eventBabySearch.getEventFrom() == ZConstant.BABY_SEARCH) {
            searchName = eventBabySearch.getSearchKey();
            loadMoreStart = 1;
            if (mSmartRefreshLayout != null)
                mSmartRefreshLayout.setNoMoreData(false);
            getData(loadMoreStart, false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void acceptBuyState(BaseEvent baseEvent) {
        // Type 3009 reloads page 1 only when a search has already been made; with an empty key
        // nothing happens.
        if (baseEvent.getEventType() == 3009) {
            if (!TextUtils.isEmpty(searchName)) {
                loadMoreStart = 1;
                getData(1, false);
            }
        } else if (baseEvent.getEventType() == 2092) {
            if (baseEvent.getEventExtras() != null) {
                // Casting an Object to long needs a Long inside; any other type throws
                // ClassCastException.
                long columnId = (long) baseEvent.getEventExtras();
                if (mProgramList != null) {
                    Stream<BabyDetailProgramBean> fitlerStream = Stream.of(mProgramList)
                            .filter(babyListBean -> babyListBean.getColumn_id() == columnId);
                    if (fitlerStream.findFirst().isPresent()) {
                        loadMoreStart = 1;
                        getData(1, false);
                    }
                }
            }
        }
    }

    private void getData(int i, boolean isLoadMore) {
        // Snapshot of the key, compared with searchName in every callback so that replies to older
        // searches are ignored.
        final String requestKey = searchName;
        // Passes 1 as the third argument, and the success handler reads the reply as
        // ChildModeSearchPodcastProgramsResponse.
        BabyNetWorkHelper.getHelper().babySearch(i, searchName, 1, new OnResponseState() {
            @Override
            public void onResponseSuccess(Object response) {
                if (!TextUtils.equals(requestKey, searchName)) return;
                if (mSmartRefreshLayout == null) return;
                Baby.ChildModeSearchPodcastProgramsResponse data = (Baby.ChildModeSearchPodcastProgramsResponse) response;
                // Updated before mapping, so every bean on this page and the adapter's dialog
                // check use the new value.
                qinziBuyStatus = data.getBuyStatusValue();
                mProgramAdapter.setQinziBuyStatus(qinziBuyStatus);
                List<FindRadio.AppPodcastProgram> app_programs_list = data.getListList();
                if (i == 1) {
                    mProgramList.clear();
                    // The highlight is cleared whenever the list is replaced, so it cannot point
                    // at an unrelated new row; load-more pages keep it.
                    mProgramAdapter.resetClick();
                }
                if (!isLoadMore) {
                    mProgramList.clear();
                    mProgramAdapter.resetClick();
                }
                List<BabyDetailProgramBean> beans = new ArrayList<>();
                for (int index = 0; index < app_programs_list.size(); index++) {
                    FindRadio.AppPodcastProgram itemBean = app_programs_list.get(index);
                    BabyDetailProgramBean bean = new BabyDetailProgramBean();
                    bean.setProgram_id(itemBean.getId());
                    bean.setColumn_id(itemBean.getPodcastId());
                    bean.setImage_url(itemBean.getPodcastThumb());
                    bean.setName(itemBean.getName());
                    bean.setProgram_name(itemBean.getName());
                    bean.setDav_name(itemBean.getPodcastName());
                    bean.setPodcasters_name(itemBean.getPodcastName());
                    bean.setDuration(itemBean.getDuration());
                    // formatDuration receives the duration multiplied by 1000; for example, 90 is
                    // passed as 90000.
                    bean.setDuration_str(StringFormatUtil.formatDuration(itemBean.getDuration() * 1000));
                    bean.setProgram_url(String.valueOf(itemBean.getId()));
                    bean.setAdd_time(itemBean.getUpdateTime());
                    // Every search result gets source 3, which the click handler passes to
                    // saveBabyLastPlay.
                    bean.setSource(Integer.parseInt("3"));
                    bean.setState(itemBean.getStatus());
                    bean.setQinziBuyState(qinziBuyStatus);
                    BabyDetailProgramBean.BuyInfoBean buyInfoBean = new BabyDetailProgramBean.BuyInfoBean();
                    boolean isFree = itemBean.getIsFree();
                    // Buy status is 1 when purchased, otherwise 2 when free and 0 when not free.
                    // Only 0 shows the adapter's label and can open the package dialog; for
                    // example, a program that is not purchased and not free gets 0.
                    if (itemBean.getPurchased()) {
                        buyInfoBean.setBuy_status(1);
                    } else {
                        buyInfoBean.setBuy_status(isFree ? 2 : 0);
                    }
                    bean.setBuy_info(buyInfoBean);
                    beans.add(bean);
                }
                mProgramList.addAll(beans);
                mSmartRefreshLayout.finishLoadMore();
                mProgramAdapter.notifyDataSetChanged();
                if (getActivity() != null) {
                    ((BabySearchActivity) getActivity()).setProgramCount(data.getCount());
                }
                // Posted after every successful page, load-more pages included.
                EventBus.getDefault().post(new EventBabySearch(true, 2079));
                showLoadSuccess();
            }

            @Override
            public void onResponseEmpty() {
                if (!TextUtils.equals(requestKey, searchName)) return;
                // An empty later page marks no more data; an empty first search shows the empty
                // view, sets the count to 0 and posts the same 2079 event.
                if (isLoadMore)
                    mSmartRefreshLayout.setNoMoreData(true);
                else {
                    showEmpty();
                    if (getActivity() != null) {
                        ((BabySearchActivity) getActivity()).setProgramCount(0);
                    }
                    EventBus.getDefault().post(new EventBabySearch(true, 2079));
                }
            }

            @Override
            public void onResponseFailed() {
                if (mSmartRefreshLayout == null) return;
                if (!TextUtils.equals(requestKey, searchName)) return;
                // Moves the page back so the next load-more retries it; a failed first page shows
                // the error view, sets the count to 0 and posts the 2079 event.
                if (isLoadMore) {
                    loadMoreStart--;
                    mSmartRefreshLayout.finishLoadMore();
                } else {
                    showLoadFailed();
                    if (getActivity() != null) {
                        ((BabySearchActivity) getActivity()).setProgramCount(0);
                    }
                    EventBus.getDefault().post(new EventBabySearch(true, 2079));
                }
            }
        });
    }

    private void loadMore() {
        loadMoreStart += 1;
        getData(loadMoreStart, true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        // Releases the ButterKnife binding made in onCreateView, after the EventBus subscription
        // is removed.
        unbinder.unbind();
    }

    /**
     * setOver hides the no-data layout and setNoData shows it; both do nothing before
     * onViewCreated has bound mRlNoData.
     */
    public void setOver() {
        if (mRlNoData != null) {
            mRlNoData.setVisibility(View.GONE);
        }
    }

    public void setNoData() {
        if (mRlNoData != null) {
            mRlNoData.setVisibility(View.VISIBLE);
        }
    }

}

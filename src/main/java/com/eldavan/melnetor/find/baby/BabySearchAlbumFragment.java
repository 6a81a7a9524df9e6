/*
 * Shows album results for a baby-mode search as a list that pages when the user scrolls past the
 * end. An EventBabySearch event sets searchName, resets paging to page 1 and calls getData. Its
 * callback turns each returned podcast into a BabyAlbumBean, stores it in mAlbumList (the same
 * list the adapter reads) and reports the response's count to the hosting BabySearchActivity.
 * loadMore advances the page counter, and a failed load-more request moves it back. A reply whose
 * key no longer matches searchName is dropped, so a late reply to an older search cannot replace
 * newer results.
 */
package com.eldavan.melnetor.find.baby;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.billy.android.loading.Gloading;
import com.melnetor.radioplayer.baselibrary.gloading.StatusConstant;
import com.melnetor.radioplayer.baselibrary.helper.BabyNetWorkHelper;
import com.melnetor.radioplayer.baselibrary.listener.OnResponseState;
import com.melnetor.radioplayer.baselibrary.util.ZConstant;
import com.melnetor.radioplayer.baselibrary.util.aroute.RouteUtils;
import com.eldavan.melnetor.find.R;
import com.eldavan.melnetor.find.baby.bean.BabyAlbumBean;
import com.eldavan.melnetor.find.baby.bean.EventBabySearch;
import com.eldavan.melnetor.find.base.BaseResFragment;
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
 * 搜索专辑
 */
public class BabySearchAlbumFragment extends BaseResFragment {
    /**
     * These views are looked up in onViewCreated and stay null before that, which is why the
     * callbacks and setOver/setNoData check them.
     */
    RecyclerView mRecyclerView;
    SmartRefreshLayout mSmartRefreshLayout;
    RelativeLayout mRlNoData;
    /**
     * Holds the latest search key and stays empty until the first search event; getData records it
     * for each request and compares it when the reply arrives.
     */
    private String searchName = "";
    private List<BabyAlbumBean> mAlbumList;
    private Activity mParentActivity;
    private BabySearchAlbumAdapter mAlbumAdapter;
    /**
     * The 1-based page last requested. It is reset to 1 on each new search, raised by loadMore,
     * and lowered again when a load-more request fails, so the next attempt asks for the same
     * page.
     */
    private int loadMoreStart = 1;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Inflated without a parent, so layout attributes on the XML root are not applied against
        // a container.
        return layoutInflater.inflate(R.layout.fragment_baby_program_search, null);
    }

    @Override
    protected void initLoadingStatusView() {
        // The status holder is built once around the refresh layout, with the empty-search style
        // under the "empty" key; later calls keep the existing holder.
        if (mHolder == null) {
            Map<String, Object> map = new HashMap<>();
            map.put("empty", StatusConstant.EMPTY_SEARCH);
            mHolder = Gloading.getDefault().wrap(mSmartRefreshLayout).withData(map);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Pairs with unregister in onDestroyView, so search events are received only while this
        // view exists.
        EventBus.getDefault().register(this);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.babySP_recyclerView);
        mSmartRefreshLayout = (SmartRefreshLayout) view.findViewById(R.id.babySP_smartRefreshLayout);
        mRlNoData = (RelativeLayout) view.findViewById(R.id.load_rl_da_data);
        mParentActivity = getActivity();
        // The same list instance goes to the adapter, so getData changes it in place and then only
        // notifies the adapter.
        mAlbumList = new ArrayList<>();
        initRecyclerView();
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mParentActivity);
        mRecyclerView.setLayoutManager(layoutManager);
        mAlbumAdapter = new BabySearchAlbumAdapter(mParentActivity, mAlbumList);
        mRecyclerView.setAdapter(mAlbumAdapter);
        // Pull-to-refresh is off, so the footer's load-more gesture is the only way to page.
        mSmartRefreshLayout.setEnableRefresh(false);
        mSmartRefreshLayout.setEnableLoadMore(true);
        mSmartRefreshLayout.setEnableOverScrollDrag(true);
        mSmartRefreshLayout.setRefreshFooter(new CustomFooter(mParentActivity));
        mSmartRefreshLayout.setOnLoadMoreListener(refreshLayout -> {
            loadMore();
        });
        mAlbumAdapter.setItemClickListener((view, position) -> {
            // position indexes mAlbumList directly, which works because every change to the list
            // is followed by notifyDataSetChanged.
            BabyAlbumBean bean = mAlbumList.get(position);
            RouteUtils.getUtilInstance().goActivity("/find/AnchorDetailActivity",bean.getOuter_id());
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void accessSearchKey(EventBabySearch eventBabySearch) {
        // Events from any other source are ignored.
        if (eventBabySearch.getEventFrom() == ZConstant.BABY_SEARCH) {
            searchName = eventBabySearch.getSearchKey();
            loadMoreStart = 1;
            // Clears an earlier no-more-data state so the footer can page again for the new key.
            if (mSmartRefreshLayout != null)
                mSmartRefreshLayout.setNoMoreData(false);
            getData(loadMoreStart, false);
        }
    }

    private void getData(int i, boolean isLoadMore) {
        // Snapshot of the key for this request. Example: the user searches "a" and then "ab"; the
        // reply for "a" arrives with requestKey "a", which differs from searchName "ab", so the
        // reply is discarded.
        final String requestKey = searchName;
        // Passes 0 as the third argument, and the success handler reads the reply as
        // ChildModeSearchPodcastsResponse.
        BabyNetWorkHelper.getHelper().babySearch(i, searchName, 0, new OnResponseState() {
            @Override
            public void onResponseSuccess(Object response) {
                if (!TextUtils.equals(requestKey, searchName)) return;
                if (mSmartRefreshLayout == null) return;
                Baby.ChildModeSearchPodcastsResponse data = (Baby.ChildModeSearchPodcastsResponse) response;
                List<FindRadio.AppPodcast> app_podcast_list = data.getListList();
                // A first page or a new search replaces the list; a load-more page (i > 1,
                // isLoadMore true) is appended.
                if (i == 1) {
                    mAlbumList.clear();
                }
                if (!isLoadMore) {
                    mAlbumList.clear();
                }
                List<BabyAlbumBean> beans = new ArrayList<>();
                for (int index = 0; index < app_podcast_list.size(); index++) {
                    FindRadio.AppPodcast itemBean = app_podcast_list.get(index);
                    BabyAlbumBean bean = new BabyAlbumBean();
                    bean.setOuter_id(itemBean.getId());
                    bean.setName(itemBean.getName());
                    bean.setProgram_count(itemBean.getProgramCount());
                    // The single thumb URL fills all three thumbnail sizes.
                    bean.setThumbs_large_thumb(itemBean.getThumb());
                    bean.setThumbs_medium_thumb(itemBean.getThumb());
                    bean.setThumbs_small_thumb(itemBean.getThumb());
                    // Free is set only when the charging type equals 1; any other value is stored
                    // as not free.
                    bean.setFree(itemBean.getChargingType() == 1);
                    bean.setPurchased(itemBean.getPurchased());
                    beans.add(bean);
                }
                mAlbumList.addAll(beans);
                mSmartRefreshLayout.finishLoadMore();
                mAlbumAdapter.notifyDataSetChanged();
                if (getActivity() != null)
                    ((BabySearchActivity) getActivity()).setAlbumCount(data.getCount());
                showLoadSuccess();
            }

            @Override
            public void onResponseEmpty() {
                if (!TextUtils.equals(requestKey, searchName)) return;
                // An empty later page marks the footer as having no more data; an empty first
                // search shows the empty view and a count of 0.
                if (isLoadMore)
                    mSmartRefreshLayout.setNoMoreData(true);
                else {
                    showEmpty();
                    if (getActivity() != null)
                        ((BabySearchActivity) getActivity()).setAlbumCount(0);
                }
            }

            @Override
            public void onResponseFailed() {
                if (mSmartRefreshLayout == null) return;
                if (!TextUtils.equals(requestKey, searchName)) return;
                // Moves the page back so the next load-more retries it; a failed first page shows
                // the error view and a count of 0 instead.
                if (isLoadMore) {
                    loadMoreStart--;
                    mSmartRefreshLayout.finishLoadMore();
                } else {
                    showLoadFailed();
                    if (getActivity() != null)
                        ((BabySearchActivity) getActivity()).setAlbumCount(0);
                }
            }
        });
    }

    private void loadMore() {
        // Example: after page 1, the first load-more requests page 2; if that fails, the counter
        // returns to 1.
        loadMoreStart += 1;
        getData(loadMoreStart, true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * setOver hides the no-data layout and setNoData shows it; both do nothing before the view is
     * bound.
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

/*
 * Shows the podcasts of one children's radio category as a paged list, loaded lazily the first
 * time the fragment becomes visible. getInstance packs the category ID and sort order into the
 * arguments, and onCreateView reads them back. Every fetch goes through getData, which requests
 * the current pageIndex for that single category. A first-page fetch replaces the adapter's list,
 * while the footer's load-more appends to it. The Gloading holder around the refresh layout shows
 * the loading, empty and failed states, and its retry button runs a fresh first-page fetch.
 */
package com.eldavan.melnetor.find.baby.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.billy.android.loading.Gloading;
import com.melnetor.radioplayer.baselibrary.entity.BaseEvent;
import com.melnetor.radioplayer.baselibrary.fragment.BaseLazyFragment;
import com.melnetor.radioplayer.baselibrary.gloading.StatusConstant;
import com.melnetor.radioplayer.baselibrary.helper.BabyNetWorkHelper;
import com.melnetor.radioplayer.baselibrary.listener.OnResponseState;
import com.melnetor.radioplayer.baselibrary.log.LogUtil;
import com.melnetor.radioplayer.baselibrary.util.aroute.RouteUtils;
import com.melnetor.radioplayer.baselibrary.widget.CustomCommonFooter;
import com.eldavan.melnetor.find.R;
import com.eldavan.melnetor.find.baby.adapter.BabyCategoryDetailAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import main.player.FindRadio;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 儿童回电台栏目详情
 */
public class BabyCategoryDetailFragment extends BaseLazyFragment {

    private RecyclerView rvCategoryDetail;
    private SmartRefreshLayout srlCategoryDetail;
    private BabyCategoryDetailAdapter adapter;
    /**
     * Page number sent to the server, starting at 1. Load-more increments it before fetching, and
     * an empty or failed load-more decrements it again, so it always names the last page that was
     * actually shown.
     */
    private int pageIndex = 1;
    // 栏目ID
    private long categoryId;
    private FindRadio.Order order;

    /**
     * Factory the fragment should be built with: onCreateView reads "categoryId" and "order" from
     * these arguments and would fail on a fragment created without them.
     */
    public static BabyCategoryDetailFragment getInstance(long categoryId, FindRadio.Order order) {
        BabyCategoryDetailFragment fragment = new BabyCategoryDetailFragment();
        Bundle args = new Bundle();
        args.putLong("categoryId", categoryId);
        args.putSerializable("order", order);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initLoadingStatusView() {
        // The holder is built only once. Later calls reuse it, so the wrapping of
        // srlCategoryDetail is not nested.
        if (null == mHolder) {
            Map<String, Object> clone = new HashMap<>();
            // Tells the default Gloading adapter which empty-state variant to show when showEmpty
            // is called.
            clone.put("empty", StatusConstant.EMPTY_PROGRAM);
            mHolder = Gloading.getDefault().wrap(srlCategoryDetail).withData(clone)
                    .withRetry(this::onLoadRetry);
        }
    }

    @Override
    protected void onLoadRetry() {
        super.onLoadRetry();
        getData(false);
    }

    @Override
    public void onFirstUserVisible() {
        // Shows the loading state before the first fetch. getData's callbacks then replace it with
        // content, empty or failed.
        showLoading();
        getData(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        categoryId = getArguments().getLong("categoryId");
        order = (FindRadio.Order) getArguments().getSerializable("order");
        return inflater.inflate(R.layout.fragment_baby_category_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        srlCategoryDetail = view.findViewById(R.id.srlCategoryDetail);
        rvCategoryDetail = view.findViewById(R.id.rvCategoryDetail);
        initView();
    }

    private void initView() {
        // Pull-to-refresh is never used here. Load-more stays off until a first page comes back
        // full, as decided in onResponseSuccess.
        srlCategoryDetail.setEnableRefresh(false);
        srlCategoryDetail.setEnableLoadMore(false);
        srlCategoryDetail.setRefreshFooter(new CustomCommonFooter(getActivity()));
        srlCategoryDetail.setOnLoadMoreListener(refreshLayout -> {
            pageIndex++;
            getData(true);
        });
        rvCategoryDetail.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new BabyCategoryDetailAdapter(getActivity());
        rvCategoryDetail.setAdapter(adapter);
        adapter.setOnRecyclerViewItemClickListener(position -> {
            List<FindRadio.AppPodcast> podcastList = adapter.getAppPodCasts();
            // Opens the anchor detail screen with the ID of the podcast that was tapped, read from
            // the adapter's current list.
            RouteUtils.getUtilInstance().goActivity("/find/AnchorDetailActivity", podcastList.get(position).getId());
        });
    }

    /**
     * Delivered on the main thread because the handler ends up touching views and the adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void acceptBuyState(BaseEvent event) {
        // Either of these event types reloads from the first page and replaces the list
        // instead of appending to it.
        if (event.getEventType() == 2092 || event.getEventType() == 3009) {
            LogUtil.d("购买成功===热门推荐====>");
            pageIndex = 1;
            getData(false);
        }
    }

    private void getData(boolean isLoadMore) {
        // The request takes a list of channel IDs, but here it only ever holds this fragment's
        // single category.
        List<Long> channelIds = new ArrayList<>();
        channelIds.add(categoryId);
        BabyNetWorkHelper.getHelper().getDetailByFilter(pageIndex, channelIds, order, new OnResponseState() {
            @Override
            public void onResponseSuccess(Object obj) {
                FindRadio.AppGetPodcastsRsp rsp = (FindRadio.AppGetPodcastsRsp) obj;
                List<FindRadio.AppPodcast> podcastList = rsp.getDataList();
                // Treats a full page of 20 as a sign that more may follow. For example, 20 items
                // keeps the footer active, while 7 items marks the last page and turns load-more
                // off.
                srlCategoryDetail.setEnableLoadMore(podcastList.size() == 20);
                if (isLoadMore) {
                    adapter.addMoreData(podcastList);
                } else {
                    adapter.updateData(podcastList);
                }
                showLoadSuccess();
                srlCategoryDetail.closeHeaderOrFooter();
            }

            @Override
            public void onResponseEmpty() {
                // An empty first page switches to the empty view. An empty load-more only rolls
                // pageIndex back, so the next attempt asks for the same page again.
                if (!isLoadMore) {
                    showEmpty();
                } else {
                    pageIndex--;
                }
                // Stops the footer's loading animation in every outcome, so it never stays
                // spinning.
                srlCategoryDetail.closeHeaderOrFooter();
            }

            @Override
            public void onResponseFailed() {
                if (!isLoadMore) {
                    showLoadFailed();
                } else {
                    pageIndex--;
                }
                srlCategoryDetail.closeHeaderOrFooter();
            }
        });
    }

}

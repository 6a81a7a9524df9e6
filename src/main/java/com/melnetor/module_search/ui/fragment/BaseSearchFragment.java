/*
 * Shared base for the paged search-result tabs: it inflates one layout, sets up a
 * SmartRefreshLayout with pull-to-refresh off and load-more left for subclasses to enable, and
 * switches among a loading panel, the result list, an empty message and an error message.
 * Subclasses supply initData, which runs at the end of onViewCreated to build the adapter, and
 * loadMore, which runs after onLoadMore has advanced pageIndex. searchContent, pageIndex, adapter
 * and isReSearch are shared with subclasses. reSearch resets the page to 1 and shows the loading
 * panel, and each show method except showViewLoading posts a CLOSE_LOADING event and closes any
 * open header or footer.
 */
package com.melnetor.module_search.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnetor.module_search.R;
import com.melnetor.module_search.adapter.SearchResultAdapter;
import com.melnetor.radioplayer.baselibrary.entity.BaseEvent;
import com.melnetor.radioplayer.baselibrary.fragment.BaseLazyFragment;
import com.melnetor.radioplayer.baselibrary.util.EventTypeUtils;
import com.melnetor.radioplayer.baselibrary.widget.CustomCommonFooter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseSearchFragment extends BaseLazyFragment {

    protected SmartRefreshLayout slr;
    protected RecyclerView rvSearchResult;
    /**
     * Query text; subclasses fill it from the fragment arguments, and reSearch replaces it.
     */
    protected String searchContent;
    protected SearchResultAdapter adapter;
    protected RelativeLayout rlLoading;
    protected ImageView ivLoading;
    protected ImageView ivIcon;
    protected TextView tvContent;
    /**
     * Set by reSearch and never cleared here; subclasses check it in initData to keep the current
     * query instead of reading the arguments again.
     */
    protected boolean isReSearch = false;

    /**
     * 1-based page number sent with each request; onLoadMore raises it before a fetch, and
     * reSearch sets it back to 1.
     */
    protected int pageIndex = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search_tag_result, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Views are looked up before super.onViewCreated, so the fields are already assigned for
        // anything the base class runs during that call.
        slr = view.findViewById(R.id.slr);
        rvSearchResult = view.findViewById(R.id.rvSearchResult);
        rlLoading = view.findViewById(R.id.rlLoading);
        ivLoading = view.findViewById(R.id.ivLoading);
        ivIcon = view.findViewById(R.id.ivIcon);
        tvContent = view.findViewById(R.id.tvContent);
        super.onViewCreated(view, savedInstanceState);
        slr.setEnableRefresh(false);
        // Load-more starts off; subclasses turn it on only after a page comes back with at least
        // 20 items.
        slr.setEnableLoadMore(false);
        slr.setRefreshFooter(new CustomCommonFooter(_mActivity));
        slr.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {

            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Incremented before loadMore so the subclass fetch asks for the next page: with
                // page 1 shown, scrolling to the end requests page 2.
                pageIndex++;
                loadMore();
            }
        });
        rvSearchResult.setLayoutManager(new LinearLayoutManager(_mActivity));
        initData();
    }

    protected abstract void initData();

    protected abstract void loadMore();

    /**
     * Needs initData to have run first, because adapter is dereferenced; subclasses start the new
     * page-1 fetch after this returns.
     */
    protected void reSearch(String searchContent) {
        this.searchContent = searchContent;
        adapter.updateSearchContent(searchContent);
        isReSearch = true;
        showViewLoading();
        pageIndex = 1;
    }

    protected void showViewLoading() {
        rlLoading.setVisibility(View.VISIBLE);
        slr.setVisibility(View.GONE);
        ivLoading.setVisibility(View.VISIBLE);
        ivIcon.setVisibility(View.GONE);
        // INVISIBLE rather than GONE keeps the text's space in the layout while the spinner shows.
        tvContent.setVisibility(View.INVISIBLE);
    }

    /**
     * Hides the loading panel and shows the list; closeHeaderOrFooter ends a load-more animation
     * if one is running.
     */
    protected void showSuccess() {
        EventBus.getDefault().post(new BaseEvent(EventTypeUtils.CLOSE_LOADING));
        rlLoading.setVisibility(View.GONE);
        slr.setVisibility(View.VISIBLE);
        slr.closeHeaderOrFooter();
    }

    /**
     * Keeps the loading panel visible and swaps its spinner for the empty icon and the
     * search_empty text, formatted with searchContent; this method does not make the list visible.
     */
    protected void showLoadEmpty() {
        EventBus.getDefault().post(new BaseEvent(EventTypeUtils.CLOSE_LOADING));
        ivLoading.setVisibility(View.GONE);
        ivIcon.setImageResource(R.mipmap.ic_search_empty);
        String content = String.format(_mActivity.getResources().getString(R.string.search_empty), searchContent);
        tvContent.setText(content);
        ivIcon.setVisibility(View.VISIBLE);
        tvContent.setVisibility(View.VISIBLE);
        slr.closeHeaderOrFooter();
    }

    /**
     * Same panel swap as showLoadEmpty, but with the no-network image and a fixed error string.
     */
    protected void showFailed() {
        EventBus.getDefault().post(new BaseEvent(EventTypeUtils.CLOSE_LOADING));
        ivLoading.setVisibility(View.GONE);
        ivIcon.setImageResource(R.mipmap.img_nonet);
        tvContent.setText(_mActivity.getResources().getString(R.string.search_error));
        ivIcon.setVisibility(View.VISIBLE);
        tvContent.setVisibility(View.VISIBLE);
        slr.closeHeaderOrFooter();
    }
}

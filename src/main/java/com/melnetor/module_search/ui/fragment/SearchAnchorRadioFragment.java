/*
 * Anchor radio tab of the search results: it builds a SearchResultAdapter for
 * SearchTag.AnchorRadio, fetches pages through SearchNetWorkHelper.searchAnchorRadio, and passes
 * each outcome to the base class's list, empty or failed views. The first page comes from
 * onFirstUserVisible or reSearch and replaces the list; loadMore appends the page the base class
 * has already advanced to. A tap logs a click and routes to the anchor detail screen with the
 * podcast id.
 */
package com.melnetor.module_search.ui.fragment;

import android.os.Bundle;

import com.melnetor.module_search.adapter.SearchResultAdapter;
import com.melnetor.module_search.utils.SearchTag;
import com.melnetor.radioplayer.baselibrary.helper.SearchNetWorkHelper;
import com.melnetor.radioplayer.baselibrary.listener.OnResponseState;
import com.melnetor.radioplayer.baselibrary.push.DataCollectionManager;
import com.melnetor.radioplayer.baselibrary.util.aroute.RouteUtils;

import main.player.Search;

public class SearchAnchorRadioFragment extends BaseSearchFragment {

    public static SearchAnchorRadioFragment getInstance(String searchContent) {
        SearchAnchorRadioFragment instance = new SearchAnchorRadioFragment();
        Bundle bundle = new Bundle();
        bundle.putString("searchContent", searchContent);
        instance.setArguments(bundle);
        return instance;
    }

    @Override
    public void initData() {
        // After a reSearch, the existing adapter, already given the new query by the base class,
        // is reattached, and the arguments are not read again.
        if (isReSearch){
            rvSearchResult.setAdapter(adapter);
            return;
        }
        Bundle arguments = getArguments();
        if (arguments != null) {
            searchContent = arguments.getString("searchContent");
        }
        adapter = new SearchResultAdapter(SearchTag.AnchorRadio, _mActivity, searchContent);
        rvSearchResult.setAdapter(adapter);
        adapter.setOnRecyclerViewItemClickListener(position -> {
            // Items are cast to Search.SearchAppPodCast, matching the AnchorRadio tag given to the
            // adapter.
            Search.SearchAppPodCast searchAppPodCast = (Search.SearchAppPodCast) adapter.getSearchResults().get(position);
            DataCollectionManager.getInstance().searchClickEvent("主播电台",searchAppPodCast.getName(),searchContent);
            // The podcast id is passed as the third argument, with empty strings in the other two
            // slots.
            RouteUtils.getUtilInstance().goActivity("/find/AnchorDetailActivity", "",searchAppPodCast.getId(),"");
        });
    }

    @Override
    protected void loadMore() {
        getData(true);
    }

    @Override
    public void reSearch(String searchContent) {
        super.reSearch(searchContent);
        getData(false);
    }

    /**
     * Each callback branches on isLoadMore: page 1 replaces the list and reports a hit or miss,
     * while later pages append or, when empty or failed, only close the footer.
     */
    private void getData(boolean isLoadMore) {
        SearchNetWorkHelper.getInstance().searchAnchorRadio(searchContent, pageIndex, new OnResponseState() {
            @Override
            public void onResponseSuccess(Object data) {
                Search.SearchPodcastsResponse searchPodcastsResponse = (Search.SearchPodcastsResponse) data;
                // less than a full page means there is nothing more to load
                if (searchPodcastsResponse.getListList().size() < 20){
                    slr.setEnableLoadMore(false);
                }else{
                    // Exactly 20 items leaves load-more on, so one more request is made and may
                    // come back empty: 20 items, then 0, ends in onResponseEmpty.
                    slr.setEnableLoadMore(true);
                }
                if (isLoadMore){
                    adapter.loadMoreData(searchPodcastsResponse.getListList());
                }else{
                    DataCollectionManager.getInstance().searchResourceEvent("主播电台",searchContent,"是");
                    adapter.updateData(searchPodcastsResponse.getListList());
                }
                showSuccess();
            }

            @Override
            public void onResponseEmpty() {
                if (isLoadMore){
                    slr.closeHeaderOrFooter();
                    // Turning load-more off here stops further page requests once a later page is
                    // empty.
                    slr.setEnableLoadMore(false);
                }else{
                    DataCollectionManager.getInstance().searchResourceEvent("主播电台",searchContent,"否");
                    showLoadEmpty();
                }
            }

            @Override
            public void onResponseFailed() {
                if (isLoadMore){
                    slr.closeHeaderOrFooter();
                    slr.setEnableLoadMore(false);
                }else{
                    // Only a first-page failure shows the error view.
                    showFailed();
                }
            }
        });
    }

    @Override
    public void onFirstUserVisible() {
        getData(false);
    }
}

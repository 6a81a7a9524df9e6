/*
 * Broadcast radio tab of the search results: it builds a SearchResultAdapter for
 * SearchTag.BroadRadio, fetches pages through SearchNetWorkHelper.searchBroadRadio, and routes
 * each outcome to the base class's list, empty or failed views. The first page comes from
 * onFirstUserVisible or reSearch and replaces the list; loadMore appends the page already advanced
 * by the base class. Tapping a station logs a click and opens the broadcast detail screen with its
 * id in a Bundle.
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

public class SearchBroadRadioFragment extends BaseSearchFragment {

    public static SearchBroadRadioFragment getInstance(String searchContent) {
        SearchBroadRadioFragment instance = new SearchBroadRadioFragment();
        Bundle bundle = new Bundle();
        bundle.putString("searchContent", searchContent);
        instance.setArguments(bundle);
        return instance;
    }

    @Override
    public void initData() {
        // After a reSearch, the existing adapter, which already holds the new query, is reattached
        // without reading the arguments again.
        if (isReSearch){
            rvSearchResult.setAdapter(adapter);
            return;
        }
        Bundle arguments = getArguments();
        if (arguments != null) {
            searchContent = arguments.getString("searchContent");
        }
        adapter = new SearchResultAdapter(SearchTag.BroadRadio, _mActivity, searchContent);
        rvSearchResult.setAdapter(adapter);
        adapter.setOnRecyclerViewItemClickListener(position -> {
            // Items are cast to Search.SearchAppBroadcast, so the adapter's results for the
            // BroadRadio tag must be of that type.
            Search.SearchAppBroadcast searchAppBroadcast = (Search.SearchAppBroadcast) adapter.getSearchResults().get(position);
            DataCollectionManager.getInstance().searchClickEvent("广播电台",searchAppBroadcast.getName(),searchContent);
            // The detail screen gets the station id as a long under the radioId key.
            Bundle bundle = new Bundle();
            bundle.putLong("radioId", searchAppBroadcast.getId());
            RouteUtils.getUtilInstance().goActivity("/find/BroadRadioDetailActivity", bundle);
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

    private void getData(boolean isLoadMore) {
        // The callbacks below run the same page-1 and later-page branches as the other search
        // tabs.
        SearchNetWorkHelper.getInstance().searchBroadRadio(searchContent, pageIndex, new OnResponseState() {
            @Override
            public void onResponseSuccess(Object data) {
                Search.SearchBroadcastsResponse searchBroadcastsResponse = (Search.SearchBroadcastsResponse) data;
                // less than a full page means there is nothing more to load
                if (searchBroadcastsResponse.getListList().size() < 20){
                    slr.setEnableLoadMore(false);
                }else{
                    // A full page of 20 keeps load-more on; 19 or fewer ends paging for this
                    // query.
                    slr.setEnableLoadMore(true);
                }
                if (isLoadMore){
                    adapter.loadMoreData(searchBroadcastsResponse.getListList());
                }else{
                    // Only first-page results send the hit event, with the category label and the
                    // query.
                    DataCollectionManager.getInstance().searchResourceEvent("广播电台",searchContent,"是");
                    adapter.updateData(searchBroadcastsResponse.getListList());
                }
                showSuccess();
            }

            @Override
            public void onResponseEmpty() {
                // An empty later page ends the footer animation and turns load-more off, keeping
                // the loaded stations on screen.
                if (isLoadMore){
                    slr.closeHeaderOrFooter();
                    slr.setEnableLoadMore(false);
                }else{
                    DataCollectionManager.getInstance().searchResourceEvent("广播电台",searchContent,"否");
                    showLoadEmpty();
                }
            }

            @Override
            public void onResponseFailed() {
                // A failed later page is treated like an empty one; only page 1 shows the error
                // panel.
                if (isLoadMore){
                    slr.closeHeaderOrFooter();
                    slr.setEnableLoadMore(false);
                }else{
                    showFailed();
                }
            }
        });
    }

    @Override
    public void onFirstUserVisible() {
        // First fetch when the tab is first shown; it replaces the list with the page at
        // pageIndex.
        getData(false);
    }
}

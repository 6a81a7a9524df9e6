/*
 * Album tab of the search results: it builds a SearchResultAdapter for SearchTag.Album, fetches
 * pages through SearchNetWorkHelper.searchAlbumOrMusicAlbum, and routes each response to the base
 * class's list, empty or failed views. The first page, fetched on first visibility or on reSearch,
 * replaces the list, while loadMore appends; tapping an item logs a click and opens the song sheet
 * detail for its mid.
 */
package com.melnetor.module_search.ui.fragment;

import android.os.Bundle;

import com.melnetor.module_search.adapter.SearchResultAdapter;
import com.melnetor.module_search.utils.SearchTag;
import com.melnetor.radioplayer.baselibrary.helper.SearchNetWorkHelper;
import com.melnetor.radioplayer.baselibrary.listener.OnResponseState;
import com.melnetor.radioplayer.baselibrary.push.DataCollectionManager;
import com.melnetor.radioplayer.baselibrary.push.StartResUtil;

import main.player.Search;

public class SearchAlbumFragment extends BaseSearchFragment {

    public static SearchAlbumFragment getInstance(String searchContent) {
        SearchAlbumFragment instance = new SearchAlbumFragment();
        Bundle bundle = new Bundle();
        bundle.putString("searchContent", searchContent);
        instance.setArguments(bundle);
        return instance;
    }

    @Override
    public void initData() {
        Bundle arguments = getArguments();
        // Arguments are read only for the first search; after reSearch the query set there is
        // kept. Unlike the other tabs, this one builds a new adapter every time initData runs.
        if (!isReSearch && arguments != null) {
            searchContent = arguments.getString("searchContent");
        }
        adapter = new SearchResultAdapter(SearchTag.Album, _mActivity, searchContent);
        rvSearchResult.setAdapter(adapter);
        adapter.setOnRecyclerViewItemClickListener(position -> {
            // The item is cast to Search.MusicLike, so the adapter's results for this tag must
            // hold that type.
            Search.MusicLike musicLike = (Search.MusicLike)adapter.getSearchResults().get(position);
            DataCollectionManager.getInstance().searchClickEvent("歌单", musicLike.getTitle(), searchContent);
            StartResUtil.getInstance().goSongSheetDetail(musicLike.getMid());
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
     * isLoadMore decides whether a page is appended or replaces the list with page 1, and whether
     * a miss shows a full-screen state or only stops load-more.
     */
    private void getData(boolean isLoadMore) {

        SearchNetWorkHelper.getInstance().searchAlbumOrMusicAlbum(searchContent, pageIndex, 1, new OnResponseState() {
            @Override
            public void onResponseSuccess(Object data) {
                Search.GetMusicByLikeRsp musicByLikeRsp = (Search.GetMusicByLikeRsp) data;
                // less than a full page means there is nothing more to load
                if (musicByLikeRsp.getDetailList().size() < 20){
                    slr.setEnableLoadMore(false);
                }else{
                    slr.setEnableLoadMore(true);
                }
                if (isLoadMore){
                    adapter.loadMoreData(musicByLikeRsp.getDetailList());
                }else{
                    // Only first-page results report the search as a hit; appended pages send no
                    // event.
                    DataCollectionManager.getInstance().searchResourceEvent("歌单",searchContent,"是");
                    adapter.updateData(musicByLikeRsp.getDetailList());
                }
                showSuccess();
            }

            @Override
            public void onResponseEmpty() {
                // An empty later page only ends the footer and turns load-more off, leaving the
                // loaded items on screen.
                if (isLoadMore){
                    slr.closeHeaderOrFooter();
                    slr.setEnableLoadMore(false);
                }else{
                    DataCollectionManager.getInstance().searchResourceEvent("歌单",searchContent,"否");
                    showLoadEmpty();
                }
            }

            @Override
            public void onResponseFailed() {
                if (isLoadMore){
                    slr.closeHeaderOrFooter();
                    slr.setEnableLoadMore(false);
                }else{
                    // A failed first page shows the error panel; a failed later page is handled
                    // like an empty one.
                    showFailed();
                }
            }
        });
    }

    @Override
    public void onFirstUserVisible() {
        // First fetch replaces the list with the page at the current pageIndex, which is 1 unless
        // it has been changed.
        getData(false);
    }
}

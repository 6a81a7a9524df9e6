/*
 * Provides the music-album tab of the search results, built on BaseSearchFragment's list, adapter,
 * refresh layout and paging fields. The query arrives in the arguments or through reSearch. The
 * first page loads when the tab first becomes visible and again on each reSearch, while loadMore
 * appends further pages. Each response toggles load-more, fills or extends the adapter, and
 * switches the page state.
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

public class SearchMusicAlbumFragment extends BaseSearchFragment {


    /**
     * Stores the query under "searchContent", the key initData reads back.
     */
    public static SearchMusicAlbumFragment getInstance(String searchContent){
        SearchMusicAlbumFragment fragment = new SearchMusicAlbumFragment();
        Bundle bundle = new Bundle();
        bundle.putString("searchContent",searchContent);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initData() {
        // When reSearch has already set isReSearch, the adapter and query are kept as they are and
        // the adapter is only attached to the new list view.
        if (isReSearch){
            rvSearchResult.setAdapter(adapter);
            return;
        }
        Bundle bundle = getArguments();
        // Without arguments, searchContent keeps whatever value it already had.
        if (bundle != null){
            searchContent = bundle.getString("searchContent");
        }
        adapter = new SearchResultAdapter(SearchTag.MusicAlbum,_mActivity,searchContent);
        rvSearchResult.setAdapter(adapter);
        // The item is cast to Search.MusicLike. A click records an event with the category label,
        // title and query, then opens the album detail by its mid.
        adapter.setOnRecyclerViewItemClickListener(position -> {
            Search.MusicLike music = (Search.MusicLike) adapter.getSearchResults().get(position);
            DataCollectionManager.getInstance().searchClickEvent("音乐专辑", music.getTitle(), searchContent);
            StartResUtil.getInstance().goAlbumDetail(music.getMid());
        });
    }

    @Override
    protected void loadMore() {
        getData(true);
    }

    @Override
    public void reSearch(String searchContent) {
        // The base reSearch runs first, so the state it updates is in place before getData reads
        // searchContent and pageIndex.
        super.reSearch(searchContent);
        getData(false);
    }

    private void getData(boolean isLoadMore){
        //  音乐专辑 0
        int like = 0;
        SearchNetWorkHelper.getInstance().searchAlbumOrMusicAlbum(searchContent, pageIndex, like, new OnResponseState() {
            @Override
            public void onResponseSuccess(Object obj) {
                Search.GetMusicByLikeRsp entranceResponse = (Search.GetMusicByLikeRsp) obj;
                // A page shorter than 20 is treated as the last one: 15 results turn load-more
                // off, and 20 leave it on.
                if (entranceResponse.getDetailList().size() < 20){
                    slr.setEnableLoadMore(false);
                }else {
                    slr.setEnableLoadMore(true);
                }
                // Load-more appends to the current results. A first page replaces them and records
                // a resource event with "是" (has results).
                if (isLoadMore) {
                    adapter.loadMoreData(entranceResponse.getDetailList());
                } else {
                    DataCollectionManager.getInstance().searchResourceEvent("音乐专辑",searchContent,"是");
                    adapter.updateData(entranceResponse.getDetailList());
                }
                showSuccess();
            }

            @Override
            public void onResponseEmpty() {
                // An empty extra page closes the footer and stops further loading. An empty first
                // page records "否" and shows the empty state.
                if (isLoadMore) {
                    slr.closeHeaderOrFooter();
                    slr.setEnableLoadMore(false);
                } else {
                    DataCollectionManager.getInstance().searchResourceEvent("音乐专辑",searchContent,"否");
                    showLoadEmpty();
                }
            }

            @Override
            public void onResponseFailed() {
                // A failed extra page leaves the loaded results visible and only stops paging.
                if (isLoadMore) {
                    slr.closeHeaderOrFooter();
                    slr.setEnableLoadMore(false);
                } else {
                    showFailed();
                }
            }
        });

    }

    @Override
    public void onFirstUserVisible() {
        // The first page loads lazily, on the tab's first visibility rather than at creation.
        getData(false);
    }
}

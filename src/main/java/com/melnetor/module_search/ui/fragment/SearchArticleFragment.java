/*
 * Article tab of the search results: it builds a SearchResultAdapter for SearchTag.Article,
 * fetches pages through SearchNetWorkHelper.searchArticle, and hands each outcome to the base
 * class's list, empty or failed views. The first page comes from onFirstUserVisible or reSearch
 * and replaces the list, while loadMore appends the next page. Tapping an item logs a click and
 * opens the magazine detail for the article id.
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

public class SearchArticleFragment extends BaseSearchFragment {

    public static SearchArticleFragment getInstance(String searchContent) {
        SearchArticleFragment instance = new SearchArticleFragment();
        Bundle bundle = new Bundle();
        bundle.putString("searchContent", searchContent);
        instance.setArguments(bundle);
        return instance;
    }

    @Override
    public void initData() {
        // After a reSearch, the current adapter and query are kept and only reattached to the
        // list.
        if (isReSearch){
            rvSearchResult.setAdapter(adapter);
            return;
        }
        Bundle arguments = getArguments();
        if (arguments != null) {
            searchContent = arguments.getString("searchContent");
        }
        adapter = new SearchResultAdapter(SearchTag.Article, _mActivity, searchContent);
        rvSearchResult.setAdapter(adapter);
        adapter.setOnRecyclerViewItemClickListener(position -> {
            // Items are cast to Search.ArticleLike, which matches the Article tag given to the
            // adapter.
            Search.ArticleLike articleLike = (Search.ArticleLike)adapter.getSearchResults().get(position);
            DataCollectionManager.getInstance().searchClickEvent("文章",articleLike.getTitle(),searchContent);
            StartResUtil.getInstance().goMagazineDetail(_mActivity,articleLike.getId());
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
        // searchContent and pageIndex are read when the request is made, so reSearch must set both
        // before calling this.
        SearchNetWorkHelper.getInstance().searchArticle(searchContent, pageIndex, new OnResponseState() {
            @Override
            public void onResponseSuccess(Object data) {
                Search.AppGetArticleLikeRsp articleRsp = (Search.AppGetArticleLikeRsp) data;
                // less than a full page means there is nothing more to load
                if (articleRsp.getListList().size() < 20){
                    slr.setEnableLoadMore(false);
                }else{
                    // Load-more stays on only for a full page: 20 items turns it on, 13 turns it
                    // off.
                    slr.setEnableLoadMore(true);
                }
                if (isLoadMore){
                    // Appending keeps earlier pages in place; updateData below replaces them with
                    // page 1.
                    adapter.loadMoreData(articleRsp.getListList());
                }else{
                    // The hit event is sent only for the first page of a query.
                    DataCollectionManager.getInstance().searchResourceEvent("文章",searchContent,"是");
                    adapter.updateData(articleRsp.getListList());
                }
                showSuccess();
            }

            @Override
            public void onResponseEmpty() {
                // An empty later page closes the footer and stops further load-more requests; the
                // list stays as it was.
                if (isLoadMore){
                    slr.closeHeaderOrFooter();
                    slr.setEnableLoadMore(false);
                }else{
                    DataCollectionManager.getInstance().searchResourceEvent("文章",searchContent,"否");
                    showLoadEmpty();
                }
            }

            @Override
            public void onResponseFailed() {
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
        // First fetch for this tab; it replaces the list with the page at the current pageIndex.
        getData(false);
    }
}

/*
 * Shows the user's saved search history as tags and a list of hot searches fetched from the
 * network. On view creation, the stored history is copied into an in-memory list that backs the
 * tag adapter, and the history group is shown only when that list has entries. Hot search results
 * are split: one default entry, picked at random, goes to the hosting SearchActivity, and the rest
 * fill the hot list. Tag and hot-list clicks call back into SearchActivity. updateHistory keeps
 * the in-memory list most-recent-first and capped at 10 when it adds a new entry.
 */
package com.melnetor.module_search.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.constraint.Group;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melnetor.module_search.R;
import com.melnetor.module_search.adapter.CustomTagAdapter;
import com.melnetor.module_search.adapter.HotSearchAdapter;
import com.melnetor.module_search.ui.activity.SearchActivity;
import com.melnetor.radioplayer.baselibrary.fragment.BaseLazyFragment;
import com.melnetor.radioplayer.baselibrary.helper.SearchNetWorkHelper;
import com.melnetor.radioplayer.baselibrary.listener.OnResponseState;
import com.melnetor.radioplayer.baselibrary.log.LogUtil;
import com.melnetor.radioplayer.baselibrary.toast.ToastUtil;
import com.melnetor.radioplayer.baselibrary.widget.dialog.UCDialog;
import com.melnetor.radioplayer.database.search.SearchHistoryBean;
import com.melnetor.radioplayer.database.search.SearchHistoryDBManager;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import main.player.Search;

public class SearchHistoryFragment extends BaseLazyFragment {

    private ImageView ivClear;
    private TagFlowLayout flowLayout;
    private NestedScrollView nslContent;
    private RecyclerView rvHotSearch;
    private Group groupSearch;
    private CustomTagAdapter customTagAdapter;
    /**
     * Backs the tag adapter, which receives this list when it is created; every later edit here is
     * followed by notifyDataChanged.
     */
    private List<SearchHistoryBean> searchHistory = new ArrayList<>();
    private HotSearchAdapter hotSearchAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search_history,container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        nslContent = view.findViewById(R.id.nslContent);
        rvHotSearch = view.findViewById(R.id.rvHotSearch);
        ivClear = view.findViewById(R.id.ivClear);
        groupSearch = view.findViewById(R.id.groupSearch);
        flowLayout = view.findViewById(R.id.flowLayout);
        super.onViewCreated(view, savedInstanceState);

        // initData must run before initListener, because initListener attaches listeners to
        // customTagAdapter and hotSearchAdapter, which initData creates.
        initData();
        initListener();
    }

    private void initData(){
        List<SearchHistoryBean> searchHistoryList = SearchHistoryDBManager.getInstance().getSearchHistory();
        // A null or empty result from the database leaves the list as it is.
        if (null != searchHistoryList && !searchHistoryList.isEmpty()){
            searchHistory.addAll(searchHistoryList);
        }
        if (null != searchHistory && !searchHistory.isEmpty()){
            groupSearch.setVisibility(View.VISIBLE);
        }else {
            groupSearch.setVisibility(View.GONE);
        }
        customTagAdapter = new CustomTagAdapter(searchHistory, _mActivity);
        flowLayout.setAdapter(customTagAdapter);

        rvHotSearch.setLayoutManager(new LinearLayoutManager(_mActivity));
        hotSearchAdapter = new HotSearchAdapter(_mActivity);
        rvHotSearch.setAdapter(hotSearchAdapter);

        getHotSearch();
    }

    private void getHotSearch(){
        SearchNetWorkHelper.getInstance().getHotSearchData(new OnResponseState() {
            @Override
            public void onResponseSuccess(Object obj) {
                Search.TopSearchesResponse response = (Search.TopSearchesResponse)obj;
                List<Search.TopSearch> defaultList = new ArrayList<>();
                List<Search.TopSearch> otherList = new ArrayList<>();
                // Partitions the response by getIsDefault; for example, 5 entries with 2 marked
                // default give defaultList 2 and otherList 3.
                for (int i = 0; i < response.getSearchesList().size(); i++) {
                    Search.TopSearch topSearch = response.getSearchesList().get(i);
                    if (topSearch.getIsDefault()){
                        defaultList.add(topSearch);
                    }else {
                        otherList.add(topSearch);
                    }
                }
                if (!defaultList.isEmpty()){
                    // nextInt(size) returns 0..size-1, so with 2 defaults the index is 0 or 1.
                    int index = new Random().nextInt(defaultList.size());
                    // The response can arrive after the fragment is detached, when getActivity
                    // returns null, so the default is then dropped.
                    if (getActivity() != null){
                        ((SearchActivity)getActivity()).setDefaultSearch(defaultList.get(index));
                    }
                }
                // Only non-default entries reach the hot list, even when there are no defaults.
                hotSearchAdapter.updateData(otherList);
            }

            @Override
            public void onResponseEmpty() {
                ToastUtil.showToast(R.string.get_hot_search_empty);
            }

            @Override
            public void onResponseFailed() {
                ToastUtil.showToast(R.string.get_hot_search_error);
            }
        });
    }

    private void initListener(){
        ivClear.setOnClickListener(v ->{
            UCDialog ucDialog = new UCDialog(_mActivity);
            ucDialog.setTitle("")
                    .setContentText(getString(R.string.clear_search_history),R.style.textView_black_bold_sp18)
                    .setPositiveButton(getString(R.string.clear), (dialog, which) -> {
                        // Clears the stored history first, then the in-memory copy, so both stay
                        // empty after a restart or a redraw.
                        SearchHistoryDBManager.getInstance().clearSearchHistory();
                        searchHistory.clear();
                        customTagAdapter.notifyDataChanged();
                        groupSearch.setVisibility(View.GONE);
                        dialog.dismiss();
                    })
                    .show();
        });

        flowLayout.setOnTagClickListener((view, position, parent) -> {
            SearchHistoryBean bean = (SearchHistoryBean) customTagAdapter.getItem(position);
            ((SearchActivity)_mActivity).historySearch(bean.getSearchContent());
            // Returning true reports the tag click as handled to TagFlowLayout.
            return true;
        });

        hotSearchAdapter.setOnRecyclerViewItemClickListener(position -> {
            Search.TopSearch bean = hotSearchAdapter.getHotSearchList().get(position);
            int searchType  = bean.getType();
            LogUtil.debug("热词搜索 热词：" + bean.getWord() + "，type：" + searchType);
            // 超出已知类型范围时按 0 处理
            if (searchType < 0 || searchType > 6){
                searchType = 0;
            }
            ((SearchActivity) _mActivity).hotSearch(bean.getWord(), searchType);
        });
    }

    /**
     * 更新搜索历史，标签列表延迟刷新
     */
    public void updateHistory(String searchContent){
        // The database is updated before the in-memory list, which is then reordered to mirror it.
        SearchHistoryDBManager.getInstance().addSearchHistory(searchContent);
        int index = -1;
        boolean isExist = false;
        for (int i = 0; i < searchHistory.size(); i++) {
            if (searchHistory.get(i).getSearchContent().equals(searchContent)){
                isExist = true;
                index = i;
                break;
            }
        }
        // An existing entry moves to the front: [a, b, c] searched with b becomes [b, a, c], and
        // the size is unchanged.
        if (isExist){
            SearchHistoryBean bean = searchHistory.get(index);
            searchHistory.remove(index);
            searchHistory.add(0,bean);
        }else {
            SearchHistoryBean bean = new SearchHistoryBean();
            bean.setSearchContent(searchContent);
            // The cap applies only to new entries: with 10 items, the last (oldest) is removed
            // before the new one is inserted, so the size stays 10.
            if (searchHistory.size() == 10){
                searchHistory.remove(searchHistory.size() - 1);
            }
            searchHistory.add(0,bean);
        }
        // The Handler is bound to the calling thread's looper and refreshes the tags 300 ms later.
        new Handler().postDelayed(() -> {
            customTagAdapter.notifyDataChanged();

        },300);

        // The list now holds at least one entry, so the group is always shown here.
        groupSearch.setVisibility(View.VISIBLE);
    }

    public void autoScrollToTop(){
        // nslContent is set only in onViewCreated, so an earlier call does nothing.
        if (nslContent == null){
            return;
        }
        nslContent.smoothScrollTo(0,0);
    }
}

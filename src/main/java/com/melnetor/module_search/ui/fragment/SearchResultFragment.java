/*
 * Hosts the five search-result tabs in a ViewPager with a MagicIndicator title strip.
 * onViewCreated reads the query and starting tab from the arguments, shows a "searching" panel,
 * builds or reuses the child fragments, then wires the indicator to the pager. The panel stays up
 * until an EventBus CLOSE_LOADING event arrives on the main thread and reveals the content. Child
 * fragments that survive in fields receive reSearch with the current query instead of being
 * recreated, and onDestroyView clears those fields.
 */
package com.melnetor.module_search.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnetor.module_search.R;
import com.melnetor.radioplayer.baselibrary.entity.BaseEvent;
import com.melnetor.radioplayer.baselibrary.fragment.BaseLazyFragment;
import com.melnetor.radioplayer.baselibrary.util.EventTypeUtils;
import com.eldavan.melnetor.find.utils.TigerUtil;
import com.eldavan.melnetor.find.view.CuPagerTitleView;
import com.eldavan.melnetor.find.view.CustomNavigator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchResultFragment extends BaseLazyFragment {

    private LinearLayout llContent;
    private MagicIndicator searchIndicator;
    private ViewPager viewPager;
    /**
     * Titles are matched to pager pages by position, so title i labels mFragments entry i.
     */
    private List<String> mIndicatorList = new ArrayList<>();
    private List<Fragment> mFragments = new ArrayList<>();
    private String search;
    private SearchAnchorRadioFragment searchAnchorRadioFragment;
    private SearchBroadRadioFragment searchBroadRadioFragment;
    private SearchAlbumFragment searchAlbumFragment;
    private SearchArticleFragment searchArticleFragment;
    private SearchMusicAlbumFragment searchMusicAlbumFragment;
    private RelativeLayout rlLoading;
    private TextView tvContent;
    private int searchTag;
    /**
     * Starting tab: initData sets 0 for searchTag 4 and 1 for searchTag 5, and any other tag keeps
     * the current value.
     */
    int pageIndex = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 防止EventBus 注册两次
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        return inflater.inflate(R.layout.fragment_search_result,container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        llContent = view.findViewById(R.id.llContent);
        searchIndicator = view.findViewById(R.id.searchIndicator);
        viewPager = view.findViewById(R.id.viewPager);
        rlLoading = view.findViewById(R.id.rlLoading);
        tvContent = view.findViewById(R.id.tvContent);
        super.onViewCreated(view, savedInstanceState);
        // initData must come first, because initView uses search for the loading text, pageIndex
        // for the starting page and mIndicatorList for the titles.
        initData();
        initView();
    }

    private void initView(){
        showViewLoading();
        initViewPager();
        initIndicator();
    }

    private void initViewPager() {
        // mFragments is filled before the adapter is created, since getCount and getItem read it
        // directly.
        initFragment();
        FragmentPagerAdapter mAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {

            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }

            @Override
            public int getCount() {
                return mFragments.size();
            }
        };
        viewPager.setAdapter(mAdapter);
        viewPager.setCurrentItem(pageIndex);
        // A limit of 5 covers all five tabs, so no child is destroyed when the user swipes
        // between them.
        viewPager.setOffscreenPageLimit(5);
    }

    private void initFragment(){
        // Cleared first so repeated calls rebuild the list instead of appending duplicates.
        mFragments.clear();

        // The order added here fixes the tab positions: anchor radio 0, broadcast radio 1, album
        // 2, article 3 and music album 4.
        if (null == searchAnchorRadioFragment){
            searchAnchorRadioFragment = SearchAnchorRadioFragment.getInstance(search);
        }else {
            // A fragment kept in its field gets the current query through reSearch rather than a
            // new instance.
            searchAnchorRadioFragment.reSearch(search);
        }
        mFragments.add(searchAnchorRadioFragment);

        if (null == searchBroadRadioFragment){
            searchBroadRadioFragment = SearchBroadRadioFragment.getInstance(search);
        }else {
            searchBroadRadioFragment.reSearch(search);
        }
        mFragments.add(searchBroadRadioFragment);

        if (null == searchAlbumFragment){
            searchAlbumFragment = SearchAlbumFragment.getInstance(search);
        }else {
            searchAlbumFragment.reSearch(search);
        }
        mFragments.add(searchAlbumFragment);

        if (null == searchArticleFragment){
            searchArticleFragment = SearchArticleFragment.getInstance(search);
        }else {
            searchArticleFragment.reSearch(search);
        }
        mFragments.add(searchArticleFragment);

        if (null == searchMusicAlbumFragment){
            searchMusicAlbumFragment = SearchMusicAlbumFragment.getInstance(search);
        }else {
            searchMusicAlbumFragment.reSearch(search);
        }
        mFragments.add(searchMusicAlbumFragment);
    }

    private void initIndicator() {
        CustomNavigator mNavigator = new CustomNavigator(_mActivity);
        //设置指针位置与实际滑动视图位置
        mNavigator.setScrollPivotX(0.65f);
        mNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // A null title list yields no tabs.
                return mIndicatorList == null ? 0 : mIndicatorList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                CuPagerTitleView simplePagerTitleView = new CuPagerTitleView(context);
                simplePagerTitleView.setText(mIndicatorList.get(index));
                simplePagerTitleView.setTextSize(20);
                simplePagerTitleView.setMinScale(0.75f);
                simplePagerTitleView.setNormalColor(getResources().getColor(com.eldavan.melnetor.find.R.color.clr_353535));
                simplePagerTitleView.setSelectedColor(getResources().getColor(com.eldavan.melnetor.find.R.color.clr_353535));
                simplePagerTitleView.setOnClickListener(v -> {
                    // A tap that isFastDoubleClick(1000) flags is dropped; otherwise the pager
                    // jumps to the tapped index.
                    if (TigerUtil.isFastDoubleClick(1000)){
                        return;
                    }
                    viewPager.setCurrentItem(index);
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws the line at the fixed 24 dp width set below, rather than at
                // the title width.
                linePagerIndicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                linePagerIndicator.setLineHeight(UIUtil.dip2px(context, 4));//指示器的高度
                linePagerIndicator.setLineWidth(UIUtil.dip2px(context, 24));

                linePagerIndicator.setRoundRadius(UIUtil.dip2px(context, 3));
                linePagerIndicator.setStartInterpolator(new AccelerateInterpolator());
                linePagerIndicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                linePagerIndicator.setColors(getResources().getColor(com.eldavan.melnetor.find.R.color.clr_6574a3));
                linePagerIndicator.setYOffset(15.0f);
                return linePagerIndicator;
            }
        });

        searchIndicator.setNavigator(mNavigator);
        // Highlights the starting tab to match viewPager.setCurrentItem(pageIndex), before
        // binding.
        searchIndicator.onPageSelected(pageIndex);

        // From here on, pager scrolls and selections drive the indicator.
        ViewPagerHelper.bind(searchIndicator, viewPager);
    }

    private void initData(){
        Bundle bundle = getArguments();
        if (bundle != null){
            search = bundle.getString("search");
            searchTag = bundle.getInt("searchTag",0);
            // For example, searchTag 5 opens on index 1, the broadcast radio tab.
            if (searchTag == 4){
                pageIndex = 0;
            } else if (searchTag == 5){
                pageIndex = 1;
            }
            Log.i("SearchResultFragment", "initData searchTag = " + searchTag +" ,pageIndex = " + pageIndex);
        }
            // Runs whether or not arguments exist, so the titles are always loaded.
            mIndicatorList = Arrays.asList(_mActivity.getResources().getStringArray(R.array.search_tags));

    }

    private void showViewLoading(){
        //显示搜索中状态，隐藏结果内容
        rlLoading.setVisibility(View.VISIBLE);
        llContent.setVisibility(View.GONE);

        String strSearching = _mActivity.getResources().getString(R.string.string_searching);
        // The current query is inserted into the "searching" string resource.
        String searching = String.format(strSearching,search);
        tvContent.setText(searching);
    }

    private void showSuccess(){
        rlLoading.setVisibility(View.GONE);
        llContent.setVisibility(View.VISIBLE);
    }

    /**
     * Delivered on the main thread, where the visibility changes in showSuccess have to run.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BaseEvent event) {
        // Any other event type leaves the loading panel as it is.
        if (event.getEventType() == EventTypeUtils.CLOSE_LOADING){
            showSuccess();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        searchIndicator = null;
        viewPager = null;
        // With these nulled, the next onViewCreated creates fresh child fragments through
        // getInstance instead of calling reSearch.
        searchAnchorRadioFragment = null;
        searchBroadRadioFragment = null;
        searchAlbumFragment = null;
        searchArticleFragment = null;
        searchMusicAlbumFragment = null;
    }
}

/*
 * Shows a screen with two swipeable pages: a radio fragment first, then a music fragment, under a
 * MagicIndicator tab strip. onCreate looks up the views and adds one title per page. It then calls
 * initViewPager, which sets up the fragment adapter and a CommonNavigator whose adapter draws each
 * title and the underline. ViewPagerHelper.bind moves the indicator as the pager scrolls, and
 * tapping a title selects its page, so the tabs and pages stay in step both ways. The status bar
 * gets a transparent colour.
 */
package com.eldavan.melnetor.find;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import com.melnetor.radioplayer.baselibrary.activity.BaseActivity;
import com.melnetor.radioplayer.baselibrary.widget.ScaleTransitionPagerTitleView;
import com.eldavan.melnetor.find.adapter.FindPagerAdapter;
import com.eldavan.melnetor.find.music.FindMusicFragment;
import com.eldavan.melnetor.find.radio.FindRadioFragment;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class FindMainActivity extends BaseActivity {

    ViewPager mViewPager;
    MagicIndicator magicIndicator;
    ImageView mIvSearch, mIvMusic;

    /**
     * Tab titles; their order and count must match the fragments added in initViewPager.
     */
    private List<String> mDataList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.find_activity_main);
        mViewPager = findViewById(R.id.find_main_viewPager);
        magicIndicator = findViewById(R.id.find_indicator);
        // One title per page, in the order the adapter below gets the fragments.
        mDataList.add("电台");
        mDataList.add("音乐");
        // Called after the titles are added, because the navigator adapter reads mDataList for its
        // count and text.
        initViewPager();
    }

    @Override
    protected void setTranslucentStatus() {
        super.setTranslucentStatus();
        getWindow().setStatusBarColor(getResources().getColor(R.color.transparent));
    }

    private void initViewPager() {

        FindPagerAdapter findPagerAdapter = new FindPagerAdapter(getSupportFragmentManager());
        // Page count comes from the adapter and tab count from mDataList, so each title gets its
        // page: radio first, then music.
        findPagerAdapter.addFragment(new FindRadioFragment());
        findPagerAdapter.addFragment(new FindMusicFragment());
        mViewPager.setAdapter(findPagerAdapter);
        CommonNavigator navigator = new CommonNavigator(this);
        navigator.setScrollPivotX(0.65f);
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return mDataList == null ? 0 : mDataList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);
                simplePagerTitleView.setText(mDataList.get(index));
                simplePagerTitleView.setTextSize(28);

                // Both tabs share the same unselected colour. The selected radio tab is white and
                // the selected music tab is dark grey.
                if (index == 0) {//修改tab标题颜色
                    simplePagerTitleView.setNormalColor(getResources().getColor(R.color.clr_6b6967));
                    simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.white));
                } else {//修改tab标题颜色
                    simplePagerTitleView.setNormalColor(getResources().getColor(R.color.clr_6b6967));
                    simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.clr_353535));
                }
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // index is final and captured per title view, so each title switches to
                        // its own page.
                        mViewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // The underline has a fixed 24dp width and 4dp height instead of following the
                // title's width.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 4));
                indicator.setLineWidth(UIUtil.dip2px(context, 24));
                indicator.setRoundRadius(UIUtil.dip2px(context, 3));
                // The line's two ends move with different interpolators while paging: the start
                // accelerates and the end decelerates.
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(getResources().getColor(R.color.clr_fc9820));
                return indicator;
            }
        });
        magicIndicator.setNavigator(navigator);
        // Forwards the pager's scroll and selection events to the indicator, so swiping moves the
        // tabs as well as tapping.
        ViewPagerHelper.bind(magicIndicator, mViewPager);
    }

    @Override
    protected void onDestroy() {
        // Only the base class cleanup runs; the activity holds no extra resources to release.
        super.onDestroy();
    }

}

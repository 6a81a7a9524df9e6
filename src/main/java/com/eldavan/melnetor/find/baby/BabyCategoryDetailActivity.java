/*
 * Shows one category's items as two swipeable tabs: a BabyCategoryDetailFragment ordered by
 * popularity and one ordered by time, both built for the categoryId taken from the launching
 * intent. onCreate calls initView before initData, because initData writes to tvTitle and
 * viewPager, which initView looks up. initData fills the parallel title and fragment lists and
 * sets the pager adapter. initIndicator then builds the tab strip from the titles and binds it to
 * the pager, so swipes and tab taps stay in sync.
 */
package com.eldavan.melnetor.find.baby;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldavan.melnetor.find.R;
import com.eldavan.melnetor.find.baby.fragment.BabyCategoryDetailFragment;
import com.eldavan.melnetor.find.utils.TigerUtil;
import com.eldavan.melnetor.find.view.CuPagerTitleView;
import com.eldavan.melnetor.find.view.CustomNavigator;

import java.util.ArrayList;
import java.util.List;

import main.player.FindRadio;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

public class BabyCategoryDetailActivity extends BaseBabyActivity {

    private MagicIndicator categoryIndicator;
    private ViewPager viewPager;

    /**
     * Indices match mFragments: index 0 is the popularity tab and index 1 is the time tab.
     */
    private List<String> mIndicatorList = new ArrayList<>();
    private List<Fragment> mFragments = new ArrayList<>();
    private TextView tvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baby_category_detail);
        initView();
        initData();
    }

    /**
     * Left empty, so this screen does nothing when play info is delivered.
     */
    @Override
    protected void callBackPlayInfo() {

    }

    @Override
    protected boolean getShowFloatView() {
        return true;
    }

    protected void initView() {
        // The float view is added to the R.id.content container, so that id must exist in this
        // layout.
        createFloatView((ViewGroup) findViewById(R.id.content));
        TextView btnLeft = findViewById(R.id.btn_left);
        TextView btnRight = findViewById(R.id.btn_right);
        ImageView ivRight = findViewById(R.id.ivRight);
        ivRight.setImageResource(R.mipmap.ic_music_black);
        tvTitle = findViewById(R.id.tvTitle);
        // The back button shows only the drawable and returns through onBackPressedSupport.
        btnLeft.setText("");
        btnLeft.setCompoundDrawables(getCompoundDrawable(R.drawable.selector_back_button), null, null, null);
        tvTitle.setTextColor(getResources().getColor(R.color.color_353535));
        btnRight.setVisibility(View.GONE);
        setImageView(ivRight);
        categoryIndicator = findViewById(R.id.categoryIndicator);
        viewPager = findViewById(R.id.viewPager);
        btnLeft.setOnClickListener(v -> onBackPressedSupport());
    }

    protected void initData() {
        // When the intent has no extras, these defaults are used: category 0 and an empty title.
        long categoryId = 0L;
        String title = "";
        Intent intent = getIntent();
        if (intent != null) {
            if (getIntent().getExtras() != null) {
                categoryId = getIntent().getExtras().getLong("categoryId", 0L);
                title = getIntent().getExtras().getString("title");
            }
        }
        tvTitle.setText(title);
        mIndicatorList.add(getResources().getString(R.string.find_d_rec_hot));
        mIndicatorList.add(getResources().getString(R.string.find_d_rec_last));
        // The two fragments differ only in sort order.
        mFragments.add(BabyCategoryDetailFragment.getInstance(categoryId, FindRadio.Order.Popularity));
        mFragments.add(BabyCategoryDetailFragment.getInstance(categoryId, FindRadio.Order.Time));
        // getItem hands back the fragments already built in mFragments instead of creating new
        // ones, so the page count equals that list's size.
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int i) {
                return mFragments.get(i);
            }

            @Override
            public int getCount() {
                return mFragments.size();
            }
        };
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
        initIndicator();
    }

    private void initIndicator() {
        CustomNavigator commonNavigator = new CustomNavigator(this);
        // Sets where along the strip the selected tab is scrolled to, as a fraction of the width.
        commonNavigator.setScrollPivotX(0.65f);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // mIndicatorList is initialised at its declaration, so in this code the zero
                // branch is not reached.
                return mIndicatorList == null ? 0 : mIndicatorList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int position) {
                CuPagerTitleView pagerTitleView = new CuPagerTitleView(context);
                pagerTitleView.setText(mIndicatorList.get(position));
                pagerTitleView.setTextSize(20);
                pagerTitleView.setMinScale(0.75f);
                // Normal and selected colours are the same, so selection does not change the tab's
                // text colour.
                pagerTitleView.setNormalColor(getResources().getColor(R.color.clr_353535));
                pagerTitleView.setSelectedColor(getResources().getColor(R.color.clr_353535));
                pagerTitleView.setOnClickListener(v -> {
                    // A tap that TigerUtil.isFastDoubleClick(1000) flags as a repeat leaves the
                    // page unchanged.
                    if (!TigerUtil.isFastDoubleClick(1000)) {
                        viewPager.setCurrentItem(position);
                    }
                });
                return pagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(2);
                indicator.setLineHeight(UIUtil.dip2px(context, 4));
                indicator.setLineWidth(UIUtil.dip2px(context, 24));
                indicator.setRoundRadius(UIUtil.dip2px(context, 3));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(getResources().getColor(R.color.clr_6574a3));
                indicator.setYOffset(15);
                return indicator;
            }
        });
        categoryIndicator.setNavigator(commonNavigator);
        // Marks the first tab as selected so the strip matches the pager's initial page 0 before
        // any scroll event arrives.
        categoryIndicator.onPageSelected(0);
        // From here on, pager scrolls and page changes are forwarded to the indicator.
        ViewPagerHelper.bind(categoryIndicator, viewPager);
    }
}

/*
 * Shows the podcasts in one category on two swipeable tabs, opened with a "title" and an "id" in
 * its intent. The id goes to two CategoryDetailFragment pages, mode 1 and mode 2, whose order
 * matches the two tab labels. A MagicIndicator tab strip is bound to the ViewPager, so tapping a
 * tab and swiping a page keep each other in step. When the activity is destroyed, the navigator's
 * selected listener is cleared.
 */
package com.eldavan.melnetor.find.radio.category;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.eldavan.melnetor.find.R;
import com.eldavan.melnetor.find.activity.BaseFindBlackActivity;
import com.eldavan.melnetor.find.adapter.FindPagerAdapter;
import com.eldavan.melnetor.find.utils.TigerUtil;
import com.eldavan.melnetor.find.view.CuPagerTitleView;
import com.eldavan.melnetor.find.view.CustomNavigator;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

/**
 * @ Describe 主播分类的详情页（根据 categoryID 来获取主播列表）
 */
public class AnchorCategoryDetailActivity extends BaseFindBlackActivity implements View.OnClickListener{

    //ViewPager绑定指示器
    private CustomNavigator mCommonNavigator;
    //自定义View-指示器
    private MagicIndicator mIndicator;
    //自定义View-滑动页面
    private ViewPager mViewPager;
    /**
     * The tab labels; their order must match the order in which fragments are added to the pager.
     */
    private List<String> mIndicatorList;
    /**
     * Category whose podcasts both pages load; it is 0 when the intent has no "id".
     */
    private long mCategoryId;
    int count=0;

    @Override
    protected int setLayoutId() {
        return R.layout.find_activity_a_category_detail;
    }

    @Override
    protected void onCreateActivity() {
        initView();
        initData();
    }

//<editor-fold desc="主播分类详情01-具体内容">
    private void initView() {
        mIndicator = findViewById(R.id.categoryD_indicator);
        mViewPager = findViewById(R.id.categoryD_viewPager);

        // The page title comes straight from the "title" extra; if it is missing the title is set
        // to null.
        mTvTitle.setText(getIntent().getStringExtra("title"));
        mCategoryId=getIntent().getLongExtra("id",0);
    }

    /**
     * The popular label comes first and the latest label second, matching fragment modes 1 and 2
     * below.
     */
    private void initData() {
        mIndicatorList = new ArrayList<>();
        mIndicatorList.add(getString(R.string.find_d_rec_hot));
        mIndicatorList.add(getString(R.string.find_d_rec_last));
        initViewPager();
    }

    private void initViewPager() {
        // No pages or tabs are built once the activity is finishing.
        if (isFinishing()){
            return;
        }
        FindPagerAdapter mCategoryPagerAdapter = new FindPagerAdapter(getSupportFragmentManager());
        // The first argument picks the fragment's mode and the second passes the category id on to
        // it.
        mCategoryPagerAdapter.addFragment(CategoryDetailFragment.getInstance(1,mCategoryId));//按人气
        mCategoryPagerAdapter.addFragment(CategoryDetailFragment.getInstance(2,mCategoryId));//按更新
        mViewPager.setAdapter(mCategoryPagerAdapter);
        initIndicator(mIndicator);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){

        }
    }
//</editor-fold>

//<editor-fold desc="主播分类详情02-指示器（TAB）">

    /**
     * 自定义指示器
     * @param magicIndicator
     */
    private void initIndicator(MagicIndicator magicIndicator) {
        mCommonNavigator = new CustomNavigator(this);
        // The selected tab is scrolled to about 65% across the strip's width.
        mCommonNavigator.setScrollPivotX(0.65f);
        mCommonNavigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                // The null check lets the strip report zero tabs if it asks before the labels
                // exist.
                return mIndicatorList == null ? 0 : mIndicatorList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                CuPagerTitleView indicatorPTV = new CuPagerTitleView(context);
                indicatorPTV.setText(mIndicatorList.get(index));
                indicatorPTV.setTextSize(20f);
                // Normal and selected colours are the same, so the only difference between tabs is
                // size: an unselected title shrinks to 75% of 20sp, about 15sp.
                indicatorPTV.setMinScale(0.75f);
                indicatorPTV.setNormalColor(getResources().getColor(R.color.clr_353535));
                indicatorPTV.setSelectedColor(getResources().getColor(R.color.clr_353535));
                indicatorPTV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The switch is skipped whenever TigerUtil.isFastDoubleClick(1000) returns
                        // true.
                        if (!TigerUtil.isFastDoubleClick(1000)) {
                            mViewPager.setCurrentItem(index);
                        }

                    }
                });
                return indicatorPTV;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws the line at the fixed 24dp width set below, not at the width
                // of the title.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 4f));
                indicator.setLineWidth(UIUtil.dip2px(context, 24f));
                indicator.setRoundRadius(UIUtil.dip2px(context, 3f));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(getResources().getColor(R.color.clr_6574a3));
                // This offset is a raw pixel value, not converted from dp like the sizes above.
                indicator.setYOffset(15f);
                return indicator;
            }
        });
        magicIndicator.setNavigator(mCommonNavigator);
        // Binding makes page swipes move the indicator; the title click listeners above handle the
        // other direction.
        ViewPagerHelper.bind(magicIndicator, mViewPager);
    }
//</editor-fold>

//<editor-fold desc="主播分类详情03-销毁">

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mCommonNavigator stays null if initViewPager returned early, hence the check.
        if (mCommonNavigator != null) {
            mCommonNavigator.setSelectedListener(null);
        }
    }
//</editor-fold>

}

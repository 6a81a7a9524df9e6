/*
 * Test screen that lays a collapsing toolbar under a transparent status bar and shows a tab
 * indicator of nine fixed labels bound to a ViewPager. onCreate sets the window flags, moves the
 * toolbar down by the status bar height, fills mIndicatorList and then calls initViewPager.
 * initViewPager attaches a pager adapter over mFragments, builds the indicator through
 * initIndicator, and selects index 2. Pager swipes reach the indicator through ViewPagerHelper,
 * and tab clicks reach the pager through the click listener.
 */
package com.eldavan.melnetor.find.music.detail.activity

import android.os.Bundle
import android.support.design.widget.CollapsingToolbarLayout
import android.view.View

import com.melnetor.radioplayer.baselibrary.activity.BaseActivity
import com.melnetor.radioplayer.baselibrary.util.DisplayUtil
import com.eldavan.melnetor.find.R
import com.eldavan.melnetor.find.adapter.MusicCommonIndicatorAdapter
import com.eldavan.melnetor.find.adapter.NormalPagerAdapter
import com.eldavan.melnetor.find.bean.LabelBean
import com.eldavan.melnetor.find.fragment.ScrollAbleFragment
import com.eldavan.melnetor.find.view.CustomNavigator

import kotlinx.android.synthetic.main.activity_test_demo.*

import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper

class TestDemoActivity : BaseActivity()  {

    private var mFragments : List<ScrollAbleFragment>? = null
    /**TabLayout内容数据源*/
    private var mIndicatorList : MutableList<LabelBean>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_test_demo)

        // The transparent color together with LAYOUT_FULLSCREEN lets the layout draw under the
        // status bar, and LIGHT_STATUS_BAR makes the status icons dark.
        window.statusBarColor = resources.getColor(R.color.transparent)
        //布局嵌入到状态栏
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN

        val layoutParams = toolbar.layoutParams as CollapsingToolbarLayout.LayoutParams
        // The top margin keeps the toolbar below the status bar that the layout now extends under.
        layoutParams.topMargin = DisplayUtil.getStatusBarHeight()
        toolbar.layoutParams = layoutParams
        // The list order is the tab order, and the index passed to the click listener is the
        // position in this list.
        mIndicatorList = ArrayList()
        mIndicatorList?.add(LabelBean("全部",0))
        mIndicatorList?.add(LabelBean("最热",0))
        mIndicatorList?.add(LabelBean("最新",0))
        mIndicatorList?.add(LabelBean("经典",0))
        mIndicatorList?.add(LabelBean("怀旧",0))
        mIndicatorList?.add(LabelBean("烂漫",0))
        mIndicatorList?.add(LabelBean("世界音乐",0))
        mIndicatorList?.add(LabelBean("非主流",0))
        mIndicatorList?.add(LabelBean("热搜",0))
        initViewPager()

    }

    /**
     * 设置内容ViewPager
     */
    private fun initViewPager() {
        mFragments = ArrayList<ScrollAbleFragment>()
        // The adapter is given mFragments itself, the list just created here.
        val pagerAdapter = NormalPagerAdapter(supportFragmentManager, mFragments)
        anchor_viewpager.adapter = pagerAdapter
        val ctrNav = anchor_indicator

        initIndicator(ctrNav)

        // Index 2 is the third tab, "最新".
        anchor_viewpager.currentItem = 2
    }

    /**
     * 设置标题TabLayout
     *
     * @param ctrNav
     */
    private fun initIndicator(ctrNav : MagicIndicator) {
        val navigator = CustomNavigator(this)
        navigator.scrollPivotX = 0.65f
        val muCiIndicatorAdapter = MusicCommonIndicatorAdapter(mIndicatorList)
        navigator.adapter = muCiIndicatorAdapter
        ctrNav.navigator = navigator
        // This binding carries pager page changes to the indicator, and the click listener below
        // covers the other direction.
        ViewPagerHelper.bind(ctrNav, anchor_viewpager)
        muCiIndicatorAdapter.setOnItemIndicatorClickListener(object : MusicCommonIndicatorAdapter.OnItemIndicatorClickListener{
            override fun onItemIndicatorClick(index: Int) {
                anchor_viewpager.currentItem = index
            }
        })
    }
}

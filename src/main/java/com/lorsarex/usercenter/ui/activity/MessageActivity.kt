/*
 * Message centre screen with two tabs, activity notices and system notices, each a MessageFragment
 * built with TYPE_ACTIVITY or TYPE_SYSTEM. initView fills mFragments and hands them to a
 * FragmentPagerAdapter on the ViewPager. It then builds a MagicIndicator CommonNavigator whose tab
 * titles come from mTitleDataList, and ViewPagerHelper keeps the selected tab and the current page
 * in step. Tab i and page i must be the same category, so mTitleDataList and mFragments have to
 * keep the same order and length.
 */
package com.lorsarex.usercenter.ui.activity

import android.content.Context
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.view.View

import com.lorsarex.usercenter.R
import com.lorsarex.usercenter.ui.fragment.MessageFragment
import com.melnetor.radioplayer.baselibrary.activity.BaseTitleActivity
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils

import kotlinx.android.synthetic.main.uc_msg_activity.*

import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

/**
 * 功能：消息
 */
class MessageActivity : BaseTitleActivity() {
    override fun getContentLayoutId(): Int {
        return R.layout.uc_msg_activity
    }

    override fun initTitle() {
        tvTitle.setText(getText(R.string.uc_mine_message))
        tvRight.visibility=View.GONE
    }

    /**
     * mFragments is filled before the adapter is attached, since MyPagerAdapter reads it for its
     * count and its pages.
     */
    override fun initView() {
        mFragments = arrayOf(
            MessageFragment.newInstance(TYPE_ACTIVITY),
            MessageFragment.newInstance(TYPE_SYSTEM)
        )
        viewPager.adapter = MyPagerAdapter(supportFragmentManager)
        val commonNavigator = CommonNavigator(this)
        // Adjust mode spreads the tabs across the full width, each weighted 1 by getTitleWeight.
        commonNavigator.isAdjustMode = true
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                // The tab count comes from the titles, while the pager's count comes from
                // mFragments; both hold two entries and must stay equal.
                return mTitleDataList.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val simplePagerTitleView = ColorTransitionPagerTitleView(context)
                simplePagerTitleView.text = mTitleDataList[index]
                simplePagerTitleView.textSize = 15f
                simplePagerTitleView.normalColor =
                    ApplicationUtils.getColor(R.color.color_999999)
                simplePagerTitleView.selectedColor =
                    ApplicationUtils.getColor(R.color.color_353535)
                // Tapping a tab moves the pager to the page with the same index.
                simplePagerTitleView.setOnClickListener { viewPager.currentItem = index }
                return simplePagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator? {
                val indicator = LinePagerIndicator(context)
                // The underline is as wide as the tab's text rather than the whole tab.
                indicator.mode = LinePagerIndicator.MODE_WRAP_CONTENT
                indicator.setColors(ApplicationUtils.getColor(R.color.color_353535))
                return indicator
            }

            override fun getTitleWeight(context: Context, index: Int): Float {
                return 1f
            }
        }
        magicIndicator.setNavigator(commonNavigator)
        ViewPagerHelper.bind(magicIndicator, viewPager)
    }

    override fun initData() {

    }

    /**
     * Titles are read when the activity object is constructed, and their order must match
     * mFragments: activity first, system second.
     */
    val mTitleDataList = arrayListOf<String>(
        ApplicationUtils.getString(R.string.uc_notify_activity),
        ApplicationUtils.getString(R.string.uc_notify_system)
    )

    lateinit var mFragments: Array<Fragment>

    private inner class MyPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

        override fun getCount(): Int {
            return mFragments.size
        }

        override fun getItem(position: Int): Fragment {
            return mFragments[position]
        }
    }
}

/*
 * Favourites screen with four tabs: anchors, broadcasts, baby content and programs. initView
 * builds one fragment per tab and a MagicIndicator navigator bound to the ViewPager. initData then
 * gives each fragment a totalCallback that writes its item count into the tab title. The edit icon
 * opens an edit screen for the current tab, and a RESULT_OK reply makes that tab's fragment
 * reload. The page order in mFragments, the title order in mTitleDataList and the type-to-index
 * table in initData must all agree.
 */
package com.lorsarex.usercenter.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.view.View
import android.widget.TextView

import com.lorsarex.usercenter.R
import com.lorsarex.usercenter.ui.fragment.BabyCollectFragment
import com.lorsarex.usercenter.ui.fragment.BaseCollectFragment
import com.lorsarex.usercenter.ui.fragment.CollectTypeFragment
import com.annimon.stream.function.BiConsumer
import com.melnetor.radioplayer.baselibrary.activity.BaseTitleActivity
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils

import kotlinx.android.synthetic.main.uc_collect_activity.*

import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

/**
 * 功能：我的收藏
 */
class MyCollectActivity:BaseTitleActivity() {
    override fun getContentLayoutId(): Int {
        return R.layout.uc_collect_activity
    }

    override fun initView() {
        mFragments = arrayOf(
            CollectTypeFragment.newInstance(ANCHOR),
            CollectTypeFragment.newInstance(BOARDCASE),
            BabyCollectFragment.newInstance(),
            CollectTypeFragment.newInstance(PROGRAM)
        )
        viewPager.adapter=MyPagerAdapter(supportFragmentManager)
        // With a limit of 5 and only four pages, all four fragments are built up front and none is
        // torn down when swiping.
        viewPager.offscreenPageLimit = 5
        commonNavigator = CommonNavigator(this)
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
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
                simplePagerTitleView.setOnClickListener { viewPager.currentItem = index }
                return simplePagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator? {
                val indicator = LinePagerIndicator(context)
                // Exact mode draws a fixed 32dp line, 2dp high with 1dp corners, whatever the
                // width of the title.
                indicator.mode = LinePagerIndicator.MODE_EXACTLY
                indicator.setColors(ApplicationUtils.getColor(R.color.color_353535))
                indicator.lineWidth = ApplicationUtils.getDimension(R.dimen.dp_32).toFloat()
                indicator.lineHeight = ApplicationUtils.getDimension(R.dimen.dp_2).toFloat()
                indicator.roundRadius = ApplicationUtils.getDimension(R.dimen.dp_1).toFloat()
                return indicator
            }

            override fun getTitleWeight(context: Context, index: Int): Float {
                return 1f
            }
        }
        magicIndicator.navigator = commonNavigator
        ViewPagerHelper.bind(magicIndicator, viewPager)
    }

    override fun initTitle() {
        tvTitle.setText(getText(R.string.string_favorites))
        ivRight.visibility=View.VISIBLE
        ivRight.setImageResource(R.mipmap.uc_edit_icon)
        ivRight.setOnClickListener{
            // Only a fragment whose type is above 3, outside ANCHOR, BOARDCASE and PROGRAM, opens
            // the baby edit screen; the others pass their type as ARG_TYPE. Both screens use
            // request code 1234, which onActivityResult checks.
            if (mFragments[viewPager.currentItem].type > 3) {
                startActivityForResult(Intent(this,BabyCollectEditActivity::class.java),1234)
            } else {
                var intent=Intent(this, CollectEditActivity::class.java)
                intent.putExtra("ARG_TYPE",mFragments[viewPager.currentItem].type)
                startActivityForResult(intent,1234)
            }
            overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out)
        }
    }

    override fun initData() {
        for(fragment in mFragments){
            // The callback takes a type t and a count u; t picks the tab and u goes into its
            // title.
            fragment.totalCallback = (BiConsumer(){t:Int?,u:Int?->
                var index:Int
                // Maps types to tab positions in mFragments order: ANCHOR (2) to 0, BOARDCASE (1)
                // to 1, PROGRAM (3) to 3, and any other value, including null, to the baby tab at
                // 2.
                when(t){
                    2->{index=0}
                    1->{index=1}
                    3->{index=3}
                    else->{index=2}
                }
                // The cast holds because ColorTransitionPagerTitleView is a TextView;
                // commonNavigator must already have been set by initView.
                val pagerTitleView: TextView = commonNavigator.getPagerTitleView(index) as TextView
                // The title is built from the base text each time, so counts replace each other
                // rather than stack; for t = 1 and u = 5, the broadcast tab shows its title
                // followed by (5).
                pagerTitleView.text =  mTitleDataList.get(index)+"(" + u + ")"

            })
        }
    }

    lateinit var commonNavigator: CommonNavigator

    val mTitleDataList = arrayListOf<String>(
        ApplicationUtils.getString(R.string.search_tag_anchor_radio),
        ApplicationUtils.getString(R.string.search_tag_broad_radio),
        ApplicationUtils.getString(R.string.baby_text),
        ApplicationUtils.getString(R.string.uc_program)
    )

    /**
     * Typed as BaseCollectFragment so that the click handler and initData can reach type,
     * totalCallback and refreshData on any page.
     */
    lateinit var mFragments: Array<BaseCollectFragment>

    private inner class MyPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

        override fun getCount(): Int {
            return mFragments.size
        }

        override fun getItem(position: Int): Fragment {
            return mFragments[position]
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Refreshes the fragment on the page shown when the result arrives, normally the one whose
        // edit screen was opened.
        if(requestCode==1234&&resultCode== Activity.RESULT_OK){
            mFragments[viewPager.currentItem].refreshData()
        }
    }

}

/*
 * Hosts three order tabs (album, program and special), each a UCProgramFragment page in a
 * ViewPager with a tab strip above it. initView builds the fragments, the pager adapter and a
 * navigator whose titles, indicator and weights come from an anonymous adapter. It then binds the
 * strip to the pager so that swiping and tapping stay in step. initTitle adds a player shortcut
 * icon to the title bar.
 */
package com.lorsarex.usercenter.ui.activity

import android.content.Context
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.view.View
import com.lorsarex.usercenter.R
import com.lorsarex.usercenter.ui.fragment.UCProgramFragment
import com.melnetor.radioplayer.baselibrary.activity.BaseTitleActivity
import com.melnetor.radioplayer.baselibrary.util.aroute.RouteUtils
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils
import com.melnetor.radioplayer.playercontrol.PlayerControlManager
import kotlinx.android.synthetic.main.uc_order_activity.*
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

class OrderActivity : BaseTitleActivity() {
    /**
     * Filled in initView before the pager adapter is set, because the adapter's getCount reads it.
     */
    lateinit var mFragments:Array<Fragment>
    /**
     * Titles are resolved when the activity is constructed; their order must match mFragments,
     * because tab index i selects page i.
     */
    val mTitleDataList = arrayListOf<String>(ApplicationUtils.getString(R.string.uc_album),ApplicationUtils.getString(R.string.uc_prog),ApplicationUtils.getString(R.string.uc_special))

    override fun getContentLayoutId(): Int  = R.layout.uc_order_activity

    override fun initView() {
        // Each page is the same fragment class, parameterised by the type constants declared in
        // OrderTypes.kt.
        mFragments =  arrayOf<Fragment>(UCProgramFragment.newInstance(TYPE_ALBUM),UCProgramFragment.newInstance(TYPE_PROGRAM),UCProgramFragment.newInstance(TYPE_SPECIAL))
        viewPager.adapter = MyPagerAdapter(supportFragmentManager)
        val commonNavigator = CommonNavigator(this)
        // Adjust mode spreads the titles across the strip's width; because getTitleWeight returns
        // 1 for each, the three tabs get equal shares.
        commonNavigator.isAdjustMode = true
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return mTitleDataList.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val colorTransitionPagerTitleView = ColorTransitionPagerTitleView(context)
                colorTransitionPagerTitleView.setText(mTitleDataList[index])
                colorTransitionPagerTitleView.setTextSize(15f)
                colorTransitionPagerTitleView.setNormalColor(ApplicationUtils.getColor(R.color.color_999999))
                colorTransitionPagerTitleView.setSelectedColor(ApplicationUtils.getColor(R.color.color_353535))
                // Tapping a title moves the pager to the same index; the bind below updates the
                // strip in turn.
                colorTransitionPagerTitleView.setOnClickListener { viewPager.setCurrentItem(index) }
                return colorTransitionPagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                // The selected tab is marked with a line drawn in the accent colour.
                val indicator = LinePagerIndicator(context)
                indicator.setMode(1)
                indicator.setColors(ApplicationUtils.getColor(R.color.color_7C47A3))
                return indicator
            }

            override fun getTitleWeight(context: Context?, index: Int): Float {
                return 1f
            }
        }
        magicIndicator.setNavigator(commonNavigator)
        // Keeps the indicator and the title colours following the pager's scroll position.
        ViewPagerHelper.bind(magicIndicator, viewPager)
    }

    /**
     * getItem returns the prebuilt instances by position instead of creating fragments, so each
     * tab keeps the object held in mFragments.
     */
    private inner class MyPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

        override fun getCount(): Int {
            return mFragments.size
        }

        override fun getItem(position: Int): Fragment {
            return mFragments[position]
        }
    }

    override fun initTitle() {
        tvTitle.text = getText(R.string.uc_order)
        ivRight.visibility = View.VISIBLE
        setImageView(ivRight)
        val playerControl = PlayerControlManager.getManagerInstance()
        // The icon animates only if the player is already playing when the title is built.
        if (playerControl.isPlaying)
            startAnimate()
        ivRight.setOnClickListener {
            // Opens the player screen by its route path, with push-up enter and exit animations.
            RouteUtils.getUtilInstance().goActivity(
                "/play/PlayerActivity",
                com.melnetor.radioplayer.baselibrary.R.anim.push_up_in,
                R.anim.push_up_out
            )
        }
    }

    /**
     * No data is fetched at the activity level.
     */
    override fun initData() {
    }
}

/*
 * Shows one pager page per sport mode, with a scaling tab strip above it. getFragments builds the
 * fragment list and the title list in the same order, and onCreate must run it before the pager
 * adapter and the navigator are set, since both read those lists. When a last sport is known, its
 * type comes first and its page gets the entity itself; otherwise the six types keep their default
 * order. setNoScroll lets callers lock or unlock swiping.
 */
package com.melnetor.radioplayer.device.watches.activity

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.view.View
import com.melnetor.radioplayer.baselibrary.entity.SportEntity
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils
import com.melnetor.radioplayer.baselibrary.widget.NoScrollViewPager
import com.melnetor.radioplayer.baselibrary.widget.ScaleTransitionPagerTitleView
import com.melnetor.radioplayer.device.R
import com.melnetor.radioplayer.device.util.TITLES
import com.melnetor.radioplayer.device.util.getLastSportEntity
import com.melnetor.radioplayer.device.watches.fragment.SportFragment
import kotlinx.android.synthetic.main.device_activity_all_sports.*
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

/**
 * 所有运动模式的页面
 */
class AllSportsActivity : WatchesBaseActivity() {


    /**
     * Makes the status bar transparent and lets the content draw beneath it; LAYOUT_STABLE keeps
     * the inset size steady when the system bars change.
     */
    override fun setTranslucentStatus() {
        val res = resources
        //透明状态栏
        window.statusBarColor = res.getColor(android.R.color.transparent)
        val window = window
        // 内容延伸到状态栏下方
        val decorView = window.decorView
        decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
    }
    override fun getContentLayoutResId(): Int = R.id.myActionBar


    /**
     * Default tab labels, in the same order as TYPES; used as they are when no last sport is
     * found.
     */
    val TITLE_LIST = arrayListOf("跑步", "走路", "单车", "游泳", "瑜伽", "跳绳")
    /**
     * Starts as the same list object as TITLE_LIST, so the clear() in getFragments also empties
     * TITLE_LIST.
     */
    var mTitleDataList = TITLE_LIST
    /**
     * Sport type numbers. Each becomes one SportFragment, and in getFragments each is also used
     * directly as an index into TITLES.
     */
    val TYPES = arrayListOf(1, 2, 3, 4, 5, 6)
    lateinit var commonNavigator: CommonNavigator
    /**
     * Pager pages in tab order; must keep the same length and order as mTitleDataList.
     */
    var mFragments = listOf<SportFragment>().toMutableList()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.device_activity_all_sports)
        initTitle()
        // Must come before the adapter and navigator below, which read mFragments and
        // mTitleDataList.
        getFragments()
        viewPager.adapter = MyPagerAdapter(supportFragmentManager)
        commonNavigator = CommonNavigator(this)
        // Adjust mode spreads the tabs evenly across the indicator's width instead of letting them
        // scroll.
        commonNavigator.isAdjustMode = true
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return mTitleDataList.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val simplePagerTitleView = ScaleTransitionPagerTitleView(context)
                simplePagerTitleView.text = mTitleDataList.get(index)
                simplePagerTitleView.textSize = 20f
                simplePagerTitleView.minScale = 0.75f
                simplePagerTitleView.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                simplePagerTitleView.normalColor = ApplicationUtils.getColor(R.color.white_40)
                simplePagerTitleView.selectedColor = ApplicationUtils.getColor(R.color.white)
                // Tapping a tab moves the pager to the page at the same index, which relies on
                // titles and fragments sharing one order.
                simplePagerTitleView.setOnClickListener {
                    viewPager.currentItem = index
                }
                return simplePagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                // MODE_EXACTLY draws the line at the fixed lineWidth set below, not at the tab or
                // text width.
                indicator.mode = LinePagerIndicator.MODE_EXACTLY
                indicator.setColors(ApplicationUtils.getColor(R.color.white))
                indicator.lineWidth = ApplicationUtils.getDimension(R.dimen.dp_21).toFloat()
                indicator.lineHeight = ApplicationUtils.getDimension(R.dimen.dp_4).toFloat()
                indicator.roundRadius = ApplicationUtils.getDimension(R.dimen.dp_2).toFloat()
                return indicator
            }
        }
        val magicIndicator = findViewById<MagicIndicator>(R.id.magicIndicator)
        magicIndicator.navigator = commonNavigator
        ViewPagerHelper.bind(
            magicIndicator, viewPager
        )
    }

    fun getFragments() {
        val sportEntity = obtLastSports()
        mFragments.clear()

        // For example, an entity of type 3 gives the titles TITLES[3], TITLES[1], TITLES[2],
        // TITLES[4], TITLES[5], TITLES[6]. The first fragment gets the entity with the flag true,
        // and the rest get only their type.
        if (sportEntity != null) {
            mFragments.add(SportFragment.newInstance(sportEntity, true))
            mTitleDataList.clear()
            mTitleDataList.add(TITLES[sportEntity.type])
            val list = TYPES.filter {
                sportEntity.type != it
            }
            mTitleDataList.addAll(list.map {
                TITLES[it]
            })
            mFragments.addAll(
                list.map {
                    SportFragment.newInstance(it)
                }
            )
        } else {
            mFragments = TYPES.map {
                SportFragment.newInstance(it)
            }.toMutableList()
            // Restores the default labels, which pair by position with the TYPES order used for
            // the fragments just built.
            mTitleDataList = TITLE_LIST
        }
    }

    fun obtLastSports(): SportEntity? {
        // An entity passed in the intent under "ARG_SPORT" takes priority over the stored one from
        // getLastSportEntity. A null result sends getFragments to the default order.
        if (intent.hasExtra("ARG_SPORT")) {
            return intent.getParcelableExtra("ARG_SPORT")
        } else {
            return getLastSportEntity()
        }
    }


    private inner class MyPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

        /**
         * Hands back the prebuilt instances from mFragments rather than creating pages on demand.
         */
        override fun getItem(position: Int): Fragment {
            return mFragments.get(position)
        }

        override fun getCount(): Int {
            return mFragments.size
        }
    }


    fun initTitle() {
        tv_title.text = "运动模式"
        ivRight.visibility = View.GONE
        btn_right.visibility = View.VISIBLE
        btn_right.text = "运动记录"
        btn_right.setTextColor(ApplicationUtils.getColor(R.color.text_clr_white1));
        // The right button opens SportsListActivity; the left one below closes this screen.
        btn_right.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                startActivity(Intent(this@AllSportsActivity, SportsListActivity::class.java))
            }
        })
        btn_left.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
    }

    /**
     * 设置viewpage是否可滑动
     */
    fun setNoScroll(noScroll: Boolean) {
        // Looked up by id on each call; the null check skips the change when no view with that id
        // is present.
        val viewPager = findViewById<NoScrollViewPager>(R.id.viewPager)
        if (viewPager != null) {
            viewPager.setNoScroll(noScroll);
        }

    }
}

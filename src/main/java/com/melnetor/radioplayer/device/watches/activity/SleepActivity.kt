/*
 * Shows sleep data for one chosen day: a pager with day, week and month fragments, a score and
 * breakdown for that day, and a seven-day bar view. The mutable `date` is the shared state:
 * onCreate asks SleepViewModel for data on it, and two LiveData observers fill the score, quality
 * bar, percentage and recent-sleep views when results arrive. Tapping the right title icon opens
 * SleepCalendarActivity; a returned Calendar with a different time replaces `date`, reloads
 * through obtData and pushes the date into all three fragments. Separate chart helpers style three
 * MPAndroidChart bar charts and fill them through setData, which reuses an existing data set when
 * one is present.
 */
package com.melnetor.radioplayer.device.watches.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.haibin.calendarview.Calendar
import com.melnetor.radioplayer.baselibrary.chart.MPChartUtils
import com.melnetor.radioplayer.baselibrary.log.LogUtil
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils
import com.melnetor.radioplayer.baselibrary.util.TimeUtil
import com.melnetor.radioplayer.device.R
import com.melnetor.radioplayer.device.watches.fragment.SleepDayFragment
import com.melnetor.radioplayer.device.watches.fragment.SleepMonthFragment
import com.melnetor.radioplayer.device.watches.fragment.SleepWeekFragment
import com.melnetor.radioplayer.device.watches.view.RecentSleepLayout
import com.melnetor.radioplayer.device.watches.view.SleepPercentLayout
import com.melnetor.radioplayer.device.watches.view.SleepQualityBarLayout
import com.melnetor.radioplayer.device.watches.viewModel.SleepViewModel

import java.util.Random

import kotlinx.android.synthetic.main.device_activity_sleep.*

import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

import spp.bluetooth.littlegreens.com.bluetoothlibrary.ble.BleUtils
import spp.bluetooth.littlegreens.com.bluetoothlibrary.entity.SleepInfo

@SuppressLint("SetTextI18n")
class SleepActivity : WatchesBaseActivity() {
    /**
     * Log tag used by onActivityResult.
     */
    val TAG = "SleepActivity"
    /**
     * Request code for the calendar screen; onActivityResult acts only when a result returns with
     * this code and RESULT_OK.
     */
    val CALENDAR_QRCODE = 0x2D1

    /**
     * Tab titles, in the same order as mFragments (day, week, month); the navigator takes its
     * count from this list and the pager takes its count from mFragments, so both must stay the
     * same length.
     */
    val mTitleDataList = arrayListOf("日", "周", "月")
    /**
     * Both colors are passed to MPChartUtils.getBarData when setData builds new chart data.
     */
    val highlightColor = Color.parseColor("#6A48A8")
    val chartColor = Color.parseColor("#886A48A8")
    /**
     * Makes the status bar transparent, and lets content draw under it; LAYOUT_STABLE keeps the
     * reported insets steady when system bars change.
     */
    override fun setTranslucentStatus() {
        window.statusBarColor = resources.getColor(android.R.color.transparent)
        val decorView = window.decorView
        val option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        decorView.systemUiVisibility = option
    }

    override fun getContentLayoutResId(): Int {
        return R.id.myActionBar
    }

    /**
     * Backs MyPagerAdapter; it is assigned in initViewPager before the adapter is set, so the
     * pager never reads it uninitialized.
     */
    lateinit var mFragments: Array<Fragment>
    lateinit var dayFragment: SleepDayFragment
    lateinit var weekFragment: SleepWeekFragment
    lateinit var monthFragment: SleepMonthFragment
    lateinit var viewModel: SleepViewModel

    /**
     * The order matters: viewModel must exist before obtData runs, and initViewPager can already
     * read `date` because property initializers run at construction, before onCreate.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.device_activity_sleep)
        viewModel = ViewModelProviders.of(this).get(SleepViewModel::class.java)
        initTitle()
        initViewPager()
        obtData()


        // Null emissions are ignored. A negative totalTime counts as no data, so the score stays
        // -1, the text is blanked and -1 still reaches setPoint; with totalTime 420, the score
        // comes from BleUtils and is shown.
        viewModel.daySleepLiveData.observe(this, Observer<SleepInfo> {
            it?.let { sleepInfo ->
                findViewById<SleepPercentLayout>(R.id.sleepPercentLayout).setData(sleepInfo)

                var score = -1
                if (sleepInfo.totalTime >= 0) {
                    val details = sleepInfo.details
                    // The first detail's startTime, or 0 when details are null or empty, is passed
                    // with the four durations widened to Long.
                    val detailStartTime = if (null == details || details.isEmpty()) 0L else details!![0].startTime
                    score = BleUtils.getSleepScore(date, detailStartTime,
                            sleepInfo.lightTime.toLong(), sleepInfo.restfulTime.toLong(),
                            sleepInfo.remTime.toLong(), sleepInfo.totalTime.toLong())
                    findViewById<TextView>(R.id.scoreTv).text = "$score"
                } else {
                    findViewById<TextView>(R.id.scoreTv).text = ""
                }
                findViewById<SleepQualityBarLayout>(R.id.sleepQualityBarLayout).setPoint(score)
            }
        })
        // The bounds are TimeUtil.getDayBeginTime results for offsets -6 and 0, divided by 1000,
        // and the range includes both ends. Entries are numbered by their position after
        // filtering, not by day, so if only three records fall in the window they get x = 0, 1, 2.
        // Each bar stacks restfulTime below lightTime and keeps its SleepInfo as entry data.
        viewModel.monthSleepLiveData.observe(this, Observer<List<SleepInfo>> {
            it?.let { sleepInfoList ->
                val dayBeginTime = TimeUtil.getDayBeginTime(date, -6) / 1000
                val endTime = TimeUtil.getDayBeginTime(date, 0) / 1000
                findViewById<RecentSleepLayout>(R.id.recentSleepLayout).setTimeInSecond(date)
                val barEntryList = sleepInfoList.filter { it.time in dayBeginTime..endTime }
                        .mapIndexed { i, sleepInfo ->
                    BarEntry(i.toFloat(), floatArrayOf(sleepInfo.restfulTime.toFloat(),
                            sleepInfo.lightTime.toFloat()), sleepInfo)
                }
                findViewById<RecentSleepLayout>(R.id.recentSleepLayout).setData(barEntryList)
            }
        })

    }

    /**
     * Sets the title, the right icon that opens the calendar for a result, and the left button
     * that closes this screen.
     */
    private fun initTitle() {
        findViewById<TextView>(R.id.tv_title).text = "睡眠"

        findViewById<ImageView>(R.id.ivRight).setImageResource(R.mipmap.watches_sports_list_icon)
        findViewById<ImageView>(R.id.ivRight).setOnClickListener {
            val intent = Intent(this@SleepActivity, SleepCalendarActivity::class.java)
            startActivityForResult(intent, CALENDAR_QRCODE)
        }

        findViewById<TextView>(R.id.btn_left).setOnClickListener {
            finish()
        }
    }

    private fun initViewPager() {
        // The fragments are built once from the current date, or taken back from the fragment
        // manager after recreation, and later updated through setupDate,
        // so the same instances must stay in mFragments.
        dayFragment = supportFragmentManager.findFragmentByTag(pagerTag(0)) as? SleepDayFragment
                ?: SleepDayFragment.newInstance(date)
        weekFragment = supportFragmentManager.findFragmentByTag(pagerTag(1)) as? SleepWeekFragment
                ?: SleepWeekFragment.newInstance(date)
        monthFragment = supportFragmentManager.findFragmentByTag(pagerTag(2)) as? SleepMonthFragment
                ?: SleepMonthFragment.newInstance(date)

        mFragments = arrayOf(dayFragment, weekFragment, monthFragment)
        // FragmentPagerAdapter tags the fragments it adds as "android:switcher:<pager
        // id>:<position>", which pagerTag rebuilds, so the lookups above find the instances the
        // fragment manager restores.
        viewPager.adapter = MyPagerAdapter(supportFragmentManager)

        val commonNavigator = CommonNavigator(this)
        // In adjust mode the titles share the navigator's width; with a weight of 1 for every
        // index the three tabs are equal.
        commonNavigator.isAdjustMode = true

        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return mTitleDataList.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val colorTransitionPagerTitleView = ColorTransitionPagerTitleView(context)
                colorTransitionPagerTitleView.text = mTitleDataList[index]
                colorTransitionPagerTitleView.textSize = 15f
                colorTransitionPagerTitleView.normalColor = ApplicationUtils.getColor(R.color.white_50)
                colorTransitionPagerTitleView.selectedColor = ApplicationUtils.getColor(R.color.white)
                // Tapping a title moves the pager to that tab's index.
                colorTransitionPagerTitleView.setOnClickListener(View.OnClickListener { viewPager.currentItem = index })
                return colorTransitionPagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {

                val indicator = LinePagerIndicator(context)
                // MODE_EXACTLY draws the line at the fixed lineWidth set below instead of matching
                // the title width.
                indicator.mode = LinePagerIndicator.MODE_EXACTLY
                indicator.setColors(ApplicationUtils.getColor(R.color.white))
                indicator.lineWidth = ApplicationUtils.getDimension(R.dimen.dp_15).toFloat()
                indicator.lineHeight = ApplicationUtils.getDimension(R.dimen.dp_4).toFloat()
                indicator.roundRadius = ApplicationUtils.getDimension(R.dimen.dp_2).toFloat()
                return indicator
            }

            override fun getTitleWeight(context: Context, index: Int): Float {
                return 1f
            }
        }

        magicIndicator.setNavigator(commonNavigator)
        // Keeps the indicator in step with the pager's scrolling and selected page.
        ViewPagerHelper.bind(magicIndicator, viewPager)
    }


    /**
     * The chosen day, starting at the current time in milliseconds; obtData, both observers and
     * the fragment updates all read it.
     */
    var date = System.currentTimeMillis()

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Results other than RESULT_OK are dropped for every request code.
        if (resultCode != Activity.RESULT_OK) return

        if (requestCode == CALENDAR_QRCODE) {
            // A missing intent or extra gives null and nothing changes; an extra of another type
            // makes the cast throw.
            val calendar = data?.getSerializableExtra("date") as Calendar?
            calendar?.let {
                LogUtil.i(TAG, "onActivityResult CALENDAR_CALLBACK TIME = ${it.timeInMillis}")
                // Picking the day already shown skips the reload and fragment updates.
                if (date != it.timeInMillis) {
                    date = it.timeInMillis
                    obtData()
                    dayFragment.setupDate(date)
                    dayFragment.arguments = null
                    weekFragment.setupDate(date)
                    weekFragment.arguments = null
                    monthFragment.setupDate(date)
                    monthFragment.arguments = null
                }
            }
        }
    }

    /**
     * Must match the tag FragmentPagerAdapter gives to the fragment at this position, or the
     * restore lookup in initViewPager falls back to new instances.
     */
    private fun pagerTag(position: Int): String = "android:switcher:${viewPager.id}:$position"

    /**
     * Both requests answer through the LiveData observed in onCreate, not through return values.
     */
    private fun obtData() {
        viewModel.getDaySleepData(date)
        viewModel.obtSleepList(date)
    }


    /**
     * Hands out the held instances; FragmentPagerAdapter calls getItem only when no fragment with
     * that position's tag is already attached.
     */
    private inner class MyPagerAdapter constructor(fm: FragmentManager) : FragmentPagerAdapter(fm) {

        override fun getCount(): Int {
            return mFragments.size
        }

        override fun getItem(position: Int): Fragment {
            return mFragments[position]
        }
    }


    /**
     * Styles three charts with the same icon (sized 50, 50 and 30), dark X axes and Y axes; each
     * label array has seven entries, matching the seven bars at x 0 to 6 that testData builds.
     */
    private fun initBarChart() {
        //设置Icon bar chart 的样式
        val icon = getDrawable(R.mipmap.watches_user_icon)
        MPChartUtils.configIconBarChart(earlySleepBarChart, icon, 50f)

        //设置坐标轴的样式
        MPChartUtils.configDarkBarChartXAxis(earlySleepBarChart, 12f, 11f)
        MPChartUtils.configBarChartYAxis(earlySleepBarChart,
                ApplicationUtils.getDimension(R.dimen.dp_40).toFloat())

        //设置底部文字
        val earlyMinXStringArr = arrayOf(
                "<21:00",
                "21:00\n｜\n22:00",
                "22:00\n｜\n23:00",
                "23:00\n｜\n00:00",
                "00:00\n｜\n01:00",
                "01:00\n｜\n02:00",
                ">02:00")
        MPChartUtils.setBarChartXAxisLabels(earlySleepBarChart, earlyMinXStringArr)

        //设置Icon bar chart 的样式
        MPChartUtils.configIconBarChart(earlyWakeBarChart, icon, 50f)

        //设置坐标轴的样式
        MPChartUtils.configDarkBarChartXAxis(earlyWakeBarChart, 12f, 11f)
        MPChartUtils.configBarChartYAxis(earlyWakeBarChart,
                ApplicationUtils.getDimension(R.dimen.dp_40).toFloat())

        //设置底部文字
        val earlyWakeXStringArr = arrayOf(
                "<05:00",
                "05:00\n｜\n06:00",
                "06:00\n｜\n07:00",
                "07:00\n｜\n08:00",
                "08:00\n｜\n09:00",
                "09:00\n｜\n10:00",
                ">10:00")
        MPChartUtils.setBarChartXAxisLabels(earlyWakeBarChart, earlyWakeXStringArr)


        //设置Icon bar chart 的样式
        MPChartUtils.configIconBarChart(lessSleepBarChart, icon, 30f)

        //设置坐标轴的样式
        MPChartUtils.configDarkBarChartXAxis(lessSleepBarChart, 12f, 11f)
        MPChartUtils.configBarChartYAxis(lessSleepBarChart,
                ApplicationUtils.getDimension(R.dimen.dp_40).toFloat())

        //设置底部文字
        val lessEarlyXStringArr = arrayOf(
                "<5",
                "5-6",
                "6-7",
                "7-8",
                "8-9",
                "9-10",
                ">10")
        MPChartUtils.setBarChartXAxisLabels(lessSleepBarChart, lessEarlyXStringArr)

        testData()
    }

    /**
     * Each chart gets seven bars with random heights from 0 to 999, and a highlight index from
     * nextInt(6), which lies between 0 and 5.
     */
    private fun testData() {
        //随机生成测试数据
        val random = Random()
        val earlyEntryList = (0 until 7).map { BarEntry(it.toFloat(), random.nextInt(1000).toFloat()) }
        setData(earlySleepBarChart, earlyEntryList, random.nextInt(6))

        val wakeEntryList = (0 until 7).map { BarEntry(it.toFloat(), random.nextInt(1000).toFloat()) }
        setData(earlyWakeBarChart, wakeEntryList, random.nextInt(6))

        val lessSleepEntryList = (0 until 7).map { BarEntry(it.toFloat(), random.nextInt(1000).toFloat()) }
        setData(lessSleepBarChart, lessSleepEntryList, random.nextInt(6))


    }

    /**
     * When the chart already has a data set, its entries are replaced and both the data and the
     * chart are notified so the new values are drawn; otherwise fresh BarData is built with the
     * class colors. Either way the bar at x = highlightIndex in data set 0 is then highlighted.
     */
    private fun setData(barChart: BarChart, entryList: List<BarEntry>, highlightIndex: Int) {
        if (barChart.data != null &&
                barChart.data.dataSetCount > 0) {
            val set1 = barChart.data.getDataSetByIndex(0) as BarDataSet
            set1.entries = entryList
            barChart.data.notifyDataChanged()
            barChart.notifyDataSetChanged()
        } else {
            barChart.data = MPChartUtils.getBarData(entryList, highlightColor, chartColor, 0.4f)
        }
        barChart.highlightValue(highlightIndex.toFloat(), 0)
    }

}

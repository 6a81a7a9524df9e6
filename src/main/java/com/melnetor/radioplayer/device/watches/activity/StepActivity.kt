/*
 * Shows a step screen for one date, held in date as epoch milliseconds: a day/week/month pager of
 * fragments, totals for distance, calories and time, a weekly bar chart, a goal-progress view, and
 * a chart comparing the user's steps with other users. onCreate builds the view model, pager and
 * comparison chart, registers with the BleServer singleton, then fills everything through
 * updateStepByDate. The comparison chart is fed by two LiveData values from StepViewModel, and
 * either may arrive first. Picking a new date or goal in another activity comes back through
 * onActivityResult, and live device step changes come back through the OnStepChangeListener
 * callbacks.
 */
package com.melnetor.radioplayer.device.watches.activity

import android.app.Activity
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.util.Pair
import android.view.View

import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.haibin.calendarview.Calendar
import com.melnetor.radioplayer.baselibrary.chart.MPChartUtils
import com.melnetor.radioplayer.baselibrary.log.LogUtil
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils
import com.melnetor.radioplayer.baselibrary.util.TimeUtil
import com.melnetor.radioplayer.baselibrary.util.UserInfoManager
import com.melnetor.radioplayer.database.device.StepEntity
import com.melnetor.radioplayer.device.R
import com.melnetor.radioplayer.device.util.getStepByTime
import com.melnetor.radioplayer.device.util.getStepByWeekTimes
import com.melnetor.radioplayer.device.watches.fragment.DayFragment
import com.melnetor.radioplayer.device.watches.fragment.MonthFragment
import com.melnetor.radioplayer.device.watches.fragment.WeekFragment
import com.melnetor.radioplayer.device.watches.repository.step.StepByItemKeyRepository
import com.melnetor.radioplayer.device.watches.view.SportsPassLayout
import com.melnetor.radioplayer.device.watches.view.WatchesSportsLayout
import com.melnetor.radioplayer.device.watches.viewModel.StepViewModel

import java.util.Random

import kotlinx.android.synthetic.main.device_activity_step.*

import main.player.Watches

import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

import spp.bluetooth.littlegreens.com.bluetoothlibrary.ble.BleServer
import spp.bluetooth.littlegreens.com.bluetoothlibrary.ble.listeners.OnStepChangeListener
import spp.bluetooth.littlegreens.com.bluetoothlibrary.entity.StepInfo
import spp.bluetooth.littlegreens.com.bluetoothlibrary.util.BTUtils

/**
 * Implements OnStepChangeListener so BleServer can call back when the watch reports steps; the
 * registration made in onCreate is undone in onDestroy.
 */
class StepActivity : WatchesBaseActivity(), OnStepChangeListener {
    val TAG: String = "StepActivity"
    val CALENDAR_QRCODE = 0x1a5 //421
    val highlightColor: Int =
        ApplicationUtils.getColor(R.color.base_statusbar_color)
    val chartTopColor: Int = Color.parseColor("#A388DB")
    val chartBottomColor: Int = Color.parseColor("#6547A3")

    val mTitleDataList: ArrayList<String> = arrayListOf("日", "周", "月")
    /**
     * Every query and every fragment works from this field: millisecond APIs take it as is, and
     * the step and proportion calls divide it by 1000 to get seconds.
     */
    var date = System.currentTimeMillis()//当前日期
    lateinit var dayFragment: DayFragment
    lateinit var weekFragment: WeekFragment
    lateinit var monthFragment: MonthFragment
    private lateinit var viewModel: StepViewModel

    lateinit var mFragments: Array<Fragment>

    /**
     * Lets the layout draw behind a transparent status bar; LAYOUT_STABLE keeps the reported
     * insets the same while the bars change.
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
     * Order matters: viewModel must exist before initCompareWalkBarChart observes it and before
     * updateStepByDate calls obtStepProportions, and the fragments from initViewPager must exist
     * before any later code touches them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.device_activity_step)
        viewModel = getViewModel()
        initTitle()
        initViewPager()
        initCompareWalkBarChart()
        addDeviceListener()
        updateStepByDate()
    }

    private fun initTitle() {
        tv_title.text = "步数"
        ivRight.setImageResource(R.mipmap.watches_sports_list_icon)
        // The button opens CalendarActivity for a result, which comes back under CALENDAR_QRCODE,
        // but the button is hidden right after it is wired.
        ivRight.setOnClickListener {
            startActivityForResult(
                Intent(this, CalendarActivity::class.java),
                CALENDAR_QRCODE
            )
        }
        ivRight.visibility = View.GONE
        btn_left.setOnClickListener {
            finish()
        }
    }

    /**
     * All three fragments start from the same date; the titles in mTitleDataList must stay in the
     * same order and count as mFragments, because a title's index is used as the pager page.
     */
    fun initViewPager() {
        dayFragment = DayFragment.newInstance(date)
        weekFragment = WeekFragment.newInstance(date)
        monthFragment = MonthFragment.newInstance(date)
        mFragments = arrayOf(dayFragment, weekFragment, monthFragment)
        viewPager.adapter = MyPagerAdapter(supportFragmentManager)
        val commonNavigator = CommonNavigator(this)
        // In adjust mode, together with getTitleWeight returning 1.0 for each title, the three
        // titles split the bar width evenly.
        commonNavigator.isAdjustMode = true
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return mTitleDataList.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView? {
                val colorTransitionPagerTitleView = ColorTransitionPagerTitleView(context)
                colorTransitionPagerTitleView.text = mTitleDataList[index]
                colorTransitionPagerTitleView.textSize = 15f
                colorTransitionPagerTitleView.normalColor = ApplicationUtils.getColor(R.color.white_50)//正常状态
                colorTransitionPagerTitleView.selectedColor =
                    ApplicationUtils.getColor(R.color.white)//选择状态
                colorTransitionPagerTitleView.setOnClickListener { viewPager.currentItem = index }
                return colorTransitionPagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator? {
                val indicator = LinePagerIndicator(context)
                indicator.mode = LinePagerIndicator.MODE_EXACTLY
                indicator.setColors(ApplicationUtils.getColor(R.color.white))
                indicator.lineWidth = ApplicationUtils.getDimension(R.dimen.dp_15).toFloat()
                indicator.lineHeight = ApplicationUtils.getDimension(R.dimen.dp_4).toFloat()
                indicator.roundRadius = ApplicationUtils.getDimension(R.dimen.dp_2).toFloat()
                return indicator
            }

            override fun getTitleWeight(context: Context?, index: Int): Float {
                return 1.0f
            }
        }
        magicIndicator.navigator = commonNavigator
        // Bind keeps the indicator line in step with swipes; the title click listeners handle the
        // other direction.
        ViewPagerHelper.bind(magicIndicator, viewPager)
    }

    /**
     * Sets up the chart that compares this user with others, then observes the two LiveData values
     * that fill it.
     */
    fun initCompareWalkBarChart() {
        val drawable = getDrawable(R.mipmap.watches_user_icon)
        MPChartUtils.configIconBarChart(
                moreWalkBarChart,
                drawable, getDrawable(R.drawable.transparent), 50f, false, false
        )
        MPChartUtils.configDarkBarChartXAxis(moreWalkBarChart, 10f, 11f)
        MPChartUtils.configBarChartYAxis(moreWalkBarChart, 40f)
        //用户的步数对应的全国步数占比
        viewModel.stepProportionsLiveData.observe(
            this,
            Observer<List<Watches.user_step_proportion>?> { stepProportions ->
                if (stepProportions != null) {
                    // Each x label is the bucket range stacked on three lines, and an endStep of 0
                    // means no upper bound; for example beginStep 20000 with endStep 0 gives
                    // "20000\n | \n ∞".
                    val xValueArray = stepProportions.map {
                        "${it.beginStep}\n | \n ${if (it.endStep == 0L) "∞" else it.endStep.toString()}"
                    }.toTypedArray()
                    // The bucket's position becomes the x value and its total the bar height; the
                    // proto object is kept as the entry's data.
                    val stepProportionsEntryList =
                        stepProportions.mapIndexed { index, user_step_proportion ->
                            BarEntry(
                                index.toFloat(),
                                user_step_proportion.total.toFloat(),
                                user_step_proportion
                            )
                        }
                    MPChartUtils.setBarChartXAxisLabels(moreWalkBarChart, xValueArray)
                    // Uses the index from userStepPercent if it has already arrived, otherwise 0,
                    // so the highlight is right whichever LiveData fires first.
                    setData(
                            moreWalkBarChart, stepProportionsEntryList,
                            viewModel.userStepPercent.value?.first ?: 0)
                }
            })
        // The first value of the pair is the user's bucket index and the second is the percentage
        // shown in the text.
        viewModel.userStepPercent.observe(this, Observer<Pair<Int, Double>?> { userStepPercent ->
            if (userStepPercent != null) {
                moreWalkTv.text =
                        "比${userStepPercent.second}%的同类用户走的多"
                // Highlights only if the chart already has a data set; if not, the proportions
                // observer does the highlighting when it calls setData.
                if (moreWalkBarChart.data != null && moreWalkBarChart.data.dataSetCount > 0) {
                    moreWalkBarChart.highlightValue(userStepPercent.first!!.toFloat(), 0)
                }
            }
        })
    }

    fun addDeviceListener() {
        BleServer.getInstance().addOnStepChangeListener(this)
    }

    fun removeDeviceListener() {
        BleServer.getInstance().removeOnStepChangeListener(this)
    }

    /**
     * Reuses the first data set when one exists, so colours and styling stay in place and only the
     * entries change; both notify calls are needed for the chart to measure and draw the new
     * values. With no data yet, it builds a new BarData from the class colour fields.
     */
    private fun setData(barChart:BarChart,
                        entryList: List<BarEntry>, highlightIndex: Int) {
        if (barChart.data != null && barChart.data.dataSetCount > 0) {
            val set = barChart.data.getDataSetByIndex(0) as BarDataSet
            set.entries = entryList
            barChart.data.notifyDataChanged()
            barChart.notifyDataSetChanged()
        } else {
            barChart.data = MPChartUtils.getBarData(
                    entryList, highlightColor, chartTopColor,
                    chartBottomColor, 0.4f
            )
        }
        // Highlights by x value in data set 0; since x values are list indexes, highlightIndex 3
        // marks the fourth bar.
        barChart.highlightValue(highlightIndex.toFloat(), 0)
    }

    /**
     * Fills the summary fields from the stored record for date, or shows zeros when there is none.
     */
    private fun updateStepByDate() {
        val todayStep = getStepByTime(date)
        if (todayStep != null) {
            // Distance switches unit at 1000: way 1500 shows "1.5公里", while way 800 shows "800米".
            if (todayStep.way >= 1000) {
                val totalKmFloat: Float = todayStep.way / 1000.0f
                val totalKmStr = String.format("%.1f", totalKmFloat)
                tvKm.text = totalKmStr + "公里"
            } else {
                tvKm.text = todayStep.way.toString() + "米"
            }
            tvCalorie.text = todayStep.calories.toString() + "卡"
            val totalMin = todayStep.duration
            // duration is divided by 60 and shown to one decimal, so 90 becomes "1.5";
            // sportsLayout shows the same string.
            val totalMinFloat: Float = totalMin / 60.0f
            val totalMinStr = String.format("%.1f", totalMinFloat)
            tvMinute.text = totalMinStr + "分钟"

            sportsLayout.minTv.text = totalMinStr
        } else {
            tvKm.text = "0公里"
            tvCalorie.text = "0卡"
            tvMinute.text = "0分钟"
            sportsLayout.minTv.text = "0"
        }

        //本周开始时间
        val week = TimeUtil.getWeekBeginTime(date, 0)
        //获取本周的周几的集合
        //本周数据去显示
        val stepListThisWeek: List<StepEntity> = getStepByWeekTimes(week / 1000, TimeUtil.getWeekEndTime(date, 0) / 1000)
        val stepArray = stepListThisWeek.mapIndexed { index, stepEntity ->
            BarEntry(index.toFloat(), stepEntity.step.toFloat(), stepEntity)
        }
        sportsLayout.setData(stepArray)
        // The week total uses the same divide-by-60 rule as the single day, so days of 60 and 30
        // give "1.5".
        var totalMin = 0
        for (step in stepListThisWeek) {
            totalMin += step.duration
        }
        val totalMinFloat: Float = totalMin / 60.0f
        val totalMinStr = String.format("%.1f", totalMinFloat)
        sportsLayout.totalMinTv.text = totalMinStr

        updatesportsPassData(stepListThisWeek)
        //步数占比
        viewModel.obtStepProportions(date / 1000)
    }

    /**
     * Does nothing while the layout is hidden. Otherwise each day is labelled by joining the
     * second and third parts of TimeUtil.getMonthData with "/", and is drawn against the user's
     * goal step.
     */
    private fun updatesportsPassData(stepListThisWeek: List<StepEntity>){
        if(sportsPassLayout.visibility != View.VISIBLE){
            return
        }
        val stepPassArray = stepListThisWeek.mapIndexed { index, stepEntity ->
            val monthData = TimeUtil.getMonthData(stepEntity.timeInSecond * 1000)
            Pair(
                    monthData.second.toString() + "/" + monthData.third.toString(),
                    stepEntity.step
            )
        }
        val targetStep = UserInfoManager.getUserGoalStep()
        sportsPassLayout.setData(stepPassArray, targetStep.toFloat())
    }

    /**
     * Reloads the week around date and redraws only the goal-progress view; used after the goal
     * changes.
     */
    private fun updatesportsPassData() {
        val week = TimeUtil.getWeekBeginTime(date, 0)
        //获取本周的周几的集合
        //本周数据去显示
        val stepListThisWeek: List<StepEntity> = getStepByWeekTimes(week / 1000, TimeUtil.getWeekEndTime(date, 0) / 1000)
        updatesportsPassData(stepListThisWeek)
    }

    /**
     * Moves the whole screen to a new day: each fragment gets the new date and has its arguments
     * cleared, so the date from newInstance no longer sits in them, and then all summaries and
     * charts are rebuilt.
     */
    private fun updateStepsByDate(timeInMillis: Long) {
        date = timeInMillis
        dayFragment.setupDate(date)
        dayFragment.arguments = null
        weekFragment.setupDate(date)
        weekFragment.arguments = null
        monthFragment.setupDate(date)
        monthFragment.arguments = null
        updateStepByDate()
    }

    private fun setupTargetStep(goalStep: Int) {
        dayFragment.setupTargetStep(goalStep)
        weekFragment.setupTargetStep(goalStep)
        monthFragment.setupTargetStep(goalStep)
    }

    /**
     * isAdded skips fragments the pager has not attached yet. The day fragment is refreshed by
     * running setupDate again, and the week and month fragments reload their lists.
     */
    private fun nofitySteps() {
        if (dayFragment.isAdded) {
            dayFragment.setupDate(date)
        }
        if (weekFragment.isAdded) {
            weekFragment.notifyStepList()
        }
        if (monthFragment.isAdded) {
            monthFragment.notifyStepList()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results that are not RESULT_OK, including a cancelled picker, are ignored for both
        // request codes.
        if (Activity.RESULT_OK != resultCode) return
        if (requestCode == CALENDAR_QRCODE) {
            var calendar: Calendar? = null
            if (data != null) {
                // A missing extra or wrong type leaves calendar null, and then the date does not
                // change.
                calendar =
                    data.getSerializableExtra("date") as Calendar?
            }
            if (calendar != null) {
                LogUtil.i(TAG, "onActivityResult CALENDAR_CALLBACK TIME = " + calendar)
                updateStepsByDate(calendar.timeInMillis)
            }
        } else if (requestCode == 645) {
            //目标修改 通知的刷新
            val targetStep = UserInfoManager.getUserGoalStep()
            val isSuccess = BleServer.getInstance().setGoalStep(targetStep)
            LogUtil.i(
                    TAG,
                    "onActivityResult setGoalStep isSuccess = $isSuccess  , targetStep = $targetStep"
            )
            setupTargetStep(targetStep)
            updatesportsPassData()
        }
    }

    override fun onStepChange(stepInfo: StepInfo?) {
        //是当前步数变化的日期 那就更新
        if (BTUtils.checkStepTimeArea(date / 1000, date / 1000)) {
            // runOnUiThread makes the fragment and view calls run on the main thread, whatever
            // thread delivers the callback.
            runOnUiThread {
                nofitySteps()
            }
        }
    }

    /**
     * Past-day changes use the same date check and the same refresh as live changes; timeType is
     * not used.
     */
    override fun onPastStepChange(timeType: Int, stepInfo: StepInfo?) {
        //是当前步数变化的日期 那就更新
        if (BTUtils.checkStepTimeArea(date / 1000, date / 1000)) {
            runOnUiThread {
                nofitySteps()
            }
        }
    }

    override fun onDestroy() {
        // Unregistering before super stops the BleServer singleton from holding this activity or
        // calling into it after it is destroyed.
        removeDeviceListener()
        super.onDestroy()
    }

    /**
     * Serves the fragments already built in mFragments by position; getCount relies on mFragments
     * being set before the adapter is attached.
     */
    private inner class MyPagerAdapter(fm: FragmentManager) :
            FragmentPagerAdapter(fm) {
        override fun getCount(): Int {
            return mFragments.size
        }

        override fun getItem(position: Int): Fragment {
            return mFragments[position]
        }
    }

    /**
     * The factory ignores modelClass and always builds a StepViewModel. ViewModelProviders keeps
     * the instance for this activity, so the factory runs only when the store has none, for
     * example not again after a configuration change.
     */
    private fun getViewModel(): StepViewModel {
        val fragmentActivity = this
        return ViewModelProviders.of(
            fragmentActivity, object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel?> create(modelClass: Class<T>): T {
                    return StepViewModel(
                        StepByItemKeyRepository(
                            ApplicationUtils.NETWORK_IO
                        ),
                        true,
                        ApplicationUtils.getContext()
                    ) as T
                }
            }).get(StepViewModel::class.java)
    }

    private fun testData() {
        val random = Random()
        val stepProportions: List<Int> = (0..6).toList()
        val stepProportionsEntryList = stepProportions.map {
            BarEntry(
                    it.toFloat(),
                    random.nextInt(20000).toFloat()
            )
        }
        setData(moreWalkBarChart, stepProportionsEntryList, random.nextInt(6))
    }

}

/*
 * Shows one week of sleep as a stacked bar chart and lets the user drag a marker across it to read
 * one night's totals. A date passed to newInstance is read back in onCreate. onViewCreated sets up
 * the chart and the drag listener. onActivityCreated subscribes to the activity-scoped
 * SleepViewModel, whose month list is cut to the week around that date and turned into one bar per
 * weekday. Dragging moves the ball and highlight together, and move looks up the bar under the
 * ball to fill the hour, minute and date texts, while setupDate switches the date and resets the
 * marker.
 */
package com.melnetor.radioplayer.device.watches.fragment

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.melnetor.radioplayer.baselibrary.chart.MPChartUtils
import com.melnetor.radioplayer.baselibrary.fragment.BaseFragment
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils
import com.melnetor.radioplayer.baselibrary.util.DisplayUtil
import com.melnetor.radioplayer.baselibrary.util.TimeUtil
import com.melnetor.radioplayer.device.R
import com.melnetor.radioplayer.device.watches.viewModel.SleepViewModel

import java.util.ArrayList
import java.util.Calendar
import java.util.Random

import kotlin.properties.Delegates

import kotlinx.android.synthetic.main.device_sleep_month_fragment.view.*

import spp.bluetooth.littlegreens.com.bluetoothlibrary.entity.SleepInfo

class SleepWeekFragment : BaseFragment() {

    /**
     * Seven labels indexed by Calendar.DAY_OF_WEEK minus one, so index 0 is Sunday's; used both
     * for the chart x axis and for the date texts.
     */
    val xLables = arrayOf(
        "周日", "周一",
        "周二", "周三",
        "周四", "周五",
        "周六"
    )

    /**
     * Screen width in pixels; together with PADDING it bounds how far the marker may be dragged in
     * move.
     */
    val WIDTH = DisplayUtil.getDisplayMetrics().widthPixels
    val PADDING = ApplicationUtils.getDimension(R.dimen.dp_15)

    var viewModel: SleepViewModel? = null

    /**
     * One color per stacked segment, in the same order as the values built in the observer:
     * restfulTime first, then lightTime.
     */
    val colors = intArrayOf(
        Color.parseColor("#7726D3"),
        Color.parseColor("#B277F5")
    )

    /**
     * Delegates.notNull throws on read, so onCreate must find a "date" argument or setupDate must
     * run before updateDateViews reads it.
     */
    private var date by Delegates.notNull<Long>()

    companion object {
        // The date in milliseconds goes into the arguments bundle so it is still there if the
        // fragment is recreated.
        fun newInstance(date: Long): SleepWeekFragment {
            val fragment = SleepWeekFragment()
            val bundle = Bundle()
            bundle.putLong("date", date)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            date = it.getLong("date")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.device_sleep_month_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        MPChartUtils.configBarChart(context, this.view!!.barChart)
        this.view!!.barChart.setTouchEnabled(false)
        MPChartUtils.configBarChartXAxis(this.view!!.barChart)
        MPChartUtils.configBarChartYAxis(this.view!!.barChart, 0f)
        MPChartUtils.setBarChartXAxisLabels(this.view!!.barChart, xLables)

        // The listener returns true for every event so the ball keeps getting the whole gesture;
        // on down the parent is told not to intercept, so an enclosing scroller does not take the
        // horizontal drag, and up or cancel gives it back.
        this.view!!.touchBallIv.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(view: View, event: MotionEvent): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        this@SleepWeekFragment.view!!.touchBallIv.parent.requestDisallowInterceptTouchEvent(true)
                        mXPos = event.rawX
                        isMoving = true
                    }
                    MotionEvent.ACTION_MOVE -> {
                        // The delta is taken from the previous event's raw x, not the down
                        // position, so each move shifts the ball only by the distance since the
                        // last event.
                        val dx: Float = event.rawX - mXPos
                        move(dx, event)
                        mXPos = event.rawX
                        return true
                    }
                    MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                        isMoving = false
                        this@SleepWeekFragment.view!!.touchBallIv.parent.requestDisallowInterceptTouchEvent(false)
                    }
                }
                return true
            }
        })

        updateDateViews()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Scoped to the activity, so fragments in the same activity share one SleepViewModel and
        // its LiveData.
        viewModel = activity?.let { ViewModelProviders.of(it).get(SleepViewModel::class.java) };

        viewModel?.monthSleepLiveData?.observe(viewLifecycleOwner, Observer { sleepInfoList ->
            sleepInfoList?.run {
                // Week bounds are divided down to seconds to match SleepInfo.time, which is
                // multiplied by 1000 wherever milliseconds are needed.
                val startCalendar =
                    TimeUtil.getWeekBeginTime(date, 0) / 1000
                val endCalendar =
                    TimeUtil.getWeekEndZeroClockTime(date, 0) / 1000
                // The month list is cut to this week; bar x values are weekdays, so a missing day
                // leaves its column empty.
                this.filter {
                    it.time in startCalendar..endCalendar
                }.run {
                    val entries = ArrayList<BarEntry>(this.size)
                    // For a record on a Wednesday, DAY_OF_WEEK is 4, so x is 3, the same index
                    // xLables uses for that day; the SleepInfo rides along as entry data so move
                    // can read it back.
                    this.forEach { sleepInfo ->
                        entries.add(
                            BarEntry(
                                (Calendar.getInstance().apply { timeInMillis = sleepInfo.time * 1000 }
                                    .get(Calendar.DAY_OF_WEEK) - 1).toFloat(),
                                floatArrayOf(
                                    sleepInfo.restfulTime.toFloat(),
                                    sleepInfo.lightTime.toFloat()
                                ),
                                sleepInfo
                            )
                        )
                    }
                    setData(entries)
                }
            }
        })

        // Fills the same hour and minute fields that move overwrites while the marker is dragged;
        // first goes to hourTv and second to minTv.
        viewModel?.daySleepLiveData?.observe(viewLifecycleOwner, Observer {
            it?.let {
                val result = TimeUtil.getHHmmByTimeInSecond(it.totalTime)
                view!!.hourTv.text = result.first.toString()
                view!!.minTv.text = result.second.toString()
            }
        })
    }

    /**
     * Called by the host to change the shown date; both marker views return to the left edge. The
     * bars are refiltered only the next time monthSleepLiveData emits, since the observer reads
     * date at that moment. The view must exist, because view!! throws otherwise.
     */
    fun setupDate(timeInMillis: Long) {
        this.date = timeInMillis
        updateDateViews()
        view!!.touchBallIv?.translationX = 0f
        view!!.highligthIv?.translationX = 0f
    }

    /**
     * Builds the formatted date, a comma and the weekday label for date.
     */
    fun updateDateViews() {
        val calendar = Calendar.getInstance().apply {
            timeInMillis = date
        }
        val dateStr = StringBuilder().run {
            append(TimeUtil.getDate(date, "yyyy年MM月dd日"))
            append(", ")
            append(xLables[calendar.get(Calendar.DAY_OF_WEEK) - 1])
            toString()
        }
        view!!.dateTimeTv?.text = dateStr
    }

    private var mXPos = 0f
    private var isMoving = false

    /**
     * mX is the new translation. With a 1080 px screen and 45 px padding the allowed range is
     * 0..990; a move that would leave it is dropped whole, not clamped.
     */
    fun move(dx: Float, event: MotionEvent) {
        var mX = view!!.touchBallIv.translationX + dx
        if (mX < 0 || mX > WIDTH - PADDING * 2) {
            return
        }

        view!!.touchBallIv.translationX = mX
        view!!.highligthIv.translationX = mX

        // Adding PADDING turns the ball's translation into a chart x position; y is 0 because only
        // x picks a bar. The entry's data is cast to SleepInfo, as attached in the observer.
        view!!.barChart.getEntryByTouchPoint(mX + PADDING, 0f)?.let {
            val sleepInfo = it.data as SleepInfo
            val result = TimeUtil.getHHmmByTimeInSecond(sleepInfo.totalTime)
            view!!.hourTv.text = result.first.toString()
            view!!.minTv.text = result.second.toString()

            val timeInMil = sleepInfo.time * 1000
            val calendar = Calendar.getInstance().apply {
                timeInMillis = timeInMil
            }

            val dateStr = StringBuilder().run {
                append(TimeUtil.getDate(timeInMil, "yyyy年MM月dd日"))
                append(", ")
                append(xLables[calendar.get(Calendar.DAY_OF_WEEK) - 1])
                toString()
            }

            view!!.dateTimeTv.text = dateStr
        }

    }

    /**
     * When a data set already exists, its entries are swapped in place and both data and chart are
     * notified; otherwise new stacked data is built with colors and 0.4f.
     */
    private fun setData(entryList: List<BarEntry>) {
        val barChart = view!!.barChart
        if (barChart.data != null && barChart.data.dataSetCount > 0) {
            val set1 = barChart.data.getDataSetByIndex(0) as BarDataSet
            set1.setEntries(entryList)
            barChart.data.notifyDataChanged()
            barChart.notifyDataSetChanged()
        } else {
            val data = MPChartUtils.getStackBarData(entryList, colors, 0.4f)
            barChart.data = data
        }
        barChart.invalidate()
    }

    /**
     * Seven bars at x 0..6, each with two random segments below 21600 (360 * 60); the same array
     * is used as the entry data.
     */
    fun testData() {
        val random = Random()
        val testDataList = ArrayList<Int>(7)
        for (i in 0 until 7) {
            testDataList.add(i)
        }
        var testEntryList = testDataList.map {
            val ranges = floatArrayOf(random.nextInt(360 * 60).toFloat(), random.nextInt(360 * 60).toFloat())
            BarEntry(it.toFloat(),ranges, ranges)
        }
        setData(testEntryList)
    }

    override fun initLoadingStatusView() {

    }

}

/*
 * Shows one month of sleep records as a stacked bar chart, one bar per day, with a draggable ball
 * that scrubs along the chart and shows the picked day's sleep length and date. The date arrives
 * through the arguments written by newInstance and read in onCreate. onViewCreated sets up the
 * chart and the drag handling, and onActivityCreated subscribes to the activity-scoped
 * SleepViewModel. Month records are filtered to the month that holds date and passed to setData as
 * bars. Each drag step goes through move, which shifts the ball and the highlight together and
 * reads the bar under them.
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
import android.widget.ImageView
import android.widget.TextView

import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter
import com.melnetor.radioplayer.baselibrary.chart.MPChartUtils
import com.melnetor.radioplayer.baselibrary.fragment.BaseFragment
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils
import com.melnetor.radioplayer.baselibrary.util.DisplayUtil
import com.melnetor.radioplayer.baselibrary.util.TimeUtil
import com.melnetor.radioplayer.device.R
import com.melnetor.radioplayer.device.watches.viewModel.SleepViewModel

import java.util.Calendar
import java.util.Random

import kotlin.properties.Delegates

import spp.bluetooth.littlegreens.com.bluetoothlibrary.entity.SleepInfo

class SleepMonthFragment: BaseFragment() {
    /**
     * Taken from the activity in onActivityCreated, so it is the same instance any other fragment
     * of that activity gets.
     */
    var viewModel: SleepViewModel? = null

    private var isMoving = false
    /**
     * Raw x of the last touch event, reset after every move so each dx is a step, not a total.
     */
    private var mXPos = 0f
    val WIDTH = DisplayUtil.getDisplayMetrics().widthPixels
    /**
     * Left inset added back to the ball offset when asking the chart for an entry; twice this,
     * taken from WIDTH, is the ball's travel.
     */
    val PADDING = ApplicationUtils.getDimension(R.dimen.dp_15)
    val colors = intArrayOf(Color.parseColor("#7726D3"), Color.parseColor("#B277F5"))
    /**
     * Must be set before onViewCreated, because updateDateViews reads it; the delegate throws if
     * it is read while still unset, which happens when no arguments were given.
     */
    private var date by Delegates.notNull<Long>()

    companion object {
        // Puts date into the arguments Bundle, so onCreate reads it back under the same "date"
        // key.
        fun newInstance(date: Long) : SleepMonthFragment {
            val args = Bundle()
            args.putLong("date", date)
            val fragment = SleepMonthFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            date = it.getLong("date")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.device_sleep_month_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        MPChartUtils.configBarChart(context, requireView().findViewById(R.id.barChart))
        // With chart touch off, the ball is the only way to pick a day.
        requireView().findViewById<BarChart>(R.id.barChart).isTouchEnabled = false
        MPChartUtils.configBarChartXAxis(requireView().findViewById<BarChart>(R.id.barChart))
        MPChartUtils.configBarChartYAxis(requireView().findViewById<BarChart>(R.id.barChart), 0f)

        requireView().findViewById<ImageView>(R.id.touchBallIv).setOnTouchListener(object :View.OnTouchListener{
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                when (event!!.action) {
                    MotionEvent.ACTION_DOWN -> {
                        // Keeps the parent from taking over the horizontal drag; released again on
                        // up or cancel.
                        requireView().findViewById<ImageView>(R.id.touchBallIv).parent.requestDisallowInterceptTouchEvent(true)
                        mXPos = event.rawX
                        isMoving = true
                    }
                    MotionEvent.ACTION_MOVE -> {
                        // Example: down at rawX 100, then a move to 112, gives dx 12 and stores
                        // 112 for the next step.
                        val dx: Float = event.rawX - mXPos
                        move(dx, event)
                        mXPos = event.rawX
                    }
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        isMoving = false
                        requireView().findViewById<ImageView>(R.id.touchBallIv).parent.requestDisallowInterceptTouchEvent(false)
                    }
                }
                // Consuming every event is what keeps MOVE and UP events coming to this listener.
                return true
            }
        })

        updateDateViews()

    }

    /**
     * Needs a created view, since requireView throws otherwise; both translations go back to 0, so
     * the ball restarts at the left edge.
     */
    fun setupDate(date: Long) {
        this.date = date
        updateDateViews()
        requireView().findViewById<ImageView>(R.id.touchBallIv)?.translationX = 0f
        requireView().findViewById<ImageView>(R.id.highligthIv)?.translationX = 0f
    }

    /**
     * A step that would leave [0, WIDTH - 2 * PADDING] is dropped whole, not clamped. With WIDTH
     * 1080 and PADDING 45 the limit is 990, so a ball at 985 given dx 10 stays at 985.
     */
    fun move(dx: Float, event: MotionEvent) {
        var offsetX = requireView().findViewById<ImageView>(R.id.touchBallIv).translationX + dx
        if (offsetX < 0) {
            return
        }
        if (offsetX > WIDTH - PADDING * 2) {
            return
        }
        requireView().findViewById<ImageView>(R.id.touchBallIv).translationX = offsetX
        requireView().findViewById<ImageView>(R.id.highligthIv).translationX = offsetX

        val entry = requireView().findViewById<BarChart>(R.id.barChart).getEntryByTouchPoint(PADDING + offsetX, 0f)
        if (entry != null) {
            // Relies on each entry carrying its SleepInfo as data, as the entries built in the
            // month observer do.
            val sleepInfo = entry.data as SleepInfo
            val hourMinPair = TimeUtil.getHHmmByTimeInSecond(sleepInfo.totalTime)
            requireView().findViewById<TextView>(R.id.hourTv).text = hourMinPair.first.toString()
            requireView().findViewById<TextView>(R.id.minTv).text = hourMinPair.second.toString()

            // SleepInfo.time is in seconds, so it is turned into milliseconds for Calendar and
            // getDate. DAY_OF_WEEK runs 1 to 7 and is shifted to a 0-based index.
            var time = sleepInfo.time * 1000
            var calendar = Calendar.getInstance()
            calendar.setTimeInMillis(time)
            var dateTime =
                TimeUtil.getDate(
                    time,
                    "yyyy年MM月dd日"
                ) + ", " + getXLables()[calendar.get(Calendar.DAY_OF_WEEK) - 1]
            requireView().findViewById<TextView>(R.id.dateTimeTv).text = dateTime
        }

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = activity?.run {
            ViewModelProviders.of(this).get(SleepViewModel::class.java)
        }

        // Bound to viewLifecycleOwner, so the observer stops when the view is destroyed; a null
        // list is ignored.
        viewModel?.monthSleepLiveData?.observe(viewLifecycleOwner, Observer<List<SleepInfo>> {
            it?.run {
                // Bounds are turned into seconds to match info.time, and both ends are inclusive.
                val start = TimeUtil.getMonthBeginTime(date, 0) / 1000
                val end = TimeUtil.getMonthEndZeroClockTime(date, 0) / 1000
                // The bar x is the day of the month minus one, so the 1st sits at x 0 and lines up
                // with label index 0. Each bar stacks restfulTime, then lightTime, and keeps the
                // record as data for move.
                val entryList = filter { info ->
                    start <= info.time && end >= info.time
                }.map { info ->
                    // the bar of each record stands at its day of the month
                    BarEntry((TimeUtil.getMonthData(info.time * 1000).third - 1).toFloat(),
                        floatArrayOf(info.restfulTime.toFloat(), info.lightTime.toFloat()),
                        info)
                }
                setData(entryList)
            }
        })

        // Updates only the hour and minute texts; the date text stays as the last drag or date
        // change left it.
        viewModel?.daySleepLiveData?.observe(viewLifecycleOwner, Observer<SleepInfo> {
            it?.run {
                val hourMinPair = TimeUtil.getHHmmByTimeInSecond(it.totalTime)
                requireView().findViewById<TextView>(R.id.hourTv).text = hourMinPair.first.toString()
                requireView().findViewById<TextView>(R.id.minTv).text = hourMinPair.second.toString()
            }
        })
    }

    /**
     * Reuses the first data set when one exists. notifyDataChanged recomputes the data, and the
     * chart's notifyDataSetChanged refreshes the axes; otherwise a new BarData is built. Both
     * paths end in invalidate to redraw.
     */
    private fun setData(entryList: List<BarEntry>){
        if(requireView().findViewById<BarChart>(R.id.barChart).data != null
            && (requireView().findViewById<BarChart>(R.id.barChart).data as BarData).dataSetCount > 0){
            (requireView().findViewById<BarChart>(R.id.barChart).data as BarData).getDataSetByIndex(0)
                .run {
                    (this as BarDataSet).setEntries(entryList)
                    (requireView().findViewById<BarChart>(R.id.barChart).data as BarData).notifyDataChanged()
                    requireView().findViewById<BarChart>(R.id.barChart).notifyDataSetChanged()
                }
        } else {
           val barData = MPChartUtils.getStackBarData(entryList, colors, 0.727f)
            requireView().findViewById<BarChart>(R.id.barChart).data = barData
        }

        requireView().findViewById<BarChart>(R.id.barChart).invalidate()
    }

    /**
     * Here date is used directly as milliseconds, unlike SleepInfo.time in move.
     */
    fun updateDateViews() {
        val calendar = Calendar.getInstance()
        calendar.setTimeInMillis(date)
        var dataTime =
            TimeUtil.getDate(
                date,
                "yyyy年MM月dd日"
            ) + ", " + getXLables()[calendar.get(Calendar.DAY_OF_WEEK) - 1]
        requireView().findViewById<TextView>(R.id.dateTimeTv)?.let {
            it.text = dataTime
        }

        requireView().findViewById<BarChart>(R.id.barChart)?.let {
            val month_day_dayOfWeek = TimeUtil.getMonthData1(date)
            // The triple's third value is the number of x labels ("1" to n), and its second is the
            // month shown in front of each label.
            MPChartUtils.setBarChartXAxisLabels(requireView().findViewById(R.id.barChart), month_day_dayOfWeek.third, MonthDateValueFormatter(month_day_dayOfWeek.second, Array<String>(month_day_dayOfWeek.third){"${it+1}"}))
        }

    }

    fun testData() {
        var month_day_dayOfWeek = TimeUtil.getMonthData1(date)
        MPChartUtils.setBarChartXAxisLabels(requireView().findViewById(R.id.barChart), month_day_dayOfWeek.third, MonthDateValueFormatter(month_day_dayOfWeek.second, Array<String>(month_day_dayOfWeek.third){"${it+1}"}))

        val random = Random()

        val entryList = (0 until month_day_dayOfWeek.third).map {
            it
        }.map {
            val values: FloatArray = floatArrayOf(
                random.nextInt(6 * 3600).toFloat(),
                random.nextInt(6 * 3600).toFloat()
            )

            BarEntry(
                it.toFloat(),
                values,
                values
            )
        }

        setData(entryList)
    }


    // Labels only the 1st, 10th, 20th and last day of the month
    inner class MonthDateValueFormatter(val month: Int ,labels: Array<String>) : IndexAxisValueFormatter(labels) {
        /**
         * Only exact whole positions get a label; fractional axis values return "". Example: month
         * 3 with 31 labels gives 0 → "3-1", 9 → "3-10", 19 → "3-20" and 30 → "3-31", and every
         * other index gives "".
         */
        override fun getFormattedValue(value: Float): String? {

            val roundIndex = Math.round(value)
            if (roundIndex in 0 until mValueCount && roundIndex == value.toInt()) {
                if(roundIndex == 0) {
                    return "${month}-${mValues?.get(roundIndex)}"
                } else if(roundIndex == 9) {
                    return "${month}-${mValues?.get(roundIndex)}"
                } else if(roundIndex == 19) {
                    return "${month}-${mValues?.get(roundIndex)}"
                } else if (roundIndex == mValueCount - 1) {
                    return "${month}-${mValues?.get(mValueCount - 1)}"
                }
            }
            return ""
        }
    }

    override fun initLoadingStatusView() {

    }
}

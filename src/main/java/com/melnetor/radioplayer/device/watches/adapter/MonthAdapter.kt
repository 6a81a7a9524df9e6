/*
 * Pages through months of step data, one page per StepData, and draws each month as a bar chart
 * with one bar per day. chartPos holds the zero-based day index of the selected bar and belongs to
 * the adapter rather than to any holder. setupDate, a tap on any page, setData and rechecked
 * therefore all read or write the same value, so a selection carries across pages. bindView sets
 * the axis labels, shows or hides the empty text, fills the chart through setData and installs the
 * listener that updates chartPos and forwards the tapped StepEntity to onSellectCallback.
 */
package com.melnetor.radioplayer.device.watches.adapter

import android.arch.paging.PagedListAdapter
import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v4.util.Consumer
import android.support.v7.util.DiffUtil
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.melnetor.radioplayer.baselibrary.chart.MPChartUtils
import com.melnetor.radioplayer.baselibrary.log.LogUtil
import com.melnetor.radioplayer.baselibrary.util.TimeUtil
import com.melnetor.radioplayer.database.device.StepEntity
import com.melnetor.radioplayer.device.R
import com.melnetor.radioplayer.device.entity.StepData

import java.util.Calendar

class MonthAdapter(var initDate: Long, val context: Context) :
    PagedListAdapter<StepData, MonthAdapter.MonthHolder>(diffCallback) {
    companion object {
        val diffCallback: DiffUtil.ItemCallback<StepData> = object : DiffUtil.ItemCallback<StepData>() {
            override fun areItemsTheSame(oldItem: StepData, newItem: StepData): Boolean {
                // Two pages count as the same item when both bounds of their time range match, so
                // changed bars update a page in place instead of replacing it.
                return oldItem.startTime == newItem.startTime && oldItem.endTime == newItem.endTime
            }

            override fun areContentsTheSame(oldItem: StepData, newItem: StepData): Boolean {
                return oldItem == newItem
            }
        }
    }

    /**
     * These colours are resolved once from context and passed to getBarData for every page that
     * builds fresh chart data.
     */
    val highlightColor = ContextCompat.getColor(context, R.color.color_chart_light_line)
    val chartTopColor = ContextCompat.getColor(context, R.color.color_chart_top)
    val chartBottomColor = ContextCompat.getColor(context, R.color.color_chart_bottom)
    var chartPos = 0f
    /**
     * Receives the StepEntity stored as data on whichever bar the user taps, on any page.
     */
    var onSellectCallback: Consumer<StepEntity>? = null


    init {
        setupDate(initDate)
    }

    /**
     * Day of month minus one gives the bar index; a timestamp on the 15th gives chartPos 14.
     */
    fun setupDate(timeInMillis: Long) {
        this.initDate = timeInMillis
        Calendar.getInstance().apply {
            setTimeInMillis(initDate)
            chartPos = get(Calendar.DAY_OF_MONTH).toFloat().minus(1)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MonthHolder {
        return MonthHolder(LayoutInflater.from(parent.context).inflate(R.layout.device_pager_item_layout, parent, false))
    }

    override fun onBindViewHolder(holder: MonthHolder, position: Int) {
        holder.bindView(getItem(position)!!)
    }

    override fun getItemViewType(position: Int): Int {
        // The view type is the day count of the page's month, so RecyclerView recycles holders
        // only between months of equal length. startTime is scaled by 1000 to milliseconds, and
        // the item must already be loaded because of the non-null assertion.
        return TimeUtil.getMonthDays(getItem(position)!!.startTime.times(1000))
    }

    /**
     * Returns the year, a 1-based month and the number of days in that month; an instant in a
     * leap-year February gives (year, 2, 29).
     */
    fun getMonthData(timeInInMillis: Long): Triple<Int,Int,Int>{
        val calendar = Calendar.getInstance()
        calendar.setTimeInMillis(timeInInMillis)
        val year = calendar.get(Calendar.YEAR)
        val month = calendar.get(Calendar.MONTH) + 1
        val day = calendar.getActualMaximum(Calendar.DATE)
        return Triple(year, month, day)
    }

    inner class MonthHolder(view: View) : RecyclerView.ViewHolder(view) {
        val barChart: BarChart = view.findViewById(R.id.barChart)
        val emptyIv: TextView = view.findViewById(R.id.emptyIv)

        /**
         * Chart configuration runs once per holder when it is created, not on every bind.
         */
        init {
            MPChartUtils.configBarChart(context, barChart)
            MPChartUtils.configBarChartXAxis(barChart)
            MPChartUtils.configBarChartYAxis(barChart)
            emptyIv.text = "本月无数据"
        }

        /**
         * The first data set is reused when present, with its entries swapped and the chart
         * notified; otherwise new data is built. The last entry is read, so entryList must not be
         * empty.
         */
        private fun setData(entryList: MutableList<BarEntry>) {
            if (barChart.data != null &&
                (barChart.data as BarData).dataSetCount > 0) {
                val set1: BarDataSet = (barChart.data as BarData).getDataSetByIndex(0) as BarDataSet
                set1.setEntries(entryList)
                (barChart.data as BarData).notifyDataChanged()
                barChart.notifyDataSetChanged()
            } else {
                // create a new data set
                barChart.data = MPChartUtils.getBarData(entryList,highlightColor,chartBottomColor,chartTopColor,0.727f)
            }
            // Clamps the shared selection to this month's last bar: chartPos 30 with a last x of
            // 27 highlights 27.
            var postPos = if (chartPos <= entryList.get(entryList.size - 1).x) {
                chartPos
            } else {
                entryList.get(entryList.size - 1).x
            }
            barChart.highlightValue(postPos,0)
        }

        /**
         * Returns the data of the bar at chartPos truncated to an Int, or null when there is no
         * data set or the index falls outside the entries. Entry data must be a StepEntity.
         */
        fun getSelectStep():StepEntity?{
            if (barChart.data != null && (barChart.data as BarData).dataSetCount > 0) {
                val set1 = (barChart.data as BarData).getDataSetByIndex(0) as BarDataSet
                val entries = (set1.entries)
                if (chartPos>=entries.size||chartPos<0){
                    return null
                }
                val get = entries.get(chartPos.toInt())
                return get.data as StepEntity
            }
            return null
        }

        /**
         * Re-applies the shared chartPos, clamped to xMax, but only when the chart already has a
         * highlight, and calls highlightValue only when the highlighted x differs. If there is no
         * data, pos stays 0.
         */
        fun rechecked(){

            if (barChart.highlighted != null) {
                var pos = 0f
                if (barChart.data != null && (barChart.data as BarData).dataSetCount > 0) {
                    var set1 = (barChart.data as BarData).getDataSetByIndex(0)
                    pos = if (chartPos<=set1.xMax) {
                        chartPos
                    } else {
                        set1.xMax
                    }
                }
                var h: Highlight = barChart.highlighted[0]
                if (h.x != pos) {
                    barChart.highlightValue(pos, 0)
                }
            }
        }
       fun bindView(stepData: StepData) {
           val monthData = getMonthData(stepData.startTime.times(1000))
           // Builds labels "1" to N for an N-day month, which the formatter prefixes with the
           // month number.
           MPChartUtils.setBarChartXAxisLabels(barChart, monthData.third, MonthDateValueFormatter(monthData.second, Array(monthData.third) {
               (it + 1).toString()
           }))
            var todayData = getMonthData(System.currentTimeMillis())
            // && binds tighter than ||, so touch is enabled for the current year and month, or for
            // any month whose isHavaData is set.
            if (monthData.first == todayData.first
                && monthData.second == todayData.second||stepData.isHavaData) {
                barChart.isTouchEnabled = true
                emptyIv.visibility = View.GONE
            } else {
                barChart.isTouchEnabled = false
                emptyIv.visibility = View.VISIBLE
            }

           var barList = stepData.barList
           LogUtil.i("MonthAdapter","bindView stepData "+stepData+" stepData.barList = "+stepData.barList)
            setData(barList)
            // Setting the listener again on each bind replaces the earlier one. It writes the
            // shared chartPos, so pages bound later highlight the same day index.
            barChart.setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
                override fun onValueSelected(e: Entry, h: Highlight) {
                    chartPos = e.getX()
                    LogUtil.i("MonthAdapter","onValueSelected StepEntity = "+e.getData())
                    onSellectCallback?.accept(e.getData() as StepEntity)
                }

                // Clearing the selection leaves chartPos unchanged, so the last chosen day is
                // restored on rebind.
                override fun onNothingSelected() {

                }
            })
        }
    }

    /**
     * Labels only whole, in-range indices: 2.6 rounds to 3 but truncates to 2, so it gets an empty
     * label.
     */
    inner class MonthDateValueFormatter(val month:Int,labels: Array<String>) : IndexAxisValueFormatter(labels) {
        override fun getFormattedValue(value: Float): String {
            val index: Int = Math.round(value)
            if (index < 0 || index >= mValueCount || index != value.toInt()) return ""

            // only the 1st, 10th, 20th and last day get a label
            return when(index){
                // Labels take the form month-day; in month 3, index 9 gives "3-10".
                0->{
                    month.toString()+"-"+mValues[index]
                }
                9->{
                    month.toString()+"-"+mValues[index]
                }
                19->{
                    month.toString()+"-"+mValues[index]
                }
                // The last index is 27 to 30 for real months, so this branch never conflicts with
                // 0, 9 or 19.
                mValueCount-1->{
                    month.toString()+"-"+mValues[mValueCount-1]
                }
                else->{
                    ""
                }
            }
        }
    }
}

/*
 * Shows one bar chart per StepData item from a PagedListAdapter that reuses MonthAdapter's diff
 * callback. chartPos holds the selected bar's x value and is shared by every holder. setupDate
 * derives it from a date's weekday, a tap on a bar overwrites it, and each bind highlights that x
 * again. A tapped bar's data is cast to StepEntity and passed to onSellectCallback, and
 * getSelectStep reads the same entry back. rechecked clamps the highlight to the chart's highest
 * x.
 */
package com.melnetor.radioplayer.device.watches.adapter

import android.arch.paging.PagedListAdapter
import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v4.util.Consumer
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.melnetor.radioplayer.baselibrary.chart.MPChartUtils
import com.melnetor.radioplayer.baselibrary.log.LogUtil
import com.melnetor.radioplayer.database.device.StepEntity
import com.melnetor.radioplayer.device.R
import com.melnetor.radioplayer.device.entity.StepData

import java.util.Calendar

class WeekAdapter(initDate: Long,val context: Context, val xLables:Array<String>)
    : PagedListAdapter<StepData, WeekAdapter.WeekHolder>(MonthAdapter.diffCallback) {

    var initDate: Long = initDate
    var chartPos = 0f
    val highlightColor:Int = ContextCompat.getColor(context, R.color.color_chart_light_line)
    val chartTopColor:Int = ContextCompat.getColor(context, R.color.color_chart_top)
    val chartBottomColor:Int = ContextCompat.getColor(context, R.color.color_chart_bottom)

    var onSellectCallback: Consumer<StepEntity>? = null

    init {
        setupDate(this.initDate)
    }

    fun setupDate(timeInMillis: Long) {
        this.initDate = timeInMillis
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = initDate
        // Calendar.DAY_OF_WEEK runs from 1 to 7, so subtracting one gives bar x values 0 to 6; a
        // weekday value of 4 gives 3.
        this.chartPos = calendar.get(Calendar.DAY_OF_WEEK).toFloat() - 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WeekHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.device_pager_item_layout, parent, false)
        return WeekHolder(view)
    }

    override fun onBindViewHolder(holder: WeekHolder, position: Int) {
        val stepData = getItem(position)!!
        holder.bindView(stepData)
    }

    inner class WeekHolder(view: View) : RecyclerView.ViewHolder(view) {
        val barChart: BarChart = view.findViewById(R.id.barChart)

        /**
         * Chart styling and x labels are applied once per holder, not on every bind.
         */
        init {
            MPChartUtils.configBarChart(context, barChart, xLables)
        }

        private fun setData(entryList: List<BarEntry>) {
            // An existing data set only has its entries swapped, followed by notifications to both
            // the data and the chart; a chart without data gets new BarData built with the
            // highlight and gradient colours.
            if (barChart.data != null && barChart.data.dataSetCount > 0) {
                (barChart.data.getDataSetByIndex(0) as BarDataSet).setEntries(entryList)
                barChart.data.notifyDataChanged()
                barChart.notifyDataSetChanged()

            } else {
                val barData = MPChartUtils.getBarData(entryList, highlightColor, chartBottomColor,chartTopColor,0.4f)
                barChart.data = barData
            }
            // The false argument keeps the listener from firing, so rebinding does not call
            // onSellectCallback.
            barChart.highlightValue(chartPos, 0, false)
        }

        fun bindView(stepData: StepData) {
            val barList = stepData.barList
            LogUtil.i("WeekAdapter", "bindView stepData $stepData stepData.barList = $barList")
            setData(barList)
            barChart.setOnChartValueSelectedListener(object :OnChartValueSelectedListener{
                override fun onValueSelected(e: Entry, h: Highlight) {
                    // Writing the adapter field carries the tapped position to every page bound
                    // afterwards.
                    chartPos = e.x
                    LogUtil.i("WeekAdapter", "onValueSelected StepEntity = ${e.data}")
                    onSellectCallback?.accept(e.data as  StepEntity)
                }

                override fun onNothingSelected() {

                }
            })
        }

        fun getSelectStep():StepEntity?
        {
            if (barChart.data != null && barChart.data.dataSetCount > 0) {
                val barList = (barChart.data.getDataSetByIndex(0) as BarDataSet).entries
                // Out-of-range positions return null; otherwise chartPos is truncated to an index,
                // so x 3.0 reads entry 3.
                if (chartPos>=barList.size||chartPos<0)
                {
                    return null
                }
                val selectedBarEntry = barList[chartPos.toInt()]
                return selectedBarEntry.data as StepEntity
            }
            return null
        }

        fun rechecked() {
            // With no current highlight there is nothing to adjust.
            if (barChart.highlighted==null)
            {
                return
            }
            var maxPos: Float = 0f
            if (barChart.data != null && barChart.data.dataSetCount > 0) {
                val dataSetByIndex:IBarDataSet = (barChart.data.getDataSetByIndex(0) as IBarDataSet)
                // If chartPos is 6 but xMax is 4, the highlight moves to 4 while chartPos itself
                // keeps 6.
                maxPos = if (chartPos<=dataSetByIndex.xMax) chartPos else dataSetByIndex.xMax
            }
            // highlightValue is only called when the highlighted x differs, so a chart that
            // already shows the right bar is left alone.
            if (barChart.highlighted[0].x != maxPos) {
                barChart.highlightValue(maxPos, 0)
            }
        }

    }
}

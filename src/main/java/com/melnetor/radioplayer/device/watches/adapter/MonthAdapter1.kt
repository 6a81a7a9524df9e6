/*
 * Shows one page per month, each a bar chart of random daily values from 0 to 9999. The last
 * position is the month given by initYear and initMonth, and each earlier position is one month
 * further back. getMonthData turns a position into year, month and day count, which drive the view
 * type, the axis labels and the entry count. The shared chartPos links the pages: selecting a bar
 * stores its x and rebinds all pages, and each page highlights that day index clamped to its own
 * last day.
 */
package com.melnetor.radioplayer.device.watches.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.melnetor.radioplayer.baselibrary.chart.MPChartUtils
import com.melnetor.radioplayer.device.R

import java.util.Calendar
import java.util.Random

class MonthAdapter1 constructor(val context: Context, val count: Int, val initYear: Int, val initMonth: Int) : RecyclerView.Adapter<MonthAdapter1.MonthHolder>() {


    val highlightDrawable: Drawable = ContextCompat.getDrawable(context, R.drawable.bar_chart_highlight)!!
    val highlightColor = ContextCompat.getColor(context, R.color.color_chart_light_line)
    val chartTopColor = ContextCompat.getColor(context, R.color.color_chart_top)
    val chartBottomColor = ContextCompat.getColor(context, R.color.color_chart_bottom)

    /**
     * Selected day index (0-based x), shared by every page; it stays 0.0F until a bar is tapped.
     */
    var chartPos = 0.0F

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MonthHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.device_pager_item_layout, parent, false)
        return MonthHolder(itemView)
    }

    override fun getItemCount(): Int {
        return count
    }

    override fun onBindViewHolder(holder: MonthHolder, position: Int) {
        holder.textData(position)
    }

    // The view type is the number of days in the item's month
    override fun getItemViewType(position: Int): Int {
        // setData keeps a chart's existing data, so keying the view type on day count makes a
        // recycled holder's data set match the bar count of the month it is bound to.
        return getMonthData(0 - (count - position - 1)).third
    }

    inner class MonthHolder constructor(view: View) : RecyclerView.ViewHolder(view) {
        val barChart: BarChart = view.findViewById(R.id.barChart)

        init {
            MPChartUtils.configBarChart(context, barChart)
            MPChartUtils.configBarChartXAxis(barChart)
            MPChartUtils.configBarChartYAxis(barChart)
        }

        /**
         * Moves an existing highlight to the shared chartPos clamped to xMax, or to 0 when there
         * is no data; does nothing when nothing is highlighted or the x already matches.
         */
        fun rechecked() {
            val highlighted = barChart.highlighted
            if (highlighted != null) {
                var chartPos = if (barChart.data?.dataSetCount ?: 0 > 0) {
                    val dataSetByIndex = barChart.data.getDataSetByIndex(0)
                    if (this@MonthAdapter1.chartPos <= dataSetByIndex.xMax) {
                        this@MonthAdapter1.chartPos
                    } else {
                        dataSetByIndex.xMax
                    }
                } else {
                    0.0F
                }
                val highlight = highlighted[0]
                if (highlight.x != chartPos) {
                    barChart.highlightValue(chartPos, 0)
                }
            }
        }

        private fun setData(position: Int, entryList: List<BarEntry>) {
            if (barChart.data?.dataSetCount ?: 0 > 0) {
                Log.w("devuser", "setData barChart.getData() not null position = $position , entryList.size = ${entryList.size}")
            } else {
                val barData = MPChartUtils.getBarData(entryList, highlightColor, chartBottomColor, chartTopColor, 0.727F)
                barChart.data = barData
                Log.w("devuser", "setData barChart.getData() is null position = $position , entryList.size = ${entryList.size}")
            }
            // Clamps to this month's last index, e.g. chartPos 30 on a 28-day month becomes 27;
            // entryList is never empty since every month has at least 28 days.
            val chartPos = if (this@MonthAdapter1.chartPos <= entryList[entryList.size - 1].x) {
                this@MonthAdapter1.chartPos
            } else {
                entryList[entryList.size - 1].x
            }
            // The final false keeps this highlight from calling onValueSelected, whose
            // notifyDataSetChanged would trigger another rebind.
            barChart.highlightValue(chartPos, 0, -1, false)
        }

        fun textData(position: Int) {
            // With count 12, position 11 gives offset 0 (the initial month) and position 0 gives
            // -11.
            val monthData = getMonthData(0 - (count - position - 1))
            Log.w("devuser", "onBindViewHolder position = $position , data = $monthData")
            val dayCount = monthData.third
            val labels = Array(dayCount) {
                it.plus(1).toString()
            }
            val formatter = MonthDateValueFormatter(monthData.second, labels)
            MPChartUtils.setBarChartXAxisLabels(barChart, dayCount, formatter)
            val random = Random()
            val entryList = Array(monthData.third) {
                val intValue = random.nextInt(10000)
                BarEntry(it.toFloat(), intValue.toFloat())
            }.toList()
            setData(position, entryList)
            barChart.setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
                override fun onNothingSelected() {

                }

                // Stores the tapped day index and rebinds all pages so each highlights it.
                override fun onValueSelected(e: Entry, h: Highlight) {
                    this@MonthAdapter1.chartPos = e.x
                    this@MonthAdapter1.notifyDataSetChanged()
                }
            })
        }

    }

    // Returns year, month and the number of days of the month shifted by monthOffest from the initial month
    fun getMonthData(monthOffest: Int): Triple<Int, Int, Int> {
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.YEAR, initYear)
        calendar.set(Calendar.MONTH, initMonth - 1)
        // Day 1 is set before shifting so adding months cannot overflow a shorter month into the
        // next one.
        calendar.set(Calendar.DAY_OF_MONTH, 1)
        calendar.add(Calendar.MONTH, monthOffest)
        // Rolling day 1 back wraps to the month's last day without changing the month, so the day
        // read below is the month length; initMonth 1 with offset -1 gives month 12 of the
        // previous year and 31 days.
        calendar.roll(Calendar.DAY_OF_MONTH, -1)
        val year = calendar.get(Calendar.YEAR)
        val month = calendar.get(Calendar.MONTH) + 1
        val day = calendar.get(Calendar.DAY_OF_MONTH)
        return Triple(year, month, day)
    }

    inner class MonthDateValueFormatter(val month: Int, labels: Array<String>) : IndexAxisValueFormatter(labels) {

        override fun getFormattedValue(value: Float): String {
            val roundValue = Math.round(value)
            // Labels only indices 0, 9, 19 and the last, and only for values in [n, n + 0.5) where
            // rounding and truncation agree; with month 2, index 9 gives "2-10".
            if (roundValue >= 0 && roundValue < mValueCount && roundValue == value.toInt()) {
                if (roundValue == 0) {
                    return "$month-${mValues[roundValue]}"
                } else if (roundValue == 9) {
                    return "$month-${mValues[roundValue]}"
                } else if (roundValue == 19) {
                    return "$month-${mValues[roundValue]}"
                } else if (roundValue == mValueCount - 1) {
                    return "$month-${mValues[mValueCount - 1]}"
                }
            }
            return ""
        }
    }
}

/*
 * Pages step data into a list of month calendars. Each StepData item becomes one ProgressMonthView
 * set to that item's year and month and filled with its per-day calendar map. Each holder wires
 * its selection listener once, and only user clicks are forwarded to the adapter's
 * onCalendarSelectListener. That property is read at click time, so it can be set or replaced
 * after the holders exist.
 */
package com.melnetor.radioplayer.device.watches.adapter

import android.arch.paging.PagedListAdapter
import android.content.Context
import android.support.v4.util.Consumer
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.haibin.calendarview.Calendar
import com.haibin.calendarview.CalendarView
import com.melnetor.radioplayer.baselibrary.log.LogUtil
import com.melnetor.radioplayer.device.R
import com.melnetor.radioplayer.device.entity.StepData
import com.melnetor.radioplayer.device.watches.view.ProgressMonthView

class CalendarListAdapter(val context: Context) : PagedListAdapter<StepData,CalendarListAdapter.CalendarHolder>(MonthAdapter.diffCallback) {
    var onCalendarSelectListener : Consumer<Calendar>? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CalendarHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.device_calendar_item_layout,parent,false)
        return CalendarHolder(view)
    }

    override fun onBindViewHolder(holder: CalendarHolder, position: Int) {
        // Every bound position must already hold a loaded item, because the !! throws on a null
        // placeholder.
        holder.bindView(getItem(position)!!)
    }

    inner class CalendarHolder(view: View) : RecyclerView.ViewHolder(view) {
        val monthView = itemView.findViewById<ProgressMonthView>(R.id.myProgressMonthView)
        val monthTv = itemView.findViewById<TextView>(R.id.monthTv)

        init {
            // Set in init rather than in bindView, so each holder installs this listener once and
            // it survives rebinding to other months.
            monthView.mDelegate.mCalendarSelectListener = object : CalendarView.OnCalendarSelectListener{
                override fun onCalendarOutOfRange(calendar: Calendar) {

                }

                override fun onCalendarSelect(calendar: Calendar, isClick: Boolean) {
                    LogUtil.i("CalendarListAdapter","onCalendarSelect calendar = $calendar , isClick = $isClick")
                    // Selections that are not clicks are logged but not forwarded.
                    if(isClick){
                        onCalendarSelectListener?.accept(calendar)
                    }
                }

            }
        }


        fun bindView(stepData: StepData){
            // startTime is treated as seconds and scaled to milliseconds, so 1000 seconds becomes
            // 1,000,000 ms.
            val monthData = getMonthData(stepData.startTime*1000)
            monthTv.setText(monthData.second.toString()+"月")
            monthView.initMonthWithDate(monthData.first,monthData.second)
            monthView.mDelegate.mSchemeDatesMap = stepData.calendarMap
            monthView.update()
        }

        /**
         * Returns the year, a 1-based month (Calendar.MONTH counts from 0, so March gives 3) and
         * the number of days in that month, all read in the default time zone.
         */
        fun getMonthData(timeInInMillis : Long) : Triple<Int,Int,Int>{
            val c = java.util.Calendar.getInstance()
            c.timeInMillis = timeInInMillis
            val year = c[java.util.Calendar.YEAR]
            val month = c[java.util.Calendar.MONTH]+1
            val day = c.getActualMaximum(java.util.Calendar.DATE)
            return Triple(year,month,day)
        }

        fun getYear():Int{
            return monthView.year
        }
    }
}

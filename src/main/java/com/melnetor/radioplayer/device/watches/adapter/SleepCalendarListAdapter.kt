/*
 * Pages SleepData items into a list of month calendars; each row names the month and draws a
 * ProgressMonthView for the month derived from the item's time. The item's calendarMap becomes the
 * view's scheme map before update redraws it. Day selections reach onCalendarSelectListener only
 * when they come from a click. DiffUtil treats items with equal time as the same row and refreshes
 * that row when the items are no longer equal.
 */
package com.melnetor.radioplayer.device.watches.adapter

import android.arch.paging.PagedListAdapter
import android.content.Context
import android.support.v4.util.Consumer
import android.support.v7.util.DiffUtil
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.haibin.calendarview.Calendar
import com.haibin.calendarview.CalendarView
import com.melnetor.radioplayer.baselibrary.log.LogUtil
import com.melnetor.radioplayer.baselibrary.util.TimeUtil
import com.melnetor.radioplayer.device.R
import com.melnetor.radioplayer.device.entity.SleepData
import com.melnetor.radioplayer.device.watches.view.ProgressMonthView

class SleepCalendarListAdapter constructor(val context: Context) : PagedListAdapter<SleepData, SleepCalendarListAdapter.CalendarHolder>(diffCallback) {


    var onCalendarSelectListener: Consumer<Calendar>? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CalendarHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.device_calendar_item_layout, parent, false)
        return CalendarHolder(view)
    }

    override fun onBindViewHolder(holder: CalendarHolder, position: Int) {
        val item = getItem(position)!!
        holder.bindView(item)
    }

    inner class CalendarHolder constructor(view: View) : RecyclerView.ViewHolder(view) {
        val monthView: ProgressMonthView = itemView.findViewById(R.id.myProgressMonthView)
        val monthTv: TextView = itemView.findViewById(R.id.monthTv)

        init {
            // Set once when the holder is created; rebinding changes only the month and scheme
            // data, so the same listener serves every item the holder shows.
            monthView.mDelegate.mCalendarSelectListener = object : CalendarView.OnCalendarSelectListener {
                override fun onCalendarSelect(calendar: Calendar, isClick: Boolean) {
                    LogUtil.i("SleepCalendarListAdapter", "onCalendarSelect calendar = $calendar , isClick = $isClick")
                    // Programmatic selections (isClick false) are only logged, not forwarded.
                    if (isClick) {
                        onCalendarSelectListener?.accept(calendar)
                    }
                }

                override fun onCalendarOutOfRange(calendar: Calendar) {

                }
            }
        }

        fun bindView(info: SleepData) {
            // getMonthData1 supplies the year as first and the month as second; both are converted
            // to Int for the view.
            val monthData = TimeUtil.getMonthData1(info.time * 1000)
            monthTv.text = "${monthData.second}月"
            monthView.initMonthWithDate(monthData.first.toInt(), monthData.second.toInt())
            // The scheme map is set before update so the redraw uses this item's data.
            monthView.mDelegate.mSchemeDatesMap = info.calendarMap
            monthView.update()
        }

        fun getYear(): Int {
            return monthView.year
        }

    }

    companion object {
        val diffCallback: DiffUtil.ItemCallback<SleepData> = object : DiffUtil.ItemCallback<SleepData>() {
            override fun areItemsTheSame(oldItem: SleepData, newItem: SleepData): Boolean {
                // time identifies an item, so two items for the same time count as one row whose
                // contents are then compared with equals.
                return oldItem.time == newItem.time
            }

            override fun areContentsTheSame(oldItem: SleepData, newItem: SleepData): Boolean {
                return oldItem == newItem
            }
        }
    }
}

/*
 * Shows a month calendar of menstrual-cycle data for a watch device. It colors period and
 * ovulation days and shows the predicted phase and pregnancy chance for a selected day. On start,
 * initData reads cycle length, period length and the last period start from preferences and passes
 * them to BleUtils.setLastMenstrualInfo. It then loads the current month. Month swipes and dialog
 * date picks go through setupMenstrualData, which replaces menstrualMap and sets the marker
 * colors. setupPregnantPercentTv then looks up that map by day number, so the map must hold the
 * month on screen before a day is read.
 */
package com.melnetor.radioplayer.device.watches.activity

import android.view.View
import com.bluetooth.utils.BluetoothUtils
import com.haibin.calendarview.Calendar
import com.haibin.calendarview.CalendarView
import com.melnetor.radioplayer.baselibrary.activity.BaseTitleActivity
import com.melnetor.radioplayer.baselibrary.log.LogUtil
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils
import com.melnetor.radioplayer.baselibrary.util.GeneralUtil
import com.melnetor.radioplayer.baselibrary.util.PreferenceUtils
import com.melnetor.radioplayer.baselibrary.util.TimeUtil
import com.melnetor.radioplayer.baselibrary.widget.dialog.DatePickerDialog
import com.melnetor.radioplayer.baselibrary.widget.dialog.listener.OnFinishClickListener
import com.melnetor.radioplayer.device.R
import kotlinx.android.synthetic.main.device_activity_remind_editor_title.*
import kotlinx.android.synthetic.main.watch_aty_mestrual_calendar_layout.*
import spp.bluetooth.littlegreens.com.bluetoothlibrary.ble.BleUtils
import spp.bluetooth.littlegreens.com.bluetoothlibrary.entity.MenstrualEntity

/**
 * 经期
 */
class MenstrualCalendarAty : BaseTitleActivity() {

    val TAG = "MenstrualCalendarAty"
    /**
     * Entries of the month loaded last, keyed by day of month. It stays null until
     * setupMenstrualData first runs.
     */
    var menstrualMap: Map<Int,MenstrualEntity> ?= null

    /**
     * Marker colors picked per entry type in getCalendSchemeColor.
     */
    val MENSTRUAL_COLOR =  ApplicationUtils.getColor(R.color.color_FF00B7)

    val GUESS_MENSTRUAL_COLOR =  ApplicationUtils.getColor(R.color.color_FEAFE8)

    val OVULATE_TYPE_COLOR =  ApplicationUtils.getColor(R.color.color_8E0166)

    val OVULATEDAY_TYPE_COLOR =  ApplicationUtils.getColor(R.color.clr_6547a3)


    val OTHERS =  ApplicationUtils.getColor(R.color.white)

    override fun getContentLayoutId(): Int =  R.layout.watch_aty_mestrual_calendar_layout

    override fun getTitleLayoutId(): Int = R.layout.device_activity_remind_editor_title

    override fun initView() {
        //监听日期选择事件
        calendarView.setOnCalendarSelectListener(object:
            CalendarView.OnCalendarSelectListener{
            override fun onCalendarOutOfRange(calendar: Calendar) {
            }
            override fun onCalendarSelect(calendar: Calendar, isClick: Boolean) {
                // Only the day number is passed, so the result depends on menstrualMap already
                // holding the month of the selected date.
                setupPregnantPercentTv(calendar.day)
            }
        })

        //滑动日历切换上个月或者下一个月
        calendarView.setOnMonthChangeListener(object :CalendarView.OnMonthChangeListener{
            override fun onMonthChange(year: Int, month: Int) {
                tvTitle.text = "${year}年${month}月"
                // Reloads the map and markers so that later day lookups match the month now shown.
                setupMenstrualData(year,month)
            }
        })


    }

    override fun initTitle() {
        val curYear = calendarView.curYear
        val curMonth = calendarView.curMonth
        tvTitle.text = "${curYear}年${curMonth}月"
        btn_right.setOnClickListener(object: View.OnClickListener{
            override fun onClick(view: View?) {
                // Returns the calendar view to the current date.
                calendarView.scrollToCurrent()
            }
        })
        tvTitle.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                showSelectDateDialog()
            }
        })

    }

    /**
     * 展示日期选择对话框
     */
    fun showSelectDateDialog() {
        val builder = DatePickerDialog(this).setBackgroundResId(R.drawable.bottom_dialog_bg)
        val curYear = calendarView.curYear
        val curMonth = calendarView.curMonth
        val curDay = calendarView.curDay
        builder.setDate(curYear,curMonth,curDay)
            .setMinAndMax(2010, 2030, 12, 30)
            .setFinishButton(getString(R.string.finish), OnFinishClickListener { dialog, year, month, day ->
                dialog.dismiss()
                // The calendar scrolls to the picked date and that month's data loads into
                // menstrualMap, so the shown month and the stored map match.
                calendarView.scrollToCalendar(year, month, day)
                setupMenstrualData(year, month)
                setupPregnantPercentTv(day)
            })
            .show()
    }

    override fun initData() {
        // Cycle and period lengths are stored as strings and converted to Int here.
        val cycleDay = GeneralUtil.stringToInt(
            PreferenceUtils.getInstance(this)
                .getString("physiological_period_day")
        )
        val menstrualDay = GeneralUtil.stringToInt(
            PreferenceUtils.getInstance(this)
                .getString("menstrual_period_day")
        )
        // The stored start time goes through TimeUtil.getDayBeginTime before it is handed on.
        val menstrualDateTime = TimeUtil.getDayBeginTime(PreferenceUtils.getInstance(this)
            .getLong("menstruation_start_time"),0)
        LogUtil.i(TAG,"cycleDay = $cycleDay , menstrualDay = $menstrualDay , menstrualDateTime = $menstrualDateTime")
        // Runs before the first month is loaded, so getMenstrualMapByMonth below is called after
        // this info is set.
        BleUtils.setLastMenstrualInfo(menstrualDateTime,menstrualDay,cycleDay)
        setupMenstrualData(calendarView.curYear,calendarView.curMonth)
        setupPregnantPercentTv(calendarView.curDay)
    }

    /**
     * 显示当前选中的怀孕概率
     */
    fun setupPregnantPercentTv(selectedDay:Int){
        val menstrualEntity = menstrualMap?.get(selectedDay)
        // The panel is hidden when the day has no entry or its type is 0 or below. For example,
        // type 3 shows the follicular text, and any positive type other than 1 to 5 falls to the
        // luteal text.
        if(menstrualEntity != null && menstrualEntity.type > 0){
            mestrualTypeTv.text = when (menstrualEntity.type) {
                1, 2 -> "推算当日处于经期"
                3 -> "推算当日处于卵泡期"
                4 -> "推算当日处于排卵期"
                5 -> "推算当日处于排卵日(易孕)"
                else -> "推算当日处于黄体期"
            }
            // pregnantPercent is shown as it stands with a percent sign added.
            pregnantPercentTv.text = "${menstrualEntity.pregnantPercent}%"
            pregnantPercentLayout.visibility = View.VISIBLE
        }else{
            pregnantPercentLayout.visibility = View.GONE
        }
    }

    /**
     * 设置经期数据
     */
    fun setupMenstrualData(year: Int , month: Int){
        //获取经期记录列表
        menstrualMap = BluetoothUtils.getMenstrualMapByMonth(year,month)
        //获取日期map
        val menstrualMarkDataMap = converMenstrualData(menstrualMap)
        //设置经期标记数据
        if (menstrualMarkDataMap != null && menstrualMarkDataMap.isNotEmpty()){
            // A month whose converted map is null or empty, such as one holding only type 3
            // entries, skips setSchemeDate entirely.
            calendarView.setSchemeDate(menstrualMarkDataMap)
        }
    }

    /**
     * 把经期数据转成日期形式
     */
    fun converMenstrualData(menstrualMap: Map<Int,MenstrualEntity>?):Map<String,Calendar>?{
        // Returns null for null input, and the next check also returns null for an empty map.
        menstrualMap?:return null

        if (menstrualMap.isEmpty()){
            return null
        }

        //只标记类型为 1、2(经期)、4(排卵期)、5(排卵日) 的日期
        val markList = menstrualMap.map { it.value }.filter {
            // Type 3 and any other type are dropped, so from this path getCalendSchemeColor only
            // receives types 1, 2, 4 and 5.
            it.type == 1 || it.type == 2 || it.type == 4 || it.type == 5
        }

        val pairs = markList.map {
            // Splits the entry's timestamp into a Triple of year, month and day for the calendar
            // marker.
            val monthDataTriple = TimeUtil.getMonthData(it.timeInInMillis)
            val year = monthDataTriple.first
            val month = monthDataTriple.second
            val day = monthDataTriple.third
            val calendar = Calendar()
            calendar.year = year
            calendar.month = month
            calendar.day = day
            calendar.schemeColor = getCalendSchemeColor(it)
            // The key is the marker's own toString(). If two entries fall on the same date, toMap
            // keeps the last one.
            calendar.toString() to calendar
        }
        return pairs.toMap()
    }

    /**
     * Maps an entry type to a marker color. Types 2, 3 and any unlisted type share
     * GUESS_MENSTRUAL_COLOR, and type 1 alone gets MENSTRUAL_COLOR.
     */
    fun getCalendSchemeColor(menstrualEntity: MenstrualEntity):Int{
        val type = menstrualEntity.type
        val color= when(type){
            1 -> MENSTRUAL_COLOR
            2 -> GUESS_MENSTRUAL_COLOR
            3 -> GUESS_MENSTRUAL_COLOR
            4 -> OVULATE_TYPE_COLOR
            5 -> OVULATEDAY_TYPE_COLOR
            else -> GUESS_MENSTRUAL_COLOR
        }
        return color
    }


}

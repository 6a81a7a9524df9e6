/*
 * Shows a bottom-anchored dialog with three wheel pickers for year, month and day, limited to
 * minYear..maxYear and, in the final year, to maxMonth and maxDay. Builder-style setters store
 * texts, listeners, background, limits and the initial date. create() inflates the layout, wires
 * the buttons and wheels, and fills the three item lists. show() calls create() only on first use,
 * so setters must come before the first show. Year and month selections rebuild the month and day
 * lists whenever their lengths change.
 */
package com.melnetor.radioplayer.baselibrary.widget.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import com.aigestudio.wheelpicker.WheelPicker
import com.melnetor.radioplayer.baselibrary.R
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils
import com.melnetor.radioplayer.baselibrary.widget.dialog.listener.OnFinishClickListener
import java.util.Calendar

/**
 * Implements DialogInterface so the listeners receive this wrapper rather than the inner Dialog.
 */
class DatePickerDialog(context: Context) : DialogInterface {
    private var cancelText: String? = null
    private var finishText: String? = null
    /**
     * -1 means no background resource is applied in create().
     */
    private var backgroundResId = -1
    private val yearData = mutableListOf<Item>()
    private val monthData = mutableListOf<Item>()
    private val dayData = mutableListOf<Item>()
    private var onCancelClickListener: DialogInterface.OnClickListener? = null
    private var onFinishClickListener: OnFinishClickListener? = null
    /**
     * Assigned in build() from the constructor, so it is always available, even before create().
     */
    private lateinit var mDialog: Dialog
    private lateinit var yearPicker: WheelPicker
    private lateinit var monthPicker: WheelPicker
    private lateinit var dayPicker: WheelPicker
    /**
     * Set to the full display width in build() and applied to the window in create().
     */
    private var width: Int = -1
    private var canceledOnTouchOutside: Boolean = true
    private var mOnDismissListener: DialogInterface.OnDismissListener? = null

    var minYear: Int = 1900
    var maxYear: Int = 2020
    var maxMonth: Int = 12
    var maxDay: Int = 31

    /**
     * Initial selection, kept only until create() builds the lists; mMouth and mDay are never
     * clamped.
     */
    private var mYear: Int = 1900
    private var mMouth: Int = 1
    private var mDay: Int = 1

    init {
        build(context)
    }

    private fun build(context: Context): DatePickerDialog {
        mDialog = Dialog(context, R.style.ActionSheetDialogStyle)
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = wm.defaultDisplay
        //获取屏幕宽度
        this.width = (display.width * 1)
        return this
    }

    fun setOnDismissListener(listener: DialogInterface.OnDismissListener): DatePickerDialog {
        mOnDismissListener = listener
        return this
    }

    fun setCancelButton(text: String?, listener: DialogInterface.OnClickListener): DatePickerDialog {
        this.cancelText = text
        this.onCancelClickListener = listener
        return this
    }

    fun setBackgroundResId(resId: Int):DatePickerDialog{
        backgroundResId = resId
        return this
    }

    fun setFinishButton(text: String?, listener: OnFinishClickListener): DatePickerDialog {
        this.finishText = text
        this.onFinishClickListener = listener
        return this
    }

    fun setDate(year: Int, month: Int, day: Int): DatePickerDialog {
        // Only years above maxYear are clamped, e.g. maxYear 2020 and setDate(2023, 5, 1) gives
        // 2020; call setMinAndMax first, because the check reads the current maxYear.
        this.mYear = year
        if (year > maxYear) {
            mYear = maxYear
        }
        this.mMouth = month
        this.mDay = day
        return this
    }

    fun setMinAndMax(min: Int, maxY: Int,maxM:Int,maxD:Int): DatePickerDialog {
        this.minYear = min
        this.maxYear = maxY
        maxMonth = maxM
        maxDay = maxD
        return this
    }

    fun create(): DatePickerDialog {
        val view = View.inflate(mDialog.context, R.layout.layout_date_picker_dialog, null)
        if(backgroundResId != -1){
            view.setBackgroundResource(backgroundResId)
        }
        initView(view)
        initData()
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the content spans the width and wraps
        // its height.
        mDialog.setContentView(view, ViewGroup.LayoutParams(-1, -2))
        mDialog.window?.let {
            it.setGravity(Gravity.BOTTOM)
            val layoutParams = it.attributes
            layoutParams.width = width
            layoutParams.height = -2
            mDialog.onWindowAttributesChanged(layoutParams)
        }
        mDialog.setCanceledOnTouchOutside(canceledOnTouchOutside)
        mDialog.setCancelable(true)
        // Forwards the inner Dialog's dismissal so the listener sees this wrapper.
        mDialog.setOnDismissListener {
            mOnDismissListener?.onDismiss(this)
        }

        return this
    }

    private fun initView(view: View) {
        val tvCancel = view.findViewById<TextView>(R.id.tv_cancel)
        val tvFinish = view.findViewById<TextView>(R.id.tv_finish)
        if (cancelText != null) {
            tvCancel.text = cancelText
        }
        if (finishText != null) {
            tvFinish.text = finishText
        }

        yearPicker = view.findViewById(R.id.wp_left)
        monthPicker = view.findViewById(R.id.wp_middle)
        dayPicker = view.findViewById(R.id.wp_right)
        tvCancel.setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                // The dialog is dismissed before the cancel listener runs, with BUTTON_NEGATIVE as
                // the button.
                mDialog.dismiss()
                if (onCancelClickListener != null) {
                    onCancelClickListener!!.onClick(this@DatePickerDialog, DialogInterface.BUTTON_NEGATIVE)
                }
            }

        })
        tvFinish.setOnClickListener (object :View.OnClickListener{
            override fun onClick(p0: View?) {
                // Reads the items under each wheel's current position; the dialog is not dismissed
                // here, so the finish listener must do that itself.
                val year = yearData[yearPicker.currentItemPosition].date
                val month = monthData[monthPicker.currentItemPosition].date
                val day = dayData[dayPicker.currentItemPosition].date
                if (onFinishClickListener != null) {
                    onFinishClickListener!!.onFinishClick(this@DatePickerDialog, year, month, day)
                }
            }

        })
        yearPicker.setOnItemSelectedListener(object:WheelPicker.OnItemSelectedListener{
            override fun onItemSelected(picker: WheelPicker?, data: Any?, position: Int) {
                //当年份选择以后取出
                val year: Int = yearData[position].date
                // The month is read before any rebuild; moving onto maxYear with maxMonth 6 while
                // September is shown clamps it to 6.
                var month: Int = monthData[monthPicker.currentItemPosition].date
                if (year == maxYear && month > maxMonth) {
                    month = maxMonth
                }

                //当月份数量发生了变化后要重新计算月份,并刷新适配器
                if (getMaxMonth(year) != monthData.size) {
                    monthData.clear()
                    initMonth(year, month)
                }
                var day: Int = dayData[dayPicker.currentItemPosition].date
                // The day count uses the clamped month, so leaving a leap year while on February
                // 29 gives 28, and the day is clamped to 28.
                val dayByYearMonth: Int = getMaxDay(year, month)
                if (day > dayByYearMonth) {
                    day = dayByYearMonth
                }
                //当日期选择发生了变化后要重新计算日期,并刷新适配器
                if (dayByYearMonth != dayData.size) {
                    dayData.clear()
                    initDay(day, dayByYearMonth)
                }
            }

        })
        monthPicker.setOnItemSelectedListener(object:WheelPicker.OnItemSelectedListener{
            override fun onItemSelected(picker: WheelPicker?, data: Any?, position: Int) {
                //当月份选择以后取出
                val year: Int = yearData[yearPicker.currentItemPosition].date
                val month: Int = monthData[position].date
                var day: Int = dayData[dayPicker.currentItemPosition].date
                // Same day recalculation as the year wheel, but the year comes from the year
                // wheel's current position.
                val dayByYearMonth: Int = getMaxDay(year, month)
                if (day > dayByYearMonth) {
                    day = dayByYearMonth
                }
                //当日期选择发生了变化后要重新计算日期,并刷新适配器
                if (dayByYearMonth != dayData.size) {
                    dayData.clear()
                    initDay(day, dayByYearMonth)
                }
            }

        })
    }

    private fun initData() {
        //根据最大最小年数差,循环遍历出所有年份
        var realCurrIndex = 0
        // Example: minYear 1900 and mYear 1990 give index 90; a year outside the range leaves
        // index 0, so minYear is selected.
        for (i in minYear..maxYear) {
            yearData.add(Item(i, getString(R.string.year)))
            if (i == mYear) {
                realCurrIndex = i - minYear
            }
        }
        yearPicker.setData(yearData)
        yearPicker.setSelectedItemPosition(realCurrIndex, false)
        //初始化月份
        initMonth(mYear, mMouth)


        //初始化日期
        val dayData = getMaxDay(mYear, monthData[monthPicker.currentItemPosition].date)
        initDay(mDay, dayData)
    }

    private fun initMonth(year: Int, month: Int) {
        //根据年份,初始化月份
        val monthSize = if (year == maxYear) maxMonth else 12
        var currIndex = 0
        for (i in 1..monthSize) {
            monthData.add(Item(i, getString(R.string.month)))
            if (i == month) {
                currIndex = i - 1
            }
        }
        monthPicker.setData(monthData)
        monthPicker.setSelectedItemPosition(currIndex, false)
    }

    private fun initDay(day: Int, dayData: Int) {
        var currIndex = 0
        // dayData here is the day count parameter, which shadows the list, hence this.dayData for
        // the list.
        for (i in 1..dayData) {
            this.dayData.add(Item(i, getString(R.string.day)))
            if (i == day) {
                currIndex = i - 1
            }
        }
        dayPicker.setData(this.dayData)
        dayPicker.setSelectedItemPosition(currIndex, false)
    }


    /**
     * 根据年获取月
     */
    fun getMaxMonth(year: Int): Int {
        // Only maxYear is shortened; minYear always gets all 12 months.
        return if (year == maxYear) {
            maxMonth
        } else {
            12
        }
    }

    /**
     * 根据年月获取日
     */
    fun getMaxDay(year: Int, month: Int): Int {
        val daysByYearMonth = getDaysByYearMonth(year, month)
        // The cap applies only to the final month of the final year, e.g. maxDay 15 in
        // maxYear/maxMonth gives 15 instead of 31.
        if (daysByYearMonth > maxDay && year == maxYear && month == maxMonth) {
            return maxDay
        }
        return daysByYearMonth
    }

    /**
     * 根据年、月获取对应的月份天数
     */
    fun getDaysByYearMonth(year: Int, month: Int): Int {
        val start = Calendar.getInstance()
        start[Calendar.YEAR] = year
        // Calendar months are zero-based, hence month - 1.
        start[Calendar.MONTH] = month - 1
        // Moving to day 1 keeps the date inside the target month, whatever day the current time
        // holds.
        start[Calendar.DAY_OF_MONTH] = 1
        // roll wraps within the month without changing the month or year, so day 1 rolled back
        // becomes the last day, e.g. February 2020 gives 29.
        start.roll(Calendar.DATE, -1)
        return start[Calendar.DATE]
    }

    /**
     * 显示
     */
    fun show() {
        // isInit() becomes true once initView() assigns yearPicker, so later setter calls no
        // longer affect the built lists.
        if (!isInit()) {
            create()
        }
        mDialog.show()
    }

    fun isInit(): Boolean {
        // yearPicker is assigned only in initView(), so this tells whether create() has run.
        return ::yearPicker.isInitialized
    }

    override fun dismiss() {
        mDialog.dismiss()
    }

    override fun cancel() {
        // Like dismiss(), this ends up in the dismiss listener wired in create().
        mDialog.dismiss()
    }

    fun isShowing(): Boolean {
        return mDialog.isShowing
    }

    private fun getString(resId: Int): String {
        // Uses the application context from ApplicationUtils rather than the dialog's context.
        return ApplicationUtils.getContext().getString(resId)
    }

    open class Item(
        var date: Int,
        var suffix: String
    ) {
        override fun toString(): String {
            // Joins the number and its suffix, e.g. 5 followed by the month string.
            return date.toString()+suffix
        }
    }
}

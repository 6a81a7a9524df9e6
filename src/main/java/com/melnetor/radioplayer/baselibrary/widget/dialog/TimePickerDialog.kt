/*
 * Shows a dialog pinned to the bottom of the screen, with wheels for hour and minute and an AM/PM
 * wheel in 12-hour mode, and reports the chosen time as epoch milliseconds. The constructor builds
 * the bare Dialog and measures the screen width. The chained setters only store values, which
 * create reads when it inflates the layout, fills the wheels and sizes the window. show calls
 * create on first use. On Finish, each wheel position is looked up in the same list that filled
 * that wheel, and the result is set on a Calendar that keeps today's date.
 */
package com.melnetor.radioplayer.baselibrary.widget.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import com.aigestudio.wheelpicker.WheelPicker
import com.melnetor.radioplayer.baselibrary.R
import com.melnetor.radioplayer.baselibrary.entity.TimeInt
import com.melnetor.radioplayer.baselibrary.log.LogUtil
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils
import com.melnetor.radioplayer.baselibrary.widget.dialog.listener.OnTimeSelectListener
import java.util.Calendar

/**
 * Wraps a Dialog rather than extending it, so listeners receive this object as their
 * DialogInterface, not the inner Dialog.
 */
class TimePickerDialog(context: Context) : DialogInterface {
    private var mDialog: Dialog? = null
    private lateinit var ampmPicker: WheelPicker
    private lateinit var hourPicker: WheelPicker
    private lateinit var minPicker: WheelPicker
    private var cancelText: String? = null
    private var finishText: String? = null
    private var mOnDismissListener: DialogInterface.OnDismissListener? = null
    private var onCancelClickListener: DialogInterface.OnClickListener? = null
    private var onTimeSelectListener: OnTimeSelectListener? = null
    /**
     * Backing lists for the wheels. On Finish a wheel's selected position indexes into its list,
     * so each list must match what setData received.
     */
    private val ampmData: MutableList<String>
    private val hourData: MutableList<TimeInt>
    private val minData: MutableList<TimeInt>
    private var is24HourFormat = true
    /**
     * Null means use the current time. initData overwrites both with the resolved 24-hour values.
     */
    private var hour: Int? = null
    private var min: Int? = null
    private var isHourFillZero = true
    private var canceledOnTouchOutside = true
    private var width = -1
    private var backgroundResId = -1
    /**
     * True once create has run, since ampmPicker is assigned only in initView. show relies on this
     * so the lists are filled only once.
     */
    fun isInit() = this::ampmPicker.isInitialized


    /**
     * Called from init. It sets width to the full display width in pixels, which create later
     * copies into the window attributes.
     */
    private fun build(context: Context): TimePickerDialog {
        mDialog = Dialog(context, R.style.ActionSheetDialogStyle)

        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = wm.defaultDisplay // 为获取屏幕宽、高
        //设置弹窗宽度为屏幕宽
        this.width = (display.width * 1)
        return this
    }

    /**
     * hour is given in 24-hour form in both modes, because initData writes it to HOUR_OF_DAY. For
     * example, 15 in 12-hour mode selects 3 and PM.
     */
    fun setDefaultTime(
        is24HourFormat: Boolean,
        hour: Int?,
        min: Int?
    ): TimePickerDialog {
        this.is24HourFormat = is24HourFormat
        this.hour = hour
        this.min = min
        return this
    }

    fun setIsHourFillZero(isOneBitShowZero: Boolean): TimePickerDialog {
        this.isHourFillZero = isOneBitShowZero
        return this
    }

    fun setOnDismissListener(listener: DialogInterface.OnDismissListener): TimePickerDialog {
        this.mOnDismissListener = listener
        return this
    }

    fun setCancelButton(
        cancelText: String?,
        listener: DialogInterface.OnClickListener
    ): TimePickerDialog {
        this.cancelText = cancelText
        this.onCancelClickListener = listener
        return this
    }

    fun setBackgroundResId(backgroundResId: Int): TimePickerDialog {
        this.backgroundResId = backgroundResId
        return this
    }

    fun setFinishButton(
        finishText: String?,
        listener: OnTimeSelectListener
    ): TimePickerDialog {
        this.finishText = finishText
        onTimeSelectListener = listener
        return this
    }

    /**
     * Must run after the setters, because initView and initData read the texts, the format, the
     * default time and the fill-zero flag at this point. initData appends to the lists, so running
     * create a second time would add duplicate entries.
     */
    fun create(): TimePickerDialog {
        val view = View.inflate(mDialog!!.context, R.layout.layout_time_picker_dialog, null)
        if (backgroundResId != -1) view.setBackgroundResource(backgroundResId)
        initView(view)
        initData()
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
        mDialog!!.setContentView(view, ViewGroup.LayoutParams(-1, -2))
        val window: Window? = mDialog!!.window
        if (window != null) {
            //设置dialog弹出位置为下方
            window.setGravity(Gravity.BOTTOM)
            val attributes = window.attributes
            attributes.width = this.width
            attributes.height = -2
            // Applies the edited attributes so the full-screen width and the wrapped height take
            // effect.
            mDialog!!.onWindowAttributesChanged(attributes)
        }
        mDialog!!.setCanceledOnTouchOutside(canceledOnTouchOutside)
        mDialog!!.setCancelable(true)
        // Passes this wrapper, not the Dialog p0, to the caller's listener.
        mDialog!!.setOnDismissListener { p0 -> mOnDismissListener?.onDismiss(this@TimePickerDialog)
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
        this.ampmPicker = view.findViewById<WheelPicker>(R.id.wp_left)
        this.hourPicker = view.findViewById<WheelPicker>(R.id.wp_middle)
        this.minPicker = view.findViewById<WheelPicker>(R.id.wp_right)
        ampmPicker.visibility = if (is24HourFormat) View.GONE else View.VISIBLE
        // Dismisses first, then reports BUTTON_NEGATIVE, so the dismiss listener also fires.
        tvCancel.setOnClickListener { p0 -> mDialog?.dismiss()
            if (onCancelClickListener != null)
            onCancelClickListener!!.onClick(this@TimePickerDialog, DialogInterface.BUTTON_NEGATIVE)
        }
        // Finish does not dismiss the dialog; the listener gets the time and decides what to do.
        // The date fields stay at today, and only the hour, minute, second and millisecond are
        // set. Example: in 24-hour mode, positions 9 and 5 give today at 09:05:00.000 local time.
        tvFinish.setOnClickListener { p0 -> val hour =
                hourData[hourPicker.currentItemPosition].date
            val min = minData[minPicker.currentItemPosition].date
            val calendar = Calendar.getInstance()
            if (is24HourFormat) {
                calendar[Calendar.HOUR_OF_DAY] = hour
            } else {
                // In 12-hour mode the hour wheel holds 1..12 and Calendar.HOUR takes 0..11, so 12
                // is mapped to 0. Example: 12 with PM (position 1) becomes HOUR 0, AM_PM PM, which
                // is 12:00 noon; 12 with AM becomes HOUR 0, AM_PM AM, which is 00:00 midnight.
                val newhour = if (hour == 12) 0 else hour
                // Position 0 is the AM entry and position 1 is the PM entry, matching Calendar.AM
                // (0) and Calendar.PM (1).
                calendar[Calendar.AM_PM] = ampmPicker.currentItemPosition
                calendar[Calendar.HOUR] = newhour
            }
            calendar[Calendar.MINUTE] = min
            calendar[Calendar.SECOND] = 0
            calendar[Calendar.MILLISECOND] = 0
            val timeInMillis = calendar.getTimeInMillis()
            LogUtil.i("TimePickerDialog","mTvFinishClick timeInMillis =" + timeInMillis)
            if (onTimeSelectListener != null)
                onTimeSelectListener!!.onFinishClick(this@TimePickerDialog, is24HourFormat, timeInMillis)
        }
    }

    private fun initData() {
        val calendar: Calendar = Calendar.getInstance()
        //若有指定初始时分 则设置
        if (hour != null) calendar[Calendar.HOUR_OF_DAY] = hour!!
        if (min != null) calendar[Calendar.MINUTE] = min!!
        hour = calendar[Calendar.HOUR_OF_DAY]
        min = calendar[Calendar.MINUTE]
        if (is24HourFormat) {
            for (hour in 0..23) {
                hourData.add(TimeInt(hour, isHourFillZero))
            }
            hourPicker.setData(hourData)
            // In 24-hour mode the position equals the hour, because the list starts at 0.
            hourPicker.setSelectedItemPosition(hour!!, false)
        } else {
            ampmData.add(
                getString(R.string.am))
            ampmData.add(
                getString(R.string.pm))

            for (hour in 1..12) {
                hourData.add(TimeInt(hour, isHourFillZero))
            }
            ampmPicker.setData(ampmData)
            hourPicker.setData(hourData)
            //若是12或0 则都是要选中12
            val hourPosition: Int
            val ampmPosition: Int
            // Maps a 24-hour value to a list position and a half of the day. 0 gives position 11
            // (shown as 12) with AM; 9 gives position 8 with AM; 15 gives 15-12-1=2 (shown as 3)
            // with PM.
            if (hour == 0) {
                hourPosition = hourData.size - 1
                ampmPosition = 0
            } else if (hour!! == 12) {
                hourPosition = hourData.size - 1
                ampmPosition = 1
            } else if (hour!! < 12) {
                hourPosition = hour!! - 1
                ampmPosition = 0
            } else {
                hourPosition = hour!! - 12 - 1
                ampmPosition = 1
            }
            ampmPicker.setSelectedItemPosition(ampmPosition, false)
            hourPicker.setSelectedItemPosition(hourPosition, false)
        }
        for (min in 0 until 60) {
            // Minutes are always zero-padded, whatever isHourFillZero is, and the position equals
            // the minute value.
            minData.add(TimeInt(min, true))
        }
        minPicker.setData(minData)
        minPicker.setSelectedItemPosition(min!!, false)
    }

    fun show() {
        if (!isInit()){
            create()

        }
        mDialog?.show()
    }
    /**
     * dismiss and cancel both just dismiss the inner Dialog, so only the dismiss listener reacts.
     */
    override fun dismiss() {
        mDialog?.dismiss()
    }

    override fun cancel() {
        mDialog?.dismiss()
    }

    fun isShowing(): Boolean {
        // mDialog is assigned in the constructor, so the assertion holds after construction.
        return mDialog!!.isShowing
    }
    private fun getString(resId:Int):String{
        // Resolves the AM/PM labels from the application context, not from the dialog's context.
        return ApplicationUtils.getContext().getString(resId)!!
    }

    /**
     * Placed after every property initializer. Initializers run in declaration order, so width =
     * -1 runs first and does not overwrite the width that build sets.
     */
    init {
        ampmData = ArrayList()
        hourData = ArrayList()
        minData = ArrayList()
        build(context)
    }
}

/*
 * Lets the user pick a start and an end time of day through two TimePickerDialogs and hands the
 * pair back to the caller. initData seeds both times from a kotlin.Pair in the validTime extra,
 * each dialog opens at a stored, seeded or current time, and updateTime stores a picked value and
 * shows it formatted. On back the activity returns RESULT_OK with the pair only when both ends are
 * set, otherwise RESULT_CANCELED.
 */
package com.melnetor.radioplayer.device.watches.activity

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent

import com.melnetor.radioplayer.baselibrary.activity.BaseTitleActivity
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils
import com.melnetor.radioplayer.baselibrary.util.TimeUtil
import com.melnetor.radioplayer.baselibrary.widget.dialog.TimePickerDialog
import com.melnetor.radioplayer.baselibrary.widget.dialog.listener.OnTimeSelectListener
import com.melnetor.radioplayer.device.R
import com.melnetor.radioplayer.device.util.getTimeFormat
import kotlinx.android.synthetic.main.device_activity_time_setting.*

import java.util.Calendar

import kotlin.Pair

class TimeSettingActivity : BaseTitleActivity() {
    val is24HourFormat = true
    /**
     * Null until seeded from the incoming pair or picked in a dialog; onBackPressedSupport tests
     * both for null.
     */
    var startTime: Long? = null
    var endTime: Long? = null
    /**
     * Raw incoming pair, kept so a dialog can open at its time when no start or end has been
     * stored.
     */
    var initTimePair : Pair<Long,Long>? = null

    override fun getContentLayoutId() = R.layout.device_activity_time_setting

    override fun initView() {
        startTimeLayout.setOnClickListener {
            // The dialog's default falls back in order: the stored time, then the incoming pair's
            // first value, then the current time, e.g. a stored 08:30 opens the picker at hour 8,
            // minute 30.
            val calendar = Calendar.getInstance()
            startTime?.let {
                calendar.timeInMillis = it
            }?: kotlin.run{
                initTimePair?.let {
                    calendar.timeInMillis = initTimePair!!.first
                }
            }

            val mi = calendar.get(Calendar.HOUR_OF_DAY)
            TimePickerDialog(this)
                    .setBackgroundResId(R.drawable.bottom_dialog_bg)
                    .setDefaultTime(is24HourFormat,mi,calendar.get(Calendar.MINUTE))
                    .setFinishButton(null,object : OnTimeSelectListener{
                        override fun onFinishClick(dialog: DialogInterface, timerSelectState: Boolean, timeMillitime: Long) {
                            dialog.dismiss()
                            // The picked value is in milliseconds and is stored as the start.
                            updateTime(timeMillitime,true)
                        }
                    })
                    .show()
        }

        endTimeLayout.setOnClickListener {
            val calendar = Calendar.getInstance()
            endTime?.let {
                calendar.timeInMillis = it
            }?: kotlin.run{
                initTimePair?.let {
                    calendar.timeInMillis = initTimePair!!.first
                }
            }
            val mi = calendar.get(Calendar.HOUR_OF_DAY)
            TimePickerDialog(this)
                    .setBackgroundResId(R.drawable.bottom_dialog_bg)
                    .setDefaultTime(true,mi,calendar.get(Calendar.MINUTE))
                    .setFinishButton(null,object : OnTimeSelectListener{
                        override fun onFinishClick(dialog: DialogInterface, timerSelectState: Boolean, timeMillitime: Long) {
                            dialog.dismiss()
                            // The picked value is stored as the end.
                            updateTime(timeMillitime,false)
                        }
                    })
                    .show()
        }
    }

    fun updateTime(time: Long, isStart: Boolean) {
        // Either end can be set on its own, also without an incoming pair; back returns the
        // period once both are set.
        if(isStart){ //start
            startTime = time
            startTimeTv.text = TimeUtil.getTime(time,getTimeFormat())

        }else{ //end
            endTime = time
            endTimeTv.text = TimeUtil.getTime(time,getTimeFormat())

        }
    }

    override fun initTitle() {
        setTitleText("生效时段")
        setRootLayoutBackground(ApplicationUtils.getColor(R.color.base_statusbar_color))
    }

    override fun initData() {
        // The cast yields null when the extra is missing, which leaves both times null until the
        // user picks them.
        initTimePair = intent?.getSerializableExtra("validTime") as Pair<Long, Long>?
        initTimePair?.let {
            // Stored values pass through cleanTimeSecond, while the labels are formatted from the
            // raw pair values.
            startTime = TimeUtil.cleanTimeSecond(initTimePair!!.first)
            endTime = TimeUtil.cleanTimeSecond(initTimePair!!.second)
            startTimeTv.text = TimeUtil.getTime(initTimePair!!.first,getTimeFormat())
            endTimeTv.text = TimeUtil.getTime(initTimePair!!.second,getTimeFormat())
        }
        // An absent tip extra clears the tip text view.
        val tip = intent?.getStringExtra("tip") ?: ""
        tipTv.text = tip
    }

    override fun onBackPressedSupport() {
        if(startTime == null || endTime==null){
            setResult(Activity.RESULT_CANCELED)
        }else{
            setResult(Activity.RESULT_OK,Intent().apply {
                // kotlin.Pair is Serializable, so it can be put as an extra and read back with
                // getSerializableExtra under the same validTime key.
                putExtra("validTime",Pair(startTime!!,endTime!!))
            })
        }
        // setResult runs before the superclass call so the result is already in place when the
        // back press is handled there.
        super.onBackPressedSupport()
    }
}

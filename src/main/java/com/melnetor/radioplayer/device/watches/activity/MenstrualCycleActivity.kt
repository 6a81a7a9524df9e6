/*
 * Drives the watch's menstrual cycle screen: it keeps four reminder flags, the cycle and period
 * lengths, the cycle start time and a reminder hour and minute in PreferenceUtils, and shows them
 * through a master switch and a reminder-time row. Turning the switch on only reveals the detail
 * section, while turning it off clears all four flags and pushes the settings to the watch.
 * Confirming a time in the wheel dialog stores it and pushes as well. Both pushes go through
 * setRemindModel, which rebuilds the whole CRPPhysiologcalPeriodInfo from preferences each time
 * and sends it with BleServer, so preferences must be written before it is called.
 */
package com.melnetor.radioplayer.device.watches.activity

import android.content.Intent
import android.graphics.Typeface
import android.view.View

import com.caltenex.ble.conn.bean.CRPPhysiologcalPeriodInfo
import com.melnetor.radioplayer.baselibrary.activity.BaseTitleActivity
import com.melnetor.radioplayer.baselibrary.log.LogUtil
import com.melnetor.radioplayer.baselibrary.util.GeneralUtil
import com.melnetor.radioplayer.baselibrary.util.PreferenceUtils
import com.melnetor.radioplayer.baselibrary.widget.SwitchView
import com.melnetor.radioplayer.baselibrary.widget.dialog.WheelPickerDialog
import com.melnetor.radioplayer.device.R
import com.melnetor.radioplayer.device.util.DeviceModuleUtil

import java.util.Date

import kotlinx.android.synthetic.main.device_watches_menstrual_cycle_set_layout.*

import spp.bluetooth.littlegreens.com.bluetoothlibrary.ble.BleServer

/**
 * 生理周期设置
 */
class MenstrualCycleActivity:BaseTitleActivity() {

    /**
     * Request code for opening RemindModelActivity with startActivityForResult.
     */
    val REMINDMODEL_QRCODE = 0x1051

    override fun getContentLayoutId(): Int {
        return R.layout.device_watches_menstrual_cycle_set_layout
    }

    override fun initTitle() {
        setTitleText(getString(R.string.text_set_menstrual_cycle))
    }

    /**
     * The switch starts on when at least one of the four reminder flags is stored as true, and the
     * detail section is shown or hidden to match; all four default to false, so with nothing
     * stored the switch starts off.
     */
    override fun initData() {
        val menstrualReminder:Boolean = PreferenceUtils.getInstance(remind_time_text.context).getBoolean("watch_menstrual_reminder_flag", false)
        val ovulationReminder:Boolean = PreferenceUtils.getInstance(remind_time_text.context).getBoolean("watch_ovulation_reminder_flag", false)
        val ovulationDayReminder:Boolean = PreferenceUtils.getInstance(remind_time_text.context).getBoolean("watch_ovulation_day_reminder_flag", false)
        val ovulationEndReminder:Boolean = PreferenceUtils.getInstance(remind_time_text.context).getBoolean("watch_ovulation_end_reminder_flag", false)
        if (menstrualReminder || ovulationReminder || ovulationDayReminder || ovulationEndReminder) {
            menstrual_cycle_layout_switch!!.isOpened = true
            menstrualTurnOnOff(true)
        } else {
            menstrual_cycle_layout_switch!!.isOpened = false
            menstrualTurnOnOff(false)
        }

    }

    override fun initView() {
        //生理周期设置开关
        menstrual_cycle_layout_click.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // A tap on the row acts as a tap on the switch, so turning off through the row
                // clears and sends the reminder flags too.
                val willOpen = !menstrual_cycle_layout_switch!!.isOpened
                LogUtil.d("==========生理周期=====$willOpen")
                menstrual_cycle_layout_switch!!.performClick()
            }
        })

        //生理周期设置开关
        menstrual_cycle_layout_switch!!.setOnStateChangedListener(object : SwitchView.OnStateChangedListener{
            // Turning on changes no stored flag and sends nothing to the watch; it only shows the
            // detail section.
            override fun toggleToOn(view: SwitchView) {
                LogUtil.d("==========生理周期====开=====>")
                view.isOpened = true
                menstrualTurnOnOff(true)
            }

            override fun toggleToOff(view: SwitchView) {
                LogUtil.d("==========生理周期====关=====>")
                view.isOpened = false
                menstrualTurnOnOff(false)
                // The flags must be cleared before setRemindModel runs, because it reads them back
                // from preferences; in the other order the watch would receive the old reminder
                // settings.
                val prefs = PreferenceUtils.getInstance(this@MenstrualCycleActivity)
                prefs.putBoolean("watch_menstrual_reminder_flag", false)
                prefs.putBoolean("watch_ovulation_reminder_flag", false)
                prefs.putBoolean("watch_ovulation_day_reminder_flag", false)
                prefs.putBoolean("watch_ovulation_end_reminder_flag", false)
                // Sends the stored, unpadded hour and minute strings, so the reminder time stays
                // as it was while every reminder goes off.
                setRemindModel(prefs.getString("remind_time_watch_hour"), prefs.getString("remind_time_watch_minute"))
            }
        })
        cycle_set_Layout.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                LogUtil.d("周期天数点击事件")
                // Cycle length is edited on WatchesCycleSetActivity, which is started without
                // waiting for a result.
                val intent = Intent(this@MenstrualCycleActivity, WatchesCycleSetActivity::class.java)
                startActivity(intent)
            }
        })

        //提醒模式点击事件
        remind_model_Layout.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                LogUtil.d("提醒模式点击事件")
                val intent = Intent(this@MenstrualCycleActivity, RemindModelActivity::class.java)
                startActivityForResult(intent, REMINDMODEL_QRCODE)
            }

        })
        //提醒时间点击事件
        remind_time_Layout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                LogUtil.d("提醒时间点击事件")
                showRemindTimeFormatDialog()
            }
        })

        cycle_calendar_Layout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                LogUtil.d("生理周期日历")
                val intent = Intent(this@MenstrualCycleActivity, MenstrualCalendarAty::class.java)
                startActivity(intent)
            }
        })
        // Reads the stored reminder time and left-pads each part to two digits for display only;
        // for example hour "7" and minute "5" show as "07:05", while preferences keep "7" and "5".
        val hourTemp:String = PreferenceUtils.getInstance(remind_time_text.context).getString("remind_time_watch_hour")
        val minTemp:String = PreferenceUtils.getInstance(remind_time_text.context).getString("remind_time_watch_minute")
        LogUtil.d("=====hourTemp===:$hourTemp")
        LogUtil.d("=====minTemp===:$minTemp")
        // Only one-character parts get a leading zero; longer strings pass through unchanged.
        val hour = if (hourTemp.length==1){
            "0"+hourTemp
            } else {
                hourTemp
            }
        val min = if (minTemp.length==1){
            "0"+minTemp
        } else {
            minTemp
        }
        val remindTime:String = hour + ":" + min
        LogUtil.d("提醒时间===小时:$remindTime")
        remind_time_text.text = remindTime
    }

    /**
     * The positive button's callback does all saving and sending, so closing the dialog without
     * confirming leaves the stored time and the watch untouched.
     */
    private fun showRemindTimeFormatDialog() {
        val hourList:MutableList<String> = DeviceModuleUtil.buildWheelPickTimeData(this, 0, 24, "")
        val minList:MutableList<String> = DeviceModuleUtil.buildWheelPickTimeData(this, 0, 60, "")
        // Hours go on the left wheel and minutes on the middle one, both cyclic and starting at
        // index 0, so the dialog opens at the first item rather than at the stored time.
        val wheelPickerDialog = WheelPickerDialog<String, String, Unit>(this)
                .setSelectedItemTypeface(Typeface.DEFAULT)
                .setIsShowMiddleView(true)
                .setCyclic(true)
                .setMiddleWheelPicker(minList, 0, null)
                .setLeftWheelPicker(hourList, 0, null)
                .setPositiveButton(null
                ) { dialog, leftText, middleText, rightText ->
                    dialog.dismiss()
                    // Padding applies to the label only; a pick of 9 and 30 shows "09:30".
                    val minTemp:String = if (middleText.toString().length ==1){
                        "0" + middleText.toString()
                    } else {
                        middleText.toString()
                    }
                    val hourTemp:String = if (leftText.toString().length ==1){
                        "0" + leftText.toString()
                    } else {
                        leftText.toString()
                    }
                    val remindTimeT:String = hourTemp + ":" + minTemp
                    remind_time_text.text = remindTimeT
                    LogUtil.d("=============存储SP==========AAAA:" + leftText.toString())
                    LogUtil.d("=============存储SP==========AAAA:" + middleText.toString())
                    // Preferences get the raw wheel texts, the same unpadded form that initView
                    // pads and toggleToOff passes to setRemindModel.
                    PreferenceUtils.getInstance(remind_time_text.context).putString("remind_time_watch_hour", leftText.toString())
                    PreferenceUtils.getInstance(remind_time_text.context).putString("remind_time_watch_minute", middleText.toString())
                    // Pushes the new time at once, together with whatever reminder flags are
                    // currently stored.
                    setRemindModel(leftText.toString(), middleText.toString())
                }
        wheelPickerDialog.show()
    }

    /**
     * Builds a fresh CRPPhysiologcalPeriodInfo from preferences, except for the reminder time,
     * which comes from the arguments, and hands it to BleServer; nothing is cached between calls,
     * so the latest stored values are what get sent.
     */
    private fun setRemindModel(hourTemp: String, minuteTemp: String) {
        val crpPhysiologcalPeriodInfo = CRPPhysiologcalPeriodInfo()
        val physiologcalPeriod:String = PreferenceUtils.getInstance(this).getString("physiological_period_day")
        val menstrualPeriod:String = PreferenceUtils.getInstance(this).getString("menstrual_period_day")
        val menstrualReminder:Boolean = PreferenceUtils.getInstance(this).getBoolean("watch_menstrual_reminder_flag", false)
        val ovulationReminder:Boolean = PreferenceUtils.getInstance(this).getBoolean("watch_ovulation_reminder_flag", false)
        val ovulationDayReminder:Boolean = PreferenceUtils.getInstance(this).getBoolean("watch_ovulation_day_reminder_flag", false)
        val ovulationEndReminder:Boolean = PreferenceUtils.getInstance(this).getBoolean("watch_ovulation_end_reminder_flag", false)
        // Cycle and period lengths are stored as strings and converted with
        // GeneralUtil.stringToInt.
        crpPhysiologcalPeriodInfo.physiologcalPeriod = GeneralUtil.stringToInt(physiologcalPeriod)
        crpPhysiologcalPeriodInfo.menstrualPeriod = GeneralUtil.stringToInt(menstrualPeriod)
        // The start time is kept as epoch milliseconds and wrapped into a Date for the watch.
        val menstruationStartTime:Long = PreferenceUtils.getInstance(this).getLong("menstruation_start_time")
        val date = Date()
        date.time = menstruationStartTime
        crpPhysiologcalPeriodInfo.startDate = date
        crpPhysiologcalPeriodInfo.menstrualReminder = menstrualReminder
        crpPhysiologcalPeriodInfo.ovulationReminder = ovulationReminder
        crpPhysiologcalPeriodInfo.ovulationDayReminder = ovulationDayReminder
        crpPhysiologcalPeriodInfo.ovulationEndReminder = ovulationEndReminder

        // The reminder time arrives as strings and is converted the same way as the lengths.
        crpPhysiologcalPeriodInfo.reminderHour = GeneralUtil.stringToInt(hourTemp)
        crpPhysiologcalPeriodInfo.reminderMinute = GeneralUtil.stringToInt(minuteTemp)
        LogUtil.d("TTT===AAA===Hour:" + crpPhysiologcalPeriodInfo.reminderHour)
        LogUtil.d("TTT===AAA===Minute:" + crpPhysiologcalPeriodInfo.reminderMinute)
        // No result of the send is checked here.
        BleServer.getInstance().sendMenstrualCycleRemind(crpPhysiologcalPeriodInfo)
    }

    /**
     * Only toggles visibility of the detail section; it stores and sends nothing.
     */
    private fun menstrualTurnOnOff(booleanTemp: Boolean) {
        if (booleanTemp) {
            menstrual_turn_on_off_Layout.visibility = View.VISIBLE
        } else {
            menstrual_turn_on_off_Layout.visibility = View.GONE
        }
    }

}

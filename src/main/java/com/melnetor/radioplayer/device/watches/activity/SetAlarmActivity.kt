package com.melnetor.radioplayer.device.watches.activity

import android.app.Activity
import android.content.Intent
import android.os.Parcelable
import android.widget.Button
import android.widget.TimePicker
import com.melnetor.radioplayer.baselibrary.activity.BaseTitleActivity
import com.melnetor.radioplayer.device.R
import spp.bluetooth.littlegreens.com.bluetoothlibrary.ble.BleServer
import spp.bluetooth.littlegreens.com.bluetoothlibrary.entity.IAlarmClockInfo

/**
 * 编辑闹钟时间：保存时开启闹钟并发给手表，修改后的闹钟通过 "alarm" 返回列表
 */
class SetAlarmActivity : BaseTitleActivity() {
    lateinit var alarm: IAlarmClockInfo

    override fun getContentLayoutId(): Int = R.layout.device_aty_set_alarm

    override fun initTitle() {
        setTitleText("设置闹钟")
    }

    override fun initView() {
        alarm = intent.getParcelableExtra("alarm")!!
        val timePicker = findViewById<TimePicker>(R.id.alarmTimePicker)
        timePicker.setIs24HourView(true)
        timePicker.currentHour = alarm.hour
        timePicker.currentMinute = alarm.minute
        findViewById<Button>(R.id.alarmSaveBtn).setOnClickListener {
            alarm.hour = timePicker.currentHour
            alarm.minute = timePicker.currentMinute
            alarm.isEnable = true
            BleServer.getInstance().sendAlarmClock(alarm)
            setResult(Activity.RESULT_OK, Intent().putExtra("alarm", alarm as Parcelable))
            finish()
        }
    }

    override fun initData() {
    }
}

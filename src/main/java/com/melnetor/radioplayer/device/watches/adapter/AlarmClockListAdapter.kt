/*
 * Shows device alarms in a RecyclerView and lets each row change them. A row's switch flips the
 * enabled flag on the alarm object itself and sends the whole alarm through BleServer. Tapping the
 * row opens SetAlarmActivity with that alarm, and the result returns under ALARM_QRCODE. The
 * adapter holds the caller's mutable list, and setAlarmClockList replaces that list's contents in
 * place before redrawing every row.
 */
package com.melnetor.radioplayer.device.watches.adapter

import android.app.Activity
import android.content.Intent
import android.os.Parcelable
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.melnetor.radioplayer.baselibrary.util.TimeUtil
import com.melnetor.radioplayer.baselibrary.widget.SwitchView
import com.melnetor.radioplayer.device.R
import com.melnetor.radioplayer.device.util.repeatToString
import com.melnetor.radioplayer.device.watches.activity.ALARM_QRCODE
import com.melnetor.radioplayer.device.watches.activity.SetAlarmActivity

import spp.bluetooth.littlegreens.com.bluetoothlibrary.ble.BleServer
import spp.bluetooth.littlegreens.com.bluetoothlibrary.entity.IAlarmClockInfo

class AlarmClockListAdapter(val activity:Activity,val alarmClockList : MutableList<IAlarmClockInfo>) : RecyclerView.Adapter<AlarmClockListAdapter.AlarmClockHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AlarmClockHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.device_alarmclock_item_layout,parent,false)
        return AlarmClockHolder(view)
    }

    override fun getItemCount(): Int = alarmClockList.size

    override fun onBindViewHolder(holder: AlarmClockHolder, position: Int) {
        holder.bindView(alarmClockList[position])
    }

    fun setAlarmClockList(list:List<IAlarmClockInfo>){
        // Copying first means a call that passes alarmClockList itself is not emptied by clear()
        // before addAll runs.
        val newList = list.toList()
        alarmClockList.clear()
        alarmClockList.addAll(newList)
        notifyDataSetChanged()
    }

    inner class AlarmClockHolder(view: View) : RecyclerView.ViewHolder(view) {
        val timeTv = itemView.findViewById<TextView>(R.id.timeTv)
        val repeatTv = itemView.findViewById<TextView>(R.id.repeatTv)
        val alarmCb = itemView.findViewById<SwitchView>(R.id.alarmCb)
        fun bindView(alarm : IAlarmClockInfo){
            timeTv.text = getTimeText(alarm)
            repeatTv.text = repeatToString(alarm.repeatMode)
            alarmCb.setOpened(alarm.isEnable)
            // A new listener is set on every bind, so a recycled row never keeps sending changes
            // for the alarm it showed before.
            alarmCb.setOnStateChangedListener(object:SwitchView.OnStateChangedListener{
                override fun toggleToOn(view: SwitchView) {
                    view.setOpened(true)
                    // This changes the list's own alarm object, so the adapter's data stays the
                    // same as what was sent.
                    alarm.isEnable = true
                    BleServer.getInstance().sendAlarmClock(alarm)
                }

                override fun toggleToOff(view: SwitchView) {
                    view.setOpened(false)

                    alarm.isEnable = false
                    BleServer.getInstance().sendAlarmClock(alarm)
                }
            })
            itemView.setOnClickListener(object :View.OnClickListener{
                override fun onClick(v: View?) {
                    activity.let {
                        val intent = Intent(activity,SetAlarmActivity::class.java)
                        // The alarm is passed as Parcelable, so its concrete type must implement
                        // Parcelable or this cast throws.
                        intent.putExtra("alarm",alarm as Parcelable)
                        activity.startActivityForResult(intent,ALARM_QRCODE)
                    }
                }

            })
        }

        /**
         * Turns hour and minute into a Date and formats it with a pattern that asks for an AM/PM
         * marker followed by 12-hour hours and minutes.
         */
        fun getTimeText(alarm : IAlarmClockInfo) : String{
            val date = TimeUtil.hourMinToDate(alarm.hour,alarm.minute)
            return TimeUtil.getTime(date.time,"ahh:mm")
        }
    }
}

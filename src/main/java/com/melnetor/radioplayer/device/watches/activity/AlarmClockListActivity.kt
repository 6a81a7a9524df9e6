/*
 * Lists the alarm clocks fetched through BleServer. initView installs an adapter over an empty
 * list, initData fills it when the asynchronous query answers, and onActivityResult writes an
 * edited alarm back into its slot by id.
 */
package com.melnetor.radioplayer.device.watches.activity

import android.app.Activity
import android.content.Intent
import android.support.v4.util.Consumer
import com.melnetor.radioplayer.baselibrary.activity.BaseTitleActivity
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils
import com.melnetor.radioplayer.device.R
import com.melnetor.radioplayer.device.watches.adapter.AlarmClockListAdapter
import kotlinx.android.synthetic.main.device_aty_alarmclock_list.*
import spp.bluetooth.littlegreens.com.bluetoothlibrary.ble.BleServer
import spp.bluetooth.littlegreens.com.bluetoothlibrary.entity.IAlarmClockInfo

/**
 * Request code checked in onActivityResult; a result under it is read for an IAlarmClockInfo in
 * the "alarm" extra.
 */
const val ALARM_QRCODE = 967

class AlarmClockListActivity : BaseTitleActivity() {

    /**
     * Set in initView; as a lateinit, reading it before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var adapter: AlarmClockListAdapter

    override fun getContentLayoutId(): Int {
        return R.layout.device_aty_alarmclock_list
    }

    override fun initView() {
        adapter = AlarmClockListAdapter(this, mutableListOf())
        recyclerView.adapter = adapter
    }

    override fun initTitle() {
        this.setTitleText("日常闹钟")
        this.setRootLayoutBackground(ApplicationUtils.getColor(R.color.base_statusbar_color))
    }

    override fun initData() {
        BleServer.getInstance().queryAllAlarmClock(Consumer { t ->
            runOnUiThread {
                adapter.setAlarmClockList(t)
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) return
        if (requestCode == ALARM_QRCODE) {
            val alarmClock = data?.getParcelableExtra<IAlarmClockInfo>("alarm")
            if (alarmClock != null) {
                // Only the first item with a matching id is replaced, then the method returns.
                // With ids [3, 7] and a result id of 7, position 1 is overwritten; if nothing
                // matches, the list stays as it was.
                for (position in 0 until adapter.itemCount) {
                    if (adapter.alarmClockList.get(position).id == alarmClock.id) {
                        adapter.alarmClockList.set(position, alarmClock)
                        adapter.notifyDataSetChanged()
                        return
                    }
                }
            }
        }
    }

}

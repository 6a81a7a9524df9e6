/*
 * Renders a received period into either the lock-screen time label or the no-disturb label. When
 * the start and end hour-minute pairs are equal, the label shows a fixed text and its tag records
 * a zero-length period. Otherwise both ends become millisecond timestamps, which are stored in the
 * label's tag as a kotlin.Pair and shown as "start - end" in the format from getTimeFormat. The
 * no-disturb branch also turns no_disturb_Cb off for an empty period and on for a real one.
 */
package com.melnetor.radioplayer.device.watches.activity

import android.support.v4.util.Pair
import android.widget.TextView

import com.melnetor.radioplayer.baselibrary.util.TimeUtil
import com.melnetor.radioplayer.baselibrary.widget.SwitchView
import com.melnetor.radioplayer.device.R
import com.melnetor.radioplayer.device.util.getTimeFormat

internal class QuickViewAndDoNotDisturbTimeUpdateRunnable(private val activity: WatchesSettingActivity,
                                                       private val type: Int?,
                                                       private val pair: Pair<Pair<Int, Int>, Pair<Int, Int>>) : Runnable {

    override fun run() {
        // type 1 is the no-disturb period, anything else the lock-screen period
        if (type == null || type != 1) {
            // Any null component of the pairs throws here through !!. Equal ends, for example
            // (0,0) to (0,0), count as the whole day.
            if (pair.first!!.first == pair.second!!.first && pair.first!!.second == pair.second!!.second) {
                activity.findViewById<TextView>(R.id.lockTimeTv).text = "全天"
                val dayBeginTime = TimeUtil.getDayBeginTime(System.currentTimeMillis(), 0)
                // Both ends get the same day-begin time, so the tag records a zero-length period.
                activity.findViewById<TextView>(R.id.lockTimeTv).tag = kotlin.Pair(dayBeginTime, dayBeginTime)
            } else {
                // Example: (8,30) and (17,0) become two timestamps. An end earlier than the start,
                // such as (22,0) to (6,0), is passed on without reordering.
                val startInMills = TimeUtil.getTimeInMillisInByHHmm(pair.first!!.first!!, pair.first!!.second!!)
                val endInMills = TimeUtil.getTimeInMillisInByHHmm(pair.second!!.first!!, pair.second!!.second!!)
                activity.findViewById<TextView>(R.id.lockTimeTv).tag = kotlin.Pair(startInMills, endInMills)
                activity.findViewById<TextView>(R.id.lockTimeTv).text =
                    TimeUtil.getTime(startInMills, getTimeFormat()) + " - " + TimeUtil.getTime(endInMills, getTimeFormat())
            }
        } else {
            if (pair.first!!.first == pair.second!!.first && pair.first!!.second == pair.second!!.second) {
                activity.findViewById<TextView>(R.id.no_disturb_mode_text).text = "已关闭"
                val dayBeginTime = TimeUtil.getDayBeginTime(System.currentTimeMillis(), 0)
                activity.findViewById<TextView>(R.id.no_disturb_mode_text).tag = kotlin.Pair(dayBeginTime, dayBeginTime)
                // An empty no-disturb period switches no_disturb_Cb off, the opposite of the
                // real-period branch below.
                activity.findViewById<SwitchView>(R.id.no_disturb_Cb).toggleSwitch(false)
            } else {
                activity.findViewById<SwitchView>(R.id.no_disturb_Cb).toggleSwitch(true)
                val startInMills = TimeUtil.getTimeInMillisInByHHmm(pair.first!!.first!!, pair.first!!.second!!)
                val endInMills = TimeUtil.getTimeInMillisInByHHmm(pair.second!!.first!!, pair.second!!.second!!)
                activity.findViewById<TextView>(R.id.no_disturb_mode_text).tag = kotlin.Pair(startInMills, endInMills)
                activity.findViewById<TextView>(R.id.no_disturb_mode_text).text =
                    TimeUtil.getTime(startInMills, getTimeFormat()) + " - " + TimeUtil.getTime(endInMills, getTimeFormat())
            }
        }
    }
}

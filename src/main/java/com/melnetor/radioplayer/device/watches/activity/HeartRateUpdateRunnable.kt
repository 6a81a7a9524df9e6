package com.melnetor.radioplayer.device.watches.activity

import android.widget.TextView

import com.melnetor.radioplayer.baselibrary.util.TimeUtil
import com.melnetor.radioplayer.device.R

/**
 * Shows a single measurement as "rate次/分" and stamps it with the current time in FORMAT2.
 */
class HeartRateUpdateRunnable(private val listener: HeartRateChangeListener, private val rate: Int) : Runnable{
    override fun run() {
        val curDate = TimeUtil.getDate(System.currentTimeMillis(), listener.activity.FORMAT2)
        val viewById: TextView = listener.activity.findViewById(R.id.heartrateDateTv)
        viewById.setText(curDate)
        val findViewById: TextView = listener.activity.findViewById(R.id.heartrateTv)
        findViewById.setText("" + rate + "次/分")
    }

}

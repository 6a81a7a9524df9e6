/*
 * Runs on the UI thread to show the latest single heart-rate reading next to the current time,
 * formatted with the activity's FORMAT2 pattern.
 */
package com.melnetor.radioplayer.device.watches.activity

import android.widget.TextView

import com.melnetor.radioplayer.baselibrary.util.TimeUtil
import com.melnetor.radioplayer.device.R

class HeartRateUpdateRunnable(private val listener: HeartRateChangeListener, private val rate: Int) : Runnable{
    override fun run() {
        val curDate = TimeUtil.getDate(System.currentTimeMillis(), listener.activity.FORMAT2)
        val dateTv: TextView = listener.activity.findViewById(R.id.heartrateDateTv)
        dateTv.setText(curDate)
        val rateTv: TextView = listener.activity.findViewById(R.id.heartrateTv)
        // The rate is converted to text and followed by a per-minute unit label, so 72 is shown as
        // 72 with that label.
        rateTv.setText("" + rate + "次/分")
    }

}

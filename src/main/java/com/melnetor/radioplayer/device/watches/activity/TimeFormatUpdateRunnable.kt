/*
 * Shows the 12- or 24-hour label for the received format, then asks the activity to refresh the
 * no-disturb and lock-screen period labels.
 */
package com.melnetor.radioplayer.device.watches.activity

import android.widget.TextView

import com.melnetor.radioplayer.device.R

internal class TimeFormatUpdateRunnable(private val activity: WatchesSettingActivity, private val format: Int) : Runnable{

    override fun run() {
        // 0 means 12-hour format
        if (format.toByte() == 0.toByte()) {
            activity.findViewById<TextView?>(R.id.timeFormatTv)?.text = "12小时制"
        } else {
            activity.findViewById<TextView?>(R.id.timeFormatTv)?.text = "24小时制"
        }
        activity.setupTVTextBy24Format(activity.findViewById(R.id.no_disturb_mode_text))
        activity.setupTVTextBy24Format(activity.findViewById(R.id.lockTimeTv))
    }

}

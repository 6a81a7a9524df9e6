/*
 * Forwards each received time-format value to the activity's UI thread, where a runnable updates
 * the labels.
 */
package com.melnetor.radioplayer.device.watches.activity

import android.support.v4.util.Consumer

internal class TimeFormatConsumer(private val activity: WatchesSettingActivity) : Consumer<Int> {

    override fun accept(format: Int) {
        activity.runOnUiThread(TimeFormatUpdateRunnable(activity, format))
    }
}

/*
 * Forwards each drink-water flag it receives to the activity's UI thread, where a runnable applies
 * it to the switch.
 */
package com.melnetor.radioplayer.device.watches.activity

import android.support.v4.util.Consumer

internal class DrinkWaterConsumer(private val activity: WatchesSettingActivity) : Consumer<Boolean> {

    override fun accept(mode: Boolean) {
        activity.runOnUiThread(DrinkWaterUpdateRunnable(activity, mode))
    }
}

/*
 * Forwards each always-on display flag it receives to the activity's UI thread, where a runnable
 * applies it to the switch.
 */
package com.melnetor.radioplayer.device.watches.activity

import android.support.v4.util.Consumer

internal class AlwaysOnDisplayConsumer(private val activity: WatchesSettingActivity) : Consumer<Boolean> {

    override fun accept(enable: Boolean) {
        activity.runOnUiThread(AlwaysOnDisplayUpdateRunnable(activity, enable))
    }
}

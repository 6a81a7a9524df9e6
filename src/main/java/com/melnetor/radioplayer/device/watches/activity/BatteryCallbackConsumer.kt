/*
 * Takes a battery level and posts a BatteryUpdateRunnable to the activity's UI thread, so that the
 * battery view update never runs on the caller's thread.
 */
package com.melnetor.radioplayer.device.watches.activity

import android.support.v4.util.Consumer

class BatteryCallbackConsumer(val activity: WatchHomeActivity):Consumer<Int> {
    override fun accept(battery: Int) {
        activity.runOnUiThread(BatteryUpdateRunnable(this, battery))
    }

}

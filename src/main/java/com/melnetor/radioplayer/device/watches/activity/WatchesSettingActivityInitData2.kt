package com.melnetor.radioplayer.device.watches.activity

import android.support.v4.util.Consumer

/**
 * Relays the sit-reminder state to the main thread before the switch is updated.
 */
internal class WatchesSettingActivityInitData2(private val activity: WatchesSettingActivity) : Consumer<Boolean> {

    override fun accept(enable: Boolean) {
        activity.runOnUiThread(WatchesSettingActivityInitData2Runnable(activity, enable))
    }
}

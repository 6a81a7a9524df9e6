/*
 * Sets the smartSleepCb switch to the given flag; it runs on the UI thread because views may only
 * change there.
 */
package com.melnetor.radioplayer.device.watches.activity

import com.melnetor.radioplayer.baselibrary.widget.SwitchView
import com.melnetor.radioplayer.device.R

internal class SleepPlayerStateUpdateRunnable(private val activity: WatchesSettingActivity, private val enable: Boolean) : Runnable{

    override fun run() {
        activity.findViewById<SwitchView>(R.id.smartSleepCb).setOpened(enable)
    }
}

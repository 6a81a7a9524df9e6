/*
 * Applies the lock-screen flag to both the lockScreenCb switch and the enabled state of
 * lockScreenLayout, so the layout is disabled whenever the flag is false.
 */
package com.melnetor.radioplayer.device.watches.activity

import android.widget.RelativeLayout

import com.melnetor.radioplayer.baselibrary.widget.SwitchView
import com.melnetor.radioplayer.device.R

internal class QuickViewUpdateRunnable(private val activity: WatchesSettingActivity, private val mode: Boolean) : Runnable {

    override fun run() {
        activity.findViewById<SwitchView>(R.id.lockScreenCb).setOpened(mode)
        activity.findViewById<RelativeLayout>(R.id.lockScreenLayout).isEnabled = mode
    }
}

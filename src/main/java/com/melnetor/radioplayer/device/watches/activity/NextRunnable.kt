/*
 * Skips to the next item through the player control manager, then reports a "next" event with the
 * current program to the data collection manager.
 */
package com.melnetor.radioplayer.device.watches.activity

import com.melnetor.radioplayer.baselibrary.push.DataCollectionManager

class NextRunnable(private val listener: NextClickListener) : Runnable {
    override fun run() {
        listener.activity.playControlManager
            .setPlayNextAndPrevious(18030)
        DataCollectionManager.getInstance()
            .watchPlayEvent("next",listener.activity.playInfoManager.getCurrentProgram())
    }
}

/*
 * Steps back through the player control manager, then reports a "previous" event with the current
 * program to the data collection manager.
 */
package com.melnetor.radioplayer.device.watches.activity

import com.melnetor.radioplayer.baselibrary.push.DataCollectionManager

class PreviousRunnable(private val listener: PreviousClickListener) : Runnable {
    override fun run() {
        listener.activity.playControlManager
            .setPlayNextAndPrevious(18031)
        DataCollectionManager.getInstance()
            .watchPlayEvent("previous",listener.activity.playInfoManager.getCurrentProgram())
    }
}

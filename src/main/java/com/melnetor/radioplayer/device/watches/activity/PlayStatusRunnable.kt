/*
 * Runs on the UI thread and hands a play status from PlayInfoListener to the activity's
 * updatePlayStatus.
 */
package com.melnetor.radioplayer.device.watches.activity

class PlayStatusRunnable(private val listener: PlayInfoListener, private val playStatus: Int): Runnable {
    override fun run() {
        listener.activity.updatePlayStatus(playStatus)
    }

}

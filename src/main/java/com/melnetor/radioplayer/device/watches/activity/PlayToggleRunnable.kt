/*
 * Resumes playback through the player control manager. It checks again, at the moment it runs,
 * that playStatus is not 1 and devcieConnState is 0, because the helper may run it later than the
 * tap.
 */
package com.melnetor.radioplayer.device.watches.activity

class PlayToggleRunnable(private val listener: PlayToggleClickListener):Runnable {
    override fun run() {
        if (listener.activity.playInfoManager.playStatus != 1&&listener.activity.audioOutputObserver.devcieConnState==0) {
            listener.activity.playControlManager.setPlay()
        }
    }
}

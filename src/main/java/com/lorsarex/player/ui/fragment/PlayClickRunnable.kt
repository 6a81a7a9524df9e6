/*
 * Deferred start after the mobile-data check; it calls setPlay only if playStatus is not already 1
 * when it runs.
 */
package com.lorsarex.player.ui.fragment

internal class PlayClickRunnable constructor(private val listener: PlayClickListener) :
        Runnable {
    override fun run() {
        if (listener.fragment.playInfoManager.playStatus != 1) {
            listener.fragment.playControlManager.setPlay()
        }
    }
}

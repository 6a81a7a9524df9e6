/*
 * Deferred step after the mobile-data check; it calls setPlay only if playStatus is not already 1
 * by then.
 */
package com.lorsarex.player.ui.fragment

internal class LrcSeekRunnable constructor(private val listener: LrcSeekListener) : Runnable {
    override fun run() {
        if (listener.fragment.playInfoManager.playStatus != 1) {
            listener.fragment.playControlManager.setPlay()
        }
    }
}

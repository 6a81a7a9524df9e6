/*
 * Deferred step, run after the mobile-data check, that asks the control manager to move to the
 * next item.
 */
package com.lorsarex.player.ui.fragment

internal class PlayNextRunnable constructor(val listener: PlayNextClickListener) :
        Runnable {
    override fun run() {
        // Passes 18030; the previous-track path passes 18031.
        listener.fragment.playControlManager.setPlayNextAndPrevious(18030)
    }
}

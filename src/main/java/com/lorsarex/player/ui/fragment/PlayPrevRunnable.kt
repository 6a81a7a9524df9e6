/*
 * Deferred step, run after the mobile-data check, that asks the control manager to move to the
 * previous item.
 */
package com.lorsarex.player.ui.fragment

internal class PlayPrevRunnable constructor(val listener: PlayPrevClickListener) :
        Runnable {
    override fun run() {
        // Passes 18031; the next-track path passes 18030.
        listener.fragment.playControlManager.setPlayNextAndPrevious(18031)
    }
}

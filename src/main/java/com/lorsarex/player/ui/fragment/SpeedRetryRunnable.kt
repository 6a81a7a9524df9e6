package com.lorsarex.player.ui.fragment

internal class SpeedRetryRunnable constructor(private val listener: SpeedClickListener) :
        Runnable {
    override fun run() {
        // Uses the same code as PlayNextRunnable.
        listener.fragment.playControlManager.setPlayNextAndPrevious(18030)
    }
}

package com.lorsarex.player.ui.fragment

internal class PlayPrevRunnable constructor(val listener: PlayPrevClickListener) :
        Runnable {
    override fun run() {
        // Passes 18030; the next-track path passes 18031.
        listener.fragment.playControlManager.setPlayNextAndPrevious(18030)
    }
}

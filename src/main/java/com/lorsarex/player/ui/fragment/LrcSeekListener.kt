/*
 * Handles a tap on a lyric line. Nothing happens until the fragment knows a positive duration. It
 * then moves the seek bar, seeks the player and, if playback is stopped, starts it through the
 * fragment's mobile-data check with LrcSeekRunnable. The tap always counts as handled.
 */
package com.lorsarex.player.ui.fragment

import android.view.View
import android.widget.SeekBar
import com.lorsarex.player.R
import com.lorsarex.player.widget.lrc.LrcView
import com.melnetor.radioplayer.baselibrary.log.LogUtil

class LrcSeekListener internal constructor(internal val fragment: PlayFragment) :
        LrcView.OnPlayClickListener {

    override fun onPlayClick(view: View?, time: Long): Boolean {
        if (fragment.duration > 0) {
            LogUtil.i("PlayerEngineImpl", "lrcseekTo  time = $time")
            // The bar runs 0..200 and time is measured in thousandths of duration, so a duration
            // of 300 with time 90000 gives 90000 / 300000 * 200 = 60.
            val p = time / (fragment.duration * 1000.0f) * 200
            fragment.requireView().findViewById<SeekBar>(R.id.playSeekBar).progress = p.toInt()
            fragment.playControlManager.seekTo(time + 1)
            if (!fragment.playControlManager.isPlaying()) {
                fragment.runTaskWithContinueDialog(LrcSeekRunnable(this))
            }
        }
        return true
    }
}

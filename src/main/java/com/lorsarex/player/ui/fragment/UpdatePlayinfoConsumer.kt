/*
 * Consumer of a stored MusicPercent. It turns the record into a position, stores it in currPos
 * where the caller can read it, and pushes it with duration to the fragment's time labels and seek
 * bar.
 */
package com.lorsarex.player.ui.fragment

import android.support.v4.util.Consumer
import com.melnetor.radioplayer.database.music.MusicBean
import com.melnetor.radioplayer.database.music.MusicPercent
import kotlin.jvm.internal.Ref

internal class UpdatePlayinfoConsumer<T> constructor(
        private val currPos: Ref.IntRef,
        private val duration: Int,
        private val fragment: PlayFragment,
        private val musicBean: MusicBean
        ) : Consumer<MusicPercent?> {

    override fun accept(percent: MusicPercent?) {
        val p = percent?.percent ?: 0
        // A null record counts as 0; duration 300 with percent 500 gives 300 * 500 / 1000 = 150.
        currPos.element = (duration * p / 1000f).toInt()
        fragment.updatePlayPosition(currPos.element, duration)
    }
}

/*
 * Passes a period type and a pair of start and end hour-minute pairs to a runnable on the
 * activity's UI thread, which renders that period.
 */
package com.melnetor.radioplayer.device.watches.activity

import android.support.v4.util.Pair

import com.annimon.stream.function.BiConsumer

internal class QuickViewAndDoNotDisturbTimeConsumer(private val activity: WatchesSettingActivity) : BiConsumer<Int, Pair<Pair<Int, Int>, Pair<Int, Int>>> {

    override fun accept(type: Int?, pair: Pair<Pair<Int, Int>, Pair<Int, Int>>) {
        activity.runOnUiThread(QuickViewAndDoNotDisturbTimeUpdateRunnable(activity, type, pair))
    }
}

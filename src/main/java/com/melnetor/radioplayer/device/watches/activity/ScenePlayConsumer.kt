/*
 * Takes the scene play helper's response and stores its data as the activity's nextPlayList, which
 * PlayPercentListener plays when progress reaches 1000.
 */
package com.melnetor.radioplayer.device.watches.activity

import android.support.v4.util.Consumer

import com.melnetor.radioplayer.baselibrary.entity.StringBaseBean
import com.melnetor.radioplayer.database.music.MusicBean

class ScenePlayConsumer(private val listener: PlayPercentListener) :
    Consumer<StringBaseBean<MutableList<MusicBean>>> {
    override fun accept(bean: StringBaseBean<MutableList<MusicBean>>) {
        // Any nonzero error leaves the earlier list, or null, in place.
        if (bean.error == 0) {
            listener.activity.nextPlayList = bean.data
        }
    }
}

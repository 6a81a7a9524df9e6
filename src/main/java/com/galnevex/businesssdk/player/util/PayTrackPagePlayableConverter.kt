/*
 * Converts a whole TrackPage into Playable items by reusing one PayTrackPlayableConverter bound to
 * the page's album and VIP flag.
 */
package com.galnevex.businesssdk.player.util

import com.galnevex.businesssdk.network.bean.track.TrackPage
import com.galnevex.businesssdk.player.entity.Playable
import com.galnevex.businesssdk.utils.Converter

/**
 * 批量PayTrack -> Playable转换
 * @param isVipUser 用户是否vip用户
 */
class PayTrackPagePlayableConverter(
    private val isVipUser: Boolean
) : Converter<TrackPage?, List<Playable>?> {

    override fun convert(input: TrackPage?): List<Playable>? {
        // A null page, or a null or empty track list, yields null rather than an empty list.
        if (input == null || input.tracks.isNullOrEmpty()) {
            return null
        }
        val converter = PayTrackPlayableConverter(isVipUser).withAlbum(input.album)
        val list = ArrayList<Playable>(input.tracks.size)
        // Tracks the converter rejects are dropped, so the result can be shorter than tracks or
        // even empty.
        input.tracks.forEach { track ->
            converter.convert(track)?.let { list.add(it) }
        }
        return list
    }
}

/*
 * Converts a page of tracks into playable items, binding one track converter to the page's album
 * so every item gets that album's details.
 */
package com.galnevex.businesssdk.player.util

import com.galnevex.businesssdk.network.bean.track.TrackPage
import com.galnevex.businesssdk.player.entity.Playable
import com.galnevex.businesssdk.utils.Converter

import java.util.ArrayList

internal class TrackPagePlayableConverter : Converter<TrackPage?, List<Playable>?> {

    override fun convert(trackPage: TrackPage?): List<Playable>? {
        // A null page, or a null or empty track list, yields null rather than an empty list.
        return if (trackPage == null || trackPage.tracks.isNullOrEmpty()) {
            null
        } else {
            val converter = TrackPlayableConverter().withAlbum(trackPage.album)
            val result = ArrayList<Playable>(trackPage.tracks.size)
            trackPage.tracks.mapNotNullTo(result) { converter.convert(it) }
            result
        }
    }
}

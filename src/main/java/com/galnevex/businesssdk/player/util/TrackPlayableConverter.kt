/*
 * Maps a single track to a Playable, filling artist and album fields from an album set beforehand
 * through withAlbum. When no album is set, those fields fall back to the track's own values or
 * empty strings.
 */
package com.galnevex.businesssdk.player.util

import com.galnevex.businesssdk.network.bean.album.Album
import com.galnevex.businesssdk.network.bean.track.Track
import com.galnevex.businesssdk.player.entity.Playable
import com.galnevex.businesssdk.utils.Converter

internal open class TrackPlayableConverter : Converter<Track?, Playable?> {

    var album: Album? = null

    open fun withAlbum(album: Album?): TrackPlayableConverter = apply {
        this.album = album
    }

    override fun convert(track: Track?): Playable? {
        if (track == null) {
            return null
        }

        return Playable().apply {
            this.id = track.dataId.toString()
            this.title = track.title ?: ""
            this.duration = track.duration
            this.size = track.playSize.toInt()
            this.artist = album?.announcer?.nickname ?: ""
            // The url reuses the id, which is the track's dataId as a string.
            this.url = this.id

            // 推荐Tab的ID和名称
            this.putExtraInt("key_select_recommend_tab_id", 0)
            this.putExtraString("key_select_recommend_tab_name", track?.title ?: "")
            // The track's image wins, and the album image is used only when the track has none.
            this.imgUrl = track.img ?: album?.img ?: ""
            this.playCount = track.playCount
            this.albumImgUrl = album?.img ?: ""
            this.albumTitle = album?.title ?: ""
            // An album set on the converter overrides the track's own albumId.
            this.albumId = (album?.albumId ?: track.albumId).toString()
            this.payType = track.payType
        }
    }
}

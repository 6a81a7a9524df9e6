/*
 * Builds a Playable from a Track through the base TrackPlayableConverter, then overwrites its type
 * from the track's payType. It replaces the url with the string from getPlayUrl only when that
 * string is non-empty.
 */
package com.galnevex.businesssdk.player.util

import com.galnevex.businesssdk.network.bean.album.Album
import com.galnevex.businesssdk.network.bean.track.Track
import com.galnevex.businesssdk.player.entity.Playable

/**
 * PayTrack到Playable的转换，需要用户是否vip用户
 * @param isVipUser 用户是否vip用户
 */
internal class PayTrackPlayableConverter(private val isVipUser: Boolean) : TrackPlayableConverter() {

    override fun convert(input: Track?): Playable? {
        val buff = super.convert(input) ?: return null
        // Rebinds input as non-null for the helpers; it is reached only when the base conversion
        // succeeded.
        val xmTrack = input ?: return null
        val type = getPlayType(xmTrack)
        buff.type = type
        val url = getPlayUrl(xmTrack, buff.id)
        if (url.isNotEmpty()) buff.url = url
        return buff
    }

    /**
     * Returns this typed as the subclass, so a chained call such as withAlbum(...).convert(...)
     * keeps the pay-aware convert.
     */
    override fun withAlbum(album: Album?): PayTrackPlayableConverter {
        super.withAlbum(album)
        return this
    }

    /**列表播放类型*/
    private fun getPlayType(track: Track): Int {
        // 按付费类型映射播放类型
        return if (track.payType == 0) {
            0
        } else if (track.payType == 1) {
            4096
        } else if (track.payType == 2) {
            4098
        } else {
            4097
        }
    }

    /**获取声音播放地址*/
    private fun getPlayUrl(track: Track, trackId: String): String {
        return trackId
    }
}

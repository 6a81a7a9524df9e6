/*
 * Integer tags identifying playlist kinds; -1 marks an invalid playlist.
 */
package com.galnevex.businesssdk.player.playlistloader

object PlaylistTypeConst {
    /**
     * 无效播放列表
     */
    const val INVALID = -1

    /**
     * 免费专辑
     */
    const val ALBUM = 1

    /**
     * 付费专辑
     */
    const val PAY_ALBUM = 2
}

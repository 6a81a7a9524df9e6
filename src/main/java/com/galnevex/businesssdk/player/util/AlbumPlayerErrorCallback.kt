/*
 * Listener contract for album playlist loads, reporting either an empty result or a query failure,
 * each with an error code.
 */
package com.galnevex.businesssdk.player.util

interface AlbumPlayerErrorCallback {
    /**
     * 播放列表查询结果为空
     */
    fun onPlaylistEmpty(albumId: String, message: String, errorCode: Int)
    
    /**
     * 查询过程中发生错误
     */
    fun onPlaylistError(albumId: String, message: String, errorCode: Int, throwable: Throwable? = null)
}

/*
 * Mutable record of one playback entry; every field starts at zero, null or a constant, so it can
 * be filled one field at a time.
 */
package com.galnevex.businesssdk.db.entity

/**
 * 播放记录实体类
 *
 */
class PlayRecordInfo {
    var _id: Long = 0
    var trackId: String? = null
    var albumId: String? = null
    var albumTitle: String? = null
    var trackUrl: String? = null
    var playSeconds: Long = 0
    var fileSize: Long = 0
    var playTimeTotal: Long = 0
    /**
     * The default 0 equals PLAY_TYPE_ONLINE; PLAY_TYPE_OFFLINE is 1.
     */
    var playType: Int = 0
    var title: String? = null
    var coverUrl: String? = null
    var duration: Long = 0
    var startAt: Long = 0
    var artist: String? = null
    /**
     * Starts at UPLOAD_STATE_FALSE (0), the only upload state defined here.
     */
    var uploadState: Int = UPLOAD_STATE_FALSE

    companion object {
        const val PLAY_TYPE_ONLINE = 0
        const val PLAY_TYPE_OFFLINE = 1
        const val UPLOAD_STATE_FALSE = 0
    }
}

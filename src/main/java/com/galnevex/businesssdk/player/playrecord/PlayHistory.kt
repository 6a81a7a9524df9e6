/*
 * Holds one play-history entry that Gson writes under the snake_case SerializedName keys;
 * PlayHistoryConverter fills it and leaves content_type at its default of 1.
 */
package com.galnevex.businesssdk.player.playrecord

import com.google.gson.annotations.SerializedName

data class PlayHistory(
    @SerializedName("content_type")
    var content_type: Int = 1,           // 内容类型

    @SerializedName("album_id")
    var album_id: Int = 0,               // 专辑ID

    @SerializedName("track_id")
    var track_id: Int = 0,               // 音频ID

    @SerializedName("break_second")
    var break_second: Int = 0,           // 播放位置（秒）

    @SerializedName("play_begin_at")
    var play_begin_at: Long = 0,         // 播放开始时间（时间戳，毫秒）

    @SerializedName("play_end_at")
    var play_end_at: Long = 0            // 播放结束时间（时间戳，毫秒）
)

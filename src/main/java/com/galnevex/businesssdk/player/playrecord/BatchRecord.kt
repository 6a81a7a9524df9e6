/*
 * Holds one play session in the shape Gson writes for a batch upload; the SerializedName keys set
 * the JSON names, so the property albumId is still sent as album_id.
 */
package com.galnevex.businesssdk.player.playrecord

import com.google.gson.annotations.SerializedName

/**
 * PlayRecordConverter fills only the first six fields, so the four nullable IDs keep their null
 * default on that path.
 */
data class BatchRecord(
    @SerializedName("track_id")
    var track_id: Int = 0,           // 音频ID

    @SerializedName("duration")
    var duration: Int = 0,           // 音频总时长（秒）

    @SerializedName("played_secs")
    var played_secs: Int = 0,        // 已播放时长（秒）

    @SerializedName("started_at")
    var started_at: Long = 0,        // 播放开始时间（时间戳，毫秒）

    @SerializedName("play_type")
    var play_type: Int = 0,           // 播放类型 0:在线 1:本地

    @SerializedName("album_id")
    var albumId: Int = 0,            // 专辑ID

    @SerializedName("business_type")
    var business_type: Int? = null,  // 业务类型（可选）

    @SerializedName("topic_id")
    var topic_id: Int? = null,       // 主题ID（可选）

    @SerializedName("scene_id")
    var scene_id: Int? = null,       // 场景ID（可选）

    @SerializedName("channel_id")
    var channel_id: Int? = null      // 频道ID（可选）
)

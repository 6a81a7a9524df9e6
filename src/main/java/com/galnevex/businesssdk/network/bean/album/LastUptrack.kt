package com.galnevex.businesssdk.network.bean.album

import com.google.gson.annotations.SerializedName

/**
 * 最近更新的声音
 */
data class LastUptrack(
    // 声音ID
    @SerializedName("track_id")
    val trackId: Long = 0,

    // 声音标题
    @SerializedName("track_title")
    val trackTitle: String = "",

    // 文件播放时长
    @SerializedName("duration")
    val duration: Float = 0f,

    // 创建时间
    @SerializedName("created_at")
    val createdAt: Long = 0,

    // 更新时间
    @SerializedName("updated_at")
    val updatedAt: Long = 0
)

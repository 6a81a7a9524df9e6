/*
 * Holds one audio track read from JSON by Gson. Each field maps to a snake_case key and has a
 * default of zero, false or null. payType drives the three checks: 0 is free, 1 is paid and 2 is
 * sample, so any other value makes all three false. getFormattedDuration turns the seconds in
 * duration into a minutes and seconds string.
 */
package com.galnevex.businesssdk.network.bean

import com.google.gson.annotations.SerializedName

/**
 * 音轨信息数据模型
 */
data class TrackInfo(
    @SerializedName("track_id")
    val trackId: Long = 0L,
    
    @SerializedName("main_track_id")
    val mainTrackId: Long = 0L,
    
    @SerializedName("title")
    val title: String? = null,
    
    @SerializedName("album_id")
    val albumId: Long = 0L,
    
    @SerializedName("pay_type")
    val payType: Int = 0, // 0: 免费, 1: 付费, 2: 可试听
    
    @SerializedName("duration")
    val duration: Int = 0, // 时长，单位：秒
    
    @SerializedName("sample_duration")
    val sampleDuration: Int = 0, // 试听时长
    
    @SerializedName("is_authorized")
    val isAuthorized: Boolean = false, // 是否已授权
    
    @SerializedName("play_count")
    val playCount: Long = 0L, // 播放次数
    
    @SerializedName("play_size32")
    val playSize32: Long = 0L, // 32kbps音质大小
    
    @SerializedName("play_size64")
    val playSize64: Long = 0L, // 64kbps音质大小
    
    @SerializedName("img")
    val img: String? = null, // 音轨封面
    
    @SerializedName("intro")
    val intro: String? = null // 音轨简介
) {
    /**
     * 获取格式化的时长 (例如: 12:35)
     */
    fun getFormattedDuration(): String {
        // Minutes are not capped at 60, so 3725 seconds gives 62:05, because %02d only pads to two
        // digits and never truncates.
        val minutes = duration / 60
        val seconds = duration % 60
        return String.format("%02d:%02d", minutes, seconds)
    }
    
    /**
     * 判断是否免费
     */
    fun isFree(): Boolean = payType == 0
    
    /**
     * 判断是否付费
     */
    fun isPaid(): Boolean = payType == 1
    
    /**
     * 判断是否可试听
     */
    fun isSample(): Boolean = payType == 2
}

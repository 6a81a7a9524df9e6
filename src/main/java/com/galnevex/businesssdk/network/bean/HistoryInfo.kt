package com.galnevex.businesssdk.network.bean

import com.google.gson.annotations.SerializedName

/**
 * 播放历史记录信息
 * History record information
 */
data class HistoryInfo(
    /**
     * 专辑信息
     */
    @SerializedName("album")
    val album: com.galnevex.businesssdk.network.bean.AlbumInfo? = null,
    
    /**
     * 声音信息
     */
    @SerializedName("track")
    val track: com.galnevex.businesssdk.network.bean.TrackInfo? = null,
    
    /**
     * 断点时间（秒）
     */
    @SerializedName("break_second")
    val breakSecond: Int = 0
) {
    /**
     * 获取格式化的断点时间
     * Get formatted break time
     */
    fun getFormattedBreakTime(): String {
        val minutes = breakSecond / 60
        val seconds = breakSecond % 60
        // Minutes are not folded into hours, so 3725 seconds formats as "62:05".
        return String.format("%02d:%02d", minutes, seconds)
    }
    
    /**
     * 获取播放进度百分比
     * Get play progress percentage
     */
    fun getPlayProgress(): Float {
        // A zero duration returns 0 so the division below never divides by zero; for example, 30
        // seconds into a 120-second track gives 25.0.
        return if (track == null || track.duration == 0) 0f 
        else (breakSecond.toFloat() / (track?.duration ?: 1)) * 100
    }
    
    /**
     * 判断是否播放完成
     * Check if play is completed
     */
    fun isCompleted(): Boolean {
        // A missing track always counts as not completed.
        return track?.let { breakSecond >= it.duration } ?: false
    }
}

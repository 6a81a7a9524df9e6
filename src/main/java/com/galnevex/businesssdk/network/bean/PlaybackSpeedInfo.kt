package com.galnevex.businesssdk.network.bean

/**
 * 播放速度配置
 */
data class PlaybackSpeedInfo(
    /** 专辑 ID */
    val albumId: String,
    /** 播放速率 */
    val rate: Float,
    /** 是否使用本专辑的语速 */
    val useCurrentAlbum: Boolean
)

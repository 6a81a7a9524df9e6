package com.galnevex.businesssdk.config

/**
 * 播放器模块配置
 */
data class PlayerConfig(
    val useMediaSession: Boolean = true,
    val useExoPlayer: Boolean = true,
    val cacheSizeInMb: Int = 200
)

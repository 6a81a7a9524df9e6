package com.galnevex.businesssdk.network.bean

/**
 * 前后节目信息
 */
data class PreAndNextTrackInfo(
    /** 是否有下一曲 */
    val hasNextTrack: Boolean,
    /** 是否有上一曲 */
    val hasPrevTrack: Boolean
)

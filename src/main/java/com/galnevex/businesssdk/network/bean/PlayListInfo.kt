package com.galnevex.businesssdk.network.bean

/**
 * 播放列表信息
 */
data class PlayListInfo(
    /** 当前播放位置 */
    val currentPosition: Int,
    /** 播放列表总长度 */
    val playlistSize: Int,
    /** 是否有下一页 */
    val hasNextPage: Boolean,
    /** 是否有上一页 */
    val hasPreviousPage: Boolean,
    /** 当前播放模式 */
    val playMode: String
)

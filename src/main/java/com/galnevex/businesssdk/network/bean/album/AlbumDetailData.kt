package com.galnevex.businesssdk.network.bean.album

/**
 * 专辑详情数据模型
 */
data class AlbumDetailData(
    val album: Album,
    val isBoughtAlbum: Boolean,
    val isRefresh: Boolean = false // 刷新标识
)

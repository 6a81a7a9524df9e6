package com.galnevex.businesssdk.network.bean

/**
 * 跳过片头片尾数据
 */
data class SkipPlayInfo(
    val albumId: String,
    val skipBeginning: Int,
    val skipEnding: Int,
)

package com.galnevex.businesssdk.trace.uploader.formatter

/**
 * ext字段数据类
 */
internal data class ExtData(
    val brand: String,
    val isMember: String,
    val userid: String
)

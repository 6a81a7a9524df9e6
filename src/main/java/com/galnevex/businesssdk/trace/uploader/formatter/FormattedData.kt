package com.galnevex.businesssdk.trace.uploader.formatter

/**
 * 格式化后的数据
 */
internal data class FormattedData(
    val globalJson: String,
    val eventData: String
)

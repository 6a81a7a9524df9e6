package com.galnevex.businesssdk.db.entity

/**
 * 埋点事件实体
 *
 */

data class TraceEntity(
    val id: Long = 0,
    val eventJson: String,
    val eventType: String,
    val timestamp: Long,
    var retryCount: Int = 0
)

package com.galnevex.businesssdk.trace

/**
 * 播放记录上报事件
 * 用于通知外部播放记录上报成功
 *
 * @property albumId 专辑ID
 * @property trackId 音轨ID
 * @property playSeconds 播放时长（秒）
 * @property startAt 播放开始时间（毫秒时间戳）
 */
data class PlayRecordEvent(
    val albumId: String?,
    val trackId: String?,
    val playSeconds: Long,
    val startAt: Long
)

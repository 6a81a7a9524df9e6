/*
 * Turns a stored PlayRecordInfo into a BatchRecord for batch upload, and a null input gives null.
 */
package com.galnevex.businesssdk.player.playrecord

import com.galnevex.businesssdk.db.entity.PlayRecordInfo
import com.galnevex.businesssdk.utils.Converter
import com.galnevex.businesssdk.utils.Logger

/**
 * 播放记录转换器
 * 将 PlayRecordInfo 转换为 BatchRecord
 */
class PlayRecordConverter : Converter<PlayRecordInfo?, BatchRecord?> {

    companion object {
        private const val TAG = "PlayRecordConverter"
    }

    override fun convert(input: PlayRecordInfo?): BatchRecord? {
        if (input == null) {
            return null
        }

        // A null or non-numeric trackId or albumId becomes 0. duration comes from playTimeTotal
        // and played_secs from playSeconds. Both are narrowed from Long with toInt, which keeps
        // only the low 32 bits of a value outside Int range. playType is passed through unchanged.
        val record = BatchRecord()
        
        // 设置音频ID
        record.track_id = input.trackId?.toIntOrNull() ?: 0
        
        // 设置专辑ID
        record.albumId = input.albumId?.toIntOrNull() ?: 0
        
        // 设置音频总时长
        record.duration = (input.playTimeTotal).toInt()
        
        // 设置已播放时长
        record.played_secs = (input.playSeconds).toInt()
        
        // 设置播放开始时间（毫秒）
        // PlayRecordInfo.startAt 是毫秒，BatchRecord.STARTED_AT 需要毫秒
        record.started_at = input.startAt
        
        // 设置播放类型
        // PlayRecordInfo.playType: 0=在线, 1=本地
        // 直接使用，在线=0，本地=1
        record.play_type = input.playType

        Logger.d(TAG, "转换播放记录: trackId=${record.track_id}, albumId=${record.albumId}, duration=${record.duration}s, played_secs=${record.played_secs}s")

        return record
    }
}

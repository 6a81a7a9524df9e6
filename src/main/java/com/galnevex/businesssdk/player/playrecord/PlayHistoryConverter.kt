/*
 * Turns a stored PlayRecordInfo into a PlayHistory for history upload: it copies the IDs and start
 * time, copies the progress as the break point and derives the end time.
 */
package com.galnevex.businesssdk.player.playrecord

import com.galnevex.businesssdk.db.entity.PlayRecordInfo
import com.galnevex.businesssdk.utils.Converter
import com.galnevex.businesssdk.utils.Logger

/**
 * 播放历史转换器
 * 将 PlayRecordInfo 转换为 PlayHistory
 */
class PlayHistoryConverter : Converter<PlayRecordInfo?, PlayHistory?> {
    companion object {
        private const val TAG = "PlayHistoryConverter"
    }

    override fun convert(input: PlayRecordInfo?): PlayHistory? {
        if (input == null) {
            return null
        }

        // IDs are stored as strings, and a null or non-numeric one such as "abc" becomes 0. The
        // end time counts playTimeTotal as seconds: startAt 1,000,000 ms with playTimeTotal 30
        // gives 1,030,000.
        val history = PlayHistory()
        
        // 设置专辑ID
        history.album_id = input.albumId?.toIntOrNull() ?: 0
        
        // 设置音频ID
        history.track_id = input.trackId?.toIntOrNull() ?: 0
        
        // 设置播放位置
        history.break_second = (input.playSeconds).toInt()
        
        // 设置播放开始时间
        history.play_begin_at = input.startAt
        
        // 设置播放结束时间（开始时间 + 播放时长）
        history.play_end_at = input.startAt + (input.playTimeTotal * 1000)

        Logger.d(TAG, "转换播放历史: trackId=${history.track_id}, albumId=${history.album_id}, break_second=${history.break_second}s")

        return history
    }
}

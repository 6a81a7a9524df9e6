/*
 * Declares storage operations for play records: lookup by track id, full or limited listing,
 * insert, updating two progress fields by track id, and deletion.
 */
package com.galnevex.businesssdk.db.dao

import com.galnevex.businesssdk.db.entity.PlayRecordInfo

/**
 * 播放记录 DAO
 *
 */
interface PlayRecordDao {

    fun queryPlayRecordByTrackId(trackId: String): PlayRecordInfo?

    fun queryAllPlayRecordInfo(): List<PlayRecordInfo>

    /**
     * 按范围查询播放记录
     * @param limit 查询数量
     */
    fun queryPlayRecordInfoListRange( limit: Int): List<PlayRecordInfo>

    fun insertPlayRecord(playRecordInfo: PlayRecordInfo)

    fun updatePlayRecordInfoByTrackId(trackId: String, playSeconds: Long, playTimeTotal: Long)

    fun deletePlayRecordByTrackId(trackId: String)

    fun deletePlayRecordInfoRange(id: Long)
}

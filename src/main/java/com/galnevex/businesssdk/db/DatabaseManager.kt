/*
 * Puts the play-record DAO of the Room database behind a lazily created singleton, and keeps an
 * in-memory map keyed by trackId beside it. Lookups by trackId are answered from the map first and
 * fill it on a database hit. Inserts and updates write through to the map, a delete removes one
 * key, and range cleanup empties it. Every record operation catches Exception, logs it and returns
 * nothing, an empty list or null. runInTransaction is the one method that logs and then rethrows.
 */
package com.galnevex.businesssdk.db

import com.galnevex.businesssdk.db.entity.PlayRecordInfo
import com.galnevex.businesssdk.utils.Logger
import java.util.concurrent.ConcurrentHashMap

/**
 * 数据库管理器
 * 负责管理播放记录的数据库操作，包括缓存管理和事务控制
 *
 * 主要功能：
 * 1. 提供播放记录的增删改查操作
 * 2. 实现数据缓存机制，提高访问效率
 * 3. 支持数据库事务
 * 4. 统一的异常处理和日志记录
 */
internal class DatabaseManager private constructor() {

    companion object {
        /** 单例实例 */
        @Volatile private var instance: DatabaseManager? = null

        /**
         * 获取数据库管理器实例
         * 使用双重检查锁定确保线程安全的单例模式
         */
        fun getInstance(): DatabaseManager =
                instance
                        ?: synchronized(this) {
                            // Checked again under the lock, so a thread that waited while another
                            // built the instance reuses it instead of creating a second one.
                            instance ?: DatabaseManager().also { instance = it }
                        }
    }

    /** 数据库实例，延迟初始化，只在首次使用时才获取 */
    private val database by lazy { SDKDatabase.getInstance() }

    /** 内存缓存，用于存储频繁访问的播放记录，减少数据库查询次数 */
    private val recordCache = ConcurrentHashMap<String, PlayRecordInfo>()

    /**
     * 使指定缓存失效
     * @param trackId 音频ID
     */
    private fun invalidateCache(trackId: String?) {
        // A null trackId does nothing, because a null key can never have been stored.
        trackId?.let { recordCache.remove(it) }
    }

    /** 使所有缓存失效 用于全量数据更新后清理缓存 */
    private fun invalidateAllCache() {
        recordCache.clear()
    }

    /**
     * 删除指定音频ID的播放记录
     * @param trackId 音频ID
     *
     * 实现细节：
     * 1. 参数验证
     * 2. 异常处理
     * 3. 同步清理缓存
     * 4. 日志记录
     */
    fun deletePlayRecord(trackId: String?) {
        // An empty string is rejected the same way as null, so neither the database nor the cache
        // is touched.
        if (trackId.isNullOrEmpty()) {
            Logger.w("DatabaseManager", "trackId为空，无法删除")
            return
        }

        // The row is deleted before the cache entry. If the delete throws, the entry stays and
        // getPlayRecord keeps returning the record.
        try {
            /** 1. 删除数据库记录 */
            database.playRecordDao().deletePlayRecordByTrackId(trackId)

            /** 2. 清理缓存 */
            invalidateCache(trackId)

            Logger.d("DatabaseManager", "成功删除播放记录: $trackId")
        } catch (e: Exception) {
            Logger.e("DatabaseManager", "删除播放记录失败: trackId=$trackId", e)
        }
    }

    /**
     * 删除ID小于等于指定ID的所有播放记录
     * @param maxId 截止ID（包含）
     *
     * 实现细节：
     * 1. 按主键范围删除
     * 2. 同步清理全部缓存
     */
    fun cleanPlayRecords(maxId: Long) {
        try {
            database.playRecordDao().deletePlayRecordInfoRange(maxId)
            // The whole cache is cleared because entries are keyed by trackId, not by the row ID
            // used for this range, so the removed records cannot be picked out one by one.
            invalidateAllCache()
            Logger.d("DatabaseManager", "成功清理ID <= $maxId 的播放记录")
        } catch (e: Exception) {
            Logger.e("DatabaseManager", "清理播放记录失败", e)
        }
    }

    /**
     * 获取所有播放记录
     * @return 播放记录列表，失败时返回空列表
     *
     * 实现细节：
     * 1. 空值安全处理
     * 2. 异常时返回空列表
     */
    fun getAllPlayRecords(): List<PlayRecordInfo> =
            try {
                // A null result becomes an empty list and null elements are dropped, so [a, null,
                // b] gives [a, b]. These results are not put into the cache.
                database.playRecordDao().queryAllPlayRecordInfo()?.filterNotNull() ?: emptyList()
            } catch (e: Exception) {
                Logger.e("DatabaseManager", "获取所有播放记录失败", e)
                emptyList()
            }

    /**
     * 获取指定音频ID的播放记录
     * @param trackId 音频ID
     * @return 播放记录，失败时返回null
     *
     * 实现细节：
     * 1. 优先从缓存获取
     * 2. 缓存未命中时查询数据库
     * 3. 自动更新缓存
     */
    fun getPlayRecord(trackId: String?): PlayRecordInfo? {
        // 参数验证
        if (trackId.isNullOrEmpty()) {
            Logger.w("DatabaseManager", "尝试查询空音频ID的播放记录")
            return null
        }

        // 优先从缓存获取
        recordCache[trackId]?.let {
            return it
        }

        // Only a non-null result is cached, so a trackId with no row is queried again on every
        // call. An exception gives null, the same as not found.
        return try {
            // 从数据库查询
            database.playRecordDao().queryPlayRecordByTrackId(trackId)?.also {
                // 更新缓存
                recordCache[trackId] = it
            }
        } catch (e: Exception) {
            Logger.e("DatabaseManager", "查询播放记录失败: $trackId", e)
            null
        }
    }

    /**
     * 获取未上传的播放记录。根据指定的数量限制查询未上传的播放记录。
     *
     * @param limit 查询数量限制，只返回指定数量的未上传记录
     * @return 未上传的播放记录列表，如果没有未上传的记录则返回空列表
     */
    fun getUnuploadedPlayRecords(limit: Int): List<PlayRecordInfo> {
        // limit goes straight to the DAO, which decides which rows count as not uploaded. The rows
        // returned are not cached.
        return try {
            // 调用DAO接口查询未上传的播放记录
            database.playRecordDao().queryPlayRecordInfoListRange(limit)?.filterNotNull()
                    ?: emptyList() // 如果查询结果为null，返回空列表
        } catch (e: Exception) {
            Logger.e("DatabaseManager", "获取未上传播放记录失败", e)
            emptyList() // 发生异常时返回空列表
        }
    }

    /**
     * 插入播放记录
     * @param playRecord 播放记录对象
     *
     * 实现细节：
     * 1. 空值检查
     * 2. 写入数据库
     * 3. 更新缓存
     */
    fun insertPlayRecord(playRecord: PlayRecordInfo?) {
        if (playRecord == null) {
            Logger.w("DatabaseManager", "尝试插入空播放记录")
            return
        }

        try {
            // The cache stores the very object passed in, so later changes the caller makes to it
            // show up in getPlayRecord. A record with a null trackId is written but not cached.
            database.playRecordDao().insertPlayRecord(playRecord)

            // 更新缓存
            playRecord.trackId?.let { trackId -> recordCache[trackId] = playRecord }

            Logger.d("DatabaseManager", "成功插入播放记录: ${playRecord.trackId}")
        } catch (e: Exception) {
            Logger.e("DatabaseManager", "插入播放记录失败", e)
        }
    }

    /**
     * 批量插入播放记录
     * @param records 播放记录列表
     *
     * 实现细节：
     * 1. 在事务中逐条插入
     * 2. 异常安全处理
     */
    fun insertPlayRecords(records: List<PlayRecordInfo>) {
        // An empty list returns before any transaction is opened.
        if (records.isEmpty()) return

        try {
            // insertPlayRecord catches its own exceptions, so only failures raised by the
            // transaction itself reach the catch below. Each record also updates the cache and
            // logs on its own.
            runInTransaction {
                records.forEach { insertPlayRecord(it) }
            }
            Logger.d("DatabaseManager", "成功批量插入${records.size}条播放记录")
        } catch (e: Exception) {
            Logger.e("DatabaseManager", "批量插入播放记录失败", e)
        }
    }

    /**
     * 更新播放记录
     * @param trackId 音频ID
     * @param playSeconds 播放秒数
     * @param playTimeTotal 累计播放秒数
     *
     * 实现细节：
     * 1. 参数验证
     * 2. 更新数据库
     * 3. 同步更新缓存
     */
    fun updatePlayRecord(trackId: String?, playSeconds: Long, playTimeTotal: Long) {
        if (trackId.isNullOrEmpty()) {
            Logger.w("DatabaseManager", "尝试更新空音频ID的播放记录")
            return
        }

        try {
            // Only an entry already in the cache is patched in place. If none is cached, nothing
            // is added, and the next getPlayRecord loads the updated row from the database.
            database.playRecordDao()
                    .updatePlayRecordInfoByTrackId(trackId, playSeconds, playTimeTotal)

            // 更新缓存
            recordCache[trackId]?.let {
                it.playSeconds = playSeconds
                it.playTimeTotal = playTimeTotal
            }

            Logger.d("DatabaseManager", "成功更新播放记录: $trackId")
        } catch (e: Exception) {
            Logger.e("DatabaseManager", "更新播放记录失败: $trackId", e)
        }
    }

    /**
     * 在事务中执行数据库操作
     * @param action 要在事务中执行的代码块
     *
     * 实现细节：
     * 1. 记录失败日志
     * 2. 异常重新抛出给调用方
     */
    fun runInTransaction(action: () -> Unit) {
        try {
            // Room rolls the transaction back when the block throws. The exception is logged here
            // and rethrown so the caller sees the failure.
            database.runInTransaction { action() }
        } catch (e: Exception) {
            Logger.e("DatabaseManager", "事务执行失败", e)
            throw e
        }
    }
}

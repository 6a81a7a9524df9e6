/*
 * Stores trace events as JSON rows through TraceDao and reads them back as typed events. saveEvent
 * serializes an event with Gson and hashes its event id together with the JSON. It skips the event
 * if the same hash was saved within 1.5 seconds, using an in-memory ConcurrentHashMap that is
 * swept now and then. When serialization fails, it falls back to a hash of event id and timestamp
 * and stores a reduced JSON row. getPendingEvents rebuilds events from their stored type string,
 * and deleteEvents or incrementRetryCount then settle those rows; incrementRetryCount also purges
 * rows past the retry limit.
 */
package com.galnevex.businesssdk.trace

import com.google.gson.Gson
import com.galnevex.businesssdk.db.SDKDatabase
import com.galnevex.businesssdk.db.dao.TraceDao
import com.galnevex.businesssdk.db.entity.TraceEntity
import com.galnevex.businesssdk.trace.model.TraceEvent
import com.galnevex.businesssdk.utils.Logger
import java.security.MessageDigest
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

/**
 * 埋点仓库类
 * 负责处理埋点事件的本地存储和管理
 * 包含高效的事件去重机制，基于事件内容的哈希值进行判断
 */
class TraceRepository {
    companion object {
        private const val TAG = "TraceRepository"
        private const val MAX_RETRY_COUNT = 5
        private const val DEDUPLICATION_WINDOW_MS = 1500L // 1.5秒内相同事件视为重复事件
        private const val CACHE_CLEANUP_THRESHOLD = 500 // 缓存超过500条时清理
        private const val CLEANUP_CHECK_INTERVAL = 100 // 每100次添加检查一次是否需要清理
    }

    /**
     * Resolved once at construction, so SDKDatabase must be usable before a repository is created.
     */
    private val traceDao: TraceDao = SDKDatabase.getInstance().traceDao()
    private val gson = Gson()

    // 使用内存缓存存储最近的事件哈希，避免频繁查询数据库
    // key: 事件哈希, value: 最后一次保存时间
    private val eventDeduplicationCache = ConcurrentHashMap<String, Long>()
    /**
     * Advanced only by events saved on the serialized path; skipped duplicates and fallback saves
     * leave it unchanged.
     */
    private val cleanupCounter = AtomicInteger(0)

    /**
     * Maps the stored eventType, which saveEventDirectly fills from event.eventId, to a concrete
     * class. Any unrecognized string is read as Custom. It returns null instead of throwing, so
     * one bad row does not abort the batch.
     */
    private fun parseEvent(json: String, type: String): TraceEvent? {
        return try {
            when (type) {
                "click" -> gson.fromJson(json, TraceEvent.Click::class.java)
                "exposure" -> gson.fromJson(json, TraceEvent.Exposure::class.java)
                "pageview" -> gson.fromJson(json, TraceEvent.PageView::class.java)
                "startUp" -> gson.fromJson(json, TraceEvent.AppStart::class.java)
                "pageExit" -> gson.fromJson(json, TraceEvent.PageExit::class.java)
                "background" -> gson.fromJson(json, TraceEvent.Background::class.java)
                "play" -> gson.fromJson(json, TraceEvent.Play::class.java)
                else -> gson.fromJson(json, TraceEvent.Custom::class.java)
            }
        } catch (e: Exception) {
            Logger.e(TAG, "解析埋点数据失败: type=$type, json=$json", e)
            null
        }
    }

    /**
     * 清理过期的去重缓存
     */
    private fun cleanupExpiredCache(currentTime: Long) {
        try {
            // A ConcurrentHashMap iterator tolerates saves running at the same time; entries added
            // during the sweep may or may not be visited.
            val iterator = eventDeduplicationCache.entries.iterator()
            var cleanedCount = 0
            while (iterator.hasNext()) {
                val entry = iterator.next()
                // Only hashes older than the 1.5 s window are dropped, because younger ones can
                // still suppress a duplicate.
                if (currentTime - entry.value > DEDUPLICATION_WINDOW_MS) {
                    iterator.remove()
                    cleanedCount++
                }
            }
            if (cleanedCount > 0) {
                Logger.d(TAG, "清理过期去重缓存: ${cleanedCount}条，剩余: ${eventDeduplicationCache.size}条")
            }
        } catch (e: Exception) {
            Logger.e(TAG, "清理过期缓存失败", e)
        }
    }

    /**
     * 获取待上传的埋点数据
     *
     * @param limit 获取数量限制
     * @return 埋点事件列表，包含原始数据
     */
    fun getPendingEvents(limit: Int): List<Pair<Long, TraceEvent?>> {
        return try {
            // Each row id is kept even when parsing yields null, so the caller can still delete or
            // retry that row.
            traceDao.getPendingEvents(limit).map { entity ->
                entity.id to parseEvent(entity.eventJson, entity.eventType)
            }
        } catch (e: Exception) {
            Logger.e(TAG, "获取待上传埋点失败", e)
            emptyList()
        }
    }

    /**
     * 增加事件的重试次数
     *
     * @param ids 需要增加重试次数的事件ID列表
     */
    fun incrementRetryCount(ids: List<Long>) {
        try {
            if (ids.isNotEmpty()) {
                traceDao.incrementRetryCount(ids)
                // The purge runs right after every increment, so rows reaching the limit are
                // removed in this same call. Both steps are skipped for an empty list.
                traceDao.deleteFailedEvents(MAX_RETRY_COUNT)
            }
        } catch (e: Exception) {
            Logger.e(TAG, "更新重试次数失败", e)
        }
    }

    /**
     * 删除指定ID的埋点事件
     *
     * @param ids 需要删除的事件ID列表
     */
    fun deleteEvents(ids: List<Long>) {
        try {
            if (ids.isNotEmpty()) {
                traceDao.deleteEvents(ids)
            }
        } catch (e: Exception) {
            Logger.e(TAG, "删除埋点失败", e)
        }
    }

    /**
     * 清理重试次数超过最大值的事件
     */
    fun cleanupFailedEvents(maxRetries: Int = MAX_RETRY_COUNT) {
        try {
            traceDao.deleteFailedEvents(maxRetries)
        } catch (e: Exception) {
            Logger.e(TAG, "清理失败埋点失败", e)
        }
    }

    /**
     * 生成事件内容的哈希值用于去重判断
     * 基于事件ID和事件JSON的实际内容生成哈希，更加准确
     *
     * @param eventId 事件ID
     * @param eventJson 事件的JSON字符串
     * @return 事件内容的哈希值
     */
    private fun generateEventHash(eventId: String, eventJson: String): String {
        val content = "${eventId}_${eventJson}"
        return try {
            // MD5 yields 16 bytes, printed as 32 lowercase hex characters, and here it serves only
            // as a compact dedup key.
            val digest = MessageDigest.getInstance("MD5")
            val hashBytes = digest.digest(content.toByteArray())
            hashBytes.joinToString("") { "%02x".format(it) }
        } catch (e: Exception) {
            // 如果MD5不可用，使用简单的字符串哈希
            content.hashCode().toString()
        }
    }

    /**
     * 生成简化的事件哈希值（用于序列化失败的情况）
     * 仅基于事件ID和时间戳
     */
    private fun generateSimpleHash(eventId: String, timestamp: Long): String {
        // Distinct events that share an eventId and timestamp map to the same key on this path.
        return "${eventId}_${timestamp}".hashCode().toString()
    }

    /**
     * 直接保存事件到数据库（不进行去重检查）
     */
    private fun saveEventDirectly(event: TraceEvent, eventJson: String, timestamp: Long) {
        // Both call sites pass event.timestamp, so the stored timestamp is the event's own time,
        // not the save time used for deduplication.
        val entity = TraceEntity(
            eventJson = eventJson,
            eventType = event.eventId,
            timestamp = timestamp
        )
        traceDao.insert(entity)
    }

    /**
     * 保存埋点事件，自动进行重复检查
     * 基于当前时间和事件内容的哈希值进行去重判断
     * 去重逻辑：比较事件哈希 + 记录时间，1.5秒内相同内容的事件直接拒绝
     * @param event 埋点事件对象
     */
    fun saveEvent(event: TraceEvent) {
        try {
            val currentTime = System.currentTimeMillis()

            // 1. 尝试序列化事件，用于哈希计算
            val eventJson = try {
                // Serialization happens once, and the same JSON feeds both the hash and the stored
                // row.
                gson.toJson(event)
            } catch (e: Exception) {
                Logger.e(TAG, "序列化事件失败，使用简化hash: ${event.eventId}", e)
                // 序列化失败时，使用简化的去重逻辑
                val simpleHash = generateSimpleHash(event.eventId, event.timestamp)
                val lastSaveTime = eventDeduplicationCache[simpleHash]
                if (lastSaveTime != null && currentTime - lastSaveTime < DEDUPLICATION_WINDOW_MS) {
                    Logger.d(TAG, "事件去重：跳过重复事件（序列化失败） ${event.eventId}")
                    return
                }
                // This two-argument overload stores a minimal JSON. The simple hash is cached on
                // this path, so repeats after a serialization failure are deduplicated too.
                saveEventDirectly(event, currentTime)
                eventDeduplicationCache[simpleHash] = currentTime
                return
            }

            // 2. 生成事件内容哈希（基于事件ID和JSON内容）
            val eventHash = generateEventHash(event.eventId, eventJson)

            // 3. 检查去重缓存
            val lastSaveTime = eventDeduplicationCache[eventHash]
            // The window is measured from the wall-clock time of the last save, not from event
            // timestamps. A save at 10000 ms blocks identical content through 11499 ms and accepts
            // it at 11500 ms.
            if (lastSaveTime != null && currentTime - lastSaveTime < DEDUPLICATION_WINDOW_MS) {
                Logger.d(TAG, "事件去重：跳过重复事件 ${event.eventId}, hash=${eventHash.take(8)}...")
                return
            }

            // 4. 保存新事件到数据库
            saveEventDirectly(event, eventJson, event.timestamp)

            // 5. 更新去重缓存
            eventDeduplicationCache[eventHash] = currentTime

            // 6. 定期清理缓存
            if (cleanupCounter.incrementAndGet() >= CLEANUP_CHECK_INTERVAL) {
                // The cache is checked at most once per 100 saves and swept only when it holds
                // more than 500 hashes; below that size, expired hashes simply stay.
                cleanupCounter.set(0)
                if (eventDeduplicationCache.size > CACHE_CLEANUP_THRESHOLD) {
                    cleanupExpiredCache(currentTime)
                }
            }

        } catch (e: Exception) {
            Logger.e(TAG, "保存埋点失败", e)
            // 即使去重逻辑失败，也要尝试直接保存
            try {
                // Reached when something after serialization throws, such as the insert; the event
                // is serialized and inserted once more without consulting or updating the dedup
                // cache.
                val eventJson = gson.toJson(event)
                saveEventDirectly(event, eventJson, event.timestamp)
            } catch (ex: Exception) {
                Logger.e(TAG, "保存埋点失败（去重和直接保存都失败）", ex)
            }
        }
    }

    /**
     * 序列化失败时，仅以事件ID、metaId和时间戳组成简化JSON保存
     */
    private fun saveEventDirectly(event: TraceEvent, currentTime: Long) {
        try {
            // The JSON is assembled by hand so that no Gson call is needed. It carries only
            // eventId, metaId and timestamp, so parseEvent later rebuilds the event without its
            // other fields.
            val simpleJson = "{\"eventId\":\"${event.eventId}\",\"metaId\":${event.metaId},\"timestamp\":${event.timestamp}}"
            val entity = TraceEntity(
                eventJson = simpleJson,
                eventType = event.eventId,
                timestamp = event.timestamp
            )
            traceDao.insert(entity)
        } catch (e: Exception) {
            // Errors are logged here, so the serialization-failure path in saveEvent never reaches
            // the outer fallback.
            Logger.e(TAG, "保存简化事件失败", e)
        }
    }

}

/*
 * Keeps a registry of outside listeners and passes play-record upload successes on to them.
 * notifyPlayRecordUploadSuccess builds a single PlayRecordEvent and gives that same instance to
 * each registered listener in the order they were added. A listener that throws is logged and
 * skipped, so later listeners still run. The copy-on-write list lets listeners be added or removed
 * during a dispatch without disturbing it, because the loop in progress walks a snapshot.
 */
package com.galnevex.businesssdk.trace

import com.galnevex.businesssdk.utils.Logger
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 分析管理器
 * 负责管理外部监听器并分发事件
 */
object AnalyticsManager {
    
    private const val TAG = "AnalyticsManager"
    
    // 播放记录监听器列表
    private val listeners = CopyOnWriteArrayList<AnalyticsListener>()
    
    /**
     * 添加分析监听器
     *
     * @param listener 分析监听器
     */
    @JvmStatic
    fun addAnalyticsListener(listener: AnalyticsListener) {
        // Duplicates are found with equals, so registering the same listener twice still gives one
        // callback per event.
        if (!listeners.contains(listener)) {
            listeners.add(listener)
            Logger.d(TAG, "Added analytics listener: $listener")
        }
    }
    
    /**
     * 移除分析监听器
     *
     * @param listener 分析监听器
     */
    @JvmStatic
    fun removeAnalyticsListener(listener: AnalyticsListener) {
        // remove returns false for an unknown listener, so removing one that was never added does
        // nothing and logs nothing.
        if (listeners.remove(listener)) {
            Logger.d(TAG, "Removed analytics listener: $listener")
        }
    }
    
    /**
     * 通知播放记录上报成功
     *
     * @param albumId 专辑ID
     * @param trackId 音轨ID
     * @param playSeconds 播放时长（秒）
     * @param startAt 播放开始时间（毫秒时间戳）
     */
    @JvmStatic
    fun notifyPlayRecordUploadSuccess(
        albumId: String?,
        trackId: String?,
        playSeconds: Long,
        startAt: Long
    ) {
        val event = PlayRecordEvent(
            albumId = albumId,
            trackId = trackId,
            playSeconds = playSeconds,
            startAt = startAt
        )
        
        Logger.i(TAG, "通知外部播放回传: $event")
        
        // 通知所有监听器
        listeners.forEach { listener ->
            try {
                // Only Exception subclasses are caught here; an Error thrown by a listener leaves
                // the loop.
                listener.onPlayRecord(event)
            } catch (e: Exception) {
                Logger.e(TAG, "回调外部监听器失败", e)
            }
        }
    }
}

/*
 * Keeps at most one session ID in an AtomicReference. startSession always replaces the stored ID,
 * refreshSession keeps the current ID or starts a new one if none exists, and endSession clears
 * it. Each new ID is the decimal string of TimeProvider's current millisecond time.
 */
package com.galnevex.businesssdk.trace.session

import com.galnevex.businesssdk.trace.time.TimeProvider
import com.galnevex.businesssdk.utils.Logger

import java.util.concurrent.atomic.AtomicReference

/**
 * 会话管理器
 * 负责管理用户会话生命周期
 */
class SessionManager {
    
    companion object {
        private const val TAG = "SessionManager"
    }
    
    private val currentSession = AtomicReference<String?>()
    
    /**
     * 开始新会话
     * @return 会话ID
     */
    fun startSession(): String {
        val sessionId = generateSessionId()
        currentSession.set(sessionId)
        Logger.d(TAG, "新会话开始: $sessionId")
        return sessionId
    }
    
    /**
     * 刷新会话
     * @return 会话ID
     */
    fun refreshSession(): String {
        val existingSession = currentSession.get()
        // Refreshing never changes an existing ID; a new one is only generated when none is
        // stored.
        return if (existingSession != null) {
            // 会话刷新逻辑：保持现有会话ID
            Logger.d(TAG, "会话刷新: $existingSession")
            existingSession
        } else {
            // 没有现有会话，创建新会话
            startSession()
        }
    }
    
    /**
     * 获取当前会话ID
     */
    fun getCurrentSessionId(): String? {
        return currentSession.get()
    }
    
    /**
     * 检查是否有活跃会话
     */
    fun hasActiveSession(): Boolean {
        return currentSession.get() != null
    }
    
    /**
     * 结束会话
     */
    fun endSession() {
        // getAndSet reads and clears the ID in one atomic step; when no session exists, the log
        // shows null.
        val sessionId = currentSession.getAndSet(null)
        Logger.d(TAG, "会话结束: $sessionId")
    }
    
    /**
     * 生成会话ID
     * 基于时间戳生成，格式：时间戳字符串
     */
    private fun generateSessionId(): String {
        return TimeProvider.currentTimeMillis().toString()
    }
}

/*
 * Defines a closed set of trace event records that all share five fields: an event name string, a
 * numeric meta identifier, an optional session, string properties and a millisecond timestamp.
 * Each subtype supplies its own default event name, and Play, Background and AppStart also default
 * their metaId, so callers usually pass only the session and any extra fields. Custom has no
 * defaults for eventId or metaId, so the caller must supply both. The timestamp default is taken
 * from TimeProvider when each event is constructed, not when it is sent. Because the hierarchy is
 * sealed, a `when` over TraceEvent can list every subtype without an else branch.
 */
package com.galnevex.businesssdk.trace.model

import com.galnevex.businesssdk.trace.time.TimeProvider

/**
 * 埋点事件数据模型
 * 
 * 定义所有埋点事件的数据结构，确保类型安全和数据一致性。
 * 每个事件都包含必要的基础字段和特定的扩展字段。
 */
sealed class TraceEvent {
    /**
     * 事件唯一标识
     */
    abstract val eventId: String
    
    /**
     * 埋点字段标识
     * 用于标识特定的埋点字段或自定义事件
     */
    abstract val metaId: Int
    
    /**
     * 会话ID
     * 用于关联同一用户会话中的多个事件
     */
    abstract val sessionId: String?
    
    /**
     * 事件属性
     * 包含事件的具体属性信息
     */
    abstract val properties: Map<String, String>
    
    /**
     * 事件时间戳（毫秒）
     */
    abstract val timestamp: Long
    
    /**
     * 页面浏览事件
     * 记录用户访问页面的行为
     */
    data class PageView(
        override val metaId: Int,
        override val sessionId: String?,
        val pageName: String? = null,
        override val properties: Map<String, String> = emptyMap(),
        override val timestamp: Long = TimeProvider.currentTimeMillis(),
        override val eventId: String = "pageview"
    ) : TraceEvent()
    
    /**
     * 页面退出事件
     * 记录用户离开页面的行为
     */
    data class PageExit(
        override val metaId: Int,
        override val sessionId: String?,
        val pageName: String? = null,
        val duration: Long? = null,
        override val properties: Map<String, String> = emptyMap(),
        override val timestamp: Long = TimeProvider.currentTimeMillis(),
        override val eventId: String = "pageExit"
    ) : TraceEvent()
    
    /**
     * 点击事件
     * 记录用户的点击行为
     */
    data class Click(
        override val metaId: Int,
        override val sessionId: String?,
        val elementName: String? = null,
        val elementType: String? = null,
        override val properties: Map<String, String> = emptyMap(),
        override val timestamp: Long = TimeProvider.currentTimeMillis(),
        override val eventId: String = "click"
    ) : TraceEvent()
    
    /**
     * 曝光事件
     * 记录内容曝光行为
     */
    data class Exposure(
        override val metaId: Int,
        override val sessionId: String?,
        val contentId: String? = null,
        val contentType: String? = null,
        val position: Int? = null,
        override val properties: Map<String, String> = emptyMap(),
        override val timestamp: Long = TimeProvider.currentTimeMillis(),
        override val eventId: String = "exposure"
    ) : TraceEvent()
    
    /**
     * 播放事件
     * 专门记录播放相关的行为
     */
    data class Play(
        override val metaId: Int = 65315,
        override val sessionId: String?,
        override val properties: Map<String, String> = emptyMap(),
        override val timestamp: Long = TimeProvider.currentTimeMillis(),
        override val eventId: String = "play"
    ) : TraceEvent()
    
    /**
     * 退后台事件
     * 记录应用退到后台的行为
     */
    data class Background(
        override val metaId: Int = 10548,
        override val sessionId: String?,
        val duration: Int,
        override val properties: Map<String, String> = emptyMap(),
        override val timestamp: Long = TimeProvider.currentTimeMillis(),
        override val eventId: String = "background"
    ) : TraceEvent()
    
    /**
     * 应用启动事件
     * 记录应用的冷启动/热启动行为
     */
    data class AppStart(
        override val metaId: Int = 1050,
        override val sessionId: String?,
        val startType: StartType, // "0":冷启动, "1":热启动
        override val properties: Map<String, String> = emptyMap(),
        override val timestamp: Long = TimeProvider.currentTimeMillis(),
        override val eventId: String = "startUp"
    ) : TraceEvent() {
        /**
         * 启动类型枚举
         * 用于区分冷启动和热启动
         */
        enum class StartType(val value: String) {
            /**
             * The string in value is what AppStart carries for its startType, and it differs from
             * the constant's name: COLD.value is "0" while COLD.name is "COLD", so code that needs
             * the numeric form must read value.
             */
            COLD("0"),  // 冷启动
            /**
             * HOT.value is "1". It is a separate string from the ordinal, so reordering these
             * constants would change ordinal but leave value unchanged.
             */
            HOT("1")    // 热启动
        }
    }
    
    /**
     * 自定义事件
     * 允许开发者定义特定的业务事件
     */
    data class Custom(
        override val eventId: String,
        override val metaId: Int,
        override val sessionId: String?,
        override val properties: Map<String, String> = emptyMap(),
        override val timestamp: Long = TimeProvider.currentTimeMillis()
    ) : TraceEvent()
}

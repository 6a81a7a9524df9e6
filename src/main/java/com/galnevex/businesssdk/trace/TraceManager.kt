/*
 * Turns app calls into trace events and hands them to TraceApi. initialize validates the
 * configuration, calls TimeProvider.syncTime and then initializes TraceApi, and it rethrows any
 * failure. Each track method instead checks TraceApi.isInitialized first, builds a property map
 * with EventPropertiesBuilder, adds the current session id and dispatches, logging and swallowing
 * any exception. Page views alone pass through a one-second debounce, kept in a map that is shared
 * across threads and guarded by pageViewLock. Calls made before initialization are dropped with a
 * warning and are not queued.
 */
package com.galnevex.businesssdk.trace

import android.app.Application
import com.galnevex.businesssdk.trace.config.TraceConfiguration
import com.galnevex.businesssdk.trace.model.EventPropertiesBuilder
import com.galnevex.businesssdk.trace.model.TraceEvent
import com.galnevex.businesssdk.trace.time.TimeProvider
import com.galnevex.businesssdk.utils.Logger
import kotlin.jvm.JvmStatic

/**
 * 埋点管理器 - 统一的埋点事件管理入口
 * 
 * 该管理器提供了完整的埋点事件管理功能，包括：
 * - 埋点系统初始化
 * - 各种事件类型的埋点触发
 * - 会话管理
 * - 错误处理和日志记录
 * 
 * 使用示例：
 * ```
 * // 初始化埋点系统
 * TraceManager.initialize(this)
 * 
 * // 触发各种事件
 * TraceManager.trackClickEvent(2001, "点击按钮", "button")
 * TraceManager.trackCustomEvent("CUSTOM_SERVICE", 2001)
 * ```
 * 
 * 注意：使用前必须先调用initialize()方法初始化埋点系统
 */
object TraceManager {
    
    private const val TAG = "TraceManager"
    
    // 页面浏览埋点防抖机制
    private val pageViewDebounceCache = mutableMapOf<String, Long>()
    /**
     * The comparison is strictly less-than: a page tracked at 5000 ms is skipped at 5999 ms and
     * tracked again at 6000 ms.
     */
    private const val PAGE_VIEW_DEBOUNCE_MS = 1000L // 1秒内同一页面不重复埋点
    /**
     * Checked after each recorded page view, so the 101st distinct key triggers the first sweep;
     * if nothing has expired, the map stays above 100 and later recorded views sweep again.
     */
    private const val PAGE_VIEW_CACHE_CLEANUP_THRESHOLD = 100 // 缓存超过100条时清理
    /**
     * mutableMapOf gives a map that is not thread-safe, so every read, write and sweep of
     * pageViewDebounceCache must happen inside synchronized on this object.
     */
    private val pageViewLock = Any() // 线程安全锁
    
    /**
     * 检查埋点系统是否已初始化
     */
    private fun checkInitialized(): Boolean {
        // Every track method calls this first and returns without dispatching when it yields
        // false; nothing is buffered for later.
        if (!TraceApi.isInitialized()) {
            Logger.w(TAG, "埋点SDK未初始化，请先调用initialize方法")
            return false
        }
        return true
    }

    /**
     * 清理过期的PageView防抖缓存
     */
    private fun cleanupPageViewCache(currentTime: Long) {
        // Uses an explicit iterator so that entries can be removed while walking the map. The test
        // is strictly greater-than, so an entry exactly 1000 ms old survives the sweep even though
        // trackPageView would already let that page through. It must only run while pageViewLock
        // is held, as it does when called from trackPageView.
        try {
            var cleanedCount = 0
            val iterator = pageViewDebounceCache.entries.iterator()
            while (iterator.hasNext()) {
                val entry = iterator.next()
                if (currentTime - entry.value > PAGE_VIEW_DEBOUNCE_MS) {
                    iterator.remove()
                    cleanedCount++
                }
            }
            if (cleanedCount > 0) {
                Logger.d(TAG, "清理过期PageView防抖缓存: ${cleanedCount}条，剩余: ${pageViewDebounceCache.size}条")
            }
        } catch (e: Exception) {
            Logger.e(TAG, "清理PageView防抖缓存失败", e)
        }
    }
    
    /**
     * 初始化埋点系统
     * 
     * @param application Application实例
     * @param config 埋点配置，可选参数，默认使用默认配置
     */
    @JvmStatic
    fun initialize(application: Application, config: TraceConfiguration? = null) {
        try {
            // A null config falls back to the default TraceConfiguration, which still has to pass
            // validate().
            val finalConfig = config ?: TraceConfiguration()
            
            // An invalid config throws here; the catch below logs and rethrows it, so neither
            // TimeProvider nor TraceApi is touched.
            if (!finalConfig.validate()) {
                throw IllegalArgumentException("无效的埋点配置")
            }
            
            // 初始化时间服务（网络时间同步）
            TimeProvider.syncTime(finalConfig.timeServiceUrl)
            
            // TraceApi is initialized only after syncTime returns without throwing, and an
            // exception from either call reaches the caller after being logged.
            TraceApi.initialize(application, finalConfig)
            
            Logger.d(TAG, "埋点SDK初始化成功")
            
        } catch (e: Exception) {
            Logger.e(TAG, "埋点SDK初始化失败", e)
            // Rethrowing makes initialization failures visible to the host app, unlike the track
            // methods, which only log.
            throw e
        }
    }
    
    /**
     * 检查埋点系统是否已初始化
     * 
     * @return true表示已初始化，false表示未初始化
     */
    @JvmStatic
    fun isInitialized(): Boolean = TraceApi.isInitialized()
    
    /**
     * 释放埋点资源
     * 注意：调用后需要重新初始化才能使用
     */
    @JvmStatic
    fun release() {
        try {
            // Failures are logged and swallowed, so a caller gets no signal that release failed.
            TraceApi.release()
            Logger.d(TAG, "埋点SDK已释放")
        } catch (e: Exception) {
            Logger.e(TAG, "释放埋点SDK失败", e)
        }
    }

    /**
     * Dispatches a Play event that carries only the current session id, with no metaId or
     * properties, and logs any failure instead of throwing.
     */
    @JvmStatic
    fun trackPlayEvent() {
        if (!checkInitialized()) return

        try {
            TraceApi.dispatch(
                TraceEvent.Play(
                    sessionId = TraceApi.getSessionId(),
                )
            )
            Logger.d(TAG, "播放事件埋点")
        } catch (e: Exception) {
            Logger.e(TAG, "播放事件埋点失败", e)
        }
    }


    
    /**
     * 触发点击事件埋点
     * 
     * @param metaId 事件元数据ID，用于标识具体的埋点事件
     * @param elementName 元素名称，可选参数，用于描述被点击的元素
     * @param elementType 元素类型，可选参数，用于分类被点击的元素
     * @param extraProps 额外属性，可选参数，用于传递自定义属性
     */
    @JvmStatic
    fun trackClickEvent(
        metaId: Int,
        elementName: String? = null,
        elementType: String? = null,
        extraProps: Map<String, String>? = null
    ) {
        if (!checkInitialized()) return

        try {
            // Each named value is added only when non-null, so a null elementName produces no key
            // at all; extraProps is applied after the named keys.
            val properties = EventPropertiesBuilder()
                .apply {
                    elementName?.let { put("elementName", it) }
                    elementType?.let { put("elementType", it) }
                    extraProps?.let { putAll(it) }
                }
                .build()

            // elementName and elementType travel twice: once as fields of the Click event and once
            // inside properties.
            TraceApi.dispatch(
                TraceEvent.Click(
                    metaId = metaId,
                    sessionId = TraceApi.getSessionId(),
                    elementName = elementName,
                    elementType = elementType,
                    properties = properties
                )
            )
            Logger.d(TAG, "点击事件埋点: metaId=$metaId, elementName=$elementName, elementType=$elementType")
        } catch (e: Exception) {
            Logger.e(TAG, "点击事件埋点失败", e)
        }
    }
    
    /**
     * 触发自定义事件埋点
     * 
     * @param serviceId 宿主服务ID，标识具体的业务服务
     * @param metaId 事件元数据ID，用于标识具体的埋点事件
     * @param props 事件属性，可选参数，用于传递自定义属性
     */
    @JvmStatic
    fun trackCustomEvent(serviceId: String, metaId: Int, props: Map<String, String>? = null) {
        if (!checkInitialized()) return

        try {
            // serviceId becomes the event's eventId, and a null props map is replaced with an
            // empty one. No EventPropertiesBuilder is used here, so props reach the event as
            // given.
            TraceApi.dispatch(
                TraceEvent.Custom(
                    eventId = serviceId,
                    metaId = metaId,
                    sessionId = TraceApi.getSessionId(),
                    properties = props ?: emptyMap()
                )
            )
            Logger.d(TAG, "自定义事件埋点: serviceId=$serviceId, metaId=$metaId")
        } catch (e: Exception) {
            Logger.e(TAG, "自定义事件埋点失败", e)
        }
    }
    
    /**
     * 触发曝光事件埋点
     * 
     * @param metaId 事件元数据ID，用于标识具体的埋点事件
     * @param contentId 内容ID，可选参数，用于标识具体的内容
     * @param contentType 内容类型，可选参数，用于分类内容
     * @param position 位置信息，可选参数，用于标识内容在页面中的位置
     * @param extraProps 额外属性，可选参数，用于传递自定义属性
     */
    @JvmStatic
    fun trackExposure(
        metaId: Int,
        contentId: String? = null,
        contentType: String? = null,
        position: Int? = null,
        extraProps: Map<String, String>? = null
    ) {
        if (!checkInitialized()) return

        try {
            val properties = EventPropertiesBuilder()
                .apply {
                    contentId?.let { put("contentId", it) }
                    contentType?.let { put("contentType", it) }
                    // The null check is on the Int? itself, so position 0 is still recorded.
                    position?.let { put("position", it) }
                    extraProps?.let { putAll(it) }
                }
                .build()

            TraceApi.dispatch(
                TraceEvent.Exposure(
                    metaId = metaId,
                    sessionId = TraceApi.getSessionId(),
                    contentId = contentId,
                    contentType = contentType,
                    position = position,
                    properties = properties
                )
            )
            Logger.d(TAG, "曝光埋点: metaId=$metaId, contentId=$contentId, contentType=$contentType, position=$position")
        } catch (e: Exception) {
            Logger.e(TAG, "曝光埋点失败", e)
        }
    }
    
    /**
     * 触发页面退出事件埋点
     * 
     * @param metaId 事件元数据ID，用于标识具体的埋点事件
     * @param pageName 页面名称，可选参数，用于标识退出的页面
     * @param duration 停留时长，可选参数，用于记录页面停留时间
     * @param extraProps 额外属性，可选参数，用于传递自定义属性
     */
    @JvmStatic
    fun trackPageExit(
        metaId: Int,
        pageName: String? = null,
        duration: Long? = null,
        extraProps: Map<String, String>? = null
    ) {
        if (!checkInitialized()) return

        try {
            val properties = EventPropertiesBuilder()
                .apply {
                    pageName?.let { put("pageName", it) }
                    // duration is passed through unchanged; no unit conversion happens here.
                    duration?.let { put("duration", it) }
                    extraProps?.let { putAll(it) }
                }
                .build()

            TraceApi.dispatch(
                TraceEvent.PageExit(
                    metaId = metaId,
                    sessionId = TraceApi.getSessionId(),
                    pageName = pageName,
                    duration = duration,
                    properties = properties
                )
            )
            Logger.d(TAG, "页面退出埋点: metaId=$metaId, pageName=$pageName, duration=$duration")
        } catch (e: Exception) {
            Logger.e(TAG, "页面退出埋点失败", e)
        }
    }
    
    /**
     * 触发页面浏览事件埋点
     * 
     * @param metaId 事件元数据ID，用于标识具体的埋点事件
     * @param pageName 页面名称，可选参数，用于标识访问的页面
     * @param extraProps 额外属性，可选参数，用于传递自定义属性
     */
    @JvmStatic
    fun trackPageView(
        metaId: Int,
        pageName: String? = null,
        extraProps: Map<String, String>? = null
    ) {
        if (!checkInitialized()) return

        // 线程安全的防抖检查
        val shouldTrack = synchronized(pageViewLock) {
            // A null pageName is interpolated as the text null. For example, metaId 7 without a
            // page name uses the key 7_null and shares a debounce slot with a page literally named
            // null.
            val cacheKey = "${metaId}_${pageName}"
            val currentTime = System.currentTimeMillis()

            // 检查防抖
            val lastTrackTime = pageViewDebounceCache[cacheKey]
            // Skipped calls do not refresh the stored time, so the window counts from the last
            // view that was actually tracked. Calls at 0, 600 and 1100 ms are tracked at 0 and
            // 1100.
            if (lastTrackTime != null && currentTime - lastTrackTime < PAGE_VIEW_DEBOUNCE_MS) {
                Logger.d(TAG, "页面浏览埋点防抖，跳过: metaId=$metaId, pageName=$pageName")
                return@synchronized false
            }

            // 更新防抖缓存
            pageViewDebounceCache[cacheKey] = currentTime

            // 清理过期的缓存条目
            if (pageViewDebounceCache.size > PAGE_VIEW_CACHE_CLEANUP_THRESHOLD) {
                // The sweep runs under the same lock, so concurrent callers never see the map
                // mid-removal.
                cleanupPageViewCache(currentTime)
            }

            true
        }

        // Only the decision is made under the lock, and property building and dispatch happen
        // outside it. The slot is claimed before dispatch, so if the dispatch below throws, a
        // repeat within one second is still skipped.
        if (!shouldTrack) return

        try {
            val properties = EventPropertiesBuilder()
                .apply {
                    pageName?.let { put("pageName", it) }
                    extraProps?.let { putAll(it) }
                }
                .build()

            TraceApi.dispatch(
                TraceEvent.PageView(
                    metaId = metaId,
                    sessionId = TraceApi.getSessionId(),
                    pageName = pageName,
                    properties = properties
                )
            )
            Logger.d(TAG, "页面浏览埋点: metaId=$metaId, pageName=$pageName")
        } catch (e: Exception) {
            Logger.e(TAG, "页面浏览埋点失败", e)
        }
    }

}

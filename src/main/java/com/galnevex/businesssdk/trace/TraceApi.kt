/*
 * Sets up the tracing subsystem once per Application and gates event dispatch on that setup.
 * initialize creates the session manager, lifecycle handler, uploader and dispatcher, with the
 * dispatcher wrapping that same uploader. It then registers the lifecycle callbacks, starts a
 * session and dispatches a cold-start AppStart event. release unregisters the callbacks, ends the
 * session and releases the dispatcher and uploader. Both are synchronized on this object, so they
 * cannot interleave, and after release a new initialize builds fresh components.
 */
package com.galnevex.businesssdk.trace

import android.app.Application
import com.galnevex.businesssdk.trace.config.TraceConfiguration
import com.galnevex.businesssdk.trace.lifecycle.ActivityLifecycleHandler
import com.galnevex.businesssdk.trace.model.TraceEvent
import com.galnevex.businesssdk.trace.session.SessionManager
import com.galnevex.businesssdk.trace.uploader.TraceUploader
import com.galnevex.businesssdk.utils.Logger
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 埋点系统API入口
 * 提供初始化、事件分发和配置管理功能
 */
object TraceApi {
    
    private const val TAG = "TraceApi"
    
    /**
     * Read without the lock by dispatch and getUploader, and changed only inside the synchronized
     * initialize and release.
     */
    private val isInitialized = AtomicBoolean(false)
    
    var application: Application? = null
        private set
    
    private lateinit var sessionManager: SessionManager
    private lateinit var lifecycleHandler: ActivityLifecycleHandler
    private lateinit var dispatcher: TraceDispatcher
    /**
     * Reading this before the first initialize throws UninitializedPropertyAccessException;
     * getUploader checks the flag so that callers get null instead.
     */
    internal lateinit var uploader: TraceUploader
    var configuration: TraceConfiguration? = null
        private set
    
    /**
     * 初始化埋点系统
     * 
     * @param app Application实例
     * @param config 埋点配置
     */
    @Synchronized
    fun initialize(app: Application, config: TraceConfiguration) {
        if (!isInitialized.get()) {
            try {
                application = app
                configuration = config
                
                // 初始化核心组件
                sessionManager = SessionManager()
                lifecycleHandler = ActivityLifecycleHandler()
                uploader = TraceUploader(config)
                dispatcher = TraceDispatcher(uploader)
                // The flag must be set before sendColdStartEvent runs, because that call goes
                // through dispatch, which drops every event while the flag is false.
                isInitialized.set(true)
                
                // 注册生命周期监听
                app.registerActivityLifecycleCallbacks(lifecycleHandler)
                app.registerComponentCallbacks(lifecycleHandler)
                
                // 启动会话管理
                sessionManager.startSession()
                
                // 发送冷启动事件
                sendColdStartEvent()
                
                Logger.d(TAG, "埋点系统初始化成功")
                
            } catch (e: Exception) {
                // The exception is rethrown so the caller sees it, and clearing the flag lets a
                // later initialize retry. Fields assigned before the failure, including
                // application and configuration, keep their values.
                isInitialized.set(false)
                Logger.e(TAG, "埋点系统初始化失败", e)
                throw e
            }
        } else {
            Logger.w(TAG, "埋点系统已经初始化，跳过重复初始化")
        }
    }
    
    /**
     * 手动上报事件
     * 
     * @param event 埋点事件
     */
    fun dispatch(event: TraceEvent) {
        if (!isInitialized()) {
            Logger.w(TAG, "埋点系统未初始化，事件丢弃: ${event.eventId}")
            return
        }
        
        dispatcher.dispatch(event)
    }
    
    /**
     * 检查系统是否已初始化
     * 
     * @return true如果已初始化
     */
    fun isInitialized(): Boolean = isInitialized.get()
    
    /**
     * 获取当前会话ID
     * 
     * @return 会话ID
     */
    fun getSessionId(): String? {
        // There is no initialization check here, so calling this before the first initialize
        // touches an unassigned lateinit and throws.
        return sessionManager.getCurrentSessionId()
    }
    
    /**
     * 获取上报器
     * 
     * @return TraceUploader实例，如果未初始化则返回null
     */
    fun getUploader(): TraceUploader? {
        return if (isInitialized()) uploader else null
    }
    
    /**
     * 释放资源
     */
    @Synchronized
    fun release() {
        // compareAndSet makes release a no-op when the system is not initialized. It clears the
        // flag before teardown, so dispatch calls made during teardown are already being dropped.
        if (isInitialized.compareAndSet(true, false)) {
            try {
                // 取消注册监听器
                application?.unregisterActivityLifecycleCallbacks(lifecycleHandler)
                application?.unregisterComponentCallbacks(lifecycleHandler)
                
                // 结束会话
                sessionManager.endSession()
                
                // 释放分发器和上报器
                dispatcher.release()
                uploader.release()
                
                application = null
                configuration = null
                
                Logger.d(TAG, "埋点系统已释放")
                
            } catch (e: Exception) {
                // Teardown errors are logged and not rethrown. The flag is already false, so
                // calling release again will not retry the remaining steps.
                Logger.e(TAG, "释放埋点系统时发生错误", e)
            }
        }
    }
    
    /**
     * 发送冷启动事件
     */
    private fun sendColdStartEvent() {
        // The session ID comes from the session that initialize started just before this call.
        val coldStartEvent = TraceEvent.AppStart(
            sessionId = getSessionId(),
            startType = TraceEvent.AppStart.StartType.COLD
        )
        
        dispatch(coldStartEvent)
    }
}

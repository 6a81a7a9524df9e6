/*
 * Tracks the app's foreground and background state from Android activity callbacks and reports
 * time spent in the foreground. Activities whose class name is not filtered out are kept in a
 * queue, with the most recently added one at the tail. The first resume after a background period
 * marks the app as foreground and records a start time from TimeProvider. When a stop leaves the
 * queue empty, and the stop is not part of a configuration change, the handler works out the
 * foreground seconds. If that value is plausible and the privacy setting permits it, a
 * TraceEvent.Background carrying the TraceApi session ID is uploaded.
 */
package com.galnevex.businesssdk.trace.lifecycle

import android.app.Activity
import android.app.Application
import android.content.ComponentCallbacks
import android.content.res.Configuration
import android.os.Bundle

import com.galnevex.businesssdk.trace.TraceApi
import com.galnevex.businesssdk.trace.model.TraceEvent
import com.galnevex.businesssdk.trace.time.TimeProvider
import com.galnevex.businesssdk.utils.Logger

import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong

/**
 * Activity生命周期处理器
 * 负责监听应用生命周期事件，上报后台事件
 */
class ActivityLifecycleHandler : Application.ActivityLifecycleCallbacks, ComponentCallbacks {
    
    companion object {
        private const val TAG = "ActivityLifecycleHandler"
    }
    
    /**
     * Starts as true, so the first resume after launch counts as entering the foreground; the
     * compareAndSet calls below let each switch happen only once.
     */
    private val isInBackground = AtomicBoolean(true)
    /**
     * Epoch milliseconds of the latest switch to the foreground; 0 means no switch has been
     * recorded yet.
     */
    private val foregroundTime = AtomicLong(0)
    /**
     * Concurrent queue of tracked activities ordered by when they were last added, so the tail is
     * the most recent one.
     */
    private val activityStack = ConcurrentLinkedQueue<Activity>()
    
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        Logger.d(TAG, "Activity创建: ${activity.javaClass.simpleName}")
        if (!isServiceActivity(activity)) {
            // Both created and started add the activity, and addToStack removes it first, so
            // repeated callbacks never duplicate an entry.
            addToStack(activity)
        }
    }
    
    override fun onActivityStarted(activity: Activity) {
        Logger.d(TAG, "Activity启动: ${activity.javaClass.simpleName}")
        if (!isServiceActivity(activity)) {
            addToStack(activity)
        }
    }
    
    override fun onActivityResumed(activity: Activity) {
        Logger.d(TAG, "Activity恢复: ${activity.javaClass.simpleName}, 是否在后台: ${isInBackground.get()}")
        if (!isServiceActivity(activity)) {
            addToStack(activity)
            // 检查是否从后台回到前台
            if (isInBackground.compareAndSet(true, false)) {
                // The start time comes from TimeProvider, so it uses the server-corrected clock
                // when one has been synced.
                val currentTime = TimeProvider.currentTimeMillis()
                foregroundTime.set(currentTime)
                Logger.d(TAG, "应用来到前台: $currentTime")
                onAppForeground()
            }
        }
    }
    
    override fun onActivityPaused(activity: Activity) {
        Logger.d(TAG, "Activity暂停: ${activity.javaClass.simpleName}")
        // Activity暂停时不处理
    }
    
    override fun onActivityStopped(activity: Activity) {
        Logger.d(TAG, "Activity停止: ${activity.javaClass.simpleName}")
        if (!isServiceActivity(activity)) {
            // Removing an activity that is not in the queue does nothing, so the later removal in
            // onActivityDestroyed is harmless.
            removeFromStack(activity)
            // 检查是否所有Activity都已停止
            if (activityStack.isEmpty() && !activity.isChangingConfigurations) {
                // Only the call that flips the flag from foreground to background reports, so one
                // foreground period yields at most one background event.
                if (isInBackground.compareAndSet(false, true)) {
                    val currentTime = TimeProvider.currentTimeMillis()
                    val foregroundDuration = calculateForegroundDuration(currentTime)
                    Logger.d(TAG, "应用退到后台, 前台时长: ${foregroundDuration}秒")
                    
                    // For example, 85 seconds is reported, while 0 seconds, or 3600 or more, is
                    // only logged as a warning.
                    if (isValidDuration(foregroundDuration)) {
                        onAppBackground(foregroundDuration)
                    } else {
                        Logger.w(TAG, "前台时长异常: ${foregroundDuration}秒")
                    }
                }
            }
        }
    }
    
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        Logger.d(TAG, "Activity保存状态: ${activity.javaClass.simpleName}")
        // Activity保存状态时不处理
    }
    
    override fun onActivityDestroyed(activity: Activity) {
        Logger.d(TAG, "Activity销毁: ${activity.javaClass.simpleName}")
        if (!isServiceActivity(activity)) {
            removeFromStack(activity)
        }
    }
    
    override fun onConfigurationChanged(newConfig: Configuration) {
        Logger.d(TAG, "系统配置变化")
        // 配置变化时不处理
    }
    
    override fun onLowMemory() {
        Logger.w(TAG, "系统内存不足")
        // 内存不足时不处理
    }
    
    /**
     * 应用来到前台（此处不做处理）
     */
    private fun onAppForeground() {
    }
    
    /**
     * 应用退到后台
     */
    private fun onAppBackground(duration: Int) {
        try {
            // 检查隐私与合规是否开启上报，若未开启则不上报
            if (!isPrivacyCompliant()) {
                return
            }
            // The uploader may be null; the safe call below then sends nothing and raises no
            // error.
            val uploader = TraceApi.uploader
            val background = TraceEvent.Background(
                sessionId = TraceApi.getSessionId(),
                duration = duration
            )
            uploader?.uploadEvent(background)
        } catch (e: Exception) {
            // Failures while building or uploading the event are logged and never escape into the
            // lifecycle callback.
            Logger.e(TAG, "发送后台事件失败", e)
        }
    }
    
    /**
     * 计算前台时长
     */
    private fun calculateForegroundDuration(currentTime: Long): Int {
        val startTime = foregroundTime.get()
        // Example: a start of 10000 and a current time of 95500 give 85500 ms, which integer
        // division turns into 85 seconds; with no start recorded the result is 0, which
        // isValidDuration rejects.
        return if (startTime > 0) {
            ((currentTime - startTime) / 1000).toInt() // 转换为秒
        } else {
            0
        }
    }
    
    /**
     * 验证时长是否合理
     */
    private fun isValidDuration(duration: Int): Boolean {
        // Accepts 1 to 3599 seconds only.
        return duration > 0 && duration < 3600 // 1小时以内
    }
    
    /**
     * 检查隐私与合规是否允许上报
     */
    private fun isPrivacyCompliant(): Boolean {
        val cfg = TraceApi.configuration
        // With no configuration loaded, uploading is allowed by default.
        return cfg == null || cfg.enablePrivacyCompliance
    }

    /**
     * 判断是否为PlayService等服务类Activity，这类Activity应该忽略不处理
     */
    private fun isServiceActivity(activity: Activity): Boolean {
        val activityName = activity.javaClass.simpleName
        // This is a case-insensitive substring match on the simple class name, so any class whose
        // name contains "Service" is ignored everywhere in this handler.
        return activityName.contains("PlayService", ignoreCase = true) ||
               activityName.contains("AVActivity", ignoreCase = true) ||
               activityName.contains("Service", ignoreCase = true)
    }
    
    /**
     * 添加Activity到栈中
     */
    private fun addToStack(activity: Activity) {
        // Removing first and then appending moves an activity that is already present to the tail,
        // so each activity appears at most once.
        activityStack.remove(activity) // 先移除，避免重复
        activityStack.offer(activity)
    }
    
    /**
     * 从栈中移除Activity
     */
    private fun removeFromStack(activity: Activity) {
        activityStack.remove(activity)
    }
    
    /**
     * 获取当前Activity
     */
    fun getCurrentActivity(): Activity? {
        // Returns null when the queue is empty; otherwise it returns the activity most recently
        // added or moved to the tail.
        return activityStack.lastOrNull()
    }
    
    /**
     * 获取Activity栈大小
     */
    fun getActivityStackSize(): Int {
        return activityStack.size
    }
    
    /**
     * 检查应用是否在前台
     */
    fun isAppInForeground(): Boolean {
        return !isInBackground.get()
    }
}

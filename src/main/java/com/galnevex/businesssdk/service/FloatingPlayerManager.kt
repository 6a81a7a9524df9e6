/*
 * A process-wide singleton that routes show and hide requests for a floating player and keeps
 * track of whether it is visible. A request goes first to the registered FloatingPlayerProvider,
 * and only when no provider is registered is it broadcast to FloatingPlayerListener objects
 * instead. Visibility is cached in a volatile flag that changes from three sources: the provider's
 * answer in isFloatingPlayerVisible, the host calling updateFloatingPlayerState, and bridge events
 * named onFloatingPlayerStateChanged once registerBridgeManager has attached the internal
 * callback. Every real change of the flag is pushed to all listeners, and repeating the same value
 * notifies nobody.
 */
package com.galnevex.businesssdk.service

import android.app.Activity
import com.galnevex.businesssdk.fragment.FragmentEventCallback
import com.galnevex.businesssdk.fragment.HaobaiBridgeManager
import com.galnevex.businesssdk.utils.Logger
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.jvm.JvmStatic

/**
 * 悬浮播放器管理器
 * 管理悬浮播放器的显示状态、事件监听和生命周期
 */
object FloatingPlayerManager {
    
    /**
     * A copy-on-write list lets listeners be added or removed while a notification loop walks a
     * snapshot, without a ConcurrentModificationException.
     */
    private val floatingPlayerListeners = CopyOnWriteArrayList<FloatingPlayerListener>()
    
    // 悬浮播放器提供者（由宿主App注册）
    @Volatile
    private var floatingPlayerProvider: FloatingPlayerProvider? = null
    
    // 当前悬浮播放器显示状态
    @Volatile
    private var currentFloatingPlayerVisible = false
    
    // 内部 bridge 事件回调
    private val internalEventCallback = object : FragmentEventCallback {
        override fun onEvent(eventName: String, vararg params: Any?) {
            when (eventName) {
                "onFloatingPlayerStateChanged" -> {
                    // The first bridge parameter must be a Boolean. A missing, null or non-Boolean
                    // value, such as the string "true", drops the event silently.
                    val visible = params.getOrNull(0) as? Boolean ?: return
                    // Routing through updateFloatingPlayerState means an event that repeats the
                    // cached value produces no listener callback.
                    updateFloatingPlayerState(visible)
                    Logger.d("FloatingPlayerManager", "悬浮播放器状态已变化: $visible")
                }
            }
        }
    }
    
    /**
     * 注册悬浮播放器事件监听器
     */
    @JvmStatic
    fun addFloatingPlayerListener(listener: FloatingPlayerListener) {
        // Duplicates are detected with equals(), so adding an already registered listener does
        // nothing and it is still notified only once per event.
        if (!floatingPlayerListeners.contains(listener)) {
            floatingPlayerListeners.add(listener)
            Logger.d("FloatingPlayerManager", "添加悬浮播放器监听器")
        }
    }
    
    /**
     * 移除悬浮播放器事件监听器
     */
    @JvmStatic
    fun removeFloatingPlayerListener(listener: FloatingPlayerListener) {
        // remove returns false when the listener was never registered, and in that case nothing is
        // logged.
        if (floatingPlayerListeners.remove(listener)) {
            Logger.d("FloatingPlayerManager", "移除悬浮播放器监听器")
        }
    }
    
    /**
     * 清除所有悬浮播放器监听器
     */
    @JvmStatic
    fun clearAllFloatingPlayerListeners() {
        // Only the listeners are dropped; the cached visibility flag and the provider are left
        // unchanged.
        floatingPlayerListeners.clear()
        Logger.d("FloatingPlayerManager", "清除所有悬浮播放器监听器")
    }
    
    /**
     * 通知宿主App需要显示/隐藏悬浮播放器
     * @param activity 触发请求的Activity
     * @param show 是否显示悬浮播放器
     * @return 请求是否成功处理
     */
    @JvmStatic
    fun requestShowFloatingPlayer(activity: Activity, show: Boolean): Boolean {
        Logger.d("FloatingPlayerManager", "请求${if (show) "显示" else "隐藏"}悬浮播放器")
        Logger.d("FloatingPlayerManager", "当前Provider状态: ${if (floatingPlayerProvider != null) "已注册" else "未注册"}")
        Logger.d("FloatingPlayerManager", "当前监听器数量: ${floatingPlayerListeners.size}")
        
        // 优先尝试通过提供者直接控制
        floatingPlayerProvider?.let { provider ->
            return try {
                // The provider gives no result for hide, so a hide that returns without throwing
                // counts as success, and only show can report false.
                val success = if (show) provider.showFloatingPlayer(activity) else {
                    provider.hideFloatingPlayer(activity)
                    true
                }
                Logger.d("FloatingPlayerManager", "通过提供者${if (show) "显示" else "隐藏"}悬浮播放器${if (success) "成功" else "失败"}")
                // The cached visibility flag is not changed here; it moves only through
                // updateFloatingPlayerState, a bridge event or isFloatingPlayerVisible.
                success
            } catch (e: Exception) {
                // The return inside let exits the whole method, so a throwing provider yields
                // false and the listener fallback is never tried.
                Logger.e("FloatingPlayerManager", "通过提供者控制悬浮播放器失败", e)
                false
            }
        }
        
        // 如果没有提供者，回退到事件监听器模式
        if (floatingPlayerListeners.isEmpty()) {
            // With neither a provider nor listeners, the request has nowhere to go.
            Logger.w("FloatingPlayerManager", "没有注册悬浮播放器监听器和提供者，无法处理显示/隐藏请求")
            return false
        }
        
        // In listener mode the result is true once the request is broadcast, whether or not any
        // listener acted. Exceptions thrown by individual listeners are caught inside the notify
        // loop.
        notifyFloatingPlayerRequested(show)
        return true
    }
    
    /**
     * 获取当前悬浮播放器显示状态
     * @param activity 调用Activity（用于从提供者获取最新状态）
     * @return 悬浮播放器是否可见（显示/隐藏状态，与界面生命周期无关）
     */
    @JvmStatic
    fun isFloatingPlayerVisible(activity: Activity): Boolean {
        // 优先从提供者获取最新状态
        floatingPlayerProvider?.let { provider ->
            return try {
                // The provider's answer wins over the cache, and on a mismatch the cache is
                // corrected so listeners also hear of it. For example, with the cache at false and
                // the provider answering true, listeners get onFloatingPlayerStateChanged(true)
                // and the method returns true.
                val showing = provider.isFloatingPlayerShowing(activity)
                // 同步更新内部状态
                if (currentFloatingPlayerVisible != showing) {
                    updateFloatingPlayerState(showing)
                }
                showing
            } catch (e: Exception) {
                Logger.e("FloatingPlayerManager", "从提供者获取悬浮播放器状态失败", e)
                // If the provider throws, the last cached value is returned unchanged.
                currentFloatingPlayerVisible
            }
        }
        
        // Without a provider, the result is only the last value set by updateFloatingPlayerState
        // or a bridge event; it starts as false.
        Logger.d("FloatingPlayerManager", "获取悬浮播放器显示状态: $currentFloatingPlayerVisible")
        return currentFloatingPlayerVisible
    }
    
    /**
     * 注册悬浮播放器提供者
     * 宿主App需要注册实现此接口的提供者，才能控制悬浮播放器显示
     * 
     * 如果调用顺序不够确定，可在提供者实现中自行获取 Activity：
     * 
     * ```java
     * FloatingPlayerManager.registerFloatingPlayerProvider(new FloatingPlayerProvider() {
     *     @Override
     *     public boolean showFloatingPlayer(@NonNull Activity activity) {
     *         // 优先使用传入的Activity，如果为null则从栈顶获取
     *         Activity targetActivity = activity;
     *         if (targetActivity == null || targetActivity.isFinishing()) {
     *             targetActivity = getTopActivity();
     *         }
     *         if (targetActivity == null) return false;
     *         
     *         // 显示悬浮播放器
     *         return yourFloatingWindowManager.showFloatingWindow(targetActivity);
     *     }
     *     
     *     private Activity getTopActivity() {
     *         // 实现从Activity栈获取当前页面
     *         return YourActivityManager.getTopActivity();
     *     }
     * });
     * ```
     * 
     * 注意：如果提供者为null，SDK会回退到事件监听器模式（addFloatingPlayerListener）
     * 
     * @param provider 悬浮播放器提供者实例
     */
    @JvmStatic
    fun registerFloatingPlayerProvider(provider: FloatingPlayerProvider) {
        // This replaces any earlier provider, and the cached flag is left as it is until the next
        // query or update.
        this.floatingPlayerProvider = provider
        Logger.d("FloatingPlayerManager", "悬浮播放器提供者已注册")
    }
    
    /**
     * 注销悬浮播放器提供者
     */
    @JvmStatic
    fun unregisterFloatingPlayerProvider() {
        // Dropping the provider also forces the cached flag to hidden through
        // updateFloatingPlayerState, so listeners receive false only if the flag was true.
        this.floatingPlayerProvider = null
        // 更新状态为隐藏
        updateFloatingPlayerState(false)
        Logger.d("FloatingPlayerManager", "悬浮播放器提供者已注销")
    }
    
    /**
     * 更新悬浮播放器显示状态
     * 由宿主App内部调用，当悬浮播放器显示状态改变时通知SDK
     * 例如：当用户点击关闭按钮时调用 updateFloatingPlayerState(false)
     * 
     * @param visible true=显示悬浮播放器，false=隐藏悬浮播放器（与界面生命周期无关）
     */
    @JvmStatic
    fun updateFloatingPlayerState(visible: Boolean) {
        // Listeners fire only on a transition; a call with the current value is ignored.
        if (currentFloatingPlayerVisible != visible) {
            currentFloatingPlayerVisible = visible
            Logger.d("FloatingPlayerManager", "悬浮播放器状态已更新: $visible")
            notifyFloatingPlayerStateChanged(visible)
        }
    }
    
    /**
     * 注册 Bridge 管理器来自动处理 H5 消息
     * 该方法会将悬浮播放器事件转发给注册的监听器
     * 
     * @param bridgeManager Bridge 管理器实例
     */
    @JvmStatic
    fun registerBridgeManager(bridgeManager: HaobaiBridgeManager) {
        // The one shared callback instance is subscribed, so unregisterBridgeManager can pass the
        // same object to remove it.
        bridgeManager.addEventListener("onFloatingPlayerStateChanged", internalEventCallback)
        Logger.d("FloatingPlayerManager", "悬浮播放器管理器已注册到 HaobaiBridgeManager")
    }
    
    /**
     * 注销 Bridge 管理器
     * 
     * @param bridgeManager Bridge 管理器实例
     */
    @JvmStatic
    fun unregisterBridgeManager(bridgeManager: HaobaiBridgeManager?) {
        // A null manager removes nothing, but the unregister message is still logged.
        bridgeManager?.let {
            it.removeEventListener("onFloatingPlayerStateChanged", internalEventCallback)
        }
        Logger.d("FloatingPlayerManager", "悬浮播放器管理器已从 HaobaiBridgeManager 注销")
    }
    
    /**
     * 通知所有监听器悬浮播放器请求
     */
    private fun notifyFloatingPlayerRequested(show: Boolean) {
        val listeners = floatingPlayerListeners
        Logger.d("FloatingPlayerManager", "通知悬浮播放器请求: show=$show, 监听器数量=${listeners.size}")
        // A listener that throws is logged, and the remaining listeners still receive the request.
        listeners.forEach { listener: FloatingPlayerListener ->
            try {
                listener.onFloatingPlayerRequested(show)
            } catch (e: Exception) {
                Logger.e("FloatingPlayerManager", "通知悬浮播放器监听器失败", e)
            }
        }
    }
    
    /**
     * 通知所有监听器悬浮播放器状态变化
     */
    private fun notifyFloatingPlayerStateChanged(visible: Boolean) {
        val listeners = floatingPlayerListeners
        Logger.d("FloatingPlayerManager", "通知悬浮播放器状态变化: visible=$visible, 监听器数量=${listeners.size}")
        // Callbacks run synchronously on the thread that changed the state, which includes the
        // bridge callback thread.
        listeners.forEach { listener: FloatingPlayerListener ->
            try {
                listener.onFloatingPlayerStateChanged(visible)
            } catch (e: Exception) {
                Logger.e("FloatingPlayerManager", "通知悬浮播放器状态变化监听器失败", e)
            }
        }
    }
}

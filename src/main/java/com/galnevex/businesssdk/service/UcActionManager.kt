/*
 * Fans out UC player, pay and login events to each UcActionListener held in a
 * CopyOnWriteArrayList, which lets listeners be added or removed while a notification is running.
 * Player requests arrive either through notifyUcPlayerRequest or from a HaobaiBridgeManager, to
 * which registerBridgeManager attaches one shared callback that unpacks the first event parameter.
 * Each listener call sits in its own try/catch, so one throwing listener does not keep the others
 * from being notified. Because registration and removal use the same callback instance,
 * unregisterBridgeManager can detach exactly what was attached.
 */
package com.galnevex.businesssdk.service

import com.galnevex.businesssdk.fragment.FragmentEventCallback
import com.galnevex.businesssdk.fragment.HaobaiBridgeManager
import com.galnevex.businesssdk.login.ExternalLoginError
import com.galnevex.businesssdk.utils.Logger
import java.util.concurrent.CopyOnWriteArrayList

/**
 * UC动作管理器
 * 统一管理 UC 相关事件回调
 * 支持多个监听器同时监听事件
 */
object UcActionManager {

    // 监听器列表
    private val ucActionListeners = CopyOnWriteArrayList<UcActionListener>()

    // 注册到 HaobaiBridgeManager 的内部事件回调，注册与注销使用同一实例
    private val internalEventCallback = object : FragmentEventCallback {
        // Only "onUcPlayerRequested" with a PlayerRequestData as the first parameter is forwarded;
        // other names, empty parameters or other types are dropped without a log.
        override fun onEvent(eventName: String, vararg params: Any?) {
            if (eventName == "onUcPlayerRequested" && params.isNotEmpty()) {
                val playerData = params[0] as? PlayerRequestData
                playerData?.let { notifyUcPlayerRequested(it) }
            }
        }
    }
    
    /**
     * 添加UC动作监听器
     */
    @JvmStatic
    fun addUcActionListener(listener: UcActionListener) {
        // A listener already present (by equals) is not added again, so it receives each event
        // only once.
        if (!ucActionListeners.contains(listener)) {
            ucActionListeners.add(listener)
            Logger.d("UcActionManager", "添加UC动作监听器")
        }
    }

    /**
     * 清除所有UC动作监听器
     */
    @JvmStatic
    fun clearAllUcActionListeners() {
        ucActionListeners.clear()
        Logger.d("UcActionManager", "清除所有UC动作监听器")
    }
    
    /**
     * 通知所有监听器登录失败
     */
    @JvmStatic
    fun notifyLoginFailed(errorCode: ExternalLoginError) {
        Logger.d("UcActionManager", "通知登录失败: ${errorCode.message}, 错误码: ${errorCode.code}")
        // Iteration runs over a snapshot of the list, so a listener added or removed during this
        // loop does not affect the current notification.
        ucActionListeners.forEach { listener ->
            try {
                // Only Exception is caught; an Error thrown by a listener still propagates and
                // stops the loop.
                listener.onLoginFailed(errorCode)
            } catch (e: Exception) {
                Logger.e("UcActionManager", "通知UC动作监听器登录失败时发生错误", e)
            }
        }
    }
    
    /**
     * 通知所有监听器登录成功
     */
    @JvmStatic
    fun notifyLoginSuccess() {
        Logger.d("UcActionManager", "通知登录成功")
        ucActionListeners.forEach { listener ->
            try {
                listener.onLoginSuccess()
            } catch (e: Exception) {
                Logger.e("UcActionManager", "通知UC动作监听器登录成功时发生错误", e)
            }
        }
    }
    
    /**
     * 通知所有监听器支付请求
     */
    @JvmStatic
    fun notifyUcPayRequested(albumId: String) {
        Logger.d("UcActionManager", "通知UC支付页面请求: albumId=$albumId")
        ucActionListeners.forEach { listener ->
            try {
                listener.onUcPayRequested(albumId)
            } catch (e: Exception) {
                Logger.e("UcActionManager", "通知UC动作监听器支付页面请求时发生错误", e)
            }
        }
    }

    /**
     * 直接通知所有UC播放器监听器
     */
    @JvmStatic
    fun notifyUcPlayerRequest(playerData: PlayerRequestData) {
        Logger.d("UcActionManager", "直接通知UC播放器请求: playerData=$playerData")

        // Same delivery loop as the private notifyUcPlayerRequested used by the bridge callback;
        // only the log text differs.
        ucActionListeners.forEach { listener ->
            try {
                listener.onUcPlayerRequested(playerData)
            } catch (e: Exception) {
                Logger.e("UcActionManager", "通知UC动作监听器失败", e)
            }
        }
    }

    
    /**
     * 通知所有监听器UC播放器请求
     */
    private fun notifyUcPlayerRequested(playerData: PlayerRequestData) {
        Logger.d("UcActionManager", "通知UC播放器请求: playerData=$playerData")
        ucActionListeners.forEach { listener ->
            try {
                listener.onUcPlayerRequested(playerData)
            } catch (e: Exception) {
                Logger.e("UcActionManager", "通知UC动作监听器失败", e)
            }
        }
    }
    
    /**
     * 注册到 HaobaiBridgeManager
     */
    @JvmStatic
    fun registerBridgeManager(bridgeManager: HaobaiBridgeManager) {
        // 注册 UC 播放器事件
        bridgeManager.addEventListener("onUcPlayerRequested", internalEventCallback)
        
        Logger.d("UcActionManager", "UC动作管理器已注册到 HaobaiBridgeManager")
    }
    
    /**
     * 从 HaobaiBridgeManager 注销
     */
    @JvmStatic
    fun unregisterBridgeManager(bridgeManager: HaobaiBridgeManager?) {
        // 注销事件监听器
        bridgeManager?.removeEventListener("onUcPlayerRequested", internalEventCallback)
        
        // The message is logged even when bridgeManager is null and nothing was removed.
        Logger.d("UcActionManager", "UC动作管理器已从 HaobaiBridgeManager 注销")
    }
    
    /**
     * 移除指定监听器
     */
    @JvmStatic
    fun removeUcActionListener(listener: UcActionListener) {
        // remove returns false for a listener that was never added, in which case nothing is
        // logged.
        if (ucActionListeners.remove(listener)) {
            Logger.d("UcActionManager", "移除UC动作监听器")
        }
    }
}

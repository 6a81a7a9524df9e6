/*
 * Relays payment requests from the H5 bridge to PaymentListener objects registered by the host.
 * registerBridgeManager attaches an internal callback for the onPaymentRequested event. When that
 * event carries two String parameters, they are passed as album ID and package ID to every
 * listener, in registration order. No payment is performed here, and nothing is delivered until a
 * bridge manager is registered and at least one listener has been added.
 */
package com.galnevex.businesssdk.service

import com.galnevex.businesssdk.fragment.FragmentEventCallback
import com.galnevex.businesssdk.fragment.HaobaiBridgeManager
import com.galnevex.businesssdk.utils.Logger
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.jvm.JvmStatic

/**
 * 支付管理器
 * 管理支付相关的事件监听
 */
object PaymentManager {
    
    // H5 支付事件监听器
    private val paymentListeners = CopyOnWriteArrayList<PaymentListener>()
    
    // 内部 bridge 事件回调
    private val internalEventCallback = object : FragmentEventCallback {
        override fun onEvent(eventName: String, vararg params: Any?) {
            when (eventName) {
                "onPaymentRequested" -> {
                    // Events with fewer than two parameters are dropped, and parameters after the
                    // second are ignored. For example, ("a1", "p9", 5) notifies listeners with a1
                    // and p9.
                    if (params.size >= 2) {
                        // If either value is not a String, such as a numeric ID 123, handling ends
                        // silently with no log and no notification.
                        val albumId = params[0] as? String ?: return
                        val packageId = params[1] as? String ?: return
                        // 通知监听器
                        notifyPaymentRequested(albumId, packageId)
                    }
                }
            }
        }
    }
    
    /**
     * 注册 H5 支付事件监听器
     * 
     * @param listener 支付事件监听器
     */
    @JvmStatic
    fun addPaymentListener(listener: PaymentListener) {
        // Duplicates are detected with equals(), so each listener receives a given request at most
        // once.
        if (!paymentListeners.contains(listener)) {
            paymentListeners.add(listener)
            Logger.d("PaymentManager", "添加支付监听器")
        }
    }
    
    /**
     * 移除 H5 支付事件监听器
     * 
     * @param listener 支付事件监听器
     */
    @JvmStatic
    fun removePaymentListener(listener: PaymentListener) {
        if (paymentListeners.remove(listener)) {
            Logger.d("PaymentManager", "移除支付监听器")
        }
    }
    
    /**
     * 清除所有支付监听器
     */
    @JvmStatic
    fun clearAllPaymentListeners() {
        paymentListeners.clear()
        Logger.d("PaymentManager", "清除所有支付监听器")
    }
    
    /**
     * 注册 Bridge 管理器来自动处理支付请求
     * 
     * @param bridgeManager Bridge 管理器实例
     */
    @JvmStatic
    fun registerBridgeManager(bridgeManager: HaobaiBridgeManager) {
        // The same callback object is reused so that unregisterBridgeManager can remove exactly
        // this subscription.
        bridgeManager.addEventListener("onPaymentRequested", internalEventCallback)
        Logger.d("PaymentManager", "支付管理器已注册到 HaobaiBridgeManager")
    }
    
    /**
     * 注销 Bridge 管理器
     * 
     * @param bridgeManager Bridge 管理器实例
     */
    @JvmStatic
    fun unregisterBridgeManager(bridgeManager: HaobaiBridgeManager?) {
        // A null manager removes nothing, but the message is still logged.
        bridgeManager?.let {
            it.removeEventListener("onPaymentRequested", internalEventCallback)
        }
        Logger.d("PaymentManager", "支付管理器已从 HaobaiBridgeManager 注销")
    }
    
    /**
     * 通知支付请求
     */
    private fun notifyPaymentRequested(albumId: String, packageId: String) {
        Logger.d("PaymentManager", "通知支付请求: albumId=$albumId, packageId=$packageId")
        
        // The loop walks a copy-on-write snapshot, so listeners may be removed during delivery. A
        // listener that throws is logged, and the others are still notified, synchronously on the
        // bridge callback's thread.
        for (listener in paymentListeners) {
            try {
                listener.onPaymentRequested(albumId, packageId)
            } catch (e: Exception) {
                Logger.e("PaymentManager", "通知支付监听器失败", e)
            }
        }
    }
}

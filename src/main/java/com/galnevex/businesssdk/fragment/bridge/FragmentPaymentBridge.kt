/*
 * Turns a payment request into an onPaymentRequested event on the bridge manager, carrying album
 * id then package id, and reports true once the notify returns; initialize and release only write
 * debug logs.
 */
package com.galnevex.businesssdk.fragment.bridge

import android.content.Context
import com.galnevex.businesssdk.fragment.FragmentCallback
import com.galnevex.businesssdk.fragment.HaobaiBridgeManager
import com.galnevex.businesssdk.utils.Logger

/**
 * 支付Bridge处理器
 * 负责发出支付请求事件和支付回调
 */
internal class FragmentPaymentBridge(
    private val context: Context,
    private val bridgeManager: HaobaiBridgeManager
) {
    companion object {
        private const val TAG = "FragmentPaymentBridge"
    }
    
    /**
     * 初始化支付Bridge
     */
    fun initialize() {
        Logger.d(TAG, "FragmentPaymentBridge初始化完成")
    }
    
    /**
     * 释放支付Bridge资源
     */
    fun release() {
        Logger.d(TAG, "FragmentPaymentBridge已释放")
    }
    
    /**
     * 请求支付
     * 当前仅发出支付请求事件并回调成功。
     */
    fun requestPayment(albumId: String, packageId: String, callback: FragmentCallback<Boolean>? = null) {
        try {
            bridgeManager.notifyEvent("onPaymentRequested", albumId, packageId)
            Logger.d(TAG, "支付请求已发出: albumId=$albumId, packageId=$packageId")
            // If onSuccess itself throws, the catch below also calls onError, so a callback can
            // receive both.
            callback?.onSuccess(true)
        } catch (e: Exception) {
            Logger.e(TAG, "发起支付请求失败", e)
            callback?.onError("发起支付请求失败: ${e.message}")
        }
    }
}

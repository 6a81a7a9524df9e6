/*
 * Exposes small utility operations (toast, clipboard copy, device info and third-party parameters)
 * to the fragment layer and reports each result through a FragmentCallback. Toast, clipboard and
 * device-info calls launch on the bridge manager's coroutine scope. They switch to
 * Dispatchers.Main for UI and system-service work, or to Dispatchers.IO for device info. The
 * third-party getters instead run synchronously on the caller's thread. Any caught exception
 * becomes a callback.onError carrying a prefixed message, and initialize and release only write
 * log lines.
 */
package com.galnevex.businesssdk.fragment.bridge

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.widget.Toast

import com.galnevex.businesssdk.BuilderFactory
import com.galnevex.businesssdk.ExceptionMessages
import com.galnevex.businesssdk.fragment.FragmentCallback
import com.galnevex.businesssdk.fragment.HaobaiBridgeManager
import com.galnevex.businesssdk.service.ThirdPartyParamsManager
import com.galnevex.businesssdk.utils.DeviceUtils
import com.galnevex.businesssdk.utils.Logger

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Fragment工具方法桥接类
 */
class FragmentUtilBridge(
    private val context: Context,
    private val bridgeManager: HaobaiBridgeManager
) {
    
    companion object {
        private const val TAG = "FragmentUtilBridge"
    }

    /**
     * 初始化工具桥接
     */
    fun initialize() {
        Logger.d(TAG, "FragmentUtilBridge初始化完成")
    }

    /**
     * 释放资源
     */
    fun release() {
        Logger.d(TAG, "FragmentUtilBridge已释放")
    }

    /**
     * 显示Toast
     * @param message Toast消息
     * @param callback 回调函数
     */
    fun showToast(message: String, callback: FragmentCallback<Boolean>? = null) {
        // Only makeText and show run inside Dispatchers.Main; the callback fires after withContext
        // returns, so it runs on the scope's own context rather than necessarily on the main
        // thread.
        bridgeManager.coroutineScope.launch {
            try {
                withContext(Dispatchers.Main) {
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
                }
                // Because onSuccess sits inside the try, an exception thrown by the callback
                // itself also lands in the catch and is reported through onError.
                callback?.onSuccess(true)
            } catch (e: Exception) {
                Logger.e(TAG, "显示Toast失败", e)
                callback?.onError(ExceptionMessages.appendExceptionMessage(e, BuilderFactory.newBuilder("显示Toast失败: ")))
            }
        }
    }

    /**
     * 复制到剪贴板
     * @param text 要复制的文本
     * @param callback 回调函数
     */
    fun copyToClipboard(text: String, callback: FragmentCallback<Boolean>? = null) {
        bridgeManager.coroutineScope.launch {
            try {
                withContext(Dispatchers.Main) {
                    val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    val clip = ClipData.newPlainText("text", text)
                    clipboard.setPrimaryClip(clip)
                }
                // The event carries the copied text and is reached only when setPrimaryClip
                // returned without throwing, so listeners never hear of a failed copy.
                bridgeManager.notifyEvent("onCopiedToClipboard", text)
                callback?.onSuccess(true)
            } catch (e: Exception) {
                Logger.e(TAG, "复制到剪贴板失败", e)
                callback?.onError(ExceptionMessages.appendExceptionMessage(e, BuilderFactory.newBuilder("复制到剪贴板失败: ")))
            }
        }
    }

    /**
     * Get device info
     * @param callback 回调函数
     */
    fun getDeviceInfo(callback: FragmentCallback<Map<String, Any>?>) {
        bridgeManager.coroutineScope.launch {
            try {
                // Device info is collected on the IO dispatcher and handed to the callback
                // unchanged, which may be null per the callback's type.
                val deviceInfo = withContext(Dispatchers.IO) {
                    DeviceUtils.getDeviceInfo()
                }
                callback.onSuccess(deviceInfo)
            } catch (e: Exception) {
                Logger.e(TAG, "获取设备信息失败", e)
                callback.onError(ExceptionMessages.appendExceptionMessage(e, BuilderFactory.newBuilder("获取设备信息失败: ")))
            }
        }
    }
    
    /**
     * 获取三方传入的ctei参数
     * 
     * @param callback 回调函数
     */
    fun getThirdPartyCtei(callback: FragmentCallback<String?>) {
        // No coroutine is launched here, so the callback runs on the caller's thread before this
        // method returns.
        try {
            val ctei = ThirdPartyParamsManager.getThirdPartyCtei()
            // Only the last four characters are logged, for example "abc123456" logs as "***3456";
            // a value of four or fewer characters appears whole after the stars, and a null value
            // prints as "null".
            Logger.d(TAG, "获取三方ctei参数: ${ctei?.let { "***${it.takeLast(4)}" }}")
            callback.onSuccess(ctei)
        } catch (e: Exception) {
            // The error is logged through ErrorLogBuilder before the message is built, so this
            // path logs without a separate Logger.e call.
            callback.onError(ExceptionMessages.appendExceptionMessage(e, ErrorLogBuilder.logErrorAndAppend(TAG, "获取三方ctei参数失败", e, "获取三方ctei参数失败: ")))
        }
    }
    
    /**
     * 获取三方传入的params参数
     * 
     * @param callback 回调函数
     */
    fun getThirdPartyParams(callback: FragmentCallback<Map<String, String?>>) {
        try {
            val params = ThirdPartyParamsManager.getAllThirdPartyParams()
            // mapValues masks each value the same way while keeping keys visible; null values stay
            // null in the log, and the callback still receives the unmasked map.
            Logger.d(TAG, "获取三方参数: ${params.mapValues { entry -> entry.value?.let { "***${it.takeLast(4)}" } }}")
            callback.onSuccess(params)
        } catch (e: Exception) {
            callback.onError(ExceptionMessages.appendExceptionMessage(e, ErrorLogBuilder.logErrorAndAppend(TAG, "获取三方参数失败", e, "获取三方参数失败: ")))
        }
    }
    
    /**
     * 获取三方传入的用户id
     * 
     * @param callback 回调函数
     */
    fun getThirdPartyUserId(callback: FragmentCallback<String?>) {
        try {
            val userId = ThirdPartyParamsManager.getThirdPartyUserId()
            // The masked form is used only for logging, and userId reaches the callback in full.
            Logger.d(TAG, "获取三方用户ID: ${userId?.let { "***${it.takeLast(4)}" }}")
            callback.onSuccess(userId)
        } catch (e: Exception) {
            callback.onError(ExceptionMessages.appendExceptionMessage(e, ErrorLogBuilder.logErrorAndAppend(TAG, "获取三方用户ID失败", e, "获取三方用户ID失败: ")))
        }
    }
}

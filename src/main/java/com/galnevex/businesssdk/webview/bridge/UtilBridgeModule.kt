/*
 * Answers JavaScript calls for the "UtilBridge" module. handleCall routes each method name to a
 * private handler: clipboard copy, closing the host Activity, device info, relaying scheme data,
 * extracting a theme colour from an image, VIP ticket, VIP device info and claim results via the
 * provider registered on BusinessSDK, and forwarding reported events to the web view's event
 * callback. The handlers share the context and webView captured at construction, and each one
 * answers through the JSBridgeCallback. Exceptions a handler catches become error 4000 or 1000. A
 * call without a callback is only logged and gets no reply.
 */
package com.galnevex.businesssdk.webview.bridge

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.gson.reflect.TypeToken
import com.galnevex.businesssdk.BusinessSDK
import com.galnevex.businesssdk.utils.ColorUtil
import com.galnevex.businesssdk.utils.DeviceUtils
import com.galnevex.businesssdk.utils.GsonHelper
import com.galnevex.businesssdk.utils.ImageUtils
import com.galnevex.businesssdk.utils.Logger
import com.galnevex.businesssdk.webview.BusinessWebView
import com.galnevex.businesssdk.webview.IWebView
import com.galnevex.businesssdk.webview.bridge.callback.VipTicketProvider
import org.json.JSONObject

/**
 * 基础工具模块 (Util Bridge)
 * 负责提供通用的基础工具能力，如剪贴板、WebView控制、设备信息等
 */
class UtilBridgeModule(webView: IWebView) : JSBridgeModule {

    /**
     * SUPPORTED_METHODS is what getSupportedMethods returns, so it has to match the branches in
     * handleCall; a name listed here but missing from the when block would reach the else branch
     * and fail with 1004.
     */
    companion object {
        private const val TAG = "UtilBridgeModule"
        private const val MODULE_NAME = "UtilBridge"
        private val SUPPORTED_METHODS: List<String> = listOf(
            "copyToClipboard",
            "exitWebView",
            "getDeviceInfo",
            "onSchemeData",
            "getThemeColor",
            "getVipTicket",
            "getVipDeviceInfo",
            "onVipClaimResult",
            "reportEvent"
        )
    }

    /**
     * Read once from the web view when the module is built; the clipboard service, Glide and the
     * Activity check in handleExitWebView all use this same context.
     */
    private val context: Context = webView.context
    private val webView: IWebView = webView

    override fun getModuleName(): String = MODULE_NAME

    override fun getSupportedMethods(): List<String> = SUPPORTED_METHODS

    /**
     * Routes by exact method name. A null callback returns at once, so JavaScript never hears
     * back. An unknown name gets 1004. An exception that escapes a handler is reported as 1000.
     */
    override fun handleCall(methodName: String, params: JSONObject, callback: JSBridgeCallback?) {
        try {
            if (callback == null) {
                Logger.e(TAG, "该接口只支持异步调用，请提供callback参数")
                return
            }

            when (methodName) {
                "copyToClipboard" -> {
                    handleCopyToClipboard(params, callback)
                }
                "exitWebView" -> {
                    handleExitWebView(callback)
                }
                "getDeviceInfo" -> {
                    handleGetDeviceInfo(callback)
                }
                "onSchemeData" -> {
                    handleOnSchemeData(params, callback)
                }
                "getThemeColor" -> {
                    handleGetThemeColor(params, callback)
                }
                "getVipTicket" -> {
                    handleGetVipTicket(callback)
                }
                "getVipDeviceInfo" -> {
                    handleGetVipDeviceInfo(callback)
                }
                "onVipClaimResult" -> {
                    handleOnVipClaimResult(params, callback)
                }
                "reportEvent" -> {
                    handleReportEvent(params, callback)
                }
                else -> {
                    // 1004 is also the code the handlers use for missing or malformed parameters.
                    callback.onError(
                        1004,
                        "不支持的方法: $methodName"
                    )
                }
            }
        } catch (e: Exception) {
            Logger.e(TAG, "Method call failed: $methodName", e)
            callback?.let {
                it.onError(1000, "方法调用失败: ${e.message}")
            }
        }
    }

    /**
     * Both lifecycle hooks only log, so the order in which they are called has no effect on this
     * module.
     */
    override fun initialize() {
        Logger.d(TAG, "Util module initialized")
    }

    override fun release() {
        Logger.d(TAG, "Util module released")
    }

    /**
     * 复制到剪贴板
     */
    private fun handleCopyToClipboard(params: JSONObject, callback: JSBridgeCallback) {
        Logger.d(TAG, "copyToClipboard被调用: $params")
        
        try {
            // optString with "" as the default sends a missing "text" key into the empty check
            // below; the label falls back to its default text.
            val text = params.optString("text", "")
            val label = params.optString("label", "复制内容")
            
            if (text.isEmpty()) {
                callback.onError(1004, "复制文本不能为空")
                return
            }
            
            val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText(label, text)
            clipboard.setPrimaryClip(clip)
            
            // 通知事件
            webView.notifyEvent("onCopiedToClipboard", "UtilModule")
            
            callback.onSuccess("复制成功")
        } catch (e: Exception) {
            Logger.e(TAG, "复制到剪贴板失败", e)
            callback.onError(4000, "复制到剪贴板失败: ${e.message}")
        }
    }

    /**
     * 退出WebView
     */
    private fun handleExitWebView(callback: JSBridgeCallback) {
        Logger.d(TAG, "exitWebView被调用")
        
        try {
            // 通知事件
            webView.notifyEvent("onWebViewExited", "UtilModule")
            
            // 在主线程执行退出操作
            webView.post {
                if (context is Activity) {
                    context.finish()
                }
            }
            
            callback.onSuccess("退出请求已发送")
        } catch (e: Exception) {
            Logger.e(TAG, "退出WebView失败", e)
            callback.onError(4000, "退出WebView失败: ${e.message}")
        }
    }

    /**
     * 获取设备信息
     */
    private fun handleGetDeviceInfo(callback: JSBridgeCallback) {
        Logger.d(TAG, "getDeviceInfo被调用")
        
        try {
            // The result from DeviceUtils is passed to the callback unchanged.
            val deviceInfo = DeviceUtils.getDeviceInfo()
            
            callback.onSuccess(deviceInfo)
        } catch (e: Exception) {
            Logger.e(TAG, "获取设备信息失败", e)
            callback.onError(4000, "获取设备信息失败: ${e.message}")
        }
    }

    /**
     * 获取主题颜色
     */
    private fun handleGetThemeColor(params: JSONObject, callback: JSBridgeCallback) {
        Logger.d(TAG, "getThemeColor被调用: $params")
        
        try {
            val imageUrl = params.optString("url", "")
            if (imageUrl.isEmpty()) {
                callback.onError(1004, "图片URL不能为空")
                return
            }
            
            // Only URLs that pass the scheme and keyword test in isValidImageUrl reach Glide;
            // anything else fails here with 1004.
            if (!isValidImageUrl(imageUrl)) {
                callback.onError(1004, "无效的图片URL格式")
                return
            }
            
            // 使用Glide加载图片并提取颜色
            Glide.with(context)
                .asBitmap()
                .load(imageUrl)
                .into(object : CustomTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        ImageUtils.getDomainColor(resource, 0xFFA0A4A8.toInt()) { textColor ->
                            val finalColor = ColorUtil.convertColorToDarkMuted(textColor)
                            // Masking with 0xFFFFFF drops the alpha byte, and %06X pads to six
                            // uppercase digits. For example, 0xFF336699 becomes "#336699" and
                            // 0xFF000A0B becomes "#000A0B".
                            val hexColor = String.format("#%06X", 0xFFFFFF and finalColor)
                            Logger.d(TAG, "主题色提取成功: $hexColor")
                            
                            callback.onSuccess(mapOf("color" to hexColor))
                        }
                    }
                    
                    // A failed download or decode is reported with 1001, which is distinct from
                    // the 1004 used for a bad URL.
                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        Logger.e(TAG, "图片加载失败: $imageUrl")
                        callback.onError(
                            1001,
                            "图片加载失败"
                        )
                    }
                    
                    // Clearing only logs and sends no reply, so a load that is cleared before it
                    // finishes leaves the caller waiting.
                    override fun onLoadCleared(placeholder: Drawable?) {
                        Logger.d(TAG, "图片加载已清理")
                    }
                })
        } catch (e: Exception) {
            Logger.e(TAG, "获取主题色失败", e)
            callback.onError(4000, "获取主题色失败: ${e.message}")
        }
    }



    /**
     * 获取VIP设备信息
     */
    private fun handleGetVipDeviceInfo(callback: JSBridgeCallback) {
        Logger.d(TAG, "getVipDeviceInfo被调用")
        
        try {
            // 检查VipTicketProvider是否已设置
            val vipDeviceInfoProvider = BusinessSDK.getInstance().vipTicketProvider
            // Without a registered provider this call fails with 4000, unlike onVipClaimResult,
            // which treats the same case as success.
            if (vipDeviceInfoProvider == null) {
                Logger.w(TAG, "VipTicketProvider未设置，无法获取VIP设备信息")
                callback.onError(
                    4000,
                    "VipTicketProvider未设置，请接入方先调用BusinessSDK.setVipTicketProvider()注册提供者"
                )
                return
            }
            
            vipDeviceInfoProvider.getVipDeviceInfo(object : VipTicketProvider.VipDeviceInfoCallback {
                override fun onSuccess(deviceInfo: String) {
                    Logger.d(TAG, "获取VIP设备信息成功")
                    // 将JSON字符串解析为Map并返回给JS，解析失败时返回null
                    val data = try {
                        // The anonymous TypeToken subclass keeps the Map<String, String> type
                        // arguments at runtime so Gson can build the right map.
                        val type = object : TypeToken<Map<String, String>>() {}.type
                        GsonHelper.getGson().fromJson<Map<String, String>>(deviceInfo, type)
                    } catch (e: Exception) {
                        Logger.e(TAG, "解析VIP设备信息失败", e)
                        null
                    }
                    callback.onSuccess(data)
                }
                
                override fun onError(errorCode: Int, errorMessage: String) {
                    Logger.e(TAG, "获取VIP设备信息失败: code=$errorCode, msg=$errorMessage")
                    // Provider failures are passed on with the provider's own code and message,
                    // not mapped onto this module's codes.
                    callback.onError(errorCode, errorMessage)
                }
            })
        } catch (e: Exception) {
            Logger.e(TAG, "获取VIP设备信息失败", e)
            callback.onError(4000, "获取VIP设备信息失败: ${e.message}")
        }
    }

    /**
     * 获取VIP票据
     */
    private fun handleGetVipTicket(callback: JSBridgeCallback) {
        Logger.d(TAG, "getVipTicket被调用")
        
        try {
            // 检查VipTicketProvider是否已设置
            val vipTicketProvider = BusinessSDK.getInstance().vipTicketProvider
            if (vipTicketProvider == null) {
                Logger.w(TAG, "VipTicketProvider未设置，无法获取VIP票据")
                callback.onError(
                    4000,
                    "VipTicketProvider未设置，请接入方先调用BusinessSDK.setVipTicketProvider()注册提供者"
                )
                return
            }
            
            // A ticket from the provider is wrapped as {"ticket": ticket}; provider errors keep
            // their code and message.
            vipTicketProvider.getVipTicket(object : VipTicketProvider.VipTicketCallback {
                override fun onSuccess(ticket: String) {
                    Logger.d(TAG, "获取VIP票据成功")
                    callback.onSuccess(mapOf("ticket" to ticket))
                }
                
                override fun onError(errorCode: Int, errorMessage: String) {
                    Logger.e(TAG, "获取VIP票据失败: code=$errorCode, msg=$errorMessage")
                    callback.onError(errorCode, errorMessage)
                }
            })
        } catch (e: Exception) {
            Logger.e(TAG, "获取VIP票据失败", e)
            callback.onError(4000, "获取VIP票据失败: ${e.message}")
        }
    }
    
    /**
     * 处理Scheme数据
     */
    private fun handleOnSchemeData(params: JSONObject, callback: JSBridgeCallback) {
        Logger.d(TAG, "onSchemeData被调用: $params")
        
        try {
            val data = params.optString("data", "")
            // The data must be non-empty and must parse as a JSON object. A JSON array such as
            // "[1]" or plain text fails the check below with 1004.
            if (data.isEmpty()) {
                callback.onError(1004, "Scheme数据不能为空")
                return
            }
            
            // 验证数据格式
            try {
                // The parsed object is discarded and used only as a format check; the original
                // string is what gets forwarded.
                JSONObject(data)
            } catch (e: Exception) {
                callback.onError(1004, "Scheme数据格式错误")
                return
            }
            
            // 通知事件，将Scheme数据传递给WebView JS监听器
            webView.notifyEvent("onSchemeData", "UtilModule", data)
            
            callback.onSuccess("Scheme数据已处理")
        } catch (e: Exception) {
            Logger.e(TAG, "处理Scheme数据失败", e)
            callback.onError(4000, "处理Scheme数据失败: ${e.message}")
        }
    }


    

    

    
    /**
     * 处理VIP领取结果回调
     */
    private fun handleOnVipClaimResult(params: JSONObject, callback: JSBridgeCallback) {
        Logger.d(TAG, "onVipClaimResult被调用: $params")
        
        try {
            // 检查VipTicketProvider是否已设置
            val vipResultProvider = BusinessSDK.getInstance().vipTicketProvider
            // A missing provider is not treated as an error here. The caller gets success with a
            // notice, so the page flow is not interrupted.
            if (vipResultProvider == null) {
                Logger.w(TAG, "VipTicketProvider未设置，忽略VIP领取结果同步")
                callback.onSuccess("VipTicketProvider not registered")
                return
            }
            
            // 获取领取结果：优先使用 result 字段，如果没有则使用整个参数
            val claimResult = params.optString("result", params.toString())
            
            vipResultProvider.onVipClaimResult(claimResult)
            
            // Success is returned once onVipClaimResult returns; anything it throws is caught
            // below as 1000.
            callback.onSuccess("success")
        } catch (e: Exception) {
            Logger.e(TAG, "处理onVipClaimResult失败", e)
            callback.onError(1000, "处理领取结果失败: ${e.message}")
        }
    }
    
    /**
     * 处理事件上报回调
     */
    private fun handleReportEvent(params: JSONObject, callback: JSBridgeCallback) {
        Logger.d(TAG, "reportEvent被调用: $params")
        
        try {
            // 获取WebViewEventCallback
            val bridgeWebView = webView as? BusinessWebView
            val eventCallback = bridgeWebView?.getWebViewEventCallback()
            
            if (eventCallback == null) {
                Logger.w(TAG, "未设置WebViewEventCallback，忽略该事件上报")
                callback.onSuccess("No callback registered")
                return
            }
            
            // 解析参数
            val eventParams = try {
                val type = object : TypeToken<Map<String, Any>>() {}.type
                GsonHelper.getGson().fromJson<Map<String, Any>>(params.toString(), type) ?: emptyMap()
            } catch (e: Exception) {
                Logger.e(TAG, "解析事件参数失败", e)
                emptyMap()
            }
            
            // 触发回调 - 只传递参数，不包含eventName
            eventCallback.onEvent(eventParams)
            
            callback.onSuccess("success")
        } catch (e: Exception) {
            Logger.e(TAG, "处理reportEvent失败", e)
            callback.onError(1000, "事件处理失败: ${e.message}")
        }
    }
    
    /**
     * 验证图片URL格式
     */
    private fun isValidImageUrl(url: String): Boolean {
        if (url.isBlank()) return false
        
        return try {
            val lowerUrl = url.lowercase()
            (lowerUrl.startsWith("http://") || lowerUrl.startsWith("https://")) && (
                lowerUrl.contains(".jpg") || lowerUrl.contains(".jpeg") || 
                lowerUrl.contains(".png") || lowerUrl.contains(".gif") || 
                lowerUrl.contains(".webp") || lowerUrl.contains(".bmp") ||
                lowerUrl.contains("image") || lowerUrl.contains("img")
                )
        } catch (e: Exception) {
            false
        }
    }
}

/*
 * Exposes two payment calls to page JavaScript, and each one needs a callback: an auth-error
 * report and a payment-result report. handleCall checks for the callback and routes by method name
 * to a handler. The handler reads fields from the JSON params, rejects missing required values
 * with code 1004, forwards a message through NotificationBroadcastManager and answers through the
 * callback. The auth-error work runs in a main-thread coroutine, so its callback fires after
 * handleCall returns, while the payment-result path answers before returning.
 */
package com.galnevex.businesssdk.webview.bridge

import android.content.Context
import com.galnevex.businesssdk.BuilderFactory
import com.galnevex.businesssdk.fragment.bridge.ErrorLogBuilder
import com.galnevex.businesssdk.utils.Logger
import com.galnevex.businesssdk.webview.IWebView
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * 支付桥接模块
 * 处理支付相关的JavaScript调用
 */
class PaymentBridgeModule(private val webView: IWebView) : JSBridgeModule {
    
    companion object {
        private const val TAG = "PaymentBridgeModule"
        private const val MODULE_NAME = "PaymentBridge"
        
        // 支持的方法列表
        private val SUPPORTED_METHODS = listOf(
            "notifyAuthError",
            "notifyPaymentResult"
        )
    }
    
    private val context: Context = webView.context
    
    override fun getModuleName(): String = MODULE_NAME
    
    override fun getSupportedMethods(): List<String> = SUPPORTED_METHODS
    
    override fun handleCall(methodName: String, params: JSONObject, callback: JSBridgeCallback?) {
        try {
            // With no callback the call is only logged and dropped, so the page gets neither a
            // result nor an error.
            if (callback == null) {
                Logger.e(TAG, "该接口只支持异步调用，请提供callback参数")
                return
            }
            
            // The outer catch covers the auth-error handler's code before its coroutine starts,
            // since that handler has no try of its own there.
            when (methodName) {
                "notifyAuthError" -> handleNotifyAuthError(params, callback)
                "notifyPaymentResult" -> handleNotifyPaymentResult(params, callback)
                else -> callback.onError(1004, "不支持的方法: $methodName")
            }
        } catch (e: Exception) {
            Logger.e(TAG, "Method call failed: $methodName", e)
            callback?.let {
                BridgeErrorHelper.reportError(e, BuilderFactory.newBuilder("方法调用失败: "), it, 1000)
            }
        }
    }
    
    /**
     * 处理鉴权错误通知
     */
    private fun handleNotifyAuthError(params: JSONObject, callback: JSBridgeCallback) {
        Logger.d(TAG, "notifyAuthError被调用: $params")
        
        // 解析参数
        val errorCode = params.optInt("errorCode", 0)
        val errorMessage = params.optString("errorMessage", "")
        val listenPackageId = params.optString("listenPackageId", "")
        
        // Example: {"errorCode": 401, "errorMessage": ""} stops here with 1004 and nothing is
        // broadcast, while an empty listenPackageId still passes.
        if (errorCode == 0 || errorMessage.isEmpty()) {
            callback.onError(1004, "错误码和错误信息不能为空")
            return
        }
        
        // 在主线程协程中处理
        MainScope().launch {
            try {
                Logger.d(TAG, "处理鉴权错误: errorCode=$errorCode, errorMessage=$errorMessage, listenPackageId=$listenPackageId")
                
                // 通过广播发送给APP界面，从而告知用户
                NotificationBroadcastManager.sendPaymentNotification(
                    context, 
                    listenPackageId, 
                    "鉴权错误: $errorMessage (错误码: $errorCode)"
                )
                
                // 交由ErrorHandler记录支付错误
                ErrorHandler.handleError(
                    5000,
                    "支付错误: $errorMessage (错误码: $errorCode)",
                    "PaymentModule"
                )
                
                // The payload echoes errorCode and listenPackageId but not errorMessage.
                callback.onSuccess(mapOf(
                    "message" to "鉴权错误通知已发送",
                    "errorCode" to errorCode,
                    "listenPackageId" to listenPackageId
                ))
                
            } catch (e: Exception) {
                // handleCall has already returned by now, so this catch is the only place an
                // exception inside the coroutine gets answered.
                Logger.e(TAG, "处理鉴权错误失败", e)
                BridgeErrorHelper.reportError(
                    e,
                    BuilderFactory.newBuilder("处理鉴权错误失败: "),
                    callback,
                    5001
                )
            }
        }
    }
    
    /**
     * 处理支付结果通知
     */
    private fun handleNotifyPaymentResult(params: JSONObject, callback: JSBridgeCallback) {
        Logger.d(TAG, "notifyPaymentResult被调用: $params")
        
        try {
            // 解析参数
            val paymentResult = params.optString("paymentResult", "")
            val orderId = params.optString("orderId", "")
            // A numeric amount such as 9.9 comes back as its string form, and nothing here parses
            // or checks it.
            val amount = params.optString("amount", "")
            val listenPackageId = params.optString("listenPackageId", "")
            
            if (paymentResult.isEmpty()) {
                callback.onError(1004, "支付结果不能为空")
                return
            }
            
            Logger.d(TAG, "处理支付结果: result=$paymentResult, orderId=$orderId, amount=$amount, listenPackageId=$listenPackageId")
            
            // 通过广播发送给APP界面，从而告知用户
            NotificationBroadcastManager.sendPaymentNotification(
                context, 
                listenPackageId, 
                "支付结果: $paymentResult, 订单ID: $orderId, 金额: $amount"
            )
            
            // 向页面派发支付结果已处理事件
            val paymentResultData = JSONObject().apply {
                put("paymentResult", paymentResult)
                put("orderId", orderId)
                put("amount", amount)
                put("listenPackageId", listenPackageId)
            }
            // The page gets the same four values as a JSON string in this event, and notifyEvent
            // is called before onSuccess.
            webView.notifyEvent("onPaymentResultProcessed", "PaymentModule", paymentResultData.toString())
            
            // Unlike the event, this payload leaves out amount.
            callback.onSuccess(mapOf(
                "message" to "支付结果通知已发送",
                "paymentResult" to paymentResult,
                "orderId" to orderId,
                "listenPackageId" to listenPackageId
            ))
            
        } catch (e: Exception) {
            BridgeErrorHelper.reportError(
                e,
                ErrorLogBuilder.logErrorAndAppend(TAG, "处理支付结果失败", e, "处理支付结果失败: "),
                callback,
                5001
            )
        }
    }
    
    /**
     * Both lifecycle hooks only log; nothing is set up or torn down.
     */
    override fun initialize() {
        Logger.d(TAG, "Payment module initialized")
    }
    
    
    override fun release() {
        Logger.d(TAG, "Payment module released")
    }
}

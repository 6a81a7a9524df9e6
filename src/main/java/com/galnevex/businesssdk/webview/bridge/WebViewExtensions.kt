/*
 * Two extension functions on IWebView run JavaScript in the page through the block handed to post,
 * and report failures to ErrorHandler.handleError with code 1000 and the caller's module name.
 * notifyEvent first turns its arguments into a JavaScript argument list with Gson. It then wraps
 * that list in a self-invoking function that calls window.<eventName>, falling back to
 * window.BusinessSDK.<eventName>. Each function has two catch layers: the outer one covers
 * building the script and posting it, and the inner one covers failures while the posted block
 * evaluates it.
 */
package com.galnevex.businesssdk.webview.bridge

import com.google.gson.Gson
import com.galnevex.businesssdk.BuilderFactory
import com.galnevex.businesssdk.ExceptionLogger
import com.galnevex.businesssdk.ExceptionMessages
import com.galnevex.businesssdk.utils.Logger
import com.galnevex.businesssdk.webview.IWebView

/**
 * WebView扩展方法
 * 提供实用的辅助方法，使WebView操作更安全便捷
 */

/**
 * 在WebView中安全地通知事件
 *
 * @param eventName 事件名称
 * @param module 模块名称，用于错误追踪
 * @param params 事件参数，可变数量
 */
fun IWebView.notifyEvent(eventName: String, module: String, vararg params: Any?) {
    try {
        val gson = Gson()
        // Each value becomes one JavaScript literal. For example, ("a\"b", 3, null, true) yields
        // "a\"b", 3, null, true, with the quote escaped by gson.toJson.
        val jsonParams = params.joinToString(", ") { param ->
            when (param) {
                null -> "null"
                // 以JSON字符串形式输出，确保引号等字符被转义
                is String -> gson.toJson(param)
                is Number, is Boolean -> param.toString()
                else -> gson.toJson(param)
            }
        }

        // The same argument list goes to whichever handler is found. If neither window.<eventName>
        // nor window.BusinessSDK.<eventName> is a function, only a console warning is emitted.
        val jsonCall = """
            (function() {
                if (typeof window.$eventName === 'function') {
                    window.$eventName($jsonParams);
                } else if (window.BusinessSDK && typeof window.BusinessSDK.$eventName === 'function') {
                    window.BusinessSDK.$eventName($jsonParams);
                } else {
                    console.warn('Event handler not found: $eventName');
                }
            })();
        """.trimIndent()

        // Exceptions raised while the posted block runs are handled by the inner try below, not by
        // the outer catch.
        post {
            try {
                evaluateJavascript(jsonCall, null)
                Logger.d("IWebView", "通知事件: $eventName, 参数数量: ${params.size}, 模块: $module")
            } catch (e: IllegalStateException) {
                // 处理WebView已销毁的情况
                if (e.message?.contains("destroyed WebView") == true) {
                    // An IllegalStateException whose message contains "destroyed WebView" is only
                    // logged as a warning and is not reported.
                    Logger.w("IWebView", "WebView已销毁，跳过事件通知: $eventName")
                } else {
                    // Any other IllegalStateException leaves the posted block, because the
                    // following catch clause of the same try does not catch a rethrow.
                    throw e
                }
            } catch (e: Exception) {
                // The report message comes from ExceptionMessages.appendExceptionMessage, given
                // the prefix and the exception.
                Logger.e("IWebView", "执行JavaScript失败: $eventName", e)
                // 上报执行失败
                com.galnevex.businesssdk.webview.bridge.ErrorHandler.handleError(
                    1000,
                    com.galnevex.businesssdk.ExceptionMessages.appendExceptionMessage(e,com.galnevex.businesssdk.BuilderFactory.newBuilder("执行JavaScript脚本失败: ")),
                    module,
                    e
                )
            }
        }
    } catch (e: Exception) {
        Logger.e("IWebView", "通知事件失败: $eventName", e)
        // 上报通用错误
        com.galnevex.businesssdk.webview.bridge.ErrorHandler.handleError(
            1000,
            com.galnevex.businesssdk.ExceptionMessages.appendExceptionMessage(e,com.galnevex.businesssdk.BuilderFactory.newBuilder("通知H5事件失败: ")),
            module,
            e
        )
    }
}

/**
 * 安全地在WebView中执行JavaScript代码
 *
 * @param script JavaScript脚本
 * @param module 模块名称
 */
fun IWebView.safeEvaluateJavascript(script: String, module: String) {
    try {
        post {
            try {
                // The script runs unchanged and its result is discarded. Unlike notifyEvent, a
                // destroyed WebView gets no special handling here and is reported like any other
                // error.
                evaluateJavascript(script, null)
            } catch (e: Exception) {
                ExceptionLogger.logError(e, com.galnevex.businesssdk.BuilderFactory.newBuilder("执行JavaScript错误: "), "JSBridge")
                // 上报执行失败
                ErrorHandler.handleError(
                    1000,
                    com.galnevex.businesssdk.ExceptionMessages.appendExceptionMessage(e,com.galnevex.businesssdk.BuilderFactory.newBuilder("执行JavaScript脚本错误: ")),
                    module,
                    e
                )
            }
        }
    } catch (e: Exception) {
        ExceptionLogger.logError(e, com.galnevex.businesssdk.BuilderFactory.newBuilder("执行JavaScript错误: "), "JSBridge")
        // 上报通用错误
        ErrorHandler.handleError(
            1000,
            com.galnevex.businesssdk.ExceptionMessages.appendExceptionMessage(e,com.galnevex.businesssdk.BuilderFactory.newBuilder("执行JavaScript脚本错误: ")),
            module,
            e
        )
    }
}

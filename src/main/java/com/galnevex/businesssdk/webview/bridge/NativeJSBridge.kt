/*
 * Exposes a JavaScript object named NativeBridge on the wrapped IWebView and routes each page call
 * to a registered JSBridgeModule by module and method name. A call from the page goes through four
 * checks in order: permission, JSON parsing, module lookup and an exact method-name match. It is
 * then handed to the module, and the page at once receives an async acknowledgement. Results come
 * back later through a DefaultJSBridgeCallback whose handlers post JavaScript to the web view. The
 * module registry and the pending-callback map are concurrent maps shared by page calls and by
 * registerModule, unregisterModule and release.
 */
package com.galnevex.businesssdk.webview.bridge

import android.webkit.JavascriptInterface

import com.google.gson.Gson
import com.galnevex.businesssdk.ExceptionMessages
import com.galnevex.businesssdk.fragment.bridge.ErrorLogBuilder
import com.galnevex.businesssdk.utils.Logger
import com.galnevex.businesssdk.webview.BusinessWebView
import com.galnevex.businesssdk.webview.IWebView

import java.util.concurrent.ConcurrentHashMap

import org.json.JSONObject

/**
 * Native JavaScript桥接类
 * 支持模块化JSBridge的H5为主方案
 */
class NativeJSBridge(private val webView: IWebView) {

    companion object

    // 模块注册表
    private val moduleRegistry = ConcurrentHashMap<String, JSBridgeModule>()

    // 回调管理
    private val callbackManager = ConcurrentHashMap<String, JSBridgeCallback>()

    // 权限检查器
    private val permissionChecker = JSBridgePermissionChecker()
    
    /**
     * The interface name must match the one removed in release.
     */
    init {
        // 注册JavaScript接口
        webView.addJavascriptInterface(NativeJavaScriptInterface(), "NativeBridge")
        Logger.d("NativeJSBridge", "NativeJSBridge initialized with bridge name: NativeBridge")
    }

    
    /**
     * 注册模块
     */
    fun registerModule(module: JSBridgeModule) {
        val moduleName = module.getModuleName()
        // The module is stored before initialize() runs, so a page call arriving in between can
        // already reach it.
        moduleRegistry[moduleName] = module
        module.initialize()

        Logger.d("NativeJSBridge", "Module registered: $moduleName, supported methods: ${module.getSupportedMethods()}")
    }
    
    /**
     * 获取模块
     */
    fun getModule(moduleName: String): JSBridgeModule? {
        return moduleRegistry[moduleName]
    }
    
    /**
     * 获取所有注册的模块
     */
    fun getRegisteredModules(): List<String> {
        // Returns a copy, so later registrations do not change the returned list.
        return moduleRegistry.keys.toList()
    }
    
    /**
     * 卸载模块
     */
    fun unregisterModule(moduleName: String) {
        // release() runs before the entry is removed; an unknown name does nothing.
        val module = moduleRegistry[moduleName]
        if (module != null) {
            module.release()
            moduleRegistry.remove(moduleName)
            Logger.d("NativeJSBridge", "Module unregistered: $moduleName")
        }
    }
    
    /**
     * Native JavaScript接口实现
     */
    inner class NativeJavaScriptInterface {
        
        /**
         * JS调用Native的统一入口
         * @param moduleName 模块名
         * @param methodName 方法名
         * @param paramsJson 参数JSON字符串
         * @return JSON格式的响应结果
         */
        @JavascriptInterface
        @com.uc.webview.export.JavascriptInterface
        fun invoke(moduleName: String, methodName: String, paramsJson: String): String {
            return handleCall(moduleName, methodName, paramsJson)
        }
        
        /**
         * 获取桥接信息
         * @return JSON格式的桥接信息
         */
        @JavascriptInterface
        @com.uc.webview.export.JavascriptInterface
        fun getBridgeInfo(): String {
            // Builds one JSONObject per module holding version, description and methods, keyed by
            // module name; for example, two registered modules give two keys and totalModules 2.
            val modules = moduleRegistry.mapValues { (_, module) ->
                JSONObject().apply {
                    put("version", module.getVersion())
                    put("description", module.getDescription())
                    put("methods", module.getSupportedMethods())
                }
            }
            return "{\"success\":true,\"data\":{\"bridgeVersion\":\"2.0\",\"modules\":${JSONObject(modules)},\"totalModules\":${moduleRegistry.size}}}"
        }
    }
    
    /**
     * 处理Native调用
     * @param moduleName 模块名
     * @param methodName 方法名
     * @param paramsJson 参数JSON字符串
     * @return JSON格式的响应结果
     */
                private fun handleCall(moduleName: String, methodName: String, paramsJson: String): String {
        // Each failed check returns its own code: permission 1004, malformed JSON 1003, unknown
        // module 1001, unknown method 1002, and any other exception 1005. Because permission is
        // checked first, a denied call with bad JSON reports 1004, not 1003.
        return try {
                        Logger.d("NativeJSBridge", "Native call: $moduleName.$methodName($paramsJson)")

                        // 1. 权限验证
            if (!permissionChecker.checkPermission(moduleName, methodName)) {
                return createErrorResponse("权限不足", 1004)
            }

                        // 2. 参数解析
                        val params = try {
                // paramsJson must be a JSON object; an array such as [] fails here with 1003.
                JSONObject(paramsJson)
            } catch (e: Exception) {
                Logger.e("NativeJSBridge", "Invalid JSON params: $paramsJson", e)
                return createErrorResponse("参数格式错误", 1003)
            }

            // 3. 查找模块
            val module = moduleRegistry[moduleName] ?: run {
                return createErrorResponse("模块不存在: $moduleName", 1001)
            }

            // 4. 检查方法（必须精确匹配）
            if (!module.getSupportedMethods().contains(methodName)) {
                return createErrorResponse("方法不存在: $methodName，支持的方法: ${module.getSupportedMethods()}", 1002)
            }

                        // 始终异步调用，立即返回成功状态（不返回具体数据）
                        val callback = createCallback(params)
                        module.handleCall(methodName, params, callback)
                        // This success only means the call was dispatched; any result arrives
                        // later through sendCallback.
                        return "{\"success\":true,\"async\":true}"
            
        } catch (e: Exception) {
            val errorMessage = ErrorLogBuilder.logErrorAndAppend("NativeJSBridge", "Call failed: $moduleName.$methodName", e, "调用失败: ")
            createErrorResponse(ExceptionMessages.appendExceptionMessage(e, errorMessage), 1005)
        }
    }
    
    /**
     * 创建JSBridgeCallback实例（同步）
     */
    private fun createCallback(params: JSONObject): JSBridgeCallback? {
        val callbackId = params.optString("callbackId", "")
        val callbackName = params.optString("callback", "")

        // 若无回调标识，视为同步调用（仅触发行为，不处理返回）
        if (callbackId.isEmpty()) {
            return null
        }

        val callback = DefaultJSBridgeCallback(
            callbackId = callbackId,
            callbackName = callbackName.takeIf { it.isNotEmpty() },
            successHandler = { data -> sendCallback(callbackId, callbackName, data, true) },
            errorHandler = { code, message -> sendCallback(callbackId, callbackName, mapOf("code" to code, "message" to message), false) }
        )

        callbackManager[callbackId] = callback
        return callback
    }
    
    /**
     * 创建错误响应
     */
    private fun createErrorResponse(message: String, code: Int): String {
        // Only the message is quoted and escaped; for message x and code 1004 the result is
        // {"success":false,"message":"x","code":1004}.
        return "{\"success\":false,\"message\":${JSONObject.quote(message)},\"code\":$code}"
    }
    
    /**
     * 发送回调到H5（兼容 Gson / JSONObject 回退方案）
     */
    private fun sendCallback(callbackId: String, callbackName: String?, data: Any?, success: Boolean) {
        // The script is built and evaluated inside webView.post, not on the thread that fires the
        // callback.
        webView.post {
            try {
                // A named callback receives the data on success, or {success:false, error:data} on
                // failure; otherwise _handleCallback receives the id, 'success' or 'error', and
                // the data.
                val jsCode = if (!callbackName.isNullOrEmpty()) {
                    // 调用声明式回调
                    val callbackRef = "window${toJsPropertyPath(callbackName)}"
                    if (success) {
                        "javascript:if(${callbackRef}) ${callbackRef}(${encodeForJs(data)});"
                    } else {
                        "javascript:if(${callbackRef}) ${callbackRef}(${encodeForJs(mapOf("success" to false, "error" to data))});"
                    }
                } else {
                    // 默认桥接回调
                    "javascript:if(window.NativeBridge && window.NativeBridge._handleCallback) window.NativeBridge._handleCallback(${JSONObject.quote(callbackId)}, '${if (success) "success" else "error"}', ${encodeForJs(data)});"
                }

                // The pending entry is removed only after the script has been evaluated.
                webView.evaluateJavascript(jsCode) {
                    Logger.d("NativeJSBridge", "Callback sent: $callbackId")
                    // 清理已发送回调
                    callbackManager.remove(callbackId)
                }
            } catch (e: Exception) {
                Logger.e("NativeJSBridge", "Failed to send callback: $callbackId", e)
            }
        }
    }

    /**
     * 将回调名（支持以"."分隔的路径）转换为JS属性访问表达式
     */
    private fun toJsPropertyPath(name: String): String {
        // Each dot-separated segment is quoted into bracket access, so quotes or spaces inside a
        // segment stay part of a string literal.
        return name.split('.').joinToString("") { "[${JSONObject.quote(it)}]" }
    }

    /**
     * 将Android对象转换为JS字面量，Gson失败时回退到JSONObject.wrap
     */
    private fun encodeForJs(value: Any?): String {
        if (value == null) return "null"

        // Strings escape only backslash, double quote, newline and carriage return. Numbers and
        // booleans use toString, so 3.5 stays 3.5. Other values try Gson, then JSONObject.wrap,
        // then a quoted toString().
        return when (value) {
            is String -> buildString {
                append('"')
                append(value.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r"))
                append('"')
            }
            is Number, is Boolean -> value.toString()
            else -> {
                try {
                    Gson().toJson(value)
                } catch (e: Exception) {
                    Logger.e("NativeJSBridge", "Gson序列化失败，尝试JSONObject.wrap", e)
                    try {
                        JSONObject.wrap(value)?.toString() ?: "null"
                    } catch (inner: Exception) {
                        Logger.e("NativeJSBridge", "所有序列化方法失败", inner)
                        "\"$value\""
                    }
                }
            }
        }
    }
    
    /**
     * 释放资源
     */
    fun release() {
        // Every module is released and both maps cleared; a later call that passes permission and
        // parsing then returns 1001.
        moduleRegistry.values.forEach { module ->
            module.release()
        }
        moduleRegistry.clear()
        callbackManager.clear()
        // 移除 JavaScript 接口
        when (val wv = webView) {
            is BusinessWebView -> {
                wv.getWebView()?.removeJavascriptInterface("NativeBridge")
            }
            else -> {
                // 其他实现不做处理
            }
        }
        Logger.d("NativeJSBridge", "NativeJSBridge released")
    }
}

/*
 * Routes four page-side UI requests to a host-supplied UIEventCallback and passes each host answer
 * back to the page through the JSBridgeCallback. handleCall drops calls that have no callback,
 * answers 1005 while no UI event callback is attached, and otherwise dispatches by method name to
 * a private handler. Each handler reads its parameters and asks the host. In the host's completion
 * lambda it replies with a one-entry map, or with onError code 1005. setUIEventCallback has to run
 * before requests arrive, and release clears it again.
 */
package com.galnevex.businesssdk.webview.bridge

import com.galnevex.businesssdk.BuilderFactory
import com.galnevex.businesssdk.fragment.bridge.ErrorLogBuilder
import com.galnevex.businesssdk.utils.Logger
import com.galnevex.businesssdk.webview.IWebView
import com.galnevex.businesssdk.webview.bridge.callback.UIEventCallback
import org.json.JSONObject

/**
 * UI Bridge Module
 * 提供UI相关操作能力
 */
class UIBridgeModule(
    private val webView: IWebView
) : JSBridgeModule {

    companion object {
        private const val TAG = "UIBridgeModule"
        private const val MODULE_NAME = "UIBridge"

        /**
         * This list feeds getSupportedMethods and the missing-host check in handleCall, so a name
         * added here without a matching when branch passes that check and then gets 1004.
         */
        private val SUPPORTED_METHODS = listOf(
            "setTabLayoutVisibility",
            "getTabLayoutVisibility",
            "closeWebViewContainer",
            "notifyPageUrl"
        )
    }

    override fun getModuleName(): String = MODULE_NAME

    override fun getSupportedMethods(): List<String> = SUPPORTED_METHODS

    /**
     * Host-side receiver of the UI requests; it is null until setUIEventCallback runs and becomes
     * null again after release.
     */
    private var uiEventCallback: UIEventCallback? = null

    override fun handleCall(methodName: String, params: JSONObject, callback: JSBridgeCallback?) {
        try {
            // Without a callback there is no channel for the reply, so a call without one is only
            // logged and never reaches the host.
            if (callback == null) {
                Logger.e(TAG, "该接口只支持异步调用，请提供callback参数")
                return
            }

            // The membership test means an unknown method name with no host attached falls through
            // to the 1004 reply rather than getting 1005.
            if (uiEventCallback == null && methodName in SUPPORTED_METHODS) {
                callback.onError(1005, "UI事件回调未设置")
                return
            }

            when (methodName) {
                "setTabLayoutVisibility" -> handleSetTabLayoutVisibility(params, callback)
                "getTabLayoutVisibility" -> handleGetTabLayoutVisibility(callback)
                "closeWebViewContainer" -> handleCloseWebViewContainer(callback)
                "notifyPageUrl" -> handleNotifyPageUrl(params, callback)
                else -> {
                    callback.onError(1004, "不支持的方法: $methodName")
                }
            }

        } catch (e: Exception) {
            Logger.e(TAG, "方法调用失败: $methodName", e)
            // The safe call is needed because the catch also covers code reached before the null
            // check has returned.
            callback?.let {
                BridgeErrorHelper.reportError(
                    e,
                    BuilderFactory.create("方法调用失败: "),
                    it,
                    1000
                )
            }
        }
    }

    override fun initialize() {
        Logger.d(TAG, "UI Bridge模块初始化完成")
    }

    override fun release() {
        // Dropping the callback on release means later calls reach no host UI and get an error reply.
        uiEventCallback = null
        Logger.d(TAG, "UI Bridge模块已释放")
    }

    /**
     * 处理设置TabLayout可见性请求
     */
    private fun handleSetTabLayoutVisibility(params: JSONObject, callback: JSBridgeCallback) {
        try {
            // An absent key gives true, so params of {} ask to show the tab layout.
            val visible = params.optBoolean("visible", true)
            Logger.d(TAG, "设置TabLayout可见性: visible=$visible")

            // With no UI event callback set, handleCall has already answered the page with an
            // error, so the safe call here only skips the request.
            uiEventCallback?.onTabLayoutVisibilityChangeRequested(visible) { success, error ->
                if (success) {
                    // The reply echoes the requested value, not a value read back from the host.
                    callback.onSuccess(mapOf("visible" to visible))
                } else {
                    // A host failure that comes without a message gets this default text instead.
                    callback.onError(1005, error ?: "设置TabLayout可见性失败")
                }
            }

        } catch (e: Exception) {
            // Failures in this handler are reported with code 1004, while the other three handlers
            // use 1000.
            BridgeErrorHelper.reportError(
                e,
                ErrorLogBuilder.logErrorAndAppend(TAG, "设置TabLayout可见性失败", e, "参数解析失败: "),
                callback,
                1004
            )
        }
    }

    /**
     * 处理获取TabLayout可见性请求
     */
    private fun handleGetTabLayoutVisibility(callback: JSBridgeCallback) {
        try {
            Logger.d(TAG, "获取TabLayout可见性")

            // Success is decided only by error being null; the visibility the host passes is
            // returned unchanged.
            uiEventCallback?.onTabLayoutVisibilityQueryRequested { visible, error ->
                if (error == null) {
                    callback.onSuccess(mapOf("visible" to visible))
                } else {
                    callback.onError(1005, error)
                }
            }

        } catch (e: Exception) {
            BridgeErrorHelper.reportError(
                e,
                ErrorLogBuilder.logErrorAndAppend(TAG, "获取TabLayout可见性失败", e, "获取可见性失败: "),
                callback,
                1000
            )
        }
    }

    /**
     * 处理关闭WebView容器请求
     */
    private fun handleCloseWebViewContainer(callback: JSBridgeCallback) {
        try {
            Logger.d(TAG, "关闭webview容器")

            uiEventCallback?.onCloseWebViewContainerRequested { success, error ->
                if (error == null) {
                    // The result field carries the host's success flag, so a call can succeed with
                    // result false when the host gives false and no error.
                    callback.onSuccess(mapOf("result" to success))
                } else {
                    callback.onError(1005, error)
                }
            }

        } catch (e: Exception) {
            BridgeErrorHelper.reportError(
                e,
                ErrorLogBuilder.logErrorAndAppend(TAG, "关闭webview容器失败", e, "关闭webview容器失败: "),
                callback,
                1000
            )
        }
    }


    /**
     * 处理H5设置url请求
     */
    private fun handleNotifyPageUrl(params: JSONObject, callback: JSBridgeCallback) {
        try {
            // A missing url becomes an empty string, and that is still forwarded to the host as
            // is.
            val url = params.optString("url", "")

            Logger.d(TAG, "H5设置url: url=$url")

            uiEventCallback?.onNotifyPageUrl(url) { success, error ->
                if (error == null) {
                    callback.onSuccess(mapOf("result" to success))
                } else {
                    callback.onError(1005, error)
                }
            }

        } catch (e: Exception) {
            BridgeErrorHelper.reportError(
                e,
                ErrorLogBuilder.logErrorAndAppend(TAG, "H5设置url", e, "H5设置url失败: "),
                callback,
                1000
            )
        }
    }

    /**
     * 设置UI事件回调
     */
    fun setUIEventCallback(callback: UIEventCallback?) {
        // Passing null detaches the host; later requests then get an error reply.
        this.uiEventCallback = callback
        Logger.d(TAG, "UI事件回调已设置: ${callback != null}")
    }

}

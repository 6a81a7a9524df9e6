/*
 * Wraps two lambdas as a JSBridgeCallback. The id and optional name come back as given, onSuccess
 * passes the result to successHandler, and onError passes the code and message to errorHandler
 * unchanged.
 */
package com.galnevex.businesssdk.webview.bridge

/**
 * 默认的JSBridge回调实现
 */
class DefaultJSBridgeCallback(
    private val callbackId: String,
    private val callbackName: String? = null,
    private val successHandler: (Any?) -> Unit,
    private val errorHandler: (Int, String) -> Unit
) : JSBridgeCallback {
    
    override fun getCallbackId(): String = callbackId
    
    override fun getCallbackName(): String? = callbackName
    
    override fun onSuccess(result: Any?) {
        successHandler(result)
    }
    
    override fun onError(errorCode: Int, errorMessage: String) {
        errorHandler(errorCode, errorMessage)
    }
}

package com.galnevex.businesssdk.webview.bridge

/**
 * JavaScript回调接口
 * 统一的回调处理机制，支持成功和错误回调
 */
interface JSBridgeCallback {
    
    /**
     * 获取回调ID
     */
    fun getCallbackId(): String
    
    /**
     * 获取回调名称（可选）
     */
    fun getCallbackName(): String?
    
    /**
     * 执行成功回调
     * @param result 回调结果数据
     */
    fun onSuccess(result: Any?)
    
    /**
     * 执行错误回调
     * @param errorCode 错误码
     * @param errorMessage 错误消息
     */
    fun onError(errorCode: Int, errorMessage: String)
}

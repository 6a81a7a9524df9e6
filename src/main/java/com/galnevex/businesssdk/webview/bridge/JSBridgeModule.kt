package com.galnevex.businesssdk.webview.bridge

import org.json.JSONObject

/**
 * JSBridge模块基础接口
 * 
 * 提供统一的模块化JSBridge调用机制，支持：
 * - 同步和异步调用
 * - 生命周期管理
 */
interface JSBridgeModule {
    
    /**
     * 获取模块名称
     */
    fun getModuleName(): String
    
    /**
     * 获取支持的方法列表
     */
    fun getSupportedMethods(): List<String>
    
    /**
     * 处理JSBridge调用
     * @param methodName 方法名
     * @param params JSON格式的参数
     * @param callback 回调对象，用于返回结果
     */
    fun handleCall(methodName: String, params: JSONObject, callback: JSBridgeCallback?)
    
    /**
     * 获取模块版本
     */
    fun getVersion(): String = "1.0"
    
    /**
     * 获取模块描述
     */
    fun getDescription(): String = "JSBridge模块：${getModuleName()}"
    
    /**
     * 模块初始化
     */
    fun initialize() {}
    
    /**
     * 模块销毁
     */
    fun release() {}
}

/*
 * Groups shared network settings that NetworkModule reads when it builds the client and Retrofit,
 * so changes to the var fields reach only instances built afterwards.
 */
package com.galnevex.businesssdk.network

/**
 * 网络配置类，管理网络请求的各项配置
 */
object NetworkConfig {
    
    /**
     * API 基础地址
     */
    object Api {
        /**
         * A var so that RemoteConfig.updateNetworkConfig can replace it at runtime.
         */
        var BASE_URL = "https://api.sdkhost.example/"
        const val USER_AGENT = "BusinessSDK/1.0"
        const val VERSION = "v1"
    }
    
    /**
     * 缓存配置
     */
    object Cache {
        /**
         * 10 * 1024 * 1024 = 10,485,760 bytes of disk cache.
         */
        const val SIZE = 10L * 1024L * 1024L  // 10 MiB
        const val DIR_NAME = "http_cache"
        const val DEFAULT_MAX_AGE = 300
        var isEnabled = true
    }
    
    /**
     * 请求配置
     */
    object Request {
        const val DEFAULT_TIMEOUT = 30L
        var isLogEnabled = true
        var maxRetries = 3
        var logLevel = LogLevel.BODY
    }
    
    /**
     * 日志级别
     */
    enum class LogLevel {
        NONE, BASIC, HEADERS, BODY
    }
}

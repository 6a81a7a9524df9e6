/*
 * Builds WebViewConfig presets: a default one, a debug one, a production one and one derived from
 * BusinessSdkConfig. Any field a factory leaves out takes the data class default.
 */
package com.galnevex.businesssdk.config

/**
 * WebView配置管理实现类
 */
object WebViewConfigImpl {
    
    /**
     * 创建默认WebView配置
     */
    fun createDefault(): WebViewConfig {
        return WebViewConfig(
            debugMode = false,
            enableJavaScript = true,
            enableDomStorage = true,
            allowFileAccess = true,
            allowMixedContent = true,
            cacheMode = -1 // WebSettings.LOAD_DEFAULT
        )
    }
    
    /**
     * 创建调试模式WebView配置
     */
    fun createDebugConfig(): WebViewConfig {
        // Leaves cacheMode unset, so it gets the class default, the same value createDefault
        // passes; only debugMode differs from the default preset.
        return WebViewConfig(
            debugMode = true,
            enableJavaScript = true,
            enableDomStorage = true,
            allowFileAccess = true,
            allowMixedContent = true
        )
    }
    
    /**
     * 创建生产模式WebView配置
     */
    fun createProductionConfig(): WebViewConfig {
        // Differs from the default preset by turning off file access and mixed content.
        return WebViewConfig(
            debugMode = false,
            enableJavaScript = true,
            enableDomStorage = true,
            allowFileAccess = false,
            allowMixedContent = false
        )
    }
    
    /**
     * 从Business SDK配置创建WebView配置
     */
    fun createFromSdkConfig(sdkConfig: BusinessSdkConfig): WebViewConfig {
        // Only debugMode follows the SDK config; file access, mixed content, cacheMode and
        // userAgent keep the class defaults, which allow both file access and mixed content.
        return WebViewConfig(
            debugMode = sdkConfig.debugMode,
            enableJavaScript = true,
            enableDomStorage = true
        )
    }
}

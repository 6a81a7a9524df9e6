package com.galnevex.businesssdk.config

/**
 * WebView配置类
 */
data class WebViewConfig(
    val debugMode: Boolean = false,
    val enableJavaScript: Boolean = true,
    val enableDomStorage: Boolean = true,
    val allowFileAccess: Boolean = true,
    val allowMixedContent: Boolean = true,
    val cacheMode: Int = -1, // WebSettings.LOAD_DEFAULT
    val userAgent: String? = null
)

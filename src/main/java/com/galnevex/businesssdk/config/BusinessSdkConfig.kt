/*
 * Holds the SDK's settings as an immutable data class, produced either by createDefault from a
 * Context or by the nested Builder. The Builder collects values through chainable setters and, on
 * build, checks appId before copying every field into a new config. Module settings are keyed by
 * module name, and build copies the builder's map so reusing the builder cannot change a config it
 * already built. The paths differ in notification defaults: the constructor leaves notifications
 * off, while createDefault and the Builder turn them on.
 */
package com.galnevex.businesssdk.config

import android.content.Context

/**
 * 业务SDK配置类
 */
data class BusinessSdkConfig(
    val appId: String,
    val debugMode: Boolean = false,
    
    // 通知配置
    val enableNotification: Boolean = false,
    val notificationIconResId: Int? = null,
    @Transient val notificationClickActivity: Class<*>? = null,
    
    // WebView配置
    val useX5WebView: Boolean = true,
    val webViewUrl: String = "",
    
    // 播放器配置
    val playerConfig: PlayerConfig = PlayerConfig(),
    
    // 模块配置
    val moduleConfigs: Map<String, ModuleConfig> = emptyMap(),
    
    // 第三方配置
    val thirdPartyUserId: String? = null,
    val thirdPartyCtei: String? = null
) {
    companion object {
        /**
         * Bypasses the Builder, so no appId check runs; the package name becomes appId,
         * notifications are on, and three enabled modules are registered: core with no options,
         * player asking for ExoPlayer with cache, and webview asking for X5.
         */
        fun createDefault(context: Context): BusinessSdkConfig {
            val packageName = context.packageName
            return BusinessSdkConfig(
                appId = packageName,
                debugMode = false,
                enableNotification = true,
                notificationIconResId = null,
                notificationClickActivity = null,
                useX5WebView = true,
                webViewUrl = "",
                playerConfig = PlayerConfig(),
                moduleConfigs = mapOf(
                    "core" to ModuleConfig("core", true, emptyMap()),
                    "player" to ModuleConfig("player", true, mapOf(
                        "useExoPlayer" to true,
                        "enableCache" to true
                    )),
                    "webview" to ModuleConfig("webview", true, mapOf(
                        "useX5" to true
                    ))
                )
            )
        }
    }
    
    /**
     * 配置构建器
     */
    class Builder {
        /**
         * Starts empty, so build throws unless setAppId is first called with a non-blank value.
         */
        private var appId: String = ""
        private var debugMode: Boolean = false
        
        // 通知配置
        private var enableNotification: Boolean = true
        private var notificationIconResId: Int? = null
        private var notificationClickActivity: Class<*>? = null
        
        // WebView配置
        private var useX5WebView: Boolean = true
        private var webViewUrl: String = ""
        
        // 播放器配置
        private var playerConfig: PlayerConfig = PlayerConfig()
        
        // 模块配置
        private val moduleConfigs: MutableMap<String, ModuleConfig> = mutableMapOf()
        
        // 第三方配置
        private var thirdPartyUserId: String? = null
        private var thirdPartyCtei: String? = null
        
        /**
         * Each setter writes one field and returns this same builder through apply, so calls chain
         * and a later call for a field overwrites an earlier one.
         */
        fun setAppId(appId: String) = apply { this.appId = appId }
        fun setDebugMode(debugMode: Boolean) = apply { this.debugMode = debugMode }
        
        fun setEnableNotification(enableNotification: Boolean) = apply { this.enableNotification = enableNotification }
        fun setNotificationIconResId(iconResId: Int?) = apply { this.notificationIconResId = iconResId }
        fun setNotificationClickActivity(activityClass: Class<*>?) = apply { 
            this.notificationClickActivity = activityClass 
        }
        
        fun setUseX5WebView(useX5WebView: Boolean) = apply { this.useX5WebView = useX5WebView }
        fun setWebViewUrl(webViewUrl: String) = apply { this.webViewUrl = webViewUrl }
        
        fun setPlayerConfig(playerConfig: PlayerConfig) = apply { this.playerConfig = playerConfig }
        
        /**
         * Registers a module under its name; adding the same name again replaces the earlier
         * entry, enabled flag and options included. With the defaults, addModuleConfig("player")
         * gives an enabled module with no options.
         */
        fun addModuleConfig(
            moduleName: String, 
            enabled: Boolean = true, 
            options: Map<String, Any> = emptyMap()
        ) = apply {
            moduleConfigs[moduleName] = ModuleConfig(moduleName, enabled, options)
        }
        
        /**
         * Removing a name that was never added leaves the map unchanged.
         */
        fun removeModuleConfig(moduleName: String) = apply {
            moduleConfigs.remove(moduleName)
        }
        
        fun setThirdPartyUserId(userId: String?) = apply { this.thirdPartyUserId = userId }
        fun setThirdPartyCtei(ctei: String?) = apply { this.thirdPartyCtei = ctei }
        
        fun build(): BusinessSdkConfig {
            // isNotBlank rejects whitespace-only ids such as "  " as well as "", and require then
            // throws IllegalArgumentException with this message.
            require(appId.isNotBlank()) { "appId cannot be empty" }
            
            // moduleConfigs.toMap() hands the config its own read-only map, so adding or removing
            // modules on this builder after build leaves the returned config unchanged.
            return BusinessSdkConfig(
                appId = appId,
                debugMode = debugMode,
                enableNotification = enableNotification,
                notificationIconResId = notificationIconResId,
                notificationClickActivity = notificationClickActivity,
                useX5WebView = useX5WebView,
                webViewUrl = webViewUrl,
                playerConfig = playerConfig,
                moduleConfigs = moduleConfigs.toMap(),
                thirdPartyUserId = thirdPartyUserId,
                thirdPartyCtei = thirdPartyCtei
            )
        }
    }
}

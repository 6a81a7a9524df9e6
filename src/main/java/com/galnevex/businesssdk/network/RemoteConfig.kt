/*
 * Holds a fetched configuration whose updateNetworkConfig copies a non-blank String "baseUrl"
 * setting into NetworkConfig.Api.BASE_URL.
 */
package com.galnevex.businesssdk.network

/**
 * 远程配置数据类
 */
data class RemoteConfig(
    val appKey: String,
    val version: String,
    val features: Map<String, Boolean> = emptyMap(),
    val settings: Map<String, Any> = emptyMap(),
    val updateTime: Long = 0
) {
    /**
     * A missing, blank or non-String value leaves the current base URL unchanged.
     */
    fun updateNetworkConfig() {
        // 根据远程配置更新网络配置
        settings["baseUrl"]?.let { baseUrl ->
            if (baseUrl is String && baseUrl.isNotBlank()) {
                NetworkConfig.Api.BASE_URL = baseUrl
            }
        }
    }
}

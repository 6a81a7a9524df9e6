/*
 * Describes one module: its name, whether it is on, and a free-form options map that is read
 * through getOption.
 */
package com.galnevex.businesssdk.config

/**
 * 模块配置
 */
data class ModuleConfig(
    val moduleName: String,
    val enabled: Boolean,
    val options: Map<String, Any?>
) {
    /**
     * 获取配置项
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> getOption(key: String, defaultValue: T): T {
        return try {
            // Presence of the key decides the result, so a key mapped to null returns null rather
            // than defaultValue.
            if (options.containsKey(key)) {
                options[key] as T
            } else {
                defaultValue
            }
        } catch (e: Exception) {
            defaultValue
        }
    }
}

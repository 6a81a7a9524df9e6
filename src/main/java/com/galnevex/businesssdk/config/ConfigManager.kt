/*
 * Holds one SDK configuration per process and answers module, player, WebView and URL lookups from
 * it. The instance is created once through getInstance. initialize then fills the config from the
 * first source that is present: a value already set, the JSON cached in shared preferences, the
 * module map passed in, or defaults. Any new config is written back to the cache, and the debug
 * flag is pushed into the network and logging settings. Module lookups return something other than
 * null, false or the default only for names added through registerAvailableModule, so modules must
 * register before they are queried.
 */
package com.galnevex.businesssdk.config

import android.content.Context
import com.google.gson.Gson
import com.galnevex.businesssdk.network.NetworkConfig
import com.galnevex.businesssdk.network.RetrofitManager
import com.galnevex.businesssdk.utils.Logger
import com.galnevex.businesssdk.utils.SharedPrefsHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

/**
 * 配置管理器
 * 负责管理SDK的配置信息，提供配置获取和更新功能
 */
class ConfigManager private constructor(
    private val context: Context,
    private val appKey: String,
    private val debug: Boolean
) {
    /**
     * Double-checked locking: the volatile read skips the lock once the instance exists, and the
     * second null check inside synchronized stops two threads from both constructing one.
     * Whichever overload runs first fixes the instance, and later calls return it without using
     * their arguments.
     */
    companion object {
        @Volatile
        private var instance: ConfigManager? = null
        
        fun getInstance(context: Context, appKey: String, debug: Boolean): ConfigManager {
            return instance ?: synchronized(this) {
                // Only the application context is kept, so the long-lived singleton does not hold
                // on to an Activity.
                instance ?: ConfigManager(context.applicationContext, appKey, debug).also {
                    instance = it
                }
            }
        }
        
        fun getInstance(context: Context, config: BusinessSdkConfig): ConfigManager {
            return instance ?: synchronized(this) {
                // Uses the private constructor that takes a full config, which also writes that
                // config to the cache during construction.
                instance ?: ConfigManager(context.applicationContext, config).also {
                    instance = it
                }
            }
        }
    }
    
    private val gson = Gson()
    /**
     * Backing store for the cache: config_data holds the Gson JSON and config_timestamp the save
     * time in milliseconds.
     */
    private val sharedPrefsHelper = SharedPrefsHelper(context, "business_sdk_config")
    private val coroutineScope = CoroutineScope(Dispatchers.IO)
    
    // 所有可用的模块名称，由各个模块初始化时动态注册
    private val availableModules = mutableSetOf<String>()
    
    /**
     * Null until initialize or the config-taking constructor sets it; every getter falls back to a
     * default while it is null.
     */
    private var config: BusinessSdkConfig? = null
    
    /**
     * 注册可用模块
     */
    fun registerAvailableModule(moduleName: String) {
        // Set semantics make registering the same name twice harmless.
        availableModules.add(moduleName)
    }
    
    /**
     * appKey and debug are taken from the supplied config, so they mirror its appId and debugMode.
     */
    private constructor(context: Context, config: BusinessSdkConfig) : this(
        context, config.appId, config.debugMode
    ) {
        this.config = config
        saveConfigToCache(config)
    }
    
    /**
     * 初始化配置管理器
     * @param initConfig 初始模块配置
     * @param callback 初始化完成回调
     */
    fun initialize(initConfig: Map<String, ModuleConfig>? = null, callback: (Boolean) -> Unit) {
        // 将ApiConfig中的配置同步到NetworkConfig
        syncApiConfigToNetworkConfig()
        // 如果已经有配置，直接返回
        if (config != null) {
            // A config given at construction, or set by an earlier initialize, wins and the cache
            // is not read again; the network sync above still runs on every call.
            callback(true)
            return
        }
        
        // 先尝试从缓存加载配置
        val cachedConfig = loadCachedConfig()
        // A readable cached config is used as-is even when initConfig is passed, so passed module
        // configs only take effect when the cache is empty or unparseable.
        if (cachedConfig != null) {
            Logger.d("ConfigManager", "Loaded config from cache")
            config = cachedConfig
            callback(true)
            return
        }
        
        // 如果传入了模块配置，使用它创建配置
        if (!initConfig.isNullOrEmpty()) {
            // Fields not named here take BusinessSdkConfig's own defaults.
            val initialConfig = BusinessSdkConfig(
                appId = appKey,
                debugMode = debug,
                moduleConfigs = initConfig
            )
            config = initialConfig
            saveConfigToCache(initialConfig)
            callback(true)
            return
        }
        
        // 如果没有缓存配置，使用默认配置
        val defaultConfig = createDefaultConfig()
        config = defaultConfig
        // Caching the default means the next initialize in a new process loads it from the cache;
        // every path of initialize reports true.
        saveConfigToCache(defaultConfig)
        callback(true)
    }
    
    /**
     * 创建默认配置
     */
    private fun createDefaultConfig(): BusinessSdkConfig {
        return BusinessSdkConfig.createDefault(context)
    }
    
    /**
     * 从缓存加载配置
     */
    private fun loadCachedConfig(): BusinessSdkConfig? {
        // A missing key yields the empty default, which is treated as having no cache.
        val configJson = sharedPrefsHelper.getString("config_data", "")
        if (configJson.isEmpty()) {
            Logger.d("ConfigManager", "No config found in cache")
            return null
        }
        
        // Malformed JSON is logged and reported as having no cache, so initialize falls through to
        // the passed or default config instead of failing.
        return try {
            gson.fromJson(configJson, BusinessSdkConfig::class.java)
        } catch (e: Exception) {
            Logger.e("ConfigManager", "Error parsing cached config: ${e.message}", e)
            null
        }
    }
    
    /**
     * 将配置保存到缓存
     */
    private fun saveConfigToCache(config: BusinessSdkConfig) {
        // The whole config is serialized on each save, replacing the previous entry and refreshing
        // the timestamp.
        val configJson = gson.toJson(config)
        sharedPrefsHelper.putString("config_data", configJson)
        sharedPrefsHelper.putLong("config_timestamp", System.currentTimeMillis())
        Logger.d("ConfigManager", "Config saved to cache")
    }
    
    /**
     * 同步 ApiConfig 与 NetworkConfig
     */
    private fun syncApiConfigToNetworkConfig() {
        // Errors are caught and logged so a failed sync does not stop initialize.
        try {
            Logger.d("ConfigManager", "同步网络配置, debug模式: $debug")
            NetworkConfig.Request.isLogEnabled = debug
            NetworkConfig.Request.logLevel = if (debug) {
                NetworkConfig.LogLevel.BODY
            } else {
                NetworkConfig.LogLevel.BASIC
            }
            Logger.setModeDevelopers(debug)
            RetrofitManager.initNetworkDebug(debug)
        } catch (e: Exception) {
            Logger.e("ConfigManager", "Error syncing API config to NetworkConfig", e)
        }
    }
    
    /**
     * 检查模块是否被初始化
     */
    fun isModuleEnabled(moduleName: String): Boolean {
        // 如果模块未在可用列表中，则默认不启用
        if (!availableModules.contains(moduleName)) {
            // An unregistered module reports disabled even if the config enables it; a registered
            // module with no entry, or with no config loaded, also gives false.
            return false
        }
        
        // 检查模块配置
        return config?.moduleConfigs?.get(moduleName)?.enabled ?: false
    }
    
    /**
     * 获取模块配置
     */
    fun getModuleConfig(moduleName: String): ModuleConfig? {
        // 如果模块未在可用列表中，则返回null
        if (!availableModules.contains(moduleName)) {
            return null
        }
        
        return config?.moduleConfigs?.get(moduleName)
    }
    
    /**
     * 获取模块配置项
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> getModuleOption(moduleName: String, key: String, defaultValue: T): T {
        // 如果模块未在可用列表中，则直接返回默认值
        if (!availableModules.contains(moduleName)) {
            return defaultValue
        }
        
        // Example: with the module registered and options {timeout: 30}, getModuleOption(m,
        // "timeout", 10) returns 30, while a missing key or a null value returns 10.
        val moduleConfig = config?.moduleConfigs?.get(moduleName)
        val value = moduleConfig?.options?.get(key)
        
        return value as? T ?: defaultValue
    }
    
    /**
     * 获取播放器配置
     */
    fun getPlayerConfig(): PlayerConfig {
        // When no config or no playerConfig is set, returns a fresh PlayerConfig with its
        // defaults: MediaSession and ExoPlayer on and a 200 MB cache.
        return config?.playerConfig ?: PlayerConfig()
    }
    
    /**
     * 是否使用X5内核WebView
     */
    fun useX5WebView(): Boolean {
        // Returns true while no config is loaded.
        return config?.useX5WebView ?: true
    }
    
    /**
     * 重置为默认配置
     */
    fun resetToDefaultConfig(callback: (Boolean) -> Unit) {
        // Overwrites the current config and the cache unconditionally and always reports true;
        // unlike initialize, it does not re-sync the network settings.
        val defaultConfig = createDefaultConfig()
        config = defaultConfig
        saveConfigToCache(defaultConfig)
        callback(true)
    }
    
    /**
     * 获取WebView URL
     */
    fun getWebViewUrl(): String {
        // A null, empty or whitespace-only webViewUrl falls back to the built-in address.
        return config?.webViewUrl?.takeIf { it.isNotBlank() }
            ?: "https://m.webhost.example/gatekeeper/aiot-common-h5"
    }
}

/*
 * Holds the settings for the trace module: app and device identity, the upload and time-service
 * endpoints, debug and privacy switches, and session, retry and timeout limits. Values come either
 * from the constructor defaults or from the Builder, whose defaults differ: the Builder leaves
 * deviceName, version, uploadUrl and timeServiceUrl empty. validate() checks the required fields
 * and limits, and getSafeBrand() and getSafeUid() replace blank values with fallbacks.
 */
package com.galnevex.businesssdk.trace.config

import android.os.Build
import com.galnevex.businesssdk.BusinessSDK
import com.galnevex.businesssdk.login.UserManager
import com.galnevex.businesssdk.utils.DeviceIdManager
import okhttp3.OkHttpClient

/**
 * Trace模块配置类
 * 集中管理所有配置参数
 */
data class TraceConfiguration(
    // 基础应用参数
    val appId: Int = DEFAULT_APP_ID,
    val appKey: String = "",
    val deviceName: String = "android",
    val appPackage: String = BusinessSDK.getContext().packageName,
    val channel: String = BusinessSDK.getInstance().channelId,
    val version: String = "1.0.6",
    val deviceId: String = DeviceIdManager.getDeviceId(),
    val os: String = Build.VERSION.RELEASE,
    val uid: String = UserManager.getInstance().getUid(),
    val brand: String = Build.BRAND,
    
    // SDK配置
    val okHttpClient: OkHttpClient? = null,
    val uploadUrl: String = DEFAULT_UPLOAD_URL,
    val timeServiceUrl: String = DEFAULT_TIME_SERVICE_URL,
    
    // 调试配置
    val enableDebugLog: Boolean = false,
    val enablePrivacyCompliance: Boolean = true,
    
    // 性能配置
    val sessionTimeoutMs: Long = DEFAULT_SESSION_TIMEOUT,
    val uploadRetryCount: Int = DEFAULT_RETRY_COUNT,
    val uploadTimeoutMs: Long = DEFAULT_UPLOAD_TIMEOUT
) {
    
    companion object {
        const val DEFAULT_APP_ID = 1016
        const val DEFAULT_UPLOAD_URL = "https://telemetry.example/xrc/rt/v1"
        const val DEFAULT_TIME_SERVICE_URL = "http://telemetry.example/config/ts/v1/currTime"
        /**
         * 30 × 60 × 1000 = 1,800,000 ms.
         */
        const val DEFAULT_SESSION_TIMEOUT = 30 * 60 * 1000L // 30分钟
        const val DEFAULT_RETRY_COUNT = 3
        const val DEFAULT_UPLOAD_TIMEOUT = 15000L // 15秒
    }
    
    /**
     * 建造者模式构建器
     */
    class Builder {
        /**
         * The Builder's field initializers run when the Builder is created. So BusinessSDK,
         * DeviceIdManager and UserManager are queried before any setter can override those values.
         */
        private var appId: Int = DEFAULT_APP_ID
        private var appKey: String = ""
        /**
         * This default is empty, unlike the constructor's "android". A built configuration fails
         * validate() unless deviceName(), version(), appKey() and uploadUrl() have all been called
         * with non-blank values.
         */
        private var deviceName: String = ""
        private var appPackage: String = BusinessSDK.getContext().packageName  // 使用BusinessSDK的包名
        private var channel: String = BusinessSDK.getInstance().channelId  // 使用BusinessSDK的渠道ID
        private var version: String = ""
        private var deviceId: String = DeviceIdManager.getDeviceId()
        private var os: String = Build.VERSION.RELEASE
        private var uid: String = UserManager.getInstance().getUid()
        private var brand: String = Build.BRAND
        private var okHttpClient: OkHttpClient? = null
        /**
         * Both URLs start empty here rather than at the DEFAULT_ constants. validate() only
         * rejects a blank uploadUrl, so an unset timeServiceUrl still passes.
         */
        private var uploadUrl: String = ""
        private var timeServiceUrl: String = ""
        private var enableDebugLog: Boolean = false
        private var enablePrivacyCompliance: Boolean = true
        private var sessionTimeoutMs: Long = DEFAULT_SESSION_TIMEOUT
        private var uploadRetryCount: Int = DEFAULT_RETRY_COUNT
        private var uploadTimeoutMs: Long = DEFAULT_UPLOAD_TIMEOUT
        
        /**
         * Each setter uses apply to return this same Builder, so calls can be chained. Later calls
         * overwrite earlier ones.
         */
        fun appId(appId: Int) = apply { this.appId = appId }
        fun appKey(appKey: String) = apply { this.appKey = appKey }
        fun deviceName(deviceName: String) = apply { this.deviceName = deviceName }
        fun appPackage(appPackage: String) = apply { this.appPackage = appPackage }
        fun channel(channel: String) = apply { this.channel = channel }
        fun version(version: String) = apply { this.version = version }
        fun deviceId(deviceId: String) = apply { this.deviceId = deviceId }
        fun os(os: String) = apply { this.os = os }
        fun uid(uid: String) = apply { this.uid = uid }
        fun brand(brand: String) = apply { this.brand = brand }
        /**
         * This setter takes a non-null client, so once a client is set it cannot be cleared back
         * to null.
         */
        fun okHttpClient(client: OkHttpClient) = apply { this.okHttpClient = client }
        fun uploadUrl(url: String) = apply { this.uploadUrl = url }
        fun timeServiceUrl(url: String) = apply { this.timeServiceUrl = url }
        fun enableDebugLog(enable: Boolean) = apply { this.enableDebugLog = enable }
        fun enablePrivacyCompliance(enable: Boolean) = apply { this.enablePrivacyCompliance = enable }
        fun sessionTimeoutMs(timeout: Long) = apply { this.sessionTimeoutMs = timeout }
        fun uploadRetryCount(count: Int) = apply { this.uploadRetryCount = count }
        fun uploadTimeoutMs(timeout: Long) = apply { this.uploadTimeoutMs = timeout }
        
        /**
         * Copies every Builder field into a new immutable instance without checking it. Callers
         * must run validate() themselves.
         */
        fun build(): TraceConfiguration {
            return TraceConfiguration(
                appId = appId,
                appKey = appKey,
                deviceName = deviceName,
                appPackage = appPackage,
                channel = channel,
                version = version,
                deviceId = deviceId,
                os = os,
                uid = uid,
                brand = brand,
                okHttpClient = okHttpClient,
                uploadUrl = uploadUrl,
                timeServiceUrl = timeServiceUrl,
                enableDebugLog = enableDebugLog,
                enablePrivacyCompliance = enablePrivacyCompliance,
                sessionTimeoutMs = sessionTimeoutMs,
                uploadRetryCount = uploadRetryCount,
                uploadTimeoutMs = uploadTimeoutMs
            )
        }
    }
    
    /**
     * 验证配置的有效性
     */
    fun validate(): Boolean {
        // 验证必要参数
        if (appId <= 0) {
            return false
        }

        // The checks run in order, and the first failing one returns false with no indication of
        // which field failed. channel, os, uid, brand, timeServiceUrl and okHttpClient are never
        // checked.
        if (appKey.isBlank()) {
            return false
        }
        
        if (deviceName.isBlank() || appPackage.isBlank()) {
            return false
        }

        if (version.isBlank() || deviceId.isBlank()) {
            return false
        }
        
        if (uploadUrl.isBlank()) {
            return false
        }
        
        // A retry count of 0 is accepted, while both timeouts must be strictly positive. For
        // example, uploadTimeoutMs = 0 returns false.
        if (sessionTimeoutMs <= 0 || uploadRetryCount < 0 || uploadTimeoutMs <= 0) {
            return false
        }
        
        // Reached only when every earlier check has passed.
        return true
    }
    
    /**
     * 获取安全的品牌名称
     */
    fun getSafeBrand(): String {
        // A whitespace-only brand also counts as blank. For example, "  " gives "android".
        return if (brand.isNotBlank()) brand else "android"
    }
    
    /**
     * 获取安全的用户ID
     */
    fun getSafeUid(): String {
        // A blank uid becomes "0". For example, "" or "  " gives "0", while "42" is returned
        // unchanged.
        return if (uid.isNotBlank()) uid else "0"
    }
}

/*
 * Supplies one device ID per app install and keeps it stable across calls. getDeviceId first
 * checks a volatile in-memory value, then checks it again under a lock and reads
 * SharedPreferences. Only when nothing is stored does it derive an ID from ANDROID_ID or a random
 * UUID, hash it to hex and store it. resetCache clears only the memory copy, so the next
 * getDeviceId reads the stored value back.
 */
package com.galnevex.businesssdk.utils

import android.content.Context
import android.content.SharedPreferences
import android.provider.Settings
import com.galnevex.businesssdk.BusinessSDK
import java.security.MessageDigest
import java.util.UUID

/**
 * 设备ID管理器
 * 专门负责设备ID的获取和持久化存储
 * 保证多线程环境下的单例模式安全性
 */
object DeviceIdManager {
    
    private const val PREFS_NAME = "device_info_prefs"
    private const val KEY_DEVICE_ID = "device_id"
    
    // 内存缓存，避免重复读取SharedPreferences
    @Volatile
    private var cachedDeviceId: String? = null
    /**
     * Guards the slow path of getDeviceId and resetCache, so two threads cannot both generate and
     * store different IDs.
     */
    private val deviceIdLock = Any()
    
    /**
     * 获取设备ID（线程安全）
     * 优先从内存缓存获取，其次从SharedPreferences，最后生成新的
     */
    @JvmStatic
    fun getDeviceId(): String {
        // 第一重检查：内存缓存
        cachedDeviceId?.let { return it }
        
        // 双重检查锁定，确保线程安全
        synchronized(deviceIdLock) {
            // 再次检查内存缓存
            cachedDeviceId?.let { return it }
            
            try {
                val context = BusinessSDK.getContext()
                val sharedPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                
                // 尝试从SharedPreferences读取
                val persistedId = sharedPrefs.getString(KEY_DEVICE_ID, null)
                
                // An empty stored string counts as absent, so a new ID is generated and overwrites
                // it.
                if (!persistedId.isNullOrEmpty()) {
                    // 从持久化存储读取到了ID
                    cachedDeviceId = persistedId
                    Logger.d("DeviceIdManager", "从SharedPreferences读取设备ID: ${persistedId.take(8)}...")
                    return persistedId
                }
                
                // 生成新的设备ID
                val newDeviceId = getRawDeviceId(context).normalizeId()
                
                // 持久化存储
                saveAndCacheDeviceId(sharedPrefs, newDeviceId)
                
                return newDeviceId
                
            } catch (e: Exception) {
                Logger.e("DeviceIdManager", "获取设备ID异常", e)
                // 兜底返回一个随机UUID
                val fallbackId = UUID.randomUUID().toString().normalizeId()
                // The fallback is cached but never written to SharedPreferences, so it lasts only
                // for this process unless resetCache clears it earlier.
                cachedDeviceId = fallbackId
                return fallbackId
            }
        }
    }
    
    /**
     * 获取原始设备ID
     */
    private fun getRawDeviceId(context: Context): String {
        val androidId = Settings.Secure.getString(
            context.contentResolver,
            Settings.Secure.ANDROID_ID
        )
        
        // A null value, an empty value or the listed fixed value is replaced by a random UUID;
        // because the result is stored, later calls keep returning it.
        return if (androidId != null && 
            androidId.isNotEmpty() && 
            androidId != "9774d56d682e549c") {
            Logger.d("DeviceIdManager","获取到 Android ID")
            androidId
        } else {
            UUID.randomUUID().toString()
        }
    }
    
    /**
     * ID标准化
     */
    private fun String.normalizeId(): String {
        return try {
            val md = MessageDigest.getInstance("MD5")
            val digest = md.digest(this.toByteArray())
            // MD5 gives 16 bytes and each is printed as two lowercase hex digits, so the ID is 32
            // characters whatever the input length.
            digest.joinToString("") { "%02x".format(it) }
        } catch (e: Exception) {
            // 简单处理：去掉-号并转小写
            this.replace("-", "").lowercase()
        }
    }
    
    /**
     * 保存并缓存设备ID（使用同步写入确保可靠性）
     */
    private fun saveAndCacheDeviceId(sharedPrefs: SharedPreferences, deviceId: String) {
        // 使用同步提交，确保数据立即写入磁盘
        val commitResult = sharedPrefs.edit()
            .putString(KEY_DEVICE_ID, deviceId)
            .commit()  // 同步提交，阻塞直到写入完成
        
        // 先更新内存缓存
        cachedDeviceId = deviceId
        
        // The memory copy is set even when commit() returns false, so this process keeps one ID. A
        // later process then finds nothing stored and derives an ID again, which differs if it
        // came from a random UUID.
        if (commitResult) {
            Logger.d("DeviceIdManager", "设备ID已持久化存储: ${deviceId.take(8)}...")
        } else {
            Logger.w("DeviceIdManager", "设备ID持久化失败")
        }
    }
    
    /**
     * 重置缓存
     */
    @JvmStatic
    fun resetCache() {
        synchronized(deviceIdLock) {
            cachedDeviceId = null
            Logger.d("DeviceIdManager", "设备ID缓存已重置")
        }
    }
    
    /**
     * 获取当前缓存的设备ID
     */
    @JvmStatic
    fun getCachedDeviceId(): String? {
        // Read without the lock; returns null before the first getDeviceId call or after
        // resetCache.
        return cachedDeviceId
    }
}

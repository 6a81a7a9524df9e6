/*
 * Keeps recently played Playable items as Gson JSON in a private SharedPreferences file, with a
 * ConcurrentHashMap in front so repeated reads skip parsing. One instance per process comes from
 * getInstance, and its init wipes the file unless the stored cache version is 1. addRecentTrack
 * reads through getRecentTracks and updates both layers, and the clear methods drop both layers
 * together.
 */
package com.galnevex.businesssdk.cache

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.galnevex.businesssdk.player.entity.Playable
import com.galnevex.businesssdk.utils.Logger
import java.util.concurrent.ConcurrentHashMap

/**
 * 缓存管理器
 * 处理播放历史、收藏、缓存数据等
 */
class CacheManager private constructor(context: Context) {
    
    private val preferences: SharedPreferences = 
        context.getSharedPreferences("business_sdk_cache", Context.MODE_PRIVATE)
    private val gson = Gson()
    private val memoryCache = ConcurrentHashMap<String, Any>()
    
    companion object {
        @Volatile
        private var instance: CacheManager? = null
        
        // Uses double-checked locking on the volatile field, and keeping only the application
        // context avoids holding an Activity.
        fun getInstance(context: Context): CacheManager {
            return instance ?: synchronized(this) {
                instance ?: CacheManager(context.applicationContext).also { 
                    instance = it 
                }
            }
        }
    }
    
    init {
        // 初始化缓存版本
        val cacheVersion = preferences.getInt("cache_version", 0)
        // A fresh install reads 0 and takes this branch too. The version is written after the wipe
        // because clearAllCache would otherwise remove it as well.
        if (cacheVersion != 1) {
            // 清理旧版本缓存
            clearAllCache()
            preferences.edit().putInt("cache_version", 1).apply()
        }
    }
    
    /**
     * 添加播放历史
     */
    @Synchronized
    fun addRecentTrack(track: Playable) {
        // Example: with 50 stored tracks and a new id, the list grows to 51 and the loop drops the
        // oldest. A repeated id is moved to the front with no change in size.
        val recentTracks = getRecentTracks().toMutableList()
        
        // 移除重复项
        recentTracks.removeIf { it.id == track.id }
        
        // 添加到开头
        recentTracks.add(0, track)
        
        // 限制数量
        while (recentTracks.size > 50) {
            recentTracks.removeAt(recentTracks.size - 1)
        }
        
        // 保存
        val json = gson.toJson(recentTracks)
        preferences.edit().putString("recent_tracks", json).apply()
        
        // 更新内存缓存
        memoryCache["recent_tracks"] = recentTracks
    }
    
    /**
     * 清理所有缓存
     */
    fun clearAllCache() {
        // This also removes cache_version, so the next process start reads 0 and runs the wipe
        // again.
        preferences.edit().clear().apply()
        memoryCache.clear()
    }
    
    /**
     * 清理音频缓存
     */
    fun clearAudioCache() {
        preferences.edit()
            .remove("recent_tracks")
            .remove("favorite_tracks")
            .apply()
        memoryCache.remove("recent_tracks")
        memoryCache.remove("favorite_tracks")
    }
    
    /**
     * 获取最近播放的音频
     */
    fun getRecentTracks(): List<Playable> {
        // 先从内存缓存获取
        @Suppress("UNCHECKED_CAST")
        val cached = memoryCache["recent_tracks"] as? List<Playable>
        // An empty cached list falls through to re-reading the preference.
        if (cached != null && cached.isNotEmpty() && cached[0] is Playable) {
            return cached
        }
        
        // 从SharedPreferences获取
        val json = preferences.getString("recent_tracks", null)
        if (json != null) {
            try {
                // The anonymous TypeToken subclass keeps the generic List type that erasure would
                // lose at runtime.
                val type = object : TypeToken<List<Playable>>() {}.type
                val tracks: List<Playable> = gson.fromJson(json, type)
                memoryCache["recent_tracks"] = tracks
                return tracks
            } catch (e: Exception) {
                Logger.e("CacheManager", "Error parsing recent tracks: ${e.message}")
            }
        }
        
        return emptyList()
    }
}

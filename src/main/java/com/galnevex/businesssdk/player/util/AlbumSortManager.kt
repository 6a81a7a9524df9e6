/*
 * Persists an ascending or descending flag for each album in a private SharedPreferences file,
 * with one boolean per album under a prefixed key, and maps that flag to and from PlaybackMode.
 * All callers share one instance obtained through getInstance. A read returns ascending when the
 * album has no stored entry, and the clear methods remove either one album's key or every prefixed
 * key.
 */
package com.galnevex.businesssdk.player.util

import android.content.Context
import android.content.SharedPreferences
import com.galnevex.businesssdk.player.entity.PlaybackMode

/**
 * 专辑排序设置管理类
 * 用于管理各个专辑的排序设置
 */
class AlbumSortManager private constructor(context: Context) {

    companion object {
        private const val PREF_NAME = "album_sort_settings"
        private const val KEY_PREFIX = "album_sort_"

        @Volatile
        private var INSTANCE: AlbumSortManager? = null

        fun getInstance(context: Context): AlbumSortManager {
            // Double-checked locking: the volatile read skips the lock once the instance exists,
            // and the second check inside synchronized stops two racing threads from each building
            // one. Using applicationContext keeps the singleton from holding on to the caller's
            // context.
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: run {
                    val instance = AlbumSortManager(context.applicationContext)
                    INSTANCE = instance
                    instance
                }
            }
        }
    }

    private val sharedPreferences: SharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)

    /**
     * 获取专辑排序方向
     * @param albumId 专辑ID
     * @return 是否正序
     */
    fun getAlbumSort(albumId: String): Boolean {
        // An album that was never written, or was removed by a clear call, reads as true
        // (ascending).
        return sharedPreferences.getBoolean(getKey(albumId), true)
    }

    /**
     * 设置专辑排序方向
     * @param albumId 专辑ID
     * @param isAsc 是否正序
     */
    fun setAlbumSort(albumId: String, isAsc: Boolean) {
        sharedPreferences.edit().putBoolean(getKey(albumId), isAsc).apply()
    }

    /**
     * 清除专辑排序设置
     * @param albumId 专辑ID
     */
    fun clearAlbumSort(albumId: String) {
        sharedPreferences.edit().remove(getKey(albumId)).apply()
    }

    /**
     * 清除所有专辑排序设置
     */
    fun clearAllAlbumSort() {
        val editor = sharedPreferences.edit()
        // Only keys starting with album_sort_ are removed, so any other keys in the same file
        // survive, and all removals go out in a single apply.
        sharedPreferences.all.keys.forEach { key ->
            if (key.startsWith(KEY_PREFIX)) {
                editor.remove(key)
            }
        }
        editor.apply()
    }

    private fun getKey(albumId: String): String = "$KEY_PREFIX$albumId"
    fun convertToPlaybackMode(isAsc: Boolean): PlaybackMode {
        return if (isAsc) PlaybackMode.NORMAL else PlaybackMode.REVERSE
    }

    fun convertFromPlaybackMode(mode: PlaybackMode): Boolean {
        // Only REVERSE maps to false. The when has no else branch, so a new PlaybackMode value
        // needs its own branch here.
        return when (mode) {
            PlaybackMode.REVERSE -> false
            PlaybackMode.NORMAL, PlaybackMode.SINGLE_REPEAT, PlaybackMode.LIST_COMPLETE, PlaybackMode.SHUFFLE -> true
        }
    }
}

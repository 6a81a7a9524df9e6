/*
 * Stores a playback speed and a use-current-album flag for each album in a private
 * SharedPreferences file, under keys built from two prefixes plus the album id. The single
 * instance comes from getInstance. setPlaybackSpeed writes both values together, the getters fall
 * back to 1.0 and false, and getPlaybackSpeedInfo bundles both reads for one album.
 */
package com.galnevex.businesssdk.player.util

import android.content.Context
import android.content.SharedPreferences

/**
 * 播放倍速设置管理类
 * 单例模式实现,用于管理和持久化每个专辑的播放倍速设置
 */
class PlaybackSpeedManager private constructor(context: Context) {

    companion object {
        private const val PREF_NAME = "playback_speed_settings"
        private const val KEY_PREFIX = "speed_"
        private const val KEY_USE_CURRENT_ALBUM_PREFIX = "use_current_"
        private const val DEFAULT_SPEED = 1.0f

        @Volatile
        private var INSTANCE: PlaybackSpeedManager? = null

        fun getInstance(context: Context): PlaybackSpeedManager {
            // Uses the same double-checked locking as the other managers: the volatile field plus
            // the second check under the lock yield one instance, built on applicationContext.
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: run {
                    val instance = PlaybackSpeedManager(context.applicationContext)
                    INSTANCE = instance
                    instance
                }
            }
        }
    }

    private val sharedPreferences: SharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)

    /**
     * 获取指定专辑的播放倍速
     * @param albumId 专辑ID
     * @return 播放倍速，如果未设置返回默认值1.0
     */
    fun getPlaybackSpeed(albumId: String): Float {
        return sharedPreferences.getFloat(getSpeedKey(albumId), DEFAULT_SPEED)
    }

    /**
     * 获取是否使用当前专辑设置
     * @param albumId 专辑ID
     * @return 是否使用当前专辑设置
     */
    fun getUseCurrentAlbum(albumId: String): Boolean {
        return sharedPreferences.getBoolean(getUseCurrentAlbumKey(albumId), false)
    }

    /**
     * 设置指定专辑的播放倍速
     * @param albumId 专辑ID
     * @param rate 播放倍速
     * @param useCurrentAlbum 是否使用当前专辑设置
     */
    fun setPlaybackSpeed(albumId: String, rate: Float, useCurrentAlbum: Boolean) {
        // Both keys go through one editor and one apply, so the pair is written together; for
        // example, albumId 42 writes speed_42 and use_current_42.
        sharedPreferences.edit()
            .putFloat(getSpeedKey(albumId), rate)
            .putBoolean(getUseCurrentAlbumKey(albumId), useCurrentAlbum)
            .apply()
    }

    /**
     * 清除指定专辑的播放倍速设置
     * @param albumId 专辑ID
     */
    fun clearPlaybackSpeed(albumId: String) {
        // Removes both of the album's keys in one apply, so later reads fall back to 1.0 and
        // false.
        sharedPreferences.edit()
            .remove(getSpeedKey(albumId))
            .remove(getUseCurrentAlbumKey(albumId))
            .apply()
    }

    /**
     * 清除所有播放倍速设置
     */
    fun clearAllPlaybackSpeeds() {
        // clear() empties the whole playback_speed_settings file, removing every album's speed and
        // flag rather than only the prefixed keys.
        sharedPreferences.edit().clear().apply()
    }

    /**
     * 获取指定专辑的播放倍速信息
     * @param albumId 专辑ID
     * @return PlaybackSpeedInfo 播放倍速信息
     */
    fun getPlaybackSpeedInfo(albumId: String): PlaybackSpeedInfo {
        // Makes two separate reads, each with its own default, so an album with no entries yields
        // rate 1.0 and useCurrentAlbum false.
        return PlaybackSpeedInfo(
            albumId = albumId,
            rate = getPlaybackSpeed(albumId),
            useCurrentAlbum = getUseCurrentAlbum(albumId)
        )
    }

    private fun getSpeedKey(albumId: String) = "${KEY_PREFIX}$albumId"
    private fun getUseCurrentAlbumKey(albumId: String) = "${KEY_USE_CURRENT_ALBUM_PREFIX}$albumId"


    /**
     * Read-only snapshot of one album's two settings, as returned by getPlaybackSpeedInfo.
     */
    data class PlaybackSpeedInfo(
        val albumId: String,
        val rate: Float,
        val useCurrentAlbum: Boolean
    )
}

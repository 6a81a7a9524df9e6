/*
 * Stores per-album skip lengths for the opening and the ending, in seconds, in a private
 * SharedPreferences file. Each value is clamped to 0..120 on write and reads as 0 when unset.
 * getSkipPlayInfo gathers both values for an album, and shouldSkip is a pure check that ignores
 * stored data and decides from a track's duration which of the two skips apply.
 */
package com.galnevex.businesssdk.player.util

import android.content.Context
import android.content.SharedPreferences

/**
 * 跳过片头片尾管理类
 * 用于管理和持久化每个专辑的跳过片头片尾设置
 *
 * @param context 应用上下文
 * @constructor 创建跳过片头片尾管理器实例
 */
class SkipPlayManager private constructor(context: Context) {

    companion object {
        /** 最大跳过时长(秒) */
        private const val MAX_SKIP_TIME = 120
        private const val DEFAULT_SKIP_TIME = 0
        private const val PREF_NAME = "skip_play_settings"
        private const val KEY_SKIP_BEGINNING_PREFIX = "skip_beginning_"
        private const val KEY_SKIP_ENDING_PREFIX = "skip_ending_"

        @Volatile
        private var INSTANCE: SkipPlayManager? = null

        fun getInstance(context: Context): SkipPlayManager {
            // Double-checked locking on the companion; applicationContext keeps the long-lived
            // singleton off the caller's context.
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: run {
                    val instance = SkipPlayManager(context.applicationContext)
                    INSTANCE = instance
                    instance
                }
            }
        }
    }

    private val sharedPreferences: SharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)

    /**
     * 获取指定专辑的片头跳过时间
     * @param albumId 专辑ID
     * @return 跳过时间(秒)，如果未设置返回0
     */
    fun getSkipBeginning(albumId: String): Int {
        return sharedPreferences.getInt(getSkipBeginningKey(albumId), DEFAULT_SKIP_TIME)
    }

    /**
     * 获取指定专辑的片尾跳过时间
     * @param albumId 专辑ID
     * @return 跳过时间(秒)，如果未设置返回0
     */
    fun getSkipEnding(albumId: String): Int {
        return sharedPreferences.getInt(getSkipEndingKey(albumId), DEFAULT_SKIP_TIME)
    }

    /**
     * 设置指定专辑的跳过片头片尾时间
     * @param albumId 专辑ID
     * @param skipBeginning 片头跳过时间(秒)
     * @param skipEnding 片尾跳过时间(秒)
     */
    fun setSkipPlay(albumId: String, skipBeginning: Int, skipEnding: Int) {
        // 确保时间值在有效范围内
        val validBeginning = skipBeginning.coerceIn(0, MAX_SKIP_TIME)
        // Clamping example: 150 is stored as 120 and -5 as 0, so values written here stay within
        // 0..120; shouldSkip does not apply this limit.
        val validEnding = skipEnding.coerceIn(0, MAX_SKIP_TIME)
        
        sharedPreferences.edit()
            .putInt(getSkipBeginningKey(albumId), validBeginning)
            .putInt(getSkipEndingKey(albumId), validEnding)
            .apply()
    }

    /**
     * 清除指定专辑的跳过片头片尾设置
     * @param albumId 专辑ID
     */
    fun clearSkipPlay(albumId: String) {
        sharedPreferences.edit()
            .remove(getSkipBeginningKey(albumId))
            .remove(getSkipEndingKey(albumId))
            .apply()
    }

    /**
     * 清除所有跳过片头片尾设置
     */
    fun clearAllSkipPlay() {
        // Empties the entire skip_play_settings file, not only the prefixed keys.
        sharedPreferences.edit().clear().apply()
    }

    /**
     * 获取指定专辑的跳过片头片尾信息
     * @param albumId 专辑ID
     * @return SkipPlayInfo 跳过片头片尾信息
     */
    fun getSkipPlayInfo(albumId: String): SkipPlayInfo {
        return SkipPlayInfo(
            albumId = albumId,
            skipBeginning = getSkipBeginning(albumId),
            skipEnding = getSkipEnding(albumId)
        )
    }

    /**
     * 判断是否需要跳过片头片尾
     * @param durationSeconds 当前音频时长(秒)
     * @param skipBeginning 片头跳过时间(秒)
     * @param skipEnding 片尾跳过时间(秒)
     */
    fun shouldSkip(durationSeconds: Int, skipBeginning: Int, skipEnding: Int): Pair<Boolean, Boolean> {
        // A non-positive duration, or neither skip being set, means nothing is skipped.
        if (durationSeconds <= 0 || (skipBeginning <= 0 && skipEnding <= 0)) {
            return Pair(false, false)
        }
        // Branches are tried in order, so a duration of 120 lands in the first one and the middle
        // branch only sees 121 to 239. There the opening skip applies only if it is at most half
        // the duration, so 200 s allows up to 100 s, and the ending skip is never used.
        return when {
            // A. 总时长 ≤ 2 分钟 不启用
            durationSeconds <= 120 -> Pair(false, false)
            // B. 总时长在 2 分钟到 4 分钟之间，只启用片头跳过
            durationSeconds in 120..239 -> Pair(skipBeginning > 0 && skipBeginning <= durationSeconds / 2, false)
            // C. 总时长 ≥ 4 分钟 启用片头和片尾跳过
            else -> {
                // At 240 s or more the opening skip applies whenever it is positive. The ending
                // skip needs the sum to stay below the duration: 240 s with 120 + 120 gives (true,
                // false), while 300 s gives (true, true).
                val adjustedSkipBeginning = skipBeginning > 0
                val adjustedSkipEnding = skipEnding > 0 && (skipBeginning + skipEnding < durationSeconds)
                Pair(adjustedSkipBeginning, adjustedSkipEnding)
            }
        }
    }

    /**
     * For albumId 42 the keys are skip_beginning_42 and skip_ending_42.
     */
    private fun getSkipBeginningKey(albumId: String) = "$KEY_SKIP_BEGINNING_PREFIX$albumId"
    private fun getSkipEndingKey(albumId: String) = "$KEY_SKIP_ENDING_PREFIX$albumId"

    /**
     * 跳过片头片尾信息
     */
    data class SkipPlayInfo(
        val albumId: String,
        val skipBeginning: Int,
        val skipEnding: Int
    )
}

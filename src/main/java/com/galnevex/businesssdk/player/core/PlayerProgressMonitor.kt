/*
 * Watches playback position for one Playable at a time, skipping album intros and outros and
 * detecting when a trial clip has used up its allowed length. The caller feeds monitorProgress the
 * current second. When the track id changes, it clears the per-track flags and loads that album's
 * skip settings from SkipPlayManager. It then fires onSkipRequested or onPlayNext at most once per
 * track for beginning and ending, and returns true when a preview limit is reached.
 * reloadSkipSettings updates the cached settings mid-track, reset clears all cached state, and the
 * optional PlayerTimerManager decides whether an ending skip stops playback instead of advancing.
 */
package com.galnevex.businesssdk.player.core

import android.content.Context
import com.galnevex.businesssdk.player.entity.Playable
import com.galnevex.businesssdk.player.util.PlayerTimerManager
import com.galnevex.businesssdk.player.util.SkipPlayManager
import com.galnevex.businesssdk.utils.ChannelUtil
import com.galnevex.businesssdk.utils.Logger

class PlayerProgressMonitor(private val context: Context) {

    companion object {
        private const val TAG = "PlayerProgressMonitor"
        /**
         * Only isPreviewEndError compares against this value; nothing else in this class reads it.
         */
        const val PREVIEW_END_EXTRA = 10086
    }

    private var lastCheckPosition = 0
    /**
     * Id of the track whose skip state is cached; reset sets it to null so the next
     * monitorProgress call reloads settings for whatever playable it receives.
     */
    private var currentTrackId: String? = null
    
    // 使用懒加载，在第一次访问时初始化SkipPlayManager
    private val skipPlayManager: SkipPlayManager by lazy {
        SkipPlayManager.getInstance(context)
    }
    /**
     * Once-per-track latches, so repeated progress ticks inside a skip window do not fire the
     * callbacks again; cleared on track change, on reset, or when reloadSkipSettings sees the
     * matching setting change.
     */
    private var hasSkippedBeginning = false
    private var hasSkippedEnding = false
    /**
     * Skip lengths in seconds for the current album; 0 disables that side, and both at 0 bypass
     * the whole skip block in monitorProgress.
     */
    private var currentSkipBeginning = 0
    private var currentSkipEnding = 0
    /**
     * When null, an ending skip always goes to the play-next path.
     */
    private var timerManager: PlayerTimerManager? = null

    fun setTimerManager(timerManager: PlayerTimerManager?) {
        this.timerManager = timerManager
    }

    /**
     * 扩展函数：安全获取Boolean类型元数据
     */
    private fun Playable.getExtraBooleanWithDefault(key: String, defaultValue: Boolean): Boolean {
        // Any exception from the getter, not only a missing key, yields the default, so absent or
        // mistyped metadata reads as false, 0 or "".
        return try {
            this.getExtraBoolean(key)
        } catch (e: Exception) {
            defaultValue
        }
    }

    /**
     * 扩展函数：安全获取Int类型元数据
     */
    private fun Playable.getExtraIntWithDefault(key: String, defaultValue: Int): Int {
        return try {
            this.getExtraInt(key)
        } catch (e: Exception) {
            defaultValue
        }
    }

    /**
     * 扩展函数：安全获取String类型元数据
     */
    private fun Playable.getExtraStringWithDefault(key: String, defaultValue: String): String {
        return try {
            // A null string result also falls back to the default.
            this.getExtraString(key) ?: defaultValue
        } catch (e: Exception) {
            defaultValue
        }
    }

    /**
     * 记录音频信息，包括合作方渠道和原标准音频的试听限制信息
     */
    fun logTrialAudioInfo(playable: Playable?) {
        // Only writes log lines; no monitor state is read or changed.
        if (playable == null) return

        val audioInfo = "音频信息: ID=${playable.id}, 时长=${playable.duration}秒, 类型=${playable.type}"
        Logger.d(TAG, audioInfo)

        // 特殊处理合作方渠道的音频
        if (ChannelUtil.isFzsChannel) {
            // 检查是否是合作方渠道的试听音频
            val isFzsPreview = playable.getExtraBooleanWithDefault("fzs_preview_mode", false)
            val originalDuration = playable.getExtraIntWithDefault("original_track_duration", 0)
            val urlDuration = playable.getExtraIntWithDefault("url_duration", 0)
            val listenPackageId = playable.getExtraStringWithDefault("listenPackageId", "")

            Logger.d(TAG, "合作方渠道元数据: fzs_preview_mode=$isFzsPreview, original_duration=$originalDuration, url_duration=$urlDuration, listenPackageId=$listenPackageId")

            if (isFzsPreview) {
                val trialInfo = "合作方渠道${if (playable.type == 4098) "试听音频" else "免费音频"}试听限制: ID=${playable.id}, 原时长=${originalDuration}秒, 试听限制=${urlDuration}秒"
                Logger.i(TAG, trialInfo)
                // Returning here means a preview track on this channel never reaches the type 4098
                // block below.
                return // 合作方渠道已处理，直接返回
            } else {
                val fzsInfo = "合作方渠道普通音频: ID=${playable.id}, 时长=${playable.duration}秒, 类型=${playable.type}"
                Logger.d(TAG, fzsInfo)
            }
        }

        // 处理原标准音频的试听信息
        if (playable.type == 4098) {
            val isFzsPreview = if (ChannelUtil.isFzsChannel) {
                playable.getExtraBooleanWithDefault("fzs_preview_mode", false)
            } else {
                false // 非合作方渠道不存在合作方试听模式
            }

            if (!isFzsPreview) {
                val originalDuration = playable.getExtraIntWithDefault("original_track_duration", 0)
                val urlDuration = playable.getExtraIntWithDefault("url_duration", 0)

                // Example: original 300 and url 60 logs partial trial; if both keys are missing, 0
                // < 0 is false and the full-trial line is logged.
                if (urlDuration < originalDuration) {
                    val partialTrialInfo = "标准部分试听音频: ID=${playable.id}, 原时长=${originalDuration}秒, 可播放时长=${urlDuration}秒"
                    Logger.i(TAG, partialTrialInfo)
                } else {
                    val fullTrialInfo = "标准完整试听音频: ID=${playable.id}, 时长=${urlDuration}秒"
                    Logger.i(TAG, fullTrialInfo)
                }
            }
        }
    }

    /**
     * seconds is the current position in whole seconds, compared directly with duration and skip
     * settings. Returns true only when a trial limit is hit; a null playable returns false. Either
     * callback may fire in the same call before the result is returned.
     */
    fun monitorProgress(playable: Playable?, seconds: Int,
                      onSkipRequested: ((Int) -> Unit)? = null,
                      onPlayNext: (() -> Unit)? = null): Boolean {
        if (playable == null) return false

        // 检查音频是否切换，如果切换则重置监控器状态
        if (currentTrackId != playable.id) {
            Logger.d(TAG, "检测到音频切换: 从${currentTrackId}切换到${playable.id}，重置监控器状态")
            // Clearing the latches lets the new track trigger its own intro and outro skips.
            lastCheckPosition = 0
            currentTrackId = playable.id
            hasSkippedBeginning = false
            hasSkippedEnding = false

            // 重新加载新音频对应的专辑跳过设置
            val newAlbumId = playable.albumId
            // A missing album id zeroes both settings, which turns skipping off for this track.
            if (!newAlbumId.isNullOrEmpty()) {
                val skipInfo = skipPlayManager.getSkipPlayInfo(newAlbumId)
                currentSkipBeginning = skipInfo.skipBeginning
                currentSkipEnding = skipInfo.skipEnding
                Logger.d(TAG, "加载专辑 $newAlbumId 的跳过设置: 片头=${currentSkipBeginning}s, 片尾=${currentSkipEnding}s")
            } else {
                currentSkipBeginning = 0
                currentSkipEnding = 0
            }
        }

        // 简化的跳过逻辑检查
        if (currentSkipBeginning > 0 || currentSkipEnding > 0) {
            val albumId = playable.albumId
            if (!albumId.isNullOrEmpty()) {
                // 获取当前音频时长
                val currentDuration = playable.duration
                // Unknown or zero duration disables skipping. Otherwise SkipPlayManager.shouldSkip
                // decides from duration and both settings whether each side applies.
                if (currentDuration > 0) {

                    // 直接使用简化后的跳过逻辑
                    val (shouldSkipBeginning, shouldSkipEnding) = skipPlayManager.shouldSkip(
                        currentDuration,
                        currentSkipBeginning,
                        currentSkipEnding
                    )

                    // 检查片头跳过
                    if (shouldSkipBeginning && !hasSkippedBeginning) {
                        // Fires only while still inside the intro. With skipBeginning 30 and
                        // seconds 5, it requests a seek to 30. If the position is already 40, the
                        // latch stays false, so a later seek back below 30 would still trigger.
                        if (seconds < currentSkipBeginning) {
                            hasSkippedBeginning = true
                            val message = "专辑 $albumId 跳过片头: 从 ${seconds}s 跳到 ${currentSkipBeginning}s"
                            Logger.i(TAG, message)
                            onSkipRequested?.invoke(currentSkipBeginning)
                        }
                    }

                    // 检查片尾跳过
                    if (shouldSkipEnding && !hasSkippedEnding) {
                        // Example: duration 600, skipEnding 20, seconds 580 gives remaining 20,
                        // which is <= 20, so the outro skip fires.
                        val remainingTime = currentDuration - seconds
                        if (remainingTime <= currentSkipEnding) {
                            hasSkippedEnding = true
                            val message = "专辑 $albumId 跳过片尾: 剩余时长${remainingTime}s <= 设置时长${currentSkipEnding}s，播放下一首"

                            Logger.i(TAG, message)

                            // 检查是否需要碰到片尾后停止播放
                            val shouldStopAfterEnding = timerManager?.shouldStopAfterSkipPlay()
                            if (shouldStopAfterEnding == true) {
                                // 需要停止播放，不执行播放下一首，但通知计时器处理跳过片尾事件
                                Logger.i(TAG, "跳过片尾后需要停止播放，不执行播放下一首")
                                timerManager?.handleSkipPlayDetected()
                            } else {
                                // 正常播放下一首
                                onPlayNext?.invoke()
                                // The timer is notified in both branches; here it happens after
                                // onPlayNext has been invoked.
                                timerManager?.handleSkipPlayDetected()
                            }
                        }
                    }
                }
            }
        }

        lastCheckPosition = seconds

        // 合作方渠道试听音频限制逻辑
        if (ChannelUtil.isFzsChannel) {
            // This check runs even if a skip callback already fired earlier in the same call.
            val isFzsPreview = playable.getExtraBooleanWithDefault("fzs_preview_mode", false)

            if (isFzsPreview) {
                val originalDuration = playable.getExtraIntWithDefault("original_track_duration", 0)
                // A missing url_duration reads as 0, which disables the limit below. With
                // url_duration 30, seconds 30 returns true.
                val trialDuration = playable.getExtraIntWithDefault("url_duration", 0)

                // 添加防御性日志
                Logger.d(TAG, "合作方试听检查: fzs_preview_mode=$isFzsPreview, 当前=${seconds}秒, 限制=${trialDuration}秒")

                // 检查是否达到试听时长限制
                if (trialDuration > 0 && seconds >= trialDuration) {
                    val limitMessage = "合作方渠道试听达到限制时长: 当前=${seconds}秒, 限制=${trialDuration}秒, 原时长=${originalDuration}秒, 音频类型=${playable.type}"
                    Logger.i(TAG, limitMessage)
                    return true
                }
            } else {
                // 如果不是合作方渠道的试听音频，记录日志
                Logger.d(TAG, "合作方渠道音频无试听限制: fzs_preview_mode=false")
            }
        }

        // 处理原标准音频的试听限制
        if (playable.type == 4098) {
            // Applies only when the trial is shorter than the original. With original 300 and url
            // 60, seconds 60 returns true; when both are 0 there is no limit.
            val originalDuration = playable.getExtraIntWithDefault("original_track_duration", 0)
            val trialDuration = playable.getExtraIntWithDefault("url_duration", 0)

            if (trialDuration < originalDuration && seconds >= trialDuration) {
                val limitMessage = "标准试听音频达到限制时长: 当前=${seconds}秒, 限制=${trialDuration}秒, 原时长=${originalDuration}秒"
                Logger.i(TAG, limitMessage)
                return true
            }
        }
        return false
    }

    /**
     * 刷新指定专辑的跳过设置
     * @param albumId 设置跳过的专辑ID
     * @param currentPlayableAlbumId 当前播放音频的专辑ID
     * 只有当设置的专辑ID与当前播放音频的专辑ID相同时才刷新设置
     */
    fun reloadSkipSettings(albumId: String, currentPlayableAlbumId: String?) {
        // Empty ids leave all cached settings and latches untouched.
        if (albumId.isEmpty() || currentPlayableAlbumId.isNullOrEmpty()) {
            Logger.d(TAG, "跳过设置刷新失败：albumId或currentPlayableAlbumId为空")
            return
        }

        // 关键：只有当设置的专辑ID与当前播放音频的专辑ID相同时才刷新设置
        if (albumId != currentPlayableAlbumId) {
            Logger.d(TAG, "跳过设置刷新跳过：设置的专辑($albumId)与当前播放专辑($currentPlayableAlbumId)不一致")
            return
        }

        // 获取最新的跳过设置
        val newSkipInfo = skipPlayManager.getSkipPlayInfo(albumId)
        // Settings for another album are ignored here; monitorProgress loads them when a track
        // from that album starts.
        val oldBeginning = currentSkipBeginning

        // 更新内存中的跳过设置
        currentSkipBeginning = newSkipInfo.skipBeginning

        // 检查片尾设置是否发生变化，如果发生变化则重置标志
        val oldEndingSetting = currentSkipEnding
        val newEndingSetting = newSkipInfo.skipEnding
        currentSkipEnding = newEndingSetting

        // 如果片尾设置发生变化，重置跳过片尾标志
        if (oldEndingSetting != newEndingSetting) {
            // If the new ending window already covers the current position, the next progress tick
            // fires the outro skip again.
            hasSkippedEnding = false
            Logger.d(TAG, "片尾设置从${oldEndingSetting}s变为${newEndingSetting}s，重置跳过片尾标志")
        }

        // 如果片头设置发生变化，也重置跳过片头标志
        if (oldBeginning != newSkipInfo.skipBeginning) {
            // Likewise, a changed intro setting can trigger a fresh seek while the position is
            // still below the new value.
            hasSkippedBeginning = false
            Logger.d(TAG, "片头设置从${oldBeginning}s变为${newSkipInfo.skipBeginning}s，重置跳过片头标志")
        }

        Logger.i(TAG, "专辑 $albumId 跳过设置已刷新: 片头=${newSkipInfo.skipBeginning}s(原${oldBeginning}s), 片尾=${currentSkipEnding}s(原${oldEndingSetting}s)")
    }

    /**
     * Clears per-track state and settings but keeps timerManager, so the next monitorProgress call
     * reloads skip settings from scratch.
     */
    fun reset() {
        lastCheckPosition = 0
        currentTrackId = null
        hasSkippedBeginning = false
        hasSkippedEnding = false
        currentSkipBeginning = 0
        currentSkipEnding = 0
        Logger.d(TAG, "进度监控器状态已重置")
    }

    /**
     * Plain equality check of a player error extra against PREVIEW_END_EXTRA.
     */
    fun isPreviewEndError(extra: Int): Boolean {
        return extra == PREVIEW_END_EXTRA
    }
}

/*
 * Stops playback after a chosen time or number of episodes, using either a one-second coroutine
 * countdown or track-completion events from the player. A private listener registered in init
 * sends player callbacks into the handle* methods. The public setTimedStop and updateTimerState
 * set the mode, while the public handle* and shouldStop* methods let callers report skips or
 * manual controls and ask whether a stop is due. Every stop goes through executeStop, which pauses
 * the player, posts the pause callback and resets all fields. State changes are reported by
 * posting a TimerState snapshot to the main looper.
 */
package com.galnevex.businesssdk.player.util

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.galnevex.businesssdk.player.core.PlayerListener
import com.galnevex.businesssdk.player.core.local.FxPlayerManager
import com.galnevex.businesssdk.player.entity.Playable
import com.galnevex.businesssdk.player.entity.PlayerSleepStyle
import com.galnevex.businesssdk.utils.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 播放器定时器管理器
 * 负责定时停止播放功能的逻辑处理：
 * 1. 维护时间定时器和集数定时器
 * 2. 监听播放器状态变化
 * 3. 处理跳过片尾等特殊播放操作
 * 4. 提供定时器状态查询接口
 */
class PlayerTimerManager private constructor(
    private val context: Context,
    private val playerManager: FxPlayerManager
) {

    companion object {
        private const val TAG = "PlayerTimerManager"
        
        /**
         * Together with the synchronized block this gives double-checked locking: the outer check
         * skips the lock once the instance exists, and the inner check stops two threads from each
         * building one.
         */
        @Volatile
        private var instance: PlayerTimerManager? = null
        
        /**
         * Only the first call's arguments are used; later calls return the existing object even if
         * they pass a different playerManager. The application context is stored rather than the
         * caller's context.
         */
        fun getInstance(context: Context, playerManager: FxPlayerManager): PlayerTimerManager {
            return instance ?: synchronized(this) {
                instance ?: PlayerTimerManager(context.applicationContext, playerManager).also {
                    instance = it
                }
            }
        }
    }

    // 协程作用域
    private val timerScope = CoroutineScope(Dispatchers.Main)
    /**
     * Set only for time styles, because episode styles count through completion events and leave
     * it null. It is cancelled and nulled by stopTimer, resetToDefaults and style changes.
     */
    private var timerJob: Job? = null
    /**
     * notifyStateChanged and the pause callback both post through this handler, so their listeners
     * run on the main thread whatever thread triggered them.
     */
    private val handler = Handler(Looper.getMainLooper())

    // 定时器配置状态
    private var sleepStyle: PlayerSleepStyle = PlayerSleepStyle.NONE
    /**
     * Lowered by one each second by startTimeBasedTimer. Preset styles fill it as getMinutes times
     * 60.
     */
    private var remainingSeconds: Int = 0          // 剩余时间（秒）
    /**
     * A live remaining count: handleTrackCompletion lowers it after each finished episode that is
     * not the last.
     */
    private var remainingEpisodes: Int = 0         // 剩余集数
    private var playStopEpisodes: Boolean = false  // true=定时到后播放完当前集再停止，false=定时到后立即停止
    /**
     * Gates the countdown loop and every shouldStop check. stopTimer clears it but keeps the style
     * and remaining counts.
     */
    private var isTimerEnabled: Boolean = false
    
    // 播放跟踪
    private var currentTrackId: String? = null
    /**
     * handleTrackCompletion sets this back to 0 after each episode that is not the last, so it is
     * 0 between completions.
     */
    private var episodeCount = 0                   // 当前已播放集数
    private var skipPlayDetected = false           // 是否检测到跳过片尾
    
    // 停止播放的时机控制
    private var isWaitingForCompletion = false     // 是否正在等待当前集播放完成
    
    // 暂停回调，用于通知前端
    private var onPauseCallback: (() -> Unit)? = null

    // 定时器状态回调
    private var onTimerStateChanged: ((TimerState) -> Unit)? = null

    // 播放器监听器
    private val playerListener = object : PlayerListener {
        // Always returns true after recording the playing track's id, which handleTrackChanged
        // compares against later.
        override fun onTrackStart(): Boolean {
            handleTrackStart()
            return true
        }
        
        // Returns false when this completion triggered a stop, and true when the player may go on
        // to the next item.
        override fun onTrackCompletion(): Boolean {
            return handleTrackCompletion().also { result ->
                Logger.d(TAG, "定时器onTrackCompletion返回: $result")
            }
        }
        
        override fun onTrackChanged(playable: Playable, isLocalPlay: Boolean) {
            handleTrackChanged(playable)
        }
        
        override fun onTrackStop() {
            handleTrackStop()
        }
        
        override fun onTrackPause() { /* no-op */ }
        override fun onTrackProgress(bufferPercent: Int, seconds: Int) { /* no-op */ }
        override fun onTrackStreamError(what: Int, extra: Int) { /* no-op */ }
        override fun onTrackBuffering(percent: Int) { /* no-op */ }
        // Disables the timer and cancels the countdown but keeps the style and remaining values.
        override fun onListCompletion() {
            stopTimer()
        }
    }

    /**
     * 定时器状态数据类，用于统一的状态回调
     */
    data class TimerState(
        val sleepStyle: PlayerSleepStyle,
        val remainingSeconds: Int,
        val remainingEpisodes: Int,
        val playStopEpisodes: Boolean,
        val isOpen: Boolean
    )

    /**
     * The constructor is private and reached only through getInstance, so registration happens
     * once; release removes the listener.
     */
    init {
        // 将此管理器注册为播放器监听器
        playerManager.addListener(playerListener)
    }

    /**
     * 处理跳过片尾操作的同步时机
     */
    fun handleSkipPlayDetected() {
        Logger.d(TAG, "检测到跳过片尾")
        skipPlayDetected = true
        
        // 检查是否需要在跳过片尾后停止播放
        if (shouldStopAfterSkipPlay()) {
            // The check stops here only if the skip finishes the last wanted episode, or if a time
            // countdown has already expired and is waiting for the episode end.
            Logger.d(TAG, "跳过片尾后需要停止播放，执行停止")
            if (PlayerSleepStyle.isEpisodeStyle(sleepStyle)) {
                episodeCount++
                Logger.d(TAG, "跳过片尾计数一集，当前集数: $episodeCount")
            }
            
            // 执行停止播放
            executeStop()
        }
    }

    /**
     * 处理用户手动操作的同步时机
     * 用于检测用户在等待播放完成状态下的手动播放控制操作
     */
    fun handleUserManualOperation() {
        Logger.d(TAG, "检测到用户手动操作播放控制")
        
        // 检查是否在等待播放完成的状态
        if (isWaitingForCompletion) {
            // Outside the waiting phase, manual controls are ignored here; while waiting, any
            // manual control counts as the end of the episode and pauses playback at once.
            Logger.d(TAG, "用户手动操作时正在等待播放完成，执行停止")
            executeStop()
        }
    }

    /**
     * 获取当前定时器状态，供外部查询
     */
    fun getTimerState(): TimerState {
        // When the live count is 0, a preset time style reports its full length instead:
        // getMinutes returning 30 gives 1800. CUSTOM_MINS has no preset and reports 0. A positive
        // live value is reported as is.
        val remainingSeconds = when {
            this.remainingSeconds > 0 -> this.remainingSeconds
            PlayerSleepStyle.isTimeStyle(sleepStyle) -> 
                if (sleepStyle == PlayerSleepStyle.CUSTOM_MINS) this.remainingSeconds 
                else PlayerSleepStyle.getMinutes(sleepStyle) * 60  // 转换为秒
            else -> this.remainingSeconds
        }
        
        // Same fallback for episodes: with an episode style, a live count of 0 is reported as the
        // style's preset from getEpisodes.
        val remainingEpisodes = when {
            this.remainingEpisodes > 0 -> this.remainingEpisodes
            PlayerSleepStyle.isEpisodeStyle(sleepStyle) -> PlayerSleepStyle.getEpisodes(sleepStyle)
            else -> this.remainingEpisodes
        }
        
        return TimerState(
            sleepStyle = sleepStyle,
            remainingSeconds = remainingSeconds,
            remainingEpisodes = remainingEpisodes,
            playStopEpisodes = this.playStopEpisodes,
            isOpen = isTimerEnabled
        )
    }


    
    /**
     * 重置定时器到默认状态
     */
    fun resetToDefaults() {
        // executeStop and closing through updateTimerState both end here, so after any stop the
        // style is NONE. currentTrackId is kept so later change checks still compare against the
        // last track.
        Logger.d(TAG, "重置定时器到默认状态")
        
        this.isTimerEnabled = false
        this.sleepStyle = PlayerSleepStyle.NONE
        this.remainingSeconds = 0
        this.remainingEpisodes = 0
        this.playStopEpisodes = false
        this.episodeCount = 0
        this.isWaitingForCompletion = false
        this.skipPlayDetected = false
        
        // When executeStop runs from handleTimeUp, this cancels the countdown coroutine that is
        // calling it. The loop would exit anyway because isTimerEnabled is now false.
        timerJob?.cancel()
        timerJob = null
        
        notifyStateChanged()
    }
    
    /**
     * 设置暂停回调，用于通知前端
     */
    fun setOnPauseCallback(callback: () -> Unit) {
        this.onPauseCallback = callback
    }
    
    /**
     * 设置定时器状态变化监听
     */
    fun setOnTimerStateChangedListener(listener: (TimerState) -> Unit) {
        this.onTimerStateChanged = listener
    }
    
    /**
     * 统一设置定时器所有参数
     * @param sleepStyle 定时样式
     * @param second 自定义分钟时的秒数（仅当sleepStyle=CUSTOM_MINS时有效）
     * @param episodes 集数（仅记录日志）
     * @param playStopEpisodes 定时到后是否播放完当前集再停止（true=播放完当前集后停止，false=立即停止）
     * @param isOpen 是否开启定时器
     */
    fun setTimedStop(
        sleepStyle: PlayerSleepStyle,
        second: Int,
        episodes: Int,
        playStopEpisodes: Boolean,
        isOpen: Boolean
    ) {
        Logger.d(TAG, "设置定时停止: style=$sleepStyle, second=$second, episodes=$episodes, playStopEpisodes=$playStopEpisodes, isOpen=$isOpen")

        // Ends any running countdown and the waiting phase first, so the new setting never runs
        // alongside the old one. This also posts one extra state notification before the final
        // one.
        stopTimer()
        
        this.sleepStyle = sleepStyle
        this.playStopEpisodes = playStopEpisodes
        this.isTimerEnabled = isOpen // 更新 isTimerEnabled 状态
        
        // With isOpen false, only the style and playStopEpisodes change and the old remaining
        // counts stay. An unknown style with isOpen true leaves the timer enabled with nothing
        // counting.
        if (isOpen) {
            when {
                PlayerSleepStyle.isTimeStyle(sleepStyle) -> {
                    // CUSTOM_MINS takes second directly as seconds; a 15-minute preset gives 900.
                    // A value of 0 lets the countdown loop exit at once without calling
                    // handleTimeUp.
                    this.remainingSeconds = if (sleepStyle == PlayerSleepStyle.CUSTOM_MINS) {
                        second
                    } else {
                        PlayerSleepStyle.getMinutes(sleepStyle) * 60
                    }
                    this.remainingEpisodes = 0
                    // 启动定时器
                    startTimeBasedTimer()
                }
                PlayerSleepStyle.isEpisodeStyle(sleepStyle) -> {
                    // The episodes argument is not read here; the count comes from the style
                    // alone.
                    this.remainingEpisodes = PlayerSleepStyle.getEpisodes(sleepStyle)
                    this.remainingSeconds = 0
                    this.episodeCount = 0
                    // 启动定时器
                    startEpisodeBasedTimer()
                }
                else -> {
                    Logger.w(TAG, "未知的定时样式: $sleepStyle")
                }
            }
        }
        
        notifyStateChanged()
    }
    
    /**
     * 检查播放完成后是否应该停止
     * 正在等待播放完成时应停止；集数定时器模式下，检查当前播放完成后是否达到停止条件
     */
    
    fun shouldStopAfterCompletion(): Boolean {
        // Only reads state; the counting itself happens in handleTrackCompletion.
        if (!isTimerEnabled) {
            Logger.d(TAG, "定时器未启用，播放完成后不需要停止")
            return false
        }
        
        // 如果已经在等待播放完成状态，直接返回true
        if (isWaitingForCompletion) {
            Logger.d(TAG, "时间定时器正在等待播放完成，应该停止播放")
            return true
        }
        
        // 集数定时器模式：检查当前播放完成后是否会达到目标集数
        if (PlayerSleepStyle.isEpisodeStyle(sleepStyle)) {
            val targetEpisodes = remainingEpisodes
            // Because episodeCount is 0 between completions, this is normally 1. The check then
            // reduces to remainingEpisodes being 1 or less: 3 remaining gives false and 1
            // remaining gives true.
            val currentEpisode = episodeCount + 1  // 计入当前这一集
            
            Logger.d(TAG, "集数定时器检查: 当前集数=$episodeCount, 播放完成后=$currentEpisode, 目标集数=$targetEpisodes")
            
            return if (currentEpisode >= targetEpisodes) {
                Logger.d(TAG, "播放完成后将达到目标集数 ($currentEpisode >= $targetEpisodes)，应该停止播放")
                true  // 达到目标集数，应该停止
            } else {
                Logger.d(TAG, "播放完成后未达到目标集数 ($currentEpisode < $targetEpisodes)，继续播放")
                false  // 未达到目标集数，继续播放
            }
        }
        
        // 其他情况（如时间定时器）不需要在播放完成时判断
        Logger.d(TAG, "播放完成后不需要停止")
        return false
    }

    /**
     * 检查跳过片尾操作时是否应该停止（专用于跳过片尾场景）
     */
    fun shouldStopAfterSkipPlay(): Boolean {
        if (!isTimerEnabled) {
            Logger.d(TAG, "定时器未启用，跳过片尾后不需要停止播放")
            return false
        }
        
        // 只有在集数定时器模式下，跳过片尾才算完成一集
        if (PlayerSleepStyle.isEpisodeStyle(sleepStyle)) {
            // Like shouldStopAfterCompletion, this reads remainingEpisodes, so both checks agree
            // for the same episodeCount after some episodes have played.
            val targetEpisodes = remainingEpisodes
            val nextEpisodeCount = episodeCount + 1  // 当前集数 + 1
            
            Logger.d(TAG, "集数定时器检查: 当前集数=$episodeCount, 跳过片尾后=$nextEpisodeCount, 目标集数=$targetEpisodes")
            
            return if (nextEpisodeCount >= targetEpisodes) {
                Logger.d(TAG, "跳过片尾后将达到目标集数 ($nextEpisodeCount >= $targetEpisodes)，需要停止播放")
                true  // 达到目标集数，需要停止
            } else {
                Logger.d(TAG, "跳过片尾后未达到目标集数 ($nextEpisodeCount < $targetEpisodes)，继续播放")
                false  // 未达到目标集数，继续播放
            }
        }
        
        // 时间定时器模式：正在等待播放完成时，跳过片尾也需要停止
        if (PlayerSleepStyle.isTimeStyle(sleepStyle) && isWaitingForCompletion) {
            // With a time style the waiting flag is set only by handleTimeUp, so this means
            // playStopEpisodes was on and the countdown reached 0.
            Logger.d(TAG, "时间定时器正在等待播放完成，跳过片尾需要停止播放")
            return true
        }
        
        // 其他情况（如时间定时器、无定时器）都不需要在跳过片尾时停止
        Logger.d(TAG, "跳过片尾后不需要停止播放")
        return false
    }

    /**
     * 停止定时器
     */
    fun stopTimer() {
        Logger.d(TAG, "停止定时器")
        // getTimerState still shows the last configuration, now with isOpen false; resetToDefaults
        // is the call that clears it.
        isTimerEnabled = false // 更新 isTimerEnabled 状态
        timerJob?.cancel()
        timerJob = null
        isWaitingForCompletion = false
        skipPlayDetected = false
        notifyStateChanged()
    }
    
    /**
     * 部分更新定时器状态，精细化更新各个字段
     * 只更新传入的参数，其余保持当前状态不变
     */
    fun updateTimerState(
        newSleepStyle: PlayerSleepStyle? = null,
        newSecond: Int? = null,
        newEpisodes: Int? = null,
        newPlayStopEpisodes: Boolean? = null,
        newIsOpen: Boolean? = null
    ) {
        // The steps run in a fixed order: default style, playStopEpisodes, open or close, style,
        // custom seconds, episodes. Each step sees what earlier ones wrote, so a call that both
        // opens and changes style first starts the old style's timer and then replaces it.
        Logger.d(TAG, "部分更新定时器状态: sleepStyle=$newSleepStyle, second=$newSecond, episodes=$newEpisodes, playStopEpisodes=$newPlayStopEpisodes, isOpen=$newIsOpen")
        
        // 当定时器未开启但要更新其他参数时，先设置默认样式
        if (sleepStyle == PlayerSleepStyle.NONE && newSleepStyle == null && 
            (newIsOpen == true || newPlayStopEpisodes != null || newSecond != null || newEpisodes != null)) {
            // 设置默认的定时样式为15分钟
            sleepStyle = PlayerSleepStyle.FIFTEEN_MINS
            // Any update made while no style is set falls back to FIFTEEN_MINS, so turning the
            // timer on without a style still gives a time countdown.
            remainingSeconds = PlayerSleepStyle.getMinutes(sleepStyle) * 60
            Logger.d(TAG, "设置默认样式为15分钟，因为当前是NONE状态")
        }
        
        // 更新 playStopEpisodes
        if (newPlayStopEpisodes != null) {
            this.playStopEpisodes = newPlayStopEpisodes
            Logger.d(TAG, "更新playStopEpisodes: $playStopEpisodes")
        }
        
        // 更新是否开启
        if (newIsOpen != null && newIsOpen != isTimerEnabled) {
            // Acts only when the open state actually flips; asking to open a timer that is already
            // on does nothing in this step.
            if (newIsOpen) {
                // 开启定时器
                isTimerEnabled = true
                
                // 根据当前定时样式，启动相应的计时逻辑
                when {
                    PlayerSleepStyle.isTimeStyle(sleepStyle) -> {
                        // For CUSTOM_MINS, a missing newSecond reuses the current
                        // remainingSeconds. Preset styles restart from their full length rather
                        // than resuming.
                        remainingSeconds = if (sleepStyle == PlayerSleepStyle.CUSTOM_MINS) {
                            newSecond ?: remainingSeconds
                        } else {
                            PlayerSleepStyle.getMinutes(sleepStyle) * 60
                        }
                        startTimeBasedTimer()
                    }
                    PlayerSleepStyle.isEpisodeStyle(sleepStyle) -> {
                        // A positive remaining count is kept, so reopening resumes where it
                        // stopped; only 0 or less is refilled from the style.
                        if (remainingEpisodes <= 0) remainingEpisodes = PlayerSleepStyle.getEpisodes(sleepStyle)
                        startEpisodeBasedTimer()
                    }
                    else -> {
                        // 对于 NONE 或未知样式，不需要计时器
                    }
                }
                
                Logger.d(TAG, "开启定时器")
            } else {
                // 关闭定时器
                resetToDefaults()
                return
            }
        }
        
        // 更新定时样式
        if (newSleepStyle != null) {
            val oldStyle = this.sleepStyle
            this.sleepStyle = newSleepStyle
            
            // 如果样式变化且定时器已开启，需要重新设置计时逻辑
            if (oldStyle != newSleepStyle && isTimerEnabled) {
                // Counting restarts only when the timer is already on; when it is off, the new
                // style is stored for the next opening.
                timerJob?.cancel()
                timerJob = null
                
                when {
                    PlayerSleepStyle.isTimeStyle(newSleepStyle) -> {
                        remainingSeconds = if (newSleepStyle == PlayerSleepStyle.CUSTOM_MINS) {
                            newSecond ?: remainingSeconds
                        } else {
                            PlayerSleepStyle.getMinutes(newSleepStyle) * 60
                        }
                        remainingEpisodes = 0
                        episodeCount = 0
                        startTimeBasedTimer()
                    }
                    PlayerSleepStyle.isEpisodeStyle(newSleepStyle) -> {
                        // Unlike setTimedStop, an explicit newEpisodes here overrides the style's
                        // preset count.
                        remainingEpisodes = newEpisodes ?: PlayerSleepStyle.getEpisodes(newSleepStyle)
                        remainingSeconds = 0
                        episodeCount = 0
                        startEpisodeBasedTimer()
                    }
                    else -> {
                        // Switching to a style that is neither time nor episode disables the timer
                        // but keeps the new style stored.
                        stopTimer()
                    }
                }
                Logger.d(TAG, "样式变更，重新设置定时器: $newSleepStyle")
            }
        }
        
        // 更新自定义时间
        if (newSecond != null && sleepStyle == PlayerSleepStyle.CUSTOM_MINS) {
            // If the style step above already wrote newSecond, oldSeconds equals newSecond and the
            // countdown is not restarted a second time.
            val oldSeconds = remainingSeconds
            this.remainingSeconds = newSecond
            
            // 如果定时器正在运行且时间发生变化，重新启动定时器
            if (isTimerEnabled && oldSeconds != newSecond) {
                timerJob?.cancel()
                // The countdown is restarted rather than adjusted, so it counts down from
                // newSecond afresh.
                startTimeBasedTimer()
                Logger.d(TAG, "自定义时间变更，重新启动定时器: $newSecond 秒")
            }
        }
        
        // 更新集数设置
        if (newEpisodes != null && PlayerSleepStyle.isEpisodeStyle(sleepStyle)) {
            // Applies even while the timer is off, and resets progress so the new count is
            // measured from now.
            remainingEpisodes = newEpisodes
            episodeCount = 0  // 重置已播放集数
            Logger.d(TAG, "集数变更: $newEpisodes")
        }
        
        notifyStateChanged()
    }


    
    /**
     * 处理音频开始播放
     */
    private fun handleTrackStart() {
        val currentTrack = playerManager.getCurrentPlayable()
        currentTrackId = currentTrack?.id
        Logger.d(TAG, "音频开始播放: $currentTrackId")
    }
    
    /**
     * 处理音频播放完成
     */
    private fun handleTrackCompletion(): Boolean {
        Logger.d(TAG, "音频播放完成")
        
        // 如果正在等待播放完成，则停止播放
        if (isWaitingForCompletion) {
            // The waiting phase from handleTimeUp takes priority over episode counting; with a
            // time style, this is the end-of-episode stop.
            Logger.d(TAG, "播放完成，执行停止")
            executeStop()
            return false // 阻止默认播放完成行为
        }
        
        // 只有在集数定时器模式下，播放完成才算完成一集
        if (isTimerEnabled && PlayerSleepStyle.isEpisodeStyle(sleepStyle)) {
            // With 3 episodes wanted, the first completion gives 1 < 3 and remaining becomes 2.
            // The second leaves 1. The third makes episodeCount 1 >= 1 and stops.
            episodeCount++
            Logger.d(TAG, "播放完成一集，当前已播放 $episodeCount 集，目标 $remainingEpisodes 集")
            
            // 检查是否达到目标集数
            if (episodeCount >= remainingEpisodes) {
                Logger.d(TAG, "集数达到目标，停止播放")
                executeStop()
                return false // 阻止默认播放完成行为
            } else {
                // 剩余集数减去已播放集数，重置当前计数
                remainingEpisodes = (remainingEpisodes - episodeCount).coerceAtLeast(0)
                episodeCount = 0
                notifyStateChanged()
            }
        }
        // 时间定时器模式不在这里处理
        
        // 其他情况正常播放下一集
        return true
    }
    
    /**
     * 处理音频切换
     */
    private fun handleTrackChanged(playable: Playable) {
        val newTrackId = playable.id
        Logger.d(TAG, "音频切换: 从 $currentTrackId 到 $newTrackId")
        
        // 检查用户是否手动切换了音频（正在等待播放完成时切换上一集/下一集）
        if (isTimerEnabled && isWaitingForCompletion && currentTrackId != newTrackId) {
            // Only a different id counts as a manual switch while waiting. A change event for the
            // same id falls through and just clears the skip flag.
            Logger.d(TAG, "用户手动切换音频，立即停止播放")
            executeStop()
            return
        }
        
        // 更新当前音频ID
        currentTrackId = newTrackId
        skipPlayDetected = false
    }
    
    /**
     * 处理音频停止播放
     */
    private fun handleTrackStop() {
        Logger.d(TAG, "音频停止播放")
        // After this, a later completion no longer triggers the pause. The timer stays enabled
        // with remainingSeconds at 0.
        isWaitingForCompletion = false
    }
    
    /**
     * 执行停止播放
     */
    private fun executeStop() {
        Logger.d(TAG, "执行停止播放")
        
        // Exceptions are logged and not rethrown, so listener callers never see them. If pause
        // throws, the reset below is skipped and the timer state stays. The callback is posted, so
        // it runs on a later main-loop turn after the reset.
        try {
            // 暂停播放
            playerManager.pause()
            
            // 触发暂停回调，通知前端更新UI状态
            handler.post {
                try {
                    onPauseCallback?.invoke()
                    Logger.d(TAG, "通过回调通知前端暂停状态")
                } catch (e: Exception) {
                    Logger.e(TAG, "触发暂停回调失败", e)
                }
            }
            
            // 停止定时器并重置到默认状态
            resetToDefaults()
        } catch (e: Exception) {
            Logger.e(TAG, "停止播放失败", e)
        }
    }

    /**
     * 通知状态变化
     */
    private fun notifyStateChanged() {
        // The snapshot is taken when the posted block runs, not when it is posted, so several
        // quick changes each deliver the latest state.
        handler.post {
            onTimerStateChanged?.invoke(getTimerState())
        }
    }

    /**
     * 启动基于集数的定时器
     * 集数定时器主要依赖播放事件来触发，不需要独立的协程
     */
    private fun startEpisodeBasedTimer() {
        Logger.d(TAG, "开始集数定时器，目标集数: $remainingEpisodes")
        // 集数定时器不需要独立的协程，它依赖音频播放完成事件
    }
    
    /**
     * 启动基于时间的定时器
     */
    private fun startTimeBasedTimer() {
        Logger.d(TAG, "开始时间定时器，剩余时间: ${remainingSeconds}秒")
        
        // The loop checks both conditions before every tick. For example, 3 seconds gives three
        // ticks and handleTimeUp after about 3 seconds, then the loop exits because
        // remainingSeconds is 0.
        timerJob = timerScope.launch {
            while (remainingSeconds > 0 && isTimerEnabled) {
                // The first decrement and notification come about one second after the start.
                delay(1000) // 每秒减1
                remainingSeconds--
                notifyStateChanged()
                
                // 时间到，处理停止
                if (remainingSeconds <= 0) {
                    handleTimeUp()
                }
            }
        }
    }
    
    /**
     * 处理时间到期
     */
    private fun handleTimeUp() {
        Logger.d(TAG, "定时时间到，playStopEpisodes=$playStopEpisodes")
        
        // With playStopEpisodes on, only the waiting flag is set. The actual stop then comes from
        // a later completion, skip, track change or manual operation.
        if (playStopEpisodes) {
            // 播放完当前音频后停止
            Logger.d(TAG, "等待当前音频播放完成")
            isWaitingForCompletion = true
        } else {
            // 立即暂停播放
            Logger.d(TAG, "立即停止播放")
            executeStop()
        }
    }

    /**
     * 释放资源
     */
    fun release() {
        Logger.d(TAG, "释放定时器管理器")
        stopTimer()
        playerManager.removeListener(playerListener)
        // A countdown launched into the cancelled scope never runs. The singleton instance is not
        // cleared, so getInstance keeps returning this released object.
        timerScope.cancel()
        onTimerStateChanged = null
    }

}

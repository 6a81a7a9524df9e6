package com.galnevex.businesssdk.service

import com.galnevex.businesssdk.player.entity.Playable

/**
 * 音频播放事件监听器
 *
 * 提供播放状态变化通知功能，支持监听播放、暂停、切换等播放状态变化
 *
 */
abstract class AudioPlayerListener {
    /**
     * 播放开始时通知。
     */
    open fun onPlaybackStarted(playable: Playable?) {}

    /**
     * 播放暂停时通知。
     */
    open fun onPlaybackPaused(playable: Playable?) {}

    /**
     * 播放停止时通知。
     */
    open fun onPlaybackStopped() {}

    /**
     * 当前媒体播放完毕时通知。
     */
    open fun onPlaybackCompleted() {}

    /**
     * 进度更新时通知。
     */
    open fun onPlaybackProgressUpdate(position: Long, duration: Long, percent: Double) {}

    /**
     * 缓冲进度更新时通知。
     */
    open fun onBufferingUpdate(percent: Int) {}

    /**
     * 上一个/下一个被切换时通知。
     */
    open fun onPlaybackChanged(direction: String, playable: Playable?) {}

    /**
     * 播放发生错误时通知。
     */
    open fun onPlaybackError(errorMessage: String, errorCode: Int, track: Playable? = null) {}

    /**
     * 倍速变化时通知。
     */
    open fun onPlaybackSpeedChanged(speed: Float) {}

    /**
     * 音量变化时通知。
     */
    open fun onVolumeChanged(volume: Float) {}

    /**
     * 播放模式变化时通知。
     */
    open fun onPlaybackModeChanged(mode: String) {}

    /**
     * 播放列表播放完成时通知。
     */
    open fun onPlaylistCompleted() {}

    /**
     * 播放列表替换或更新时通知。
     */
    open fun onPlaylistSet(playlistId: String) {}

    /**
     * 播放器状态刷新时通知。
     */
    open fun onPlaybackStateUpdated(playable: Playable?) {}

    /**
     * 悬浮播放器显隐状态变化时通知。
     */
    open fun onFloatingPlayerStateChanged(visible: Boolean) {}
}

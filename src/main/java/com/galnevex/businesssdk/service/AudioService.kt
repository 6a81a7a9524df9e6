/*
 * Declares the contract for an audio player service: registering listeners for playback events,
 * starting content, transport controls, and per-album settings for speed, skipping, sort order and
 * a sleep timer. Most controls return a Boolean directly, while prev and next report their outcome
 * through an optional callback that receives an AudioOperationResult.
 */
package com.galnevex.businesssdk.service

import com.galnevex.businesssdk.network.bean.PlaybackSpeedInfo
import com.galnevex.businesssdk.network.bean.PreAndNextTrackInfo
import com.galnevex.businesssdk.network.bean.SkipPlayInfo
import com.galnevex.businesssdk.network.bean.TimerStateInfo
import com.galnevex.businesssdk.player.entity.Playable
import com.galnevex.businesssdk.player.entity.PlayerSleepStyle

abstract class AudioService {
    abstract fun addPlayerListener(listener: AudioPlayerListener)
    abstract fun removePlayerListener(listener: AudioPlayerListener)
    abstract fun clearAllPlayerListeners()

    /**
     *  播放音频
     * @param albumId 专辑ID
     * @param trackId 音频ID
     * @param listenPackageId (可选) 超品合集id
     * @param breakSecond 断开时间点
     */
    abstract fun playContent(albumId: String?, trackId: String? =null,listenPackageId:String?=null,breakSecond:Double =0.0): Boolean

    /**
     * 获取当前播放的音频
     */
    abstract val currentPlayable: Playable?

    abstract fun stop(): Boolean
    abstract fun pause(): Boolean
    abstract fun resume(): Boolean
    abstract fun toggle(): Boolean
    abstract fun prev(callback: AudioServiceCallback<AudioOperationResult>? = null)
    abstract fun next(callback: AudioServiceCallback<AudioOperationResult>? = null)
    /**
     * The position is given in milliseconds as an Int.
     */
    abstract fun seekTo(timeMs: Int): Boolean

    /**
     * Only rate and albumId must be passed; useCurrentAlbum defaults to true and apply defaults to
     * false.
     */
    abstract fun setPlaybackSpeed(
        rate: Float,
        albumId: String?,
        useCurrentAlbum: Boolean = true,
        apply: Boolean = false
    ): Boolean

    /**
     * Skip lengths for the start and end are set per album, and getSkipPlay takes the same albumId
     * key.
     */
    abstract fun setSkipPlay(albumId: String?, skipBeginning: Int, skipEnding: Int): Boolean
    abstract fun getSkipPlay(albumId: String?): SkipPlayInfo?
    abstract fun setAlbumSort(albumId: String?, isAsc: Boolean): Boolean
    /**
     * The result is nullable, so null is possible besides the true-for-ascending value that
     * setAlbumSort takes.
     */
    abstract fun getAlbumSort(albumId: String?): Boolean?

    /**
     *  @param episodes 剩余集数
     *  @param sleepStyle 设置方式
     *  @param second 时长
     *  @param playStopEpisodes 本集播完后才停止
     *  @param isOpen 是否开启定时停止
     */
    abstract fun playerTimedStop(
        episodes: Int? = null,
        sleepStyle: PlayerSleepStyle? = null,
        second: Int? = null,
        playStopEpisodes: Boolean? = null,
        isOpen: Boolean? = null,
    ): Boolean

    abstract fun getSpeed(): Float
    abstract fun isPlaying(): Boolean
    abstract val playlist: List<Playable>?
    abstract val playerTimedStop: TimerStateInfo?
    abstract fun hasPreAndNextTrack(): PreAndNextTrackInfo?
    abstract fun getPlaybackSpeed(albumId: String?): PlaybackSpeedInfo?
}

/*
 * Declares the playback contract that QQMusicPlayerEngineImpl fulfils: transport controls, reading
 * and setting the play mode, loading a queue from song beans or from id lists, and queries for the
 * current song and the playlist. Results that arrive asynchronously are delivered through
 * BaseEntity callbacks instead of return values.
 */
package player.music.jackwaiting.com.qq_music_player_sdk.listeners

import android.os.RemoteException

import com.tencent.qqmusic.third.api.contract.Data

import player.music.jackwaiting.com.qq_music_player_sdk.entitys.QQMusicBean
import player.music.jackwaiting.com.qq_music_player_sdk.utils.BaseEntity

interface QQMusicPlayerEngine {

    fun isPlaying(): Boolean

    fun isPause(): Boolean

    fun setPlayMode(playMode: Int)

    fun getPlayMode(): Int

    /**
     * Implementations may let a RemoteException from the remote call propagate to the caller.
     */
    @Throws(RemoteException::class)
    fun stop()

    fun pause()

    fun resume()

    fun toggle(): Boolean

    fun next()

    fun prev()

    fun play()

    fun playSongIdAtIndex(musicBeanList: List<QQMusicBean>, index: Int)

    /**
     * The block parameter is nullable, so callers may pass null when they do not need the result.
     */
    fun playSongListIdAtIndex(songIdList: ArrayList<String>, index: Int, block: ((BaseEntity<String>) -> Unit)?)

    fun getCurrentPlayPercent(): Int

    /**
     * 跳指定播放位置
     */
    fun seekTo(percent: Int)

    /**
     * 跳指定播放项
     */
    fun skipTo(index: Int)


    fun setPlaySongListById(musicBeanList: ArrayList<QQMusicBean>)

    fun getCurrentSong(): Data.Song

    fun getPlayList(block: (BaseEntity<List<Data.Song>?>) -> Unit)

    fun getPlaySongList(): ArrayList<QQMusicBean>
}

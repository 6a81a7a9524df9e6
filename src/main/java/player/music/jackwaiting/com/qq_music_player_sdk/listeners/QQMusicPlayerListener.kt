/*
 * Receives playback events keyed by a track uri that may be null: track start, pause, stop and
 * change, progress and buffering updates, stream errors, and playlist changes.
 */
package player.music.jackwaiting.com.qq_music_player_sdk.listeners

interface QQMusicPlayerListener {

    fun onTrackChanged(uri: String?)

    fun onTrackPause(uri: String?)

    fun onTrackStart(uri: String?)

    fun onTrackStop(uri: String?)

    /**
     * @param percent:进度百分比
     * @param currentDuration:当前播放位置
     * @param duration:总的时长
     */
    fun onTrackProgress(uri: String?, percent: Long, currentDuration: Long, duration: Long)

    fun onTrackStreamError(uri: String?, what: Int)

    /**
     * @param percent:缓冲进度
     */
    fun onTrackBuffering(uri: String?, percent: Int)

    fun onListChanged()
}

package player.music.jackwaiting.com.qq_music_player_sdk.managers

import android.content.Context

import com.tencent.qqmusic.third.api.contract.Data

import player.music.jackwaiting.com.qq_music_player_sdk.core.QQMusicPlayerEngineImpl
import player.music.jackwaiting.com.qq_music_player_sdk.entitys.QQMusicBean
import player.music.jackwaiting.com.qq_music_player_sdk.listeners.OnQQMusicAuthorizeCallBackListener
import player.music.jackwaiting.com.qq_music_player_sdk.listeners.OnQQMusicOpenCallBackListener
import player.music.jackwaiting.com.qq_music_player_sdk.listeners.QQMusicPlayerListener
import player.music.jackwaiting.com.qq_music_player_sdk.listeners.QQMusicServiceConnectedChangeListener
import player.music.jackwaiting.com.qq_music_player_sdk.services.QQMusicApiControlService
import player.music.jackwaiting.com.qq_music_player_sdk.utils.BaseEntity

/**
 * The app's entry to QQ Music: binding its API service, the listeners, and playback through
 * QQMusicPlayerEngineImpl. QQ Music answers only after bindQQMusicApiService has connected.
 */
class QQMusicApiManager private constructor(context: Context) {

    companion object {
        @Volatile
        private var instance: QQMusicApiManager? = null

        /**
         * The first caller's application context is kept; later contexts are ignored.
         */
        fun getInstance(context: Context): QQMusicApiManager {
            if (instance == null) {
                synchronized(QQMusicApiManager::class) {
                    if (instance == null) {
                        instance = QQMusicApiManager(context.applicationContext)
                    }
                }
            }
            return instance!!
        }
    }

    private val apiService: QQMusicApiControlService = QQMusicApiControlService.getInstance(context)
    private val playerEngine: QQMusicPlayerEngineImpl = QQMusicPlayerEngineImpl.getInstance(context)

    /**
     * Binds QQ Music's API service; false when QQ Music could not be bound (not installed).
     */
    fun bindQQMusicApiService(): Boolean = apiService.bindQQMusicApiService()

    fun isServiceConnected(): Boolean = apiService.isConnected

    /**
     * The listener is told when QQ Music has to be opened before it answers.
     */
    fun setQQMusicServiceConnectedChangeListener(listener: OnQQMusicOpenCallBackListener) {
        apiService.setQQMusicServiceConnectedChangeListener(listener)
    }

    /**
     * The listener gets 1 when the service connects and 0 when it is lost or cannot be bound.
     */
    fun setQQMusicServiceConnectedChangeListeners(listener: QQMusicServiceConnectedChangeListener) {
        apiService.set0nQQMusicServiceConnectedChangeListener(listener)
    }

    fun setOnQQMusicAuthorizeCallBackListener(listener: OnQQMusicAuthorizeCallBackListener) {
        apiService.setOnQQMusicAuthorizeCallBackListener(listener)
    }

    fun setQQMusicPlayerListener(listener: QQMusicPlayerListener) {
        apiService.setOnQQMusicPlayerListener(listener)
    }

    fun play() = playerEngine.play()

    fun pause() = playerEngine.pause()

    fun resume() = playerEngine.resume()

    fun next() = playerEngine.next()

    fun prev() = playerEngine.prev()

    /**
     * @return true when playback goes on or starts, false when it was paused
     */
    fun toggle(): Boolean = playerEngine.toggle()

    fun isPlaying(): Boolean = playerEngine.isPlaying()

    /**
     * The song QQ Music is playing; an empty song when the service is not connected.
     */
    fun getCurrentSong(): Data.Song = playerEngine.getCurrentSong()

    fun setPlaySongListById(musicBeanList: ArrayList<QQMusicBean>) {
        playerEngine.setPlaySongListById(musicBeanList)
    }

    fun playSongIdAtIndex(musicBeanList: List<QQMusicBean>, index: Int) {
        playerEngine.playSongIdAtIndex(musicBeanList, index)
    }

    fun playSongListIdAtIndex(songIdList: ArrayList<String>, index: Int, block: ((BaseEntity<String>) -> Unit)?) {
        playerEngine.playSongListIdAtIndex(songIdList, index, block)
    }

    fun getPlayList(block: (BaseEntity<List<Data.Song>?>) -> Unit) {
        playerEngine.getPlayList(block)
    }

    fun getPlayMode(): Int = playerEngine.getPlayMode()

    fun setPlayMode(playMode: Int) {
        playerEngine.setPlayMode(playMode)
    }
}

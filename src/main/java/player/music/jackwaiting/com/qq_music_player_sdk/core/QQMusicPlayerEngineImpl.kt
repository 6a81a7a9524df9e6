/*
 * Implements the player-engine contract by forwarding playback calls to a QQMusicApiControlService
 * that is obtained once, during construction. One shared instance is built lazily by getInstance
 * using double-checked locking, so only the first caller's context reaches the service. The class
 * also keeps its own reference to the last list passed to setPlaySongListById, and getPlaySongList
 * returns that reference without asking the service. Calls that return Unit use safe calls, so
 * they do nothing when the service reference is null, and getPlayMode falls back to 0 in that
 * case.
 */
package player.music.jackwaiting.com.qq_music_player_sdk.core

import android.content.Context
import android.os.RemoteException

import com.tencent.qqmusic.third.api.contract.Data

import player.music.jackwaiting.com.qq_music_player_sdk.entitys.QQMusicBean
import player.music.jackwaiting.com.qq_music_player_sdk.listeners.QQMusicPlayerEngine
import player.music.jackwaiting.com.qq_music_player_sdk.services.QQMusicApiControlService
import player.music.jackwaiting.com.qq_music_player_sdk.utils.BaseEntity

class QQMusicPlayerEngineImpl(context: Context) : QQMusicPlayerEngine {


    companion object {
        private var TAG = QQMusicPlayerEngineImpl::class.java.simpleName

        /**
         * Volatile so that a thread passing the unlocked outer null check sees a fully constructed
         * instance.
         */
        @Volatile
        var qqMusicPlayerEngineImpl: QQMusicPlayerEngineImpl? = null

        /**
         * Once the instance exists, the context argument of later calls is not used.
         */
        fun getInstance(context: Context): QQMusicPlayerEngineImpl {
            if (qqMusicPlayerEngineImpl == null) {
                synchronized(QQMusicPlayerEngineImpl::class) {
                    // The second check inside the lock stops two threads that both passed the
                    // outer check from each building an instance.
                    if (qqMusicPlayerEngineImpl == null) {
                        qqMusicPlayerEngineImpl = QQMusicPlayerEngineImpl(context)
                    }
                }
            }
            return qqMusicPlayerEngineImpl!!
        }

    }

    /**
     * Holds the list last given to setPlaySongListById and starts out empty.
     */
    private var musicBeanList = ArrayList<QQMusicBean>()

    override fun skipTo(index: Int) {
    }

    override fun seekTo(percent: Int) {
    }

    override fun getCurrentPlayPercent(): Int = 0

    /**
     * Property initializers run in declaration order during construction, so the service is
     * fetched after musicBeanList is created.
     */
    private var qqMusicApiService: QQMusicApiControlService? = QQMusicApiControlService.getInstance(context)

    override fun isPlaying(): Boolean = qqMusicApiService?.isPlaying()!!

    override fun isPause(): Boolean = qqMusicApiService?.isPause()!!


    override fun setPlayMode(playMode: Int) {
        qqMusicApiService?.setPlayMode(playMode)
    }

    /**
     * Returns 0 when there is no service reference.
     */
    override fun getPlayMode(): Int = qqMusicApiService?.getPlayMode() ?: 0

    @Throws(RemoteException::class)
    override fun stop() {
        qqMusicApiService?.stopMusic()
    }

    override fun pause() {
        qqMusicApiService?.pauseMusic()
    }

    override fun resume() {
        qqMusicApiService?.resumeMusic()
    }

    override fun toggle(): Boolean = qqMusicApiService?.toggleMusic()!!

    override fun next() {
        qqMusicApiService?.onPlayNext()
    }

    override fun prev() {
        qqMusicApiService?.onPlayPre()
    }

    override fun playSongListIdAtIndex(songIdList: ArrayList<String>, index: Int, block: ((BaseEntity<String>) -> Unit)?) {
        qqMusicApiService?.playSongListIdAtIndex(songIdList, index = index, block)
    }

    override fun playSongIdAtIndex(musicBeanList: List<QQMusicBean>, index: Int) {
        qqMusicApiService?.playSongIdAtIndex(musicBeanList, index = index)
    }


    override fun play() {
        qqMusicApiService?.playMusic()
    }


    override fun getCurrentSong(): Data.Song = qqMusicApiService?.currentSong!!


    override fun setPlaySongListById(musicBeanList: ArrayList<QQMusicBean>) {
        // This is stored before the call is forwarded, so getPlaySongList returns this list even
        // if the service reference is null.
        this.musicBeanList = musicBeanList
        qqMusicApiService?.setPlaySongListById(musicBeanList)
    }

    /**
     * The result arrives only through block, so block is never invoked when the service reference
     * is null.
     */
    override fun getPlayList(block: (BaseEntity<List<Data.Song>?>) -> Unit) {
        qqMusicApiService?.getPlayList(block)
    }

    /**
     * Returns the stored reference itself, so changes the caller makes to the list are visible
     * here.
     */
    override fun getPlaySongList(): ArrayList<QQMusicBean> {
        return musicBeanList
    }
}

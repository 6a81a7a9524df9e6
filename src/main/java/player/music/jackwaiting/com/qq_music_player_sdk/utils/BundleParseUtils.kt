/*
 * Turns lists of QQMusicBean into Bundles holding string ArrayLists. Two builders map each bean id
 * to the id plus the literal "|2". The third stores the raw mid values under "midList".
 */
package player.music.jackwaiting.com.qq_music_player_sdk.utils

import android.os.Bundle
import com.lorsarex.logger.LogManager
import player.music.jackwaiting.com.qq_music_player_sdk.entitys.QQMusicBean

object BundleParseUtils {

    /**
     * For ids a and b, the key maps to [a|2, b|2]. An empty list gives a size of -1, so the loop
     * never runs and the bundle has no key at all.
     */
    fun bundleParseByMusicBean1(bundleKey: String, musicBeanList: List<QQMusicBean>): Bundle {
        val bundle = Bundle()
        var list = ArrayList<String>()
        val size = musicBeanList.size - 1
        for (i in 0..size) {
            LogManager.i("executing param [${musicBeanList.get(i).id}]|$i----$bundleKey")
            list.add(musicBeanList.get(i).id + "|2")
            bundle.putStringArrayList(bundleKey, list)
        }

        return bundle
    }

    fun bundleParseByMusicBean(songList: List<QQMusicBean>): Bundle {
        val mp3IdList = songList.map {
            val songId = it.id
            songId + "|2"
        }
        val bundle = Bundle()
        // This key text equals QQMusicProtocol PLAY_SONG_ID_PARAMS. An empty input still stores an
        // empty list under the key.
        bundle.putStringArrayList("songIdList", ArrayList(mp3IdList))
        return bundle
    }

    fun bundleSongMids(songList: List<QQMusicBean>): Bundle {
        val mp3IdList = songList.map {
            it.mid
        }
        val bundle = Bundle()
        bundle.putStringArrayList("midList", ArrayList(mp3IdList))
        return bundle
    }
}

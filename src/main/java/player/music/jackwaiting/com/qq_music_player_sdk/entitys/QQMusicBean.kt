package player.music.jackwaiting.com.qq_music_player_sdk.entitys

import java.io.Serializable

/**
 * A QQ Music song as found by the voice search: its song id (sent to QQ Music as "id|2"), its mid,
 * name and singer.
 */
class QQMusicBean : Serializable {
    var id: String? = null
    var mid: String? = null
    var name: String? = null
    var singer: String? = null

    override fun toString(): String {
        return "QQMusicBean(id=$id, mid=$mid, name=$name, singer=$singer)"
    }
}

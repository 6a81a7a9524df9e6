/*
 * Holds the action name and parameter key for the play-by-song-ID request.
 */
package player.music.jackwaiting.com.qq_music_player_sdk.protocols

class QQMusicProtocol {
    class Action {
        companion object {
            const val PLAY_SONG_ID = "playSongId"
            const val PLAY_SONG_ID_PARAMS = "songIdList"

        }
    }
}

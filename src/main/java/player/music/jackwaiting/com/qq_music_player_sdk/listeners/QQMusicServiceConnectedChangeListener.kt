/*
 * Callback that reports changes in the service connection as an integer state.
 */
package player.music.jackwaiting.com.qq_music_player_sdk.listeners

interface QQMusicServiceConnectedChangeListener {
    fun onQQMusicServiceConnectedChangeListener(connectedState: Int)
}

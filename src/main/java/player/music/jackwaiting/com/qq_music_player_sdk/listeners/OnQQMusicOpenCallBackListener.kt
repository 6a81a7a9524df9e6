/*
 * Callback interface with one method that takes no arguments, for callers to implement.
 */
package player.music.jackwaiting.com.qq_music_player_sdk.listeners

interface OnQQMusicOpenCallBackListener {
    fun onQQMusicOpenListener()
}

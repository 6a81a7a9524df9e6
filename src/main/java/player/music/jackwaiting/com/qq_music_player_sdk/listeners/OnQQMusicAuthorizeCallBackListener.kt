/*
 * Callback interface that reports the result of authorization as an integer state.
 */
package player.music.jackwaiting.com.qq_music_player_sdk.listeners

interface OnQQMusicAuthorizeCallBackListener {
    /**
     * 授权回调
     */
    fun onQQMusicOpenListener(state: Int)
}

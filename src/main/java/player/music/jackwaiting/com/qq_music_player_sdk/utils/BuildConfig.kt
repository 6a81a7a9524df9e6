/*
 * Names the QQ Music app package and its API service class, and sets a default progress update
 * interval of 1000.
 */
package player.music.jackwaiting.com.qq_music_player_sdk.utils

object BuildConfig {
    const val qqMusicPackage = "com.tencent.qqmusic"
    const val qqMusicApiService = "com.tencent.qqmusic.third.api.QQMusicApiService"

    const val DEF_PROGRESS_UPDATE_INTERVAL = 1000
}

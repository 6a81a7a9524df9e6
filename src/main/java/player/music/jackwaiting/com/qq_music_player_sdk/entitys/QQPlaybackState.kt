package player.music.jackwaiting.com.qq_music_player_sdk.entitys

/**
 * Last play state reported by QQ Music, from which the progress is worked out between reports:
 * position (ms) at updateTime (SystemClock.elapsedRealtime), moving at speed while state is 4
 * (playing).
 */
class QQPlaybackState {
    var state: Int = 0
    var position: Long = 0
    var duration: Long = 0
    var updateTime: Long = 0
    var speed: Float = 1.0f

    fun reset() {
        state = 0
        position = 0
        duration = 0
        updateTime = 0
        speed = 1.0f
    }
}

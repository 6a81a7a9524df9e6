/*
 * Pairs a payload of any type with an integer error code.
 */
package player.music.jackwaiting.com.qq_music_player_sdk.utils

data class BaseEntity<out T>(val data: T, val errorCode: Int)

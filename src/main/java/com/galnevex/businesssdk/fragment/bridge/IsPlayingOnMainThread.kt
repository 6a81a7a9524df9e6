/*
 * Reads the player manager's playing flag; callers switch to the main dispatcher first.
 */
package com.galnevex.businesssdk.fragment.bridge

internal class IsPlayingOnMainThread(
    private val bridge: FragmentAudioBridge
) {
    suspend operator fun invoke(): Boolean = bridge.playerManager.isPlaying()
}

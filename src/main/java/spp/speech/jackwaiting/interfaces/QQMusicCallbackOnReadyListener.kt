/*
 * A single callback with no arguments, used to signal readiness.
 */
package spp.speech.jackwaiting.interfaces

interface QQMusicCallbackOnReadyListener {
    fun onQQMusicReady()
}

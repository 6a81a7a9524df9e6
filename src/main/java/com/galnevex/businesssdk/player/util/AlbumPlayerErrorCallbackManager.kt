/*
 * Keeps one process-wide set of album playlist error listeners and passes each empty-result or
 * failure notification to all of them. Registering, removing and notifying all lock the same set.
 * A notify call copies the set under the lock and calls the listeners after releasing it, so a
 * listener may add or remove listeners without a deadlock or a concurrent-modification error.
 */
package com.galnevex.businesssdk.player.util

object AlbumPlayerErrorCallbackManager {
    
    /**
     * As a set, registering the same listener twice keeps only one entry.
     */
    private val callbacks = mutableSetOf<AlbumPlayerErrorCallback>()
    
    fun addCallback(callback: AlbumPlayerErrorCallback) {
        synchronized(callbacks) {
            callbacks.add(callback)
        }
    }
    
    fun removeCallback(callback: AlbumPlayerErrorCallback) {
        synchronized(callbacks) {
            callbacks.remove(callback)
        }
    }
    
    fun notifyPlaylistEmpty(albumId: String, message: String, errorCode: Int) {
        synchronized(callbacks) {
            callbacks.toList()
        }.forEach { callback ->
            try {
                // An Exception from one listener is swallowed, so the remaining listeners are
                // still called.
                callback.onPlaylistEmpty(albumId, message, errorCode)
            } catch (e: Exception) {
                // 单个回调失败不影响其他回调
            }
        }
    }
    
    fun notifyPlaylistError(
        albumId: String, 
        message: String, 
        errorCode: Int,
        throwable: Throwable? = null,
    ) {
        synchronized(callbacks) {
            callbacks.toList()
        }.forEach { callback ->
            try {
                callback.onPlaylistError(albumId, message, errorCode, throwable)
            } catch (e: Exception) {
                // 单个回调失败不影响其他回调
            }
        }
    }
}

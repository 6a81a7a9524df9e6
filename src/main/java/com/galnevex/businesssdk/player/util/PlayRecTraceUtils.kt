/*
 * Holds process-wide tracking values for the current play and a copy of the previous ones.
 * clearAndSetLastValue shifts current into last and blanks current.
 */
package com.galnevex.businesssdk.player.util

/**
 * 保存当前及上一次的埋点值
 */
object PlayRecTraceUtils {
    var recSrc: String = ""
    var recTrack: String = ""
    var ubtTraceId: String = ""
    var moduleName: String = ""
    var albumId: String = ""
    var lastRecSrc: String = ""
    var lastRecTrack: String = ""
    var lastUbtTraceId: String = ""
    var lastModuleName: String = ""
    var lastAlbumId: String = ""
    fun clearAndSetLastValue() {
        // Calling this twice in a row leaves every last value empty, because the second call
        // copies already blanked fields.
        lastRecSrc = recSrc
        lastRecTrack = recTrack
        lastUbtTraceId = ubtTraceId
        lastModuleName = moduleName
        lastAlbumId = albumId
        recSrc = ""
        recTrack = ""
        ubtTraceId = ""
        moduleName = ""
        albumId = ""
    }
}

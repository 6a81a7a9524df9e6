package player.music.jackwaiting.com.qq_music_player_sdk.utils

import android.os.Bundle

object QQMusicErrorCode {

    /**
     * Writes every key of a call's parameters or result as "key=value", for the log; a null
     * bundle gives "null".
     */
    fun getBundleContent(bundle: Bundle?): String {
        if (bundle == null) return "null"
        return bundle.keySet().joinToString(separator = ", ", prefix = "{", postfix = "}") { key -> key + "=" + bundle.get(key) }
    }
}

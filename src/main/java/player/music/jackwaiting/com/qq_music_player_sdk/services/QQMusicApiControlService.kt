/*
 * Supplies one shared QQMusicApiControlService per process. It is built lazily from the
 * application context, so a passed Activity context is not kept.
 */
package player.music.jackwaiting.com.qq_music_player_sdk.services

import android.content.Context

class QQMusicApiControlService(mContext: Context) : QQMusicApiService(mContext) {
    companion object {
        @Volatile
        private var instance: QQMusicApiControlService? = null

        fun getInstance(context: Context): QQMusicApiControlService {
            // Double-checked locking. The volatile field lets the unlocked check see a fully built
            // instance, and the check inside the lock stops two racing threads from each creating
            // one.
            if (QQMusicApiControlService.instance == null) {
                synchronized(QQMusicApiControlService::class) {
                    if (QQMusicApiControlService.instance == null) {
                        QQMusicApiControlService.instance = QQMusicApiControlService(context.applicationContext)
                    }
                }
            }
            return QQMusicApiControlService.instance!!
        }
    }

}

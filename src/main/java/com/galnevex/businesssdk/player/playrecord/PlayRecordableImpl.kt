/*
 * Keeps the record of the track now playing in the database so UploadRecordsManager can upload it.
 * onRecordStart sets this current record: it reuses a stored one or inserts a new one and uploads
 * its history. onRecordSave writes progress into the current record, stores it and starts an
 * upload. When the constructing thread first goes idle, a background task restores a current
 * record if none is set yet.
 */
package com.galnevex.businesssdk.player.playrecord

import android.os.Looper
import android.os.MessageQueue
import com.galnevex.businesssdk.BusinessSDK
import com.galnevex.businesssdk.db.DatabaseManager
import com.galnevex.businesssdk.db.entity.PlayRecordInfo
import com.galnevex.businesssdk.player.core.interceptor.PlayRecordable
import com.galnevex.businesssdk.player.entity.Playable
import com.galnevex.businesssdk.player.util.PlayCache
import com.galnevex.businesssdk.player.util.PlayerSetting
import com.galnevex.businesssdk.player.util.RxHelper
import com.galnevex.businesssdk.utils.Logger

class PlayRecordableImpl : PlayRecordable {
    /**
     * This is the current record shared by all paths. It is null until a start or restore sets it,
     * and it is null again after a save with isDeleteUpload.
     */
    @Volatile
    private var playRecordInfo: PlayRecordInfo? = null
    private val TAG = "PlayRecordableImpl"
    private val databaseManager: DatabaseManager = BusinessSDK.getInstance().getDatabaseManager()

    /**
     * Returns null for an invalid album, so callers end up with no current record. Otherwise it
     * builds a record with uploadState 0, a start time in milliseconds, and playType 1 for local
     * or 0 for online.
     */
    private fun newPlayRecordInfo(playable: Playable, isLocalPlay: Boolean): PlayRecordInfo? {
        if (playable.invalidAlbum()) {
            Logger.d(TAG, "onRecordStart, album invalid title = " + playable.title)
            return null
        }

        Logger.d(TAG, "onRecordStart, title = " + playable.title)
        val playRecordInfo = PlayRecordInfo()
        playRecordInfo.trackId = playable.id
        playRecordInfo.albumId = playable.albumId
        playRecordInfo.startAt = System.currentTimeMillis()   // 开始时间设置为毫秒数
        playRecordInfo.playType = if (isLocalPlay) 1 else 0
        playRecordInfo.title = playable.title
        playRecordInfo.duration = playable.duration.toLong()
        playRecordInfo.fileSize = playable.size.toLong()
        playRecordInfo.artist = playable.artist
        playRecordInfo.trackUrl = playable.url
        playRecordInfo.coverUrl = playable.imgUrl
        playRecordInfo.albumTitle = playable.albumTitle
        playRecordInfo.uploadState = 0

        return playRecordInfo
    }

    /**
     * 在主线程空闲的时候上传并准备上一条播放记录，清理过期的无效记录
     */
    init {
        // Returning false from queueIdle removes the handler, so this runs only once.
        Looper.myQueue().addIdleHandler(
            object : MessageQueue.IdleHandler {
                override fun queueIdle(): Boolean {
                    Logger.v(TAG, "main thread idle, upload and prepare last record info")
                    uploadAndPrepareLastRecordInfo()
                    UploadRecordsManager.instance.cleanStaleInvalidRecords()
                    return false
                }
            }
        )
    }

    private fun uploadAndPrepareLastRecordInfo() {
        // Prefers the first stored record. If the table is empty, it builds one from the cached
        // playlist at the saved position and counts it as online play. The lock plus the null
        // check keep any record onRecordStart has already set. A record built here is not
        // inserted, and onRecordSave inserts it later.
        RxHelper.asyncSingleCreate {
            val allPlayRecords: List<PlayRecordInfo?> = databaseManager.getAllPlayRecords()
            if (allPlayRecords.isEmpty()) {
                val playables = PlayCache(BusinessSDK.getContext()).playableList
                val playSetting = PlayerSetting.getInstance(BusinessSDK.getContext())
                val position = playSetting.getPlaylistPosition()
                if (playables != null && !playables.isEmpty() && position < playables.size) {
                    val playable = playables.get(position)
                    if (playable != null) {
                        Logger.v(TAG, "newPlayRecordInfo")
                        synchronized(this@PlayRecordableImpl) {
                            if (playRecordInfo == null) playRecordInfo = newPlayRecordInfo(playable, false)
                        }
                    }
                }
            } else {
                synchronized(this@PlayRecordableImpl) {
                    if (playRecordInfo == null) playRecordInfo = allPlayRecords.get(0)
                }
            }
            // Starts an upload whether or not a current record was found.
            UploadRecordsManager.instance.upload(true)
        }
    }

    override fun onRecordSave(playTimeTotal: Int, progress: Int, isDeleteUpload: Boolean) {
        Logger.d(TAG, "onRecordSave, playTimeTotal = " + playTimeTotal + ", progress = " + progress)
        if (playRecordInfo == null) {
            Logger.v(TAG, "onRecordSave, playRecordInfo = null")
            return
        }
        playRecordInfo!!.playSeconds = progress.toLong()
        playRecordInfo!!.playTimeTotal = playTimeTotal.toLong()
        // If a row for the track is stored, only its progress and total are updated. A missing row
        // or a null trackId inserts the whole record, because a null trackId skips the lookup and
        // the test becomes null == null.
        if (playRecordInfo!!.trackId?.let { databaseManager.getPlayRecord(it) }
            == null
        ) {
            databaseManager.insertPlayRecord(playRecordInfo!!)
        } else {
            playRecordInfo!!.trackId?.let {
                databaseManager.updatePlayRecord(
                    it,
                    playRecordInfo!!.playSeconds, playRecordInfo!!.playTimeTotal
                )
            }
        }
        UploadRecordsManager.instance.upload(isDeleteUpload)
        // Clearing the current record makes later saves return early until onRecordStart sets a
        // new one.
        if (isDeleteUpload) {
            playRecordInfo = null
        }
    }

    @Synchronized
    override fun onRecordStart(playable: Playable, isLocalPlay: Boolean) {
        // Reusing a stored record keeps its original startAt and progress. Only a new record
        // triggers a history upload, and an invalid album leaves the current record null.
        val playRecord = databaseManager.getPlayRecord(playable.id)
        if (playRecord == null) {
            Logger.d(
                TAG, "onRecordStart, title = " + playable.title
                        + " no exist, insert new record info"
            )
            playRecordInfo = newPlayRecordInfo(playable, isLocalPlay)
            if (playRecordInfo != null) {
                databaseManager.insertPlayRecord(playRecordInfo!!)
                //上传播放历史
                UploadRecordsManager.instance.uploadPlayHistory(playRecordInfo!!)
            }
        } else {
            playRecordInfo = playRecord
        }
    }
}

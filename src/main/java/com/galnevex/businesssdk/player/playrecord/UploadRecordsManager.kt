/*
 * Gathers play records that have not yet been uploaded from the local database and sends them to
 * the server through two RxJava chains that run on their own: one for play records and one for
 * play history. Records with a non-positive total time or negative seconds are deleted before
 * sending. If none remain, the record chain ends in an error and nothing is sent. Logged-in users
 * send durations and records in parallel, while anonymous users first fetch a temporary token.
 * Only after the server accepts the records are analytics notified and, if asked, local rows
 * cleaned. A separate background sweep removes invalid records older than a day.
 */
package com.galnevex.businesssdk.player.playrecord

import com.galnevex.businesssdk.BusinessSDK
import com.galnevex.businesssdk.db.DatabaseManager
import com.galnevex.businesssdk.db.entity.PlayRecordInfo
import com.galnevex.businesssdk.login.UserManager
import com.galnevex.businesssdk.network.bean.UploadRecordResult
import com.galnevex.businesssdk.network.repository.StatisticRepository
import com.galnevex.businesssdk.network.repository.UserRepository
import com.galnevex.businesssdk.player.util.CommonUtils
import com.galnevex.businesssdk.player.util.PlayRecTraceUtils
import com.galnevex.businesssdk.player.util.RxHelper
import com.galnevex.businesssdk.trace.AnalyticsManager
import com.galnevex.businesssdk.utils.ConverterManager
import com.galnevex.businesssdk.utils.GsonHelper
import com.galnevex.businesssdk.utils.Logger

import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleSource

class UploadRecordsManager private constructor() {
    
    companion object {
        private const val TAG = "UploadRecordsManager"
        
        @JvmStatic
        val instance: UploadRecordsManager
            get() = sInstance
        
        /**
         * Created eagerly when the companion is first loaded, and the instance getter always
         * returns this object. The constructor reads the database manager from BusinessSDK, so
         * BusinessSDK must be ready before the companion is first touched.
         */
        private val sInstance = UploadRecordsManager()
        
        /**
         * Only the first record's albumId is checked. It is compared as a string with the current
         * and the previous album IDs held in PlayRecTraceUtils. For example, albumId 123 matching
         * PlayRecTraceUtils.albumId "123" copies the current recommendation fields. Returns null
         * for a null or empty list or for an albumId of 0 or less.
         */
        private fun getUploadTrackRecordsExtraInfo(batchRecords: List<BatchRecord>?): String? {
            if (batchRecords.isNullOrEmpty()) return null
            
            val albumId = batchRecords[0].albumId
            if (albumId > 0) {
                val map = HashMap<String, Any?>()
                // If the id matches both the current and the last album, the first branch wins. If
                // it matches neither, the map stays empty but is still serialized.
                when (albumId.toString()) {
                    PlayRecTraceUtils.albumId -> {
                        map["rec_src"] = PlayRecTraceUtils.recSrc
                        map["rec_track"] = PlayRecTraceUtils.recTrack
                        map["ubtTraceId"] = PlayRecTraceUtils.ubtTraceId
                        map["moduleName"] = PlayRecTraceUtils.moduleName
                        map["meta_id"] = "65400"
                    }
                    PlayRecTraceUtils.lastAlbumId -> {
                        map["rec_src"] = PlayRecTraceUtils.lastRecSrc
                        map["rec_track"] = PlayRecTraceUtils.lastRecTrack
                        map["ubtTraceId"] = PlayRecTraceUtils.lastUbtTraceId
                        map["moduleName"] = PlayRecTraceUtils.lastModuleName
                        map["meta_id"] = "65400"
                    }
                }
                return GsonHelper.toJson(map)
            }
            return null
        }
        
        /**
         * 登录用户播放记录上传
         */
        private fun loginUploadTrackRecords(
            batchRecords: List<BatchRecord>,
            accessToken: String
        ): SingleSource<UploadRecordResult> {
            // Builds two requests that stay idle until the returned source is subscribed. The
            // toJson null check runs while building, inside the caller's flatMap, so it reaches
            // the outer chain as an error rather than a crash.
            Logger.i(TAG, "开始登录用户播放记录上传 (${batchRecords.size}条)")
            
            // 上报播放时长
            val uploadDurationSingle = StatisticRepository.uploadPlayDurations(
                parseDuration(batchRecords),
                UserManager.getInstance().getUid()
            ).doOnSuccess { result ->
                Logger.i(TAG, "播放时长上报: code=${result.code}, msg=${result.msg}")
            }.doOnError { e ->
                Logger.e(TAG, "播放时长上报失败: $e")
            }
            
            // 上报播放记录
            val uploadTrackRecordsSingle = StatisticRepository.uploadTrackRecords(
                GsonHelper.toJson(
                    batchRecords
                ) ?: throw IllegalArgumentException("trackRecords is null"),
                accessToken,
                getUploadTrackRecordsExtraInfo(batchRecords)
            ).doOnSuccess { result ->
                Logger.i(TAG, "播放记录上报: code=${result.code}, msg=${result.message}")
            }.doOnError { e ->
                Logger.e(TAG, "播放记录上报失败: $e")
            }
            
            // 合并两个请求，都完成后返回结果
            return Single.zip(uploadDurationSingle, uploadTrackRecordsSingle) { _, recordResult ->
                Logger.i(TAG, "登录用户播放记录上传完成")
                // The duration response is dropped; only the record upload result goes downstream.
                recordResult
            }
        }
        
        /**
         * 未登录用户播放记录上传
         */
        private fun notLoginUploadTrackRecords(
            trackRecords: String,
            extraInfo: String?
        ): SingleSource<UploadRecordResult> {
            // No play duration is reported on this path. If fetching the temporary token fails,
            // the record upload is never attempted and the error passes to the caller's
            // subscriber.
            Logger.i(TAG, "开始未登录用户播放记录上传")
            
            return UserRepository.getTempAccessToken()
                .doOnSuccess {
                    Logger.i(TAG, "获取临时Token成功")
                }
                .doOnError { e ->
                    Logger.e(TAG, "获取临时Token失败: $e")
                }
                .flatMap { accessToken ->
                    StatisticRepository.uploadTrackRecords(
                        trackRecords,
                        accessToken,
                        extraInfo
                    ).doOnSuccess { result ->
                        Logger.i(TAG, "未登录播放记录上传成功: code=${result.code}")
                    }.doOnError { e ->
                        Logger.e(TAG, "未登录播放记录上传失败: $e")
                    }
                }
        }
        
        /**
         * Adds up only positive durations and skips null entries, widening each to Long. For
         * example, durations 30, -5, 0 and 20 give 50. A null or empty list gives 0.
         */
        private fun parseDuration(batchRecords: List<BatchRecord>?): Long {
            var duration = 0L
            if (!batchRecords.isNullOrEmpty()) {
                for (record in batchRecords) {
                    if (record != null && record.duration > 0) {
                        duration += record.duration.toLong()
                    }
                }
            }
            return duration
        }
    }
    
    /**
     * Resolved once, when the singleton is constructed.
     */
    private val databaseManager: DatabaseManager = BusinessSDK.getInstance().getDatabaseManager()
    
    /**
     * 上传播放记录
     */
    fun upload(isDeleteUpload: Boolean) {
        // Both uploads start without waiting for each other. The history upload gets the same
        // list, including records that the record chain may delete as invalid.
        Logger.i(TAG, "开始播放记录上传流程")
        
        val records = databaseManager.getUnuploadedPlayRecords(6)
        if (records.isEmpty()) {
            Logger.i(TAG, "没有未上传的播放记录")
            return
        }
        
        Logger.i(TAG, "找到 ${records.size} 条未上传记录")
        
        // 上传播放记录
        uploadPlayRecords(records, isDeleteUpload)
        
        // 上传播放历史
        uploadPlayHistories(records)
    }
    
    /**
     * 上传播放记录到服务器
     */
    private fun uploadPlayRecords(
        records: List<PlayRecordInfo>,
        isDeleteUpload: Boolean
    ) {
        // Wrapped in a copy so later changes to the caller's list do not affect the chain. The
        // thread the work runs on is set by RxHelper.threadScheduler(), composed near the end.
        Single.just(ArrayList(records))
            .map { playRecordInfos ->
                val totalCount = playRecordInfos.size
                val validRecords = mutableListOf<PlayRecordInfo>()
                val invalidRecords = mutableListOf<PlayRecordInfo>()
                
                // 数据验证和分离
                for (record in playRecordInfos) {
                    // A record is valid only if its total time is above 0 and its seconds are 0 or
                    // more. For example, playTimeTotal 0 is invalid and is deleted by trackId.
                    // Invalid records with a null trackId stay in the database.
                    if (record.playTimeTotal > 0 && record.playSeconds >= 0) {
                        validRecords.add(record)
                    } else {
                        Logger.w(TAG, "发现无效记录: trackId=${record.trackId}, " +
                                "playTimeTotal=${record.playTimeTotal}, " +
                                "playSeconds=${record.playSeconds}")
                        invalidRecords.add(record)
                    }
                }
                
                // 清理无效记录
                if (invalidRecords.isNotEmpty()) {
                    Logger.i(TAG, "开始清理 ${invalidRecords.size} 条无效记录")
                    invalidRecords.forEach { record ->
                        record.trackId?.let { trackId ->
                            databaseManager.deletePlayRecord(trackId)
                            Logger.d(TAG, "已删除无效记录: trackId=$trackId")
                        }
                    }
                }
                
                Logger.i(TAG, "数据验证完成: ${totalCount}条 -> ${validRecords.size}条有效, " +
                        "${invalidRecords.size}条已清理")
                
                // An exception thrown inside map becomes onError. The chain logs a failure and
                // skips both the upload and uploadSuccess, but invalid rows deleted above stay
                // deleted.
                if (validRecords.isEmpty()) {
                    throw IllegalArgumentException("no play record need to upload")
                }
                
                ConverterManager.parseToList(PlayRecordConverter(), validRecords)
            }
            .flatMap { batchRecords ->
                    val accessToken = UserManager.getInstance().getAccessToken()
                    Logger.i(TAG, "用户状态: ${if (accessToken.isNullOrEmpty()) "未登录" else "已登录"}")
                    // The login state is read each time the chain runs. A non-empty access token
                    // selects the path that also reports durations.
                    if (!accessToken.isNullOrEmpty()) {
                        loginUploadTrackRecords(batchRecords, accessToken)
                    } else {
                        // On the anonymous path the JSON and extra info are built here, before the
                        // token is fetched.
                        val trackRecords = GsonHelper.toJson(batchRecords)
                        val extraInfo = getUploadTrackRecordsExtraInfo(batchRecords)
                        notLoginUploadTrackRecords(trackRecords, extraInfo)
                    }
            }
            .map { result ->
                uploadSuccess(records, isDeleteUpload)
                result
            }
            .compose(RxHelper.threadScheduler())
            .subscribe(
                { result ->
                    Logger.i(TAG, "播放记录上传流程完成")
                },
                { error ->
                    Logger.e(TAG, "播放记录上传流程失败: $error")
                }
            )
    }
    
    /**
     * 上传播放历史
     */
    fun uploadPlayHistories(playRecordInfos: List<PlayRecordInfo>?) {
        // Checked synchronously before any Rx work, so anonymous users never upload history.
        if (!UserManager.getInstance().isLogin()) {
            Logger.e(TAG, "用户未登录，无法上传播放历史")
            return
        }
        
        if (CommonUtils.isNullOrEmpty(playRecordInfos)) {
            Logger.w(TAG, "播放历史记录为空")
            return
        }
        
        Logger.i(TAG, "开始上传播放历史: ${playRecordInfos!!.size}条")
        
        Single.just(ArrayList(playRecordInfos))
            .map { infos ->
                ConverterManager.parseToList(PlayHistoryConverter(), infos)
            }
            .flatMap { playHistories ->
                if (CommonUtils.isNullOrEmpty(playHistories)) {
                    // Thrown inside flatMap, so an empty conversion result ends in the error
                    // callback instead of a crash.
                    throw IllegalArgumentException("upload history is null or empty")
                }
                // The token comes from UserRepository here, not from the UserManager value used
                // for record uploads.
                UserRepository.getAccessToken()
                    .doOnError { e ->
                        Logger.e(TAG, "获取AccessToken失败: $e")
                    }
                    .flatMap { accessToken ->
                        val uploadHistoryJson = GsonHelper.toJson(playHistories)
                        // A null serialization result becomes a chain error before any request is
                        // sent.
                        if (uploadHistoryJson == null) {
                            throw IllegalArgumentException("upload history json is null")
                        }
                        StatisticRepository.uploadPlayHistory(uploadHistoryJson, accessToken)
                            .doOnSuccess { result ->
                                Logger.i(TAG, "播放历史上传: code=${result.code}, msg=${result.message}")
                            }
                            .doOnError { e ->
                                Logger.e(TAG, "播放历史上传失败: $e")
                            }
                    }
            }
            .compose(RxHelper.threadScheduler())
            .subscribe(
                { result ->
                    Logger.i(TAG, "播放历史上传完成")
                },
                { error ->
                    Logger.e(TAG, "播放历史上传失败: $error")
                }
            )
    }
    
    /**
     * 上传成功后的处理
     */
    private fun uploadSuccess(
        localPlayRecords: List<PlayRecordInfo>,
        isDeleteUpload: Boolean
    ) {
        // Sends one analytics event per local record, using its album, track, seconds and start
        // time.
        if (!CommonUtils.isNullOrEmpty(localPlayRecords)) {
            localPlayRecords.forEach { record ->
                AnalyticsManager.notifyPlayRecordUploadSuccess(
                    record.albumId,
                    record.trackId,
                    record.playSeconds,
                    record.startAt
                )
            }
            
            // Cleanup depends on the last record in the list. Its trackId is looked up again to
            // get the row's _id, which is then passed to cleanPlayRecords. If the trackId is null
            // or the row is gone, nothing is deleted.
            if (isDeleteUpload) {
                // 以最后一条记录为界清理本地记录
                val lastRecord = localPlayRecords[localPlayRecords.size - 1]
                val trackId = lastRecord.trackId
                
                Logger.i(TAG, "清理本地记录: $trackId")
                
                trackId?.let { id ->
                    val playRecordInfo = databaseManager.getPlayRecord(id)
                    if (playRecordInfo != null) {
                        databaseManager.cleanPlayRecords(playRecordInfo._id)
                        Logger.i(TAG, "本地数据清理完成")
                    } else {
                        Logger.w(TAG, "未找到对应的播放记录")
                    }
                }
            }
        }
    }
    
    /**
     * 根据trackId清理早已存储但出现异常的播放数据
     */
    fun cleanStaleInvalidRecords() {
        // Runs off the caller's thread via RxHelper.asyncSingleCreate. A record is removed only if
        // it fails the upload validity rule and its startAt is more than 24 hours before now. For
        // example, playSeconds -1 started 25 hours ago is deleted, while the same record from 2
        // hours ago is kept.
        RxHelper.asyncSingleCreate {
            val allRecords = databaseManager.getAllPlayRecords()
            val currentTime = System.currentTimeMillis()
            val staleInvalidRecords = mutableListOf<PlayRecordInfo>()
            
            for (record in allRecords) {
                // 检查playTimeTotal和playSeconds是否无效
                val hasInvalidData = record.playTimeTotal <= 0 || record.playSeconds < 0
                
                // 检查是否是24小时前的老记录
                val oneDayInMillis = 24 * 60 * 60 * 1000L
                // startAt is subtracted from System.currentTimeMillis(), so the comparison assumes
                // startAt is in epoch milliseconds.
                val isStale = (currentTime - record.startAt) > oneDayInMillis
                
                if (hasInvalidData && isStale) {
                    staleInvalidRecords.add(record)
                }
            }
            
            if (staleInvalidRecords.isNotEmpty()) {
                Logger.i(TAG, "发现 ${staleInvalidRecords.size} 条老旧无效记录，开始清理")
                
                staleInvalidRecords.forEach { record ->
                    record.trackId?.let { trackId ->
                        databaseManager.deletePlayRecord(trackId)
                        /**
                         * Age in whole minutes. For example, 90,000,000 ms gives 90,000 seconds,
                         * which is 1500 minutes.
                         */
                        Logger.d(TAG, "清理老旧无效记录: trackId=$trackId, " +
                                "age=${(currentTime - record.startAt) / 1000 / 60}分钟")
                    }
                }
                
                Logger.i(TAG, "老旧无效记录清理完成")
            } else {
                Logger.d(TAG, "未发现需要清理的老旧无效记录")
            }
        }
    }
    
    /**
     * 上传单条播放历史
     */
    fun uploadPlayHistory(playRecordInfo: PlayRecordInfo) {
        // Wraps the record in a one-element list, so the same login and empty-list checks apply.
        Logger.i(TAG, "单条播放历史上传: trackId=${playRecordInfo.trackId}")
        uploadPlayHistories(listOf(playRecordInfo))
    }
}

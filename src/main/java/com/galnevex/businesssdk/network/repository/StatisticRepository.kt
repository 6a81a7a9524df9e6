/*
 * Wraps three StatisticApi uploads (play duration, batched recent-play history and batched track
 * records) as Single streams. Each one only adds an error log under one shared tag. The error
 * still reaches the subscriber unchanged. Each call reads the api property afresh.
 */
package com.galnevex.businesssdk.network.repository

import com.galnevex.businesssdk.network.RetrofitManager
import com.galnevex.businesssdk.network.api.StatisticApi
import com.galnevex.businesssdk.network.bean.BaseRequestInfo
import com.galnevex.businesssdk.network.bean.UploadRecordResult
import com.galnevex.businesssdk.utils.Logger
import io.reactivex.rxjava3.core.Single

object StatisticRepository : Repository<StatisticApi> {

     private const val TAG = "uploadStatisticRepository"

    /**
     * 上报播放时长
     */
    @JvmStatic
    fun uploadPlayDurations(currentStayDuration: Long, uid: String): Single<BaseRequestInfo<Int>> {
        return api
            .uploadPlayDurations(currentStayDuration, uid)
            .doOnError {
                Logger.e(TAG, "播放时长上报失败: $it")
            }
    }



    /**
     * 批量上报最近播放
     */
    @JvmStatic
    fun uploadPlayHistory(playHistoryRecords: String, token: String): Single<UploadRecordResult> {
        return api.uploadPlayHistory(playHistoryRecords, token)
            .doOnError {
                Logger.e(TAG, "批量上传最近播放失败: $it")
            }
    }

    /**
     * 批量统计音频播放记录
     */
    @JvmStatic
    fun uploadTrackRecords(
        trackRecords: String,
        token: String,
        extraInfo: String? = null
    ): Single<UploadRecordResult> {
        // extraInfo is passed by name and stays null unless given. Without @JvmOverloads, Java
        // callers see only the three-argument form.
        return api.uploadTrackRecords(trackRecords, token, extraInfo = extraInfo)
            .doOnError {
                Logger.e(TAG, "批量统计音频播放失败: $it")
            }
    }

    /**
     * This property has a custom getter and no backing field, so each upload calls
     * RetrofitManager.instance again.
     */
    override val api: StatisticApi
        get() {
        return RetrofitManager.instance(StatisticApi::class.java)
    }
}

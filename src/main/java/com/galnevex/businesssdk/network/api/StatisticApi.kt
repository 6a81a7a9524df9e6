/*
 * Declares form-encoded POST endpoints that upload playback statistics: stay duration, batched
 * track records and batched play history. Each record batch goes in a single string field, so
 * callers must serialise it before calling.
 */
package com.galnevex.businesssdk.network.api

import com.galnevex.businesssdk.network.bean.BaseRequestInfo
import com.galnevex.businesssdk.network.bean.UploadRecordResult
import io.reactivex.rxjava3.core.Single
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface StatisticApi {

    /**
     * The duration is sent as a number and the user ID as text. The reply's payload is read as an
     * Int.
     */
    @FormUrlEncoded
    @POST("ximalayaos-sports-health/api/behavior/v1/record_user_stay_time")
    fun uploadPlayDurations(
        @Field("current_stay_duration") currentStayDuration: Long,
        @Field("user_id") uid: String
    ): Single<BaseRequestInfo<Int>>

    /**
     * A null thirdUid or extraInfo, the default, is omitted from the form body.
     */
    @FormUrlEncoded
    @POST("ximalayaos-openapi-xm/openapi-collector-app/track_batch_records")
    fun uploadTrackRecords(
        @Field("track_records") trackRecords: String,
        @Field("access_token") token: String,
        @Field("third_uid") thirdUid: String? = null,
        @Field("extra_info") extraInfo: String? = null
    ): Single<UploadRecordResult>

    /**
     * Shares the UploadRecordResult reply type with uploadTrackRecords.
     */
    @FormUrlEncoded
    @POST("ximalayaos-openapi-xm/play_history/batch_upload")
    fun uploadPlayHistory(
        @Field("play_history_records") playHistoryRecords: String,
        @Field("access_token") token: String,
        @Field("third_uid") thirdUid: String? = null
    ): Single<UploadRecordResult>

}

/*
 * Declares track and album endpoints: paging an album's tracks, paging from a given track,
 * resolving play URLs in two variants, and batch lookups by ID. The paths have no leading slash,
 * so Retrofit appends them to the base URL's path. Most replies use the BaseRequestInfo wrapper,
 * but the two batch lookups decode bare bodies.
 */
package com.galnevex.businesssdk.network.api

import com.galnevex.businesssdk.network.bean.BaseRequestInfo
import com.galnevex.businesssdk.network.bean.album.BatchAlbumInfo
import com.galnevex.businesssdk.network.bean.track.PlayUrlInfo
import com.galnevex.businesssdk.network.bean.track.SceneTrack
import com.galnevex.businesssdk.network.bean.track.TrackPage
import io.reactivex.rxjava3.core.Single
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Query

interface TrackApi {

    /**
     * recordId and uid default to 0 and are then sent as 0; only an explicit null drops them.
     * sort, page and limit have no defaults.
     */
    @GET("xmly-iot-api/content/album/query/v2")
    fun queryTracks(
        @Query("album_id") albumId: Long,
        @Query("record_id") recordId: Long? = 0,
        @Query("sort") sort: String,
        @Query("page") page: Int,
        @Query("limit") limit: Int,
        @Query("uid") uid: Long? = 0
    ): Single<BaseRequestInfo<TrackPage>>

    /**
     * Here uid and sort default to null, so by default neither appears in the query.
     */
    @GET("xmly-iot-api/content/track/query")
    fun queryTracksByTrackId(
        @Query("track_id") trackId: String,
        @Query("page") page: Int,
        @Query("limit") limit: Int,
        @Query("uid") uid: String? = null,
        @Query("sort") sort: String? = null
    ): Single<BaseRequestInfo<TrackPage>>

    /**
     * Both the token, in a header named 1&token, and the Cookie header are supplied on each call.
     * playUrlType defaults to M4A_64, and a single PlayUrlInfo comes back.
     */
    @GET("ximalayaos-openapi-xm/xfm/play/query_play_urls")
    fun queryPlayUrls(
        @Header("1&token") token: String,
        @Query("track_id") trackId: String,
        @Header("Cookie") cookie: String,
        @Query("play_url_type") playUrlType: String = "M4A_64"
    ): Single<BaseRequestInfo<PlayUrlInfo>>

    /**
     * This variant passes the token as a query parameter instead of a header, and returns a list
     * of PlayUrlInfo rather than one.
     */
    @GET("ximalayaos-openapi-xm/xfm/play/query_play_urls/v2")
    fun queryPlayUrls2(
        @Query("access_token") access_token: String = "",
        @Query("track_id") trackId: String,
        @Query("play_url_type") playUrlType: String = "M4A_64"
    ): Single<BaseRequestInfo<List<PlayUrlInfo>>>

    /**
     * The body is decoded directly as SceneTrack, with no envelope.
     */
    @GET("ximalayaos-openapi-xm/tracks/get_batch")
    fun getTracksByIds(
        @Query("ids") ids: String
    ): Single<SceneTrack>

    /**
     * The body is decoded directly as a list of BatchAlbumInfo, without the BaseRequestInfo
     * envelope.
     */
    @GET("ximalayaos-openapi-xm/albums/get_batch")
    fun getAlbumsByIds(
        @Query("ids") ids: String
    ): Single<List<BatchAlbumInfo>>

}

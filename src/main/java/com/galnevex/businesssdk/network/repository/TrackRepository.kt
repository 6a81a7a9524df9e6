/*
 * Wraps the track-related calls of TrackApi as RxJava Singles that either emit one unwrapped
 * result or fail with a RuntimeException. Each public method gets the API, issues one request and
 * checks the response inside map, so any rejected response becomes an error in the stream.
 * Playback URL lookup also picks a single entry from the returned list through selectBestPlayUrl.
 * The batch lookup changes the TrackPage it is given in place. The album permission check turns
 * every failure into an AuthResult rather than an error.
 */
package com.galnevex.businesssdk.network.repository

import com.galnevex.businesssdk.network.RetrofitManager
import com.galnevex.businesssdk.network.api.TrackApi
import com.galnevex.businesssdk.network.bean.album.BatchAlbumInfo
import com.galnevex.businesssdk.network.bean.track.PlayUrlInfo
import com.galnevex.businesssdk.network.bean.track.Track
import com.galnevex.businesssdk.network.bean.track.TrackPage
import com.galnevex.businesssdk.service.AuthResult
import com.galnevex.businesssdk.utils.Logger

import io.reactivex.rxjava3.core.Single

/**
 * 声音数据仓库
 * 处理声音列表、播放信息等业务逻辑
 */
object TrackRepository : Repository<TrackApi> {
    
    private const val TAG = "TrackRepository"
    
    /**
     * Each access calls RetrofitManager.instance, so every method fetches the API again on each
     * call.
     */
    override val api: TrackApi
        get() = RetrofitManager.instance(TrackApi::class.java)
    
    /**
     * 查询声音列表
     * 
     * @param albumId 专辑ID
     * @param sort 排序方式，默认 "asc"
     * @param page 页码
     * @param count 每页数量
     * @param uid 用户ID
     * @param recordId 记录ID，默认 0
     * @return Single<TrackPage> 声音分页数据
     */
    fun queryTracks(
        albumId: Long,
        sort: String = "asc",
        page: Int,
        count: Int = 20,
        uid: Long?,
        recordId: Long? = 0L
    ): Single<TrackPage> {
        val api = this.api
        // The API takes recordId before sort, which is not the order of this method's parameters.
        val single = api.queryTracks(
            albumId,
            recordId,
            sort,
            page,
            count,
            uid
        )
        // An exception thrown inside map reaches the subscriber as onError, not as a thrown call.
        return single.map { baseInfo ->
            if (!baseInfo.isSuccess) {
                throw RuntimeException("query tracks failed: ${baseInfo.msg}")
            }
            val trackPage = baseInfo.data
            if (trackPage == null) {
                throw RuntimeException("track page is empty")
            }
            trackPage
        }
    }
    
    /**
     * 查询播放URL
     * 
     * @param token 播放码
     * @param trackId 声音ID
     * @return Single<PlayUrlInfo> 播放URL信息
     */
    fun queryPlayUrl(
        token: String?,
        trackId: String,
    ): Single<PlayUrlInfo> {
        Logger.d(TAG, "查询播放URL: trackId=${trackId}, token=${if (token.isNullOrEmpty()) "" else "***"}")

        val api = this.api
        // A null token is sent as an empty string.
        val single = api.queryPlayUrls2(token ?: "", trackId)
        return single.map { baseInfo ->
            if (baseInfo.code != 0 && baseInfo.code != 1 && baseInfo.code != 1000) {
                Logger.e(TAG, "获取播放URL失败: code=${baseInfo.code}, msg=${baseInfo.msg}")
                throw RuntimeException("获取播放URL失败: ${baseInfo.msg}")
            }
            val urlList = baseInfo.data
            if (urlList == null) {
                throw RuntimeException("play url info is empty")
            }
            // This check is required because selectBestPlayUrl calls first(), which would throw on
            // an empty list.
            if (urlList.isEmpty()) {
                throw RuntimeException("play url list is empty")
            }
            selectBestPlayUrl(urlList)
        }
    }
    
    /**
     * 选择最适合的播放URL
     * 
     * 选择策略：
     * 1. 遇到 M4A_64 类型时直接选用
     * 2. 否则选择文件大小最大的
     * 
     * @param playUrlList 播放URL信息列表
     * @return PlayUrlInfo 最适合的播放URL信息
     */
    private fun selectBestPlayUrl(playUrlList: List<PlayUrlInfo>): PlayUrlInfo {
        // Starts from the first entry, so a one-element list returns that entry.
        var result = playUrlList.first()
        
        for (info: PlayUrlInfo in playUrlList) {
            // The comparison is strict, so when sizes tie the earlier entry is kept.
            if (result.fileSize < info.fileSize) {
                result = info
            }
            // An M4A_64 entry ends the loop and wins over any larger file. For example, sizes 100,
            // 300 and 200 with M4A_64 at the third entry return the third entry; without it, the
            // 300 entry is returned.
            if (info.playUrlType == "M4A_64") {
                result = info
                break
            }
        }
        
        Logger.d(TAG, "选择的播放URL类型: ${result.playUrlType}, 文件大小: ${result.fileSize}")
        return result
    }
    
    /**
     * 批量查询声音信息
     * 
     * @param pairs 位置和声音对列表
     * @param trackPage 原始声音分页数据
     * @return Single<TrackPage> 更新后的声音分页数据
     */
    fun getTracksByIdsWithPairsTrackPage(
        pairs: List<Pair<Int, Track>>,
        trackPage: TrackPage
    ): Single<TrackPage> {
        // Builds the query as a comma-separated list of dataId values, for example "11,12".
        val ids = pairs.joinToString(",") { "${it.second.dataId}" }
        val api = this.api
        val single = api.getTracksByIds(ids)
        return single.map { sceneTrack ->
            if (sceneTrack.tracks.isNullOrEmpty()) {
                throw RuntimeException("tracks is empty")
            }
            // 处理批量查询结果，替换原有的track数据
            val update = ArrayList(pairs)
            for (t in sceneTrack.tracks.indices) {
                for (a in update.indices) {
                    if (sceneTrack.tracks[t].dataId == update[a].second.dataId) {
                        update[a] = update[a].first to sceneTrack.tracks[t]
                    }
                }
            }
            for (u in update) {
                // Each pair's Int is used as an index into trackPage.tracks, so it must be in
                // range. The passed page is changed in place and the same object is returned.
                trackPage.tracks[u.first] = u.second
            }
            trackPage
        }
    }
    
    /**
     * 通过声音ID查询推荐声音列表
     *
     * @param trackId 声音ID
     * @param page 页码
     * @param limit 每页数量
     * @param uid 用户ID，可选
     * @param sort 排序方式，可选
     * @return Single<TrackPage> 声音分页数据
     */
    fun queryTracksByTrackId(
        trackId: String,
        page: Int,
        limit: Int,
        uid: String? = null,
        sort: String? = null
    ): Single<TrackPage> {
        val api = this.api
        val single = api.queryTracksByTrackId(trackId, page, limit, uid, sort)
        return single.map { baseInfo ->
            if (!baseInfo.isSuccess) {
                throw RuntimeException("query tracks by track id failed: ${baseInfo.msg}")
            }
            val trackPage = baseInfo.data
            if (trackPage == null) {
                throw RuntimeException("track page is empty")
            }
            trackPage
        }
    }
    
    /**
     * 验证专辑播放权限
     * 通过批量获取专辑信息验证用户是否有播放权限
     * 
     * @param albumId 专辑ID
     * @return Single<AuthResult> 权限验证结果
     */
    fun verifyAlbumPermission(albumId: Long): Single<AuthResult> {
        Logger.d(TAG, "验证专辑权限: albumId=${albumId}")
        
        // Asks for the single album by id; the check passes only if that id comes back in the
        // list.
        return api.getAlbumsByIds(albumId.toString())
            .map { albumInfos ->
                // 检查返回的专辑信息中是否包含目标专辑
                val hasPermission = albumInfos.any { albumInfo: BatchAlbumInfo ->
                    albumInfo.id == albumId
                }
                
                if (hasPermission) {
                    Logger.d(TAG, "专辑权限验证通过: albumId=${albumId}")
                    AuthResult.authorized(albumId, "专辑权限验证通过")
                } else {
                    Logger.w(TAG, "专辑无权限: albumId=${albumId}")
                    AuthResult.denied(albumId, "专辑无权限")
                }
            }
            .onErrorReturn { error ->
                Logger.e(TAG, "验证专辑权限失败: albumId=${albumId}", error)
                // Because of onErrorReturn, this Single never errors; request failures arrive as
                // an error AuthResult.
                AuthResult.error(albumId, "验证失败: ${error.message}")
            }
    }
}

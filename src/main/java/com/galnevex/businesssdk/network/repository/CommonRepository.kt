/*
 * Sends CommonApi requests for cross-source history, subscription lists and album subscribe or
 * unsubscribe. Each request attaches the logged-in access token, read from UserManager at call
 * time. The api getter fetches the service from RetrofitManager on each access.
 */
package com.galnevex.businesssdk.network.repository

import com.galnevex.businesssdk.login.UserManager
import com.galnevex.businesssdk.network.RetrofitManager
import com.galnevex.businesssdk.network.api.CommonApi
import com.galnevex.businesssdk.network.bean.ApiResponse
import com.galnevex.businesssdk.network.bean.BaseRequestInfo
import com.galnevex.businesssdk.network.bean.CommonSubscribeResponse
import com.galnevex.businesssdk.network.bean.HistoryInfo
import io.reactivex.rxjava3.core.Single

object CommonRepository : Repository<CommonApi> {
    override val api: CommonApi
        get() = RetrofitManager.instance(CommonApi::class.java)

    fun fetchCommonHistoryList(page: Int, limit: Int): Single<ApiResponse<List<HistoryInfo>>> {
        // A missing token becomes an empty string, so the request is sent anyway and the server
        // decides the outcome.
        val accessToken = UserManager.getInstance().getAccessToken() ?: ""
        return api.fetchCommonHistoryList(accessToken, page, limit)
    }

    /**
     * 分页拉取用户在多个系统的订阅专辑
     * @param page 页码
     * @param limit 每页数量
     * @return 单次查询最多返回 limit 条数据
     */
    fun fetchCommonSubscribeList(page: Int, limit: Int): Single<CommonSubscribeResponse> {
        val accessToken = UserManager.getInstance().getAccessToken() ?: ""
        // Named arguments keep page and limit, both Int, from being swapped.
        return api.fetchCommonSubscribeList(
            accessToken = accessToken,
            page = page,
            limit = limit
        )
    }

    /**
     * Subscribe and unsubscribe differ only in endpoint; both send albumId with the current token.
     */
    fun subscribeAlbum(albumId: Long): Single<BaseRequestInfo<Any>> {
        val accessToken = UserManager.getInstance().getAccessToken() ?: ""
        return api.subscribeAlbum(albumId, accessToken)
    }

    fun unsubscribeAlbum(albumId: Long): Single<BaseRequestInfo<Any>> {
        val accessToken = UserManager.getInstance().getAccessToken() ?: ""
        return api.unsubscribeAlbum(albumId, accessToken)
    }
}

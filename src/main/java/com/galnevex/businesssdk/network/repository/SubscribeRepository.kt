/*
 * Sends subscribe, unsubscribe and subscription-status requests for albums. It reads the current
 * access token from UserManager on every call, so a later login is picked up without any reset.
 * When the token is null, an empty string is sent rather than failing locally. Responses come back
 * untouched, with no mapping or logging.
 */
package com.galnevex.businesssdk.network.repository

import com.galnevex.businesssdk.login.UserManager
import com.galnevex.businesssdk.network.RetrofitManager
import com.galnevex.businesssdk.network.api.SubscribeApi
import com.galnevex.businesssdk.network.bean.BaseRequestInfo
import io.reactivex.rxjava3.core.Single

/**
 * Status checks send all album ids as one comma-joined string. For example, listOf("a1","b2")
 * becomes "a1,b2", while a single id goes alone.
 */
object SubscribeRepository : Repository<SubscribeApi> {

    /**
     * 添加或取消订阅，operationType: 1-订阅，0-取消订阅
     */
    fun addOrDeleteSubscribe(operationType: Int, albumId: String) =
        api.addOrDeleteSubscribe(operationType, albumId, UserManager.getInstance().accessToken ?: "")

    /**
     * 订阅/取消订阅专辑
     */
    fun subscribeAlbum(albumId: String) = addOrDeleteSubscribe(1, albumId)
    /**
     * This passes 0, the cancel code, and subscribeAlbum above passes 1. Any other code reaches
     * the server only through addOrDeleteSubscribe directly.
     */
    fun unSubscribeAlbum(albumId: String) = addOrDeleteSubscribe(0, albumId)

    /**
     * 按照 albumIds 检测订阅状态
     */
    fun checkSubscribeStatus(albumIds: List<String>) =
        api
            .checkSubscribeStatus(albumIds.joinToString(","), UserManager.getInstance().accessToken ?: "")

    /**
     * 按照 albumId 检测订阅状态
     */
    fun checkSingleSubscribeStatus(albumId: String) = checkSubscribeStatus(listOf(albumId))

    /**
     * The API instance is fetched on every access through this getter.
     */
    override val api: SubscribeApi
        get() {
        return RetrofitManager.instance(SubscribeApi::class.java)
    }
}

/*
 * Logs a failed recommended-album fetch with its cardId and passes it on to the optional callback
 * as error code -1.
 */
package com.galnevex.businesssdk.service

import com.galnevex.businesssdk.network.bean.ApiResponse
import com.galnevex.businesssdk.network.bean.CardInfo
import com.galnevex.businesssdk.utils.Logger

/**
 * 获取推荐专辑列表失败
 */
class FetchRecommendListError(
    private val cardId: Int,
    private val callback: Callback<ApiResponse<CardInfo>>?
) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        Logger.e("BusinessServiceImpl", "获取推荐专辑列表失败, cardId=$cardId", error)
        // A null error message is replaced by a fixed text.
        callback?.onError(-1, error.message ?: "网络请求失败")
    }
}

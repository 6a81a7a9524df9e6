/*
 * Logs a failed rank-list fetch with its cardId, then reports it to the callback, if there is one,
 * as error code -1.
 */
package com.galnevex.businesssdk.service

import com.galnevex.businesssdk.network.bean.ApiResponse
import com.galnevex.businesssdk.network.bean.CardInfo
import com.galnevex.businesssdk.utils.Logger

/**
 * 获取排行榜听单失败
 */
class FetchRankListError(
    private val cardId: Int,
    private val callback: Callback<ApiResponse<CardInfo>>?
) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        Logger.e("BusinessServiceImpl", "获取排行榜听单失败, cardId=$cardId", error)
        // Falls back to a fixed text when the error has no message.
        callback?.onError(-1, error.message ?: "网络请求失败")
    }
}

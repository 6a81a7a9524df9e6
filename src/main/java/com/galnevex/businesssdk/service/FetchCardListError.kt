/*
 * Logs a failed card-list fetch with its card id, then passes code -1 and the exception message,
 * or a fixed network-failure text when that is null, to the optional callback.
 */
package com.galnevex.businesssdk.service

import com.galnevex.businesssdk.network.bean.ApiResponse
import com.galnevex.businesssdk.network.bean.CardInfo
import com.galnevex.businesssdk.utils.Logger

/**
 * 获取卡片列表失败处理
 */
internal class FetchCardListError(
    private val cardId: Int,
    private val callback: Callback<ApiResponse<CardInfo>>?
) : Function1<Throwable, Unit> {
    override fun invoke(e: Throwable) {
        Logger.e("BusinessServiceImpl", "获取卡片列表失败, cardId=$cardId", e)
        callback?.onError(-1, e.message ?: "网络请求失败")
    }
}

/*
 * Passes a successful card-list response straight to the optional callback's onSuccess without
 * logging; nothing happens when the callback is null.
 */
package com.galnevex.businesssdk.service

import com.galnevex.businesssdk.network.bean.ApiResponse
import com.galnevex.businesssdk.network.bean.CardInfo

/**
 * 获取卡片列表成功处理
 */
internal class FetchCardListSuccess(
    private val callback: Callback<ApiResponse<CardInfo>>?
) : Function1<ApiResponse<CardInfo>, Unit> {
    override fun invoke(response: ApiResponse<CardInfo>) {
        callback?.onSuccess(response)
    }
}

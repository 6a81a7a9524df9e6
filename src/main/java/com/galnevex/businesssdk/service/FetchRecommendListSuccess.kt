/*
 * Passes a successful recommended-album response straight to the callback without logging it, and
 * with a null callback the result is dropped.
 */
package com.galnevex.businesssdk.service

import com.galnevex.businesssdk.network.bean.ApiResponse
import com.galnevex.businesssdk.network.bean.CardInfo

/**
 * 获取推荐专辑列表成功
 */
class FetchRecommendListSuccess(
    private val callback: Callback<ApiResponse<CardInfo>>?
) : (ApiResponse<CardInfo>) -> Unit {
    override fun invoke(response: ApiResponse<CardInfo>) {
        callback?.onSuccess(response)
    }
}

/*
 * Logs a failed subscription-list fetch and reports it to the optional callback as error code -1.
 */
package com.galnevex.businesssdk.service

import com.galnevex.businesssdk.network.bean.AlbumInfo
import com.galnevex.businesssdk.network.bean.ApiResponse
import com.galnevex.businesssdk.utils.Logger

/**
 * 获取订阅列表失败
 */
class FetchSubscribeListError(
    private val callback: Callback<ApiResponse<List<AlbumInfo>>>?
) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        Logger.e("BusinessServiceImpl", "获取订阅列表失败", error)
        // Without an error message, a fixed text is sent instead.
        callback?.onError(-1, error.message ?: "网络请求失败")
    }
}

/*
 * Logs a failed common play-history fetch, then reports it to the optional callback with code -1
 * and the exception message, or a fixed text if that is null.
 */
package com.galnevex.businesssdk.service

import com.galnevex.businesssdk.network.bean.ApiResponse
import com.galnevex.businesssdk.network.bean.HistoryInfo
import com.galnevex.businesssdk.utils.Logger

/**
 * 获取通用播放历史列表失败处理
 */
internal class FetchCommonHistoryListError(
    private val callback: Callback<ApiResponse<List<HistoryInfo>>>?
) : Function1<Throwable, Unit> {
    override fun invoke(e: Throwable) {
        Logger.e("BusinessServiceImpl", "获取通用播放历史失败", e)
        callback?.onError(-1, e.message ?: "网络请求失败")
    }
}

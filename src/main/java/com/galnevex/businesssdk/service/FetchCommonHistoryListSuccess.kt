/*
 * Hands a successful common play-history list response, as received, to the optional callback's
 * onSuccess. Unlike the matching error handler, it writes no log.
 */
package com.galnevex.businesssdk.service

import com.galnevex.businesssdk.network.bean.ApiResponse
import com.galnevex.businesssdk.network.bean.HistoryInfo

/**
 * 获取通用播放历史列表成功处理
 */
internal class FetchCommonHistoryListSuccess(
    private val callback: Callback<ApiResponse<List<HistoryInfo>>>?
) : Function1<ApiResponse<List<HistoryInfo>>, Unit> {
    override fun invoke(response: ApiResponse<List<HistoryInfo>>) {
        callback?.onSuccess(response)
    }
}

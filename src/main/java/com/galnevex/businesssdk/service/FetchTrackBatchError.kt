/*
 * Logs a failed batch track lookup together with the ids string it was asked for, and reports
 * error code -1 to the optional callback.
 */
package com.galnevex.businesssdk.service

import com.galnevex.businesssdk.network.bean.ApiResponse
import com.galnevex.businesssdk.network.bean.track.Track
import com.galnevex.businesssdk.utils.Logger

/**
 * 批量获取声音信息失败
 */
class FetchTrackBatchError(
    private val ids: String,
    private val callback: Callback<ApiResponse<List<Track>>>?
) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        Logger.e("BusinessServiceImpl", "批量获取声音信息失败: ids=$ids", error)
        // A null message becomes a fixed text.
        callback?.onError(-1, error.message ?: "网络请求失败")
    }
}

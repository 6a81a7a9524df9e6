/*
 * Logs a successful batch track lookup, then hands the response to the optional callback
 * unchanged.
 */
package com.galnevex.businesssdk.service

import com.galnevex.businesssdk.network.bean.ApiResponse
import com.galnevex.businesssdk.network.bean.track.Track
import com.galnevex.businesssdk.utils.Logger

/**
 * 批量获取声音信息成功
 */
class FetchTrackBatchSuccess(
    private val ids: String,
    private val callback: Callback<ApiResponse<List<Track>>>?
) : (ApiResponse<List<Track>>) -> Unit {
    override fun invoke(response: ApiResponse<List<Track>>) {
        // The count is the size of data, or 0 when data is null.
        Logger.d("BusinessServiceImpl", "批量获取声音信息成功: ids=$ids, count=${response.data?.size ?: 0}")
        callback?.onSuccess(response)
    }
}

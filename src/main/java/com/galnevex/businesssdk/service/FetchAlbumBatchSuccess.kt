/*
 * Logs a successful batch album fetch with its ids and album count, then forwards the response
 * unchanged to the optional callback.
 */
package com.galnevex.businesssdk.service

import com.galnevex.businesssdk.network.bean.ApiResponse
import com.galnevex.businesssdk.network.bean.album.Album
import com.galnevex.businesssdk.utils.Logger

/**
 * 批量获取专辑信息成功处理
 */
internal class FetchAlbumBatchSuccess(
    private val ids: String,
    private val callback: Callback<ApiResponse<List<Album>>>?
) : Function1<ApiResponse<List<Album>>, Unit> {
    override fun invoke(response: ApiResponse<List<Album>>) {
        // Null data is logged as count=0 rather than failing.
        Logger.d("BusinessServiceImpl", "批量获取专辑信息成功: ids=$ids, count=${response.data?.size ?: 0}")
        callback?.onSuccess(response)
    }
}

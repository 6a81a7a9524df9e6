/*
 * Logs a successful album search with its query and result count, then passes the response
 * unchanged to the optional callback.
 */
package com.galnevex.businesssdk.service

import com.galnevex.businesssdk.network.bean.ApiResponse
import com.galnevex.businesssdk.network.bean.album.Album
import com.galnevex.businesssdk.utils.Logger

/**
 * 搜索专辑成功
 */
class SearchAlbumSuccess(
    private val query: String,
    private val callback: Callback<ApiResponse<List<Album>>>?
) : (ApiResponse<List<Album>>) -> Unit {
    override fun invoke(response: ApiResponse<List<Album>>) {
        // The count is 0 when data is null.
        Logger.d("BusinessServiceImpl", "搜索专辑成功: query=$query, count=${response.data?.size ?: 0}")
        callback?.onSuccess(response)
    }
}

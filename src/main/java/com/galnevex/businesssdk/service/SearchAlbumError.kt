/*
 * Logs a failed album search with its query and reports it to the optional callback as error code
 * -1.
 */
package com.galnevex.businesssdk.service

import com.galnevex.businesssdk.network.bean.ApiResponse
import com.galnevex.businesssdk.network.bean.album.Album
import com.galnevex.businesssdk.utils.Logger

/**
 * 搜索专辑失败
 */
class SearchAlbumError(
    private val query: String,
    private val callback: Callback<ApiResponse<List<Album>>>?
) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        Logger.e("BusinessServiceImpl", "搜索专辑失败: query=$query", error)
        // A null message becomes a fixed text.
        callback?.onError(-1, error.message ?: "网络请求失败")
    }
}

/*
 * Logs a failed batch album fetch with the requested ids string, then reports code -1 and the
 * exception message, or a fixed fallback text, to the optional callback.
 */
package com.galnevex.businesssdk.service

import com.galnevex.businesssdk.network.bean.ApiResponse
import com.galnevex.businesssdk.network.bean.album.Album
import com.galnevex.businesssdk.utils.Logger

/**
 * 批量获取专辑信息失败处理
 */
internal class FetchAlbumBatchError(
    private val ids: String,
    private val callback: Callback<ApiResponse<List<Album>>>?
) : Function1<Throwable, Unit> {
    override fun invoke(e: Throwable) {
        Logger.e("BusinessServiceImpl", "批量获取专辑信息失败: ids=$ids", e)
        callback?.onError(-1, e.message ?: "网络请求失败")
    }
}

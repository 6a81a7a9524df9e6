/*
 * Forwards a successful subscription-list response to the callback unchanged, neither logging nor
 * inspecting it, and a null callback drops it.
 */
package com.galnevex.businesssdk.service

import com.galnevex.businesssdk.network.bean.AlbumInfo
import com.galnevex.businesssdk.network.bean.ApiResponse

/**
 * 获取订阅列表成功
 */
class FetchSubscribeListSuccess(
    private val callback: Callback<ApiResponse<List<AlbumInfo>>>?
) : (ApiResponse<List<AlbumInfo>>) -> Unit {
    override fun invoke(response: ApiResponse<List<AlbumInfo>>) {
        callback?.onSuccess(response)
    }
}

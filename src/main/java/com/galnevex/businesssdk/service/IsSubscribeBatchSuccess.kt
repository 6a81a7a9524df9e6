/*
 * Logs a successful batch subscription check by its albumIds string and forwards the map response
 * to the optional callback unchanged.
 */
package com.galnevex.businesssdk.service

import com.galnevex.businesssdk.network.bean.ApiResponse
import com.galnevex.businesssdk.utils.Logger

/**
 * 批量查询是否订阅成功
 */
class IsSubscribeBatchSuccess(
    private val albumIds: String,
    private val callback: Callback<ApiResponse<Map<String, Boolean>>>?
) : (ApiResponse<Map<String, Boolean>>) -> Unit {
    override fun invoke(response: ApiResponse<Map<String, Boolean>>) {
        // Only the queried ids are logged, not the result map.
        Logger.d("BusinessServiceImpl", "批量查询是否订阅成功: albumIds=$albumIds")
        callback?.onSuccess(response)
    }
}

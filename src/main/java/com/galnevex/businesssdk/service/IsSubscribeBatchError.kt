/*
 * Logs a failed batch subscription check with the albumIds string and reports it to the optional
 * callback as error code -1.
 */
package com.galnevex.businesssdk.service

import com.galnevex.businesssdk.network.bean.ApiResponse
import com.galnevex.businesssdk.utils.Logger

/**
 * 批量查询是否订阅失败
 */
class IsSubscribeBatchError(
    private val albumIds: String,
    private val callback: Callback<ApiResponse<Map<String, Boolean>>>?
) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        Logger.e("BusinessServiceImpl", "批量查询是否订阅失败: albumIds=$albumIds", error)
        // A fixed text replaces a null message.
        callback?.onError(-1, error.message ?: "网络请求失败")
    }
}

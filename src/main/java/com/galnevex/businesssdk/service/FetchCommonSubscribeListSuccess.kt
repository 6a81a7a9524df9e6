/*
 * Logs the total of a successful common subscription-list response, then forwards the response
 * unchanged to the optional callback.
 */
package com.galnevex.businesssdk.service

import com.galnevex.businesssdk.network.bean.CommonSubscribeResponse
import com.galnevex.businesssdk.utils.Logger

/**
 * 获取通用订阅列表成功处理
 */
internal class FetchCommonSubscribeListSuccess(
    private val callback: Callback<CommonSubscribeResponse>?
) : Function1<CommonSubscribeResponse, Unit> {
    override fun invoke(response: CommonSubscribeResponse) {
        Logger.d("BusinessServiceImpl", "获取通用订阅列表成功: total=${response.total}")
        // The log is written first, so a null callback still leaves the log entry.
        callback?.onSuccess(response)
    }
}

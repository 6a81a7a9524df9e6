/*
 * Logs a failed common subscription-list fetch and reports code -1 with the exception message, or
 * a fixed fallback text, to the optional callback.
 */
package com.galnevex.businesssdk.service

import com.galnevex.businesssdk.network.bean.CommonSubscribeResponse
import com.galnevex.businesssdk.utils.Logger

/**
 * 获取通用订阅列表失败处理
 */
internal class FetchCommonSubscribeListError(
    private val callback: Callback<CommonSubscribeResponse>?
) : Function1<Throwable, Unit> {
    override fun invoke(e: Throwable) {
        Logger.e("BusinessServiceImpl", "获取通用订阅列表失败", e)
        callback?.onError(-1, e.message ?: "网络请求失败")
    }
}

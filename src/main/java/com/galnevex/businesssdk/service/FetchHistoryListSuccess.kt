/*
 * Forwards a successful paged history-list response, untouched and without logging, to the
 * optional callback's onSuccess; a null callback drops it.
 */
package com.galnevex.businesssdk.service

import com.galnevex.businesssdk.network.bean.HistoryInfo
import com.galnevex.businesssdk.network.bean.PagedApiResponse

/**
 * 获取历史列表成功处理
 */
internal class FetchHistoryListSuccess(
    private val callback: Callback<PagedApiResponse<HistoryInfo>>?
) : Function1<PagedApiResponse<HistoryInfo>, Unit> {
    override fun invoke(response: PagedApiResponse<HistoryInfo>) {
        callback?.onSuccess(response)
    }
}

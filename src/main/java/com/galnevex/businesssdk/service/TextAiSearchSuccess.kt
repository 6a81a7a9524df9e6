/*
 * Logs a successful text AI search with the query text and album count, then passes the response
 * unchanged to the optional callback.
 */
package com.galnevex.businesssdk.service

import com.galnevex.businesssdk.network.bean.ApiResponse
import com.galnevex.businesssdk.network.bean.search.TextSearchResponse
import com.galnevex.businesssdk.utils.Logger

/**
 * 文本AI搜索成功
 */
class TextAiSearchSuccess(
    private val text: String,
    private val callback: Callback<ApiResponse<TextSearchResponse>>?
) : (ApiResponse<TextSearchResponse>) -> Unit {
    override fun invoke(response: ApiResponse<TextSearchResponse>) {
        // albumCount is 0 when either data or its albumInfo is null.
        Logger.d("BusinessServiceImpl", "文本AI搜索成功: text=$text, albumCount=${response.data?.albumInfo?.size ?: 0}")
        callback?.onSuccess(response)
    }
}

/*
 * Failure callback for a text AI search. It logs the throwable with the query text, then reports
 * code -1 to the optional callback, using a fixed message when the throwable has none.
 */
package com.galnevex.businesssdk.service

import com.galnevex.businesssdk.network.bean.ApiResponse
import com.galnevex.businesssdk.network.bean.search.TextSearchResponse
import com.galnevex.businesssdk.utils.Logger

/**
 * 内部类：文本AI搜索错误回调处理
 */
internal class TextAiSearchErrorHandler(
    private val text: String,
    private val callback: Callback<ApiResponse<TextSearchResponse>>?
) : Function1<Throwable, Unit> {

    override fun invoke(error: Throwable) {
        Logger.e("BusinessServiceImpl", "文本AI搜索失败: text=$text", error)
        callback?.onError(-1, error.message ?: "网络请求失败")
    }
}

/*
 * Failure callback for unsubscribing an album. It logs the error with the album ID and reports
 * code -1 with the throwable's message, or a fixed fallback, to any callback.
 */
package com.galnevex.businesssdk.service

import com.galnevex.businesssdk.network.bean.BaseRequestInfo
import com.galnevex.businesssdk.utils.Logger

/**
 * 内部类：取消订阅专辑错误回调处理
 */
internal class UnsubscribeAlbumErrorHandler(
    private val albumId: Long,
    private val callback: Callback<BaseRequestInfo<*>>?
) : Function1<Throwable, Unit> {

    override fun invoke(error: Throwable) {
        Logger.e("BusinessServiceImpl", "取消订阅专辑失败: albumId=$albumId", error)
        callback?.onError(-1, error.message ?: "取消订阅失败")
    }
}

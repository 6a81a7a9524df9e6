/*
 * Logs a failed album subscription by albumId and reports it to the optional callback as error
 * code -1.
 */
package com.galnevex.businesssdk.service

import com.galnevex.businesssdk.network.bean.BaseRequestInfo
import com.galnevex.businesssdk.utils.Logger

/**
 * 订阅专辑失败
 */
class SubscribeAlbumError(
    private val albumId: Long,
    private val callback: Callback<BaseRequestInfo<*>>?
) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        Logger.e("BusinessServiceImpl", "订阅专辑失败: albumId=$albumId", error)
        // Its fallback text differs from the network-failure text that the other error handlers
        // use.
        callback?.onError(-1, error.message ?: "订阅失败")
    }
}

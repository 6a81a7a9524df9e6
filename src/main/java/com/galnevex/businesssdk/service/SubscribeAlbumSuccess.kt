/*
 * Logs a successful album subscription with its albumId and the response msg, then forwards the
 * response to the optional callback.
 */
package com.galnevex.businesssdk.service

import com.galnevex.businesssdk.network.bean.BaseRequestInfo
import com.galnevex.businesssdk.utils.Logger

/**
 * 订阅专辑成功
 */
class SubscribeAlbumSuccess(
    private val albumId: Long,
    private val callback: Callback<BaseRequestInfo<*>>?
) : (BaseRequestInfo<*>) -> Unit {
    /**
     * Accepts a BaseRequestInfo with any payload type, and the payload itself is never examined.
     */
    override fun invoke(response: BaseRequestInfo<*>) {
        Logger.d("BusinessServiceImpl", "订阅专辑成功: albumId=$albumId, msg=${response.msg}")
        callback?.onSuccess(response)
    }
}

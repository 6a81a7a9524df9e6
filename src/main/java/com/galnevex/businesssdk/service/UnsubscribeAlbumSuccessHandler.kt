/*
 * Success callback for unsubscribing an album. It logs the album ID with the response's msg field,
 * then passes the whole response unchanged to the callback, if one was given.
 */
package com.galnevex.businesssdk.service

import com.galnevex.businesssdk.network.bean.BaseRequestInfo
import com.galnevex.businesssdk.utils.Logger

/**
 * 内部类：取消订阅专辑成功回调处理
 */
internal class UnsubscribeAlbumSuccessHandler(
    private val albumId: Long,
    private val callback: Callback<BaseRequestInfo<*>>?
) : Function1<BaseRequestInfo<*>, Unit> {

    override fun invoke(response: BaseRequestInfo<*>) {
        Logger.d("BusinessServiceImpl", "取消订阅专辑成功: albumId=$albumId, msg=${response.msg}")
        callback?.onSuccess(response)
    }
}

/*
 * Logs a failed previous-page fetch and reports it to the bridge callback as error 2004, with the
 * exception message appended.
 */
package com.galnevex.businesssdk.webview.bridge

import com.galnevex.businesssdk.BuilderFactory
import com.galnevex.businesssdk.utils.Logger

internal class PreviousPageFailureHandler(
    private val callback: JSBridgeCallback
) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        Logger.e("AudioBridgeModule", "获取上一页失败", error)
        callback.onError(2004, BuilderFactory.newBuilder("获取音频列表失败: ").append(error.message).toString())
    }
}

/*
 * Logs a failed next-page fetch, then sends LOAD_ERROR with the throwable's message to the
 * callback when one is set.
 */
package com.galnevex.businesssdk.service

import com.galnevex.businesssdk.utils.Logger

class LoadNextPageErrorHandler(private val callback: AudioServiceCallback<AudioOperationResult>?) :
    Function1<Throwable?, Unit> {
    override fun invoke(e: Throwable?) {
        Logger.e("AudioServiceImpl", "获取下一页失败", e)
        callback?.onError("LOAD_ERROR", "获取音频列表失败: ${e?.message}")
    }
}

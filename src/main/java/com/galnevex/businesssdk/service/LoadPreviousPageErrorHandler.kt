/*
 * Works as a plain function value that logs a failed previous-page load and, when a callback is
 * present, reports it with code LOAD_ERROR.
 */
package com.galnevex.businesssdk.service

import com.galnevex.businesssdk.utils.Logger

/**
 * 获取上一页错误回调处理器
 */
internal class LoadPreviousPageErrorHandler(
    private val callback: AudioServiceCallback<AudioOperationResult>?
) : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        Logger.e("AudioServiceImpl", "获取上一页失败", throwable)
        callback?.onError("LOAD_ERROR", "获取音频列表失败: ${throwable.message}")
    }
}

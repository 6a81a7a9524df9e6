/*
 * Logs each SDKError with its code and module, then hands it to every registered ErrorListener in
 * the order they were added. Listeners sit in a plain list held by the object until removed, and a
 * listener added twice is called twice. mapPlayerErrorCode turns a player code plus an extra value
 * into an SDK code.
 */
package com.galnevex.businesssdk.webview.bridge

import com.galnevex.businesssdk.utils.Logger

/**
 * 错误处理器
 *
 * 提供统一的错误处理和通知机制
 */
object ErrorHandler {

    /**
     * SDK错误对象
     */
    data class SDKError(
        val code: Int,
        val message: String,
        val module: String,
        val throwable: Throwable? = null
    )

    /**
     * 错误监听器
     */
    interface ErrorListener {
        fun onError(error: SDKError)
    }

    private val listeners = mutableListOf<ErrorListener>()

    /**
     * 添加错误监听器
     */
    fun addListener(listener: ErrorListener) {
        listeners.add(listener)
    }

    /**
     * 移除错误监听器
     */
    fun removeListener(listener: ErrorListener) {
        listeners.remove(listener)
    }

    /**
     * 处理错误
     */
    fun handleError(error: SDKError) {
        // 记录日志
        Logger.e("ErrorHandler", "SDK Error: [${error.code}][${error.module}] ${error.message}")

        // 通知所有监听器
        listeners.forEach { listener ->
            listener.onError(error)
        }
    }

    /**
     * 处理错误（便捷方法）
     */
    fun handleError(
        code: Int,
        message: String,
        module: String,
        throwable: Throwable? = null
    ) {
        handleError(SDKError(code, message, module, throwable))
    }

    /**
     * 映射播放器错误码到SDK错误码
     *
     * @param originalCode 播放器错误码
     * @param extra 扩展字段
     * @return SDK 错误码
     */
    fun mapPlayerErrorCode(originalCode: Int, extra: Int): Int {
        // 先按 extra 字段区分，再按原始错误码区分
        return when {
            // extra is tested first, so originalCode 1 with extra 9999 gives 2027, not 2016.
            extra == 8888 -> 2021
            extra == 9999 -> 2027
            originalCode == 1 -> 2016
            // Only here does extra refine an original code: -202002 with extra 2026 gives 2026,
            // and any other extra gives 2018.
            originalCode == -202002 -> {
                if (extra == 2026) {
                    2026
                } else {
                    2018
                }
            }
            originalCode == 1193046 -> 2012
            // Any code not listed, such as 0, falls to 2000, which equals
            // ErrorCodes.PLAYBACK_FAILED.
            originalCode == -1 -> 2017
            else -> 2000
        }
    }

    /**
     * 预定义模块名称
     */
    object Modules {
        const val CORE = "CoreModule"
        const val LOGIN = "LoginModule"
        const val UC = "UcModule"
        const val PAYMENT = "PaymentModule"
        const val AUDIO = "AudioModule"
        const val SEARCH = "SearchModule"
        const val UTIL = "UtilModule"
    }

    object ErrorCodes {
        const val PLAYBACK_FAILED = 2000
        const val CONTENT_DATA_NULL = 2001
        const val PERMISSION_DENIED = 2002
    }
}

/*
 * Carries a code and message for an audio operation. The success helpers always use code 0, while
 * error takes whatever code the caller passes.
 */
package com.galnevex.businesssdk.service

data class AudioOperationResult(
    val code: Int,
    val message: String
) {
    companion object {
        /**
         * 成功结果
         */
        fun success(message: String = "操作成功"): AudioOperationResult {
            return AudioOperationResult(0, message)
        }

        /**
         * 错误结果
         */
        fun error(code: Int, message: String): AudioOperationResult {
            return AudioOperationResult(code, message)
        }

        /**
         * 上一首成功结果
         */
        fun prevSuccess(): AudioOperationResult {
            return success("播放上一首成功")
        }

        /**
         * 下一首成功结果
         */
        fun nextSuccess(): AudioOperationResult {
            return success("播放下一首成功")
        }

        /**
         * 翻页成功结果
         */
        fun pageLoadSuccess(operation: String): AudioOperationResult {
            // The operation text is placed before the fixed success message, so the message names
            // which page turn succeeded.
            return success("${operation}翻页成功")
        }
    }
}

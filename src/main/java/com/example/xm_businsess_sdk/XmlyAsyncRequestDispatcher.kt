/*
 * Runs operation on the background executor, then schedules reply with its result on the main
 * executor; if operation throws, reply is never scheduled.
 */
package com.example.xm_businsess_sdk

/**
 * 将耗时请求放到后台执行，再把结果交回主线程，避免请求在主线程执行。
 */
fun <T> dispatchXmlyAsyncRequest(
    executeBackground: (() -> Unit) -> Unit,
    executeMain: (() -> Unit) -> Unit,
    operation: () -> T,
    reply: (T) -> Unit
) {
    executeBackground {
        val result = operation()
        executeMain {
            reply(result)
        }
    }
}

/*
 * Tracks whether token refresh is blocked: a failure blocks it until markTokensUpdated clears the
 * flag. invalidateXmlyTokens clears the tokens on every failure but calls notifyInvalid only for
 * the first failure since the last update.
 */
package com.example.xm_businsess_sdk

/**
 * 控制 token 失败后的重试与回调，只允许最终真正 token 失效时回调一次。
 */
class XmlyTokenRefreshGate {

    @Volatile
    private var refreshBlocked = false

    fun canAttemptRefresh(): Boolean {
        return !refreshBlocked
    }

    @Synchronized
    fun markRefreshFailed(): Boolean {
        // Only the call that flips the flag returns true, so two failures in a row return true,
        // then false.
        val shouldNotify = !refreshBlocked
        refreshBlocked = true
        return shouldNotify
    }

    @Synchronized
    fun markTokensUpdated() {
        refreshBlocked = false
    }
}

fun invalidateXmlyTokens(
    gate: XmlyTokenRefreshGate,
    clearTokens: () -> Unit,
    notifyInvalid: () -> Unit
) {
    val shouldNotify = gate.markRefreshFailed()
    clearTokens()
    if (shouldNotify) {
        notifyInvalid()
    }
}

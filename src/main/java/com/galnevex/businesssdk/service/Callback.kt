/*
 * Delivers an async result: data on success, or an integer code and an optional message on
 * failure.
 */
package com.galnevex.businesssdk.service

/**
 * 通用回调接口
 */
interface Callback<T> {
    fun onSuccess(data: T)
    fun onError(code: Int, message: String?)
}

/*
 * Delivers a typed result on success, or an error code and message.
 */
package com.galnevex.businesssdk.service

interface AudioServiceCallback<T> {
    fun onSuccess(result: T)
    fun onError(errorCode: String?, errorMessage: String)
}

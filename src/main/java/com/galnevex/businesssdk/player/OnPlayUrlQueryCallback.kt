/*
 * Callback contract for reporting a queried play URL or an error code.
 */
package com.galnevex.businesssdk.player

interface OnPlayUrlQueryCallback {
    fun onSuccess(playUrl: String?)
    fun onFailure(errorCode: Int)
}

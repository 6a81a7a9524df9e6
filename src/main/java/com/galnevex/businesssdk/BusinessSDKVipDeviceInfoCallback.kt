/*
 * Turns the VIP device-info callback into a result for a suspended coroutine. Success resumes it
 * with the device info string, and an error logs the code and resumes it with null.
 */
package com.galnevex.businesssdk

import com.galnevex.businesssdk.utils.Logger
import com.galnevex.businesssdk.webview.bridge.callback.VipTicketProvider
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

internal class BusinessSDKVipDeviceInfoCallback(
    private val continuation: kotlinx.coroutines.CancellableContinuation<String?>,
) : VipTicketProvider.VipDeviceInfoCallback {
    override fun onSuccess(deviceInfo: String) {
        // isActive is false once the coroutine has been cancelled or already resumed, so a late or
        // repeated callback is dropped instead of resuming twice, which would throw.
        if (continuation.isActive) {
            continuation.resume(deviceInfo)
        }
    }

    override fun onError(
        errorCode: Int,
        errorMessage: String,
    ) {
        Logger.e("BusinessSDK", "getVipDeviceInfoFromProvider Error: $errorCode, $errorMessage")
        // An error still resumes the waiting coroutine, with no device info.
        if (continuation.isActive) {
            continuation.resume(null)
        }
    }
}

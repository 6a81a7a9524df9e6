package com.galnevex.businesssdk.utils

import android.os.Build
import com.galnevex.businesssdk.BusinessSDK

/**
 * The device facts the Dart side and the H5 pages ask for.
 */
object DeviceUtils {
    fun getDeviceInfo(): Map<String, Any> {
        val context = BusinessSDK.getContext()
        return mapOf(
            "deviceId" to DeviceIdManager.getDeviceId(),
            "brand" to Build.BRAND,
            "model" to Build.MODEL,
            "os" to "android",
            "osVersion" to Build.VERSION.RELEASE,
            "appPackage" to context.packageName,
            "channel" to ChannelUtil.channelName
        )
    }
}

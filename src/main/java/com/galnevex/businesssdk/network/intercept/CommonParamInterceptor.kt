package com.galnevex.businesssdk.network.intercept

import android.content.Context
import com.galnevex.businesssdk.utils.ChannelUtil
import com.galnevex.businesssdk.utils.DeviceIdManager
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Adds the parameters every SDK request carries: the app key, the device id and the client OS.
 */
class CommonParamInterceptor(private val context: Context) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val url = request.url().newBuilder()
            .addQueryParameter("app_key", ChannelUtil.appKey)
            .addQueryParameter("device_id", DeviceIdManager.getDeviceId())
            .addQueryParameter("client_os_type", "2")
            .build()
        return chain.proceed(request.newBuilder().url(url).build())
    }
}

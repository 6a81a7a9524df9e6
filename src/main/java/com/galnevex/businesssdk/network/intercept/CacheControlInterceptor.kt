package com.galnevex.businesssdk.network.intercept

import com.galnevex.businesssdk.network.NetworkConfig
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Lets the HTTP cache keep GET answers for NetworkConfig.Cache.DEFAULT_MAX_AGE seconds when
 * caching is on; other answers are not cached.
 */
class CacheControlInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val response = chain.proceed(request)
        val cacheControl = if (NetworkConfig.Cache.isEnabled && request.method() == "GET") {
            "public, max-age=${NetworkConfig.Cache.DEFAULT_MAX_AGE}"
        } else {
            "no-store"
        }
        return response.newBuilder()
            .removeHeader("Pragma")
            .header("Cache-Control", cacheControl)
            .build()
    }
}

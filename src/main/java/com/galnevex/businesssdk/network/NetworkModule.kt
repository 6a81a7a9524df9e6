/*
 * Builds the network stack from NetworkConfig: createGson and createOkHttpClient make the parts
 * that createRetrofit joins together. The client gets an optional disk cache under the app cache
 * directory, equal connect, read and write timeouts, and a fixed chain of application
 * interceptors. Config values are read when each factory runs, so settings must be changed before
 * these calls.
 */
package com.galnevex.businesssdk.network

import android.content.Context
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.galnevex.businesssdk.network.intercept.CacheControlInterceptor
import com.galnevex.businesssdk.network.intercept.CommonParamInterceptor
import com.galnevex.businesssdk.network.intercept.LoggingInterceptor
import com.galnevex.businesssdk.network.intercept.PayInterceptor
import com.galnevex.businesssdk.network.intercept.TokenInterceptor
import java.io.File
import java.util.concurrent.TimeUnit
import okhttp3.Cache
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * 网络模块，创建网络相关实例
 */
object NetworkModule {
    
    /**
     * 创建 OkHttpClient
     */
    fun createOkHttpClient(context: Context): OkHttpClient {
        // When caching is off this is null and the builder gets no cache at all.
        val cache = if (NetworkConfig.Cache.isEnabled) {
            val cacheDirectory = File(context.cacheDir, NetworkConfig.Cache.DIR_NAME)
            Cache(cacheDirectory, NetworkConfig.Cache.SIZE)
        } else null
        
        return OkHttpClient.Builder()
            .connectTimeout(NetworkConfig.Request.DEFAULT_TIMEOUT, TimeUnit.SECONDS)
            .readTimeout(NetworkConfig.Request.DEFAULT_TIMEOUT, TimeUnit.SECONDS)
            .writeTimeout(NetworkConfig.Request.DEFAULT_TIMEOUT, TimeUnit.SECONDS)
            .apply {
                cache?.let { cache(it) }
                
                // 添加日志拦截器（仅在需要时添加）
                if (NetworkConfig.Request.isLogEnabled) {
                    // Interceptors run in the order added, so the logger sees the request before
                    // the later interceptors change it and the response after they handle it.
                    addInterceptor(LoggingInterceptor())
                }
                
                // 添加公共参数拦截器
                addInterceptor(CommonParamInterceptor(context))
                
                // 添加Token拦截器
                addInterceptor(TokenInterceptor())
                
                // 添加缓存拦截器
                addInterceptor(CacheControlInterceptor())
                
                // 添加支付拦截器
                addInterceptor(PayInterceptor())
            }
            .build()
    }
    
    /**
     * 创建 Retrofit 实例
     */
    fun createRetrofit(okHttpClient: OkHttpClient, gson: Gson): Retrofit {
        // The base URL is read here, so a later change from RemoteConfig only applies to Retrofit
        // instances created afterwards; Retrofit rejects a URL whose path does not end in "/".
        return Retrofit.Builder()
            .baseUrl(NetworkConfig.Api.BASE_URL)  // 使用基础URL
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()
    }
    
    /**
     * 创建 Gson 实例
     */
    fun createGson(): Gson {
        // The quoted 'Z' is a literal, so it is written and parsed as plain text and does not set
        // a time zone.
        return GsonBuilder()
            .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
            .create()
    }
}

/*
 * Answers requests whose "pay" header equals "payHeader" without contacting the network. It packs
 * the URL, the body, the Cookie header and a GET flag into a PayParam, serializes it with Gson and
 * returns it as a 200 JSON response. All other requests pass to chain.proceed unchanged.
 */
package com.galnevex.businesssdk.network.intercept

import com.google.gson.Gson
import com.galnevex.businesssdk.network.bean.PayParam
import com.galnevex.businesssdk.network.constant.HttpConst

import java.net.HttpURLConnection

import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody

import okio.Buffer

/**
 * 支付拦截器
 * 
 * 用于拦截支付相关请求，返回支付参数而不是实际发起网络请求。
 * 当请求头包含支付标识时，拦截器会构建支付参数并返回给调用方处理。
 */
class PayInterceptor : Interceptor {
    
    private val gson = Gson()

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // 检查是否为支付请求
        if (HttpConst.PAY_HEADER_VALUE == request.header(HttpConst.PAY_HEADER_KEY)) {
            return buildPayResponse(request)
        }
        return chain.proceed(request)
    }

    /**
     * 构建支付响应
     * 
     * @param request 原始请求
     * @return 包含支付参数的模拟响应
     */
    private fun buildPayResponse(request: Request): Response {
        // The method string is compared exactly, so only "GET" skips the body.
        val isGetRequest = "GET" == request.method()
        
        // 构建请求URL（GET请求包含查询参数）
        val requestUrl = request.url().toString()
        
        // 构建请求体（仅非GET请求）
        val requestBody = if (!isGetRequest) {
            // The body is decoded as UTF-8 whatever its content type; a request without a body
            // yields an empty string.
            Buffer().apply {
                request.body()?.writeTo(this)
            }.readUtf8()
        } else null
        
        // 获取Cookie信息
        val cookies = request.header(HttpConst.COOKIE_HEADER_VALUE)
        
        // 构建支付参数对象
        val payParam = PayParam(requestUrl, requestBody, cookies, isGetRequest)
        // This JSON becomes the body of a synthetic response tied to the original request, so
        // interceptors further down the chain and the server are never reached.
        val payParamJson = gson.toJson(payParam)
        
        // 返回模拟的HTTP响应
        return Response.Builder()
            .code(HttpURLConnection.HTTP_OK)
            .body(ResponseBody.create(MediaType.parse("application/json; charset=UTF-8"), payParamJson))
            .message("OK")
            .protocol(Protocol.HTTP_1_1)
            .request(request)
            .build()
    }
}

/*
 * Supplies millisecond timestamps that are corrected by the server's clock after a sync. syncTime
 * makes one asynchronous OkHttp GET and reads the "data" field of the JSON reply. It stores a
 * local reference time together with the estimated server time at that same moment.
 * currentTimeMillis then adds the elapsed local time to that server estimate, and falls back to
 * the local clock when there is no sync or the offset is too large.
 */
package com.galnevex.businesssdk.trace.time

import com.galnevex.businesssdk.utils.Logger

import java.io.IOException
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong

import kotlin.math.abs

import com.google.gson.Gson
import com.google.gson.JsonObject

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import com.melnetor.radio.magichttplibrary.network.MagicUrl
import okhttp3.Request
import okhttp3.Response

/**
 * 时间提供者
 * 负责提供服务器校正的时间，确保时间统一性
 */
object TimeProvider {
    private const val TAG = "TimeProvider"
    /**
     * This limit is 120000 ms; a corrected time that differs from the local clock by this much or
     * more is discarded.
     */
    private const val MAX_TIME_DIFF_MS = 2 * 60 * 1000L // 最大时间差：2分钟
    
    /**
     * Blocks repeated sync requests: it is set while a request is running and stays set after a
     * success, until reset or a failure clears it.
     */
    private val isSync = AtomicBoolean(false)
    /**
     * startTime is the local clock and serverTime is the estimated server clock, both captured at
     * the same moment; 0 in either means not synced.
     */
    private val startTime = AtomicLong(0L)
    private val serverTime = AtomicLong(0L)
    
    /**
     * 获取当前时间戳
     * 如果已同步服务器时间，使用服务器校正时间
     * 否则使用本地时间
     */
    fun currentTimeMillis(): Long {
        val serverTimeValue = serverTime.get()
        val startTimeValue = startTime.get()
        
        // Example: start 1000 and server 31000 give an offset of 30000, so a local time of 5000
        // becomes 35000.
        return if (serverTimeValue > 0 && startTimeValue > 0) {
            // 使用服务器校正时间
            val correctedTime = System.currentTimeMillis() - startTimeValue + serverTimeValue
            val localTime = System.currentTimeMillis()
            val timeDiff = abs(correctedTime - localTime)
            
            if (timeDiff < MAX_TIME_DIFF_MS) {
                correctedTime
            } else {
                // 时间差异过大，使用本地时间并记录警告
                Logger.w(TAG, "服务器时间差异过大，使用本地时间")
                localTime
            }
        } else {
            // 未同步，使用本地时间
            System.currentTimeMillis()
        }
    }
    
    /**
     * 检查是否已同步服务器时间
     */
    fun isSynced(): Boolean {
        return serverTime.get() > 0 && startTime.get() > 0
    }
    
    /**
     * 重置时间同步状态
     */
    fun reset() {
        isSync.set(false)
        startTime.set(0L)
        serverTime.set(0L)
    }
    
    /**
     * 同步服务器时间
     */
    fun syncTime(timeServiceUrl: String = "http://time.example/config/ts/v1/currTime") {
        // Only a caller that finds the flag false sends a request, so concurrent or later calls
        // return at once until reset or a failure clears it.
        if (isSync.compareAndSet(false, true)) {
            val okHttpClient = OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .build()
                
            val request = Request.Builder()
                .url(MagicUrl.of(timeServiceUrl))
                .get()
                .build()
                
            val localRequestTime = System.currentTimeMillis()
            
            okHttpClient.newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    // Clearing the flag after a network failure lets a later syncTime call try
                    // again.
                    isSync.set(false)
                    Logger.e(TAG, "时间同步失败", e)
                }
                
                override fun onResponse(call: Call, response: Response) {
                    try {
                        val localResponseTime = System.currentTimeMillis()
                        // Half of the round trip approximates one-way latency; sending at 1000 and
                        // receiving at 1400 adds 200 ms.
                        val networkCostTime = (localResponseTime - localRequestTime) / 2
                        
                        val serverTimeRaw = response.body()?.string()
                        serverTimeRaw?.let { timeStr ->
                            val jsonObject = Gson().fromJson(timeStr, JsonObject::class.java)
                            val serverTimeLong = jsonObject["data"].asLong
                            val estimatedServerTime = serverTimeLong + networkCostTime
                            
                            val finalStartTime = System.currentTimeMillis()
                            // This moves the server estimate forward by the local time spent
                            // reading and parsing the body, so both stored values describe the
                            // same instant.
                            val finalServerTime = finalStartTime - localResponseTime + estimatedServerTime
                            
                            startTime.set(finalStartTime)
                            serverTime.set(finalServerTime)
                            
                            Logger.d(TAG, "时间同步成功, 网络延迟: ${networkCostTime}ms, 服务器时间差: ${finalServerTime - finalStartTime}ms")
                        }
                    } catch (e: Exception) {
                        // A parse error, for example a missing "data" field, clears the flag so
                        // that a later syncTime call can try again.
                        isSync.set(false)
                        Logger.e(TAG, "解析服务器时间失败", e)
                    }
                }
            })
        }
    }
}

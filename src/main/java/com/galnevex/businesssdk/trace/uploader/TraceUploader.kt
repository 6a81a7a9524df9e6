package com.galnevex.businesssdk.trace.uploader

import com.galnevex.businesssdk.trace.TraceApi
import com.galnevex.businesssdk.trace.config.TraceConfiguration
import com.galnevex.businesssdk.trace.model.TraceEvent
import com.galnevex.businesssdk.trace.uploader.encoder.DataEncoder
import com.galnevex.businesssdk.trace.uploader.formatter.EventFormatter
import com.galnevex.businesssdk.utils.Logger
import com.melnetor.radio.magichttplibrary.network.MagicUrl
import java.io.IOException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody

/**
 * 埋点事件上传器（负责协议转换和网络上传）
 */
class TraceUploader(
    private val config: TraceConfiguration
) {

    /**
     * TAG labels every log line this uploader writes.
     */
    private companion object {
        const val TAG = "TraceUploader"
    }

    /**
     * All fire-and-forget uploads run in this scope on the IO dispatcher; SupervisorJob keeps one
     * failed upload from cancelling the others, and the handler logs any exception a launched
     * coroutine does not catch itself.
     */
    private val scope = CoroutineScope(
        Dispatchers.IO + SupervisorJob() + CoroutineExceptionHandler { _, throwable ->
            Logger.e(TAG, "上传协程异常", throwable)
        }
    )

    /**
     * Created on first use, so a client supplied in config is preferred and the default client is
     * built only when config.okHttpClient is null.
     */
    private val okHttpClient: OkHttpClient by lazy {
        config.okHttpClient ?: createDefaultClient()
    }

    private val eventFormatter = EventFormatter(config)
    private val dataEncoder = DataEncoder()

    /**
     * The default client applies config.uploadTimeoutMs to connect, read and write alike.
     */
    private fun createDefaultClient(): OkHttpClient {
        return OkHttpClient.Builder()
            .connectTimeout(config.uploadTimeoutMs, TimeUnit.MILLISECONDS)
            .readTimeout(config.uploadTimeoutMs, TimeUnit.MILLISECONDS)
            .writeTimeout(config.uploadTimeoutMs, TimeUnit.MILLISECONDS)
            .build()
    }

    /**
     * Posts the encoded bytes as a multipart form with a single part named "log", making
     * uploadRetryCount + 1 attempts in total; it returns on the first success, otherwise it logs
     * and rethrows the last exception. For example, uploadRetryCount 2 gives three attempts with
     * waits of 1000 ms and 2000 ms between them.
     */
    private suspend fun uploadData(data: ByteArray): Unit = withContext(Dispatchers.IO) {
        var lastException: Exception? = null

        // attempt runs from 0 to uploadRetryCount; only failures before the last attempt wait and
        // retry.
        repeat(config.uploadRetryCount + 1) { attempt ->
            try {
                val requestBody = MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart(
                        "log",
                        null,
                        RequestBody.create(MediaType.parse("application/octet-stream"), data)
                    )
                    .build()

                val request = Request.Builder()
                    .url(MagicUrl.of(config.uploadUrl))
                    .post(requestBody)
                    .build()

                // execute blocks the calling thread, which is why this body runs inside
                // withContext(Dispatchers.IO).
                val response = okHttpClient.newCall(request).execute()

                // A non-2xx status becomes an IOException, so it takes the same retry path as a
                // network error.
                if (!response.isSuccessful) {
                    response.close()
                    throw IOException("上传失败: code=${response.code()}, message=${response.message()}")
                }

                val responseBody = response.body()?.string()
                if (config.enableDebugLog) {
                    Logger.d(TAG, "上传成功: code=${response.code()}, response=$responseBody")
                }
                // Exits withContext directly, skipping the remaining attempts and the final throw.
                return@withContext
            } catch (e: Exception) {
                lastException = e

                if (attempt < config.uploadRetryCount) {
                    // Linear backoff, capped at 5 seconds
                    val delayTime = ((attempt + 1) * 1000L).coerceAtMost(5000L)
                    Logger.w(TAG, "上传失败，${delayTime}ms后重试第${attempt + 1}次: ${e.message}")
                    // With six or more retries, the fifth and later waits all stay at 5000 ms.
                    delay(delayTime)
                }
            }
        }

        // This is reached only when every attempt failed, because a success returns early.
        lastException?.let {
            Logger.e(
                TAG, "上传彻底失败，已重试${config.uploadRetryCount}次", it
            )
            throw it
        }
    }

    /**
     * Coroutines launched on a cancelled scope are cancelled at once, so the uploader cannot be
     * used after this call.
     */
    fun release() {
        scope.cancel()
    }

    /**
     * After 100 ms, builds a cold AppStart event with the current session id and hands it to
     * uploadEvent, which launches its own coroutine.
     */
    fun uploadColdStartEvent() {
        scope.launch {
            delay(100)
            val event = TraceEvent.AppStart(
                startType = TraceEvent.AppStart.StartType.COLD,
                sessionId = TraceApi.getSessionId()
            )
            uploadEvent(event)
        }
    }

    /**
     * Any failure here, including the rethrow after retries run out, is logged and never reported
     * to the caller.
     */
    fun uploadEvent(event: TraceEvent) {
        scope.launch {
            try {
                val entity = eventFormatter.format(event)
                val data = dataEncoder.encode(entity)
                uploadData(data)
                if (config.enableDebugLog) {
                    Logger.d(TAG, "事件上传: ${event.eventId}, metaId=${event.metaId}")
                }
            } catch (e: Exception) {
                Logger.e(TAG, "上传事件失败: ${event.eventId}", e)
            }
        }
    }

    /**
     * Runs the same format, encode and upload pipeline in the caller's coroutine, so every
     * exception reaches the caller.
     */
    suspend fun uploadEventSync(event: TraceEvent) {
        val entity = eventFormatter.format(event)
        val data = dataEncoder.encode(entity)
        uploadData(data)
    }

    /**
     * uploadEvent returns as soon as its coroutine is launched, so the uploads start 100 ms apart
     * and then run concurrently; chunking by 10 keeps the order and adds no extra pause between
     * chunks.
     */
    fun uploadEvents(events: List<TraceEvent>) {
        if (events.isEmpty()) return

        scope.launch {
            events.chunked(10).forEach { batch ->
                batch.forEach { event ->
                    try {
                        uploadEvent(event)
                        delay(100)
                    } catch (e: Exception) {
                        Logger.e(TAG, "批量上传事件失败", e)
                    }
                }
            }
        }
    }
}

/*
 * Logs each HTTP call that passes through it as two boxed text blocks, one for the request and one
 * for the response. The level of detail comes from NetworkConfig.Request, which is read again on
 * every call. intercept checks that flag and the level, logs the request, times chain.proceed,
 * then logs the response and returns it unchanged. Bodies are read from copies: the request body
 * is written into a separate Buffer, and the response source is fully buffered and cloned, so the
 * caller can still read the response. JSON bodies are pretty-printed, and each printed line is
 * prefixed with the box border.
 */
package com.galnevex.businesssdk.network.intercept

import com.galnevex.businesssdk.network.NetworkConfig
import com.galnevex.businesssdk.utils.Logger

import java.io.EOFException
import java.net.HttpURLConnection
import java.nio.charset.StandardCharsets
import java.util.concurrent.TimeUnit

import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

import okio.Buffer
import okio.GzipSource

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * 自定义日志拦截器
 * 使用 Logger 统一管理日志
 */
class LoggingInterceptor() : Interceptor {

    companion object {
        private const val TAG = "NetworkLogging"
        private val UTF8 = StandardCharsets.UTF_8
        /**
         * This is 1,048,576 bytes. It limits which declared response lengths get printed and how
         * many decoded bytes getResponseBodyString reads.
         */
        private const val MAX_BODY_SIZE = 1024 * 1024 // 1MB 限制
    }

    init {
        // This logs the configuration only when the interceptor is built; intercept still reads
        // the current flag and level on every call.
        Logger.d(TAG, "创建网络日志拦截器, 日志级别: ${NetworkConfig.Request.logLevel}, 是否启用: ${NetworkConfig.Request.isLogEnabled}")
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        // 检查是否启用日志
        if (!NetworkConfig.Request.isLogEnabled || NetworkConfig.Request.logLevel == NetworkConfig.LogLevel.NONE) {
            Logger.d(TAG, "网络日志已禁用，跳过日志记录")
            // When logging is off, the request goes on untouched and no body is copied or read.
            return chain.proceed(chain.request())
        }

        val request = chain.request()
        Logger.d(TAG, "开始处理请求: ${request.method()} ${request.url()}")

        // 记录请求
        logRequest(request)

        // 记录请求开始时间
        val startTime = System.nanoTime()
        // A failure further down the chain is logged and rethrown as the same exception, so
        // callers see it unchanged; in that case no response block is logged.
        val response = try {
            chain.proceed(request)
        } catch (e: Exception) {
            Logger.e(TAG, "│ <-- HTTP FAILED: $e")
            throw e
        }

        // 计算耗时
        val tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startTime)
        Logger.d(TAG, "接收到响应: ${response.code()} (耗时: ${tookMs}ms)")

        // 记录响应
        logResponse(response, tookMs)

        return response
    }

    /**
     * Headers are added at the HEADERS and BODY levels and the body only at BODY. The whole block
     * goes out in one Logger.i call so its lines stay together.
     */
    private fun logRequest(request: Request) {
        val requestBody = request.body()
        val logBuilder = StringBuilder()

        // 请求行
        logBuilder.append("\n\u250c\u2500\u2500\u2500\u2500\u2500\u2500 Request \u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500")
        logBuilder.append("\n│ URL: ${request.url()}")
        logBuilder.append("\n│ Method: ${request.method()}")

        // 请求头
        if (NetworkConfig.Request.logLevel == NetworkConfig.LogLevel.HEADERS ||
            NetworkConfig.Request.logLevel == NetworkConfig.LogLevel.BODY) {

            val headers = request.headers()
            for (i in 0 until headers.size()) {
                logBuilder.append("\n│ ${headers.name(i)}: ${headers.value(i)}")
            }
        }

        // 请求体
        if (NetworkConfig.Request.logLevel == NetworkConfig.LogLevel.BODY && requestBody != null) {
            val buffer = Buffer()
            // This copies the body into a local buffer for printing; the request that is actually
            // sent writes its body again.
            requestBody.writeTo(buffer)

            val contentType = requestBody.contentType()
            // The charset comes from the Content-Type parameter, for example "text/plain;
            // charset=ISO-8859-1", and falls back to UTF-8.
            val charset = contentType?.charset(UTF8) ?: UTF8

            if (isPlaintext(buffer)) {
                val bodyString = buffer.readString(charset)
                if (bodyString.isNotEmpty()) {
                    logBuilder.append("\n│ Body:")
                    // 对 JSON 进行格式化
                    val formattedBody = formatJson(bodyString)
                    logBuilder.append("\n│ $formattedBody")
                }
            } else {
                // contentLength is printed as reported, so a body of unknown length shows -1 here.
                logBuilder.append("\n│ Body: [binary ${requestBody.contentLength()} bytes]")
            }
        }

        logBuilder.append("\n\u2514\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500")
        Logger.i(TAG, logBuilder.toString())
    }

    private fun logResponse(response: Response, tookMs: Long) {
        val logBuilder = StringBuilder()

        // 响应行
        logBuilder.append("\n\u250c\u2500\u2500\u2500\u2500\u2500\u2500 Response \u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500")
        logBuilder.append("\n│ URL: ${response.request().url()}")
        logBuilder.append("\n│ Status: ${response.code()} ${response.message()}")
        logBuilder.append("\n│ Time: ${tookMs}ms")

        // 响应头
        if (NetworkConfig.Request.logLevel == NetworkConfig.LogLevel.HEADERS ||
            NetworkConfig.Request.logLevel == NetworkConfig.LogLevel.BODY) {

            val headers = response.headers()
            for (i in 0 until headers.size()) {
                logBuilder.append("\n│ ${headers.name(i)}: ${headers.value(i)}")
            }
        }

        // 响应体
        if (NetworkConfig.Request.logLevel == NetworkConfig.LogLevel.BODY) {
            val responseBody = response.body()
            if (responseBody != null && hasBody(response)) {
                // An unknown length (-1) counts as 0, so streamed bodies always pass the size
                // check; getResponseBodyString then caps the read at MAX_BODY_SIZE.
                val contentLength = if (responseBody.contentLength() != -1L) responseBody.contentLength() else 0L
                if (contentLength < MAX_BODY_SIZE) { // 限制大响应体的打印
                    logBuilder.append("\n│ Body:")
                    val bodyString = getResponseBodyString(response)
                    val formattedBody = formatResponseBody(bodyString)
                    // formattedBody is empty only when the text is blank. A body made only of
                    // whitespace therefore takes the raw branch, and only a zero-length string
                    // prints "[empty body]".
                    if (formattedBody.isNotEmpty()) {
                        logBuilder.append("\n│ $formattedBody")
                    } else if (bodyString.isNotEmpty()) {
                        logBuilder.append("\n│ $bodyString")
                    } else {
                        logBuilder.append("\n│ [empty body]")
                    }
                } else {
                    logBuilder.append("\n│ Body: [body too large to print: $contentLength bytes]")
                }
            } else {
                logBuilder.append("\n│ Body: [no body]")
            }
        }

        logBuilder.append("\n\u2514\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500")
        Logger.i(TAG, logBuilder.toString())
    }

    /**
     * Returns the decoded body text without consuming the response. A missing body gives an empty
     * string, and any read failure gives a bracketed error message.
     */
    private fun getResponseBodyString(response: Response): String {
        val responseBody = response.body() ?: return ""

        val contentType = responseBody.contentType()
        val charset = contentType?.charset(UTF8) ?: UTF8

        return try {
            val source = responseBody.source()
            // This buffers the stream up to its end, so source.buffer holds the whole body while
            // the source itself remains unread for the caller.
            source.request(Long.MAX_VALUE) // 缓冲整个响应体

            // Reading from a clone leaves the shared buffer intact for whoever reads the response
            // later.
            val buffer = source.buffer.clone()

            // 处理 GZIP 压缩
            val contentEncoding = response.header("Content-Encoding")
            val isEncoded = contentEncoding != null && contentEncoding.equals("gzip", ignoreCase = true)
            val decompressedBuffer = if (isEncoded) {
                // A second clone is decompressed into a fresh Buffer; use closes the GzipSource
                // afterwards.
                GzipSource(buffer.clone()).use { gzipSource ->
                    Buffer().apply {
                        writeAll(gzipSource)
                    }
                }
            } else {
                buffer
            }

            // Example: 3 MB of decoded text gives a readCount of 1,048,576, so only the first MiB
            // is printed. The inner minOf keeps the count within the buffer size.
            val readCount = minOf(decompressedBuffer.size(), MAX_BODY_SIZE.toLong()) // 限制读取大小
            decompressedBuffer.readString(minOf(readCount, decompressedBuffer.size()), charset)
        } catch (e: Exception) {
            // Any exception, including malformed gzip data, ends up as text in the log and does
            // not fail the call.
            Logger.e(TAG, "读取响应体失败: ${e.message}", e)
            "[Error reading response body: ${e.message}]"
        }
    }

    /**
     * HEAD responses never count as having a body. A status below 100, or one of 200 and above
     * other than 204 and 304, always counts. For the remaining 1xx, 204 and 304 responses, a known
     * length counts; an unknown length counts only when Content-Type is present or
     * Content-Encoding equals "chunked". For example, a 304 with unknown length and no
     * Content-Type returns false.
     */
    private fun hasBody(response: Response): Boolean {
        if (response.request().method().equals("HEAD")) {
            return false
        }

        val responseCode = response.code()
        if ((responseCode < 100 || responseCode >= HttpURLConnection.HTTP_OK)
            && responseCode != HttpURLConnection.HTTP_NO_CONTENT
            && responseCode != HttpURLConnection.HTTP_NOT_MODIFIED) {
            return true
        }

        val contentLength = response.body()?.contentLength() ?: -1L // 使用安全调用
        if (contentLength == -1L) {
            val contentType = response.header("Content-Type")
            val contentEncoding = response.header("Content-Encoding")
            return contentType != null || "chunked".equals(contentEncoding, ignoreCase = true)
        }

        return true
    }

    /**
     * Used for request bodies. It picks an object or an array by the first non-blank character,
     * indents by 2 and puts the border before every following line. Invalid JSON is returned
     * untrimmed.
     */
    private fun formatJson(json: String): String {
        try {
            val trimmed = json.trim()
            if (trimmed.startsWith("{")) {
                val jsonObject = JSONObject(trimmed)
                // Example: {"a":1} becomes "{", "│   \"a\": 1" and "│ }" on three lines.
                return jsonObject.toString(2).replace("\n", "\n│ ")
            } else if (trimmed.startsWith("[")) {
                val jsonArray = JSONArray(trimmed)
                return jsonArray.toString(2).replace("\n", "\n│ ")
            }
        } catch (e: JSONException) {
            // 不是有效的 JSON，忽略
        }
        return json
    }

    /**
     * Copies at most 64 bytes but inspects only the first 16. Any byte below 0x20 that is not
     * whitespace, such as 0x00, marks the body as binary. Bytes of 0x80 and above pass, so UTF-8
     * text counts as plain, and an empty buffer returns true.
     */
    private fun isPlaintext(buffer: Buffer): Boolean {
        try {
            val prefix = Buffer()
            val byteCount = if (buffer.size() < 64) buffer.size() else 64L
            buffer.copyTo(prefix, 0, byteCount)
            for (i in 0 until minOf(16L, prefix.size()).toInt()) {
                // 非空白的控制字符视为二进制内容
                val codePoint = prefix.readByte().toInt() and 0xff
                if (codePoint < 0x20 && !Character.isWhitespace(codePoint)) {
                    return false
                }
            }
            return true
        } catch (e: EOFException) {
            return true
        }
    }

    /**
     * 格式化响应体内容
     * 如果是JSON格式，则进行格式化显示
     * @param body 原始响应体字符串
     * @return 格式化后的字符串；空白内容返回空字符串，不是JSON或格式化失败则返回原字符串
     */
    private fun formatResponseBody(body: String): String {
        // Unlike formatJson, this requires matching brackets at both ends before parsing, so a
        // body such as "{abc" is returned as it is.
        if (body.isBlank()) return ""

        return try {
            // 尝试解析为JSON并格式化
            val trimmed = body.trim()
            if (trimmed.startsWith("{") && trimmed.endsWith("}")) {
                val jsonObject = JSONObject(trimmed)
                jsonObject.toString(2).replace("\n", "\n│ ")
            } else if (trimmed.startsWith("[") && trimmed.endsWith("]")) {
                val jsonArray = JSONArray(trimmed)
                jsonArray.toString(2).replace("\n", "\n│ ")
            } else {
                // 不是JSON格式，直接返回原字符串
                body
            }
        } catch (e: JSONException) {
            // JSON解析失败，返回原始字符串
            body
        }
    }
}

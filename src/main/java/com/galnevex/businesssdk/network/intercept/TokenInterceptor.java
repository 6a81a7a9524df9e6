/*
 * Inspects every response body for the server's token error codes. When the access token has
 * expired or been rejected, it refreshes the token once with the stored refresh token and replays
 * the request with the new one. intercept buffers the body, decompressing gzip when needed,
 * without consuming it. It then picks a handler for 212, 206 or 501, with 501 only for play-URL
 * paths. Each handler either waits for a refresh already running on another thread or runs
 * refreshTokenSync, then calls retry, which swaps the token in the GET query or POST form body.
 * The static refreshLock and isRefreshing are shared by all instances, so concurrent failures
 * start only one refresh while other threads block for up to ten seconds. Failed refreshes call
 * ExternalLoginManager.notifyTokenFailure, and every error the class produces reaches the caller
 * as an HTTP 200 response with a JSON body.
 */
package com.galnevex.businesssdk.network.intercept;

import android.text.TextUtils;

import com.galnevex.businesssdk.ExceptionLogger;
import com.galnevex.businesssdk.BuilderFactory;
import com.galnevex.businesssdk.login.ExternalLoginError;
import com.galnevex.businesssdk.login.ExternalLoginManager;
import com.galnevex.businesssdk.login.UserManager;
import com.galnevex.businesssdk.network.RetrofitManager;
import com.galnevex.businesssdk.network.api.UserApi;
import com.galnevex.businesssdk.network.bean.OAuth2RefreshToken;
import com.galnevex.businesssdk.utils.Logger;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Function;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.GzipSource;

/**
 * retry calls chain.proceed a second time inside one intercept call. OkHttp allows that only for
 * application interceptors; a network interceptor must call proceed exactly once.
 */
public class TokenInterceptor implements Interceptor {

    private static final String TAG = "TokenInterceptor";
    /**
     * These are the two token names recognised when reading and replacing the token. Query lookups
     * for them are case-sensitive, while form-body field names are matched ignoring case.
     */
    private static final String KEY_ACCESS_TOKEN = "access_token";
    private static final String KEY_ACCESS_TOKEN2 = "accessToken";
    private static final int MAX_RETRY_COUNT = 2; // 最大重试次数
    /**
     * Used in two units. The latch wait in refreshTokenSync reads it as seconds. Multiplied by
     * 1000, it is the 10000 ms bound for Object.wait when a thread finds a refresh already
     * running.
     */
    private static final long REFRESH_TIMEOUT_SECONDS = 10; // token刷新超时时间
    
    // Token刷新同步相关
    private static volatile boolean isRefreshing = false; // 是否正在刷新token
    /**
     * Static, so every instance shares this one monitor and the isRefreshing flag. It guards the
     * check-and-claim of a refresh. Waiting threads park on it until the finally block in
     * refreshTokenSync calls notifyAll.
     */
    private static final Object refreshLock = new Object(); // 刷新锁

    @Override
    public Response intercept(Chain chain) throws IOException {
        // This check runs before the try block, so this IOException reaches the caller directly
        // instead of being turned into a synthetic response.
        if (chain == null) {
            Logger.e(TAG, "Interceptor chain is null");
            throw new IOException("Interceptor chain cannot be null");
        }

        // Declared outside the try so the catch blocks can tell how far the call got. With a
        // response, they hand it back unchanged. With only a request, they build a synthetic JSON
        // body. With neither, they rethrow.
        Request request = null;
        Response response = null;
        
        try {
            // 安全获取请求对象
            request = chain.request();
            if (request == null) {
                Logger.e(TAG, "Request from chain is null");
                throw new IOException("Request cannot be null");
            }

            // 执行请求
            response = chain.proceed(request);
            if (response == null) {
                Logger.e(TAG, "Response from chain is null");
                throw new IOException("Response cannot be null");
            }

            // 安全获取响应体（主动提取支持 gzip）
            String responseBody = getResponseBody(response);
            // getResponseBody has read the whole body into the source's buffer and decoded a copy,
            // so the response returned below is still readable by the caller. It yields null when
            // reading fails, and the empty check treats that like an empty body.
            Logger.d(TAG, "Response status: " + response.code() + ", body: " + responseBody);
            
            // 如果响应体为空，直接返回
            if (TextUtils.isEmpty(responseBody)) {
                Logger.w(TAG, "Empty response body, skipping error handling");
                return response;
            }

            // 优先处理212错误（登录信息过期），检查是否可以刷新token
            if (is212(responseBody)) {
                // 212 is tested before 206, so a body containing both markers is handled as 212. A
                // handler that returns null falls through to the original response.
                Logger.w(TAG, "Received 212 error, attempting to refresh token before logout");
                Response result = handle212Error(chain, request, response);
                if (result != null) {
                    return result;
                }
            }
            // 再处理206错误（token过期），尝试刷新token并重试
            else if (is206(responseBody)) {
                Logger.w(TAG, "Received 206 error, attempting to refresh token");
                Response result = handle206Error(chain, request, response);
                if (result != null) {
                    return result;
                }
            }
            // 处理501错误（鉴权错误），只对query_play_urls请求进行处理
            else if (is501(responseBody) && isPlayUrlRequest(request)) {
                Logger.w(TAG, "Received 501 error for play URL request, attempting to refresh token");
                Response result = handle501Error(chain, request, response);
                if (result != null) {
                    return result;
                }
            }

            // 返回原始响应
            return response;

        } catch (IOException e) {
            // Catches failures of chain.proceed and the IOExceptions thrown above. Once a response
            // exists, any later failure yields that response. The null-request case is rethrown. A
            // null response with a known request becomes an HTTP 200 body with error_no 500, so
            // network failures reach callers as parseable responses rather than exceptions.
            Logger.e(TAG, BuilderFactory.newBuilder("IOException in intercept: ").append(e.getMessage()).toString());
            
            // 已有响应时直接返回原始响应
            if (response != null) {
                return response;
            }
            
            // 没有请求对象时重新抛出原始异常
            if (request == null) {
                throw e;
            }
            
            return createErrorResponse(request, "{\"error_no\": 500, \"msg\": \"网络请求异常\"}");
            
        } catch (Exception e) {
            // Unchecked failures follow the same policy. The one difference is that with no
            // request the exception is wrapped in an IOException, the only checked type intercept
            // may throw.
            ExceptionLogger.logError(e, BuilderFactory.newBuilder("Unexpected exception in intercept: "), TAG);
            
            // 已有响应时直接返回原始响应
            if (response != null) {
                return response;
            }
            
            // 没有请求对象时抛出IOException
            if (request == null) {
                throw new IOException("Unexpected error in TokenInterceptor", e);
            }
            
            return createErrorResponse(request, "{\"error_no\": 500, \"msg\": \"请求处理异常\"}");
        }
    }

    /**
     * 创建错误响应对象
     */
    private Response createErrorResponse(Request request, String errorMessage) {
        try {
            // Response.Builder needs a request, protocol, code and message before build succeeds,
            // so a request to a fixed localhost URL is built when none is given. The first attempt
            // always reports 200 OK, so callers can tell errors apart only by the JSON text.
            if (request == null) {
                request = new Request.Builder().url("http://localhost/error").build();
            }
            
            // 使用与其他方法一致的 ResponseBody 创建方式
            return new Response.Builder()
                    .request(request)
                    .protocol(Protocol.HTTP_1_1)
                    .code(200)
                    .message("OK")
                    .body(ResponseBody.create(
                            MediaType.parse("application/json; charset=utf-8"),
                            errorMessage))
                    .build();
        } catch (Exception e) {
            // If building the 200 response throws, a second attempt returns a 500 plain-text
            // response. If that also fails, the method returns null, and a handler passing that
            // null back makes intercept return the original response.
            ExceptionLogger.logError(e, BuilderFactory.newBuilder("Failed to create error response: "), TAG);
            
            // 最后的安全网
            try {
                Request fallbackRequest = request != null ? request : 
                    new Request.Builder().url("http://localhost/fallback").build();
                return new Response.Builder()
                        .request(fallbackRequest)
                        .protocol(Protocol.HTTP_1_1)
                        .code(500)
                        .message("Internal Error")
                        .body(ResponseBody.create(MediaType.parse("text/plain"), "Error creating response"))
                        .build();
            } catch (Exception finalException) {
                ExceptionLogger.logError(finalException, BuilderFactory.newBuilder("Even fallback response creation failed: "), TAG);
                return null; // 让调用者处理null响应
            }
        }
    }

    /**
     * 创建错误响应
     */
    private Response errorResponse(Response response, String errorMessage) {
        // With no response to copy from, this builds a fresh response against the localhost
        // request instead.
        if (response == null) {
            Logger.e(TAG, "Cannot create error response with null response");
            return createErrorResponse(null, errorMessage);
        }
        
        try {
            // Keeps the original request, headers and protocol but forces status 200 and swaps in
            // the given JSON. Whatever status the server sent, the caller sees 200 with this error
            // text, whose key is code rather than error_no.
            return response.newBuilder()
                    .code(200)
                .body(ResponseBody.create(
                        MediaType.parse("application/json; charset=utf-8"),
                        errorMessage))
                .build();
        } catch (Exception e) {
            Logger.e(TAG, BuilderFactory.newBuilder("Failed to create error response: ").append(e.getMessage()).toString());
            
            // 尝试创建一个基本的错误响应作为后备
            try {
                return createErrorResponse(response.request(), errorMessage);
            } catch (Exception fallbackException) {
                ExceptionLogger.logError(fallbackException, BuilderFactory.newBuilder("Failed to create fallback error response: "), TAG);
                return response; // 返回原始响应
            }
        }
    }

    /**
     * 是否为206错误（token过期）
     */
    private boolean is206(String responseBody) {
        // A plain substring test. The body must contain "error_no":206 written compactly, with no
        // space after the colon, for this to match.
        return !TextUtils.isEmpty(responseBody) && responseBody.contains("\"error_no\":206");
    }

    /**
     * 是否为212错误（登录信息过期）
     */
    private boolean is212(String responseBody) {
        return !TextUtils.isEmpty(responseBody) && responseBody.contains("\"error_no\":212");
    }

    /**
     * 是否为501错误（鉴权错误）
     */
    private boolean is501(String responseBody) {
        // && binds tighter than ||, so this reads as error_no 501 alone, or code 501 together with
        // the exact msg "not authorized". For example, a body with "code":501 and any other msg is
        // not treated as 501.
        return !TextUtils.isEmpty(responseBody) && 
               (responseBody.contains("\"error_no\":501") || 
                responseBody.contains("\"code\":501") && responseBody.contains("\"msg\":\"not authorized\""));
    }

    /**
     * 检查是否为play URL请求
     */
    private boolean isPlayUrlRequest(Request request) {
        // Only the encoded path is searched, so query_play_urls appearing in the query string does
        // not make this true.
        HttpUrl url = request.url();
        if (url == null) {
            return false;
        }
        String path = url.encodedPath();
        return path != null && path.contains("query_play_urls");
    }

    /**
     * 获取响应体内容（兼容 gzip）
     */
    private String getResponseBody(Response response) throws IOException {
        try {
            // When the body is not gzip, the returned buffer is the response source's own buffer.
            // It is cloned before reading because reading it directly would consume the bytes the
            // caller still needs. Any exception is logged and becomes null.
            Buffer buffer = getGzipBuffer(response);
            ResponseBody responseBody = response.body();
            if (buffer != null && responseBody != null) {
                return buffer.clone().readString(getCharset(responseBody));
            }
        } catch (Exception e) {
            ExceptionLogger.logError(e, BuilderFactory.newBuilder("Failed to get response body: "), TAG);
        }
        return null;
    }

    /**
     * Uses the charset parameter of Content-Type and falls back to UTF-8 when the type or its
     * charset is missing. For example, text/plain; charset=ISO-8859-1 decodes as Latin-1, while
     * plain application/json decodes as UTF-8.
     */
    private Charset getCharset(ResponseBody responseBody) {
        Charset UTF8 = StandardCharsets.UTF_8;
        if (responseBody != null) {
            MediaType contentType = responseBody.contentType();
            if (contentType != null) {
                return contentType.charset(StandardCharsets.UTF_8);
            }
        }
        return UTF8;
    }

    private Buffer getGzipBuffer(Response response) throws IOException {
        if (response == null) {
            Logger.e(TAG, "Response is null in getGzipBuffer");
            return null;
        }
        
        try {
            ResponseBody responseBody = response.body();
            if (responseBody == null) {
                Logger.w(TAG, "Response body is null");
                return null;
            }
            
            BufferedSource source = responseBody.source();
            if (source == null) {
                Logger.w(TAG, "BufferedSource is null");
                return null;
            }
            
            // Long.MAX_VALUE makes Okio read until the source is exhausted. The whole body then
            // sits in the source's buffer without being consumed, so a large body is held fully in
            // memory.
            source.request(Long.MAX_VALUE);
            Buffer gzipBuffer = source.buffer();
            
            if (gzipBuffer == null) {
                Logger.w(TAG, "Buffer is null");
                return null;
            }
            
            // 检查是否需要decompress gzip
            Headers headers = response.headers();
            if (headers == null) {
                // 如果没有headers，直接返回原始buffer
                return gzipBuffer;
            }
            
            // Compared ignoring case. Any other encoding, or no header, returns the raw buffer as
            // text.
            String contentEncoding = headers.get("Content-Encoding");
            if ("gzip".equalsIgnoreCase(contentEncoding)) {
                // Decompresses from a clone so the raw buffer stays intact for the caller, and the
                // result is a new Buffer that can be read freely. If the bytes are not valid gzip,
                // the raw buffer is returned and decoded as is.
                try {
                    // 安全地decompress gzip
                    try (GzipSource gzipSource = new GzipSource(gzipBuffer.clone())) {
                        Buffer decompressed = new Buffer();
                        decompressed.writeAll(gzipSource);
                        return decompressed;
                    }
                } catch (Exception e) {
                    Logger.e(TAG, "Failed to decompress gzip content: " + e.getMessage());
                    // decompress失败时返回原始buffer
                    return gzipBuffer;
                }
            }
            
            return gzipBuffer;
            
        } catch (Exception e) {
            ExceptionLogger.logError(e, BuilderFactory.newBuilder("Exception in getGzipBuffer: "), TAG);
            return null;
        }
    }

    /**
     * 检查旧token和新token是否相同
     */
    private boolean shouldRefreshToken(String oldToken, String newToken) {
        // True only when the stored token is non-empty and equals, ignoring case, the token the
        // failed request carried, because that is the token the server rejected. For example, sent
        // abc and stored abc gives true, so refresh. Sent abc and stored xyz gives false, since
        // another refresh already replaced it.
        return !TextUtils.isEmpty(newToken) && newToken.equalsIgnoreCase(oldToken);
    }

    /**
     * 同步刷新token
     * 
     * @return true表示刷新成功，false表示刷新失败
     */
    private boolean refreshTokenSync() {
        // The flag is checked and set under refreshLock, so only one refresh starts; a thread that
        // finds one in progress waits for it and reports whether an access token is now stored.
        synchronized (refreshLock) {
            if (isRefreshing) {
                Logger.w(TAG, "Token refresh already in progress");
                try {
                    // Object.wait releases refreshLock while parked, so the running refresh can
                    // reach its finally block. After notifyAll or 10000 ms, the thread resumes. It
                    // reports only whether some access token is stored, not whether that refresh
                    // succeeded.
                    refreshLock.wait(REFRESH_TIMEOUT_SECONDS * 1000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return false;
                }
                return !TextUtils.isEmpty(UserManager.getInstance().getAccessToken());
            }
        
            // Without a refresh token nothing is claimed, so the flag stays false and no other
            // thread is made to wait.
            if (TextUtils.isEmpty(UserManager.getInstance().getRefreshToken())) {
                Logger.e(TAG, "No valid refresh token for sync refresh");
                return false;
            }
            // Claiming inside the same synchronized block as the check keeps two threads from both
            // starting a refresh. From here on, the finally block below must run to clear the
            // flag.
            isRefreshing = true;
        }
        
        // The refresh call is asynchronous, and the latch turns it into a blocking wait. Each
        // subscribe callback counts it down once, and success records whether the map step stored
        // a new token.
        final CountDownLatch latch = new CountDownLatch(1);
        final AtomicBoolean success = new AtomicBoolean(false);
        final String refreshToken = UserManager.getInstance().getRefreshToken();
        
        Logger.i(TAG, "Starting sync token refresh");
        
        Disposable disposable = null;
        try {
            isRefreshing = true;
            
            // 启动异步refresh request
            try {
                // The map step runs before the onNext callback and writes the new access token,
                // refresh token and expiry into UserManager. As a result, the stored token is
                // already updated when the latch opens.
                disposable = RetrofitManager.instance(UserApi.class)
                    .refreshToken(refreshToken)
                    .map(new Function<OAuth2RefreshToken, OAuth2RefreshToken>() {
                        @Override
                        public OAuth2RefreshToken apply(OAuth2RefreshToken tokens) throws Throwable {
                            try {
                                // A reply without an access token leaves success false. The method
                                // then returns false even though onNext fires and UserManager is
                                // not touched.
                                if (tokens != null && !TextUtils.isEmpty(tokens.getAccess_token())) {
                                    UserManager.getInstance().refreshAccessToken(
                                        tokens.getAccess_token(), 
                                        tokens.getRefresh_token(), 
                                        tokens.getExpires_in()
                                    );
                                    success.set(true);
                                    Logger.i(TAG, "Token refresh successful");
                                } else {
                                    Logger.e(TAG, "Token refresh returned empty token");
                                }
                                return tokens;
                            } catch (Exception e) {
                                ExceptionLogger.logError(e, BuilderFactory.newBuilder("Error processing refresh token response: "), TAG);
                                return tokens;
                            }
                        }
                    })
                    .subscribe(
                        tokens -> {
                            try {
                                // Success callback handled in map operator
                                latch.countDown();
                            } catch (Exception e) {
                                ExceptionLogger.logError(e, BuilderFactory.newBuilder("Error in success callback: "), TAG);
                            }
                        },
                        throwable -> {
                            try {
                                String errorMessage = throwable != null ? throwable.getMessage() : "unknown error";
                                Logger.e(TAG, "Token refresh failed: " + errorMessage);
                                // An error also opens the latch while success is still false. The
                                // caller then returns false right away instead of waiting out the
                                // timeout.
                                latch.countDown();
                            } catch (Exception e) {
                                ExceptionLogger.logError(e, BuilderFactory.newBuilder("Error in error callback: "), TAG);
                            }
                        }
                    );
            } catch (Exception e) {
                Logger.e(TAG, "Failed to create refresh token request: " + e.getMessage());
                latch.countDown();
                // Returning here still runs the finally block, which clears isRefreshing and wakes
                // any waiters.
                return false;
            }
            
            // 等待刷新完成或超时
            boolean finished = latch.await(REFRESH_TIMEOUT_SECONDS, TimeUnit.SECONDS);
            // The latch wait above blocks the calling thread for up to 10 seconds. On timeout, the
            // pending subscription is disposed and the refresh counts as failed.
            if (!finished) {
                Logger.e(TAG, "Token refresh timeout");
                if (disposable != null && !disposable.isDisposed()) {
                    disposable.dispose();
                }
                return false;
            }
            
            return success.get();
            
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            Logger.e(TAG, "Token refresh interrupted");
            if (disposable != null && !disposable.isDisposed()) {
                disposable.dispose();
            }
            return false;
        } catch (Exception e) {
            Logger.e(TAG, "Token refresh exception: " + e.getMessage());
            if (disposable != null && !disposable.isDisposed()) {
                disposable.dispose();
            }
            return false;
        } finally {
            // Runs on every exit path, including the early return and exceptions, and clears the
            // flag before notifyAll. Woken threads therefore never see a refresh that has already
            // ended as still in progress.
            isRefreshing = false;
            synchronized (refreshLock) {
                refreshLock.notifyAll(); // 通知等待的线程
            }
        }
    }

    /**
     * 处理206错误（token过期）
     */
    private Response handle206Error(Chain chain, Request request, Response response) throws IOException {
        // oldToken is what this request sent, or an empty string if it carried none. newToken is
        // what UserManager holds now, normalised to an empty string. shouldRefreshToken compares
        // the two.
        String oldToken = getOldToken(request);
        String newToken = TextUtils.isEmpty(UserManager.getInstance().getAccessToken()) ? 
                         "" : UserManager.getInstance().getAccessToken();
        
        Logger.i(TAG, "handle206Error: oldToken empty = " + TextUtils.isEmpty(oldToken)
                + ", newToken empty = " + TextUtils.isEmpty(newToken));
        
        // 检查是否需要刷新token
        if (shouldRefreshToken(oldToken, newToken)) {
            boolean waited = false;
            // Only the check and the wait happen under the lock. If another thread claims a
            // refresh after this block, refreshTokenSync sees the flag and waits there instead of
            // starting a second refresh.
            synchronized (refreshLock) {
                if (isRefreshing) {
                    Logger.w(TAG, "Token refresh already in progress for 206 error, waiting...");
                    
                    // 等待正在进行的刷新完成
                    try {
                        refreshLock.wait(REFRESH_TIMEOUT_SECONDS * 1000);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        Logger.e(TAG, "Wait for token refresh interrupted");
                        return errorResponse(response, "{\"code\": 206,\"msg\": \"token过期了\"}");
                    }
                    waited = true;
                }
            }
            // After waiting, the stored token is used without comparing it to oldToken. If the
            // other refresh failed and left the old token in place, the request is replayed with
            // that same token.
            if (waited) {
                    
                    if (!TextUtils.isEmpty(UserManager.getInstance().getAccessToken())) {
                        try {
                            Response retryResponse = retry(chain, UserManager.getInstance().getAccessToken());
                            return retryResponse != null ? retryResponse : 
                                   errorResponse(response, "{\"code\": 206,\"msg\": \"重试失败\"}");
                        } catch (Exception e) {
                            Logger.e(TAG, "Retry failed with exception: " + e.getMessage());
                            return errorResponse(response, "{\"code\": 206,\"msg\": \"重试异常\"}");
                        }
                    } else {
                        return errorResponse(response, "{\"code\": 206,\"msg\": \"token过期了\"}");
                    }
            }
            
            // 尝试同步刷新token
            if (refreshTokenSync() && !TextUtils.isEmpty(UserManager.getInstance().getAccessToken())) {
                String latestToken = UserManager.getInstance().getAccessToken();
                // A refresh that succeeded but returned the same token as the rejected one counts
                // as a failure. The retry is skipped and the notification below fires.
                if (!latestToken.equalsIgnoreCase(oldToken)) {
                    Logger.i(TAG, "Token refresh successful for 206 error, retrying request");
                    try {
                        Response retryResponse = retry(chain, latestToken);
                        return retryResponse != null ? retryResponse : 
                               errorResponse(response, "{\"code\": 206,\"msg\": \"重试失败\"}");
                    } catch (Exception e) {
                        ExceptionLogger.logError(e, BuilderFactory.newBuilder("Retry failed with exception: "), TAG);
                        return errorResponse(response, "{\"code\": 206,\"msg\": \"重试异常\"}");
                    }
                }
            }
            
            // Reached when the refresh failed, stored no token, or gave back the same token. The
            // notification is wrapped in its own try so a failure there cannot stop the 206 body
            // from being returned.
            Logger.e(TAG, "Token refresh failed for 206 error");
            // 通知token刷新失败
            try {
                ExternalLoginManager.notifyTokenFailure("Token刷新失败(206错误)", 
                    ExternalLoginError.TOKEN_REFRESH_FAILED);
            } catch (Exception e) {
                ExceptionLogger.logError(e, BuilderFactory.newBuilder("通知Token失败异常: "), TAG);
            }
            return errorResponse(response, "{\"code\": 206,\"msg\": \"token过期了\"}");
        }
        
        // 使用当前token重试
        try {
            // Reached when the stored token differs from the one sent, including when nothing is
            // stored. With an empty token, retry makes no network call and returns its own body
            // with error_no 206.
            Response retryResponse = retry(chain, newToken);
            return retryResponse != null ? retryResponse : 
                   errorResponse(response, "{\"code\": 206,\"msg\": \"重试失败\"}");
        } catch (Exception e) {
            ExceptionLogger.logError(e, BuilderFactory.newBuilder("Retry failed with exception: "), TAG);
            return errorResponse(response, "{\"code\": 206,\"msg\": \"重试异常\"}");
        }
    }
    
    /**
     * 处理212错误（登录信息过期）
     */
    private Response handle212Error(Chain chain, Request request, Response response) throws IOException {
        // 检查是否有有效的refreshToken
        if (TextUtils.isEmpty(UserManager.getInstance().getRefreshToken())) {
            // Without a refresh token, the 212 body is returned at once, and notifyTokenFailure is
            // not called, unlike the failure path at the end.
            Logger.e(TAG, "No valid refresh token, logout immediately");
            return errorResponse(response, "{\"code\": 212,\"msg\": \"登录信息过期了\"}");
        }
        
        // The lock is held only to check the flag and wait; refreshTokenSync below claims the
        // refresh under the same lock, so only one thread starts it.
        boolean waited = false;
        synchronized (refreshLock) {
            if (isRefreshing) {
                Logger.w(TAG, "Token refresh already in progress, waiting...");
                
                // 等待正在进行的刷新完成
                try {
                    refreshLock.wait(REFRESH_TIMEOUT_SECONDS * 1000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    Logger.e(TAG, "Wait for token refresh interrupted");
                    return errorResponse(response, "{\"code\": 212,\"msg\": \"登录信息过期了\"}");
                }
                waited = true;
            }
        }
        if (waited) {
                
                if (!TextUtils.isEmpty(UserManager.getInstance().getAccessToken())) {
                    try {
                        Response retryResponse = retry(chain, UserManager.getInstance().getAccessToken());
                        return retryResponse != null ? retryResponse : 
                               errorResponse(response, "{\"code\": 212,\"msg\": \"重试失败\"}");
                    } catch (Exception e) {
                        Logger.e(TAG, "Retry failed with exception: " + e.getMessage());
                        return errorResponse(response, "{\"code\": 212,\"msg\": \"重试异常\"}");
                    }
                } else {
                    return errorResponse(response, "{\"code\": 212,\"msg\": \"登录信息过期了\"}");
                }
        }
        
        // 尝试同步刷新token
        if (refreshTokenSync()) {
            Logger.i(TAG, "Token refresh successful for 212 error, retrying request");
            // Unlike 206, a 212 never compares tokens. Whenever a refresh token exists it
            // refreshes, and a refresh that returned the same token is still replayed. An empty
            // stored token falls through to the failure path.
            if (!TextUtils.isEmpty(UserManager.getInstance().getAccessToken())) {
                try {
                    Response retryResponse = retry(chain, UserManager.getInstance().getAccessToken());
                    return retryResponse != null ? retryResponse : 
                           errorResponse(response, "{\"code\": 212,\"msg\": \"重试失败\"}");
                } catch (Exception e) {
                    ExceptionLogger.logError(e, BuilderFactory.newBuilder("Retry failed with exception: "), TAG);
                    return errorResponse(response, "{\"code\": 212,\"msg\": \"重试异常\"}");
                }
            }
        }
        
        Logger.e(TAG, "Token refresh failed for 212 error, logout user");
        // 通知token刷新失败
        try {
            ExternalLoginManager.notifyTokenFailure("Token刷新失败(212错误)", 
                ExternalLoginError.TOKEN_REFRESH_FAILED);
        } catch (Exception e) {
            ExceptionLogger.logError(e, BuilderFactory.newBuilder("通知Token失败异常: "), TAG);
        }
        return errorResponse(response, "{\"code\": 212,\"msg\": \"登录信息过期了\"}");
    }
    
    /**
     * 处理501错误（鉴权错误）- 仅适用于query_play_urls请求
     */
    private Response handle501Error(Chain chain, Request request, Response response) throws IOException {
        // 检查是否有有效的refreshToken
        if (TextUtils.isEmpty(UserManager.getInstance().getRefreshToken())) {
            Logger.e(TAG, "No valid refresh token for 501 error, cannot refresh");
            return errorResponse(response, "{\"code\": 501,\"msg\": \"not authorized\"}");
        }
        
        // Same wait-or-refresh flow as handle212Error, with 501 bodies, and reached only for
        // play-URL requests.
        boolean waited = false;
        synchronized (refreshLock) {
            if (isRefreshing) {
                Logger.w(TAG, "Token refresh already in progress for 501 error, waiting...");
                
                // 等待正在进行的刷新完成
                try {
                    refreshLock.wait(REFRESH_TIMEOUT_SECONDS * 1000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    Logger.e(TAG, "Wait for token refresh interrupted");
                    return errorResponse(response, "{\"code\": 501,\"msg\": \"not authorized\"}");
                }
                waited = true;
            }
        }
        if (waited) {
                
                if (!TextUtils.isEmpty(UserManager.getInstance().getAccessToken())) {
                    try {
                        Response retryResponse = retry(chain, UserManager.getInstance().getAccessToken());
                        return retryResponse != null ? retryResponse : 
                               errorResponse(response, "{\"code\": 501,\"msg\": \"重试失败\"}");
                    } catch (Exception e) {
                        Logger.e(TAG, "Retry failed with exception: " + e.getMessage());
                        return errorResponse(response, "{\"code\": 501,\"msg\": \"重试异常\"}");
                    }
                } else {
                    return errorResponse(response, "{\"code\": 501,\"msg\": \"not authorized\"}");
                }
        }
        
        // 尝试同步刷新token
        if (refreshTokenSync()) {
            Logger.i(TAG, "Token refresh successful for 501 error, retrying play URL request");
            if (!TextUtils.isEmpty(UserManager.getInstance().getAccessToken())) {
                try {
                    Response retryResponse = retry(chain, UserManager.getInstance().getAccessToken());
                    return retryResponse != null ? retryResponse : 
                           errorResponse(response, "{\"code\": 501,\"msg\": \"重试失败\"}");
                } catch (Exception e) {
                    ExceptionLogger.logError(e, BuilderFactory.newBuilder("Retry failed with exception: "), TAG);
                    return errorResponse(response, "{\"code\": 501,\"msg\": \"重试异常\"}");
                }
            }
        }
        
        // Reached on refresh failure or when no access token is stored after a refresh. The caller
        // gets code 501 with msg not authorized as an HTTP 200 body.
        Logger.e(TAG, "Token refresh failed for 501 error");
        // 通知token刷新失败
        try {
            ExternalLoginManager.notifyTokenFailure("Token刷新失败(501错误)", 
                ExternalLoginError.TOKEN_REFRESH_FAILED);
        } catch (Exception e) {
            ExceptionLogger.logError(e, BuilderFactory.newBuilder("通知Token失败异常: "), TAG);
        }
        return errorResponse(response, "{\"code\": 501,\"msg\": \"not authorized\"}");
    }

    /**
     * 重试请求
     */
    private Response retry(Chain chain, String newToken) throws IOException {
        // Replays the request as this interceptor received it, with only the token swapped. The
        // reply goes back without passing the error checks in intercept again, so each intercept
        // call replays at most once. Failures become synthetic HTTP 200 bodies rather than
        // exceptions.
        Request request = chain.request();
        
        // Checked first, so an empty token never triggers a network call.
        if (TextUtils.isEmpty(newToken)) {
            Logger.e(TAG, "Cannot retry with empty token");
            return createErrorResponse(request, "{\"error_no\": 206, \"msg\": \"token为空，重试失败\"}");
        }

        if (request == null) {
            Logger.e(TAG, "Cannot retry with null request");
            return createErrorResponse(null, "{\"error_no\": 500, \"msg\": \"请求对象为空\"}");
        }

        // Method names are compared ignoring case. Only GET and form-encoded POST can carry a
        // replaced token.
        String method = request.method();
        if ("GET".equalsIgnoreCase(method)) {
            // GET 请求重试
            HttpUrl url = request.url();
            if (url == null) {
                Logger.e(TAG, "Cannot retry GET with null URL");
                return createErrorResponse(request, "{\"error_no\": 206, \"msg\": \"URL为空，重试失败\"}");
            }
            
            HttpUrl.Builder urlBuilder = url.newBuilder();

            // Only a non-empty access_token, or failing that a non-empty accessToken, is replaced.
            // Removing and re-adding moves it to the end: ?access_token=old&page=2 becomes
            // ?page=2&access_token=new. With neither present, the URL is resent unchanged.
            if (!TextUtils.isEmpty(url.queryParameter(KEY_ACCESS_TOKEN))) {
                urlBuilder.removeAllQueryParameters(KEY_ACCESS_TOKEN);
                urlBuilder.addQueryParameter(KEY_ACCESS_TOKEN, newToken);
            } else if (!TextUtils.isEmpty(url.queryParameter(KEY_ACCESS_TOKEN2))) {
                urlBuilder.removeAllQueryParameters(KEY_ACCESS_TOKEN2);
                urlBuilder.addQueryParameter(KEY_ACCESS_TOKEN2, newToken);
            }

            Logger.i(TAG, "retry GET with new token");
            try {
                return chain.proceed(
                        request.newBuilder().url(urlBuilder.build()).build());
            } catch (Exception e) {
                ExceptionLogger.logError(e, BuilderFactory.newBuilder("Failed to proceed with GET retry: "), TAG);
                return createErrorResponse(request, "{\"error_no\": 500, \"msg\": \"GET重试失败\"}");
            }

        } else if ("POST".equalsIgnoreCase(method)) {
            // POST FormBody 重试
            RequestBody requestBody = request.body();
            // Only form-encoded bodies can be rewritten. JSON, multipart or bodyless POSTs get a
            // synthetic 206 body without any network call.
            if (requestBody instanceof FormBody) {
                FormBody oldBody = (FormBody) requestBody;
                FormBody.Builder bodyBuilder = new FormBody.Builder();
                int kvCnt = oldBody.size();

                for (int i = 0; i < kvCnt; i++) {
                    String key = oldBody.name(i);
                    // Names match ignoring case but are written back in canonical spelling, so a
                    // field named Access_Token is sent as access_token. Every other field keeps
                    // its position and value.
                    if (KEY_ACCESS_TOKEN.equalsIgnoreCase(key)) {
                        bodyBuilder.add(KEY_ACCESS_TOKEN, newToken);
                    } else if (KEY_ACCESS_TOKEN2.equalsIgnoreCase(key)) {
                        bodyBuilder.add(KEY_ACCESS_TOKEN2, newToken);
                    } else {
                        bodyBuilder.add(key, oldBody.value(i));
                    }
                }

                Logger.i(TAG, "retry POST with new token");
                try {
                    // post() replaces only the method and body; the URL, headers and tags of the
                    // original request are kept.
                    return chain.proceed(
                            request.newBuilder().post(bodyBuilder.build()).build());
                } catch (Exception e) {
                    ExceptionLogger.logError(e, BuilderFactory.newBuilder("Failed to proceed with POST retry: "), TAG);
                    return createErrorResponse(request, "{\"error_no\": 500, \"msg\": \"POST重试失败\"}");
                }
            } else {
                Logger.w(TAG, BuilderFactory.newBuilder("retry POST failed - unsupported body type: ")
                    .append(requestBody != null ? requestBody.getClass().getSimpleName() : "null").toString());
                return createErrorResponse(request, "{\"error_no\": 206, \"msg\": \"不支持的请求体类型，重试失败\"}");
            }
        } else {
            // PUT, DELETE and every other method are not replayed and get a synthetic 206 body
            // instead.
            Logger.w(TAG, "retry failed - unsupported request method: " + method);
            return createErrorResponse(request, "{\"error_no\": 206, \"msg\": \"不支持的请求方法，重试失败\"}");
        }
    }

    /**
     * 获取旧 token 值
     */
    private String getOldToken(Request request) {
        // Never returns null, so shouldRefreshToken always has a value to compare. Tokens sent in
        // headers or in non-form bodies are not seen and yield an empty string.
        if (request == null) {
            return "";
        }
        
        String oldToken = "";
        String method = request.method();
        if ("GET".equalsIgnoreCase(method)) {
            HttpUrl url = request.url();
            if (url == null) {
                return "";
            }
            
            // queryParameter returns the first value when a name repeats, and null when it is
            // absent; access_token is preferred over accessToken.
            oldToken = url.queryParameter(KEY_ACCESS_TOKEN);
            if (TextUtils.isEmpty(oldToken)) {
                oldToken = url.queryParameter(KEY_ACCESS_TOKEN2);
            }
            if (TextUtils.isEmpty(oldToken)) {
                oldToken = "";
            }
        } else if ("POST".equalsIgnoreCase(method)) {
            RequestBody requestBody = request.body();
            if (requestBody instanceof FormBody) {
                FormBody formBody = (FormBody) requestBody;
                // The first field whose name matches either key, ignoring case, wins regardless of
                // which of the two keys it is.
                for (int i = 0; i < formBody.size(); i++) {
                    if (KEY_ACCESS_TOKEN.equalsIgnoreCase(formBody.name(i))) {
                        oldToken = formBody.value(i);
                        break;
                    } else if (KEY_ACCESS_TOKEN2.equalsIgnoreCase(formBody.name(i))) {
                        oldToken = formBody.value(i);
                        break;
                    }
                }
            }
        }
        return oldToken;
    }
}

/*
 * Translates request failures into NetworkException with a short message, keeping the original
 * throwable as the cause. Any other throwable is passed through unchanged.
 */
package com.galnevex.businesssdk.utils;

import com.google.gson.JsonParseException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.ParseException;

import org.json.JSONException;

import retrofit2.HttpException;

/**
 * 专门用来给接口请求处理错误的类
 */
public class RxErrorHandler {
    public RxErrorHandler() {
    }

    public static Throwable error(Throwable e) {
        // HTTP error responses become a message carrying the status code, so for example a 404
        // gives "网络异常 404".
        if (e instanceof HttpException) {
            HttpException httpException = (HttpException) e;
            int code = httpException.code();

            return new NetworkException("网络异常 " + httpException.code(), httpException);
        } else if (!(e instanceof JsonParseException)
                && !(e instanceof JSONException)
                && !(e instanceof ParseException)) {
            // Reached only for non-parse errors. Connection failure, unknown host and socket
            // timeout each get their own message, and anything else is returned as it is.
            if (e instanceof ConnectException) {
                return new NetworkException("连接失败", e);
            } else if (e instanceof UnknownHostException) {
                return new NetworkException("网络未连接", e);
            } else {
                return e instanceof SocketTimeoutException ? new NetworkException("服务器响应超时", e) : e;
            }
        } else {
            // Gson, org.json and java.text parse failures all map to this one parse-error message.
            return new NetworkException("解析错误", e);
        }
    }

    /**
     * Extends RuntimeException, so it can be thrown without a throws clause.
     */
    public static class NetworkException extends RuntimeException {
        public NetworkException(String msg, Throwable throwable) {
            super(msg, throwable);
        }
    }
}

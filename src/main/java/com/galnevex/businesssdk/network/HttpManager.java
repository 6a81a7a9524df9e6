/*
 * Builds the OkHttp clients used by the SDK's network layer. A base client is created lazily and
 * shared. createOkHttpClient derives each configured client from it with newBuilder, then adds a
 * shared 20 MiB disk cache, the common-param, cache-control, token and pay interceptors in that
 * order, 30-second connect, read and write timeouts, and optional logging. resetOkHttpClient drops
 * only the base client, so the next call rebuilds it while the disk cache object stays for the
 * life of the process.
 */
package com.galnevex.businesssdk.network;

import com.galnevex.businesssdk.BusinessSDK;
import com.galnevex.businesssdk.network.intercept.CacheControlInterceptor;
import com.galnevex.businesssdk.network.intercept.CommonParamInterceptor;
import com.galnevex.businesssdk.network.intercept.LoggingInterceptor;
import com.galnevex.businesssdk.network.intercept.PayInterceptor;
import com.galnevex.businesssdk.network.intercept.TokenInterceptor;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

/**
 * OkHttp 客户端工厂。
 * 统一缓存、超时和调试日志。
 */
public class HttpManager {
    /**
     * Throws even when reached by reflection, so no instance can exist.
     */
    private HttpManager() {
        throw new AssertionError("HttpManager must not be new object to create");
    }

    private static final long TIME_OUT = 30;
    private static volatile OkHttpClient sOkHttpClient;
    /**
     * Guarded by the class lock through createCache and never reset, so every client from
     * createOkHttpClient writes to the same directory.
     */
    private static Cache sCache;

    private static synchronized Cache createCache() {
        if (sCache != null) {
            return sCache;
        }
        File cacheDir = new File(BusinessSDK.Companion.getContext().getCacheDir(), "responses");
        // 20 * 1024 * 1024 = 20,971,520 bytes of response cache under the app's cache directory.
        sCache = new Cache(cacheDir, 20 * 1024 * 1024);
        return sCache;
    }

    public static OkHttpClient createOkHttpClient(boolean showLog) {
        // newBuilder shares the base client's connection pool and dispatcher, so derived clients
        // reuse its connections.
        OkHttpClient.Builder builder = getOkHttpClient(showLog)
                .newBuilder()
                .cache(createCache())
                .addInterceptor(new CommonParamInterceptor(BusinessSDK.Companion.getContext()))
                .addInterceptor(new CacheControlInterceptor())
                .addInterceptor(new TokenInterceptor())
                .addInterceptor(new PayInterceptor());
        builder.connectTimeout(TIME_OUT, TimeUnit.SECONDS)
                .readTimeout(TIME_OUT, TimeUnit.SECONDS)
                .writeTimeout(TIME_OUT, TimeUnit.SECONDS);

        if (showLog) {
            // Drops the first interceptor in the builder's list, when it is a LoggingInterceptor, so
            // that only the LoggingInterceptor added below logs. The base client from
            // getOkHttpClient(showLog) puts its own LoggingInterceptor at index 0 when it is created
            // with showLog true, but if the cached client was built without logging, index 0 is
            // CommonParamInterceptor instead.
            if (builder.interceptors().get(0) instanceof LoggingInterceptor) {
                builder.interceptors().remove(0);
            }
            builder.addInterceptor(new LoggingInterceptor());
        }
        return builder.build();
    }

    public static OkHttpClient getOkHttpClient() {
        return getOkHttpClient(RetrofitManager.isDebugAble());
    }

    private static OkHttpClient newOkHttpClient(boolean showLog) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        if (showLog) {
            builder.addInterceptor(new LoggingInterceptor());
        }
        return builder.build();
    }

    public static void resetOkHttpClient() {
        sOkHttpClient = null;
    }

    /**
     * showLog matters only when no client is cached yet; later calls with another flag return the
     * existing client unchanged.
     */
    public static OkHttpClient getOkHttpClient(boolean showLog) {
        if (sOkHttpClient == null) {
            // The volatile field is checked again inside the lock, so concurrent first calls still
            // create a single client.
            synchronized (HttpManager.class) {
                if (sOkHttpClient == null) {
                    sOkHttpClient = newOkHttpClient(showLog);
                }
            }
        }
        return sOkHttpClient;
    }
}

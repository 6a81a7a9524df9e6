/*
 * Holds one lazily built Retrofit and hands out service proxies from it. That Retrofit uses a
 * client from HttpManager with logging chosen by the debug flag, Gson conversion and RxJava3 call
 * adapters. enableDebug clears both the cached Retrofit and HttpManager's base client, so the next
 * instance() call rebuilds them with logging.
 */
package com.galnevex.businesssdk.network;

import com.galnevex.businesssdk.utils.Logger;
import com.melnetor.radio.magichttplibrary.network.MagicUrl;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitManager {
    private static final String TAG = "RetrofitManager";
    private static boolean sDebugAble = false;
    private static volatile Retrofit sRetrofit;
    /**
     * Read only when the Retrofit is built; changing it afterwards has no effect until the cached
     * instance is cleared.
     */
    public static String BASE_URL = "https://api.service.example/";

    private RetrofitManager() {
    }

    private static Retrofit createDebugRetrofit() {
        Logger.d(TAG, "创建调试模式的Retrofit实例");
        return createRetrofit(true);
    }

    public static Retrofit createReleaseRetrofit() {
        return createRetrofit(false);
    }

    private static Retrofit createRetrofit(boolean isDebug) {
        return new Retrofit.Builder()
                .client(HttpManager.createOkHttpClient(isDebug))
                // the radio.backend.http setting points the host at the backend stand-in
                .baseUrl(MagicUrl.of(BASE_URL))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                .build();
    }

    public static synchronized void enableDebug() {
        // Returns early when debug is already on, so repeated calls keep the existing instances.
        if (sDebugAble) {
            return;
        }
        Logger.d(TAG, "启用网络请求调试模式");
        HttpManager.resetOkHttpClient();
        sRetrofit = null;
        sDebugAble = true;
    }

    private static Retrofit getRetrofit() {
        if (sRetrofit == null) {
            synchronized (RetrofitManager.class) {
                if (sRetrofit == null) {
                    if (sDebugAble) {
                        sRetrofit = createDebugRetrofit();
                    } else {
                        sRetrofit = createReleaseRetrofit();
                    }
                }
            }
        }
        return sRetrofit;
    }

    public static void initNetworkDebug(boolean debug) {
        if (debug) {
            Logger.d(TAG, "根据SDK配置开启网络调试模式");
            enableDebug();
        } else {
            // Only clears the flag; instances already built with logging stay cached.
            sDebugAble = false;
        }
    }

    public static <T> T instance(Class<T> service) {
        // Each call makes a new service proxy from the shared Retrofit.
        return getRetrofit().create(service);
    }

    public static boolean isDebugAble() {
        return sDebugAble;
    }
}

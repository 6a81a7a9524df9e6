package com.melnetor.radio.magichttplibrary.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.melnetor.radio.magichttplibrary.listener.NetListener;
import com.melnetor.radio.magichttplibrary.service.ApiService;
import com.melnetor.radio.magichttplibrary.service.ShowmacService;
import com.melnetor.radio.magichttplibrary.service.WatchService;
import com.melnetor.radio.magichttplibrary.service.WeatherService;
import com.melnetor.radio.magichttplibrary.service.WeiboInfoService;
import com.melnetor.radio.magichttplibrary.util.MagicConstant;
import com.melnetor.radio.magichttplibrary.util.MagicLog;
import com.melnetor.radio.magichttplibrary.util.MagicUtil;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * HTTP 请求工具：共用一个 OkHttpClient，各主机一个 Retrofit 服务（首次使用时创建）
 */
public class RetrofitUtil {
    private static final int DEFAULT_TIMEOUT = 15;

    /**
     * 表盘商店
     */
    private static final String WATCH_URL = "https://watch.api.radio.example/";

    private static Context mContext;
    private static boolean isLogOpen = false;

    private final OkHttpClient mOkHttpClient;

    private ApiService mApiService;
    private ShowmacService mShowmacService;
    private WeatherService mWeatherService;
    private WatchService mWatchService;
    private WeiboInfoService mWeiboService;

    /**
     * Application 中调用，请求前用于判断网络
     */
    public static void init(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * 是否打印请求日志
     */
    public static void setLogOpen(boolean logOpen) {
        isLogOpen = logOpen;
    }

    public static RetrofitUtil getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static final RetrofitUtil INSTANCE = new RetrofitUtil();
    }

    private RetrofitUtil() {
        mOkHttpClient = new OkHttpClient.Builder()
                .addInterceptor(new LogInterceptor())
                .retryOnConnectionFailure(true)
                .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .build();
    }

    public OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }

    private Retrofit createRetrofit(String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(MagicUrl.of(baseUrl))
                .client(mOkHttpClient)
                .callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    public synchronized ApiService getApiService() {
        if (mApiService == null) {
            mApiService = createRetrofit(MagicUrl.BASE_URL).create(ApiService.class);
        }
        return mApiService;
    }

    public synchronized ShowmacService getShowmacApiService() {
        if (mShowmacService == null) {
            mShowmacService = createRetrofit(MagicUrl.BASE_4G_URL).create(ShowmacService.class);
        }
        return mShowmacService;
    }

    public synchronized WeatherService getWeatherService() {
        if (mWeatherService == null) {
            mWeatherService = createRetrofit(MagicUrl.WEATHER_URL).create(WeatherService.class);
        }
        return mWeatherService;
    }

    public synchronized WatchService getWatchService() {
        if (mWatchService == null) {
            mWatchService = createRetrofit(WATCH_URL).create(WatchService.class);
        }
        return mWatchService;
    }

    public synchronized WeiboInfoService getWeiboService() {
        if (mWeiboService == null) {
            mWeiboService = createRetrofit(MagicUrl.WEIBO_URL).create(WeiboInfoService.class);
        }
        return mWeiboService;
    }

    /**
     * 请求 App 服务器接口，结果以字符串回调（主线程）
     */
    public void callAppData(Call<ResponseBody> call, NetListener listener) {
        callData(call, listener);
    }

    /**
     * 请求 showMac 接口
     */
    public void callShowmacData(Call<ResponseBody> call, NetListener listener) {
        callData(call, listener);
    }

    /**
     * 请求第三方（微信、微博）接口
     */
    public void callThirdData(Call<ResponseBody> call, NetListener listener) {
        callData(call, listener);
    }

    private void callData(Call<ResponseBody> call, final NetListener listener) {
        if (mContext != null && MagicUtil.isConnected(mContext) == MagicConstant.NET_CLOSED) {
            listener.onFailed(MagicConstant.NO_NETWORK);
            return;
        }
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                if (!response.isSuccessful() || response.body() == null) {
                    MagicLog.e("请求失败 code:" + response.code() + " , " + response.message());
                    listener.onFailed(MagicConstant.REQUEST_WRONG);
                    return;
                }
                String result;
                try {
                    result = response.body().string();
                } catch (IOException e) {
                    e.printStackTrace();
                    listener.onFailed(MagicConstant.REQUEST_WRONG);
                    return;
                }
                listener.onSuccess(result);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // 主动取消的请求不再回调
                if (call.isCanceled()) {
                    return;
                }
                MagicLog.e("请求失败 " + t.getMessage());
                listener.onFailed(MagicConstant.CONNECT_CLOSE_TEXT);
            }
        });
    }

    private static class LogInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            if (!isLogOpen) {
                return chain.proceed(request);
            }
            long start = System.currentTimeMillis();
            MagicLog.i("--> " + request.method() + " " + request.url());
            Response response = chain.proceed(request);
            MagicLog.i("<-- " + response.code() + " " + request.url() + " (" + (System.currentTimeMillis() - start) + "ms)");
            return response;
        }
    }
}

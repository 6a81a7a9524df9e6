/*
 * Downloads a URL to a local file on a single background thread and reports the outcome on the
 * main thread. downloadFile splits the URL into a base URL and a relative path. It then rebuilds a
 * Retrofit client around a shared OkHttpClient.Builder that carries a fresh DownloadInterceptor,
 * and queues a blocking request whose body MagicUtil.writeFile stores at filePath. The same
 * main-thread executor is handed to the interceptor and used for onFinish and onFailed.
 */
package com.melnetor.radio.magichttplibrary.network;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.melnetor.radio.magichttplibrary.listener.DownloadInterceptor;
import com.melnetor.radio.magichttplibrary.listener.MagicDownloadListener;
import com.melnetor.radio.magichttplibrary.service.ApiService;
import com.melnetor.radio.magichttplibrary.util.MagicUtil;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * 下载工具
 */
public class MagicDownloadUtil {
    /**
     * In seconds; applied only as the connect timeout, and only when the builder is first created.
     */
    private static final int DEFAULT_TIMEOUT = 45;

    /**
     * One thread, so downloads run one at a time in the order downloadFile queued them.
     */
    private ExecutorService mExecutorService;

    private OkHttpClient.Builder mBuilder;

    private MagicDownloadUtil() {
        mExecutorService = Executors.newSingleThreadExecutor();
    }

    public static MagicDownloadUtil getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Holder class: the JVM creates INSTANCE on the first call to getInstance, and class
     * initialization runs only once even when calls arrive concurrently.
     */
    private static class SingletonHolder {
        private static final MagicDownloadUtil INSTANCE = new MagicDownloadUtil();
    }

    /**
     * The scheme, authority, path and query of url are kept; the base URL uses the scheme of url.
     */
    public void downloadFile(String url, final String filePath, final MagicDownloadListener listener) {
        Uri uri = Uri.parse(url);
        String baseUrl = MagicUrl.of(uri.getScheme() + "://" + uri.getEncodedAuthority() + "/");
        // relative to the base URL, so the host part that MagicUrl.of puts in it stays
        final String sufUrl = uri.getPath().replaceFirst("^/", "")
                + (uri.getEncodedQuery() != null ? "?" + uri.getEncodedQuery() : "");
        final Executor executor = new MainThreadExecutor();

        DownloadInterceptor interceptor = new DownloadInterceptor(executor, listener);

        // The builder is kept across calls; the DownloadInterceptor of an earlier call is replaced
        // by the one of this call.
        if (mBuilder != null) {
            // clear removes every application interceptor on the builder, and the retry and
            // timeout settings from the first call stay in place.
            mBuilder.interceptors().clear();
            mBuilder.addInterceptor(interceptor);
        } else {
            mBuilder = new OkHttpClient.Builder()
                    .addInterceptor(interceptor)
                    .retryOnConnectionFailure(true)
                    .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS);
        }

        // A new Retrofit instance is built on every call, so each one carries the base URL of its
        // own url.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(mBuilder.build())
                .build();

        final ApiService api = retrofit.create(ApiService.class);

        // The execute() below blocks, so it runs on the single worker thread rather than on the
        // caller's thread.
        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Response<ResponseBody> response = api.downloadFile(sufUrl).execute();
                    // A null body is reported through the IOException catch below as onFailed.
                    ResponseBody body = response.body();
                    if (body == null) {
                        throw new IOException("HTTP " + response.code());
                    }
                    final File file = MagicUtil.writeFile(filePath, body.byteStream());
                    if (listener != null) {
                        executor.execute(new Runnable() {
                            @Override
                            public void run() {
                                listener.onFinish(file);
                            }
                        });
                    }
                } catch (final IOException e) {
                    if (listener != null) {
                        executor.execute(new Runnable() {
                            @Override
                            public void run() {
                                listener.onFailed(e.getMessage());
                            }
                        });
                    }
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Turns Executor.execute into a post on a main-looper Handler, so each runnable it is given
     * runs on the main thread in posting order.
     */
    private class MainThreadExecutor implements Executor {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable runnable) {
            handler.post(runnable);
        }
    }
}

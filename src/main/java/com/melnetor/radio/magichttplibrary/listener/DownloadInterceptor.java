package com.melnetor.radio.magichttplibrary.listener;

import java.io.IOException;
import java.util.concurrent.Executor;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

/**
 * 下载拦截器：包装响应体，读取时按百分比回调下载进度（回调在 executor 上执行）
 */
public class DownloadInterceptor implements Interceptor {

    private final Executor executor;
    private final MagicDownloadListener listener;

    public DownloadInterceptor(Executor executor, MagicDownloadListener listener) {
        this.executor = executor;
        this.listener = listener;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        if (response.body() == null) {
            return response;
        }
        return response.newBuilder()
                .body(new DownloadResponseBody(response.body()))
                .build();
    }

    private class DownloadResponseBody extends ResponseBody {
        private final ResponseBody responseBody;
        private BufferedSource bufferedSource;

        DownloadResponseBody(ResponseBody responseBody) {
            this.responseBody = responseBody;
        }

        @Override
        public MediaType contentType() {
            return responseBody.contentType();
        }

        @Override
        public long contentLength() {
            return responseBody.contentLength();
        }

        @Override
        public BufferedSource source() {
            if (bufferedSource == null) {
                bufferedSource = Okio.buffer(source(responseBody.source()));
            }
            return bufferedSource;
        }

        private Source source(Source source) {
            return new ForwardingSource(source) {
                long totalRead = 0L;
                int lastProgress = -1;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long bytesRead = super.read(sink, byteCount);
                    totalRead += bytesRead != -1 ? bytesRead : 0;
                    long total = responseBody.contentLength();
                    if (listener != null && total > 0) {
                        final int progress = (int) (totalRead * 100 / total);
                        if (progress != lastProgress) {
                            lastProgress = progress;
                            executor.execute(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onProgress(progress);
                                }
                            });
                        }
                    }
                    return bytesRead;
                }
            };
        }
    }
}

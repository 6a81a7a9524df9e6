// Stand-in for com.zhy.http.okhttp.request.RequestCall (okhttputils by zhy, not served by any
// Maven registry): one built request; execute() runs it on the served OkHttp client in the
// background and reports to the callback on the main thread; cancel() stops it, after which
// nothing more is reported.
package com.zhy.http.okhttp.request;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.util.concurrent.Executor;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {
    private final Request mRequest;
    private final int mId = 0;
    private Call mCall;
    private volatile boolean mCanceled;

    public RequestCall(Request request) {
        mRequest = request;
    }

    public <T> void execute(final Callback<T> callback) {
        final Executor delivery = OkHttpUtils.getInstance().getDelivery();
        final int id = mId;
        mCall = OkHttpUtils.getInstance().getOkHttpClient().newCall(mRequest);
        if (mCanceled) {
            mCall.cancel();
        }
        mCall.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                sendFailure(delivery, callback, call, e, id);
            }

            @Override
            public void onResponse(final Call call, Response response) {
                try {
                    if (call.isCanceled()) {
                        return;
                    }
                    if (!response.isSuccessful()) {
                        sendFailure(delivery, callback, call,
                                new IOException("request failed, response's code is : " + response.code()), id);
                        return;
                    }
                    final T result = callback.parseNetworkResponse(response, id);
                    if (call.isCanceled()) {
                        return;
                    }
                    delivery.execute(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(result, id);
                        }
                    });
                } catch (final Exception e) {
                    sendFailure(delivery, callback, call, e, id);
                } finally {
                    if (response.body() != null) {
                        response.body().close();
                    }
                }
            }
        });
    }

    private static <T> void sendFailure(Executor delivery, final Callback<T> callback, final Call call,
                                        final Exception e, final int id) {
        if (call.isCanceled()) {
            return;
        }
        delivery.execute(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, e, id);
            }
        });
    }

    public Call getCall() {
        return mCall;
    }

    public void cancel() {
        mCanceled = true;
        if (mCall != null) {
            mCall.cancel();
        }
    }
}

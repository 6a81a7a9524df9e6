// Stand-in for com.zhy.http.okhttp.callback.Callback (okhttputils by zhy, not served by any Maven
// registry): turns a response into a result on the background thread; onError, onResponse and
// inProgress are called on the main thread.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class Callback<T> {

    /** Download progress: fraction done (0 to 1) of total bytes. */
    public void inProgress(float progress, long total, int id) {
    }

    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);
}

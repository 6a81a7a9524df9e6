// Stand-in for com.zhy.http.okhttp.builder.GetBuilder (okhttputils by zhy, not served by any
// Maven registry): a GET request to a url.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.Request;

public class GetBuilder {
    private String mUrl;

    public GetBuilder url(String url) {
        mUrl = url;
        return this;
    }

    public RequestCall build() {
        return new RequestCall(new Request.Builder().url(mUrl).get().build());
    }
}

package com.lorsarex.lib.webview;

import android.graphics.Bitmap;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * Adapts X5 page callbacks to an optional MWWebViewClient; when none is set, X5 default
 * behaviour applies.
 */
public class X5WebViewClient extends WebViewClient {

    MWWebViewClient mWebViewClient;

    public void setWebViewClient(MWWebViewClient mWebViewClient) {
        this.mWebViewClient = mWebViewClient;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        if (mWebViewClient != null) {
            return mWebViewClient.shouldOverrideUrlLoading(url);
        }
        return super.shouldOverrideUrlLoading(webView, url);
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        super.onPageStarted(webView, url, favicon);
        if (mWebViewClient != null) {
            mWebViewClient.onPageStarted(url, favicon);
        }
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        if (mWebViewClient != null) {
            mWebViewClient.onPageFinished(url);
        }
    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        super.onReceivedError(webView, errorCode, description, failingUrl);
        if (mWebViewClient != null) {
            mWebViewClient.onReceivedError(errorCode, description, failingUrl);
        }
    }
}

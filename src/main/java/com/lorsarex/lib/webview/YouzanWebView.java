/*
 * X5 WebView subclass that accepts engine-neutral MWWebViewClient and MWWebChromeClient callbacks
 * through reusable adapters, like OhPlayWebView but without applying any web settings of its own.
 * Each constructor calls the matching X5 constructor and then initYouzanWebView.
 */
package com.lorsarex.lib.webview;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

/**
 * description: 有赞商城 WebView
 */
public class YouzanWebView extends WebView {

    private X5WebViewClient x5Client = new X5WebViewClient();
    private X5WebChromeClient x5WebChromeClient = new X5WebChromeClient();


    public YouzanWebView(Context context) {
        super(context);
        initYouzanWebView(context);
    }

    public YouzanWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initYouzanWebView(context);
    }

    public YouzanWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initYouzanWebView(context);
    }

    /**
     * Swaps the delegate inside the shared x5Client and registers it again, so a later call
     * replaces the earlier client.
     */
    public void setWebViewClient(MWWebViewClient mWebViewClient) {
        if (x5Client != null) {
            x5Client.setWebViewClient(mWebViewClient);
            setWebViewClient(x5Client);
        }
    }

    public void setWebChromeClient(MWWebChromeClient webChromeClient) {
        if (x5WebChromeClient != null) {
            x5WebChromeClient.setWebChromeClient(webChromeClient);
            setWebChromeClient(x5WebChromeClient);
        }
    }

    public void initYouzanWebView(Context context){
    }


}

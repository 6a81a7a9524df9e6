/*
 * Engine-neutral base for page-navigation and loading callbacks that apps subclass; every method
 * has a default, which mostly does nothing or returns false. Several events come in two forms, one
 * taking a WebResourceRequest or MWWebResourceError and one taking a plain url or error code, and
 * a subclass may override either form. It is installed through OhPlayWebView or YouzanWebView,
 * which place it inside their shared X5WebViewClient.
 */
package com.lorsarex.lib.webview;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.ClientCertRequest;
import android.webkit.HttpAuthHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

public class MWWebViewClient {
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request){
        throw new RuntimeException("Stub!");
    }
    /**
     * The default of false means this client does not claim the navigation for itself.
     */
    public boolean shouldOverrideUrlLoading(WebResourceRequest request){
        return false;
    }
    public boolean shouldOverrideUrlLoading(String url){
        return false;
    }
    public void onPageFinished(String url){}
    public void onPageStarted(String url, Bitmap favicon){}
    public void doUpdateVisitedHistory(String url, boolean isReload){}
    public void onTooManyRedirects(final Message cancelMsg, final Message continueMsg){}
    public void onFormResubmission(final Message dontResend, final Message resend){}
    public void onLoadResource(String url){}
    /**
     * Returning false leaves every key event for the view to process.
     */
    public boolean shouldOverrideKeyEvent(KeyEvent event){
        return false;
    }
    public void onUnhandledKeyEvent(KeyEvent event){}
    public void onScaleChanged(float oldScale, float newScale){}
    public void onReceivedLoginRequest(String realm, String account, String args){}
    public void onReceivedHttpAuthRequest(HttpAuthHandler handler, String host, String realm) {}
    public void onReceivedClientCertRequest(final ClientCertRequest request) {}
    @Deprecated
    public WebResourceResponse shouldInterceptRequest(String url) {
        throw new RuntimeException("Stub!");
    }
    public void onReceivedError(WebResourceRequest request, MWWebResourceError error) {}
    public void onReceivedError(int errorCode, String description, String failingUrl) {}
    public void onReceivedHttpError(
            WebResourceRequest request, MWWebResourceResponse errorResponse) {}

    public void onReceivedSslError(MWSslErrorHandler handler, SslError error) {}

}

/*
 * Adapter that X5 calls for browser-chrome events and that forwards them to an optional
 * MWWebChromeClient delegate, translating X5 types into engine-neutral ones. Notification events
 * always run the X5 superclass first and then the delegate. Dialog and file-chooser events work
 * differently: when a delegate is set, its answer is returned and the superclass is skipped;
 * without one, the superclass decides. Dialog results are wrapped in objects whose calls go
 * straight to the X5 result, so a delegate that returns true must confirm or cancel it.
 */
package com.lorsarex.lib.webview;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

public class X5WebChromeClient extends WebChromeClient {

    /**
     * Null until set; every forwarding method checks it, so with a null delegate this class
     * behaves like the plain X5 client.
     */
    MWWebChromeClient mWebChromeClient;

    public X5WebChromeClient() {
    }

    public X5WebChromeClient(MWWebChromeClient mWebChromeClient) {
        this.mWebChromeClient = mWebChromeClient;
    }

    public MWWebChromeClient getWebChromeClient() {
        return mWebChromeClient;
    }

    /**
     * A new delegate takes effect from the next event, so the view holding this adapter never
     * needs a fresh instance.
     */
    public void setWebChromeClient(MWWebChromeClient mWebChromeClient) {
        this.mWebChromeClient = mWebChromeClient;
    }

    @Override
    public void onProgressChanged(WebView webView, int i) {
        // The superclass runs before the delegate, so X5's default handling still happens when the
        // app also reacts.
        super.onProgressChanged(webView, i);
        if (mWebChromeClient != null) {
            mWebChromeClient.onProgressChanged(i);
        }
    }

    @Override
    public void onReceivedTitle(WebView webView, String s) {
        super.onReceivedTitle(webView, s);
        if (mWebChromeClient != null) {
            mWebChromeClient.onReceivedTitle(s);
        }
    }

    @Override
    public void onReceivedIcon(WebView webView, Bitmap bitmap) {
        super.onReceivedIcon(webView, bitmap);
        if (mWebChromeClient != null) {
            mWebChromeClient.onReceivedIcon(bitmap);
        }
    }

    @Override
    public void onReceivedTouchIconUrl(WebView webView, String s, boolean b) {
        super.onReceivedTouchIconUrl(webView, s, b);
        if (mWebChromeClient != null) {
            mWebChromeClient.onReceivedTouchIconUrl(s, b);
        }
    }
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback,
                                     final WebChromeClient.FileChooserParams fileChooserParams) {
        // With a delegate, its return value is final and the superclass chooser is never reached;
        // without one, X5's default decides.
        if (mWebChromeClient != null) {
            // Builds an android.webkit FileChooserParams view over the X5 params; each getter
            // reads the X5 object when called, so no values are copied up front.
            return mWebChromeClient.onShowFileChooser(valueCallback, new android.webkit.WebChromeClient.FileChooserParams() {
                @Override
                public int getMode() {
                    return fileChooserParams.getMode();
                }

                @Override
                public String[] getAcceptTypes() {
                    return fileChooserParams.getAcceptTypes();
                }

                @Override
                public boolean isCaptureEnabled() {
                    return fileChooserParams.isCaptureEnabled();
                }

                @Override
                public CharSequence getTitle() {
                    return fileChooserParams.getTitle();
                }

                @Override
                public String getFilenameHint() {
                    return fileChooserParams.getFilenameHint();
                }

                @Override
                public Intent createIntent() {
                    return fileChooserParams.createIntent();
                }
            });
        }
        return super.onShowFileChooser(webView, valueCallback, fileChooserParams);
    }
    @Override
    public boolean onJsAlert(WebView webView, String s, String s1, final JsResult jsResult) {
        if (mWebChromeClient != null) {
            // Lets the delegate close the X5 alert through MWJsResult, with confirm and cancel
            // mapping one-to-one.
            return mWebChromeClient.onJsAlert(s, s1, new MWJsResult() {
                @Override
                public void confirm() {
                    jsResult.confirm();
                }

                @Override
                public void cancel() {
                    jsResult.cancel();
                }
            });
        }
        return super.onJsAlert(webView, s, s1, jsResult);
    }
    @Override
    public boolean onJsConfirm(WebView webView, String s, String s1, final JsResult jsResult) {
        if (mWebChromeClient != null) {
            return mWebChromeClient.onJsConfirm(s, s1, new MWJsResult() {
                @Override
                public void confirm() {
                    jsResult.confirm();
                }

                @Override
                public void cancel() {
                    jsResult.cancel();
                }
            });
        }
        return super.onJsConfirm(webView, s, s1, jsResult);
    }
    @Override
    public boolean onJsBeforeUnload(WebView webView, String s, String s1,
                                    final JsResult jsResult) {
        if (mWebChromeClient != null) {
            // Uses the same mapping for the before-unload dialog, where confirm lets the page
            // leave and cancel keeps it.
            return mWebChromeClient.onJsBeforeUnload(s, s1, new MWJsResult() {
                @Override
                public void confirm() {
                    jsResult.confirm();
                }

                @Override
                public void cancel() {
                    jsResult.cancel();
                }
            });
        }
        return super.onJsBeforeUnload(webView, s, s1, jsResult);
    }
    @Override
    public boolean onJsPrompt(WebView webView, String s, String s1, String s2,
                              final JsPromptResult jsPromptResult) {
        if (mWebChromeClient != null) {
            // The prompt adapter also supports confirm with text, which becomes the value returned
            // by the page's prompt() call; plain confirm and cancel map directly.
            return mWebChromeClient.onJsPrompt(s, s1, s2, new MWJsPromptResult() {
                @Override
                public void confirm(String s) {
                    jsPromptResult.confirm(s);
                }

                @Override
                public void confirm() {
                    jsPromptResult.confirm();
                }

                @Override
                public void cancel() {
                    jsPromptResult.cancel();
                }
            });
        }
        return super.onJsPrompt(webView, s, s1, s2, jsPromptResult);
    }
}

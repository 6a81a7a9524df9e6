/*
 * Engine-neutral base for browser-chrome callbacks: apps subclass it and override only the events
 * they need, because every method already has a default. Most defaults do nothing or return false
 * or null, but a few act: they keep the current storage quota, deny permission requests and route
 * console messages to the older three-argument overload. X5WebChromeClient holds one instance and
 * forwards nine X5 events into it, wrapping X5 dialog results in MWJsResult or MWJsPromptResult.
 */
package com.lorsarex.lib.webview;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;

public class MWWebChromeClient {
    public void onProgressChanged(int newProgress) {}
    public void onReceivedTitle(String title) {}
    public void onReceivedIcon(Bitmap icon) {}
    public void onReceivedTouchIconUrl(String url, boolean precomposed) {}
    public boolean onShowFileChooser(ValueCallback<Uri[]> uriCallBack, WebChromeClient.FileChooserParams fileChooserParams) {
        return false;
    }
    public boolean onCreateWindow(boolean isDialog, boolean isUserGesture, Message resultMsg) {
        return false;
    }
    public void onCloseWindow(){}
    /**
     * Returning false reports the dialog as not handled; when X5WebChromeClient holds a delegate,
     * this false goes straight back to the engine and the X5 superclass is not consulted.
     */
    public boolean onJsAlert(String url, String message, MWJsResult result) {
        return false;
    }
    public boolean onJsPrompt(String url, String message, String defaultValue, MWJsPromptResult result) {
        return false;
    }
    public boolean onJsConfirm(String url, String message, MWJsResult result) {
        return false;
    }
    public boolean onJsBeforeUnload(String url, String message, MWJsResult result) {
        return false;
    }
    @Deprecated
    public void onExceededDatabaseQuota(String url, String databaseIdentifier, long quota, long estimatedDatabaseSize, long totalQuota, WebStorage.QuotaUpdater quotaUpdater) {
        // Passing the current quota back leaves it unchanged, so storage does not grow past it by
        // default.
        quotaUpdater.updateQuota(quota);
    }
    @Deprecated
    public void onReachedMaxAppCacheSize(long requiredStorage, long quota, WebStorage.QuotaUpdater quotaUpdater) {
        quotaUpdater.updateQuota(quota);
    }
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {}
    public void onGeolocationPermissionsHidePrompt() {}
    public void onRequestFocus() {}
    public void getVisitedHistory(final ValueCallback<String[]> callback) {}

    public void onPermissionRequest(PermissionRequest permissionRequest) {
        // Every request is denied unless a subclass overrides this, so pages get none of the
        // requested resources by default.
        permissionRequest.deny();
    }
    public void onPermissionRequestCanceled(PermissionRequest permissionRequest) {}

    public interface CustomViewCallback {
        void onCustomViewHidden ();
    }
    public void onShowCustomView (View view, WebChromeClient.CustomViewCallback callback) {
    }
    public void onHideCustomView () {
    }

    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        // Forwards to the deprecated overload so a subclass that overrides either form sees the
        // message; returning false leaves normal console handling in place.
        onConsoleMessage(consoleMessage.message(), consoleMessage.lineNumber(), consoleMessage.sourceId());
        return false;
    }
    @Deprecated
    public void onConsoleMessage(String message, int lineNumber, String sourceID) {}

    public Bitmap getDefaultVideoPoster() {
        return null;
    }

    public View getVideoLoadingProgressView() {
        return null;
    }
    @Deprecated
    public void onShowCustomView(View view, int requestedOrientation, WebChromeClient.CustomViewCallback callback) {}
    @Deprecated
    public boolean onJsTimeout() {
        return true;
    }
}

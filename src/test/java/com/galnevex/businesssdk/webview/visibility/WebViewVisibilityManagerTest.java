package com.galnevex.businesssdk.webview.visibility;

import static org.junit.Assert.assertNull;

import android.app.Application;
import android.webkit.WebView;

import java.lang.ref.WeakReference;

import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A web view watched for visibility by a manager that outlives it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WebViewVisibilityManagerTest {
    private final WebViewVisibilityManager manager = new WebViewVisibilityManager();

    @Test
    public void aViewDiscardedWithoutStoppingIsCollected() {
        WeakReference<WebView> discarded = monitorAndDiscard();
        for (int i = 0; i < 20 && discarded.get() != null; i++) {
            System.gc();
            System.runFinalization();
        }
        assertNull(discarded.get());
    }

    private WeakReference<WebView> monitorAndDiscard() {
        WebView webView = new WebView(RuntimeEnvironment.getApplication());
        // Like the web view client's callback, it reads its own view.
        manager.startVisibilityMonitoring(webView, visible -> {
            webView.getUrl();
            return Unit.INSTANCE;
        });
        return new WeakReference<>(webView);
    }
}

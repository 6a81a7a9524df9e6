package com.galnevex.businesssdk.webview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/**
 * Views made and released through the SDK's web view factory.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WebViewFactoryTest {
    @Test
    public void aDestroyedViewLeavesTheManagersPool() {
        Application app = RuntimeEnvironment.getApplication();
        Map<?, ?> pool = ReflectionHelpers.getField(WebViewManager.Companion.getInstance(app), "webViewPool");
        int before = pool.size();
        WebViewFactory.INSTANCE.destroyWebView(WebViewFactory.INSTANCE.createWebView(app, null));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, pool.size());
    }
}

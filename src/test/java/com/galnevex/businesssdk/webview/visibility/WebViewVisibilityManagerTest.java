package com.galnevex.businesssdk.webview.visibility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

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

    @Test
    public void aParentHiddenByOneLayoutPassIsReportedHidden() throws Exception {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        FrameLayout parent = new FrameLayout(controller.get());
        WebView webView = new WebView(controller.get());
        parent.addView(webView);
        controller.get().setContentView(parent);
        controller.windowFocusChanged(true);
        ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
        // the frame that the platform's web view takes from its layout (the test runtime's leaves it empty)
        webView.setRight(parent.getWidth());
        webView.setBottom(parent.getHeight());
        List<Boolean> reported = new ArrayList<>();
        manager.startVisibilityMonitoring(webView, visible -> {
            reported.add(visible);
            return Unit.INSTANCE;
        });
        // past the checks' 100 ms spacing, so the pass is counted and not deferred
        Thread.sleep(150);
        parent.setVisibility(View.GONE);
        ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
        assertEquals(Arrays.asList(true, false), reported);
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

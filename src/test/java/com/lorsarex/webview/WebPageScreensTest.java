package com.lorsarex.webview;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.lorsarex.module_youzan.R;
import com.lorsarex.module_youzan.YouzanActivity;
import com.melnetor.ohplay.AppStart;
import com.melnetor.ohplay.ScreenCheck;
import com.melnetor.radioplayer.baselibrary.util.aroute.PathUtils;
import com.melnetor.radioplayer.baselibrary.util.aroute.RouteUtils;
import com.melnetor.radioplayer.baselibrary.webview.WebViewUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * An H5 page and the store page as a user sees them: the bar with back and title at a bar's height
 * and the page below it taking the rest of the screen.
 */
@RunWith(RobolectricTestRunner.class)
// the window is as big as the drawing, so views below 470 px are on the screen
@Config(qualifiers = "w480dp-h800dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WebPageScreensTest {
    private ActivityController<? extends Activity> controller;

    @Before
    public void start() throws Exception {
        AppStart.boot();
        AppStart.openTabHost();
    }

    @After
    public void stop() {
        controller.pause().stop().destroy();
        AppStart.stop();
    }

    @Test
    public void h5PageShowsItsBarAndPage() throws Exception {
        // as a help link opens it (the setup's help icon, settings' feedback, about's agreements)
        WebViewUtils.goWebViewAty("Help", "http://127.0.0.1/h5/help.html");
        Activity page = open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        ScreenCheck.assertTappable(page, "h5-page", R.id.ivLeft, R.id.btn_left, R.id.tv_title);
        // the page (under its loading view until it loads) takes the screen below the bar
        assertTrue(page.findViewById(R.id.webView).getHeight() > ScreenCheck.HEIGHT * 3 / 4);
    }

    @Test
    public void storePageShowsItsBarAndPage() throws Exception {
        RouteUtils.getUtilInstance().goActivity(PathUtils.YOUZAN_STORE);
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity page = open(new Intent(store).setClass(RuntimeEnvironment.getApplication(), YouzanActivity.class));
        ScreenCheck.assertTappable(page, "youzan-store", R.id.ivLeft, R.id.btn_left, R.id.tv_title);
        assertTrue(page.findViewById(R.id.refreshLayout).getHeight() > ScreenCheck.HEIGHT * 3 / 4);
    }

    @SuppressWarnings("unchecked")
    private Activity open(Intent intent) throws Exception {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        controller = Robolectric.buildActivity(type, intent);
        Activity activity = controller.setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }
}

package com.eldavan.melnetor.find.music.detail.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import com.eldavan.melnetor.find.R;
import com.melnetor.ohplay.AppStart;
import com.melnetor.ohplay.ScreenCheck;
import com.melnetor.ohplay.activity.MainActivity;
import com.melnetor.radioplayer.baselibrary.webview.WebViewUtils;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.HashMap;

/**
 * A tapped push with a magazine jump (jump_type 5) reopens the tab host, which opens the magazine's
 * page from its id alone.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp")
public class MusicMagazineFromIdTest {
    private ActivityController<MainActivity> reopened;

    @After
    public void stop() {
        if (reopened != null) {
            reopened.pause().stop().destroy();
        }
        AppStart.stop();
    }

    @Test
    public void aPushOpensItsMagazine() throws Exception {
        AppStart.boot();
        AppStart.openTabHost();
        Application app = RuntimeEnvironment.getApplication();
        // the click handler that the start's push set-up gave the push agent, as the push SDK calls it
        Field handler = PushAgent.class.getDeclaredField("mClickHandler");
        handler.setAccessible(true);
        UMessage push = new UMessage();
        push.extra = new HashMap<>();
        push.extra.put("jump", "8801");
        push.extra.put("jump_type", "5");
        ((UmengNotificationClickHandler) handler.get(PushAgent.getInstance(app))).launchApp(app, push);

        // the tap clears the task down to a new tab host (CLEAR_TOP), which hands the jump on
        Intent toHost = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), toHost.getComponent().getClassName());
        reopened = Robolectric.buildActivity(MainActivity.class, toHost).setup();
        MusicMagazineWebViewActivity page = AppStart.started(MusicMagazineWebViewActivity.class);
        WebView web = page.findViewById(R.id.webView);
        assertEquals(WebViewUtils.MUSIC_MAGZINE_DETAIL + "8801", shadowOf(web).getLastLoadedUrl());
        assertNotEquals(page.getString(R.string.webview_url_illegal), ShadowToast.getTextOfLatestToast());
        // the page finishes loading as the WebView reports it (the test's WebView loads nothing)
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        AppStart.await(() -> page.findViewById(R.id.ll_magazine_bottom).isShown());
        ScreenCheck.draw(page, "magazine-from-push");
    }
}

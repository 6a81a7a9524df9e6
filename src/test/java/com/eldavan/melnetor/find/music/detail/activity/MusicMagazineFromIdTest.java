package com.eldavan.melnetor.find.music.detail.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.eldavan.melnetor.find.R;
import com.melnetor.ohplay.AppStart;
import com.melnetor.ohplay.ScreenCheck;
import com.melnetor.ohplay.activity.MainActivity;
import com.melnetor.radioplayer.baselibrary.push.StartResUtil;
import com.melnetor.radioplayer.baselibrary.webview.WebViewUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * A magazine jump (a push message's, as the messages screen hands it on) routes the magazine's id
 * alone: the page is built from the id.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp")
public class MusicMagazineFromIdTest {

    @After
    public void stop() {
        AppStart.stop();
    }

    @Test
    public void aMagazineJumpLoadsTheMagazinesPage() throws Exception {
        AppStart.boot();
        MainActivity host = AppStart.openTabHost();
        StartResUtil.getInstance().manageJump(host, "31", StartResUtil.JUMP_MAGAZINE, "爵士周刊");
        Intent started = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MusicMagazineWebViewActivity.class.getName(), started.getComponent().getClassName());

        MusicMagazineWebViewActivity page = Robolectric.buildActivity(MusicMagazineWebViewActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(WebViewUtils.MUSIC_MAGZINE_DETAIL + "31", shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
        assertNotEquals(page.getString(R.string.webview_url_illegal), ShadowToast.getTextOfLatestToast());
        ScreenCheck.draw(page, "magazine-from-id");
    }
}

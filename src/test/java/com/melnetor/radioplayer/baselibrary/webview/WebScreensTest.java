package com.melnetor.radioplayer.baselibrary.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.eldavan.melnetor.find.music.detail.activity.MusicMagazineWebViewActivity;
import com.melnetor.ohplay.AppStart;
import com.melnetor.ohplay.ScreenCheck;
import com.melnetor.ohplay.activity.MainActivity;
import com.melnetor.radioplayer.baselibrary.R;
import com.melnetor.radioplayer.baselibrary.gloading.NoNetWorkHelpActivity;
import com.melnetor.radioplayer.baselibrary.util.GeneralUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;


/**
 * The web screens under the title bar: the discover tab's network help, a web page (as the
 * lottery entry opens it) and a music magazine each show their title with the
 * back button above their content, and their own controls with a word or an image.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp")
public class WebScreensTest {

    @Before
    public void start() throws Exception {
        AppStart.boot();
    }

    @After
    public void stop() {
        AppStart.stop();
    }

    @Test
    public void webScreensShowTheirTitleAndControls() throws Exception {
        MainActivity host = AppStart.openTabHost();
        host.findViewById(com.eldavan.melnetor.find.R.id.find_tv_net_set).performClick();
        NoNetWorkHelpActivity help = AppStart.started(NoNetWorkHelpActivity.class);
        assertEquals(help.getString(R.string.string_solution), ((TextView) help.findViewById(R.id.tv_title)).getText().toString());
        ScreenCheck.assertTappable(help, "net-help", R.id.btn_left, R.id.tv_title, R.id.tvSetNet);

        GeneralUtil.goLottery(host, "http://127.0.0.1:9/lottery.html");
        WebViewActivity web = AppStart.started(WebViewActivity.class);
        loaded(web.findViewById(R.id.webView));
        assertEquals("抽奖", ((TextView) web.findViewById(R.id.tv_title)).getText().toString());
        ScreenCheck.assertTappable(web, "web", R.id.btn_left, R.id.tv_title);
        // the page (which the stand-in host's WebView does not measure) gets the screen below the bar
        assertTrue(((View) web.findViewById(R.id.webView).getParent()).getHeight() > ScreenCheck.HEIGHT / 2);

        // a magazine page as the web helper's magazine branch (versionInfo 1) opens it
        WebViewUtils.goWebViewAty(host, "Jazz Weekly", "http://127.0.0.1:9/magazine/31.html", null, null, false, 1, null);
        MusicMagazineWebViewActivity magazine = AppStart.started(MusicMagazineWebViewActivity.class);
        loaded(magazine.findViewById(com.eldavan.melnetor.find.R.id.webView));
        AppStart.await(() -> magazine.findViewById(com.eldavan.melnetor.find.R.id.ll_magazine_bottom).isShown());
        assertEquals("Jazz Weekly", ((TextView) magazine.findViewById(R.id.tv_title)).getText().toString());
        ScreenCheck.assertTappable(magazine, "magazine", R.id.btn_left, R.id.tv_title,
                com.eldavan.melnetor.find.R.id.tv_collect, com.eldavan.melnetor.find.R.id.ll_share);
    }

    /** The page finishes loading as the WebView reports it (the stand-in host loads nothing). */
    private static void loaded(WebView page) throws InterruptedException {
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        AppStart.await(page::isShown);
    }
}

package com.lorsarex.webview;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import com.lorsarex.lib.webview.OhPlayWebView;
import com.melnetor.ohplay.AppStart;
import com.melnetor.radioplayer.baselibrary.util.PreferenceUtils;
import com.melnetor.radioplayer.playercontrol.PlayerInfoManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * A music magazine's H5 page plays one of its audios and pauses it: the page is told (H5play) that
 * the audio plays (status 1) once it plays, and then that it does not (status 0).
 */
@RunWith(RobolectricTestRunner.class)
public class RadioWebViewPlayStateTest {
    private ActivityController<RadioWebViewActivity> controller;

    @After
    public void stop() {
        if (controller != null) {
            PlayerInfoManager.getManagerInstance().removeIPlayInfoListener(controller.get());
            controller.pause().stop().destroy();
        }
        AppStart.stop();
    }

    @Test
    public void pageIsToldItsAudioPlaysAndPauses() throws Exception {
        AppStart.boot();
        Application app = RuntimeEnvironment.getApplication();
        PreferenceUtils.getInstance(app).putBoolean("mobilePlayFlag", true);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://127.0.0.1/song/911.mp3"), new ShadowMediaPlayer.MediaInfo(600000, 0));
        Intent intent = new Intent(app, RadioWebViewActivity.class)
                .putExtra("webview_url", "http://127.0.0.1/magazine/31.html")
                .putExtra("webview_title", "Jazz Weekly");
        controller = Robolectric.buildActivity(RadioWebViewActivity.class, intent);
        RadioWebViewActivity activity = controller.setup().get();
        OhPlayWebView page = activity.findViewById(com.lorsarex.module_youzan.R.id.webView);
        WebView webView = (WebView) page.getView();
        RadioWabAppBrige bridge = (RadioWabAppBrige) shadowOf(webView).getJavascriptInterface("android");
        bridge.setAudioList("{\"isAudoPlay\":false,\"audios\":[{\"audioId\":911,\"audioType\":\"3\",\"audioName\":\"Autumn Leaves\"}]}");

        bridge.webPlay("{\"audioId\":911}");
        AppStart.await(() -> told(webView, 1));
        bridge.webPause("{\"audioId\":911}");
        AppStart.await(() -> told(webView, 0));
    }

    private static boolean told(WebView webView, int status) {
        String js = shadowOf(webView).getLastEvaluatedJavascript();
        return js != null && js.startsWith("H5play(") && js.contains("\"id\":911") && js.contains("\"status\":" + status);
    }
}

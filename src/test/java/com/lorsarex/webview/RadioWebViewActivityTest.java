package com.lorsarex.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.lorsarex.lib.webview.OhPlayWebView;
import com.melnetor.ohplay.AppStart;
import com.melnetor.radioplayer.database.music.MusicBean;
import com.melnetor.radioplayer.database.music.MusicDaoManager;
import com.melnetor.radioplayer.playercontrol.PlayerInfoManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * An H5 page on the radio web view opens: the page is loaded on an opaque web view and the
 * "android" bridge is put on it for the page's calls: the audio list it hands over is what plays.
 */
@RunWith(RobolectricTestRunner.class)
public class RadioWebViewActivityTest {

    @Test
    public void pageLoadsWithItsBridge() throws Exception {
        AppStart.boot();
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, RadioWebViewActivity.class)
                .putExtra("webview_url", "http://127.0.0.1/h5/agreement.html")
                .putExtra("webview_title", "Agreement");
        ActivityController<RadioWebViewActivity> controller = Robolectric.buildActivity(RadioWebViewActivity.class, intent);
        RadioWebViewActivity activity = controller.setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        try {
            OhPlayWebView page = activity.findViewById(com.lorsarex.module_youzan.R.id.webView);
            assertEquals(255, page.getBackground().getAlpha());
            WebView webView = (WebView) page.getView();
            assertEquals("http://127.0.0.1/h5/agreement.html", shadowOf(webView).getLastLoadedUrl());
            assertTrue(shadowOf(webView).getJavascriptInterface("android") instanceof MKWebAppBridge);
            // the page hands over its audios and plays the second: the player takes the list (channel 12)
            RadioWabAppBrige bridge = (RadioWabAppBrige) shadowOf(webView).getJavascriptInterface("android");
            bridge.setAudioList("{\"isAudoPlay\":false,\"audios\":[{\"audioId\":901,\"audioType\":\"4\",\"audioName\":\"Blue in Green\"},"
                    + "{\"audioId\":902,\"audioType\":\"4\",\"audioName\":\"So What\"}]}");
            bridge.webPlay("{\"audioId\":902}");
            List<String> names = new ArrayList<>();
            for (MusicBean bean : MusicDaoManager.getInstance().getAllChannelMusicList()) {
                if ("12".equals(bean.getSongUid())) {
                    names.add(bean.getSongName());
                }
            }
            assertEquals(Arrays.asList("Blue in Green", "So What"), names);
        } finally {
            PlayerInfoManager.getManagerInstance().removeIPlayInfoListener(activity);
            controller.pause().stop().destroy();
            AppStart.stop();
        }
    }

    @Test
    public void aPageWithoutAnAddressSaysSoAndCloses() throws Exception {
        AppStart.boot();
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, RadioWebViewActivity.class).putExtra("webview_title", "Agreement");
        ActivityController<RadioWebViewActivity> controller = Robolectric.buildActivity(RadioWebViewActivity.class, intent);
        try {
            RadioWebViewActivity activity = controller.setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(activity.isFinishing());
            AppStart.await(() -> ShadowToast.getLatestToast() != null
                    && "网页地址无效".equals(((TextView) ShadowToast.getLatestToast().getView()).getText().toString()));
        } finally {
            PlayerInfoManager.getManagerInstance().removeIPlayInfoListener(controller.get());
            controller.pause().stop().destroy();
            AppStart.stop();
        }
    }
}

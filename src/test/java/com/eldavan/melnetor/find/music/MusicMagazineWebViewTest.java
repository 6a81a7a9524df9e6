package com.eldavan.melnetor.find.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import com.eldavan.melnetor.find.R;
import com.eldavan.melnetor.find.music.detail.activity.MusicMagazineWebViewActivity;
import com.eldavan.melnetor.find.utils.JsInteraction;
import com.melnetor.ohplay.AppStart;
import com.melnetor.radioplayer.baselibrary.helper.ObtainPhotoHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * The music magazine page loads its H5 article and puts the "android" bridge on the WebView; once
 * the page hands over its audio list, "add to channel" becomes usable.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicMagazineWebViewTest {

    @Before
    public void start() throws Exception {
        AppStart.boot();
    }

    @After
    public void stop() {
        AppStart.stop();
    }

    @Test
    public void pagesAudioListEnablesAddToChannel() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, MusicMagazineWebViewActivity.class)
                .putExtra("webview_url", "http://127.0.0.1/magazine/31.html")
                .putExtra("webview_title", "Jazz Weekly")
                .putExtra("id", "31")
                .putExtra("name", "Jazz Weekly");
        MusicMagazineWebViewActivity activity = AppStart.open(MusicMagazineWebViewActivity.class, intent);
        WebView webView = activity.findViewById(R.id.webView);
        assertEquals("http://127.0.0.1/magazine/31.html", shadowOf(webView).getLastLoadedUrl());
        assertFalse(activity.findViewById(R.id.iv_collect).isEnabled());

        JsInteraction bridge = (JsInteraction) shadowOf(webView).getJavascriptInterface("android");
        bridge.setAudioList("{\"isAudoPlay\":false,\"audios\":[{\"audioId\":901,\"audioName\":\"Blue in Green\"},"
                + "{\"audioId\":902,\"audioName\":\"So What\"}]}");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, bridge.getAudioBeans().size());
        assertTrue(activity.findViewById(R.id.iv_collect).isEnabled());
        assertTrue(activity.findViewById(R.id.tv_collect).isEnabled());
    }

    @Test
    public void aPickedImageReachesThePage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MusicMagazineWebViewActivity.class)
                .putExtra("webview_url", "http://127.0.0.1/magazine/31.html");
        MusicMagazineWebViewActivity activity = AppStart.open(MusicMagazineWebViewActivity.class, intent);
        WebView webView = activity.findViewById(R.id.webView);
        List<Uri[]> received = new ArrayList<>();
        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, received::add, null);

        // the gallery hands back the image the user picked
        ReflectionHelpers.callInstanceMethod(activity, "onActivityResult",
                ReflectionHelpers.ClassParameter.from(int.class, ObtainPhotoHelper.GALLERY_RQCODE),
                ReflectionHelpers.ClassParameter.from(int.class, Activity.RESULT_OK),
                ReflectionHelpers.ClassParameter.from(Intent.class, new Intent().setData(Uri.parse("file:///sdcard/a.jpg"))));

        assertEquals(1, received.size());
        assertEquals("file:///sdcard/a.jpg", received.get(0)[0].toString());
    }
}

package com.galnevex.businesssdk.webview.h5;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.webkit.WebView;

import com.galnevex.businesssdk.webview.url.DefaultUrlParamParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The parameters of a loaded H5 page's address, handed on to the page with the default parser.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class H5CommunicationManagerTest {
    @Test
    public void aKeywordGoesToThePageAndANumericAlbumIdDoesNot() {
        WebView webView = new WebView(RuntimeEnvironment.getApplication());
        new H5CommunicationManager(webView, new DefaultUrlParamParser())
                .handleUrlParams("https://h5.example/search.html?keyword=恐龙&albumId=801");
        assertEquals("javascript:window.handleSearchKeyword('恐龙')", shadowOf(webView).getLastEvaluatedJavascript());
    }
}

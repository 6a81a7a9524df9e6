package com.melnetor.radioplayer.baselibrary.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.melnetor.ohplay.AppStart;
import com.melnetor.radioplayer.baselibrary.R;
import com.melnetor.radioplayer.baselibrary.util.UserInfoManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * An H5 page in the real WebViewActivity calls the "android" object the activity puts on its
 * WebView.
 */
@RunWith(RobolectricTestRunner.class)
public class WebAppBridgeTest {

    private WebViewActivity activity;
    private WebAppBridge bridge;

    @Before
    public void openPage() throws Exception {
        AppStart.boot();
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, WebViewActivity.class)
                .putExtra("webview_url", "https://127.0.0.1/h5/coupon?goodId=7")
                .putExtra("webview_title", "H5");
        activity = AppStart.open(WebViewActivity.class, intent);
        WebView webView = activity.findViewById(R.id.webView);
        bridge = (WebAppBridge) shadowOf(webView).getJavascriptInterface("android");
    }

    @After
    public void stop() {
        AppStart.stop();
    }

    @Test
    public void getTokenHandsThePageTheSignedInToken() {
        UserInfoManager.INSTANCE.setUserToken("tok-42");
        assertEquals("tok-42", bridge.getToken());
    }

    @Test
    public void getMessageWithTelOpensTheDialer() {
        bridge.getMessage("{\"type\":\"tel\",\"phone\":\"4008001234\"}");
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4008001234", dial.getDataString());
    }

    @Test
    public void replaceRightBtnPutsTheTitleOnTheRightButton() {
        bridge.replaceRightBtn("{\"type\":\"rule\",\"title\":\"规则\"}");
        shadowOf(Looper.getMainLooper()).idle();
        TextView right = activity.findViewById(R.id.btn_right);
        assertEquals(View.VISIBLE, right.getVisibility());
        assertEquals("规则", right.getText().toString());
    }

    @Test
    public void goBackClosesThePage() {
        bridge.goBack();
        assertTrue(activity.isFinishing());
    }
}

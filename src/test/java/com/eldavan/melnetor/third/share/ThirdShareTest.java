package com.eldavan.melnetor.third.share;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;

import com.eldavan.melnetor.third.share.bean.ShareInfo;
import com.eldavan.melnetor.third.share.listener.IThirdShareListener;
import com.melnetor.ohplay.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Sharing to QQ or WeChat first asks whether the platform app is there; without it the share is
 * answered with onThirdAppNoInstalled for that target and nothing is sent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ThirdShareTest {

    @Test
    public void shareWithoutThePlatformAppIsReportedNotInstalled() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> events = new ArrayList<>();
        ThirdShare share = new ThirdShare(activity, new IThirdShareListener() {
            @Override
            public void onShareSuceess(ShareType type) {
                events.add("success " + type);
            }

            @Override
            public void onShareFailed() {
                events.add("failed");
            }

            @Override
            public void onShareCancel() {
                events.add("cancel");
            }

            @Override
            public void onThirdAppNoInstalled(ShareType type) {
                events.add("notInstalled " + type);
            }
        });

        ShareInfo info = new ShareInfo();
        share.share(ShareType.QQ, info);
        share.share(ShareType.WechatFrends, info);
        // the WeChat check runs on its own thread and reports back on the UI thread
        AppStart.await(() -> events.size() >= 2);

        assertEquals(Arrays.asList("notInstalled QQ", "notInstalled WechatFrends"), events);
    }
}

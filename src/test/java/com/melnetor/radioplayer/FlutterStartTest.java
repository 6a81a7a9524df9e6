package com.melnetor.radioplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.melnetor.radioplayer.util.ActivityUtil;

import io.flutter.embedding.engine.dart.DartExecutor;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The Flutter-era start: MainApplication, MainActivity with its engine and plugins; a link in the
 * start intent reaches the Dart side on original_to_flutter after the start's delay.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class FlutterStartTest {
    private ActivityController<MainActivity> controller;

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        ActivityUtil.get().setMainActivity(null);
        ActivityUtil.get().setMethod(null);
        ActivityUtil.get().setNotification(null);
        ActivityUtil.get().setServiceIntent(null);
    }

    @Test
    public void startRegistersThePluginsAndHandsTheLinkToDart() {
        String link = "lorsarex://melnetor?page=/mobile/audioPage&cmd=openPage";
        controller = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup();
        DartExecutor dart = controller.get().getFlutterEngine().getDartExecutor();
        assertTrue(dart.getChannels().toString(), dart.getChannels().contains("flutter_to_original"));
        assertTrue(dart.getChannels().toString(), dart.getChannels().contains("flutter_w1"));
        assertFalse(dart.sent.toString(), dart.sent.toString().contains(link));

        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        DartExecutor.Sent sent = dart.sent.get(dart.sent.size() - 1);
        assertEquals("original_to_flutter", sent.channel);
        assertEquals("lorsarex", sent.call.method);
        assertEquals(link, sent.call.arguments);
    }
}

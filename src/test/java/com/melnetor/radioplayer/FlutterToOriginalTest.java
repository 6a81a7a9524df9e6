package com.melnetor.radioplayer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.melnetor.radioplayer.notification.NotificationService;
import com.melnetor.radioplayer.util.ActivityUtil;

import io.flutter.embedding.engine.dart.DartExecutor;

import java.util.Arrays;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** MainPlugin on flutter_to_original, called as the Dart side calls it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class FlutterToOriginalTest {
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
    public void answersTheDartCalls() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        DartExecutor dart = controller.get().getFlutterEngine().getDartExecutor();
        Application app = RuntimeEnvironment.getApplication();

        assertEquals(true, dart.invokeFromDart("flutter_to_original", "initNotification", null).result);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(NotificationService.class.getName(), started.getComponent().getClassName());

        assertEquals(true, dart.invokeFromDart("flutter_to_original", "toast", Arrays.asList("saved")).result);
        assertEquals("saved", ShadowToast.getTextOfLatestToast());

        assertEquals("-1", dart.invokeFromDart("flutter_to_original", "getChannel", null).result);
        Map<?, ?> signature = (Map<?, ?>) dart.invokeFromDart("flutter_to_original", "getPackageSignatureInfo", null).result;
        assertEquals(app.getPackageName(), signature.get("packageName"));
        assertEquals(true, dart.invokeFromDart("flutter_to_original", "initPlayer", null).result);
        assertEquals(true, dart.invokeFromDart("flutter_to_original", "backDesktop", null).result);
        assertEquals(false, dart.invokeFromDart("flutter_to_original", "noSuchMethod", null).result);
    }
}

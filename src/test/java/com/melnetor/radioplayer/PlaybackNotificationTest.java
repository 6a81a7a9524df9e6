package com.melnetor.radioplayer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.view.KeyEvent;

import com.melnetor.radioplayer.notification.NotificationService;
import com.melnetor.radioplayer.util.ActivityUtil;

import io.flutter.embedding.engine.dart.DartExecutor;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The playback notification that Dart fills (showNotification) and its buttons, and the media keys
 * after initPlayer: each press reaches Dart as a playerNotification call.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class PlaybackNotificationTest {
    private ActivityController<MainActivity> controller;
    private ServiceController<NotificationService> service;

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        service.destroy();
        ActivityUtil.get().setMainActivity(null);
        ActivityUtil.get().setMethod(null);
        ActivityUtil.get().setNotification(null);
        ActivityUtil.get().setServiceIntent(null);
    }

    @Test
    public void notificationAndMediaButtonsReachDart() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        DartExecutor dart = controller.get().getFlutterEngine().getDartExecutor();
        dart.invokeFromDart("flutter_to_original", "initNotification", null);
        // the system creates the service that initNotification started
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        service = Robolectric.buildService(NotificationService.class, started).create();

        dart.invokeFromDart("flutter_to_original", "showNotification", Arrays.asList("Morning news", "FM 101.7", "lc", "7"));
        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals("Morning news", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("FM 101.7", notification.extras.getString(Notification.EXTRA_TEXT));
        notification.actions[3].actionIntent.send();
        ShadowLooper.idleMainLooper();
        assertEquals("original_to_flutter: playerNotification(next)", last(dart));

        dart.invokeFromDart("flutter_to_original", "initPlayer", null);
        RuntimeEnvironment.getApplication().sendOrderedBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE)), null);
        ShadowLooper.idleMainLooper();
        assertEquals("original_to_flutter: playerNotification(pause)", last(dart));
    }

    private static String last(DartExecutor dart) {
        return dart.sent.get(dart.sent.size() - 1).toString();
    }
}

package com.melnetor.radioplayer;

import android.content.Intent;
import android.net.Uri;

import io.flutter.embedding.engine.dart.DartExecutor;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The Flutter-era app's start (mvn test -Dtest=StartFlutterApp): MainApplication, MainActivity with
 * its engine and the plugins registered; prints the channels, one call on flutter_to_original as the
 * Dart side makes it, and what the app sent to Dart.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class StartFlutterApp {

    @Test
    public void start() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(System.getProperty("start.link", "lorsarex://melnetor?page=/mobile/audioPage&cmd=openPage")));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        DartExecutor dart = activity.getFlutterEngine().getDartExecutor();
        System.out.println("channels: " + dart.getChannels());
        System.out.println("flutter_to_original getPackageSignatureInfo: " + dart.invokeFromDart("flutter_to_original", "getPackageSignatureInfo", null));
        System.out.println("sent to Dart: " + dart.sent);
    }
}

/*
 * Stand-in for Flutter's GeneratedPluginRegister (io.flutter.embedding.engine.plugins.util): calls
 * the app's generated io.flutter.plugins.GeneratedPluginRegistrant.registerWith(engine), if the app
 * has one, as Flutter does.
 */
package io.flutter.embedding.engine.plugins.util;

import android.util.Log;

import io.flutter.embedding.engine.FlutterEngine;

public class GeneratedPluginRegister {
    public static void registerGeneratedPlugins(FlutterEngine engine) {
        try {
            Class.forName("io.flutter.plugins.GeneratedPluginRegistrant")
                    .getDeclaredMethod("registerWith", FlutterEngine.class).invoke(null, engine);
        } catch (Exception e) {
            Log.e("GeneratedPluginRegister", "Tried to register the plugins but could not", e);
        }
    }
}

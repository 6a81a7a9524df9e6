package io.flutter.plugins;

import android.util.Log;

import io.flutter.embedding.engine.FlutterEngine;

/**
 * Generated file, as Flutter's tool writes it: the plugins of this app that the engine registers.
 */
public final class GeneratedPluginRegistrant {
    private static final String TAG = "GeneratedPluginRegistrant";

    public static void registerWith(FlutterEngine flutterEngine) {
        try {
            flutterEngine.getPlugins().add(new com.example.flutter_w1.FlutterW1Plugin());
        } catch (Exception e) {
            Log.e(TAG, "Error registering plugin flutter_w1, com.example.flutter_w1.FlutterW1Plugin", e);
        }
        try {
            flutterEngine.getPlugins().add(com.lorsarex.flutter_yunxiaowei.ota.OTAPlugin.getInstance());
        } catch (Exception e) {
            Log.e(TAG, "Error registering plugin flutter_yunxiaowei, com.lorsarex.flutter_yunxiaowei.ota.OTAPlugin", e);
        }
        try {
            flutterEngine.getPlugins().add(new com.example.xm_businsess_sdk.XmBusinsessSdkPlugin());
        } catch (Exception e) {
            Log.e(TAG, "Error registering plugin xm_businsess_sdk, com.example.xm_businsess_sdk.XmBusinsessSdkPlugin", e);
        }
    }
}

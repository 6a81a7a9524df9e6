/*
 * Stand-in for Flutter's FlutterActivity (io.flutter.embedding.android): it creates its engine,
 * attaches it to itself and lets the subclass configure it; no Flutter view draws here. A deep link
 * in the start intent goes to Dart's navigation channel only when shouldHandleDeeplinking allows it.
 */
package io.flutter.embedding.android;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;

public class FlutterActivity extends Activity {
    private FlutterEngine flutterEngine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flutterEngine = new FlutterEngine(this);
        flutterEngine.getPlugins().attachToActivity(this);
        configureFlutterEngine(flutterEngine);
        if (shouldHandleDeeplinking() && getIntent() != null && getIntent().getData() != null) {
            flutterEngine.getDartExecutor().send("flutter/navigation",
                    new MethodCall("pushRouteInformation", getIntent().getData().toString()), null);
        }
        setContentView(new FrameLayout(this));
    }

    public void configureFlutterEngine(FlutterEngine flutterEngine) {
    }

    public FlutterEngine getFlutterEngine() {
        return flutterEngine;
    }

    public boolean shouldHandleDeeplinking() {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        flutterEngine.getPlugins().detachFromActivity();
        flutterEngine.destroy();
    }
}

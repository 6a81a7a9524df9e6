/*
 * Bridges Dart and the native OTA code, using a method channel for commands and an event channel
 * for progress. startUpgrade picks a strategy through OTAManager, prepares it with the current
 * Activity and starts it. Its listener turns callback events into stream values posted on the main
 * thread. The activity binding supplies the Activity and application Context, so startUpgrade
 * needs an attached activity. One event sink is held: it is set when Dart listens and cleared when
 * Dart cancels or the engine detaches.
 */
package com.lorsarex.flutter_yunxiaowei.ota;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.lorsarex.flutter_yunxiaowei.ota.strategy.IUpdateCallback;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class OTAPlugin implements FlutterPlugin, ActivityAware, MethodChannel.MethodCallHandler {
    private static final String TAG = "FlutterOTAPlugin";
    private static final String OTA_METHOD_CHANNEL = "com.maoKing.flutter_ota";
    private static final String OTA_EVENT_CHANNEL = "com.maoKing.flutter_ota_event";

    /**
     * Lazy singleton; the constructor is private, so this is the only way to obtain the plugin
     * object and its channels.
     */
    private static OTAPlugin mInstance;

    public static OTAPlugin getInstance() {
        if (mInstance == null) {
            mInstance = new OTAPlugin();
        }
        return mInstance;
    }

    private OTAPlugin() {
    }

    private MethodChannel methodChannel;
    private EventChannel progressChannel;
    /**
     * Set only while Dart listens on the event channel; progress and error events are dropped
     * while it is null.
     */
    private EventChannel.EventSink progressSink;
    private Context mContext;
    private Activity mActivity;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private OTAManager manager;

    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding binding) {
        Log.i(TAG, "onAttachedToEngine======");
        BinaryMessenger messenger = binding.getBinaryMessenger();


        methodChannel = new MethodChannel(messenger, OTA_METHOD_CHANNEL);
        methodChannel.setMethodCallHandler(this);

        try {
            progressChannel = new EventChannel(messenger, OTA_EVENT_CHANNEL);
            Log.i(TAG, "progressChannel==============" + progressChannel.toString());
            progressChannel.setStreamHandler(new EventChannel.StreamHandler() {

                @Override
                public void onListen(Object arguments, EventChannel.EventSink eventSink) {
                    Log.i(TAG, "eventSink=========onListen===========");
                    progressSink = eventSink;
                }

                @Override
                public void onCancel(Object arguments) {
                    Log.i(TAG, "eventSink==========onCancel==========");

                    progressSink = null;
                }
            });


        } catch (Exception exception) {

            Log.d(TAG, exception.getMessage());
        }
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        switch (call.method) {
            // The call is answered once the upgrade has been started; its progress and outcome
            // arrive only through the event channel.
            case "startUpgrade":
                String supplier = call.argument("supplier");
                String mac = call.argument("mac");
                String filePath = call.argument("filePath");
                Log.i("lx==",supplier+", "+mac+", "+filePath);
                // OTAManager.getInstance throws NullPointerException when no activity is attached,
                // because mContext is then null.
                manager = OTAManager.getInstance(mContext).with(supplier);
                // onReady must run before onStartOTA; for JieLi it configures the library and
                // registers the SPP listeners that drive the upgrade.
                manager.onReady(mActivity);
                manager.onStartOTA(mac, filePath, new IUpdateCallback() {
                    @Override
                    public void onStartOTA() {

                        Log.i("lx==", "onStartOTA");
                    }

                    @Override
                    public void onProgress(double progress) {

                        Log.i("lx==", "onProgress=" + progress);

                        // The sink is checked again inside the post, because onCancel may clear it
                        // before the runnable runs on the main thread, where Flutter requires sink
                        // calls.
                        if (progressSink != null) {
                            mainHandler.post(() -> {
                                // Progress arrives in the range 0 to 100 and is sent as a
                                // fraction, so 45 becomes 0.45.
                                if (progressSink != null) progressSink.success(progress / 100);
                            });
                        } else Log.i("lx==", "stateSink=为空" + progress);
                    }

                    // Stop and cancel are only logged; no stream event is sent for them.
                    @Override
                    public void onStopOTA() {
                        Log.i("lx==", "onStopOTA");
                    }

                    @Override
                    public void onCancelOTA() {
                        Log.i("lx==", "onCancelOTA");
                    }

                    @Override
                    public void onError(int code) {
                        mainHandler.post(() -> {
                            // Errors are sent as -1, outside the 0 to 1 progress range, so Dart
                            // can tell them apart; the error code itself is only logged.
                            if (progressSink != null) progressSink.success(-1);
                        });

                        Log.i("lx==", "onError=" + code);
                    }
                });
                result.success(true);
                break;
            case "cancel":
                // This releases rather than cancels: for JieLi it cancels a running upgrade, or
                // else releases the library instance. Before any startUpgrade it does nothing.
                if (manager != null) manager.onReleaseOTA();

                result.success(true);
                break;
            default:
                result.notImplemented();

        }
    }

    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
        if (methodChannel != null) {
            methodChannel.setMethodCallHandler(null);

        }
        if (progressSink != null) {

            // Ending the stream tells the Dart listener that no more events will come.
            progressSink.endOfStream();
            progressSink = null;
        }
        if (progressChannel != null) {
            progressChannel.setStreamHandler(null);
        }
    }

    public void onAttachedToActivity(ActivityPluginBinding binding) {
        mActivity = binding.getActivity();
        // The application context is kept for OTAManager and the strategy singletons, which are
        // held in static fields.
        mContext = mActivity.getApplicationContext();
    }

    public void onDetachedFromActivityForConfigChanges() {
        // A configuration change is handled as a full detach followed by a fresh attach.
        onDetachedFromActivity();
    }

    public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
        onAttachedToActivity(binding);
    }

    public void onDetachedFromActivity() {

        mActivity = null;
        // The listeners post through the main-looper handler, so a callback arriving after
        // detach does not depend on mActivity.
        mContext = null;
    }



}

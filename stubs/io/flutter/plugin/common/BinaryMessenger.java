/*
 * Stand-in for Flutter's BinaryMessenger (io.flutter.plugin.common): Flutter's engine and Dart side
 * are not here, so the channels meet in this messenger without a codec. Handlers are kept per
 * channel name; a call from native code to Dart is handed to send().
 */
package io.flutter.plugin.common;

public interface BinaryMessenger {
    void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler);

    void setStreamHandler(String channel, EventChannel.StreamHandler handler);

    void send(String channel, MethodCall call, MethodChannel.Result callback);
}

/*
 * Stand-in for Flutter's EventChannel (io.flutter.plugin.common): registers the stream handler of a
 * named channel with the messenger; the listener (the Dart side) gets the events through its sink.
 */
package io.flutter.plugin.common;

public final class EventChannel {
    private final BinaryMessenger messenger;
    private final String name;

    public EventChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setStreamHandler(StreamHandler handler) {
        messenger.setStreamHandler(name, handler);
    }

    public interface StreamHandler {
        void onListen(Object arguments, EventSink events);

        void onCancel(Object arguments);
    }

    public interface EventSink {
        void success(Object event);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void endOfStream();
    }

    @Override
    public String toString() {
        return "EventChannel(" + name + ")";
    }
}

/*
 * Stand-in for Flutter's DartExecutor (io.flutter.embedding.engine.dart): there is no Dart VM here,
 * so the messenger plays the Dart side for whoever holds the engine (a test, the start command).
 * invokeFromDart delivers a call to the handler registered for that channel and hands back its
 * result, error or not-implemented; listen subscribes to an event channel and records its events;
 * the calls that native code makes to Dart are recorded in sent, in order, with their callback.
 */
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class DartExecutor implements BinaryMessenger {
    private final Map<String, MethodChannel.MethodCallHandler> methodHandlers = new LinkedHashMap<>();
    private final Map<String, EventChannel.StreamHandler> streamHandlers = new LinkedHashMap<>();
    public final List<Sent> sent = new ArrayList<>();

    public BinaryMessenger getBinaryMessenger() {
        return this;
    }

    @Override
    public void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) methodHandlers.remove(channel);
        else methodHandlers.put(channel, handler);
    }

    @Override
    public void setStreamHandler(String channel, EventChannel.StreamHandler handler) {
        if (handler == null) streamHandlers.remove(channel);
        else streamHandlers.put(channel, handler);
    }

    @Override
    public void send(String channel, MethodCall call, MethodChannel.Result callback) {
        sent.add(new Sent(channel, call, callback));
    }

    /** The channels that have a method or stream handler now. */
    public Set<String> getChannels() {
        Set<String> names = new TreeSet<>(methodHandlers.keySet());
        names.addAll(streamHandlers.keySet());
        return names;
    }

    /** A call from Dart; a channel without a handler answers not-implemented, as Flutter does. */
    public Reply invokeFromDart(String channel, String method, Object arguments) {
        Reply reply = new Reply();
        MethodChannel.MethodCallHandler handler = methodHandlers.get(channel);
        if (handler == null) reply.notImplemented();
        else handler.onMethodCall(new MethodCall(method, arguments), reply);
        return reply;
    }

    /** Dart listens on an event channel; the returned stream records what the sink is given. */
    public Stream listen(String channel, Object arguments) {
        Stream stream = new Stream();
        EventChannel.StreamHandler handler = streamHandlers.get(channel);
        if (handler != null) handler.onListen(arguments, stream);
        return stream;
    }

    public void cancel(String channel, Object arguments) {
        EventChannel.StreamHandler handler = streamHandlers.get(channel);
        if (handler != null) handler.onCancel(arguments);
    }

    /** The answer to one call from Dart; answered stays false until the handler replies. */
    public static class Reply implements MethodChannel.Result {
        public boolean answered;
        public boolean notImplemented;
        public Object result;
        public String errorCode;
        public String errorMessage;
        public Object errorDetails;

        @Override
        public void success(Object result) {
            answered = true;
            this.result = result;
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            answered = true;
            this.errorCode = errorCode;
            this.errorMessage = errorMessage;
            this.errorDetails = errorDetails;
        }

        @Override
        public void notImplemented() {
            answered = true;
            notImplemented = true;
        }

        @Override
        public String toString() {
            if (!answered) return "(no answer)";
            if (notImplemented) return "not implemented";
            if (errorCode != null) return "error " + errorCode + ": " + errorMessage;
            return String.valueOf(result);
        }
    }

    /** The events an event channel has sent to its Dart listener. */
    public static class Stream implements EventChannel.EventSink {
        public final List<Object> events = new ArrayList<>();
        public boolean ended;

        @Override
        public void success(Object event) {
            events.add(event);
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            events.add("error " + errorCode + ": " + errorMessage);
        }

        @Override
        public void endOfStream() {
            ended = true;
        }
    }

    /** A call native code made to Dart; reply answers it as Dart would. */
    public static class Sent {
        public final String channel;
        public final MethodCall call;
        public final MethodChannel.Result callback;

        Sent(String channel, MethodCall call, MethodChannel.Result callback) {
            this.channel = channel;
            this.call = call;
            this.callback = callback;
        }

        public void reply(Object answer) {
            if (callback != null) callback.success(answer);
        }

        @Override
        public String toString() {
            return channel + ": " + call;
        }
    }
}

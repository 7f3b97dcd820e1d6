/* Stand-in for the Flutter engine (io.flutter is not served): written from the app's callers, enough for its code to run. */
package io.flutter.embedding.engine.dart;

import android.util.Log;

import io.flutter.FlutterInjector;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCodec;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

/**
 * The platform's end of the engine's messenger. Messages it sends go to {@link DartSide}, the Dart end,
 * where a host (the start command, a test) plays Dart's part.
 */
public class DartExecutor implements BinaryMessenger {
    private final Map<String, BinaryMessageHandler> handlers = new HashMap<>();
    private final DartSide dartSide = new DartSide(this);
    private boolean isApplicationRunning;
    private DartEntrypoint entrypoint;

    public boolean isExecutingDart() {
        return isApplicationRunning;
    }

    public void executeDartEntrypoint(DartEntrypoint dartEntrypoint) {
        if (isApplicationRunning) {
            Log.w("DartExecutor", "Attempted to run a DartExecutor that is already running.");
            return;
        }
        entrypoint = dartEntrypoint;
        isApplicationRunning = true;
    }

    /** The entrypoint that runs, or null before Dart runs. */
    public DartEntrypoint getEntrypoint() {
        return entrypoint;
    }

    public BinaryMessenger getBinaryMessenger() {
        return this;
    }

    /** Dart's end of this messenger. */
    public DartSide getDartSide() {
        return dartSide;
    }

    @Override
    public void send(String channel, ByteBuffer message) {
        send(channel, message, null);
    }

    @Override
    public void send(String channel, ByteBuffer message, BinaryReply callback) {
        dartSide.receive(channel, message, callback);
    }

    @Override
    public void setMessageHandler(String channel, BinaryMessageHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    /** The codec of the platform's method or event channel handler on the channel, or null. */
    MethodCodec codecOf(String channel) {
        BinaryMessageHandler handler = handlers.get(channel);
        return handler instanceof DartSide.CodecOwner ? ((DartSide.CodecOwner) handler).codec() : null;
    }

    /** A message from Dart: handled on the platform thread; no handler answers null. */
    void dispatch(String channel, ByteBuffer message, BinaryReply reply) {
        BinaryMessageHandler handler = handlers.get(channel);
        BinaryReply once = reply == null ? r -> { } : new BinaryReply() {
            private boolean done;

            @Override
            public void reply(ByteBuffer r) {
                if (done) {
                    throw new IllegalStateException("Reply already submitted");
                }
                done = true;
                reply.reply(r);
            }
        };
        if (handler == null) {
            once.reply(null);
            return;
        }
        try {
            handler.onMessage(message, once);
        } catch (Exception e) {
            Log.e("DartMessenger", "Uncaught exception in binary message listener", e);
            once.reply(null);
        }
    }

    public static class DartEntrypoint {
        public final String pathToBundle;
        public final String dartEntrypointFunctionName;

        public DartEntrypoint(String pathToBundle, String dartEntrypointFunctionName) {
            this.pathToBundle = pathToBundle;
            this.dartEntrypointFunctionName = dartEntrypointFunctionName;
        }

        public static DartEntrypoint createDefault() {
            return new DartEntrypoint(FlutterInjector.instance().flutterLoader().findAppBundlePath(), "main");
        }

        @Override
        public String toString() {
            return "DartEntrypoint( bundle path: " + pathToBundle + ", function: " + dartEntrypointFunctionName + " )";
        }
    }
}

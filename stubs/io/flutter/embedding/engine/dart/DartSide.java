/* Stand-in for the Flutter engine (io.flutter is not served): written from the app's callers, enough for its code to run. */
package io.flutter.embedding.engine.dart;

import android.os.Handler;
import android.os.Looper;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.FlutterException;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodCodec;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Map;

/**
 * Dart's end of an engine's messenger (no Dart runs here): whoever plays the Dart side uses it as a
 * BinaryMessenger, with the same channel classes and codecs the app uses. Messages cross on the main
 * thread, each side gets its own copy of the bytes, and, as the engine's channel buffers do, a message
 * sent to a channel Dart does not listen on yet waits (one per channel, the older one answered null)
 * until Dart sets a handler.
 */
public final class DartSide implements BinaryMessenger {
    private final DartExecutor platform;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, BinaryMessageHandler> handlers = new HashMap<>();
    private final Map<String, Object[]> buffered = new HashMap<>();

    DartSide(DartExecutor platform) {
        this.platform = platform;
    }

    @Override
    public void send(String channel, ByteBuffer message) {
        send(channel, message, null);
    }

    /** Dart sends to the platform; the reply comes back on the main thread. */
    @Override
    public void send(String channel, ByteBuffer message, BinaryReply callback) {
        ByteBuffer copy = copy(message);
        mainHandler.post(() -> platform.dispatch(channel, copy, callback == null ? null : reply -> {
            ByteBuffer replyCopy = copy(reply);
            mainHandler.post(() -> callback.reply(replyCopy));
        }));
    }

    @Override
    public void setMessageHandler(String channel, BinaryMessageHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
            return;
        }
        handlers.put(channel, handler);
        Object[] waiting = buffered.remove(channel);
        if (waiting != null) {
            mainHandler.post(() -> deliver(channel, (ByteBuffer) waiting[0], (BinaryReply) waiting[1]));
        }
    }

    /** The codec that the platform's method or event channel on this name uses (Dart declares the same), or null. */
    public MethodCodec codecOf(String channel) {
        return platform.codecOf(channel);
    }

    /** A platform handler that decodes with a method codec. */
    public interface CodecOwner {
        MethodCodec codec();
    }

    /** True when Dart has a handler on the channel. */
    public boolean hasHandler(String channel) {
        return handlers.containsKey(channel);
    }

    /** Dart's call of a method on a platform channel. */
    public void invokeMethod(String channel, MethodCodec codec, String method, Object arguments,
            io.flutter.plugin.common.MethodChannel.Result result) {
        new io.flutter.plugin.common.MethodChannel(this, channel, codec).invokeMethod(method, arguments, result);
    }

    /** Dart listens to a platform event channel: events, errors and the end of stream go to the sink. */
    public void listen(String channel, MethodCodec codec, Object arguments, EventChannel.EventSink events) {
        setMessageHandler(channel, (message, reply) -> {
            if (message == null) {
                events.endOfStream();
                return;
            }
            try {
                events.success(codec.decodeEnvelope(message));
            } catch (FlutterException e) {
                events.error(e.code, e.getMessage(), e.details);
            }
        });
        send(channel, codec.encodeMethodCall(new MethodCall("listen", arguments)), reply -> {
            if (reply == null) {
                events.error("error", "No stream handler on " + channel, null);
                return;
            }
            try {
                codec.decodeEnvelope(reply);
            } catch (FlutterException e) {
                events.error(e.code, e.getMessage(), e.details);
            }
        });
    }

    /** A message from the platform, delivered to Dart on the main thread. */
    void receive(String channel, ByteBuffer message, BinaryReply callback) {
        ByteBuffer copy = copy(message);
        mainHandler.post(() -> {
            if (handlers.containsKey(channel)) {
                deliver(channel, copy, callback);
                return;
            }
            Object[] older = buffered.put(channel, new Object[] {copy, callback});
            if (older != null && older[1] != null) {
                ((BinaryReply) older[1]).reply(null);
            }
        });
    }

    private void deliver(String channel, ByteBuffer message, BinaryReply callback) {
        BinaryMessageHandler handler = handlers.get(channel);
        if (handler == null) {
            receive(channel, message, callback);
            return;
        }
        handler.onMessage(message, reply -> {
            if (callback != null) {
                ByteBuffer replyCopy = copy(reply);
                mainHandler.post(() -> callback.reply(replyCopy));
            }
        });
    }

    /** The bytes from 0 to the position (or to the limit for a buffer at position 0), as a new buffer at 0. */
    static ByteBuffer copy(ByteBuffer message) {
        if (message == null) {
            return null;
        }
        ByteBuffer source = message.duplicate();
        int end = source.position() > 0 ? source.position() : source.limit();
        source.position(0);
        source.limit(end);
        ByteBuffer copy = ByteBuffer.allocateDirect(end).order(ByteOrder.nativeOrder());
        copy.put(source);
        copy.flip();
        return copy;
    }
}

/* Stand-in for the Flutter engine (io.flutter is not served): written from the app's callers, enough for its code to run. */
package io.flutter.plugin.common;

import java.nio.ByteBuffer;

public final class BinaryCodec implements MessageCodec<ByteBuffer> {
    public static final BinaryCodec INSTANCE = new BinaryCodec();

    private BinaryCodec() {
    }

    @Override
    public ByteBuffer encodeMessage(ByteBuffer message) {
        return message;
    }

    /** As the engine's INSTANCE does, hands the message over in a heap buffer of its own. */
    @Override
    public ByteBuffer decodeMessage(ByteBuffer message) {
        if (message == null) {
            return null;
        }
        ByteBuffer result = ByteBuffer.allocate(message.remaining());
        result.put(message.duplicate());
        result.rewind();
        return result;
    }
}
